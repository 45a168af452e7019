/*
 * Shows supply request lines in a RecyclerView, one row per line with its designation and
 * requested quantity. The list is held by reference, and setListLignes replaces it and redraws
 * every row.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.data.models.DemandeFournitureLigne;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DFArticlesListAdapter extends RecyclerView.Adapter<DFArticlesListAdapter.ViewHolder> {

    private List<DemandeFournitureLigne> listLignes = null;

    /**
     * The list must not be null once the adapter is attached, since getItemCount calls size on it.
     */
    public DFArticlesListAdapter(List<DemandeFournitureLigne> listLignes) {
        this.listLignes = listLignes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demande_fourniture_interne_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.updateView(listLignes.get(position));
    }

    @Override
    public int getItemCount() { return listLignes.size(); }

    public void setListLignes(List<DemandeFournitureLigne> listLignes) {
        this.listLignes = listLignes;
        // notifyDataSetChanged rebinds every visible row, because the adapter can't tell which
        // lines changed.
        notifyDataSetChanged();
    }


    /**
     * Finds the two text views once per inflated row, so rebinding only sets text.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtArticle;
        TextView txtQuantite;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
                txtArticle = itemView.findViewById(R.id.df_row_textViewArt);
                txtQuantite = itemView.findViewById(R.id.df_row_textViewQte);
        }

        public void updateView(DemandeFournitureLigne ligne) {
            // Uses only the line's own designation; unlike DFLigneArrayAdapter, it has no fallback
            // to the article's label.
            txtArticle.setText(ligne.designation);
            txtQuantite.setText(String.valueOf(ligne.qteDemandee));
        }
    }
}

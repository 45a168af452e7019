/*
 * RecyclerView adapter that shows each string of a list, in list order, in the single text view of
 * a numero_inventaire_item row. The holder looks that view up once when it is created, and binding
 * only sets its text. A null list yields zero rows.
 */
package weltafen.atal.views.stock.article;

import weltafen.atal.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per inventory number of the article.
 */
public class NumerosInventaireRecyclerViewAdapter extends RecyclerView.Adapter<NumerosInventaireRecyclerViewAdapter.ViewHolder> {

    private final List<String> numerosInventaires;

    public NumerosInventaireRecyclerViewAdapter(List<String> numerosInventaires) {
        this.numerosInventaires = numerosInventaires;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.numero_inventaire_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding writes straight into the holder's field; a null entry in the list gives an empty
        // row.
        holder.txtNumero.setText(numerosInventaires.get(position));
    }

    @Override
    public int getItemCount() {
        // Guarding null here keeps onBindViewHolder from being called on a list that does not
        // exist.
        return numerosInventaires == null ? 0 : numerosInventaires.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtNumero;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNumero = itemView.findViewById(R.id.numero_inventaire_item_textViewNumero);
        }
    }
}

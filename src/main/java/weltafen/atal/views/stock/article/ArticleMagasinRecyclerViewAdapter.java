/*
 * RecyclerView adapter over a list of ArticleMagasin. Each row is inflated from
 * article_magasin_item into a ViewHolder that looks up its three text views once. Binding then
 * copies the store label, the location label and the stock quantity of the entry at that position
 * into those views. A null list shows no rows.
 */
package weltafen.atal.views.stock.article;

import weltafen.atal.R;
import weltafen.atal.data.models.ArticleMagasin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per store holding the article: store, location and quantity in stock. The stores must
 * be loaded with their related magasin.
 */
public class ArticleMagasinRecyclerViewAdapter extends RecyclerView.Adapter<ArticleMagasinRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as the reference that was passed in, so later changes to the list show only once the
     * adapter is notified of them.
     */
    private final List<ArticleMagasin> articlesMagasin;

    public ArticleMagasinRecyclerViewAdapter(List<ArticleMagasin> articlesMagasin) {
        this.articlesMagasin = articlesMagasin;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets its layout params, but with attachToRoot
        // false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_magasin_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.updateView(articlesMagasin.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return articlesMagasin == null ? 0 : articlesMagasin.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtMagasin;
        private final TextView txtLocalisation;
        private final TextView txtQuantite;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtMagasin = itemView.findViewById(R.id.article_magasin_item_textViewMagasin);
            txtLocalisation = itemView.findViewById(R.id.article_magasin_item_textViewLocalisation);
            txtQuantite = itemView.findViewById(R.id.article_magasin_item_textViewQuantite);
        }

        void updateView(ArticleMagasin articleMagasin) {
            // An entry whose magasin was not loaded leaves this text empty instead of throwing;
            // setText(null) shows nothing.
            txtMagasin.setText(articleMagasin.magasin != null ? articleMagasin.magasin.libelle : null);
            txtLocalisation.setText(articleMagasin.libelleLocalisation);
            // A stock of 12.000 shows as "12".
            txtQuantite.setText(articleMagasin.quantiteEnStock != null ? articleMagasin.quantiteEnStock.stripTrailingZeros().toPlainString() : null);
        }
    }
}

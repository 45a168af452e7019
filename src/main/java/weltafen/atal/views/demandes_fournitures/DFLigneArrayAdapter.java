/*
 * Fills list rows of supply request lines with an article designation and the requested quantity,
 * taking the designation from the line itself, its article, or the article repository.
 */
package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.data.models.Article;
import weltafen.atal.data.models.DemandeFournitureLigne;
import weltafen.atal.data.repositories.ArticlesRepository;
import weltafen.atal.views.AtalEntityArrayAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class DFLigneArrayAdapter extends AtalEntityArrayAdapter<DemandeFournitureLigne> {

    public DFLigneArrayAdapter(@NonNull Context context) { super(context, R.layout.demande_fourniture_interne_row, false); }

    @Override
    protected void updateView(View view, DemandeFournitureLigne df) {

        TextView txtArticle = view.findViewById(R.id.df_row_textViewArt);
        TextView txtQuantite = view.findViewById(R.id.df_row_textViewQte);
        // A row missing either text view is left as inflated.
        if (txtArticle != null && txtQuantite != null) {
            txtArticle.setText(getDesignationArticle(df));
            txtQuantite.setText(String.valueOf(df.qteDemandee));
        }
    }

    /**
     * Tries a non-empty designation first, then the attached article's label, then the label
     * loaded by articleId, and returns null when none applies. For example, a line with an empty
     * designation, no article and articleId 7 shows the label of repository article 7.
     */
    private String getDesignationArticle(DemandeFournitureLigne df) {
        String designationArticle = null;
        if (!TextUtils.isEmpty(df.designation)) {
            return df.designation;
        }

        if (df.article != null) {
            return df.article.libelle;
        }

        if (df.articleId != null) {
            return new ArticlesRepository(getContext()).load(df.articleId).libelle;
        }

        return designationArticle;
    }
}

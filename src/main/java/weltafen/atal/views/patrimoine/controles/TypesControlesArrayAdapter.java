package weltafen.atal.views.patrimoine.controles;

import weltafen.atal.R;
import weltafen.atal.data.models.Controle;
import weltafen.atal.views.AtalEntityBaseArrayAdapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Classe de gestion de la liste des types de controles.
 */
public class TypesControlesArrayAdapter extends AtalEntityBaseArrayAdapter<Controle> {

    /**
     * Constructeur.
     * @param context Contexte.
     * @param readOnly Indique si la liste est en lecture seule
     */
    public TypesControlesArrayAdapter(final Context context, final boolean readOnly)
    {
        // readOnly is passed straight to the base adapter.
        super(context, R.layout.item_controle_patrimoine, readOnly );
    }

    @Override
    protected void updateView(final View view, final Controle controle) {

        final TextView textView = (TextView) view.findViewById(R.id.patrimoine_textView);
        // Every controle shown must have a modeleControle.
        textView.setText(controle.modeleControle.libelle);
    }
}

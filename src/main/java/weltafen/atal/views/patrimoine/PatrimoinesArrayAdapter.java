/*
 * Binds Patrimoine entities to patrimoine_row views: each row shows an icon looked up by type and
 * the entity's completeText in a LinkTextView. A row is enabled, and its text link-enabled, only
 * when the type is one of six accepted types and affiche is true. The base class adds its own
 * enabled check on top.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.views.AtalEntityBaseArrayAdapter;
import weltafen.atal.views.LinkTextView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.Dictionary;
import java.util.Hashtable;

public class PatrimoinesArrayAdapter extends AtalEntityBaseArrayAdapter<Patrimoine> {
    /**
     * Type-to-drawable table filled once in the constructor; a type without an entry leaves the
     * row image unchanged.
     */
    private Dictionary<TypePatrimoine, Integer> icons = null;

    public PatrimoinesArrayAdapter(Context context) {
        super(context, R.layout.patrimoine_row, false);

        icons = new Hashtable<TypePatrimoine, Integer>();
        icons.put(TypePatrimoine.Batiment, R.drawable.building);
        icons.put(TypePatrimoine.EspaceVert, R.drawable.tree);
        icons.put(TypePatrimoine.Voirie, R.drawable.road);
        icons.put(TypePatrimoine.Vehicule, R.drawable.car);
        icons.put(TypePatrimoine.Element, R.drawable.element);
        icons.put(TypePatrimoine.Habillement, R.drawable.habillement);
        icons.put(TypePatrimoine.Outillage, R.drawable.outillage);
        icons.put(TypePatrimoine.Materiel, R.drawable.materiel);
        icons.put(TypePatrimoine.Site, R.drawable.site);
        icons.put(TypePatrimoine.Controle, R.drawable.controles);
    }

    /**
     * Returning false makes the list ask isEnabled for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Accepts Batiment, EspaceVert, Voirie, Vehicule, Element and Site by exact enum match;
     * Habillement, Outillage, Materiel, Controle and any other type give false.
     */
    private boolean checkTypePatrimoine(TypePatrimoine typePatrimoine) {
        switch (typePatrimoine) {
            case Batiment:
            case EspaceVert:
            case Voirie:
            case Vehicule:
            case Element:
            case Site:
                return true;
            default:
                return false;
        }
    }

    private boolean isLinkEnabled(Patrimoine patrimoine) {
        return checkTypePatrimoine(patrimoine.typePatrimoine) && patrimoine.affiche;
    }

    /**
     * A row is enabled only when its text would also be link-enabled, and the base class can still
     * disable it.
     */
    @Override
    public boolean isEnabled(int position) {
        Patrimoine patrimoine = getItem(position);
        return super.isEnabled(position) && checkTypePatrimoine(patrimoine.typePatrimoine) && patrimoine.affiche;
    }

    @Override
    protected void updateView(View view, Patrimoine entity) {
        ImageView imageView = (ImageView)view.findViewById(R.id.patrimoine_imageView);

        // Looked up by exact type; a missing entry skips setImageResource.
        Integer resId = icons.get(entity.typePatrimoine);
        if (resId != null)
            imageView.setImageResource(resId);

        LinkTextView linkTextView = (LinkTextView)view.findViewById(R.id.patrimoines_row_textViewText);
        linkTextView.setLinkEnabled(isLinkEnabled(entity));
        linkTextView.setText(entity.completeText);
    }
}

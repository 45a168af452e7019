/*
 * Adapts the shared inventory form for Vehicule records. It swaps in the Vehicule presenter and
 * locks the state spinner in one case. It hides the service field and its label, and fills the
 * equipment autocomplete keyed on the patrimoine table's Id column.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.data.models.operations.Operation;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.stock.inventaire.InventaireVehiculePresenter;

import android.view.View;
import android.widget.TextView;

public class NewInventaireVehiculeFormFragment extends NewInventaireBaseFragment
{

    @Override
    public Class<?> getPresenterType() {
        return InventaireVehiculePresenter.class;
    }

    @Override
    public InventaireVehiculePresenter getPresenter() {
        return (InventaireVehiculePresenter)super.getPresenter();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        Operation entity = getPresenter().getEntity();
        // The state spinner is locked only when isNotInventaireFromReleve is false, an entity
        // exists and its numInv is still null.
        if(!getPresenter().isNotInventaireFromReleve() && entity != null && entity.numInv == null)
            spinnerEtats.setEnabled(false);

        // With no view yet, the service views stay visible; they keep the inventaire_mobilier ids
        // of the shared layout.
        if (getView() != null){

            TextView textView = getView().findViewById(R.id.inventaire_mobilier_textViewService);
            textView.setVisibility(View.GONE);
            scanNumService.setVisibility(View.GONE);

        }
    }

    @Override
    void setAutoCompleteTextViewAdapterEquipement(){
        PatrimoinesTable patrimoinesTable = new PatrimoinesTable();
        // Unlike the Mobilier form, the key is the table's Id column and NumeroPatrimoine2 is
        // passed as a further column after CompleteText.
        getViewHelper().setAutoCompleteTextViewAdapter(scanEquipement.getId(), getPresenter().getEquipements(), patrimoinesTable.Id, "CompleteText", "NumeroPatrimoine2");
    }

}

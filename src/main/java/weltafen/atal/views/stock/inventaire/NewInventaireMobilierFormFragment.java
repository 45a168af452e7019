/*
 * Configures the Mobilier inventory form on top of the shared inventory fragment. After the base
 * bindings are set up, it wires the service autocomplete to the presenter's services and binds
 * either the analytic code or the service number, depending on the presenter's column setting. It
 * also marks the equipment label optional and fills the equipment autocomplete keyed on
 * NumeroPatrimoine1.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.stock.inventaire.InventaireMobilierPresenter;
import weltafen.atal.views.ViewHelper;

import android.text.TextUtils;

public class NewInventaireMobilierFormFragment extends NewInventaireBaseFragment
{
    @Override
    public Class<?> getPresenterType() {
        return InventaireMobilierPresenter.class;
    }

    @Override
    public InventaireMobilierPresenter getPresenter() {
        return (InventaireMobilierPresenter)super.getPresenter();
    }

    @Override
    public void initDataBindings() {

        super.initDataBindings();
        // scanNumService comes from the base fragment; when it is null, no service listener,
        // adapter or binding is added, so only the base bindings apply.
        if (scanNumService == null)
            return;

        final InventaireMobilierPresenter presenter = getPresenter();
        scanNumService.setListener(this);

        final ViewHelper viewHelper = getViewHelper();
        viewHelper.setAutoCompleteTextViewAdapter(scanNumService.getId(), presenter.getServices(), presenter.getColumnForServiceNumber(), "Nom");

        scanNumService.setOnItemClickListener((adapterView, view, position, id) ->
        {
            // A pick that leaves the text empty shows the missing-column message instead of
            // storing an id; otherwise the picked row id becomes the presenter's service id.
            if (TextUtils.isEmpty(scanNumService.getText().toString())) {
                showMessageColonneServiceInexistant();
            } else {
                presenter.setIdService(id);
            }
        });

        addDataBindings(new DataBinding[] {
                getDataBindingService()
        });

    }

    private DataBinding getDataBindingService() {

        // "CodeAnalytique" binds service.codeAnalytique and any other column binds service.numero;
        // equals is called on the returned column, so it must not be null.
        String source = (getPresenter().getColumnForServiceNumber().equals("CodeAnalytique")) ?
                "service.codeAnalytique" : "service.numero";

        return new DataBinding(source, R.id.inventaire_mobilier_editTextService, R.id.inventaire_mobilier_textViewService);

    }

    @Override
    public void onDataBindingsUpdated() {
        super.onDataBindingsUpdated();
        // Runs after the base update so this label's required state wins.
        getViewHelper().setUnrequired(R.id.inventaire_mobilier_textViewEquipement);
    }

    @Override
    void setAutoCompleteTextViewAdapterEquipement(){
        getViewHelper().setAutoCompleteTextViewAdapter(scanEquipement.getId(), getPresenter().getEquipements(), "NumeroPatrimoine1", "CompleteText");
    }

}

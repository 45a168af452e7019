/*
 * Shows a ReleveFluide form: it binds text views to presenter fields and fills a RecyclerView with
 * the FFVentilConso entries the presenter returns. When initDataBindings runs after the view
 * exists, it first builds the list and then registers the bindings. An empty list shows an error
 * once and gets no adapter. Otherwise each entry gets an editable row whose typed value is written
 * back into that entry.
 */
package weltafen.atal.views.patrimoine.releves_fluides;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.data.models.FFVentilConso;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.patrimoine.ReleveFluidePresenter;
import weltafen.atal.views.AtalFormFragment;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ReleveFluideFormFragment  extends AtalFormFragment {

    private RecyclerView listViewNew;
    /**
     * Set before the error is shown, so repeated calls to loadListNew on this fragment instance
     * show the empty-list error at most once.
     */
    private boolean hasNoVentilsMessageShowing = false;

    @Override
    public Class<?> getPresenterType() {
        return ReleveFluidePresenter.class;
    }

    @Override
    public ReleveFluidePresenter getPresenter()
    {
        return (ReleveFluidePresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.releve_fluide_layout;
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();

        View view = getView();
        // Without a view neither the list nor the bindings can be set up, so the whole method is
        // skipped.
        if (view == null) return;

        listViewNew = view.findViewById(R.id.releve_fluide_new_releves_list);
        loadListNew();

        ReleveFluidePresenter presenter = getPresenter();
        // Each HIDE_OR_VALUE binding passes a value view followed by its title view.
        // "observations" uses the default kind with the same value-and-title pair.
        addDataBindings(
                new DataBinding("pdcPatrimoine.text", R.id.releve_fluide_textName),
                new DataBinding("pdcPatrimoine.numeroPatrimoine3", DataBindingKind.HIDE_OR_VALUE, R.id.releve_fluide_textRef, R.id.releve_fluide_textRefTitle),
                new DataBinding("compteurFluide.referencePdl", DataBindingKind.HIDE_OR_VALUE, R.id.releve_fluide_textRefPDLValue, R.id.releve_fluide_textRefPDLTitle),
                new DataBinding("observations", R.id.releve_fluide_textObservationValue, R.id.releve_fluide_textObservationTitle),
                new DataBinding("compteurFluide.matricule", DataBindingKind.HIDE_OR_VALUE, R.id.releve_fluide_textMatriculeValue, R.id.releve_fluide_textMatriculeTitle),
                new DataBinding("compteurFluide.typeTarif", DataBindingKind.HIDE_OR_VALUE, R.id.releve_fluide_textTypeTarifValue, R.id.releve_fluide_textTypeTarifTitle)
        );
        // This overload names the presenter explicitly, so patrimoineParentName is read from the
        // ReleveFluidePresenter.
        addDataBindings(presenter,
                new DataBinding("patrimoineParentName", R.id.releve_fluide_textParentNameValue, R.id.releve_fluide_textParentNameTitle)
        );
    }

    private void loadListNew() {
        // The layout manager is set before the empty check, so the RecyclerView has one even when
        // no adapter is attached.
        listViewNew.setLayoutManager(new LinearLayoutManager(getContext()));
        List<FFVentilConso> ventilConsos = getPresenter().getNewListVentilConso();

        // The error needs a context for its string. The early return leaves the RecyclerView
        // without an adapter.
        if (ventilConsos.isEmpty() && getContext() != null) {
            if (!hasNoVentilsMessageShowing) {
                hasNoVentilsMessageShowing = true;
                getViewHelper().showError(getContext().getString(R.string.ceCompteurNePossedeAucunTypeDeConsommation));
            }
            return;
        }

        // The adapter gets the same list instance, so values typed in its rows change these
        // entries.
        ReleveFluideNewRCVAdapter adapter = new ReleveFluideNewRCVAdapter(getPresenter(), getContext(), ventilConsos);
        listViewNew.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Editable form for a new demande de travaux. It binds place, coordinates, subject and description
 * to the presenter, fills the subject field with suggestions from the presenter's list filter, and
 * shows or hides the map button from the presenter's googleMapsEnabled value. A click on that
 * button calls googleMaps, with repeat clicks throttled.
 */
package weltafen.atal.views.travaux.demandes_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.DataBindingMode;
import weltafen.atal.contracts.presenters.IDemandeDeTravauxPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.tables.ObjetsDesInterventionsTable;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.demandes_de_travaux.DemandeDeTravauxPresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.ViewHelper;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;

public class NewDemandeDeTravauxFormFragment extends AtalFormFragment {

    @Override
    public Class<?> getPresenterType() {
        return DemandeDeTravauxPresenter.class;
    }

    /**
     * The cast succeeds only if the attached presenter implements IDemandeDeTravauxPresenter;
     * otherwise it throws ClassCastException.
     */
    @Override
    public IDemandeDeTravauxPresenter getPresenter() {
        return (IDemandeDeTravauxPresenter)super.getPresenter();
    }

    // region Initialization

    @Override
    public void initDataBindings() {
        ImageButton imageButtonGoogleMaps = getView().findViewById(R.id.demande_de_travaux_new_imageButtonMap);

        // Ignores repeated clicks within one second
        imageButtonGoogleMaps.setOnClickListener(new View.OnClickListener() {
            // The time is kept per listener and is updated only by accepted clicks. For example,
            // clicks at 5000, 5600 and 6200 ms: the one at 5600 is dropped because 600 < 1000, and
            // the one at 6200 runs because 1200 ≥ 1000.
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                googleMaps(v);
            }
        });

        IDemandeDeTravauxPresenter presenter = getPresenter();
        ViewHelper viewHelper = getViewHelper();

        // Subject suggestions come from the presenter's filter and display its "Libelle" column.
        IListDataFilter listDataFilter = presenter.getObjetsDesInterventions();
        new ObjetsDesInterventionsTable();
        viewHelper.setAutoCompleteTextViewAdapter(R.id.demande_de_travaux_new_editTextObjet, listDataFilter, "Libelle");

        // Each binding pairs a presenter property with two view ids: the edit field and a
        // TextView.
        final DataBinding[] dataBindings = new DataBinding[] {
                new DataBinding("lieu",          R.id.demande_de_travaux_new_editTextLieu,         R.id.demande_de_travaux_new_textViewLieu),
                new DataBinding("coordonneeX",   R.id.demande_de_travaux_new_editTextLieuX,        R.id.demande_de_travaux_new_textViewLieuX),
                new DataBinding("coordonneeY",   R.id.demande_de_travaux_new_editTextLieuY,        R.id.demande_de_travaux_new_textViewLieuY),
                new DataBinding("objet",         R.id.demande_de_travaux_new_editTextObjet,        R.id.demande_de_travaux_new_textViewObjet),
                new DataBinding("description",   R.id.demande_de_travaux_new_editTextDescription,  R.id.demande_de_travaux_new_textViewDescription)
        };

        addDataBindings(dataBindings);

        // ONE_WAY VISIBLE binding: the button's visibility follows googleMapsEnabled, and nothing
        // flows back from the view. The click listener above is attached whether or not the button
        // ends up hidden.
        addDataBindings(presenter,
                new DataBinding("googleMapsEnabled", DataBindingKind.VISIBLE, DataBindingMode.ONE_WAY,  R.id.demande_de_travaux_new_imageButtonMap)
        );
    }

    // endregion

    @Override
    protected int getLayoutResID() {
        return R.layout.demande_de_travaux_form_new;
    }
}

/*
 * Shows one work order read-only as its general tab. On attach it embeds a PatrimoinesFragment in
 * its container. initDataBindings makes the intervention number a link or plain text, binds entity
 * fields and presenter flags to views, then hides the equipments title when the presenter has no
 * patrimoine. A link click passes a one-second debounce to onInterventionClick, which hands off to
 * the presenter and shows any exception instead of letting it escape the click handler.
 */
package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.DataBindingKind;
import weltafen.atal.contracts.presenters.IBonDeTravauxPresenter;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.presenters.travaux.bons_de_travaux.BonDeTravauxPresenter;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.LinkAppTextView;
import weltafen.atal.views.patrimoine.PatrimoinesFragment;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class ReadOnlyBonDeTravauxFormFragment extends AtalFormFragment {
    @Override
    public Class<?> getPresenterType() { return BonDeTravauxPresenter.class; }

    @Override
    public IBonDeTravauxPresenter getPresenter() {
        return (IBonDeTravauxPresenter) super.getPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.bon_de_travaux_form_readonly;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context gets the child fragment, since addFragment takes the activity;
        // with any other context the patrimoine container stays empty.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            addFragment(activity, R.id.bon_de_travaux_readonly_patrimoines, new PatrimoinesFragment());
        }
    }

    @Override
    public void initDataBindings() {

        LinkAppTextView textViewIntervention = (LinkAppTextView) getView().findViewById(R.id.bon_de_travaux_readonly_textViewIntervention);
        // The presenter decides whether the intervention can be opened; link styling, movement
        // method and click listener are set together so the text looks clickable only when it
        // acts.
        if (getPresenter().canLinkIntervention()) {
            textViewIntervention.setLinkEnabled(true);
            textViewIntervention.setMovementMethod(LinkMovementMethod.getInstance());
            textViewIntervention.setOnClickListener(new View.OnClickListener() {
                // Each listener keeps its own last-click time, so the debounce is per view: a
                // click at 5000 ms passes, one at 5600 ms is dropped (600 < 1000), and one at 6100
                // ms passes.
                private long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // ignore repeated clicks within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    onInterventionClick(v);
                }
            });
        } else {
            textViewIntervention.setLinkEnabled(false);
            // Removing the listener leaves the number as inert text.
            textViewIntervention.setOnClickListener(null);
        }

        // Dotted paths walk nested objects of the bound entity, so intervention.numero reads the
        // numero of its intervention; that binding targets the same view configured as a link
        // above.
        addDataBindings(
                new DataBinding("dateProgrammeeDebut", R.id.bon_de_travaux_readonly_textDateProgrammationDebut),
                new DataBinding("dateProgrammeeFin", R.id.bon_de_travaux_readonly_textDateProgrammationFin),
                new DataBinding("numero", R.id.bon_de_travaux_readonly_textViewNumero),
                new DataBinding("typeActivite.libelleComplet", R.id.bon_de_travaux_readonly_textViewTypeActivite),
                new DataBinding("descriptionDesTravaux", R.id.bon_de_travaux_readonly_textViewDescription),
                new DataBinding("observations", R.id.bon_de_travaux_readonly_textViewObservations),
                new DataBinding("etatTravaux", R.id.bon_de_travaux_readonly_enumTextViewEtatDesTravaux),
                new DataBinding("serviceExecutant", R.id.bon_de_travaux_readonly_textViewAtelier),
                new DataBinding("intervention.numero", R.id.bon_de_travaux_readonly_textViewIntervention),
                new DataBinding("intervention.lieu", R.id.bon_de_travaux_readonly_textViewLieu),
                new DataBinding("qteUniteTravaux", R.id.bon_de_travaux_readonly_textViewQteTravaux),
                new DataBinding("typeActivite.uniteTravaux", R.id.bon_de_travaux_readonly_textViewUniteTravaux),
                new DataBinding("priorite.libelle", R.id.bon_de_travaux_readonly_textViewPriorite));

        IBonDeTravauxPresenter presenter = getPresenter();
        // These paths are read on the presenter, not the entity. Three views share
        // isObservationsNotEmpty with VISIBLE, so the observations title, text and separator
        // appear or vanish together.
        addDataBindings(presenter,
                new DataBinding("isDatesProgrammees", R.id.bon_de_travaux_readonly_textSeparateurDateProgramme),
                new DataBinding("isObservationsNotEmpty", DataBindingKind.VISIBLE, R.id.bon_de_travaux_readonly_textViewTitleObservations),
                new DataBinding("isObservationsNotEmpty", DataBindingKind.VISIBLE, R.id.bon_de_travaux_readonly_textViewObservations),
                new DataBinding("isObservationsNotEmpty", DataBindingKind.VISIBLE, R.id.bon_de_travaux_readonly_separatorObservations)
        );

        if (getView() != null) {
            TextView textViewTitleEquipements = (TextView) getView().findViewById(R.id.equipements_title);
            // Starts true, so the title stays hidden unless a BonDeTravauxPresenter returns a
            // non-null list with at least one element; only the first element is probed.
            boolean pasDePatrimoine = true;
            if ((presenter instanceof BonDeTravauxPresenter)) {
                Iterable<Patrimoine> patrimoines = ((BonDeTravauxPresenter)presenter).getPatrimoines();
                if (patrimoines != null) {
                    pasDePatrimoine = !patrimoines.iterator().hasNext();
                }
            }

            if (pasDePatrimoine)
                textViewTitleEquipements.setVisibility(View.GONE);
            else
                textViewTitleEquipements.setVisibility(View.VISIBLE);
        }
    }

    public void onInterventionClick(View view) {
        try {
            // Any exception from the presenter is shown to the user rather than propagated out of
            // the click listener.
            getPresenter().showIntervention();
        } catch (Exception e) {
            showError(e);
        }
    }
}

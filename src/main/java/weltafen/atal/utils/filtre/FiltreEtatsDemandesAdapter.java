/*
 * Shows seven fixed request-state values as checkboxes and keeps the request-state sub-filter of a
 * complete filter in step with them. The constructor loads the stored sub-filter by the id found
 * in the complete filter's map, or creates a blank one linked to the complete filter by id. It
 * then keeps that sub-filter's list of selected ids as the shared selection. Binding restores each
 * checkbox from the list; toggling updates the list, stores it back into the sub-filter and saves
 * it through the presenter.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreEtatsDemandes;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.EtatDemande;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FiltreEtatsDemandesAdapter extends RecyclerView.Adapter<FiltreEtatsDemandesAdapter.MyViewHolder> {

    private final Context context;
    private final FiltreEtatsDemandes filtre;
    /**
     * Ids of the checked request states; every row's listener edits this one list.
     */
    private final List<Long> listItemSelected;
    private final List<EtatDemande> etatsDemandes;
    private final IFilterPresenter presenter;

    public FiltreEtatsDemandesAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;

        // initFiltreComplet runs before the map lookup because the lookup depends on it. With no
        // entry for this type, the blank sub-filter is only saved once a checkbox changes.
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Etat_Demande)) {
            filtre = (FiltreEtatsDemandes) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Etat_Demande), FiltreEtatsDemandes.class);
        } else {
            filtre = new FiltreEtatsDemandes();
            filtre.globalFiltreId = filtreComplet.id;
        }

        // Row positions index this list, so these seven entries fix both the row count and the
        // order on screen.
        etatsDemandes = new ArrayList<>();
        etatsDemandes.add(EtatDemande.EnAttente);
        etatsDemandes.add(EtatDemande.EnEtude);
        etatsDemandes.add(EtatDemande.Acceptee);
        etatsDemandes.add(EtatDemande.Refusee);
        etatsDemandes.add(EtatDemande.Annulee);
        etatsDemandes.add(EtatDemande.Ajournee);
        etatsDemandes.add(EtatDemande.EnSaisie);

        listItemSelected = filtre.getListItem();
    }

    @NonNull
    @Override
    public FiltreEtatsDemandesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_value_item, parent, false);
        FiltreEtatsDemandesAdapter.MyViewHolder vh = new FiltreEtatsDemandesAdapter.MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull FiltreEtatsDemandesAdapter.MyViewHolder holder, int position) {

        // Set before setChecked so that it replaces any listener a recycled holder kept from
        // another row. Restoring the checked state may fire it, which re-adds or removes the same
        // id. For example, if the list holds the id of EnAttente and Refusee is checked, the list
        // becomes those two ids and the sub-filter is saved with both.
        holder.value.setOnCheckedChangeListener((view, b) -> {
            long selectedItemId = etatsDemandes.get(holder.getBindingAdapterPosition()).getValue();
            if (b) {
                // Duplicates are skipped, so the same id appears at most once even when the
                // callback fires again for a row already checked.
                if (!listItemSelected.contains(selectedItemId)) {
                    listItemSelected.add(selectedItemId);
                }
            } else {
                // A primitive long cannot narrow to the int index overload, so it boxes to Long
                // and removes the matching id value, not an element by index.
                listItemSelected.remove(selectedItemId);
            }
            filtre.setListItem(listItemSelected);
            presenter.saveFiltre(filtre);
        });

        EtatDemande etatDemande = etatsDemandes.get(position);
        holder.value.setText(getStringWithEtatDemandes(etatDemande));
        // The (long) cast boxes the key as a Long so contains can match the stored Long ids; an
        // Integer key would never be equal.
        holder.value.setChecked(listItemSelected.contains((long) etatDemande.getValue()));
    }

    /**
     * Maps each request state to its localized label; ret stays null for any constant without a
     * case.
     */
    private String getStringWithEtatDemandes(EtatDemande edt) {
        String ret = null;

        switch (edt) {
            case EnAttente:
                ret = context.getString(R.string.enAttente);
                break;

            case EnEtude:
                ret = context.getString(R.string.enEtude);
                break;

            case Acceptee:
                ret = context.getString(R.string.acceptee);
                break;

            case Refusee:
                ret = context.getString(R.string.refusee);
                break;

            case Annulee:
                ret = context.getString(R.string.annulee);
                break;

            case Ajournee:
                ret = context.getString(R.string.ajournee);
                break;

            case EnSaisie:
                ret = context.getString(R.string.enSaisie);
                break;
        }

        return ret;
    }

    @Override
    public int getItemCount() {
        // etatsDemandes always holds seven entries from the constructor, so this returns 7.
        if (etatsDemandes != null && etatsDemandes.size() > 0) {
            return etatsDemandes.size();
        } else {
            return 0;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        CheckBox value;

        public MyViewHolder(View v) {
            super(v);
            container = v;
            value = v.findViewById(R.id.value);
        }
    }
}

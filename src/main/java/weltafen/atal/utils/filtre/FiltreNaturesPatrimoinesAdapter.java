/*
 * Shows one multi-select spinner of heritage natures, limited to the heritage types chosen in the
 * types sub-filter of the same complete filter, and saves the chosen nature ids. The constructor
 * loads or creates the natures sub-filter, then runs refresh. Refresh reloads the complete filter,
 * rebuilds the five type values, drops those the types sub-filter does not select, and rebinds.
 * Each bind queries natures for the remaining types, swaps the holder's cursor, and writes spinner
 * selections back through the presenter.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreNaturesPatrimoines;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.NaturesPatrimoineTable;
import weltafen.atal.views.MultiSpinner;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FiltreNaturesPatrimoinesAdapter extends RecyclerView.Adapter<FiltreNaturesPatrimoinesAdapter.MyViewHolder> {

    private final Context context;
    private final FiltreNaturesPatrimoines filtre;
    /**
     * Not final because refresh replaces it with a fresh copy loaded from the presenter by id.
     */
    private FiltreComplet filtreComplet;
    private final IFilterPresenter presenter;
    /**
     * Heritage types whose natures are offered; rebuilt by initListTypesPatrimoines and narrowed
     * by refresh.
     */
    private List<TypePatrimoine> typePatrimoineList;

    public FiltreNaturesPatrimoinesAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;

        this.filtreComplet = filtreComplet;

        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Natures_Patrimoines)) {
            filtre = (FiltreNaturesPatrimoines) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Natures_Patrimoines), FiltreNaturesPatrimoines.class);
        } else {
            filtre = new FiltreNaturesPatrimoines();
            filtre.globalFiltreId = filtreComplet.id;
        }

        // refresh runs here so the type list is narrowed by the types sub-filter before the first
        // bind.
        initListTypesPatrimoines();
        refresh();
    }

    @NonNull
    @Override
    public FiltreNaturesPatrimoinesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_multi_spinner_item, parent, false);
        FiltreNaturesPatrimoinesAdapter.MyViewHolder vh = new FiltreNaturesPatrimoinesAdapter.MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull FiltreNaturesPatrimoinesAdapter.MyViewHolder holder, int position) {
        NaturesPatrimoineTable naturesPatrimoineTable = new NaturesPatrimoineTable();
        // A new cursor is queried on every bind, using the type list as narrowed by the latest
        // refresh.
        Cursor cursor = presenter.getNaturesPatrimoines(typePatrimoineList);

        // Each row shows the "LibelleComplet" column. FLAG_REGISTER_CONTENT_OBSERVER lets the
        // adapter requery when the cursor reports a content change.
        SimpleCursorAdapter adapterNatures = new SimpleCursorAdapter(context, R.layout.caract_row, cursor, new String[]{"LibelleComplet"}, new int[]{R.id.caract_row_textViewLibelle}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapterNatures.setDropDownViewResource(R.layout.caract_row);

        holder.multiSpinner.setAdapter(adapterNatures);
        // The new adapter is set before the old cursor is closed, so the spinner is never left
        // reading a closed cursor. Skipping a cursor that is the same object avoids closing the
        // one just installed.
        if (holder.cursor != null && holder.cursor != cursor) {
            holder.cursor.close();
        }
        holder.cursor = cursor;
        holder.multiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner's full set of selected ids replaces the stored list, rather than
                // adding the single item named by i and l.
                ArrayList<Long> selectedItems = ((MultiSpinner) adapterView).getSelected();

                filtre.setListItem(selectedItems);
                presenter.saveFiltre(filtre);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing the selection stores a null list and saves it at once.
                filtre.setListItem(null);
                presenter.saveFiltre(filtre);
            }
        });

        // A non-empty stored list is restored as the spinner selection; an empty one clears it.
        List<Long> listItemSelected = filtre.getListItem();
        if (listItemSelected.size() != 0) {
            holder.multiSpinner.setSelected((ArrayList<Long>) listItemSelected);
        } else {
            holder.multiSpinner.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // Always a single row holding the spinner.
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        MultiSpinner multiSpinner;
        /**
         * Cursor currently bound to this holder, kept so it can be closed when a later bind brings
         * a new one.
         */
        Cursor cursor;

        public MyViewHolder(View v) {
            super(v);
            container = v;
            multiSpinner = v.findViewById(R.id.filter_multi_spinner);
        }
    }

    /**
     * Can be called again whenever the chosen types may have changed: it reloads the complete
     * filter by id and calls initFiltreComplet before reading its map.
     */
    public void refresh() {
        filtreComplet = presenter.getFiltreComplet(filtreComplet.id);
        filtreComplet.initFiltreComplet();

        initListTypesPatrimoines();

        // With no types sub-filter, or when getFiltre returns null, all five types stay in the
        // list.
        if (filtreComplet.map.containsKey(TypeFiltre.Types_Patrimoines)) {
            FiltreTypesPatrimoines filtreTypesPatrimoines;
            Long idFiltreTypes = filtreComplet.map.get(TypeFiltre.Types_Patrimoines);
            filtreTypesPatrimoines = (FiltreTypesPatrimoines) presenter.getFiltre(idFiltreTypes, FiltreTypesPatrimoines.class);
            if (filtreTypesPatrimoines != null) {
                List<Long> typesSelected = filtreTypesPatrimoines.getListItem();

                // For example, if the types sub-filter selects only the ids of Batiment and
                // Voirie, the other three types go into removedList and the list keeps those two.
                // An empty selection removes all five.
                List<TypePatrimoine> removedList = new ArrayList<>();
                for (TypePatrimoine typePatrimoine : typePatrimoineList) {
                    if (!typesSelected.contains((long) typePatrimoine.getValue())) {
                        removedList.add(typePatrimoine);
                    }
                }
                // Removal is done after the scan, because removing from typePatrimoineList inside
                // its own for-each loop would throw ConcurrentModificationException.
                for (TypePatrimoine typePatrimoine : removedList) {
                    typePatrimoineList.remove(typePatrimoine);
                }
            }
        }

        // Rebinding the single row makes the bind query natures again for the narrowed type list.
        notifyDataSetChanged();
    }

    /**
     * Starts over from all five types in a fixed order; refresh then narrows this list.
     */
    private void initListTypesPatrimoines() {
        typePatrimoineList = new ArrayList<>();
        typePatrimoineList.add(TypePatrimoine.Batiment);
        typePatrimoineList.add(TypePatrimoine.EspaceVert);
        typePatrimoineList.add(TypePatrimoine.Voirie);
        typePatrimoineList.add(TypePatrimoine.Vehicule);
        typePatrimoineList.add(TypePatrimoine.Element);
    }
}

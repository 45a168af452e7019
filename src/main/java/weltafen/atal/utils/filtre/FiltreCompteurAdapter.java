/*
 * Shows one editable row for a numeric counter filter, with a comparison-operator spinner and a
 * digits-only text field. The constructor either loads the counter sub-filter that the
 * FiltreComplet map points to, through the presenter, or creates a new one linked to the complete
 * filter's id. Both listeners write into that one shared FiltreCompteur and pass it to
 * presenter.saveFiltre on each change. Binding attaches the listeners first and then restores the
 * stored value and operator into the widgets.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreCompteur;
import weltafen.atal.data.filtres.models.OperatorsFiltres;
import weltafen.atal.data.filtres.models.TypeFiltre;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * getItemCount is fixed at one, so onBindViewHolder ignores its position and every bind targets
 * the same filter object.
 */
public class FiltreCompteurAdapter extends RecyclerView.Adapter<FiltreCompteurAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;

    private final Context context;
    /**
     * Never null after construction; the spinner listener sets operatorId and the text listener
     * sets compteurValue on this same instance.
     */
    private final FiltreCompteur filtre;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        Spinner spinner;
        EditText editText;
        public MyViewHolder(View view){
            super(view);
            container = view;
            spinner = view.findViewById(R.id.operator_spinner);
            editText = view.findViewById(R.id.value);
            // The number input type only limits the keyboard, so afterTextChanged still guards the
            // parse against text it cannot turn into a long.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public FiltreCompteurAdapter(FiltreComplet filtre, IFilterPresenter presenter, Context context){
        this.presenter = presenter;
        this.context = context;

        // Called before map is read, so the lookup below runs only after this preparation step.
        filtre.initFiltreComplet();

        if(filtre.map.containsKey(TypeFiltre.Compteur))
        {
            // The map entry for Compteur is handed to presenter.getFiltre with the target class,
            // and the result is cast to FiltreCompteur.
            this.filtre = (FiltreCompteur) presenter.getFiltre(filtre.map.get(TypeFiltre.Compteur), FiltreCompteur.class);
        } else
        {
            this.filtre = new FiltreCompteur();
            // The new sub-filter only gets its link to the complete filter here; operator and
            // value stay as the class sets them until the user edits them.
            this.filtre.globalFiltreId = filtre.id;
        }
    }


    @NonNull
    @Override
    public FiltreCompteurAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filtre_compteur, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The items are NumericOperators.values() in declaration order, so spinner index i holds
        // values()[i]; the restore loop below relies on this.
        final ArrayAdapter adapter =
                new ArrayAdapter(context, R.layout.operator_row,R.id.operator_row_textViewLibelle,  OperatorsFiltres.NumericOperators.values());
        adapter.setDropDownViewResource(R.layout.operator_row);

        holder.spinner.setAdapter(adapter);
        // Index 0 is the default, so a filter with no stored operatorId shows the first operator.
        holder.spinner.setSelection(0);

        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object selectedItem = parent.getItemAtPosition(position);
                // The selected item is cast back to the enum, and its id(), not the spinner index,
                // is what gets stored.
                filtre.operatorId = ((OperatorsFiltres.NumericOperators)selectedItem).id();
                presenter.saveFiltre(filtre);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sets compteurValue to null and still saves, so clearing the field
                // removes the counter value.
                if(!s.toString().equals("")){
                    long value;
                    try {
                        // For example "42" becomes 42L; text beyond the long range, such as twenty
                        // nines, throws, and the early return skips both the assignment and the
                        // save, so the previous value is kept.
                        value = Long.parseLong(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    filtre.compteurValue = value;
                } else {
                    filtre.compteurValue = null;
                }
                presenter.saveFiltre(filtre);
            }
        });

        // The text listener is already attached, so this setText runs afterTextChanged and saves
        // the same value again.
        if(filtre.compteurValue != null)
            holder.editText.setText(String.valueOf(filtre.compteurValue));

        if(filtre.operatorId != null)
        {
            // Ids are compared rather than enum instances; if no adapter item matches, the loop
            // ends without a match and the selection set above stays.
            OperatorsFiltres.NumericOperators operator = filtre.getOperator();
             for(int i = 0 ; i< adapter.getCount(); i++)
             {
                 if(((OperatorsFiltres.NumericOperators)adapter.getItem(i)).id() == operator.id())
                 {
                     holder.spinner.setSelection(i);
                     break;
                 }
             }
        }

    }

    @Override
    public int getItemCount() { return 1; }
}

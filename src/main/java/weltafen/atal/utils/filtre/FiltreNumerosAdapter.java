/*
 * Builds a one-row form for the numbers filter: a mairie code and an analytic code, each typed in
 * a text field and paired with an operator spinner. The constructor picks the filter this form
 * edits. It is either loaded through the presenter from the parent FiltreComplet or created fresh
 * and linked to it. onBindViewHolder wires every field so that each keystroke or operator choice
 * is written into that one filter object and passed at once to presenter.saveFiltre, with no
 * separate save step. Both spinners share one operator adapter.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreNumeros;
import weltafen.atal.data.filtres.models.OperatorsFiltres;
import weltafen.atal.data.filtres.models.TypeFiltre;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

public class FiltreNumerosAdapter extends RecyclerView.Adapter<FiltreNumerosAdapter.MyViewHolder>
{
    private final IFilterPresenter presenter;
    private final FiltreNumeros filtre;
    private final Context context;

    public FiltreNumerosAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context ctx)
    {
        this.presenter = presenter;
        context = ctx;

        // initFiltreComplet runs before map is read. The map then decides whether an existing
        // Numeros filter is fetched through getFiltre or a new one is built.
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Numeros))
            filtre = (FiltreNumeros) presenter.getFiltre(filtreComplet.map.get(TypeFiltre.Numeros), FiltreNumeros.class);
        else
        {
            // A new filter is tied to the parent only by globalFiltreId and reaches the presenter
            // on the first edit that calls saveFiltre.
            filtre = new FiltreNumeros();
            filtre.globalFiltreId = filtreComplet.id;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_numeros_item, parent, false);


        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position)
    {


        // Only afterTextChanged is used: the full field text replaces codeMairie, and the filter
        // is saved on every change, so each keystroke means one save.
        TextWatcher watcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable eb)
            {
                filtre.codeMairie = eb.toString();
                presenter.saveFiltre(filtre);
            }
        };

        // The watcher is attached before the stored value is shown, so setText also runs
        // afterTextChanged. For a stored code of 12, the field shows 12 and the filter is saved
        // once with the same 12.
        myViewHolder.codeMaire.addTextChangedListener(watcher);
        myViewHolder.codeMaire.setText(filtre.codeMairie);

        //operator Code mairie
        final ArrayAdapter<OperatorsFiltres.AlphanumericOperators> operators = new ArrayAdapter<>(context, R.layout.operator_row, R.id.operator_row_textViewLibelle, OperatorsFiltres.AlphanumericOperators.values());
        // The adapter lists every AlphanumericOperators constant in values() order. The same
        // instance also feeds the analytic spinner, so a given position means the same operator in
        // both spinners.
        operators.setDropDownViewResource(R.layout.operator_row);
        myViewHolder.operateurCodeMairie.setAdapter(operators);
        myViewHolder.operateurCodeMairie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The spinner position indexes straight into that order. Only the operator's id is
                // kept on the filter, which is saved right away.
                OperatorsFiltres.AlphanumericOperators slctdOpr = operators.getItem(pos);
                filtre.operatorMairieId = slctdOpr.id();
                presenter.saveFiltre(filtre);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the saved operator by comparing ids rather than positions and stops at the
        // first match. When getOperatorMairie gives null or no id matches, the spinner keeps its
        // default selection.
        OperatorsFiltres.AlphanumericOperators ao = filtre.getOperatorMairie();
        if(ao != null)
        {
            for (int i = 0; i < operators.getCount(); i++)
            {
                if (operators.getItem(i).id() == ao.id())
                {
                    myViewHolder.operateurCodeMairie.setSelection(i);
                    break;
                }
            }
        }

        // Same pattern for the analytic code: the whole text becomes codeAnalytique and is saved
        // on each change.
        TextWatcher watcherCodeAnalytique = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable eb)
            {
                filtre.codeAnalytique = eb.toString();
                presenter.saveFiltre(filtre);
            }
        };

        // Attached before setText, as for the mairie field, so showing the stored value saves it
        // once.
        myViewHolder.codeAnalytique.addTextChangedListener(watcherCodeAnalytique);
        myViewHolder.codeAnalytique.setText(filtre.codeAnalytique);

        //operator Code analytique
        myViewHolder.operateurCodeAnalytique.setAdapter(operators);
        myViewHolder.operateurCodeAnalytique.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                OperatorsFiltres.AlphanumericOperators slctdOpr = operators.getItem(pos);
                // Writes to operatorAnalytiqueId, so the two operator choices stay separate even
                // though both spinners use one adapter.
                filtre.operatorAnalytiqueId = slctdOpr.id();
                presenter.saveFiltre(filtre);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same id-based restore as for the mairie operator, here against getOperatorAnalytique.
        OperatorsFiltres.AlphanumericOperators ao2 = filtre.getOperatorAnalytique();
        if(ao2 != null)
        {
            for (int i = 0; i < operators.getCount(); i++)
            {
                if (operators.getItem(i).id() == ao2.id())
                {
                    myViewHolder.operateurCodeAnalytique.setSelection(i);
                    break;
                }
            }
        }


    }


    @Override
    public int getItemCount()
    {
        // The whole filter is one form, so there is always exactly one row and position is not
        // used.
        return 1;
    }

    /**
     * Looks up the four views once per inflated row; container keeps the root view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {

        EditText codeMaire;
        EditText codeAnalytique;
        Spinner operateurCodeMairie;
        Spinner operateurCodeAnalytique;
        View container;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            container = itemView;

            codeMaire = itemView.findViewById(R.id.codeMairieEditText);
            operateurCodeMairie = itemView.findViewById(R.id.codeMairieOperatorSpinner);
            codeAnalytique = itemView.findViewById(R.id.codeAnalytiqueEditText);
            operateurCodeAnalytique = itemView.findViewById(R.id.codeAnalitiqueOperatorSpinner);

        }
    }



}

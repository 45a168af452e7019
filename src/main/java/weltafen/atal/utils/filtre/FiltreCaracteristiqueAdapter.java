/*
 * Edits one characteristic filter inside a composite filter as a single-row RecyclerView. The user
 * picks a characteristic through an autocomplete, then an operator and a value whose editor
 * depends on the characteristic's value type. The constructor finds or creates the
 * FiltreCaracteristique for the requested filter type. refresh() narrows the asset-type list from
 * any asset-type filter in the same composite filter, and that list limits the autocomplete
 * suggestions. Binding restores the saved characteristic and rebuilds the operator/value row
 * through addView, and each inner listener writes its input into the shared filtre and saves it
 * through the presenter at once.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.data.filtres.models.FiltreCaracteristique;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreTypesPatrimoines;
import weltafen.atal.data.filtres.models.OperatorsFiltres;
import weltafen.atal.data.filtres.models.OperatorsFiltres.AlphanumericOperators;
import weltafen.atal.data.filtres.models.OperatorsFiltres.ListAChoixMultipleOperators;
import weltafen.atal.data.filtres.models.OperatorsFiltres.ListOperators;
import weltafen.atal.data.filtres.models.OperatorsFiltres.NumericOperators;
import weltafen.atal.data.filtres.models.OperatorsFiltres.OuiNonOperators;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.data.models.Caracteristique;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.MathUtils;
import weltafen.atal.views.DateEditText;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.SpinnerTextView;
import weltafen.atal.views.TimePicker;
import weltafen.atal.views.ViewHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class FiltreCaracteristiqueAdapter extends RecyclerView.Adapter<FiltreCaracteristiqueAdapter.MyViewHolder>
{
    /**
     * Request code passed to ActivityCompat.requestPermissions; the hosting Activity receives it
     * back in its permission-result callback and must compare against this value to recognise the
     * location request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private final Context context;
    private final IFilterPresenter presenter;
    /**
     * The one characteristic filter this adapter edits; it is assigned once in the constructor and
     * every listener below mutates and saves this same instance.
     */
    private final FiltreCaracteristique filtre;
    /**
     * Composite filter whose map links each TypeFiltre to a stored filter id; updateFiltreComplet
     * can replace it, and refresh reads its map again.
     */
    private FiltreComplet filtreComplet;
    /**
     * Characteristic currently chosen, shared between onBindViewHolder, the autocomplete click
     * handler and addView; addView reads its value type and unit, so it must be set before addView
     * runs.
     */
    private Caracteristique caracteristique;
    /**
     * Asset types that limit the autocomplete query; initListTypesPatrimoines rebuilds it with all
     * five types and refresh may shrink it in place.
     */
    private List<TypePatrimoine> typePatrimoineList;

    /**
     * Holder for the single row: container is the whole inflated item, which also hosts the
     * linearLayoutCaract area that addView fills.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        View container;
        SpinnerTextView ctValue;

        public MyViewHolder(View v) {
            super(v);

            container = v;

            ctValue = v.findViewById(R.id.filter_autocomplete);

        }
    }

    /**
     * Initialises the composite filter's map, then reuses the stored filter for
     * typeCaracteristique or creates a new one, and finally computes the asset-type list before
     * the first bind.
     */
    public FiltreCaracteristiqueAdapter(FiltreComplet filtreComplet, IFilterPresenter presenter, Context context, TypeFiltre typeCaracteristique) {
        this.presenter=presenter;
        this.context = context;
        this.filtreComplet = filtreComplet;

        // The map lookup just below depends on this initialisation, so the composite filter must
        // be initialised before containsKey is checked.
        filtreComplet.initFiltreComplet();

        // On récupère le filtre s'il existe
        if(filtreComplet.map.containsKey(typeCaracteristique)) {
           // The map only holds an id; the presenter loads the concrete FiltreCaracteristique for
           // it.
           filtre = (FiltreCaracteristique) presenter.getFiltre(filtreComplet.map.get(typeCaracteristique), FiltreCaracteristique.class);
        }
        else{
            // Sinon on le crée
            filtre = new FiltreCaracteristique();
            // A new filter is tied to its composite filter through globalFiltreId but is not saved
            // here; the first presenter.saveFiltre call from a listener persists it.
            filtre.globalFiltreId = filtreComplet.id;
        }
        // Builds the full list first, because refresh only removes entries from the current list
        // and never adds any.
        initListTypesPatrimoines();
        refresh();
    }



    /**
     * Only swaps the reference; nothing is reloaded or redrawn until refresh() is called, which
     * then reads the new composite filter's map.
     */
    public void updateFiltreComplet(FiltreComplet filtre)
    {
         this.filtreComplet = filtre;
    }

    /**
     * Recomputes which asset types the autocomplete may search, based on the asset-type filter of
     * the composite filter, then asks the RecyclerView to rebind the row.
     */
    public void refresh()
    {
        // Re-reads the map so a filter added or removed elsewhere in the composite filter is seen
        // here.
        filtreComplet.initFiltreComplet();
        if (filtreComplet.map.containsKey(TypeFiltre.Types_Patrimoines)) {
            Long typesPatrimoinesFiltreId = filtreComplet.map.get(TypeFiltre.Types_Patrimoines);
            // Loads the asset-type filter whose id the map holds; a null result means no such
            // stored filter.
            FiltreTypesPatrimoines filtre = (FiltreTypesPatrimoines) presenter.getFiltre(typesPatrimoinesFiltreId, FiltreTypesPatrimoines.class);
            // Without a stored asset-type filter the list falls back to all five types, and this
            // early return skips notifyDataSetChanged.
            if (filtre == null){
                initListTypesPatrimoines();
                return;
            }
            else {
                // The list is narrowed in place and not rebuilt in this branch, so a type removed
                // by an earlier refresh is not restored here.
                List<Long> items = filtre.getListItem();
                List<TypePatrimoine> toRemove = new ArrayList<>();
                for (TypePatrimoine item : this.typePatrimoineList) {
                    // items holds Long values; the cast makes contains compare with a boxed Long,
                    // since a boxed Integer would never equal a Long. Example: if the filter holds
                    // only Voirie's value, the other four types are marked for removal.
                    if (!items.contains((long)item.getValue())) {
                        toRemove.add(item);
                    }
                }
                // Removals are collected first and applied afterwards, because removing while
                // iterating typePatrimoineList would throw ConcurrentModificationException.
                for (TypePatrimoine item : toRemove) {
                    this.typePatrimoineList.remove(item);
                }
            }
        }
        else{
                initListTypesPatrimoines();
        }
        // Rebinds the row so the autocomplete adapter is rebuilt from the narrowed list.
        this.notifyDataSetChanged();
    }

    /**
     * Resets the list to all five asset types in a fixed order; this is the unfiltered search
     * scope.
     */
    private void initListTypesPatrimoines() {
        typePatrimoineList = new ArrayList<>();

        typePatrimoineList.add(TypePatrimoine.Batiment);
        typePatrimoineList.add(TypePatrimoine.EspaceVert);
        typePatrimoineList.add(TypePatrimoine.Voirie);
        typePatrimoineList.add(TypePatrimoine.Vehicule);
        typePatrimoineList.add(TypePatrimoine.Element);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_autocomplete_item, parent, false);

        MyViewHolder vh = new MyViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        final MyViewHolder myViewHolder = holder;

        // Suggestions come from the presenter and are limited to the current asset-type list, so
        // refresh changes what can be picked; the adapter shows the Libelle column in a two-line
        // item.
        IListDataFilter curCaractsAutocomplete = presenter.getCaracteristiquesNew(this.typePatrimoineList);
        final SimpleCursorAdapter ctListAdapter = ViewHelper.getAutoCompleteAdapter(curCaractsAutocomplete, "Libelle", android.R.layout.two_line_list_item, context);
        myViewHolder.ctValue.setAdapter(ctListAdapter);

        myViewHolder.ctValue.setOnItemClickListener((parent, view, position1, id) -> {
            // The click handler branches on id: a positive id is a real characteristic row,
            // anything else clears the characteristic, its operator and its value.
            if (id > 0)
            {
                caracteristique = presenter.loadCaracteristique(id);

                // Switching to another characteristic drops the old operator, value and value
                // type, because they belong to the previous characteristic's value type and would
                // not fit the new one's operators or editor.
                if (filtre.caracteristiqueId!=null && filtre.caracteristiqueId != id){
                    filtre.operatorId = null;
                    filtre.setValeurCaracteristiqueObject(null);
                    filtre.typeValeurCaracteristiqueId = null;
                }
                // Stores both the id and the value type, then saves before building the row, so
                // the persisted filter already names the characteristic when the operator spinner
                // first reports a selection.
                filtre.caracteristiqueId = caracteristique.id;
                filtre.typeValeurCaracteristiqueId = caracteristique.typeValeurCaracteristique.getValue();
                presenter.saveFiltre(filtre);

                if (caracteristique != null)
                    addValeurCaracteristiqueView(myViewHolder);

            }
            else
            {
                // Clears the shared characteristic and empties the value area, so no editor
                // remains that could write into a filter without characteristic.
                caracteristique = null;
                // On supprime tous les éléments de type Unité/Valeur
                LinearLayout linearLayoutCaract = myViewHolder.container.findViewById(R.id.linearLayoutCaract);
                linearLayoutCaract.removeAllViews();

                filtre.caracteristiqueId = null;
                filtre.typeValeurCaracteristiqueId = null;
                filtre.operatorId = null;
                filtre.setValeurCaracteristiqueObject(null);
                presenter.saveFiltre(filtre);
            }
        });

        // On each bind the characteristic is reloaded from the filter's stored id; when the filter
        // has none, the field keeps whatever it held before.
        if (filtre.caracteristiqueId != null)
            caracteristique = presenter.loadCaracteristique(filtre.caracteristiqueId);

        // Only a loaded characteristic with a positive id restores the label and the value row;
        // otherwise the autocomplete is reset to its first position.
        if (caracteristique != null && caracteristique.id != null && caracteristique.id > 0)
        {
            Cursor cursorCaractInfos = presenter.getCaracteristiquesForLoading(caracteristique.id);

            if (cursorCaractInfos.moveToFirst())
            {
                // convertToString renders the cursor's current row the way the autocomplete shows
                // a suggestion, so the restored text matches what a click would have shown.
                myViewHolder.ctValue.setText(ctListAdapter.convertToString(cursorCaractInfos));
                addValeurCaracteristiqueView(myViewHolder);
            }
            // The cursor is closed whether or not it had a row, since it is only needed for this
            // one label.
            cursorCaractInfos.close();
        }
        else
            myViewHolder.ctValue.setSelection(0);
    }


    private void addValeurCaracteristiqueView(final MyViewHolder myViewHolder)
    {
        // Récupération de la taille standard d'une ligne de liste

        int[] abSizeAttr = new int[] { android.R.attr.listPreferredItemHeight };

        // Reads listPreferredItemHeight from the context's theme; the value becomes the minimum
        // height of the operator/value row.
        TypedArray a = context.obtainStyledAttributes( abSizeAttr);
        // Returns the dimension in pixels, or -1 when the theme does not define the attribute;
        // recycle must follow because TypedArray instances are pooled.
        int s = a.getDimensionPixelSize( 0, -1 );
        a.recycle();

        // Construction de la vue
        addView(myViewHolder, myViewHolder.container.findViewById(R.id.linearLayoutCaract), s);
    }


    @SuppressLint("ResourceType")
    protected void addView(final MyViewHolder myViewHolder, LinearLayout ll, int size) {

        // Every call empties the area first, so re-binding or picking another characteristic
        // replaces the row instead of stacking rows.
        ll.removeAllViews();

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setMinimumHeight(size);
        ll.addView(row);

        LinearLayout.LayoutParams layoutParams;

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // The unit label is only added to the row in the numeric branch; for Monetaire its text
        // may be replaced by the currency symbol below.
        TextView unite = new TextView(context);
        unite.setLayoutParams(layoutParams);
        unite.setText(caracteristique.unite);

        // Zero width with weight 1 lets the view using cr1layout take all horizontal space left
        // over by the fixed-size views in the row.
        LinearLayout.LayoutParams cr1layout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        cr1layout.gravity = Gravity.CENTER_VERTICAL;
        cr1layout.weight = 1;

        TextView valeurText = new TextView(context);
        valeurText.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        valeurText.setLayoutParams(params);
        valeurText.setText(context.getString(R.string.valeur));
        valeurText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        row.addView(valeurText);

        // The operator choices depend on the value type: five groups of value types each map to
        // one operator enum. A type outside these groups leaves the spinner without adapter and
        // out of the row.
        final Spinner spinnerOperators = new Spinner(context);
        spinnerOperators.setLayoutParams(params);

        if(this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Alphanumerique
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.EMail
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Hyperlien
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Texte
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Note) {
            ArrayAdapter<AlphanumericOperators> adapter = new ArrayAdapter<>(context, R.layout.operator_row, R.id.operator_row_textViewLibelle, OperatorsFiltres.AlphanumericOperators.values());
            adapter.setDropDownViewResource(R.layout.operator_row);
            spinnerOperators.setAdapter(adapter);
            row.addView(spinnerOperators);
        }
        else if(this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Decimal
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Entier
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Monetaire
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Date
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Heure) {
            @SuppressLint("ResourceType") ArrayAdapter<NumericOperators> adapter = new ArrayAdapter<>(context, R.layout.operator_row, R.id.operator_row_textViewLibelle, OperatorsFiltres.NumericOperators.values());
            adapter.setDropDownViewResource(R.layout.operator_row);
            spinnerOperators.setAdapter(adapter);
            row.addView(spinnerOperators);
        }
        else if(this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Liste
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeGenre
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLiee
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeEspece
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeVariete
                || this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeCultivar) {
            ArrayAdapter<ListOperators> adapter = new ArrayAdapter<>(context, R.layout.operator_row, R.id.operator_row_textViewLibelle, OperatorsFiltres.ListOperators.values());
            adapter.setDropDownViewResource(R.layout.operator_row);
            spinnerOperators.setAdapter(adapter);
            row.addView(spinnerOperators);
        }
        else if(this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
            // Only the multiple-choice group gives the operator spinner the weighted layout, so
            // here it shares the free width with the multi-select value view.
            ArrayAdapter<ListAChoixMultipleOperators> adapter = new ArrayAdapter<>(context, R.layout.operator_row, R.id.operator_row_textViewLibelle, OperatorsFiltres.ListAChoixMultipleOperators.values());
            adapter.setDropDownViewResource(R.layout.operator_row);
            spinnerOperators.setAdapter(adapter);
            spinnerOperators.setLayoutParams(cr1layout);
            row.addView(spinnerOperators);
        }
        else if(this.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.OuiNon) {
            ArrayAdapter<OuiNonOperators> adapter = new ArrayAdapter<>(context, R.layout.operator_row, R.id.operator_row_textViewLibelle, OperatorsFiltres.OuiNonOperators.values());
            adapter.setDropDownViewResource(R.layout.operator_row);
            spinnerOperators.setAdapter(adapter);
            row.addView(spinnerOperators);
        }

        // On ajoute un événement pour la mise à jour de la caractéristique
        spinnerOperators.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Uses the same value-type grouping as the adapter setup, so each cast matches the
            // enum the spinner was filled with. Android spinners report their initial selection
            // once laid out, so a filter without operator usually gets the first listed operator
            // saved.
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                Object selectedItem = parent.getItemAtPosition(position);
                if(caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Alphanumerique
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.EMail
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Hyperlien
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Texte
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Note) {

                    AlphanumericOperators item = (AlphanumericOperators)selectedItem;
                    filtre.operatorId = item.id();
                }
                else if(caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Decimal
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Entier
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Monetaire
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Date
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Heure) {

                    NumericOperators item = (NumericOperators)selectedItem;
                    filtre.operatorId = item.id();
                }
                else if(caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.Liste
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeGenre
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLiee
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeCultivar
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeEspece
                        || caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeVariete) {

                        ListOperators item = (ListOperators) selectedItem;
                        filtre.operatorId = item.id();
                    }
                    else if(caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeAChoixMultiple) {
                        ListAChoixMultipleOperators item = (ListAChoixMultipleOperators)selectedItem;
                        filtre.operatorId = item.id();
                    }
                    else if(caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.OuiNon) {
                        OuiNonOperators item = (OuiNonOperators)selectedItem;
                        filtre.operatorId = item.id();
                    }

                // The filter is saved on every operator change, including repeated selections of
                // the same operator.
                presenter.saveFiltre(filtre);



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // On récupère la sélection en fonction de l'opérateur du filtre

        OperatorsFiltres.Operators operator = filtre.getOperator();
        // Restores the stored operator by comparing ids with each spinner entry and selecting the
        // first match; with no match or no stored operator the spinner stays at position 0.
        if(operator != null){
            TypeValeurCaracteristique itemValType = this.caracteristique.typeValeurCaracteristique;
            for(int i = 0; i< spinnerOperators.getCount(); i++){
                Object item = spinnerOperators.getItemAtPosition(i);
                if(itemValType == TypeValeurCaracteristique.Alphanumerique
                        || itemValType == TypeValeurCaracteristique.EMail
                        || itemValType == TypeValeurCaracteristique.Hyperlien
                        || itemValType == TypeValeurCaracteristique.Texte
                        || itemValType == TypeValeurCaracteristique.Note) {

                    AlphanumericOperators _item = (AlphanumericOperators)item;
                    if(_item.id() == operator.id()){
                        spinnerOperators.setSelection(i);
                        break;
                    }
                }
                else if(itemValType == TypeValeurCaracteristique.Decimal
                        || itemValType == TypeValeurCaracteristique.Entier
                        || itemValType == TypeValeurCaracteristique.Monetaire
                        || itemValType == TypeValeurCaracteristique.Date
                        || itemValType == TypeValeurCaracteristique.Heure) {

                    NumericOperators _item = (NumericOperators)item;
                    if(_item.id() == operator.id()){
                        spinnerOperators.setSelection(i);
                        break;
                    }
                }
                else if(itemValType == TypeValeurCaracteristique.Liste
                        || itemValType == TypeValeurCaracteristique.ListeGenre
                        || itemValType == TypeValeurCaracteristique.ListeLiee
                        || itemValType == TypeValeurCaracteristique.ListeLieeCultivar
                        || itemValType == TypeValeurCaracteristique.ListeLieeEspece
                        || itemValType == TypeValeurCaracteristique.ListeLieeVariete) {
                    ListOperators _item = (ListOperators)item;
                    if(_item.id() == operator.id()){
                        spinnerOperators.setSelection(i);
                        break;
                    }
                }
                else if(itemValType == TypeValeurCaracteristique.ListeAChoixMultiple) {
                    ListAChoixMultipleOperators _item = (ListAChoixMultipleOperators)item;
                    if(_item.id() == operator.id()){
                        spinnerOperators.setSelection(i);
                        break;
                    }
                }
                else if(itemValType == TypeValeurCaracteristique.OuiNon) {
                    OuiNonOperators _item = (OuiNonOperators)item;
                    if(_item.id() == operator.id()){
                        spinnerOperators.setSelection(i);
                        break;
                    }
                }
            }
        }
        // Fin operateur


        // Debut valeur
        Object valeur = filtre.getValeurCaracteristiqueObject();
        // From here the value editor is chosen by value type, and each editor is filled from the
        // stored value only when that value has the Java type the editor expects.
        TypeValeurCaracteristique typeValeur = this.caracteristique.typeValeurCaracteristique;

        // Decimal, Entier and Monetaire share one EditText path; only the display format and input
        // type differ.
        if (typeValeur == TypeValeurCaracteristique.Decimal || typeValeur == TypeValeurCaracteristique.Entier || typeValeur == TypeValeurCaracteristique.Monetaire) {

            EditText valeurEditText = new EditText(context);
            valeurEditText.setLayoutParams(cr1layout);
            // Decimal shows up to six fraction digits, Monetaire uses the locale's currency
            // format, and Entier uses an integer format, so a stored 12.7 is shown as 13 by its
            // half-even rounding.
            NumberFormat nf;
            switch (typeValeur) {
                case Decimal:
                    nf = NumberFormat.getNumberInstance(Locale.getDefault());
                    nf.setMaximumFractionDigits(6);
                    valeurEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case Monetaire:
                    nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
                    valeurEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // When the characteristic has no unit, the default locale's currency symbol is
                    // used as the unit label.
                    if (TextUtils.isEmpty(this.caracteristique.unite))
                        unite.setText(Currency.getInstance(Locale.getDefault()).getSymbol());
                    break;
                default:
                    nf = NumberFormat.getIntegerInstance(Locale.getDefault());
                    valeurEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // Grouping is off so the shown text never carries thousands separators, which the
            // numeric watcher would not strip before parsing. Example: with grouping on, an
            // English locale would show 1234.5 as 1,234.5, and the watcher would read it as 1.234.
            nf.setGroupingUsed(false);
            // MathUtils.getBigDecimal converts the stored object; the field is left empty when
            // either the stored value or the conversion is null.
            BigDecimal bd = MathUtils.getBigDecimal(valeur);

            if (valeur != null && bd != null) {
                String nbDecimale = nf.format(bd);
                valeurEditText.setText(nbDecimale);
            } else
                valeurEditText.setText(null);

            // The watcher is attached after the text is set, so filling in the stored value does
            // not trigger a save.
            NumericTextWatcher tw = new NumericTextWatcher();
            tw.update(valeurEditText);
            valeurEditText.setTextColor(Color.BLACK);
            unite.setTextColor(Color.BLACK);

            row.addView(valeurEditText);
            row.addView(unite);
        }
        else {

            switch (typeValeur) {
                case Date:

                    DateEditText valeurDateEditText = new DateEditText(context);
                    valeurDateEditText.setLayoutParams(cr1layout);

                    // Only a Calendar value is shown; the date watcher parses with
                    // DateFormat.fromShortString, so the short date-time display text must be
                    // readable by that parser.
                    if (valeur instanceof Calendar) valeurDateEditText.setText(DateFormat.toShortDateTimeString((Calendar) valeur));

                    // Registered after the initial setText so restoring the value does not save it
                    // again.
                    DateTextWatcher dateTextWatcher = new DateTextWatcher();
                    dateTextWatcher.update(valeurDateEditText);

                    valeurDateEditText.setTextColor(Color.BLACK);

                    row.addView(valeurDateEditText);

                    ImageButton imageButton = new ImageButton(context);
                    imageButton.setLayoutParams(cr1layout);
                    imageButton.setContentDescription(context.getString(R.string.dateDuJour));
                    // 48 dp converted to pixels with the screen density, for example 96 px at
                    // density 2.0; the same size is passed to addView as the button's width and
                    // height.
                    imageButton.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, myViewHolder.container.getResources().getDisplayMetrics()));
                    imageButton.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, myViewHolder.container.getResources().getDisplayMetrics()));
                    imageButton.setImageDrawable(context.getDrawable(R.drawable.ic_clock_light));
                    imageButton.setBackgroundColor(Color.TRANSPARENT);
                    row.addView(imageButton, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, myViewHolder.container.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, myViewHolder.container.getResources().getDisplayMetrics()));

                    // The button fills in today's date through the shared date field, so its
                    // setText also passes through the date watcher.
                    DateDuJourClickListener clickListener = new DateDuJourClickListener();
                    clickListener.setEditText(valeurDateEditText);
                    imageButton.setOnClickListener(clickListener);

                    break;
                case Heure:

                    // Any time chosen in the picker reaches the filter through TimeSetListener; a
                    // stored Calendar is shown as the initial time.
                    TimePicker timePicker = new TimePicker(context);
                    timePicker.setLayoutParams(cr1layout);
                    timePicker.setOnTimeSetListener(new TimeSetListener());

                    if (valeur instanceof Calendar) timePicker.setTime((Calendar) valeur);

                    row.addView(timePicker);

                    break;
                case ListeLieeEspece:
                case ListeLieeVariete:
                case ListeLieeCultivar:
                case Liste:
                case ListeGenre:
                case ListeLiee:

                    // Loads the choice rows for this characteristic; the spinner displays their
                    // Libelle column and the listener below saves the chosen row id.
                    Cursor curListeValeurs = presenter.getCursorCategoriesCaracteristique(caracteristique.id, null);

                    CaracteristiqueListesTable listesTable = new CaracteristiqueListesTable();

                    Spinner spinnerLiees = new Spinner(context);
                    spinnerLiees.setLayoutParams(cr1layout);
                    spinnerLiees.setAdapter(ViewHelper.createSpinnerAdapter(context, curListeValeurs, "Libelle", null, true));
                    spinnerLiees.setOnItemSelectedListener(new SpinnerItemSelectedListener());

                    // A stored Long is handed to ViewHelper.setSelection; any other stored value
                    // selects position 0. Because the listener is attached first, the selection
                    // the spinner reports after layout is written back to the filter.
                    if (valeur instanceof Long)
                        ViewHelper.setSelection(spinnerLiees, (Long) valeur);
                    else
                        spinnerLiees.setSelection(0);

                    row.addView(spinnerLiees);

                    break;
                case ListeAChoixMultiple:
                    Cursor curListeValeursMultiple = presenter.getCursorCategoriesCaracteristique(caracteristique.id, null);

                    CaracteristiqueListesTable listesTable2 = new CaracteristiqueListesTable();

                    // MultiSpinner from this project shows only labels here; the stored value must
                    // be an ArrayList of Long ids, otherwise the selection is cleared with null.
                    MultiSpinner multiSpinner = new MultiSpinner(context);
                    multiSpinner.ShowOnlyLabels = true;
                    multiSpinner.setLayoutParams(cr1layout);
                    multiSpinner.setAdapter(ViewHelper.createSpinnerAdapter(context, curListeValeursMultiple, "Libelle", null, false));
                    if(valeur instanceof ArrayList)
                        multiSpinner.setSelected((ArrayList<Long>)valeur);
                    else
                        multiSpinner.setSelected((ArrayList<Long>)null);
                    // The listener is attached after the initial selection is applied, so
                    // restoring the stored ids does not save them.
                    multiSpinner.setOnItemSelectedListener(new MultiSpinnerItemCheckedListener());
                    row.addView(multiSpinner);

                    break;

                case EMail:

                    EditText valeurEmailEditText = new EditText(context);
                    valeurEmailEditText.setLayoutParams(cr1layout);
                    valeurEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                    // Text editors accept only a stored String; any other stored value leaves the
                    // field empty without changing the filter.
                    if (valeur instanceof String) valeurEmailEditText.setText((String) valeur);

                    // Email text is saved as typed on every change; no address format is checked.
                    CustomTextWatcher customTextWatcher0 = new CustomTextWatcher();
                    customTextWatcher0.update(valeurEmailEditText);
                    valeurEmailEditText.setTextColor(Color.BLACK);

                    row.addView(valeurEmailEditText);
                    break;

                case Hyperlien:

                    EditText valeurHyperlienEditText = new EditText(context);
                    valeurHyperlienEditText.setLayoutParams(cr1layout);
                    valeurHyperlienEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

                    if (valeur instanceof String) valeurHyperlienEditText.setText((String) valeur);

                    CustomTextWatcher customTextWatcher1 = new CustomTextWatcher();
                    customTextWatcher1.update(valeurHyperlienEditText);
                    valeurHyperlienEditText.setTextColor(Color.BLACK);

                    row.addView(valeurHyperlienEditText);

                    break;

                case OuiNon:

                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setLayoutParams(cr1layout);
                    checkBox.setOnCheckedChangeListener(new CheckedChangeListener());

                    // The listener is attached before setChecked, so restoring true saves the same
                    // value again. With no Boolean stored, false is written and saved, so an
                    // untouched box filters on "No" rather than holding no value.
                    if (valeur instanceof Boolean)
                        checkBox.setChecked((boolean) valeur);
                    else {
                        filtre.setValeurCaracteristiqueObject(false);
                        presenter.saveFiltre(filtre);
                    }

                    checkBox.setTextColor(Color.BLACK);
                    row.addView(checkBox);
                    break;

                default:

                    // Fallback editor for the alphanumeric group and any other value type not
                    // handled above: plain single-line text saved on every change.
                    EditText valeurEditText = new EditText(context);
                    valeurEditText.setLayoutParams(cr1layout);
                    valeurEditText.setInputType(InputType.TYPE_CLASS_TEXT);

                    if (valeur instanceof String) valeurEditText.setText((String) valeur);

                    CustomTextWatcher customTextWatcher2 = new CustomTextWatcher();
                    customTextWatcher2.update(valeurEditText);
                    valeurEditText.setTextColor(Color.BLACK);

                    row.addView(valeurEditText);
            }
        }
    }

    /**
     * Asks for fine location at run time when it is not granted yet. The holder's view context is
     * cast to Activity, so the row must be hosted directly by an Activity or the cast throws
     * ClassCastException.
     */
    private void checkLocationPermission(Context context, MyViewHolder myViewHolder) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) myViewHolder.container.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)){

                // When Android says a rationale should be shown, the dialog explains it first and
                // only its OK button triggers the permission request.
                new AlertDialog.Builder(context)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            ActivityCompat.requestPermissions((Activity) myViewHolder.container.getContext(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION
                            );
                        } )
                        .create()
                        .show();
            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions((Activity) myViewHolder.container.getContext(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION
                );

            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The adapter always shows exactly one row: the editor for this single characteristic
        // filter.
        return 1;
    }

    /**
     * Saves the checkbox state as a Boolean, the same type addView checks for when it restores the
     * box.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        public CheckedChangeListener() {

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            if (filtre != null)
            {
                // On enregistre le filtre
                filtre.setValeurCaracteristiqueObject(b);
                presenter.saveFiltre(filtre);
            }
        }
    }

    /**
     * Puts today's date at midnight into the filter and into the attached date field.
     */
    private class DateDuJourClickListener implements View.OnClickListener
    {
        long mLastClickTime = 0;
        DateEditText dateEditText;
        public DateDuJourClickListener()
        {

        }

        public void setEditText(DateEditText dateInput)
        {
            dateEditText = dateInput;
        }

        /**
         * Clicks less than 1000 ms after the last accepted click are ignored; elapsedRealtime is
         * monotonic, so changing the wall clock cannot break this. Example: clicks at 5000, 5600
         * and 6200 ms accept the first and third, since mLastClickTime only moves on accepted
         * clicks.
         */
        @Override
        public void onClick(View v)
        {
            // Préviennent les Double Click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Hours, minutes, seconds and milliseconds are zeroed, so the stored value is the
            // start of the current day in the default time zone.
            Calendar currentTime = Calendar.getInstance();

            currentTime.set(Calendar.HOUR_OF_DAY, 0);
            currentTime.set(Calendar.MINUTE, 0);
            currentTime.set(Calendar.SECOND, 0);
            currentTime.set(Calendar.MILLISECOND, 0);

            // On enregistre le filtre
            filtre.setValeurCaracteristiqueObject(currentTime);
            presenter.saveFiltre(filtre);

            // The Calendar is saved before the text is set; setText then fires the date watcher,
            // which parses the new text and saves the filter again.
            if (dateEditText != null) dateEditText.setText(DateFormat.toShortDateTimeString(currentTime));
        }
    }

    /**
     * Base watcher that saves the raw text on every change; subclasses override onTextChanged and
     * use getEditText to report parse errors.
     */
    private class CustomTextWatcher implements TextWatcher
    {
        private EditText editText;

        public CustomTextWatcher()
        {
        }

        /**
         * Clears any earlier error on the field and registers this watcher on it; it must be
         * called after the initial text is set to avoid an immediate save.
         */
        public void update(EditText editText)
        {
            this.editText = editText;
            ViewHelper.setError(editText, null);
            this.editText.addTextChangedListener(this);
        }

        protected EditText getEditText()
        {
            return editText;
        }

        /**
         * An empty field is saved as an empty string, not null, unlike the numeric and date
         * watchers.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // On enregistre le filtre
            filtre.setValeurCaracteristiqueObject(s.length() > 0 ? s.toString() : "");
            presenter.saveFiltre(filtre);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }

    /**
     * Same behaviour as CustomTextWatcher but for a plain TextView, with a guard for a missing
     * filter.
     */
    private class CustomTextViewWatcher implements TextWatcher
    {
        private TextView editText;

        public CustomTextViewWatcher()
        {
        }

        public void update(TextView editText)
        {
            this.editText = editText;
            ViewHelper.setError(editText, null);
            this.editText.addTextChangedListener(this);
        }

        protected TextView getEditText()
        {
            return editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (filtre != null)
            {
                // On enregistre le filtre
                filtre.setValeurCaracteristiqueObject(s.length() > 0 ? s.toString() : "");
                presenter.saveFiltre(filtre);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }

    /**
     * Parses numeric input and saves it as a BigDecimal; empty input saves null.
     */
    private class NumericTextWatcher extends CustomTextWatcher
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            EditText editText = getEditText();

            // Empty input clears the value so the filter no longer constrains on a number.
            if (s == null || s.length() == 0)
            {
                filtre.valeurCaracteristiqueObject = null;
                presenter.saveFiltre(filtre);
            }
            else
            {
                // Commas become dots and the default currency symbol is removed before parsing.
                // Example in a French locale: "12,5" becomes "12.5" and is saved as BigDecimal
                // 12.5.
                String str = s.toString().replace(',', '.').replace(Currency.getInstance(Locale.getDefault()).getSymbol(), "").trim();
                try
                {

                    // A fixed dot separator makes parsing independent of the device locale,
                    // matching the comma-to-dot replacement above.
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();

                    otherSymbols.setDecimalSeparator('.');
                    DecimalFormat formatter = new DecimalFormat("0.000000", otherSymbols);
                    formatter.setParseBigDecimal(true);

                    // parse(String) reads from the start and stops at the first unusable
                    // character, so "12abc" yields 12; text that does not start with a number
                    // throws and ends in the catch block.
                    Number value = formatter.parse(str);

                    //On enregistre le filtre
                    filtre.setValeurCaracteristiqueObject(value);
                    presenter.saveFiltre(filtre);
                }
                catch (Exception e)
                {
                    // On a parse failure only an error is shown on the field; the filter keeps its
                    // last saved value.
                    ViewHelper.setError(editText, context.getString(R.string.valeurIncorrecte));
                }
            }
        }
    }

    /**
     * Parses the date field with DateFormat.fromShortString and saves the result; empty text saves
     * null.
     */
    private class DateTextWatcher extends CustomTextWatcher
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            EditText editText = getEditText();

            if (filtre != null && editText != null)
            {
                if (s == null || s.length() == 0)
                {
                    filtre.setValeurCaracteristiqueObject(null);
                    presenter.saveFiltre(filtre);
                    return;
                }

                // A parse exception leaves the last saved date in the filter and only marks the
                // field with an error.
                try
                {
                    // On enregistre le filtre
                    filtre.setValeurCaracteristiqueObject(DateFormat.fromShortString(s.toString()));
                    presenter.saveFiltre(filtre);
                }
                catch (Exception e)
                {
                    ViewHelper.setError(getEditText(), context.getString(R.string.valeurIncorrecte));
                }
            }
        }
    }

    /**
     * Opens a multi-line text dialog to edit the value and saves it when OK is pressed; clicks
     * within 1000 ms of the last accepted one are ignored.
     */
    private class TextClickListener implements View.OnClickListener
    {
        long mLastClickTime = 0;

        public TextClickListener()
        {

        }

        @Override
        public void onClick(View view)
        {
            // Préviennent les Double Click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }

            mLastClickTime = SystemClock.elapsedRealtime();

            final EditText edittext = new EditText(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            edittext.setSingleLine(false);
            edittext.setMinLines(15);
            edittext.setMaxLines(30);
            edittext.setLayoutParams(params);
            edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);

            // The stored value is cast to String, so it must be a String or null for the dialog to
            // open.
            edittext.setText((String) filtre.getValeurCaracteristiqueObject());
            alert.setView(edittext);
            alert.setCancelable(true);
            alert.setPositiveButton(context.getString(R.string.ok), (dialog, whichButton) -> {
                // On enregistre le filtre
                filtre.setValeurCaracteristiqueObject(edittext.getText().toString());
                presenter.saveFiltre(filtre);

                dialog.dismiss();
            });

            try
            {
                alert.show();
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }
        }
    }

    /**
     * Shows a progress dialog and requests high-accuracy location updates; dismissing the dialog
     * removes the updates again, so the request lives only while the dialog is shown.
     */
    private class LocationClickListener implements View.OnClickListener {

        long mLastClickTime = 0;

        @Override
        public void onClick(View v) {

            // Préviennent les Double Click
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            final Context context = v.getContext();
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.rechercheDeLaPositionGPS));

            final LocationCallback mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                }
            };

            final FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            // Both intervals are 30000 ms, so updates are asked for at most every 30 seconds.
            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(30000);
            mLocationRequest.setFastestInterval(30000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            progressDialog.setOnDismissListener(dialog -> mFusedLocationClient.removeLocationUpdates(mLocationCallback));

            progressDialog.show();

            // Below Android M permissions are granted at install, so updates are requested
            // directly; from M on they are requested only if fine location is already granted, and
            // otherwise only the dialog is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
            else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            }
        }
    }

    /**
     * Saves the Calendar chosen in the time picker, the type addView checks for when it restores
     * the time.
     */
    private class TimeSetListener implements TimePicker.OnTimeSetListener
    {
        public TimeSetListener() {

        }

        @Override
        public void onTimeSet(Calendar c)
        {
            if (filtre != null)
            {
                // On enregistre le filtre
                filtre.setValeurCaracteristiqueObject(c);
                presenter.saveFiltre(filtre);
            }
        }
    }

    /**
     * Saves the id of the chosen list row as the value; onNothingSelected saves null.
     */
    private class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
        public SpinnerItemSelectedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if (filtre != null) {
                // The long id is boxed to a Long, the type addView checks for when it restores the
                // spinner's selection.
                filtre.setValeurCaracteristiqueObject(id);
                presenter.saveFiltre(filtre);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (filtre != null) {
                filtre.setValeurCaracteristiqueObject(null);
                presenter.saveFiltre(filtre);
            }
        }
    }

    /**
     * Saves the whole current selection of the multi-select spinner each time it reports a change;
     * onNothingSelected saves null.
     */
    private class MultiSpinnerItemCheckedListener implements AdapterView.OnItemSelectedListener
    {
        public MultiSpinnerItemCheckedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            if(filtre!=null){
                MultiSpinner sp = (MultiSpinner)parent;
                // The selection is stored as an ArrayList of Long ids, which matches the
                // instanceof ArrayList check in addView when the spinner is rebuilt.
                ArrayList<Long> selected = sp.getSelected();
                filtre.setValeurCaracteristiqueObject(selected);
                presenter.saveFiltre(filtre);
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            if(filtre!=null){
                filtre.setValeurCaracteristiqueObject(null);
                presenter.saveFiltre(filtre);
            }
        }
    }
}

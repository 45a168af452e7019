/*
 * Builds the editable form for the characteristic values of one patrimoine item, with one row for
 * each value of the current category, and writes every edit straight back into the
 * ValeurCaracteristique objects. refreshWithQuery clears the form and calls addView for each
 * value, inserting a group header whenever the group id changes. addView picks an editor by value
 * type, wires a listener or watcher bound to that value, and hides the row when its text does not
 * contain the presenter's query. Many listeners call refreshView after changing a value, which
 * rebuilds every row from the value objects, so those objects, not the widgets, carry the state
 * between rebuilds. Row selection is shared with the parent tab fragment and the presenter;
 * attachments go out to PieceJointeActivity and come back in onActivityResult; GPS coordinates
 * arrive through a fused location callback.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.data.models.ElementValeurCaractListe;
import weltafen.atal.data.models.ElementValeurCaracteristique;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.EquipementValeurCaractListe;
import weltafen.atal.data.models.EquipementValeurCaracteristique;
import weltafen.atal.data.models.ModeleCaracteristiqueId;
import weltafen.atal.data.models.PieceJointe;
import weltafen.atal.data.models.TypeValeurCaracteristique;
import weltafen.atal.data.models.ValeurCaracteristique;
import weltafen.atal.data.repositories.CaracteristiqueListesRepository;
import weltafen.atal.data.repositories.PiecesJointesRepository;
import weltafen.atal.data.tables.CaracteristiqueListesTable;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.presenters.common.DownloadAsyncTask;
import weltafen.atal.presenters.patrimoine.PatrimoineCaracteristiquesPresenter;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.CustomCheckBox;
import weltafen.atal.views.CustomEditText;
import weltafen.atal.views.CustomImageButton;
import weltafen.atal.views.CustomSpinner;
import weltafen.atal.views.CustomTextView;
import weltafen.atal.views.DateEditText;
import weltafen.atal.views.LinkTextView;
import weltafen.atal.views.MultiSpinner;
import weltafen.atal.views.TimePicker;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.PieceJointeActivity;
import weltafen.atal.views.travaux.bons_de_travaux.NewBonDeTravauxActivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Editable variant of the read-only characteristics fragment. It reuses valeursCt,
 * currentCategory, groupColor, addGroup and the presenter from the base class, and replaces row
 * building so that each row carries an input widget bound to its value.
 */
public class EditPatrimoineCaracteristiquesFragment extends ReadOnlyPatrimoineCaracteristiquesFragment {

    /**
     * The fragment must be hosted as a child of EditPatrimoineCaracteristiquesTabFragment, or this
     * cast throws ClassCastException. That parent owns the selection state (IsInSelectionMode,
     * SelectedValeurs) shared by all rows.
     */
    private EditPatrimoineCaracteristiquesTabFragment GetParentTabFragment() {
        return (EditPatrimoineCaracteristiquesTabFragment) getParentFragment();
    }

    /**
     * Read on every row build, so a change of the parent's mode only shows in the form after the
     * next refreshView.
     */
    private boolean isInSelectionMode() {
        return GetParentTabFragment().IsInSelectionMode;
    }

    /**
     * Copied from the presenter at the start of each rebuild and compared case-insensitively
     * against each row's collected text at the end of addView.
     */
    protected String query;

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Inflates the editing menu and then calls RefreshMenu, the same call made after every row
        // or checkbox selection change, so the presenter sets up the freshly inflated items.
        inflater.inflate(R.menu.edit_caract, menu);
        getPresenter().RefreshMenu();
    }

    @Override
    protected void refreshView() {
        // Every refresh, including those triggered by the listeners below, goes through the
        // query-aware rebuild, so a filtered form stays filtered.
        refreshWithQuery();
    }

    @Override
    protected void refreshWithQuery() {
        // Nothing is built while the fragment has no view, so listeners that call refreshView at
        // that time do nothing.
        if (getView() != null) {
            LinearLayout linearLayout = getView().findViewById(R.id.caracteristiques_form_LinearLayout);
            // All rows are discarded and rebuilt from valeursCt. Any widget state that a listener
            // has not already written into a ValeurCaracteristique is lost here.
            linearLayout.removeAllViewsInLayout();

            // Stays 0 when there is no activity. It is used as each row's minimum height and as
            // the unit for the 7-item cap on multi-line fields.
            int listPreferredItemHeight = 0;

            Context context = getActivity();
            if (context != null) {
                TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listPreferredItemHeight});
                // Resolves the theme's list item height in pixels; for example, 48dp at density
                // 3.0 gives 144px. The value -1 is the fallback when the attribute is missing.
                listPreferredItemHeight = styledAttributes.getDimensionPixelSize(0, -1);
                styledAttributes.recycle();
            }

            // Read from the presenter at each rebuild, so a search typed there applies on the next
            // refreshView.
            this.query = getPresenter().getQuery();

            // Loads the values on first display only. Later rebuilds reuse the same objects, so
            // edits not yet saved are kept across rebuilds.
            if (valeursCt == null) {
                refreshData();
            }

            // A header is emitted only when a non-null groupeId differs from the last one seen;
            // values with a null groupeId leave lastGroupId untouched. For ids 3, 3, null, 3, a
            // single header is added, before the first 3. Starting at -1 makes the first grouped
            // value open a header unless a group uses id -1.
            Long lastGroupId = -1L;
            for (ValeurCaracteristique vc :
                    valeursCt) {
                // Only values of the category currently shown that pass addViewFilter get a row.
                // Values of other categories keep their edits but are skipped until their category
                // is displayed.
                if ((vc.caracteristique.categorieId == currentCategory) && addViewFilter(vc.caracteristique.typeValeurCaracteristique)) {
                    if ((vc.caracteristique.groupeId != null) && !vc.caracteristique.groupeId.equals(lastGroupId)) {
                        // A value whose group id is set but whose groupe object is not loaded goes
                        // under a header using the generic general string.
                        if (vc.caracteristique.groupe != null) {
                            addGroup(context, linearLayout, vc.caracteristique.groupe.libelle);
                        } else {
                            addGroup(context, linearLayout, getString(R.string.general));
                        }
                        lastGroupId = vc.caracteristique.groupeId;
                    }

                    // Rows follow valeursCt order, so a group's values only sit under one header
                    // when they are consecutive in that list.
                    addView(context, linearLayout, listPreferredItemHeight, vc);
                }
            }
        }
    }

    /**
     * Request code passed to requestPermissions by checkLocationPermission when asking for
     * ACCESS_FINE_LOCATION.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void addView(Context context, final LinearLayout linearLayout, int listPreferredItemHeight, ValeurCaracteristique vc) {
        // Each row is a LinearLayout with the default horizontal orientation. From left to right
        // it holds the selection checkbox, the label, the editor and any extra button. The value
        // is stored as the row tag so the row's touch handler can report it to the presenter.
        final LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setMinimumHeight(listPreferredItemHeight);
        layout.setTag(vc);

        linearLayout.addView(layout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Checkbox used only in selection mode, to add this value to or remove it from the
        // parent's SelectedValeurs list.
        final CustomCheckBox checkBox = new CustomCheckBox(context);
        checkBox.setLayoutParams(layoutParams);
        checkBox.setTag(vc);
        // The checked state is restored before the listener is attached below, so a rebuild does
        // not add or remove values in SelectedValeurs. Unsaved values (id null) are never shown as
        // checked.
        if (isInSelectionMode()) {
            EditPatrimoineCaracteristiquesTabFragment fragment = GetParentTabFragment();
            if(fragment != null) {
                if (vc.id != null
                        && fragment.SelectedValeurs.contains(vc)) {
                    checkBox.setChecked(true);
                }
            }
        }

        // Keeps SelectedValeurs free of duplicates: checking adds the tagged value only if it is
        // absent, and unchecking removes it. The parent's band and the presenter's menu are then
        // updated so they reflect the new selection.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On passe par le parent pour gérer les changements de vues
                EditPatrimoineCaracteristiquesTabFragment fragment = GetParentTabFragment();
                if(isChecked) {
                    if(!fragment.SelectedValeurs.contains(buttonView.getTag())) {
                        fragment.SelectedValeurs.add((ValeurCaracteristique) buttonView.getTag());
                    }
                }
                else{
                    fragment.SelectedValeurs.remove(buttonView.getTag());
                }

                fragment.UpdateSelectionBand();
                getPresenter().RefreshMenu();
            }
        });

        // The checkbox handles the touch itself first. On ACTION_DOWN it also forwards a touch to
        // its row, so the row's own listener highlights it and makes it the presenter's selected
        // value. The same pattern is repeated for every editor below. Returning true on
        // ACTION_DOWN consumes the event; other actions return the view's own result.
        checkBox.setOnTouchListener((v, event) -> {
            boolean retValue = v.onTouchEvent(event);
            // The user touched the view, so find the parent row layout
            // and send it a touch so the row gets selected
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewParent parent = v.getParent();
                if ((parent != null) && (parent instanceof LinearLayout)) {
                    // eventTime is set 100 ms after downTime. The synthetic event carries the
                    // row's screen position from getLocationOnScreen as its x and y, with
                    // metaState 0.
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;
                    int[] locationOnScreen = new int[2];

                    LinearLayout listView = (LinearLayout) parent;
                    listView.getLocationOnScreen(locationOnScreen);

                    // obtain builds a fresh ACTION_DOWN, and dispatchTouchEvent hands it to the
                    // row, whose listener set at the end of addView performs the selection.
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                    listView.dispatchTouchEvent(motionEvent);

                    return true;
                }
            }
            return retValue;
        });
        layout.addView(checkBox);

        // In selection mode, saved values show the checkbox (VISIBLE) and unsaved ones hide it
        // while keeping its space (INVISIBLE), so labels stay aligned. Outside selection mode it
        // is GONE, so the label starts at the left edge.
        if (isInSelectionMode()) {
                if (vc.id != null) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Label shown as the characteristic's libelle followed by " : ", in the label style at
        // 16sp.
        TextView textView = new TextView(context);
        TextViewCompat.setTextAppearance(textView, R.style.label);
        textView.setTextSize(16);
        textView.setLayoutParams(layoutParams);
        textView.setText(String.format("%s : ", vc.caracteristique.libelle));

        // Any value whose entityState is not Unchanged, such as one marked Added or Modified by a
        // listener, gets a bold italic label, so pending edits stay visible after a rebuild.
        if (vc.entityState != EntityState.Unchanged) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        }

        // Collects the label plus the displayed value text of this row. It is matched against the
        // query at the end to decide visibility; for example, label "Pression : " with value "12"
        // stays visible for the query "sion".
        String filter = "";

        filter = filter + textView.getText();
        layout.addView(textView);

        // Unit label. Only the numeric editors below add it to the row, placing it after the edit
        // field.
        textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(vc.caracteristique.unite);

        // Zero width with weight 1 lets the editor take whatever width the checkbox, label and
        // unit leave in the row.
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1;

        switch (vc.caracteristique.typeValeurCaracteristique) {
            case ListeLiee:
            case ListeLieeEspece:
            case ListeLieeVariete:
            case ListeLieeCultivar:
            case Liste:
            case ListeGenre:
                // Stays null for plain lists, which query all choices. Linked lists get the list
                // id chosen on their parent characteristic, or 0 when there is none.
                Long idListeParent = null;
                if (vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLiee
                        || vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeEspece
                        || vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeVariete
                        || vc.caracteristique.typeValeurCaracteristique == TypeValeurCaracteristique.ListeLieeCultivar) {
                    // Looks among the values for the one whose caracteristiqueId equals this
                    // characteristic's caracteristiquePereId, and takes the list entry chosen
                    // there. If that parent has no choice, its null caracteristiqueListeId turns
                    // into 0 below.
                    Iterable<ValeurCaracteristique> valeursCt = getValeursCt();
                    for (ValeurCaracteristique vcLoop :
                            valeursCt) {
                        if (vcLoop.caracteristiqueId == vc.caracteristique.caracteristiquePereId.longValue()) {
                            idListeParent = vcLoop.caracteristiqueListeId;
                            break;
                        }
                    }
                    if (idListeParent == null) {
                        idListeParent = 0L;
                    }
                }
                Cursor cursor = null;
                // No cursor is queried for a linked list without a parent choice (id 0), so the
                // spinner is built on a null cursor. Example: a parent set to list entry 12
                // queries this characteristic's choices under 12; a parent left unset queries
                // nothing.
                if (idListeParent == null || idListeParent != 0) {
                    CaracteristiqueListesRepository caracteristiquesListesRepository = new CaracteristiqueListesRepository(context);
                    cursor = caracteristiquesListesRepository.getCursor(vc.caracteristiqueId, idListeParent);
                }
                new CaracteristiqueListesTable();

                CustomSpinner spinner = new CustomSpinner(context);
                spinner.setLayoutParams(layoutParams);

                // Adapter over the Libelle column. The listener treats position 0 as no value, so
                // real choices start at position 1.
                spinner.setAdapter(ViewHelper.createSpinnerAdapter(context, cursor, "Libelle", null, true));
                SpinnerItemSelectedListener spinnerItemSelectedListener = new SpinnerItemSelectedListener();
                spinner.setOnItemSelectedListener(spinnerItemSelectedListener);
                spinnerItemSelectedListener.setValeurCaracteristique(vc);
                // With no stored choice, a spinner with exactly two positions (position 0 plus one
                // real choice) preselects that single choice. The listener is attached before
                // setSelection, so this choice is stored and rebuilds the form just like a user
                // pick would. Otherwise position 0 is selected.
                if (vc.caracteristiqueListeId == null) {
                    if (spinner.getAdapter().getCount() == 2) {
                        spinner.setSelection(1);
                    } else {
                        spinner.setSelection(0);
                    }
                } else {
                    // Hands the stored id to ViewHelper.setSelection and adds the chosen entry's
                    // libelle to the filter text.
                    ViewHelper.setSelection(spinner, vc.caracteristiqueListeId);
                    if ((vc.caracteristiqueListe != null) && (vc.caracteristiqueListe.libelle != null)) {
                        filter = filter + vc.caracteristiqueListe.libelle;
                    }
                }

                spinner.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(spinner);
                break;
            // Yes/no values are stored in valeurNumerique as 1 or 0. The listener is attached
            // before setChecked, so restoring a checked state fires it once and writes 1.0 back.
            // Restoring an unchecked state fires nothing, because the box starts unchecked.
            case OuiNon:
                CustomCheckBox ouiNonCheckBox = new CustomCheckBox(context);
                ouiNonCheckBox.setLayoutParams(layoutParams);
                CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
                ouiNonCheckBox.setOnCheckedChangeListener(checkedChangeListener);
                checkedChangeListener.setValeurCaracteristique(vc);
                ouiNonCheckBox.setChecked(vc.valeurNumerique != null && vc.valeurNumerique.intValue() == 1);

                ouiNonCheckBox.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(ouiNonCheckBox);
                break;
            // Multiple choice over all list entries of the characteristic, with no parent filter.
            // The current choices are the entries in the value's child list that are not marked
            // Deleted.
            case ListeAChoixMultiple:
                cursor = null;
                CaracteristiqueListesRepository caracteristiquesListesRepository = new CaracteristiqueListesRepository(context);
                cursor = caracteristiquesListesRepository.getCursor(vc.caracteristiqueId, null);
                new CaracteristiqueListesTable();

                MultiSpinner multiSpinner = new MultiSpinner(context);
                multiSpinner.ShowOnlyLabels = true;
                multiSpinner.setLayoutParams(layoutParams);

                multiSpinner.setAdapter(ViewHelper.createSpinnerAdapter(context, cursor, "Libelle", null, false));
                // Equipment and element values keep their choices in different child lists, so
                // each subclass is read separately. A null or empty list clears the spinner's
                // selection.
                if (vc instanceof EquipementValeurCaracteristique) {
                    if ((((EquipementValeurCaracteristique) vc).equipementValeurCaractListes == null)
                            || (((EquipementValeurCaracteristique) vc).equipementValeurCaractListes.size() == 0)) {
                        multiSpinner.setSelected(null);
                    } else {
                        // Only entries not marked Deleted count as chosen. Their libelle values
                        // are added to the filter so a search can match a chosen option.
                        ArrayList<Long> choixList = new ArrayList<Long>();
                        for (EquipementValeurCaractListe vcl :
                                ((EquipementValeurCaracteristique) vc).equipementValeurCaractListes) {
                            if (vcl.entityState != EntityState.Deleted) {
                                choixList.add(vcl.caracteristiqueListeId);
                                if ((vcl.caracteristiqueListe != null) && (vcl.caracteristiqueListe.libelle != null)) {
                                    filter = filter + vcl.caracteristiqueListe.libelle;
                                }
                            }
                        }
                        multiSpinner.setSelected(choixList);
                    }
                }
                if (vc instanceof ElementValeurCaracteristique) {
                    if ((((ElementValeurCaracteristique) vc).elementValeurCaractListes == null)
                            || (((ElementValeurCaracteristique) vc).elementValeurCaractListes.size() == 0)) {
                        multiSpinner.setSelected(null);
                    } else {
                        ArrayList<Long> choixList = new ArrayList<Long>();
                        for (ElementValeurCaractListe vcl :
                                ((ElementValeurCaracteristique) vc).elementValeurCaractListes) {
                            if (vcl.entityState != EntityState.Deleted) {
                                choixList.add(vcl.caracteristiqueListeId);
                                if ((vcl.caracteristiqueListe != null) && (vcl.caracteristiqueListe.libelle != null)) {
                                    filter = filter + vcl.caracteristiqueListe.libelle;
                                }
                            }
                        }
                        multiSpinner.setSelected(choixList);
                    }
                }
                // Attached after the stored choices are restored with setSelected. From then on it
                // reconciles the value's child list on each change.
                MultiSpinnerItemCheckedListener multiSpinnerItemCheckedListener = new MultiSpinnerItemCheckedListener();
                multiSpinner.setOnItemSelectedListener(multiSpinnerItemCheckedListener);
                multiSpinnerItemCheckedListener.setValeurCaracteristique(vc);

                multiSpinner.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(multiSpinner);
                break;
            case Entier:
            case Monetaire:
            case Decimal:
                // Chooses the display format from the value type; the default branch falls through
                // to the integer format. All three types accept digits, and Decimal and Monetaire
                // also accept a decimal separator.
                NumberFormat numberFormat = null;
                int inputType = InputType.TYPE_CLASS_NUMBER;
                switch (vc.caracteristique.typeValeurCaracteristique) {
                    default:
                    case Entier:
                        numberFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
                        break;
                    case Decimal:
                        numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                        // Shows at most 6 fraction digits, matching the 0.000000 pattern that
                        // NumericTextWatcher parses with. In an English locale, 1.23456789 is
                        // shown as 1.234568.
                        numberFormat.setMaximumFractionDigits(6);
                        inputType = inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                        break;
                    case Monetaire:
                        // Uses the device locale's currency format, whose text includes the
                        // symbol. When the characteristic has no unite, the unit label shows the
                        // currency symbol instead.
                        numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
                        if (TextUtils.isEmpty(vc.caracteristique.unite)) {
                            textView.setText(Currency.getInstance(Locale.getDefault()).getSymbol());
                        }

                        inputType = inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                        break;
                }

                CustomEditText editText = new CustomEditText(context);
                editText.setLayoutParams(layoutParams);
                editText.setInputType(inputType);
                // The text is set before the watcher is attached below, so displaying the stored
                // number does not parse it back into the value.
                if (vc.valeurNumerique != null) {
                    editText.setText(numberFormat.format(vc.valeurNumerique));
                } else {
                    editText.setText(null);
                }

                // update() clears any error and registers the watcher. From here on, every edit
                // rewrites valeurNumerique.
                NumericTextWatcher numericTextWatcher = new NumericTextWatcher();
                numericTextWatcher.update(editText, vc);
                editText.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(editText);
                layout.addView(textView);

                // The filter receives the formatted number and the unit label, for example
                // "1,234.5" followed by "m".
                filter = filter + editText.getText() + textView.getText();

                // Characteristics modelled as latitude or longitude get a GPS button and a second
                // watcher. The signed flag allows negative coordinates such as -1.55.
                if ((vc.caracteristique.modeleCaracteristiqueId != null)
                        && ((ModeleCaracteristiqueId.Latitude.getValue() == vc.caracteristique.modeleCaracteristiqueId)
                        || (ModeleCaracteristiqueId.Longitude.getValue() == vc.caracteristique.modeleCaracteristiqueId))) {
                    CustomImageButton imageButton = new CustomImageButton(context);
                    imageButton.setLayoutParams(layoutParams);
                    imageButton.setOnClickListener(new LocationClickListener());
                    // Both watchers stay attached to the same field, so each change runs the
                    // numeric parse and the location update.
                    NumericLocationTextWatcher numericLocationTextWatcher = new NumericLocationTextWatcher();
                    numericLocationTextWatcher.update(editText, vc);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

                    imageButton.setOnTouchListener((v, event) -> {
                        boolean retValue = v.onTouchEvent(event);
                        // The user touched the view, so find the parent row layout
                        // and send it a touch so the row gets selected
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ViewParent parent = v.getParent();
                            if ((parent != null) && (parent instanceof LinearLayout)) {
                                long downTime = SystemClock.uptimeMillis();
                                long eventTime = SystemClock.uptimeMillis() + 100;
                                int[] locationOnScreen = new int[2];

                                LinearLayout listView = (LinearLayout) parent;
                                listView.getLocationOnScreen(locationOnScreen);

                                MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                                listView.dispatchTouchEvent(motionEvent);

                                return true;
                            }
                        }
                        return retValue;
                    });

                    // The button is at least 50dp wide and shares the weighted layout params of
                    // the edit field.
                    imageButton.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
                    imageButton.setContentDescription(getResources().getString(R.string.lieu));
                    imageButton.setBackgroundColor(Color.TRANSPARENT);
                    imageButton.setImageResource(R.drawable.ic_baseline_place_black_24);
                    layout.addView(imageButton);
                }
                break;
            // E-mail values are plain text fields with the e-mail keyboard variation;
            // CustomTextWatcher copies the typed text into valeurTexte.
            case EMail:
                editText = new CustomEditText(context);
                editText.setLayoutParams(layoutParams);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setText(vc.valeurTexte);
                CustomTextWatcher customTextWatcher = new CustomTextWatcher();
                customTextWatcher.update(editText, vc);

                editText.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(editText);
                filter = filter + editText.getText();
                break;
            case Hyperlien:
                editText = new CustomEditText(context);
                editText.setLayoutParams(layoutParams);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                editText.setText(vc.valeurTexte);
                customTextWatcher = new CustomTextWatcher();
                customTextWatcher.update(editText, vc);

                editText.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(editText);
                filter = filter + editText.getText();
                break;
            // Long text is shown read-only (TYPE_NULL) over up to 10 lines and 7 list item
            // heights; editing happens in the dialog opened by TextClickListener. With a 144px
            // item height, the view stops growing at 1008px.
            case Texte:
                CustomTextView customTextView = new CustomTextView(context);
                customTextView.setLayoutParams(layoutParams);
                customTextView.setInputType(InputType.TYPE_NULL);
                customTextView.setSingleLine(false);
                customTextView.setMaxLines(10);
                customTextView.setMaxHeight(7 * listPreferredItemHeight);
                customTextView.setText(vc.valeurTexte);

                TextClickListener textClickListener = new TextClickListener();
                textClickListener.setValeurCaracteristique(vc);
                customTextView.setOnClickListener(textClickListener);
                customTextView.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });
                // Mirrors any later change of the view's text into valeurTexte.
                CustomTextViewWatcher customTextViewWatcher = new CustomTextViewWatcher();
                customTextViewWatcher.update(customTextView, vc);

                layout.addView(customTextView);
                filter = filter + customTextView.getText();
                break;
            // ElementDeclaratif values never reach this case, because addViewFilter rejects them.
            // TableReference rows show only the checkbox and the label.
            case ElementDeclaratif:
                // These types are not concerned
                break;
            case TableReference:
                // These types are not concerned
                break;
            // Date values are displayed with toShortDateTimeString and parsed back by
            // DateTextWatcher with fromShortString.
            case Date:
                DateEditText dateEditText = new DateEditText(context);
                dateEditText.setLayoutParams(layoutParams);
                // A null date shows an empty field.
                dateEditText.setText(vc.valeurDate == null ? null : DateFormat.toShortDateTimeString(vc.valeurDate));

                DateTextWatcher dateTextWatcher = new DateTextWatcher();
                dateTextWatcher.update(dateEditText, vc);

                dateEditText.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(dateEditText);
                filter = filter + dateEditText.getText().toString();

                CustomImageButton imageButton = new CustomImageButton(context);
                imageButton.setLayoutParams(layoutParams);
                imageButton.setContentDescription(getResources().getString(R.string.dateDuJour));
                imageButton.setMaxWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
                imageButton.setMaxHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
                imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar_check_light));
                imageButton.setBackgroundColor(Color.TRANSPARENT);
                // addView with explicit sizes gives the button fresh default params of 48dp by
                // 48dp. These replace the weighted params set above, so the button stays a fixed
                // square next to the date field.
                layout.addView(imageButton, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

                // A click on this button sets today's date at midnight and rebuilds the form so
                // the date field shows it.
                DateDuJourClickListener dateDuJourClickListener = new DateDuJourClickListener();
                dateDuJourClickListener.setValeurCaracteristique(vc);
                imageButton.setOnClickListener(dateDuJourClickListener);

                imageButton.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });
                break;
            // Time values share the valeurDate field with dates; the listener stores the Calendar
            // chosen in the picker.
            case Heure:
                TimePicker timePicker = new TimePicker(context);

                timePicker.setLayoutParams(layoutParams);
                final TimeSetListener timeSetListener = new TimeSetListener();
                timePicker.setOnTimeSetListener(timeSetListener);
                timeSetListener.setValeurCaracteristique(vc);
                timePicker.setTime(vc.valeurDate);

                timePicker.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });

                layout.addView(timePicker);

                // Only a set time contributes to the filter, using Calendar's toString output.
                if (timePicker.getTime() != null) {
                    filter = filter + timePicker.getTime().toString();
                }
                break;
            // Attachment rows look up the saved value from the presenter by id to find its
            // pieceJointe. Unsaved values (id null) always get the add button.
            case PieceJointe:
                boolean hasPieceJointe = false;
                String fileName = "";
                if (vc.id != null) {
                    if (vc instanceof EquipementValeurCaracteristique) {
                        // getEquipementVCLoaded is used for equipment values and
                        // getElementVCLoaded for all other values.
                        EquipementValeurCaracteristique equipementValeurCaracteristique = getPresenter().getEquipementVCLoaded(vc.id);
                        if (equipementValeurCaracteristique.pieceJointe != null)
                            hasPieceJointe = true;
                        if (hasPieceJointe) {
                            fileName = equipementValeurCaracteristique.pieceJointe.libelle;
                        }
                    } else {
                        ElementValeurCaracteristique elementValeurCaracteristique = getPresenter().getElementVCLoaded(vc.id);
                        if (elementValeurCaracteristique.pieceJointe != null)
                            hasPieceJointe = true;
                        if (hasPieceJointe) {
                            fileName = elementValeurCaracteristique.pieceJointe.libelle;
                        }
                    }
                }

                // With an attachment, the row shows its libelle as a link that opens the file,
                // plus a button that reopens PieceJointeActivity. Without one, the row shows only
                // an add button.
                if (hasPieceJointe) {
                    hasPieceJointe = false;
                    if (vc instanceof EquipementValeurCaracteristique) {
                        EquipementValeurCaracteristique equipementValeurCaracteristique = getPresenter().getEquipementVCLoaded(vc.id);
                        if (equipementValeurCaracteristique.pieceJointe != null)
                            hasPieceJointe = true;
                        if (hasPieceJointe) {
                            fileName = equipementValeurCaracteristique.pieceJointe.libelle;
                        }
                    } else {
                        ElementValeurCaracteristique elementValeurCaracteristique = getPresenter().getElementVCLoaded(vc.id);
                        if (elementValeurCaracteristique.pieceJointe != null)
                            hasPieceJointe = true;
                        if (hasPieceJointe) {
                            fileName = elementValeurCaracteristique.pieceJointe.libelle;
                        }
                    }

                    if (hasPieceJointe) {
                        RelativeLayout relativeLayout = new RelativeLayout(context);
                        // This button uses the same AddPJClickListener as the add button; for a
                        // saved value, that listener passes the current attachment along.
                        ImageView imageView = new ImageButton(context);
                        imageView.setImageResource(R.drawable.ic_baseline_edit_bleu_24);
                        imageView.setBackgroundColor(Color.TRANSPARENT);

                        LinkTextView linkTextView = new LinkTextView(context);
                        linkTextView.setText(fileName);
                        // Icons are 40dp square. The text sits at the bottom with a 16px start
                        // margin, and the button is aligned right with 8px top and 48px right
                        // margins; these margins are raw pixels.
                        relativeLayout.addView(imageView, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
                        relativeLayout.addView(linkTextView);

                        filter = filter + linkTextView.getText();

                        RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) linkTextView.getLayoutParams();
                        textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        textViewLayoutParams.setMarginStart(16);
                        linkTextView.setLayoutParams(textViewLayoutParams);
                        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        imageViewLayoutParams.setMargins(0, 8, 48, 0);
                        imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageView.setLayoutParams(imageViewLayoutParams);
                        layout.addView(relativeLayout);

                        PJClickListener pjClickListener = new PJClickListener();
                        pjClickListener.setValeurCaracteristique(vc);
                        linkTextView.setOnClickListener(pjClickListener);
                        AddPJClickListener addPJClickListener = new AddPJClickListener();
                        addPJClickListener.setValeurCaracteristique(vc);
                        imageView.setOnClickListener(addPJClickListener);

                        // Here the parent is the RelativeLayout built above, so the LinearLayout
                        // branch is not taken and the view's own onTouchEvent result is returned.
                        linkTextView.setOnTouchListener((v, event) -> {
                            boolean retValue = ((LinkTextView) v).onTouchEvent(event);
                            // The user touched the view, so find the parent row layout
                            // and send it a touch so the row gets selected
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ViewParent parent = v.getParent();
                                if ((parent != null) && (parent instanceof LinearLayout)) {
                                    long downTime = SystemClock.uptimeMillis();
                                    long eventTime = SystemClock.uptimeMillis() + 100;
                                    int[] locationOnScreen = new int[2];

                                    LinearLayout listView = (LinearLayout) parent;
                                    listView.getLocationOnScreen(locationOnScreen);

                                    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                                    listView.dispatchTouchEvent(motionEvent);

                                    return true;
                                }
                            }
                            return retValue;
                        });

                        imageView.setOnTouchListener((v, event) -> {
                            boolean retValue = ((ImageButton) v).onTouchEvent(event);
                            // The user touched the view, so find the parent row layout
                            // and send it a touch so the row gets selected
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ViewParent parent = v.getParent();
                                if ((parent != null) && (parent instanceof LinearLayout)) {
                                    long downTime = SystemClock.uptimeMillis();
                                    long eventTime = SystemClock.uptimeMillis() + 100;
                                    int[] locationOnScreen = new int[2];

                                    LinearLayout listView = (LinearLayout) parent;
                                    listView.getLocationOnScreen(locationOnScreen);

                                    MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                                    listView.dispatchTouchEvent(motionEvent);

                                    return true;
                                }
                            }
                            return retValue;
                        });
                    }
                } else {
                    // Add button, 40dp square, aligned right with a 48px end margin.
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    ImageView imageView = new ImageButton(context);
                    imageView.setImageResource(R.drawable.ic_baseline_add_bleu_24);
                    imageView.setBackgroundColor(Color.TRANSPARENT);

                    relativeLayout.addView(imageView, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
                    RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    imageViewLayoutParams.setMarginEnd(48);
                    imageView.setLayoutParams(imageViewLayoutParams);
                    layout.addView(relativeLayout);

                    AddPJClickListener addPJClickListener = new AddPJClickListener();
                    addPJClickListener.setValeurCaracteristique(vc);
                    imageView.setOnClickListener(addPJClickListener);

                    imageView.setOnTouchListener((v, event) -> {
                        boolean retValue = v.onTouchEvent(event);
                        // The user touched the view, so find the parent row layout
                        // and send it a touch so the row gets selected
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ViewParent parent = v.getParent();
                            if ((parent != null) && (parent instanceof LinearLayout)) {
                                long downTime = SystemClock.uptimeMillis();
                                long eventTime = SystemClock.uptimeMillis() + 100;
                                int[] locationOnScreen = new int[2];

                                LinearLayout listView = (LinearLayout) parent;
                                listView.getLocationOnScreen(locationOnScreen);

                                MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                                listView.dispatchTouchEvent(motionEvent);

                                return true;
                            }
                        }
                        return retValue;
                    });
                }
                break;
            // Notes are displayed read-only like Texte, but with no click listener or watcher, so
            // they cannot be edited in this form.
            case Note:
                CustomTextView noteTextView = new CustomTextView(context);
                noteTextView.setLayoutParams(layoutParams);
                noteTextView.setInputType(InputType.TYPE_NULL);
                noteTextView.setSingleLine(false);
                noteTextView.setMaxLines(10);
                noteTextView.setMaxHeight(7 * listPreferredItemHeight);
                noteTextView.setText(vc.valeurTexte);
                noteTextView.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });
                layout.addView(noteTextView);
                filter = filter + noteTextView.getText();
                break;
            // Any other type falls back to a multi-line free text field with the same caps as
            // Texte; CustomTextWatcher writes the text into valeurTexte.
            default:
                CustomEditText customEditText = new CustomEditText(context);
                customEditText.setLayoutParams(layoutParams);
                customEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                customEditText.setText(vc.valeurTexte);
                customEditText.setSingleLine(false);
                customEditText.setMaxLines(10);
                customEditText.setMaxHeight(7 * listPreferredItemHeight);
                customTextWatcher = new CustomTextWatcher();
                customTextWatcher.update(customEditText, vc);
                customEditText.setOnTouchListener((v, event) -> {
                    boolean retValue = v.onTouchEvent(event);
                    // The user touched the view, so find the parent row layout
                    // and send it a touch so the row gets selected
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewParent parent = v.getParent();
                        if ((parent != null) && (parent instanceof LinearLayout)) {
                            long downTime = SystemClock.uptimeMillis();
                            long eventTime = SystemClock.uptimeMillis() + 100;
                            int[] locationOnScreen = new int[2];

                            LinearLayout listView = (LinearLayout) parent;
                            listView.getLocationOnScreen(locationOnScreen);

                            MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, locationOnScreen[0], locationOnScreen[1], 0);
                            listView.dispatchTouchEvent(motionEvent);

                            return true;
                        }
                    }
                    return retValue;
                });
                layout.addView(customEditText);
                filter = filter + customEditText.getText();
                break;
        }

        // Row touch clears the highlight of every LinearLayout child of the form, except solid
        // backgrounds equal to groupColor. It then highlights this row, marks it selected and
        // tells the presenter which value is current before refreshing the menu. A child whose
        // background is not a solid color is reset to transparent.
        layout.setOnTouchListener((v, event) -> {
            int count = linearLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = linearLayout.getChildAt(i);
                if (view instanceof LinearLayout) {
                    LinearLayout linearLayout1 = (LinearLayout) view;
                    Drawable background = linearLayout1.getBackground();
                    if (background instanceof ColorDrawable) {
                        int backgoundColor = ((ColorDrawable) background).getColor();
                        // When groupColor is null, every solid background is cleared.
                        if (groupColor == null || backgoundColor != groupColor) {
                            linearLayout1.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        linearLayout1.setBackgroundColor(Color.TRANSPARENT);
                    }
                    linearLayout1.setSelected(false);
                }
            }

            // Light blue rgb(200, 225, 255) marks the current row. The tag set at the top of
            // addView becomes presenter.selectedValeurCaracteristique.
            layout.setBackgroundColor(Color.rgb(200, 225, 255));
            layout.setSelected(true);

            PatrimoineCaracteristiquesPresenter presenter = getPresenter();
            presenter.selectedValeurCaracteristique = (ValeurCaracteristique) layout.getTag();
            presenter.RefreshMenu();

            return true;
        });

        // Case-insensitive substring test on the row's collected text; an empty or null query
        // shows every row. The query "ABC" matches the text "Nom : xabcx".
        if (!TextUtils.isEmpty(query) && !filter.toLowerCase().contains(query.toLowerCase())) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops ElementDeclaratif values from the editable form, in addition to whatever the base
     * filter excludes.
     */
    @Override
    protected boolean addViewFilter(TypeValeurCaracteristique typeValeurCt) {
        return super.addViewFilter(typeValeurCt) && (typeValeurCt != TypeValeurCaracteristique.ElementDeclaratif);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 5 is the request code AddPJClickListener uses. The "ID_C" extra is matched against
        // caracteristiqueId, the same key that listener sends.
        if (requestCode == 5) {
            if (data != null) {
                PieceJointe pieceJointe = (PieceJointe) data.getExtras().get("Entity");
                long id = (long) data.getExtras().get("ID_C");
                // Each value with that caracteristiqueId receives the attachment. The attachment
                // is saved first to obtain its id, then linked to the value; the value is saved
                // through the presenter and the form is reloaded.
                for (ValeurCaracteristique vc :
                        valeursCt) {
                    if (id == vc.caracteristiqueId) {
                        PiecesJointesRepository pjRepository = new PiecesJointesRepository(getContext());
                        Long pjId = null;
                        // Any save failure is shown to the user and leaves pjId null, so the value
                        // is neither linked nor saved.
                        try {
                            pjId = pjRepository.save(pieceJointe);
                            pieceJointe.id = pjId;
                        } catch (IllegalAccessException e) {
                            showError(e);
                        } catch (InvocationTargetException e) {
                            showError(e);
                        } catch (NoSuchMethodException e) {
                            showError(e);
                        } catch (IOException e) {
                            showError(e);
                        } catch (Exception e) {
                            showError(e);
                        }

                        if (pjId != null) {
                            if (vc instanceof ElementValeurCaracteristique) {
                                ElementValeurCaracteristique elementValeurCaracteristique = (ElementValeurCaracteristique) vc;
                                // Assigns the attachment object and copies its new id into
                                // pieceJointeId in a single expression.
                                elementValeurCaracteristique.pieceJointeId = (elementValeurCaracteristique.pieceJointe = pieceJointe).id;
                            } else if (vc instanceof EquipementValeurCaracteristique) {
                                EquipementValeurCaracteristique equipementValeurCaracteristique = (EquipementValeurCaracteristique) vc;
                                equipementValeurCaracteristique.pieceJointeId = (equipementValeurCaracteristique.pieceJointe = pieceJointe).id;
                            }

                            // Saving the value, then reloading data, then rebuilding, in that
                            // order, makes the new attachment appear as a link on the next build.
                            getPresenter().saveValeurCaracteristique(vc);
                            refreshData();
                            refreshView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when fine location is already granted. When Android says a rationale should be
     * shown, the request waits until the user presses OK in an explanation dialog; otherwise it is
     * made directly with code 99.
     */
    private void checkLocationPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(context)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * Copies an EditText's text into valeurTexte on every change. Subclasses reuse update() and
     * the getters, and override onTextChanged to store other fields.
     */
    private class CustomTextWatcher implements TextWatcher {
        private EditText editText;
        private ValeurCaracteristique valeurCaracteristique;

        /**
         * Call once per widget: it clears any previous error, binds the value and registers this
         * watcher. A second call on the same field would register the watcher twice.
         */
        public void update(EditText editText, ValeurCaracteristique vc) {
            this.editText = editText;
            ViewHelper.setError(editText, null);
            this.valeurCaracteristique = vc;
            this.editText.addTextChangedListener(this);
        }

        protected ValeurCaracteristique getValeurCaracteristique() {
            return valeurCaracteristique;
        }

        protected EditText getEditText() {
            return editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is stored as an empty string, never as null.
            getValeurCaracteristique().valeurTexte = s.length() > 0 ? s.toString() : "";
        }

        @Override
        public void afterTextChanged(Editable s) {
            // do nothing
        }
    }

    /**
     * Same behaviour as CustomTextWatcher for a plain TextView, used by the read-only Texte view
     * so that valeurTexte follows any change of its text.
     */
    private class CustomTextViewWatcher implements TextWatcher {
        private TextView editText;
        private ValeurCaracteristique valeurCaracteristique;

        public void update(TextView editText, ValeurCaracteristique vc) {
            this.editText = editText;
            ViewHelper.setError(editText, null);
            this.valeurCaracteristique = vc;
            this.editText.addTextChangedListener(this);
        }

        protected ValeurCaracteristique getValeurCaracteristique() {
            return valeurCaracteristique;
        }

        protected TextView getEditText() {
            return editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            getValeurCaracteristique().valeurTexte = s.length() > 0 ? s.toString() : "";
        }

        @Override
        public void afterTextChanged(Editable s) {
            // do nothing
        }
    }

    /**
     * Parses the typed number into valeurNumerique without touching valeurTexte. Empty text clears
     * the number; text that cannot be parsed sets an error on the field and keeps the previous
     * number.
     */
    private class NumericTextWatcher extends CustomTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            EditText editText = getEditText();
            if (valeurCaracteristique != null && editText != null) {
                if (s == null || s.length() == 0) {
                    valeurCaracteristique.valeurNumerique = null;
                } else {
                    // Normalises locale text before parsing: the grouping separator is removed, a
                    // comma becomes a dot, and the currency symbol is stripped. In an English
                    // locale, "$1,234.50" becomes "1234.50"; in a French locale, "1 234,5" becomes
                    // "1234.5".
                    String numeric = s.toString();
                    // remove the locale grouping separator
                    numeric = numeric.replace(String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getGroupingSeparator()), "");
                    // convert locale decimal separator to international format
                    numeric = numeric.replace(',', '.');
                    numeric = numeric.replace(Currency.getInstance(Locale.getDefault()).getSymbol(), "").trim();
                    try {
                        DecimalFormatSymbols sym = new DecimalFormatSymbols();
                        sym.setDecimalSeparator('.');
                        // The pattern uses '.' as its decimal separator and parsing returns a
                        // BigDecimal, so no double rounding happens.
                        DecimalFormat decimalFormat = new DecimalFormat("0.000000", sym);
                        decimalFormat.setParseBigDecimal(true);
                        valeurCaracteristique.valeurNumerique = (BigDecimal) decimalFormat.parse(numeric);
                    } catch (Exception e) {
                        ViewHelper.setError(editText, getActivity().getString(R.string.valeurIncorrecte));
                    }
                }
            }
        }
    }

    /**
     * Runs alongside NumericTextWatcher on latitude and longitude fields. It first stores the raw
     * text in valeurTexte, then stores the parsed double as valeurNumerique and copies it into the
     * matching coordinate of the current equipment, saving it on each change.
     */
    private class NumericLocationTextWatcher extends CustomTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            EditText editText = getEditText();
            double numeric = 0;
            try {
                // Text that Double.parseDouble rejects, such as "45,2" with a comma, ends in the
                // empty catch, leaving the value and the equipment untouched.
                numeric = Double.parseDouble(s.toString());
                // The equipment is looked up by the current patrimoine id. When the presenter
                // returns null, only the value is updated.
                Equipement equipement = getPresenter().getEquipement(getPresenter().getPatrimoine().id);
                if (valeurCaracteristique != null && editText != null) {
                    if (s.length() == 0) {
                        valeurCaracteristique.valeurNumerique = null;
                    } else {
                        final Long modeleCaracteristiqueId = valeurCaracteristique.caracteristique.modeleCaracteristiqueId;
                        if (modeleCaracteristiqueId != null) {
                            if (ModeleCaracteristiqueId.Latitude.getValue() == modeleCaracteristiqueId) {
                                valeurCaracteristique.valeurNumerique = BigDecimal.valueOf(numeric);
                                if(equipement != null){
                                    equipement.latitude = numeric;
                                    getPresenter().saveEquipementLocation(equipement);
                                }
                            }
                            else if (ModeleCaracteristiqueId.Longitude.getValue() == modeleCaracteristiqueId) {
                                valeurCaracteristique.valeurNumerique = BigDecimal.valueOf(numeric);
                                if(equipement != null){
                                    equipement.longitude = numeric;
                                    getPresenter().saveEquipementLocation(equipement);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Base for widget listeners that need the ValeurCaracteristique of their row; each listener
     * instance serves one widget of one row.
     */
    private abstract class Listener {
        private ValeurCaracteristique valeurCaracteristique;

        protected ValeurCaracteristique getValeurCaracteristique() {
            return valeurCaracteristique;
        }

        public void setValeurCaracteristique(ValeurCaracteristique valeurCaracteristique) {
            this.valeurCaracteristique = valeurCaracteristique;
        }
    }

    private class CheckedChangeListener extends Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            if (valeurCaracteristique != null) {
                // Stores 1.0 when checked and 0.0 when unchecked, matching the intValue() == 1
                // test used when the box is built.
                valeurCaracteristique.valeurNumerique = BigDecimal.valueOf((isChecked ? 1.0 : 0.0));
            }
        }
    }

    /**
     * Keeps valeurDate in step with the date field. Empty text clears it; text that
     * fromShortString cannot parse sets an error and keeps the previous date.
     */
    private class DateTextWatcher extends CustomTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            EditText editText = getEditText();
            if (valeurCaracteristique != null && editText != null) {
                if (s == null || s.length() == 0) {
                    valeurCaracteristique.valeurDate = null;
                } else {
                    try {
                        valeurCaracteristique.valeurDate = DateFormat.fromShortString(s.toString());
                    } catch (Exception e) {
                        ViewHelper.setError(getEditText(), getActivity().getString(R.string.valeurIncorrecte));
                    }
                }
            }
        }
    }

    /**
     * Debounced: a click less than 1000 ms after the last accepted one is ignored. Clicks at 5000
     * and 5600 ms run once, and a third click at 6100 ms runs again, because only accepted clicks
     * update mLastClickTime.
     */
    private class DateDuJourClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;
        long id;

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            final ValeurCaracteristique vc = getValeurCaracteristique();
            // Unsaved values (id null) are marked Added; saved ones keep their current
            // entityState.
            if (vc.id == null) {
                vc.entityState = EntityState.Added;
            }
            // Today's date with hour, minute, second and millisecond cleared, in the default time
            // zone.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            vc.valeurDate = calendar;
            // The rebuild shows the new date, and a bold italic label when entityState is no
            // longer Unchanged.
            refreshView();
        }
    }

    /**
     * Stores the Calendar from the picker as valeurDate, without rebuilding the form.
     */
    private class TimeSetListener extends Listener implements TimePicker.OnTimeSetListener {
        @Override
        public void onTimeSet(Calendar calendar) {
            final ValeurCaracteristique vc = getValeurCaracteristique();
            if (vc != null) {
                vc.valeurDate = calendar;
            }
        }
    }

    /**
     * Position 0 means no choice (null); any other position stores the adapter row id as
     * caracteristiqueListeId.
     */
    private class SpinnerItemSelectedListener extends Listener implements android.widget.AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            if (valeurCaracteristique != null) {
                Long caracteristiqueListeId;
                if (position == 0) {
                    caracteristiqueListeId = null;
                } else {
                    caracteristiqueListeId = id;
                }

                // The form is rebuilt only on a real change, because each rebuild creates spinners
                // whose initial selection fires this listener again. The rebuild also re-queries
                // linked lists whose parent is this characteristic. Example: with 7 stored,
                // picking id 9 stores 9 and rebuilds; with null stored, position 0 changes
                // nothing.
                if (((valeurCaracteristique.caracteristiqueListeId == null && caracteristiqueListeId != null)) || (valeurCaracteristique.caracteristiqueListeId != null && !valeurCaracteristique.caracteristiqueListeId.equals(caracteristiqueListeId))) {
                    valeurCaracteristique.caracteristiqueListeId = caracteristiqueListeId;
                    refreshView();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Clears a stored choice when the spinner reports nothing selected, rebuilding only if
            // a choice was set.
            final ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            if (valeurCaracteristique != null && valeurCaracteristique.caracteristiqueListeId != null) {
                valeurCaracteristique.caracteristiqueListeId = null;
                refreshView();
            }
        }
    }

    /**
     * Reconciles the value's child list with the ids checked in the multi-spinner, recording the
     * changes as entity states rather than replacing the list.
     */
    private class MultiSpinnerItemCheckedListener extends Listener implements android.widget.AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            if (valeurCaracteristique != null) {
                MultiSpinner multiSpinner = (MultiSpinner) adapterView;
                ArrayList<Long> choixList = multiSpinner.getSelected();

                if (valeurCaracteristique instanceof EquipementValeurCaracteristique) {
                    EquipementValeurCaracteristique evc = (EquipementValeurCaracteristique) valeurCaracteristique;
                    if (evc.equipementValeurCaractListes != null) {
                        // First pass: it iterates over a copy because entries may be removed. An
                        // unchecked entry still marked Added was never saved and is dropped; any
                        // other unchecked entry is marked Deleted, and an Unchanged parent becomes
                        // Modified.
                        for (EquipementValeurCaractListe vcl : new ArrayList<EquipementValeurCaractListe>(evc.equipementValeurCaractListes)) {
                            if (choixList.size() == 0 || !choixList.contains(vcl.caracteristiqueListeId)) {
                                if (vcl.entityState == EntityState.Added) {
                                    evc.equipementValeurCaractListes.remove(vcl);
                                } else {
                                    vcl.entityState = EntityState.Deleted;
                                    if (valeurCaracteristique.entityState == EntityState.Unchanged) {
                                        valeurCaracteristique.entityState = EntityState.Modified;
                                    }
                                }
                            }
                        }
                    }

                    // Second pass: a checked id that already exists is kept, and a Deleted entry
                    // for it is revived as Unchanged; a missing id is appended as Added. Example:
                    // entries 3 (Unchanged) and 5 (Added) with [3, 8] checked leave 3, drop 5, add
                    // 8, and turn an Unchanged parent into Modified.
                    for (Long caracteristiqueListeId : choixList) {
                        boolean exist = false;
                        if (evc.equipementValeurCaractListes != null) {
                            for (EquipementValeurCaractListe vcl : evc.equipementValeurCaractListes) {
                                if (vcl.caracteristiqueListeId.equals(caracteristiqueListeId)) {
                                    if (vcl.entityState == EntityState.Deleted) {
                                        vcl.entityState = EntityState.Unchanged; // if deleted and selected again, the value is Unchanged
                                    }
                                    exist = true;
                                    break;
                                }
                            }
                        } else {
                            // A null child list is created at the first checked id, before the new
                            // entry is appended.
                            evc.equipementValeurCaractListes = new ArrayList<>();
                        }
                        if (!exist) {
                            EquipementValeurCaractListe vcl = new EquipementValeurCaractListe();
                            // An unsaved parent becomes Added, and the Unchanged test below then
                            // leaves that state as it is.
                            if (valeurCaracteristique.id == null) {
                                valeurCaracteristique.entityState = EntityState.Added;
                            }
                            vcl.caracteristiqueListeId = caracteristiqueListeId;
                            vcl.entityState = EntityState.Added;
                            evc.equipementValeurCaractListes.add(vcl);
                            if (valeurCaracteristique.entityState == EntityState.Unchanged) {
                                valeurCaracteristique.entityState = EntityState.Modified;
                            }
                        }
                    }
                }
                // Same two-pass reconciliation for element values, over elementValeurCaractListes.
                if (valeurCaracteristique instanceof ElementValeurCaracteristique) {
                    ElementValeurCaracteristique evc = (ElementValeurCaracteristique) valeurCaracteristique;
                    if (evc.elementValeurCaractListes != null) {
                        for (ElementValeurCaractListe vcl : new ArrayList<ElementValeurCaractListe>(evc.elementValeurCaractListes)) {
                            if (choixList.size() == 0 || !choixList.contains(vcl.caracteristiqueListeId)) {
                                if (vcl.entityState == EntityState.Added) {
                                    evc.elementValeurCaractListes.remove(vcl);
                                } else {
                                    vcl.entityState = EntityState.Deleted;
                                    if (valeurCaracteristique.entityState == EntityState.Unchanged) {
                                        valeurCaracteristique.entityState = EntityState.Modified;
                                    }
                                }
                            }
                        }
                    }

                    for (Long caracteristiqueListeId : choixList) {
                        boolean exist = false;
                        if (evc.elementValeurCaractListes != null) {
                            for (ElementValeurCaractListe vcl : evc.elementValeurCaractListes) {
                                if (vcl.caracteristiqueListeId.equals(caracteristiqueListeId)) {
                                    if (vcl.entityState == EntityState.Deleted) {
                                        vcl.entityState = EntityState.Unchanged; // if deleted and selected again, the value is Unchanged
                                    }
                                    exist = true;
                                    break;
                                }
                            }
                        } else {
                            evc.elementValeurCaractListes = new ArrayList<>();
                        }
                        if (!exist) {
                            ElementValeurCaractListe vcl = new ElementValeurCaractListe();
                            if (valeurCaracteristique.id == null) {
                                valeurCaracteristique.entityState = EntityState.Added;
                            }
                            vcl.caracteristiqueListeId = caracteristiqueListeId;
                            vcl.entityState = EntityState.Added;
                            evc.elementValeurCaractListes.add(vcl);
                            if (valeurCaracteristique.entityState == EntityState.Unchanged) {
                                valeurCaracteristique.entityState = EntityState.Modified;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            // Clears the single-choice field caracteristiqueListeId, not the child list, and
            // rebuilds only when that field was set.
            if (valeurCaracteristique != null && valeurCaracteristique.caracteristiqueListeId != null) {
                valeurCaracteristique.caracteristiqueListeId = null;
                refreshView();
            }
        }
    }

    /**
     * Opens the attachment of a saved value. A value with pending changes (Added or Modified)
     * opens the local file through the presenter; any other value not marked Deleted downloads the
     * file from the server into repertoire.
     */
    private class PJClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            final Context context = getContext();

            List<String> permissionsList = new ArrayList<>();
            // Below Android 11 (API 30), with storage mounted, write access to external storage is
            // requested first. The click then ends, so the user must tap again once the permission
            // is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
            if (permissionsList.size() > 0) {
                ActivityCompat.requestPermissions(getActivity(),
                        permissionsList.toArray(new String[permissionsList.size()]),
                        RequestCodes.REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            // Permission granted
            if (getPresenter().checkAndSaveData()) {
                // Reached only when checkAndSaveData returns true; on false the click does
                // nothing.
                ValeurCaracteristique vc = getValeurCaracteristique();

                // Only saved values (id set) can open an attachment, and Deleted values are
                // ignored.
                if (vc != null && vc.id != null) {
                    if (vc.entityState == EntityState.Added || vc.entityState == EntityState.Modified) {
                        if (vc instanceof EquipementValeurCaracteristique) {
                            EquipementValeurCaracteristique equipementValeurCaracteristique = getPresenter().getEquipementVCLoaded(vc.id);
                            getPresenter().onFileLocalLoaded(equipementValeurCaracteristique.pieceJointe);
                        } else {
                            ElementValeurCaracteristique elementValeurCaracteristique = getPresenter().getElementVCLoaded(vc.id);
                            getPresenter().onFileLocalLoaded(elementValeurCaracteristique.pieceJointe);
                        }
                    }
                    else if (vc.entityState != EntityState.Deleted) {
                        // The server path is built from the value type and id; for example,
                        // element value 42 gives "ElementValeursCaracteristiques/GetFile?id=42".
                        String remotePath = "";
                        if (vc instanceof EquipementValeurCaracteristique) {
                            remotePath = "EquipementValeursCaracteristiques/GetFile?id=";
                        } else {
                            remotePath = "ElementValeursCaracteristiques/GetFile?id=";
                        }
                        remotePath += vc.id.toString();
                        try {
                            // Creates the download folder if needed. mkdir creates only the last
                            // level, so the public Downloads folder must already exist.
                            if (!repertoire.exists()) {
                                repertoire.mkdir();
                            }
                            // Runs the download in the background into repertoire's absolute path,
                            // with the presenter passed to the task.
                            new DownloadAsyncTask(context,
                                    getPresenter(), null, remotePath,
                                    repertoire.getAbsolutePath()).execute();
                        } catch (Exception exception) {
                            exception.getMessage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Folder PiecesJointesAtalMobile under the public Downloads directory, resolved once when the
     * fragment is constructed.
     */
    private final File repertoire = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PiecesJointesAtalMobile");

    /**
     * Opens PieceJointeActivity for result 5, passing the characteristic id under "ID_C". For a
     * saved value that already has an attachment, it also passes that attachment under the
     * presenter's extra name; onActivityResult then links the attachment that comes back.
     */
    private class AddPJClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // The form data must be saved successfully first; otherwise the activity is not
            // opened.
            if (getPresenter().checkAndSaveData()) {
                final ValeurCaracteristique vc = getValeurCaracteristique();

                Intent intent = new Intent(getContext(), PieceJointeActivity.class);
                // "ID_C" is the key onActivityResult matches against caracteristiqueId.
                intent.putExtra("ID_C", vc.caracteristiqueId);
                if (vc.id != null) {
                    if (vc instanceof EquipementValeurCaracteristique) {
                        EquipementValeurCaracteristique equipementValeurCaracteristique = getPresenter().getEquipementVCLoaded(vc.id);
                        if (equipementValeurCaracteristique != null && equipementValeurCaracteristique.pieceJointe != null)
                            intent.putExtra(getPresenter().getExtraDataName(), equipementValeurCaracteristique.pieceJointe);
                    } else {
                        ElementValeurCaracteristique elementValeurCaracteristique = getPresenter().getElementVCLoaded(vc.id);
                        if (elementValeurCaracteristique != null && elementValeurCaracteristique.pieceJointe != null)
                            intent.putExtra(getPresenter().getExtraDataName(), elementValeurCaracteristique.pieceJointe);
                    }
                }

                // Started through the view helper with request code 5, the code onActivityResult
                // handles.
                getViewHelper().startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * Opens a dialog to edit a Texte value. OK writes the text into valeurTexte and rebuilds the
     * form so the read-only view shows it.
     */
    private class TextClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            android.app.AlertDialog.Builder builder = createBuilderEditTexte(getValeurCaracteristique());
            try {
                builder.show();
            } catch (Exception e) {
            }
        }

        private android.app.AlertDialog.Builder createBuilderEditTexte(final ValeurCaracteristique vc) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.dialog_edit_observations, null);
            builder.setView(view);

            final EditText editText = view.findViewById(R.id.dialog_edit_text);

            // The shared dialog layout also holds replicate and delete options for children and
            // parents. They are all hidden, together with the separator, leaving only the text
            // field.
            final View replicateChildrenBox = view.findViewById(R.id.dialog_repliquer_enfants_box);
            replicateChildrenBox.setVisibility(View.GONE);

            final View deleteChildrenBox = view.findViewById(R.id.dialog_effacer_enfants_box);
            deleteChildrenBox.setVisibility(View.GONE);

            final View replicateParentBox = view.findViewById(R.id.dialog_repliquer_parents_box);
            replicateParentBox.setVisibility(View.GONE);

            final View deleteParentBox = view.findViewById(R.id.dialog_effacer_parents_box);
            deleteParentBox.setVisibility(View.GONE);

            final View separator = view.findViewById(R.id.separator);
            separator.setVisibility(View.GONE);

            editText.setText(vc.valeurTexte);

            // Set up the buttons
            builder.setCancelable(false);
            // The dialog is not cancellable, so only OK or cancel close it. OK reads the value
            // through the listener, the same object passed in as vc, stores the text, then
            // rebuilds so the new text is displayed.
            builder.setPositiveButton(getContext().getString(R.string.ok), (dialog, which) -> {
                final ValeurCaracteristique vc1 = getValeurCaracteristique();
                vc1.valeurTexte = editText.getText().toString();
                dialog.dismiss();
                refreshView();
            });
            builder.setNegativeButton(getContext().getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
            return builder;
        }
    }

    /**
     * Shows the history of a value in a dialog. The adapter is chosen by value subclass and filled
     * with refresh(); it is shown in a RecyclerView only when it has items, otherwise a message
     * replaces the list.
     */
    private class ReleveClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;

        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            final Context context = getContext();
            final ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();
            CaracteristiquesReleveRecyclerViewAdapter caracteristiquesReleveRecyclerViewAdapter = null;

            if (valeurCaracteristique instanceof ElementValeurCaracteristique) {
                caracteristiquesReleveRecyclerViewAdapter = new ElementValeurCaracteristiqueReleveRecyclerViewAdapter(context, valeurCaracteristique.id, valeurCaracteristique.caracteristique.typeValeurCaracteristique);
            } else {
                caracteristiquesReleveRecyclerViewAdapter = new EquipementValeurCaracteristiqueReleveRecyclerViewAdapter(context, valeurCaracteristique.id, valeurCaracteristique.caracteristique.typeValeurCaracteristique);
            }
            RecyclerView view = new RecyclerView(context);
            view.setLayoutManager(new LinearLayoutManager(context));

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

            // refresh() runs before getItemCount(), so the count reflects the loaded history.
            caracteristiquesReleveRecyclerViewAdapter.refresh();
            if(caracteristiquesReleveRecyclerViewAdapter.getItemCount() > 0){
                view.setAdapter(caracteristiquesReleveRecyclerViewAdapter);
                builder.setView(view);
            }
            else{
                builder.setMessage(R.string.ilnyaaucunhistoriquepourcettecaracteristique);
            }

            // Set up the buttons
            builder.setCancelable(true);

            builder.setNegativeButton(
                    context.getString(R.string.ok),
                    (dialog, which) -> dialog.dismiss());

            try {
                builder.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * For a saved value, opens NewBonDeTravauxActivity with a one-item list holding that value,
     * plus a flag telling whether it is an equipment value.
     */
    private class BTClickListener extends Listener implements View.OnClickListener {
        long mLastClickTime = 0;

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            final Context context = getContext();
            final ValeurCaracteristique valeurCaracteristique = getValeurCaracteristique();

            if (valeurCaracteristique != null && valeurCaracteristique.id != null) {
                ArrayList<ValeurCaracteristique> valeursCaracteristiqueAUtiliser = new ArrayList<ValeurCaracteristique>();
                valeursCaracteristiqueAUtiliser.add(valeurCaracteristique);
                Intent intent = new Intent(context, NewBonDeTravauxActivity.class);
                intent.putExtra("VALEURS_CARACTERISTIQUE", valeursCaracteristiqueAUtiliser);
                intent.putExtra("ISEQUIPEMENT", valeurCaracteristique instanceof EquipementValeurCaracteristique);
                startActivity(intent);
            }
        }
    }

    /**
     * Fills the latitude and longitude values from a single high-accuracy location fix, showing a
     * progress dialog until the first result arrives.
     */
    private class LocationClickListener implements View.OnClickListener {

        long mLastClickTime = 0;

        @Override
        public void onClick(View view) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            //show dialog box with progress wheel
            final Context context = view.getContext();
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.rechercheDeLaPositionGPS));

            final LocationCallback locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A result may carry several fixes, and the last one is the newest. Dismissing
                    // the dialog here also stops the updates through the dismiss listener, so only
                    // the first result is used.
                    List<Location> locationList = locationResult.getLocations();
                    if (locationList.size() > 0) {
                        //The last location in the list is the newest
                        Location location = locationList.get(locationList.size() - 1);
                        progressDialog.dismiss();
                        // Every value modelled as latitude or longitude is written directly, not
                        // through the text watchers, so the equipment location is saved explicitly
                        // below. The rebuild then shows the new numbers.
                        for (ValeurCaracteristique vc : getValeursCt()) {
                            final Long modeleCaracteristiqueId = vc.caracteristique.modeleCaracteristiqueId;
                            if (modeleCaracteristiqueId != null) {
                                if (ModeleCaracteristiqueId.Latitude.getValue() == modeleCaracteristiqueId) {
                                    vc.valeurNumerique = BigDecimal.valueOf(location.getLatitude());
                                } else if (ModeleCaracteristiqueId.Longitude.getValue() == modeleCaracteristiqueId) {
                                    vc.valeurNumerique = BigDecimal.valueOf(location.getLongitude());
                                }
                            }
                        }

                        Equipement equipement = getPresenter().getEquipement(getPresenter().getPatrimoine().id);
                        if(equipement != null) {
                            equipement.latitude = location.getLatitude();
                            equipement.longitude = location.getLongitude();
                            getPresenter().saveEquipementLocation(equipement);
                        }

                        refreshView();
                    }
                }
            };

            final FusedLocationProviderClient fusedLocationProviderClient;
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

            // create location request:
            LocationRequest locationRequest = new LocationRequest();
            // Requests updates every 30 s at high accuracy; only the first delivered fix matters,
            // because the callback dismisses the dialog.
            locationRequest.setInterval(30000L);
            locationRequest.setFastestInterval(30000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Any dismissal, whether by the callback, by the permission branch or by the user,
            // removes the location updates.
            progressDialog.setOnDismissListener(dialog -> {
                if (fusedLocationProviderClient != null) {
                    fusedLocationProviderClient.removeLocationUpdates(locationCallback);
                }
            });

            progressDialog.show();

            // Check if location request is allowed to track location updates
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android 6, fine location must be granted at runtime. Without it, the dialog
                // is closed and the permission is requested, so the user taps again afterwards.
                // Updates are delivered on the calling thread's Looper, which is the main thread
                // for a click.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                } else {
                    progressDialog.dismiss();
                    checkLocationPermission(context);
                }
            } else {
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            }
        }
    }
}

/*
 * Presents a hierarchical list of assets (patrimoines) and acts on the asset currently shown. The
 * parent id, search text, filter flag and location decide which cursor getListCursor returns. The
 * field patrimoine is set by setIdentifier or getPatrimoineByNumeroPatrimoine1, and the menu
 * actions, canEdit and the menu preparation all read it, so one of those setters must run first.
 * The menu actions create a child element from declarative elements, delete, open edit screens,
 * edit observations and copy them up or down the hierarchy, or open a map. A saved filter is
 * reloaded when the filter screen returns, and the refreshFilter flag lasts until onPause.
 */
package weltafen.atal.presenters.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IListDataFilter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IClickCursor;
import weltafen.atal.data.filtres.database.DatabaseFiltre;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.TypeFiltreComplet;
import weltafen.atal.data.models.Action;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.EntityState;
import weltafen.atal.data.models.Equipement;
import weltafen.atal.data.models.Fonction;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.PatrimoineElementDeclaratif;
import weltafen.atal.data.models.TypeAction;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.models.TypeScanPatrimoineRFID;
import weltafen.atal.data.repositories.ActionsRepository;
import weltafen.atal.data.repositories.ElementValeursCaracteristiquesRepository;
import weltafen.atal.data.repositories.ElementsDeclaratifsRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.PatrimoineElementDeclaratifRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.tables.ElementsDeclaratifsTable;
import weltafen.atal.presenters.Presenter;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.ElementDeclaratifCursorAdapter;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PatrimoineListPresenter extends Presenter {

    /**
     * Current asset, read through getPatrimoine; getPatrimoineByNumeroPatrimoine1 resets it to
     * null before looking up a code.
     */
    Patrimoine patrimoine;

    /**
     * Parent whose children are listed; getIdentifier and getParentId both return this same field.
     */
    private Long parentId = null;
    private String searchText = null;
    /**
     * Tri-state flag that starts null and is set by setFilter or setIsFilterFromIntent.
     */
    private Boolean isFilter = null;
    /**
     * When non-null, it takes priority over every other criterion in getListCursor.
     */
    private Location location = null;

    /**
     * Set to true after a successful return from the filter screen and cleared by onPause; callers
     * poll it through isRefreshFilter.
     */
    private boolean refreshFilter = false;

    /**
     * Saved filter of type Patrimoines, loaded in the constructor and again after the filter
     * screen returns; appliquerDernierFiltreUtilise reads the size of its map.
     */
    private FiltreComplet filtreComplet = null;

    /**
     * Instance initializers run after super(activity) returns, so getContext() here is called once
     * Presenter has been built with the activity.
     */
    private final PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
    private final DatabaseFiltre dbFiltre = DatabaseFiltre.getInstance(getContext());

    public PatrimoineListPresenter(IActivity activity) {
        super(activity);
        // Runs after the field initializers, so dbFiltre is already assigned when the filter is
        // loaded.
        loadFiltreComplet();
    }

    /**
     * Returns null when no criterion is set. For example, with location null, searchText "",
     * parentId 0 and isFilter false, no query runs. A location queries equipment near that point;
     * otherwise assets are queried by text, parent and filter.
     */
    public Cursor getListCursor() {
        Cursor cursor = null;

        if (location != null) {
            EquipementsRepository equipementsRepository = new EquipementsRepository(getContext());
            cursor = equipementsRepository.getEquipementsWithLocationAndHasChildren(location);

        } else if ((searchText != null && searchText.length() > 0) || (parentId != null && parentId != 0) || isFilter) {
            cursor = new PatrimoinesRepository(getContext()).getCursorWithHasChildren(searchText, parentId, isFilter);
        }
        if (cursor != null) {
            // Positions a non-null cursor on its first row before handing it back.
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Lists the children of an explicit id, ignoring this presenter's search text and filter;
     * unlike the no-argument version, it leaves the cursor position untouched.
     */
    public Cursor getListCursor(long id) {
        return patrimoinesRepository.getCursorWithHasChildren(null, id, false);
    }

    public String getStringFilter() {
        return patrimoinesRepository.getStringFilter();
    }

    public Patrimoine getPatrimoineById(long id) {
        return patrimoinesRepository.load(id);
    }

    /**
     * A null or 0 value leaves the state unchanged and returns null; any other value becomes both
     * the parent id and the current asset.
     */
    public Patrimoine setIdentifier(Long value) {
        if (value != null && value != 0) {
            parentId = value;
            patrimoine = patrimoinesRepository.load(value, false);
            return patrimoine;
        }
        return null;
    }

    public void setSearchText(String value) {
        searchText = value;
    }

    public void setFilter(Boolean value) {
        isFilter = value;
    }

    public Long getIdentifier() {
        return parentId;
    }
    public String getSearchText() {
        return searchText;
    }
    public Boolean getIsFilter() {
        return isFilter;
    }

    public Long getParentId() {
        return parentId;
    }
    public void setParentId(Long parentId) { this.parentId = parentId; }

    public Location getLocation() {
        return location;
    }
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * An empty code clears the current asset and returns null without running a query.
     */
    public Patrimoine getPatrimoineByNumeroPatrimoine1(String value_) {
        patrimoine = null;

        if (value_.length() > 0) {
            patrimoine = patrimoinesRepository.loadByNumeroPatrimoine1(value_);
        }
        return patrimoine;

    }

    public Patrimoine getPatrimoine() {
        return patrimoine;
    }

    /**
     * Delete, Edit and Caract act on the given list item id; New, Obs and Locate act on the
     * current asset.
     */
    public void onOptionsItemSelected(MenuItem item, Long id) {
        switch (item.getItemId()) {
            case R.id.menuItemNew:
                Context context = getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder( context );

                ElementsDeclaratifsRepository elementsDeclaratifsRepository = new ElementsDeclaratifsRepository(context);

                Patrimoine parent = getPatrimoine();
                PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(context);

                // Climbs the parent chain until it reaches a Batiment, EspaceVert, Voirie or
                // Vehicule, because declarative elements are looked up by that root type. For
                // example, an element directly under a building takes one load. Each chain has to
                // end at one of these four types for the loop to stop.
                while (parent.typePatrimoine != TypePatrimoine.Batiment
                    && parent.typePatrimoine != TypePatrimoine.EspaceVert
                    && parent.typePatrimoine != TypePatrimoine.Voirie
                    && parent.typePatrimoine != TypePatrimoine.Vehicule) {

                    parent = patrimoinesRepository.load(parent.patrimoinePereId, false);
                }

                // Cursor ownership: when it has rows, it goes to the dialog's adapter, which
                // closes it on detach; otherwise it is closed right here.
                Cursor cursor = elementsDeclaratifsRepository.getElementsCursor(parent.typePatrimoine);

                if (cursor.moveToFirst()) {

                    View view = buildViewElementDialog(parent, cursor);
                    builder.setView( view );

                } else {
                    cursor.close();
                    builder.setMessage( context.getString(R.string.aucunElementDeclaratifNEstAssocieACeTypeDePatrimoine) );
                }

                builder.setCancelable( true );
                // The dialog only has a cancel button; a choice is made by clicking a row in the
                // list.
                builder.setNegativeButton(context.getString(R.string.annuler), (dialog, id1) -> dialog.dismiss());

                builder.show();
                break;
            case R.id.menuItemDelete:
                PatrimoinesRepository patRepo = new PatrimoinesRepository(getContext());
                Patrimoine pat = patRepo.load(id, false);
                // Deletion marks the asset Deleted and saves it through the repository; save
                // errors are shown to the user.
                pat.entityState = EntityState.Deleted;
                try {
                    patRepo.save(pat);
                } catch (Exception e) {
                    getActivityHelper().showError(e);
                }
                break;
            case R.id.menuItemEdit:
                getActivityHelper().startActivity(EditPatrimoineActivity.class, id);
                break;
            case R.id.menuItemCaract:
                getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, id);
                break;
            // Observations exist only for building, green space and road assets that have an
            // Equipement stored under the same id. Users with autorise get the editable dialog;
            // other users get a read-only view.
            case R.id.menuItemObs:
                pat = getPatrimoine();
                if (pat != null && (pat.typePatrimoine == TypePatrimoine.Batiment
                    || pat.typePatrimoine == TypePatrimoine.EspaceVert
                    || pat.typePatrimoine == TypePatrimoine.Voirie)) {

                    EquipementsRepository eqtRepo = new EquipementsRepository(getContext());
                    Equipement eqt = eqtRepo.load(pat.id);
                    if (eqt != null) {
                        if (pat.autorise) {
                            AlertDialog.Builder alertDialogBuilder = createBuilderEditObservations(eqt, pat, eqtRepo);
                            try {
                                alertDialogBuilder.show();
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                            TextView input = new TextView(getContext());
                            // Linkify.ALL turns web addresses, email addresses and phone numbers
                            // in the observations into tappable links.
                            input.setAutoLinkMask(Linkify.ALL);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                            lp.gravity = Gravity.CENTER;
                            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            input.setSingleLine(false);
                            input.setMinLines(15);
                            input.setMaxLines(30);
                            input.setLayoutParams(lp);
                            input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            input.setGravity(Gravity.CENTER);
                            input.setText(eqt.observations);
                            alert.setView(input);

                            alert.setCancelable(true);
                            alert.setPositiveButton(getContext().getString(R.string.ok), (dialog, whichButton) -> {
                                dialog.dismiss();
                            });

                            try {
                                alert.show();
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    }

                }
                break;
            // Only a green space with a non-empty numeroPatrimoine1 is located; the code is
            // appended to a map address and opened with ACTION_VIEW. When no app can handle the
            // intent, the exception is printed and nothing else happens.
            case R.id.menuItemLocate:
                try {
                    pat = getPatrimoine();
                    if (pat != null &&
                        patrimoine.typePatrimoine == TypePatrimoine.EspaceVert &&
                        (pat.numeroPatrimoine1 != null && pat.numeroPatrimoine1.length() > 0)) {
                        String url = "https://maps.example/ev/index.html?_r=Arbre&_f.N° code arbre="+pat.numeroPatrimoine1;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivityHelper().startActivity(i);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the dialog body: a searchable list of declarative elements for the root type.
     * Clicking a row creates a child Element under the current asset (entity), not under the root;
     * parent is used only for its type.
     */
    private View buildViewElementDialog(Patrimoine parent, Cursor cursor) {
        Context context = getContext();
        ElementsDeclaratifsRepository elementsDeclaratifsRepository = new ElementsDeclaratifsRepository(context);
        View view = ((Activity) getActivity()).getLayoutInflater().inflate(R.layout.dialog_new_element_declaratif, null);

        ListView listView = view.findViewById(R.id.list_view);
        EditText editText = view.findViewById(R.id.edit_text);

        ElementsDeclaratifsTable elementsDeclaratifTable = new ElementsDeclaratifsTable();
        Patrimoine entity = this.getPatrimoine();

        //region ClickListenerFactory
        IClickCursor clickFactory = (curs, position) -> new View.OnClickListener() {
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // mis en place d'un verrou
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Context context1 = getContext();
                try {
                    PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(context1);
                    // The object returned by load(null, false) is filled in as a new record and
                    // marked Added.
                    Patrimoine patrimoine = patrimoinesRepository.load(null, false);
                    patrimoine.entityState = EntityState.Added;
                    patrimoine.typePatrimoine = TypePatrimoine.Element;
                    // The cursor may have been moved by the adapter, so it is repositioned on the
                    // clicked row before Libelle and Id are read.
                    curs.moveToPosition(position);
                    ElementsDeclaratifsTable elementsDeclaratifTable = new ElementsDeclaratifsTable();
                    patrimoine.text = curs.getString(curs.getColumnIndexOrThrow("Libelle"));
                    patrimoine.libelle = patrimoine.text;
                    // Builds the full path from the parent's path: "Site/School" plus "Roof" gives
                    // "Site/School/Roof".
                    patrimoine.completeText = entity.completeText + "/" + patrimoine.text;
                    patrimoine.patrimoinePereId = entity.id;
                    // The asset is saved first because its new id is needed for the link row and
                    // for the screen opened afterwards.
                    long patrimoineId = patrimoinesRepository.save(patrimoine);

                    PatrimoineElementDeclaratifRepository patrimoineElementDeclaratifRepository =
                        new PatrimoineElementDeclaratifRepository(context1);

                    PatrimoineElementDeclaratif element = patrimoineElementDeclaratifRepository.load(null, false);
                    element.entityState = EntityState.Added;
                    element.patrimoineId = patrimoineId;
                    element.elementDeclaratifId = curs.getLong(curs.getColumnIndexOrThrow(elementsDeclaratifTable.Id));
                    // The link row is saved before the characteristic values are copied, since the
                    // copy works from this link element.
                    patrimoineElementDeclaratifRepository.save(element);

                    ElementValeursCaracteristiquesRepository valeursCaracteristiquesRepository =
                        new ElementValeursCaracteristiquesRepository(context1);

                    valeursCaracteristiquesRepository.copyValeursCaracteristiques(element);

                    // Opens the characteristics editor for the newly created asset; the dialog
                    // itself is not dismissed here.
                    getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, patrimoineId);

                } catch (Exception e) {
                    getActivityHelper().showError(e);
                }
            }
        };
        //endregion

        ElementDeclaratifCursorAdapter adapter = new ElementDeclaratifCursorAdapter(
            getContext(),
            R.layout.item,
            cursor,
            new String[]{"Libelle"},
            new int[]{R.id.title},
            ElementDeclaratifCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
            clickFactory
        );

        listView.setAdapter(adapter);

        // When the dialog view detaches, changeCursor(null) closes whichever cursor the adapter
        // holds, whether the initial one or the latest search result.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                adapter.changeCursor(null);
            }
        });

        // Each edit runs a new query filtered by the typed text; changeCursor closes the previous
        // cursor as it swaps in the new one.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Cursor cursor = elementsDeclaratifsRepository.getElementsCursor(parent.typePatrimoine, editable.toString());
                adapter.changeCursor(cursor);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return view;
    }

    /**
     * Builds the editable observations dialog. "Replicate to children" starts checked; "replicate
     * to parents" starts from a stored preference and is shown only when the asset has a parent.
     * Each overwrite box is enabled only while its replicate box is checked.
     */
    private AlertDialog.Builder createBuilderEditObservations(Equipement eqt, Patrimoine pat, EquipementsRepository eqtRepo) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        View view = ((Activity) getActivity()).getLayoutInflater().inflate(R.layout.dialog_edit_observations, null);
        alertDialogBuilder.setView(view);

        CheckBox repliquerEnfantsBox = view.findViewById(R.id.dialog_repliquer_enfants_box);
        CheckBox effacerEnfantsBox = view.findViewById(R.id.dialog_effacer_enfants_box);
        CheckBox repliquerParentsBox = view.findViewById(R.id.dialog_repliquer_parents_box);
        CheckBox effacerParentsBox = view.findViewById(R.id.dialog_effacer_parents_box);

        // Init des box repliquer et effacer parent
        if (pat.patrimoinePereId != null) {
            repliquerParentsBox.setVisibility(View.VISIBLE);
            effacerParentsBox.setVisibility(View.VISIBLE);
            boolean isChecked = isRepliquerObsParentChecked();
            repliquerParentsBox.setChecked(isChecked);
            effacerParentsBox.setEnabled(isChecked);
            effacerParentsBox.setClickable(isChecked);
        } else {
            repliquerParentsBox.setVisibility(View.GONE);
            effacerParentsBox.setVisibility(View.GONE);
        }

        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit_text);
        editText.setText(eqt.observations);

        // Allumer la box "répliquer"
        repliquerEnfantsBox.setChecked(true);

        // Lier "répliquer" et "écraser anciennes observations"
        repliquerEnfantsBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            effacerEnfantsBox.setEnabled(isChecked);
            effacerEnfantsBox.setClickable(isChecked);
        });

        // Lier "répliquer" et "écraser anciennes observations" pour les parents
        repliquerParentsBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            effacerParentsBox.setEnabled(isChecked);
            effacerParentsBox.setClickable(isChecked);
        });

        // Not cancelable, so only the OK or Cancel buttons close the dialog.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), (dialog, id) -> {
            String oldObservations = eqt.observations;
            eqt.observations = editText.getText().toString();

            // When the text is unchanged, nothing is saved or copied.
            if (!eqt.observations.equals(oldObservations)) {
                try {
                    // Normalises line breaks to CRLF. Collapsing CRLF to LF first stops the second
                    // replace from producing "\r\r\n": "a\r\nb\nc" becomes "a\nb\nc", then
                    // "a\r\nb\r\nc".
                    eqt.observations = eqt.observations.replace("\r\n", "\n");
                    eqt.observations = eqt.observations.replace("\n", "\r\n");
                    eqtRepo.save(eqt);
                    PatrimoinesRepository patRepo = new PatrimoinesRepository(getContext());

                    // An asset still marked Added keeps that state so it is not treated as an
                    // update.
                    if (pat.entityState != EntityState.Added)
                        pat.entityState = EntityState.Modified;
                    patRepo.save(pat);

                    // Parent replication takes priority and also handles the children from the
                    // last ancestor, so the else-if avoids copying to children twice.
                    if (repliquerParentsBox.isChecked()) {
                        setObservationsParents(
                            eqt,
                            pat,
                            eqtRepo,
                            patRepo,
                            effacerParentsBox.isChecked(),
                            repliquerEnfantsBox.isChecked(),
                            effacerEnfantsBox.isChecked()
                        );
                    } else if (repliquerEnfantsBox.isChecked()) {
                        setObservationsEnfants(
                            eqt,
                            pat,
                            eqtRepo,
                            patRepo,
                            effacerEnfantsBox.isChecked()
                        );
                    }
                } catch (Exception ex) {
                    getActivityHelper().showError(ex);
                }
            }
            dialog.dismiss();
            // Refreshes the menu so the observations icon reflects whether text is now present.
            RefreshMenu();
        });
        alertDialogBuilder.setNegativeButton(getContext().getString(R.string.annuler), (dialog, id) -> dialog.dismiss());

        return alertDialogBuilder;
    }

    /**
     * Copies the observations to every descendant that getRecursiveChildren returns for this
     * asset.
     */
    private void setObservationsEnfants(Equipement eqt, Patrimoine pat, EquipementsRepository eqtRepo, PatrimoinesRepository patRepo, boolean effacerAnciennes) {
        ArrayList<Long> listChildren = patRepo.getRecursiveChildren(pat.id);
        setObservationsFamily(listChildren, eqt, eqtRepo, patRepo, effacerAnciennes);
    }

    private void setObservationsFamily(ArrayList<Long> listParents, Equipement eqt, EquipementsRepository eqtRepo, PatrimoinesRepository patRepo, boolean effacerAnciennes) {
        // Starts at index 1, so the first id in the list is never updated; the edited asset has
        // already been saved by the caller.
        for (int i = 1; i < listParents.size(); ++i) {

            Patrimoine child = patRepo.load(listParents.get(i));

            // Only building, green space and road descendants that have an Equipement row are
            // touched; other types are skipped.
            if (child != null && (child.typePatrimoine == TypePatrimoine.Batiment
                || child.typePatrimoine == TypePatrimoine.EspaceVert
                || child.typePatrimoine == TypePatrimoine.Voirie)) {

                Equipement eqtChild = eqtRepo.load(child.id);

                if (eqtChild != null) {
                    // L'option "Ecraser anciennes observations" est cochée
                    if (effacerAnciennes) {
                        eqtChild.observations = eqt.observations;
                        // Sinon, on ajoute la différence à l'observation existante

                    } else if (!TextUtils.isEmpty(eqtChild.observations)) {
                        // Without overwrite, only the part of the new text that differs is
                        // appended. For example, an existing "Leak" with new text "Leak fixed"
                        // gives a difference of " fixed", so the result is "Leak -  fixed";
                        // identical text gives an empty difference and no change.
                        String newObservations = eqt.observations;
                        String diffObservations = StringUtils.difference(eqtChild.observations, newObservations);

                        if (!TextUtils.isEmpty(diffObservations))
                            eqtChild.observations = eqtChild.observations + " - " + diffObservations;

                        // Si il n'existait pas d'observations
                    } else {
                        eqtChild.observations = eqt.observations;
                    }
                    // A failing save is reported for that asset, and the loop goes on with the
                    // next one.
                    try {
                        eqtRepo.save(eqtChild);

                        if (child.entityState != EntityState.Added)
                            child.entityState = EntityState.Modified;

                        patRepo.save(child);
                    } catch (Exception ex) {
                        getActivityHelper().showError(ex);
                    }
                }
            }
        }
    }

    /**
     * Copies the observations to the ancestors using the parent overwrite flag. If children are
     * also chosen, it then copies from the last id in the ancestor list down through all of its
     * descendants, using the child overwrite flag.
     */
    private void setObservationsParents(Equipement eqt, Patrimoine pat, EquipementsRepository eqtRepo, PatrimoinesRepository patRepo, boolean effacerAnciennesParents, boolean repliquerEnfants, boolean effacerAnciennesEnfants) {

        ArrayList<Long> listParents = patRepo.getRecursiveParent(pat.id);
        setObservationsFamily(listParents, eqt, eqtRepo, patRepo, effacerAnciennesParents);

        if (repliquerEnfants) {
            Patrimoine pTmp = patRepo.load(listParents.get(listParents.size() - 1));
            setObservationsEnfants(eqt, pTmp, eqtRepo, patRepo, effacerAnciennesEnfants);
        }
    }

    /**
     * Stored preference that sets the initial state of the "replicate to parents" box; it defaults
     * to false.
     */
    private boolean isRepliquerObsParentChecked() {
        Context context = getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("SHARED_PREF_OBS_PARENT_COCHE", false);
    }

    /**
     * Buildings, green spaces and roads map to their own Fonction, and rights are granted when no
     * Standard action exists or its valeur2 is true. Other types are always editable, and an asset
     * marked Added is editable regardless. For example, a Modified road whose action has valeur2
     * false gives false; a null asset always gives false.
     */
    @Override
    protected boolean canEdit() {
        Patrimoine pat = getPatrimoine();
        final boolean drapeau;
        boolean aLeDroitEditer = false;
        if (pat != null) {
            if (pat.typePatrimoine == TypePatrimoine.Batiment) {
                ActionsRepository actionsRepository = new ActionsRepository(getContext());
                Action action = actionsRepository.getAction(Fonction.Batiments, TypeAction.Standard);
                if ((action == null) || (action.valeur2)) {
                    aLeDroitEditer = true;
                }
            } else if (pat.typePatrimoine == TypePatrimoine.EspaceVert) {
                ActionsRepository actionsRepository = new ActionsRepository(getContext());
                Action action = actionsRepository.getAction(Fonction.EspacesVerts, TypeAction.Standard);

                if ((action == null) || (action.valeur2)) {
                    aLeDroitEditer = true;
                }
            } else if (pat.typePatrimoine == TypePatrimoine.Voirie) {
                ActionsRepository actionsRepository = new ActionsRepository(getContext());
                Action action = actionsRepository.getAction(Fonction.ElementsVoirie, TypeAction.Standard);

                if ((action == null) || (action.valeur2)) {
                    aLeDroitEditer = true;
                }
            } else {
                // Aucune action associée à ce type de patrimoine
                aLeDroitEditer = true;
            }
        }
        drapeau = aLeDroitEditer;

        return pat != null && (pat.entityState == EntityState.Added || drapeau);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.menuItemLocate);
        if (item != null) {
            // Locate is shown and enabled only under isLocateBGVisible's condition.
            item.setVisible(isLocateBGVisible() );
            setMenuItemEnabled(item, item.isVisible(), R.drawable.ic_baseline_place_white_24);
        }


        item = menu.findItem(R.id.menuItemObs);
        if (item != null) {
            Patrimoine pat = getPatrimoine();
            if (pat != null &&
                (pat.typePatrimoine == TypePatrimoine.Batiment ||
                 pat.typePatrimoine == TypePatrimoine.EspaceVert ||
                 pat.typePatrimoine == TypePatrimoine.Voirie)) {

                Context context = this.getContext();

                EquipementsRepository eqtRepo = new EquipementsRepository(context);
                Equipement eqt = eqtRepo.load(pat.id);

                if (eqt != null) {
                    // Shows the notification variant of the icon when there is observation text.
                    // When no Equipement exists, the item's visibility is left as it was.
                    if (eqt.observations != null && eqt.observations.length() > 0) {
                        item.setIcon(R.drawable.ic_chat_circle_dots_notification_light);
                    } else {
                        item.setIcon(R.drawable.ic_chat_circle_dots_light);
                    }
                    item.setVisible(true);
                }

            } else {
                item.setVisible(false);
            }
        }


    }

    /**
     * Re-runs the menu preparation directly on the stored menu, but only when the host is a
     * PatrimoineActivity whose menu has already been created.
     */
    public void RefreshMenu() {
        IActivity activity = this.getActivity();

        if (activity instanceof PatrimoineActivity) {
            Menu m = ((PatrimoineActivity) activity).mOptionsMenu;

            if (m != null)
                onPrepareOptionsMenu(m);
        }
    }

    protected boolean isLocateBGVisible() {
        SettingsRepository settingsRepository = new SettingsRepository(getContext());

        Parametres parametres = settingsRepository.load();

        Patrimoine patrimoine = getPatrimoine();

        // Stricter than the Locate action itself: the code must also start with "AR".
        return  (patrimoine != null
            && patrimoine.typePatrimoine == TypePatrimoine.EspaceVert
            &&  (patrimoine.numeroPatrimoine1 != null && patrimoine.numeroPatrimoine1.length() > 0)
            && patrimoine.numeroPatrimoine1.startsWith("AR"));
    }

    public void showCaracteristiques(long id) {

        // The check runs on the current asset, not on the id passed in.
        if (canEdit()) {
            getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, id);
        }

    }

    /**
     * Returns a filter that queries assets by the typed text with no parent restriction, creating
     * a new repository for each query.
     */
    public IListDataFilter getEquipements() {
        return searchText -> {
            PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
            return patrimoinesRepository.getCursor(searchText, null);
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
        throws NoSuchMethodException, IOException, IllegalAccessException, InvocationTargetException {
        //On recharge le dernier filtre UNIQUEMENT si on est revenu de la page de filtres
        if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK){
            loadFiltreComplet();
        }

        super.onActivityResult(requestCode, resultCode, intent);

        //On applique le filtre UNIQUEMENT si on clique sur "Rechercher"
        if (requestCode == RequestCodes.FILTRES && resultCode == Activity.RESULT_OK){
            setIsFilterFromIntent(intent);
            refreshFilter = true;
        }
    }

    /**
     * A "search" extra set to true turns filtering on. A missing or false extra falls back to the
     * last-used-filter preference: with no extra, isSearch stays false and
     * appliquerDernierFiltreUtilise decides.
     */
    public void setIsFilterFromIntent(Intent intent){
        boolean isSearch = false;

        if(intent != null && intent.hasExtra("search")){
            isSearch = intent.getBooleanExtra("search", true);
        }
        this.isFilter = isSearch;

        if(!this.isFilter){
            this.isFilter = appliquerDernierFiltreUtilise();
        }
    }

    /**
     * Permet de savoir si l'application mémorise le dernier filtre utilisé dans les préférences du téléphone
     */
    public boolean appliquerDernierFiltreUtilise() {
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        // True only when the preference is enabled and the saved filter's map holds at least one
        // entry; when the preference is off, && skips reading the map.
        return prefs.getBoolean("SHARED_PREF_APPLIQUER_DERNIER_FILTRE_UTILISE", false) && this.filtreComplet.getMapString().size() > 0;
    }

    private void loadFiltreComplet(){
        this.filtreComplet = this.dbFiltre.filtreCompletDAO().getFiltreComplet(TypeFiltreComplet.Patrimoines.getId());
    }

    public void showFiltres(Class<?> activityFiltresClass) {
        Intent intent = new Intent(getContext(), activityFiltresClass);
        getActivityHelper().startActivityForResult(intent, RequestCodes.FILTRES);
    }

    /**
     * Returns an asset only when the scan matches exactly one id and that id is non-zero;
     * otherwise it returns null.
     */
    public Patrimoine getIdFromScanNFC(String RFIDId) {
        PatrimoinesRepository patrimoineRepository = new PatrimoinesRepository(getContext());
        List<Long> listIdPatrimoine = patrimoineRepository.getPatrimoinesAfterScanNFC(RFIDId, getTypeScanNFC());
        //On affiche l'élément uniquement s'il n'y en a qu'un à afficher. S'il y en a plusieurs, on ne fait rien
            // car affichera une liste

        if(listIdPatrimoine.size() == 1){
            Long id = listIdPatrimoine.get(0);

            if(id != null && id != 0){
                return patrimoineRepository.load(id, false);
            }
        }
        return null;
    }

    /**
     * Reads the configured search key for RFID scans from the application parameters, falling back
     * when no parameters or no entry exist.
     */
    private TypeScanPatrimoineRFID getTypeScanNFC(){
        SettingsRepository settingsRepository = new SettingsRepository(getContext());
        Parametres parametres = settingsRepository.load();

        if(parametres != null){
            ConfigurationApplication configurationApplication = parametres.configApplication.get(ParametreConfigApplication.TypeScanPatrimoineRFID);

            if(configurationApplication != null){
                return TypeScanPatrimoineRFID.fromValue(configurationApplication.valeurInt);
            }
        }

        //Par défaut, on chercher celle qui correspond au n° de patrimoine
        return TypeScanPatrimoineRFID.NumeroPatrimoine1;
    }

    /**
     * Clears the refresh flag so that a filter result triggers at most one refresh before the
     * screen pauses.
     */
    public void onPause() {
        this.refreshFilter = false;
    }

    public boolean isRefreshFilter(){
        return this.refreshFilter;
    }
}

/*
 * Shows and edits one patrimoine record inside an EditPatrimoineFragment. The record and its
 * linked equipement are loaded from repositories using the identifier passed in the intent. The
 * options menu is the main control surface: onPrepareOptionsMenu recomputes each item's visibility
 * from the entity's flags, the presenter's rights, the fragment's editable state, the current
 * pager tab and the cached settings, and RefreshMenu, page changes and UpdateMenuEvent all run it
 * again. Menu actions archive, delete, switch between edit and save, open map, inventory,
 * meter-reading or characteristics screens, edit observations (optionally copied up or down the
 * hierarchy), create declarative child elements, or write an NFC tag. The isEdit flag and the
 * fragment's editable state are switched together on Edit and on a successful Save.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPatrimoinePresenter;
import weltafen.atal.contracts.views.IClickCursor;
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
import weltafen.atal.presenters.patrimoine.ModelesControlesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoineListPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinePresenter;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.common.NFCScanWriteActivity;
import weltafen.atal.views.patrimoine.caracteristiques.EditPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.releves_fluides.RelevesFluidesListActivity;
import weltafen.atal.views.stock.inventaire.ChildPatrimoinesActivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditPatrimoineActivity extends AtalActivity {
    /**
     * The record on screen. onPrepareOptionsMenu replaces it with the presenter's copy, so menu
     * decisions follow edits made through the presenter.
     */
    private Patrimoine entity;
    /**
     * Equipement row loaded with the same id as the entity. It stays null when the entity has no
     * id or no row exists, and it is only used to choose the observations icon.
     */
    private Equipement equipement;
    /**
     * Creation choices filled lazily by getCreationTypes and then reused. The map keeps insertion
     * order, so the list reads batiment, espace vert, voirie, element, and rights are checked only
     * on the first call.
     */
    private LinkedHashMap<TypePatrimoine, String> creationTypes;
    /**
     * Settings snapshot loaded in onCreate. The NFC and inventory helpers null-check it and fall
     * back to defaults when it is absent.
     */
    private Parametres settings;

    /**
     * Last menu handed to onPrepareOptionsMenu or delivered by UpdateMenuEvent. RefreshMenu does
     * nothing while it is null.
     */
    private Menu mOptionMenu;

    /**
     * Grey-tinted icons keyed by drawable resource id, created on the first disabled request so
     * each icon is tinted once.
     */
    private transient SparseArray<Drawable> disabledIcons;
    /**
     * Set in addPresenters and kept so this activity can call the presenter directly. Most methods
     * below dereference it without a null check.
     */
    private PatrimoinePresenter patrimoinePresenter;

    /**
     * True when the screen was opened with the isEdit extra or the user chose Edit, and cleared
     * after a successful save. It decides whether home navigation prompts to save and hides the
     * inventory item.
     */
    private boolean isEdit = false;

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // Registers the patrimoine presenter with a list presenter and a controls-template
        // presenter; the ModelesControlesPresenter is later fetched by class through
        // getActivityHelper.
        patrimoinePresenter = new PatrimoinePresenter(this);
        addPresenters(patrimoinePresenter,
                new PatrimoineListPresenter(this),
                new ModelesControlesPresenter(this, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hosts the editing fragment; the menu code later finds it with
        // findFragmentById(R.id.linearlayout).
        addFragment(savedInstanceState, EditPatrimoineFragment.class);

        // getIdentifier may yield null when no extras were passed, and entity.id is read straight
        // afterwards.
        entity = new PatrimoinesRepository(this).load(getIdentifier());
        if (entity.id != null) {
            equipement = new EquipementsRepository(this).load(entity.id);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getBoolean returns false when the key is absent, so screens opened without
            // the flag start read-only.
            isEdit = extras.getBoolean("isEdit");

            // -1 acts as a "no type supplied" sentinel; only a real value overrides the type of
            // the loaded record.
            int typePatrimoine = extras.getInt("TypePatrimoine", -1);
            if (typePatrimoine != -1) {
                entity.typePatrimoine = TypePatrimoine.fromInt(typePatrimoine);
            }
        }

        if (entity != null) {
            // Maps the record's type to a Fonction so the presenter checks rights for the right
            // area. Element and any other type leave the presenter's function unchanged.
            if (entity.typePatrimoine == TypePatrimoine.Batiment) {
                patrimoinePresenter.setFonction(Fonction.Batiments);
            } else if (entity.typePatrimoine == TypePatrimoine.EspaceVert) {
                patrimoinePresenter.setFonction(Fonction.EspacesVerts);
            } else if (entity.typePatrimoine == TypePatrimoine.Voirie) {
                patrimoinePresenter.setFonction(Fonction.Voiries);
            } else if (entity.typePatrimoine == TypePatrimoine.Vehicule) {
                patrimoinePresenter.setFonction(Fonction.Vehicules);
            }
            SettingsRepository settingsRepository = new SettingsRepository(this);
            // This cached copy is the one that hasDataNFC, getTypeScanNFC and the inventaire
            // helpers read later.
            settings = settingsRepository.load();

            // On vérifie si des contrôles sont à faire
            ModelesControlesPresenter modelesControlesPresenter = getActivityHelper().getPresenter(ModelesControlesPresenter.class);
            // The controls-template presenter may not be registered; in that case no check for
            // pending controls is made.
            if (modelesControlesPresenter != null) {
                modelesControlesPresenter.showDialogIfNeedDoControles(entity.id);
            }
        }
    }

    @Override
    public void onHomeNavigating() {
        // In edit mode the user is asked whether to save. Yes navigates only when checkAndSaveData
        // succeeds, so a failed validation keeps the user here. No only closes the dialog and also
        // stays on this screen.
        if (isEdit) {
            if (patrimoinePresenter != null) {
                patrimoinePresenter.onHomeOrBackPressed((dialog, which) -> {
                    dialog.cancel();
                    if (getActivityHelper().checkAndSaveData())
                        getActivityHelper().startActivity(PatrimoineActivity.class);
                }, (dialog, which) -> {
                    dialog.cancel();
                }, R.string.voulezVousEnregistrerLesModifications);
                return;
            }
        }
        // Outside edit mode, or without a presenter, navigation happens with no prompt.
        getActivityHelper().startActivity(PatrimoineActivity.class);
    }

    private void reloadRelatedEntities() {
        // Runs on every onResume, so data changed by child screens (characteristics, observations,
        // meter readings) is reloaded. The presenter's related entities and the equipement are
        // refreshed before the bindings are redrawn.
        patrimoinePresenter.reloadRelatedEntities();
        if (entity.id != null) {
            equipement = new EquipementsRepository(this).load(entity.id);
        }
        patrimoinePresenter.refreshDataBindings();
    }

    /**
     * Returns null only when the intent carries no extras. If extras exist but lack "Identifier",
     * Bundle.getLong yields 0.
     */
    private Long getIdentifier() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return null;

        return extras.getLong("Identifier");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Four menu resources are merged into one menu; onPrepareOptionsMenu null-checks every
        // findItem because an id may be absent from them.
        inflater.inflate(R.menu.patrimoines, menu);
        inflater.inflate(R.menu.code_barre, menu);
        inflater.inflate(R.menu.releve_fluide, menu);
        inflater.inflate(R.menu.scan_nfc_rfid, menu);
        return true;
    }

    /**
     * Public with a View parameter, so a layout click handler can call it. Only the first address
     * is used, and only its summary text.
     */
    public void locateAdress(View view) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        if (entity != null && entity.adresses != null && entity.adresses.size() > 0 && entity.adresses.get(0).adresseResume != null) {
            // dans le cas où l'adresse se trouve sur plusieurs lignes
            String route =  entity.adresses.get(0).adresseResume.replaceAll("(\\r\\n)", " ");
            patrimoinePresenter.startGoogleMapsActivity(isEdit, route);
        } else {
            // Without a usable first address the user gets a long toast instead of a map.
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.aucuneAdresseNEstRenseigneePourCetEquipement), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Takes the presenter's current entity so the flags tested below reflect unsaved edits.
        PatrimoinePresenter presenter = (PatrimoinePresenter) getPresenter();
        if (presenter != null)
            entity = presenter.getEntity();

        final EditPatrimoineFragment fragment = (EditPatrimoineFragment) getSupportFragmentManager().findFragmentById(R.id.linearlayout);
        final MenuItem menuItemNew = menu.findItem(R.id.menuItemNew);
        if (menuItemNew != null) {
            // New is offered only when the presenter allows creating elements and the fragment is
            // not in edit mode.
            menuItemNew.setVisible(patrimoinePresenter.getCanCreateElement() && !fragment.getIsEditable());
        }

        // Edit visibility depends on the current pager tab, whose title is compared
        // case-insensitively with localized strings. On the general tab it needs an authorised,
        // non-Element record, edit rights, and a fragment that is not already editable. The
        // sub-elements tab hides it, and any other title leaves it unchanged.
        if (fragment != null && fragment.viewPager != null) {
            final ViewPager viewPager = fragment.viewPager;

            MenuItem menuItemEdit = menu.findItem(R.id.menuItemEdit);
            if (menuItemEdit != null) {
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    CharSequence title = adapter.getPageTitle(viewPager.getCurrentItem());
                    if (title != null) {
                        if (title.toString().equalsIgnoreCase(getString(R.string.general))) {
                            menuItemEdit.setVisible(entity.autorise && entity.typePatrimoine != TypePatrimoine.Element && patrimoinePresenter.getCanEdit() && !fragment.getIsEditable());
                        } else if (title.toString().equalsIgnoreCase(getString(R.string.sousElements))) {
                            menuItemEdit.setVisible(false);
                        }
                    }
                }
            }

            // Clearing first leaves exactly one listener after each preparation; without it every
            // menu refresh would add another listener. Each page change re-runs this method, so
            // the Edit item follows the selected tab.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPrepareOptionsMenu(menu);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        final MenuItem menuItemDelete = menu.findItem(R.id.menuItemDelete);
        if (menuItemDelete != null) {
            // Delete applies only to Element records that are authorised, deletable by the
            // presenter, and not being edited.
            menuItemDelete.setVisible(entity.autorise && patrimoinePresenter.getCanDelete() && fragment != null && !fragment.getIsEditable() && entity.typePatrimoine == TypePatrimoine.Element);
        }

        MenuItem menuItemFilter = menu.findItem(R.id.menuItemFilter);
        if (menuItemFilter != null) {
            // Filter is inflated from a shared menu resource but never used on this screen, so it
            // is removed outright.
            menu.removeItem(R.id.menuItemFilter);
        }

        MenuItem menuItemLocate = menu.findItem(R.id.menuItemLocate);
        // For records that pass isLocateBGVisible, the locate item keeps its visibility but is
        // greyed out while editing. For other records it is hidden. When no fragment is found the
        // item is left untouched.
        if (menuItemLocate != null && fragment != null) {
            if (isLocateBGVisible()) {
                setMenuItemEnabled(menuItemLocate, menuItemLocate.isVisible() && !fragment.getIsEditable(), R.drawable.ic_baseline_place_white_24);
            }
            else {
                menuItemLocate.setVisible(false);
            }
        }
        MenuItem menuItemInventaire = menu.findItem(R.id.menuItemInventaire);
        if (menuItemInventaire != null) {
            // Inventory is offered outside edit mode only when the presenter allows it and the
            // repository finds a match for this record. Failing that, it checks all recursive
            // children. The two setting flags are passed to both queries, and the children query
            // runs only when the record itself does not match.
            if (patrimoinePresenter.canStartInventaire() && !isEdit) {
                PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(this);
                boolean useCodeGesti = inventaireUseCodeGesti();
                boolean useRefFabricant = inventaireUseRefFabricant();
                boolean hasHom = new PatrimoinesRepository(this).isPatrimoineWithHOM(entity.id, useCodeGesti, useRefFabricant);
                if (!hasHom) {
                    ArrayList<Long> childrenIds = patrimoinesRepository.getRecursiveChildren(entity.id);
                    hasHom = patrimoinesRepository.isParentOrChildHasHOM(childrenIds, useCodeGesti, useRefFabricant);
                }
                menuItemInventaire.setVisible(hasHom);
            } else {
                menuItemInventaire.setVisible(false);
            }
        }

        MenuItem menuItemObs = menu.findItem(R.id.menuItemObs);
        if (menuItemObs != null) {
            // Observations exist only for Batiment, EspaceVert and Voirie records. A non-empty
            // text switches to the notification icon, and without an equipement row the item is
            // left as it was.
            if (entity != null && (entity.typePatrimoine == TypePatrimoine.Batiment || entity.typePatrimoine == TypePatrimoine.EspaceVert || entity.typePatrimoine == TypePatrimoine.Voirie)) {
                if (equipement != null) {
                    if (equipement.observations != null && equipement.observations.length() > 0) {
                        menuItemObs.setIcon(R.drawable.ic_chat_circle_dots_notification_light);
                    } else {
                        menuItemObs.setIcon(R.drawable.ic_chat_circle_dots_light);
                    }

                    menuItemObs.setVisible(true);
                }
            } else {
                menuItemObs.setVisible(false);
            }
        }

        MenuItem menuItemCaract = menu.findItem(R.id.menuItemCaract);
        if (menuItemCaract != null) {
            // The read-only characteristics screen is offered for authorised records outside edit
            // mode.
            menuItemCaract.setVisible(entity.autorise && fragment != null && !fragment.getIsEditable());
        }

        MenuItem menuItemSearch = menu.findItem(R.id.menuItemSearch);
        if (menuItemSearch != null) {
            menuItemSearch.setVisible(false);
        }

        MenuItem menuItemArchiver = menu.findItem(R.id.menuItemArchiver);
        if (menuItemArchiver != null) {
            // Archive and Desarchive exclude each other through archiveMobile, and each also needs
            // its own presenter right and a non-editing fragment.
            menuItemArchiver.setVisible(!entity.archiveMobile && patrimoinePresenter.canArchive() && fragment != null && !fragment.getIsEditable());
        }

        MenuItem menuItemDesarchiver = menu.findItem(R.id.menuItemDesarchiver);
        if (menuItemDesarchiver != null) {
            menuItemDesarchiver.setVisible(entity.archiveMobile && patrimoinePresenter.canDesarchive() && fragment != null && !fragment.getIsEditable());
        }

        MenuItem menuItemSave = menu.findItem(R.id.menuItemSave);
        if (menuItemSave != null) {
            // Save is the only action that appears while the fragment is editable.
            menuItemSave.setVisible(fragment != null && fragment.getIsEditable());
        }

        MenuItem releveFluideMenuItem = menu.findItem(R.id.menuItemReleveFluide);
        if (releveFluideMenuItem != null) {
            releveFluideMenuItem.setVisible(patrimoinePresenter.canStartReleveFluide());
        }

        MenuItem menuScanNFCRFID = menu.findItem(R.id.menuItemScanNFCRFID);
        if (menuScanNFCRFID != null) {
            // The NFC write item needs device NFC support (hasFeatureNFC) and a non-empty value in
            // the field chosen by settings. The title is always set to the write label.
            menuScanNFCRFID.setVisible(hasFeatureNFC() && hasDataNFC());
            menuScanNFCRFID.setTitle(getString(R.string.ecritureDeLaPuceNFCRFID));
        }

        // Stored so RefreshMenu can run this method again later; the presenter gets the same menu.
        mOptionMenu = menu;
        if (presenter != null)
            presenter.setMenu(menu);

        return true;
    }

    /**
     * True only for an EspaceVert record whose numeroPatrimoine1 starts with "AR". startsWith is
     * case-sensitive, so "AR12" passes while "ar12" and an empty value do not.
     */
    protected boolean isLocateBGVisible() {
        SettingsRepository repository = new SettingsRepository(this);
        Parametres settings = repository.load();

        return
                entity != null && entity.typePatrimoine == TypePatrimoine.EspaceVert
                        && entity.numeroPatrimoine1 != null
                        && entity.numeroPatrimoine1.length() > 0
                        && entity.numeroPatrimoine1.startsWith("AR");
    }

    @SuppressWarnings("deprecation")
    protected void setMenuItemEnabled(MenuItem item, boolean enabled, int iconId) {
        Drawable icon;

        if (enabled) {
            icon = getApplicationContext().getResources().getDrawable(iconId);
        } else {
            if (disabledIcons == null)
                disabledIcons = new SparseArray<>();

            icon = disabledIcons.get(iconId);
            if (icon == null) {
                icon = getApplicationContext().getResources().getDrawable(iconId).mutate();
                // SRC_IN keeps the icon's shape but paints every visible pixel grey.
                icon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                disabledIcons.put(iconId, icon);
            }
        }

        item.setEnabled(enabled);
        item.setIcon(icon);
    }

    @Override
    protected void onResume() {
        super.onResume();

        reloadRelatedEntities();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up once for the whole switch; the locate and observation branches call
        // getIsEditable on it directly.
        EditPatrimoineFragment fragment = (EditPatrimoineFragment) getSupportFragmentManager().findFragmentById(R.id.linearlayout);

        switch (item.getItemId()) {
            case R.id.menuItemArchiver:
            case R.id.menuItemDesarchiver:
                // Archive and Desarchive share one confirmation dialog; the flag picks the message
                // and is passed to the presenter when the user answers yes.
                final boolean archive = item.getItemId() == R.id.menuItemArchiver ? true : false;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String message;
                if (archive) {
                    message = getString(R.string.voulezVousVraimentArchiverCetElement);
                } else {
                    message = getString(R.string.voulezVousVraimentDesarchiverCetElement);
                }
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.oui), (dialog, which) -> archivePatrimoine(archive));
                builder.setNegativeButton(getString(R.string.non), (dialog, which) -> dialog.dismiss());

                builder.show();
                return true;
            case R.id.menuItemCaract:
                // Opens the read-only characteristics screen for this record's id.
                getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, entity.id);
                return true;
            case R.id.menuItemDelete:
                PatrimoinesRepository repository = new PatrimoinesRepository(this);
                // Deletion is a save with the Deleted state rather than a direct removal. The
                // screen stays open afterwards, and a save failure is reported through the helper.
                entity.entityState = EntityState.Deleted;

                try {
                    repository.save(entity);
                } catch (Exception e) {
                    getActivityHelper().showError(e);
                }
                return true;
            case R.id.menuItemEdit:
                // Edit puts the fragment into editable mode and sets isEdit. The menu is then
                // refreshed so Save appears and the view-only actions disappear.
                EditPatrimoineFragment fragmentEdit = (EditPatrimoineFragment) getSupportFragmentManager().findFragmentById(R.id.linearlayout);
                if (fragmentEdit != null) {
                    fragmentEdit.setIsEditable(true);
                }
                isEdit = true;
                RefreshMenu();
                return true;
            case R.id.menuItemGenerateCodeBarre:
                IPatrimoinePresenter presenter = (IPatrimoinePresenter) getPresenter();
                if (presenter != null) {
                    // Barcode generation is delegated to whichever presenter getPresenter returns,
                    // through IPatrimoinePresenter.
                    presenter.generateCodeBarre();
                }
                return true;
            case R.id.menuItemGenerateIntervention:
                ModelesControlesPresenter modelesControlesPresenter = getActivityHelper().getPresenter(ModelesControlesPresenter.class);
                if (modelesControlesPresenter != null) {
                    modelesControlesPresenter.showChooserDialog();
                }
                // After the chooser is shown, the item is also passed to the base class.
                super.onOptionsItemSelected(item);
                return true;
            case R.id.menuItemInventaire:
                Intent intent = new Intent(this, ChildPatrimoinesActivity.class);
                // The inventory screen receives this record's id under PATRIMOINE_ID and lists its
                // children from there.
                intent.putExtra("PATRIMOINE_ID", entity.id);
                getActivityHelper().startActivity(intent);
                return true;
            case R.id.menuItemLocate:
                try {
                    // For "AR" EspaceVert records a web page is opened with ACTION_VIEW. Every
                    // other record goes to the presenter's map screen, which is editable only when
                    // edit rights and the fragment's editable state are both true. Failures are
                    // only printed, so the user sees nothing.
                    if (isLocateBGVisible()) {
                        if (entity != null && entity.typePatrimoine == TypePatrimoine.EspaceVert && entity.numeroPatrimoine1 != null && entity.numeroPatrimoine1.length() > 0) {
                            final String ARBRE_URL_TEMPLATE = "https://cartes.example/ev/index.html?_r=Arbre&_f.N° code arbre=%s";
                            // The template's single %s takes numeroPatrimoine1 as it is, so "AR42"
                            // puts that code at the end of the query.
                            String arbreUrl = String.format(ARBRE_URL_TEMPLATE, entity.numeroPatrimoine1);
                            Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse(arbreUrl));
                            getActivityHelper().startActivity(map);
                        }
                    } else {
                        patrimoinePresenter.startGoogleMapsActivity(patrimoinePresenter.getCanEdit() && fragment.getIsEditable(), null);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menuItemNew:
                showElementDialog();
                return true;
            case R.id.menuItemObs:
                // The equipement is reloaded here rather than taken from the field, so the dialog
                // shows stored text; with no row, nothing happens. Editing is offered only to
                // authorised users with edit rights while the fragment is editable; everyone else
                // gets a read-only view.
                if (entity != null && (entity.typePatrimoine == TypePatrimoine.Batiment || entity.typePatrimoine == TypePatrimoine.EspaceVert || entity.typePatrimoine == TypePatrimoine.Voirie)) {
                    EquipementsRepository equipementsRepository = new EquipementsRepository(this);
                    Equipement tmpEquipement = equipementsRepository.load(entity.id);
                    if (tmpEquipement == null) {
                        return true;
                    }

                    if (entity.autorise && patrimoinePresenter.getCanEdit() && fragment.getIsEditable()) {
                        AlertDialog.Builder builderEditObservations = createBuilderEditObservations(tmpEquipement, entity, equipementsRepository);
                        try {
                            builderEditObservations.show();
                        }
                        catch (Exception e) {
                        }
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                        TextView textView = new TextView(this);

                        // Links, e-mail addresses and map addresses in the observations become
                        // clickable; Linkify.ALL already covers the other flags.
                        textView.setAutoLinkMask(Linkify.ALL | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        textView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        textView.setSingleLine(false);
                        // The read-only view shows at least 15 and at most 30 lines.
                        textView.setMinLines(15);
                        textView.setMaxLines(30);
                        textView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        textView.setGravity(Gravity.CENTER);

                        textView.setText(tmpEquipement.observations);
                        alertDialog.setView(textView);

                        alertDialog.setCancelable(true);

                        alertDialog.setPositiveButton(getApplicationContext().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
                return true;
            case R.id.menuItemSave:
                // Edit mode is left only when saving succeeds; on failure the fragment stays
                // editable and the menu is not refreshed.
                if (getActivityHelper().checkAndSaveData()) {
                    final EditPatrimoineFragment fragmentSave = (EditPatrimoineFragment) getSupportFragmentManager().findFragmentById(R.id.linearlayout);
                    if (fragmentSave != null) {
                        fragmentSave.setIsEditable(false);
                    }
                    isEdit = false;
                    RefreshMenu();
                }
                return true;
            case R.id.menuItemReleveFluide:
                showDialogListCompteurs();
                return true;
            case android.R.id.home:
                onHomeNavigating();
                return true;
            case R.id.menuItemScanNFCRFID:
                Intent intentNFCRFID = new Intent(this, NFCScanWriteActivity.class);
                // The NFC screen starts only when the selected field is not null, and it receives
                // the value under CODE_ATAL.
                String codeATAL = buildDataWriteNFC();
                if (codeATAL != null) {
                    intentNFCRFID.putExtra("CODE_ATAL", codeATAL);
                    startActivity(intentNFCRFID);
                }
                return true;
            default:
                // Unhandled items go to the base class, but true is returned whatever it decides.
                super.onOptionsItemSelected(item);
                return true;
        }
    }

    private boolean hasDataNFC() {
        // The scan type is worked out as in getTypeScanNFC, then the matching field must be
        // non-empty. Any other enum value yields false, which hides the NFC item.
        TypeScanPatrimoineRFID typeScan = getTypeScanNFC();

        if (settings != null) {
            ConfigurationApplication configScan = settings.configApplication.get(ParametreConfigApplication.TypeScanPatrimoineRFID);
            if (configScan != null) {
                typeScan = TypeScanPatrimoineRFID.fromValue(configScan.valeurInt);
            }
        }

        switch (typeScan) {
            case NumeroPatrimoine1:
                return !TextUtils.isEmpty(entity.numeroPatrimoine1);
            case CodeAnalytique:
                return !TextUtils.isEmpty(entity.codeAnalytique);
            default:
                break;
        }

        return false;
    }

    private TypeScanPatrimoineRFID getTypeScanNFC() {
        // NumeroPatrimoine1 is the default when settings are missing or hold no
        // TypeScanPatrimoineRFID entry.
        TypeScanPatrimoineRFID typeScan = TypeScanPatrimoineRFID.NumeroPatrimoine1;
        if (settings != null) {
            ConfigurationApplication configScan = settings.configApplication.get(ParametreConfigApplication.TypeScanPatrimoineRFID);
            if (configScan != null) {
                typeScan = TypeScanPatrimoineRFID.fromValue(configScan.valeurInt);
            }
        }

        return typeScan;
    }

    private String buildDataWriteNFC() {
        // Returns the raw field chosen by the scan type, or null for any other type, which stops
        // the NFC screen from starting.
        TypeScanPatrimoineRFID typeScan = getTypeScanNFC();

        switch (typeScan) {
            case NumeroPatrimoine1:
                return entity.numeroPatrimoine1;
            case CodeAnalytique:
                return entity.codeAnalytique;
            default:
                break;
        }

        return null;
    }

    private void showDialogListCompteurs() {
        PatrimoineElementDeclaratifRepository declaratifRepository = new PatrimoineElementDeclaratifRepository(this);
        // The meter-readings list opens only when the repository finds meters under this record.
        // Otherwise a cancellable message explains that none are linked.
        if (declaratifRepository.hasCompteursFromParentPatrimoineId(entity.id)) {
            Intent intent = new Intent(this, RelevesFluidesListActivity.class);
            intent.putExtra("parentPatrimoineId", entity.id);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.aucunCompteurNEstAssocieACePatrimoine));
            builder.setCancelable(true);
            builder.setNegativeButton(getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
            builder.show();
        }
    }

    /**
     * Builds, but does not show, the editable observations dialog. The parent copy options appear
     * only when the record has a parent, and their initial state comes from a shared preference.
     * Each "clear" box is enabled only while its "copy" box is checked.
     */
    private AlertDialog.Builder createBuilderEditObservations(final Equipement tmpEquipement, final Patrimoine tmpPatrimoine, final EquipementsRepository equipementsRepository) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_edit_observations, null);
        alertDialog.setView(view);
        final CheckBox repliquerEnfants=(CheckBox)view.findViewById(R.id.dialog_repliquer_enfants_box);
        final CheckBox effacerEnfants=(CheckBox)view.findViewById(R.id.dialog_effacer_enfants_box);
        final CheckBox repliquerParents=(CheckBox)view.findViewById(R.id.dialog_repliquer_parents_box);
        final CheckBox effacerParents=(CheckBox)view.findViewById(R.id.dialog_effacer_parents_box);

        if (tmpPatrimoine.patrimoinePereId != null) {
            repliquerParents.setVisibility(View.VISIBLE);
            effacerParents.setVisibility(View.VISIBLE);
            boolean bRepliquer = isRepliquerObsParentChecked();
            repliquerParents.setChecked(bRepliquer);
            // The parent "clear" box starts enabled or disabled to match the restored "copy"
            // state, because the change listener is attached later and does not fire here.
            effacerParents.setEnabled(bRepliquer);
            effacerParents.setClickable(bRepliquer);
        }
        else {
            repliquerParents.setVisibility(View.GONE);
            effacerParents.setVisibility(View.GONE);
        }

        final EditText input = (EditText) view.findViewById(R.id.dialog_edit_text);
        input.setText(tmpEquipement.observations);

        // setChecked runs before the listener is attached, so the children "clear" box keeps the
        // enabled state from the layout until the user toggles "copy".
        repliquerEnfants.setChecked(true);
        repliquerEnfants.setOnCheckedChangeListener((buttonView, isChecked) -> {
            effacerEnfants.setEnabled(isChecked);
            effacerEnfants.setClickable(isChecked);
        });
        repliquerParents.setOnCheckedChangeListener((buttonView, isChecked) -> {
            effacerParents.setEnabled(isChecked);
            effacerParents.setClickable(isChecked);
        });
        // Not cancellable, so the dialog closes only through OK or Cancel.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            // Nothing is saved when the text is unchanged, but the dialog is still dismissed and
            // the menu refreshed.
            String tmpObservations = tmpEquipement.observations;
            tmpEquipement.observations = input.getText().toString();
            if (!tmpEquipement.observations.equals(tmpObservations)) {
                try {
                    // Line endings are normalised in two steps so mixed input like "a\r\nb\nc"
                    // becomes "a\r\nb\r\nc" without doubling any carriage return.
                    tmpEquipement.observations = tmpEquipement.observations.replace("\r\n", "\n");
                    tmpEquipement.observations = tmpEquipement.observations.replace("\n", "\r\n");
                    equipementsRepository.save(tmpEquipement);
                    PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(this);
                    // A newly added record keeps its Added state; any other state becomes Modified
                    // before the record is saved.
                    if (tmpPatrimoine.entityState != EntityState.Added)
                        tmpPatrimoine.entityState = EntityState.Modified;
                    patrimoinesRepository.save(tmpPatrimoine);
                    // Copying to parents takes precedence and handles the children too, through
                    // setObservationsParents. Children are copied to directly only when parents
                    // are not selected.
                    if (repliquerParents.isChecked()){
                        setObservationsParents(tmpEquipement, tmpPatrimoine, equipementsRepository, patrimoinesRepository, effacerParents.isChecked(), repliquerEnfants.isChecked(), effacerEnfants.isChecked());
                    }
                    else if (repliquerEnfants.isChecked()){
                        setObservationsEnfants(tmpEquipement, tmpPatrimoine, equipementsRepository, patrimoinesRepository, effacerEnfants.isChecked());
                    }
                } catch (Exception e) {
                    getActivityHelper().showError(e);
                }
            }
            dialog.dismiss();

            RefreshMenu();
        });
        alertDialog.setNegativeButton(getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
        return alertDialog;
    }

    /**
     * Collects every descendant id from the repository and applies the observations to them
     * through setObservationsFamily.
     */
    private void setObservationsEnfants(Equipement tmpEquipement, Patrimoine tmpPatrimoine, EquipementsRepository equipementsRepository, PatrimoinesRepository patrimoinesRepository, boolean effacerEnfants) {
        ArrayList<Long> listChildren;

        listChildren = patrimoinesRepository.getRecursiveChildren(tmpPatrimoine.id);
        setObservationsFamily(listChildren, tmpEquipement, equipementsRepository, patrimoinesRepository, effacerEnfants);
    }

    /**
     * Index 0 of the list is skipped, so the first id returned by the repository is never updated.
     * Only Batiment, EspaceVert and Voirie records with an equipement row are touched.
     */
    private void setObservationsFamily(ArrayList<Long> listChildren, Equipement tmpEquipement, EquipementsRepository equipementsRepository, PatrimoinesRepository patrimoinesRepository, boolean effacerEnfants) {
        for (int i = 1; i < listChildren.size(); i++) {
            Patrimoine parent = patrimoinesRepository.load(listChildren.get(i));
            if (parent != null && (parent.typePatrimoine == TypePatrimoine.Batiment ||  parent.typePatrimoine == TypePatrimoine.EspaceVert || parent.typePatrimoine == TypePatrimoine.Voirie)) {
                Equipement equipement = equipementsRepository.load(parent.id);

                if (equipement != null) {
                    // When clearing, the copied text replaces the existing text completely.
                    if (effacerEnfants) {
                        equipement.observations = tmpEquipement.observations;
                    } else {
                        if (!TextUtils.isEmpty(equipement.observations)) {
                            // StringUtils.difference returns the second string from the first
                            // differing character. For example, "Fuite toit" against "Fuite toit,
                            // gouttière" gives ", gouttière", and the stored text becomes "Fuite
                            // toit - , gouttière". Identical text gives an empty difference and no
                            // change.
                            String difference = StringUtils.difference(equipement.observations, tmpEquipement.observations);
                            if (!TextUtils.isEmpty(difference)) {
                                equipement.observations = equipement.observations + " - " + difference;
                            }
                        } else {
                            equipement.observations = tmpEquipement.observations;
                        }
                    }
                    // Each relative is saved on its own. A failure is shown and the loop carries
                    // on with the rest of the list.
                    try {
                        equipementsRepository.save(equipement);
                        if (parent.entityState != EntityState.Added) {
                            parent.entityState = EntityState.Modified;
                        }
                        patrimoinesRepository.save(parent);
                    } catch (Exception e) {
                        getActivityHelper().showError(e);
                    }
                }
            }
        }
    }

    /**
     * Applies the observations to the ids from getRecursiveParent. When children are selected, it
     * then copies down from the record with the last id in that list, using the children clear
     * flag.
     */
    private void setObservationsParents(Equipement tmpEquipement, Patrimoine tmpPatrimoine, EquipementsRepository equipementsRepository, PatrimoinesRepository patrimoinesRepository, boolean effacerParents, boolean repliquerEnfants, boolean effacerEnfants) {
        ArrayList<Long> listParent;

        listParent = patrimoinesRepository.getRecursiveParent(tmpPatrimoine.id);
        setObservationsFamily(listParent, tmpEquipement, equipementsRepository, patrimoinesRepository, effacerParents);
        if (repliquerEnfants){
            setObservationsEnfants(tmpEquipement, patrimoinesRepository.load(listParent.get(listParent.size() -1)), equipementsRepository, patrimoinesRepository, effacerEnfants);
        }
    }

    private boolean isRepliquerObsParentChecked() {
        SharedPreferences sharedPref = getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);

        // Defaults to false when the preference has never been written.
        return sharedPref.getBoolean("SHARED_PREF_OBS_PARENT_COCHE", false);
    }

    private void archivePatrimoine(boolean isArchive) {
        PatrimoinePresenter presenter = (PatrimoinePresenter) getPresenter();
        if (presenter != null) {
            presenter.archivePatrimoine(isArchive);
        }
    }

    /**
     * Runs onPrepareOptionsMenu directly on the stored menu, so visibility updates immediately.
     */
    public void RefreshMenu() {
        if (mOptionMenu != null)
            onPrepareOptionsMenu(mOptionMenu);
    }

    private boolean canCreate(Context context, Fonction fonction) {

        ActionsRepository actionsRepository = new ActionsRepository(context);

        // Creation is allowed when the Standard action for the fonction has valeur1 set.
        return actionsRepository.getAction(fonction, TypeAction.Standard).valeur1;
    }

    private LinkedHashMap<TypePatrimoine, String> getCreationTypes(Context context) {
        if (creationTypes == null) {
            creationTypes = new LinkedHashMap<>();

            // Vehicules never get creation choices, and nothing is added without the presenter's
            // create right.
            if (entity.typePatrimoine != TypePatrimoine.Vehicule && patrimoinePresenter.getCanCreate()) {
                if (canCreate(context, Fonction.Batiments))
                    creationTypes.put(TypePatrimoine.Batiment, getString(R.string.batiment));
                if (canCreate(context, Fonction.EspacesVerts))
                    creationTypes.put(TypePatrimoine.EspaceVert, getString(R.string.espaceVert));
                if (canCreate(context, Fonction.Voiries))
                    creationTypes.put(TypePatrimoine.Voirie, getString(R.string.voirie));

                // && binds tighter than ||, so each line pairs a parent type with its own element
                // right. For example, a Batiment parent offers Element only with the
                // ElementsBatiment right.
                if (entity.typePatrimoine == TypePatrimoine.Batiment && canCreate(context, Fonction.ElementsBatiment)
                        || entity.typePatrimoine == TypePatrimoine.EspaceVert && canCreate(context, Fonction.ElementsEspaceVert)
                        || entity.typePatrimoine == TypePatrimoine.Voirie && canCreate(context, Fonction.ElementsVoirie))
                    creationTypes.put(TypePatrimoine.Element, getString(R.string.element));
            }
        }

        return creationTypes;
    }

    private void showElementDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ElementsDeclaratifsRepository repository = new ElementsDeclaratifsRepository(this);
        Patrimoine parentPatrimoine = entity;
        PatrimoinesRepository repository1 = new PatrimoinesRepository(this);
        // Climbs through patrimoinePereId until it reaches a Batiment, EspaceVert, Voirie or
        // Vehicule record, so the declarative elements listed match the type of the root record.
        while (parentPatrimoine.typePatrimoine != TypePatrimoine.Batiment
                && parentPatrimoine.typePatrimoine != TypePatrimoine.EspaceVert
                && parentPatrimoine.typePatrimoine != TypePatrimoine.Voirie
                && parentPatrimoine.typePatrimoine != TypePatrimoine.Vehicule)
            parentPatrimoine = repository1.load(parentPatrimoine.patrimoinePereId, false);
        Cursor cursor = repository.getElementsCursor(parentPatrimoine.typePatrimoine);
        // When rows exist, the cursor is handed to the list adapter. When there are none, it is
        // closed here and a message is shown instead.
        if (cursor.moveToFirst()) {
            builder.setView(buildViewElementDialog(parentPatrimoine, cursor));
        } else {
            cursor.close();
            builder.setMessage(getString(R.string.aucunElementDeclaratifNEstAssocieACeTypeDePatrimoine));
        }

        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.annuler), (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Builds the dialog content: a list of declarative elements for the root type plus a text
     * field that filters it. Tapping a row creates a child Element with its link and
     * characteristics.
     */
    private View buildViewElementDialog(final Patrimoine parentTPatrimoine, final Cursor initialCursor) {
        final ElementsDeclaratifsRepository elementsRepository = new ElementsDeclaratifsRepository(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_new_element_declaratif, null);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);

        final ElementsDeclaratifsTable elementsDeclaratifsTable = new ElementsDeclaratifsTable();

        // Each row gets its own listener, so the one-second guard applies per row instance.
        IClickCursor clickListener = (cursor, position) -> new View.OnClickListener() {
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    try {
                        PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(EditPatrimoineActivity.this);
                        // A fresh record is created as an Added Element, named after the row's
                        // Libelle, and attached to the current record. completeText becomes the
                        // parent path plus "/" plus the label, for example "Site/Bat A" and
                        // "Porte" give "Site/Bat A/Porte".
                        Patrimoine newTPatrimoine = patrimoinesRepository.load(null, false);

                        newTPatrimoine.entityState = EntityState.Added;
                        newTPatrimoine.typePatrimoine = TypePatrimoine.Element;

                        cursor.moveToPosition(position);
                        newTPatrimoine.text = cursor.getString(cursor.getColumnIndexOrThrow("Libelle"));
                        newTPatrimoine.libelle = newTPatrimoine.text;
                        newTPatrimoine.completeText = EditPatrimoineActivity.this.entity.completeText + "/" + newTPatrimoine.text;
                        newTPatrimoine.patrimoinePereId = EditPatrimoineActivity.this.entity.id;
                        // The id returned by save links the declarative element and opens the
                        // characteristics editor.
                        Long patrimoineId = patrimoinesRepository.save(newTPatrimoine);

                        PatrimoineElementDeclaratifRepository patrimoineElementDeclaratifRepository = new PatrimoineElementDeclaratifRepository(EditPatrimoineActivity.this);
                        // The link row ties the new record to the declarative element's id read
                        // from the same cursor row. It is saved before the characteristic values
                        // are copied from it.
                        PatrimoineElementDeclaratif patrimoineElementDeclaratif = patrimoineElementDeclaratifRepository.load(null, false);
                        patrimoineElementDeclaratif.entityState = EntityState.Added;
                        patrimoineElementDeclaratif.patrimoineId = patrimoineId;
                        patrimoineElementDeclaratif.elementDeclaratifId = cursor.getLong(cursor.getColumnIndexOrThrow(elementsDeclaratifsTable.Id));
                        patrimoineElementDeclaratifRepository.save(patrimoineElementDeclaratif);

                        ElementValeursCaracteristiquesRepository valeursCaracteristiquesRepository = new ElementValeursCaracteristiquesRepository(EditPatrimoineActivity.this);
                        valeursCaracteristiquesRepository.copyValeursCaracteristiques(patrimoineElementDeclaratif);

                        // Opens the characteristics editor for the new element's id right away.
                        getActivityHelper().startActivity(EditPatrimoineCaracteristiquesActivity.class, patrimoineId);
                    } catch (Exception e) {
                        getActivityHelper().showError(e);
                    }
                }
            }
        };

        // The adapter binds the Libelle column to the row title and receives the click factory
        // that builds each row's listener.
        final ElementDeclaratifCursorAdapter adapter = new ElementDeclaratifCursorAdapter(this, R.layout.item,
                initialCursor, new String[]{"Libelle"}, new int[]{R.id.title}, ElementDeclaratifCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, clickListener);
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change runs a new filtered query. CursorAdapter.changeCursor swaps it
                // in and closes the previous cursor.
                Cursor cursor = elementsRepository.getElementsCursor(parentTPatrimoine.typePatrimoine, s.toString());
                adapter.changeCursor(cursor);
            }
        });

        return view;
    }

    /**
     * True only when settings exist and hold the identifier-scan option with valeurBool set;
     * otherwise false.
     */
    private boolean inventaireUseCodeGesti() {
        if (settings != null) {
            ConfigurationApplication value = settings.configApplication.get(ParametreConfigApplication.ScannerCaracteristiqueIdenfiantSurLesInventairesMobiliers);
            if (value != null && value.valeurBool) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when the manufacturer-reference barcode option exists with valeurBool set;
     * otherwise false.
     */
    private boolean inventaireUseRefFabricant() {
        if (settings != null) {
            ConfigurationApplication value = settings.configApplication.get(ParametreConfigApplication.CodeBarreScannerReferenceFabriquant);
            if (value != null && value.valeurBool)
                return true;
        }

        return false;
    }

    /**
     * EventBus handler: adopts the menu carried by the event and recomputes item visibility on it.
     */
    @Subscribe
    public void updateMenu(UpdateMenuEvent event) {
        mOptionMenu = event.menu;
        RefreshMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard stops a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means UpdateMenuEvent reaches this screen only while it is
        // started.
        EventBus.getDefault().unregister(this);
    }
}

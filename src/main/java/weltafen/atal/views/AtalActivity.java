/*
 * Base activity for the app's screens: it inflates a layout through a view helper, builds the
 * navigation drawer and routes its items, and runs a scan flow that turns a scanned code into a
 * search on a chosen screen. Back, home and drawer presses go first to the helper, then to each
 * tracked fragment and its child fragments, and fall back to a default action only if none
 * consumes them. Fragments report themselves through onFragmentAttached and onFragmentDetached,
 * and the activity holds them weakly so that refresh and navigation reach them. The helper and its
 * presenters are created during construction, before onCreate runs, and lifecycle, permission and
 * result callbacks are forwarded to that helper.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IActivityHelper;
import weltafen.atal.contracts.views.IDataBindingView;
import weltafen.atal.contracts.views.IFragment;
import weltafen.atal.contracts.views.INavigationActivity;
import weltafen.atal.contracts.views.IRefresh;
import weltafen.atal.contracts.views.IViewHelper;
import weltafen.atal.data.models.TypeMenu;
import weltafen.atal.presenters.DataBinding;
import weltafen.atal.utils.DataNavDrawer;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.views.common.ScanCodeBarreDialog;
import weltafen.atal.views.parc_auto.OrdresDeReparationActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.settings.SettingsActivity;
import weltafen.atal.views.synchronisation.SynchronisationAtalDbActivity;
import weltafen.atal.views.synchronisation.SynchronisationUpActivity;
import weltafen.atal.views.travaux.bons_de_travaux.BonsDeTravauxActivity;
import weltafen.atal.views.travaux.interventions.InterventionsActivity;
import weltafen.atal.views.travaux.taches.TachesBatimentActivity;
import weltafen.atal.views.travaux.taches.TachesEspaceVertActivity;
import weltafen.atal.views.travaux.taches.TachesVoirieActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses usually override getLayoutResID, createPresenter or addPresenters, and call
 * addFragment from onCreate to fill the layout's container.
 */
public abstract class AtalActivity extends AppCompatActivity
        implements IDataBindingView, IActivity, IRefresh, INavigationActivity,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Menu type picked in the scan dialog; both scan result callbacks read it, and it keeps its
     * last value between openings of the dialog.
     */
    private TypeMenu menuChoose;
    /**
     * Drawer item the current navigation request is about; onItemMenuNavigating does nothing while
     * it is null.
     */
    private MenuItem itemMenuClick;
    /**
     * Home item of the drawer menu, looked up in configureNavigationDrawer and reused when the
     * toolbar title is clicked.
     */
    private MenuItem itemMenuHome;

    /**********************************************/
    /************* ACTIVITY HELPER ****************/
    /**********************************************/

    private final ViewHelper activityHelper = createActivityHelper();
    /**
     * Weak references so that fragments the framework drops can be collected; every loop over this
     * list therefore skips references that return null.
     */
    private final List<WeakReference<Fragment>> fragments = new ArrayList<>();
    protected NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**********************************************/
    /**************** SCAN DE CODES ***************/
    /**********************************************/
    protected Boolean canScanFromGallery = null;

    /**
     * Registered in a field initializer because androidx requires result launchers to be
     * registered before the activity is created; the callback starts a search on the screen of
     * menuChoose with the decoded text.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(),
            new ActivityResultCallback<ScanIntentResult>() {
                @Override
                public void onActivityResult(ScanIntentResult intentResult) {
                    // Here we handle the camera result
                    String code = ScanCodeBarreUtils.readFromCamera(intentResult, AtalActivity.this);
                    if (code != null) {
                        startActivityWithSearchedText(menuChoose, code);
                    }
                }
            });
    /**
     * Result of the image picker started from the scan dialog; the picked image is decoded and the
     * resulting code is used like a camera result.
     */
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(
           new ActivityResultContracts.StartActivityForResult(),
           new ActivityResultCallback<ActivityResult>() {
               @Override
               public void onActivityResult(ActivityResult activityResult) {
                   // Here we handle the picked image result
                   if (activityResult != null) {
                       String code = ScanCodeBarreUtils.readFromPicture(activityResult.getData(), (ViewHelper) getViewHelper(), AtalActivity.this);
                       if (code != null) {
                           startActivityWithSearchedText(menuChoose, code);
                       }
                   }
               }
            });

    /**********************************************/
    /************ FIND CHILDREN METHODS ***********/
    /**********************************************/

    public AtalActivity() {
        // Field initializers have already run here, so activityHelper exists; createPresenter and
        // addPresenters are called from the constructor, so overrides must not rely on fields of
        // the subclass, which are not yet set.
        getActivityHelper().setActivityPresenter(createPresenter());
        addPresenters();
    }

    /**
     * Returns every descendant of viewGroup whose class is clazz or a subclass of it, in
     * depth-first pre-order; the root itself is never included.
     */
    protected static <V extends View> List<V> findChildrenByClass(ViewGroup viewGroup, Class<V> clazz) {
        return gatherChildrenByClass(viewGroup, clazz, new ArrayList<>());
    }

    private static <V extends View> List<V> gatherChildrenByClass(
		ViewGroup viewGroup, Class<V> clazz, List<V> childrenFound) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // A matching ViewGroup is both added and searched further, so nested matches are also
            // returned.
            if (clazz.isAssignableFrom(child.getClass())) {
                childrenFound.add((V) child);
            }
            if (child instanceof ViewGroup) {
                gatherChildrenByClass((ViewGroup) child, clazz, childrenFound);
            }
        }
        return childrenFound;
    }

    /***********************************************************/
    /**************** GESTION DE L'ACTIVITYHELPER **************/
    /***********************************************************/
    protected ViewHelper createActivityHelper() {
        // Called from a field initializer during construction, so an override runs before the
        // subclass's own fields are set.
        return new ViewHelper(this);
    }

    @Override
    public IActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public IViewHelper getViewHelper() {
        return activityHelper;
    }

    protected IPresenter getPresenter() {
        IActivityHelper checkedActivityHelper = getActivityHelper();
        IPresenter presenter = checkedActivityHelper.getPresenter();
        // Falls back to a presenter looked up by type when no main presenter was set; the result
        // may still be null.
        if (presenter == null) {
            presenter = checkedActivityHelper.getPresenter(IPresenter.class);
        }
        return presenter;
    }

    protected void addFragment(Bundle savedInstanceState, Class<?> fragmentClazz) {
        addFragment(savedInstanceState, R.id.linearlayout, fragmentClazz);
    }

    protected void addListFragment(Bundle savedInstanceState, Class<?> fragmentClazz) {
        addFragment(savedInstanceState, R.id.list, fragmentClazz);
    }

    /**
     * Adds nothing when savedInstanceState is not null, because the FragmentManager restores its
     * fragments itself after recreation and a second copy would be stacked. The class needs a
     * public no-argument constructor; any failure to build or cast it is swallowed and nothing is
     * added. replace removes fragments already in the container, and commit applies the change
     * asynchronously.
     */
    protected void addFragment(Bundle savedInstanceState, int containerId, Class<?> fragmentClazz) {
        if (savedInstanceState == null) {
            Fragment fragment = null;
            try {
                Object object = fragmentClazz.newInstance();
                fragment = (Fragment) object;
            } catch (Exception e) {
                fragment = null;
            }
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(containerId, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Works like the three-argument overload; argument1 is not passed to the fragment.
     */
    protected void addFragment(Bundle savedInstanceState, int containerId, Class<?> fragmentClazz, Object argument1) {
        if (savedInstanceState == null) {
            Fragment fragment = null;
            try {
                Object object = fragmentClazz.newInstance();
                fragment = (Fragment) object;
            } catch (Exception e) {
                fragment = null;
            }
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(containerId, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Snapshot of the fragments still reachable, so callers may iterate it while attach or detach
     * changes the tracked list.
     */
    public List<Fragment> getFragments() {
        List<Fragment> iteration = new ArrayList<>();
        for (WeakReference<Fragment> current : fragments) {
            Fragment fragment = current.get();
            if (fragment != null) {
                iteration.add(fragment);
            }
        }
        return iteration;
    }

    protected void showError(Exception exception) {
        getActivityHelper().showError(exception);
    }

    @Override
    public void refresh() {
        for (WeakReference<Fragment> current : fragments) {
            refresh(current.get());
        }
    }

    /**
     * Refreshes every tracked fragment outside the R.id.list container, and its AtalFragment
     * children, depth first; a list fragment is skipped together with its children.
     */
    private void refresh(Fragment fragment) {
        if (fragment != null && fragment.getId() != R.id.list) {
            if (fragment instanceof IRefresh) {
                IRefresh refreshFragment = (IRefresh) fragment;
                refreshFragment.refresh();
            }
            if (fragment instanceof AtalFragment) {
                AtalFragment atalFragment = (AtalFragment) fragment;
                for (Fragment atalFragmentChild : atalFragment.getFragments()) {
                    refresh(atalFragmentChild);
                }
            }
        }
    }

    public void refreshList() {
        for (WeakReference<Fragment> current : fragments) {
            refreshList(current.get());
        }
    }

    /**
     * Counterpart to refresh: only fragments whose container id is R.id.list are refreshed, but
     * the walk still descends into the children of every AtalFragment.
     */
    private void refreshList(Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof IRefresh && fragment.getId() == R.id.list) {
                IRefresh refreshFragment = (IRefresh) fragment;
                refreshFragment.refresh();
            }
            if (fragment instanceof AtalFragment) {
                AtalFragment atalFragment = (AtalFragment) fragment;
                for (Fragment atalFragmentChild : atalFragment.getFragments()) {
                    refreshList(atalFragmentChild);
                }
            }
        }
    }

    /***************************************************/
    /**************** ACTIVITY METHODS *****************/
    /***************************************************/

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Runs after super.onCreate and before the layout is inflated, so subclasses can change
        // window behaviour before content exists.
        setActivityParameters();

        // A failure while inflating the layout or building the drawer is shown to the user instead
        // of crashing; if the helper throws, the drawer is not configured.
        try {
            getViewHelper().onCreate(bundle, getLayoutResID());

            // define navigation drawer
            configureNavigationDrawer();
        } catch (Exception exception) {
            showError(exception);
        }

    }

    protected void initClickToolbar(Toolbar toolbar) {
        try {
            // Reads the Toolbar's private title view through reflection; if the field is missing
            // or not readable, the stack trace is printed and the title gets no listener.
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView title = (TextView) f.get(toolbar);
            if (title != null) {
                title.setOnClickListener(new View.OnClickListener() {
                    // Time of the last accepted click; it is updated only when a click passes the
                    // check.
                    long mLastClickTime = 0;
                    @Override
                    public void onClick(View view) {
                        // Preventing multiple clicks, using threshold of 1 second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // A title click is handled as if the drawer's Home item had been chosen,
                        // so it goes through the same fragment chain.
                        itemMenuClick = itemMenuHome;
                        onItemNavigationMenuPressed();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void configureNavigationDrawer() {
        drawerLayout = findViewById(R.id.navigation_drawer);
        navigationView = findViewById(R.id.navigation_drawer_nav_view);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Used later by the drawer listener and by onItemMenuNavigating, so this method must run
        // before either of them.
        dataNavDrawer = new DataNavDrawer(this);
        itemMenuHome = navigationView.getMenu().findItem(R.id.menuItemHome);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            initClickToolbar(toolbar);
        }

        TextView textViewVersion = findViewById(R.id.textViewVersion);
        textViewVersion.setText(dataNavDrawer.getVersionName());

        // Without any one of these views the drawer toggle and the item listener are not
        // installed, so drawer items then do nothing.
        if (toolbar == null || drawerLayout == null || navigationView == null) {
            return;
        }
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View arg0, float arg1) {
            }

            @Override
            public void onDrawerStateChanged(int state) {
                // Visibility is recomputed each time the drawer settles while not reported open,
                // so the items reflect sync state as the drawer appears.
                if (state == DrawerLayout.STATE_SETTLING) {
                    if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                        Menu drawerMenu = navigationView.getMenu();
                        MenuItem menuItemDown = drawerMenu.findItem(R.id.menuItemSynchronisationDown);
                        MenuItem menuItemUp = drawerMenu.findItem(R.id.menuItemSynchronisationUp);

                        // A new badge view is inflated and set on the upload item on each pass.
                        @SuppressLint("InflateParams") RelativeLayout viewBadge = (RelativeLayout) LayoutInflater.from(
                                        getBaseContext())
                                .inflate(R.layout.notification_badge, null);
                        menuItemUp.setActionView(viewBadge);

                        // The scan item is hidden unless data has been synchronised and the
                        // patrimony survey menu is among the available menus.
                        if (!dataNavDrawer.isSynchronized() || !DataNavDrawer.menusAvailables.contains(TypeMenu.RelevePatrimoine)) {
                            MenuItem menuItemScanQRCode = drawerMenu.findItem(R.id.menuItemScanQRCode);
                            menuItemScanQRCode.setVisible(false);
                        }

                        // Pending uploads show only the upload item; otherwise, with settings
                        // defined, only the download item is shown; with neither, both are hidden.
                        if (dataNavDrawer.isUploadVisible()) {
                            menuItemUp.setVisible(true);
                            menuItemDown.setVisible(false);
                        } else if (dataNavDrawer.areAtalSettingsDefined()) {
                            menuItemUp.setVisible(false);
                            menuItemDown.setVisible(true);
                        } else {
                            menuItemUp.setVisible(false);
                            menuItemDown.setVisible(false);
                        }
                    }

                }
            }

            @Override
            public void onDrawerOpened(@NonNull View arg0) {
            }

            @Override
            public void onDrawerClosed(@NonNull View arg0) {
            }
        });
        // Aligns the toggle's icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        itemMenuClick = item;
        onItemNavigationMenuPressed();

        // Returning true marks the item as handled by the navigation view.
        return true;
    }

    /**
     * Default action for a drawer item, reached only when neither the helper nor any fragment
     * consumed the press. Item ids not listed do nothing but still close the drawer; a null item
     * returns before the drawer is closed.
     */
    public void onItemMenuNavigating() {
        if (itemMenuClick == null) return;
        switch (itemMenuClick.getItemId()) {
            case R.id.menuItemHome:
                Intent intent1 = new Intent(this, AtalMobileActivity.class);
                // These flags clear the current task, so the home screen becomes the only activity
                // in a new task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
            case R.id.menuItemScanQRCode:
                chooseMenu();
                break;
            case R.id.menuItemSettings:
                getActivityHelper().startActivity(SettingsActivity.class);
                break;
            case R.id.menuItemSynchronisationDown:
                // A download is refused while local changes wait to be sent; the user is asked to
                // upload first.
                if (dataNavDrawer.isUploadVisible()) {
                    showMessageWhenNeedSynchroUpBeforeDown();
                } else {
                    getActivityHelper().startActivity(SynchronisationAtalDbActivity.class);
                }
                break;
            case R.id.menuItemSynchronisationUp:
                getActivityHelper().startActivity(SynchronisationUpActivity.class);
                break;
            case R.id.menuItemAPropos:
                getActivityHelper().startActivity(AProposActivity.class);
                break;
        }

        drawerLayout.closeDrawer(Gravity.START);
    }

    private void showMessageWhenNeedSynchroUpBeforeDown() {

        AlertDialog.Builder builder = new AlertDialog.Builder(AtalActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.synchronisation));
        String msg = "Attention, vous venez de modifier des données. \nIl faut forcément les envoyer avant de pouvoir récupérer celles du serveur.\nVoulez-vous les envoyer maintenant ?";
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.oui, new DialogInterface.OnClickListener() {
            // Yes starts the upload screen; the download is not started afterwards by this code.
            public void onClick(DialogInterface dialog, int which) {
                getActivityHelper().startActivity(SynchronisationUpActivity.class);
            }
        });
        builder.setNegativeButton(R.string.non, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void scanCodeBar() {
        // null means the gallery check has not run yet; its result is cached in the field so the
        // check runs once per activity, and a subclass may set it beforehand.
        if(canScanFromGallery == null) {
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(this);
        }
        // With gallery support a dialog offers camera or image; otherwise the camera opens
        // directly.
        if(canScanFromGallery) {
            new ScanCodeBarreDialog(this, launchScannerBarcodeCamera, launchScannerBarcodeImage).show(getSupportFragmentManager(), "scan");
    	} else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera);
		}
    }

    /**
     * Created in configureNavigationDrawer; stays null if that method is never reached.
     */
    private DataNavDrawer dataNavDrawer;
    private void chooseMenu() {
        List<TypeMenu> menusAvailable = DataNavDrawer.menusAvailables;
        // When the shared list of available menus is null or empty, no dialog is shown and no scan
        // starts.
        if (menusAvailable != null && menusAvailable.size() > 0) {
            int length = menusAvailable.size();
            String[] choixMenu = new String[length];
            for (int i = 0; i < length; i++) {
                // Display strings are later mapped back to menu types in showAlertDialogForScan,
                // so each type needs its own display string.
                choixMenu[i] = menusAvailable.get(i).getDisplayString();
            }
            showAlertDialogForScan(choixMenu);
        }
    }

    private void showAlertDialogForScan(final String[] menusAvailable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.appName);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.filter_caract_item, null);
        builder.setView(view);
        Spinner spn = view.findViewById(R.id.spinnerCaract);
        spn.setAdapter(new SpinnerArrayAdapter(this, menusAvailable));
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int pos, long id) {
                // Converts the selected display string back to its menu type; the value stays in
                // the field after the dialog closes.
                menuChoose = TypeMenu.getTypeMenu(menusAvailable[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        builder.setPositiveButton("OK", (dialog, which) -> {
            // The scan starts only once a menu type has been picked, in this dialog or an earlier
            // one.
            if (menuChoose != null) {
                scanCodeBar();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Quel type d'élément souhaitez-vous scanner ?");
        builder.show();
    }

    /**
     * Opens the screen matching the chosen menu type and passes the scanned text to it as the
     * search. Menu types not listed start nothing. The switch is on an enum, so a null menuChoose
     * throws a NullPointerException.
     */
    public void startActivityWithSearchedText(TypeMenu menuChoose, String resultScanning) {
        switch (menuChoose) {
            case RelevePatrimoine:
                getActivityHelper().startActivity(PatrimoineActivity.class, resultScanning);
                break;
            case TachesBatiments:
                getActivityHelper().startActivity(TachesBatimentActivity.class, resultScanning);
                break;
            case Interventions:
                getActivityHelper().startActivity(InterventionsActivity.class, resultScanning);
                break;
            case OrdreDeReparation:
                getActivityHelper().startActivity(OrdresDeReparationActivity.class, resultScanning);
                break;
            case TachesVoiries:
                getActivityHelper().startActivity(TachesVoirieActivity.class, resultScanning);
                break;
            case BonsDeTravaux:
                getActivityHelper().startActivity(BonsDeTravauxActivity.class, resultScanning);
                break;
            case TachesEspacesVerts:
                getActivityHelper().startActivity(TachesEspaceVertActivity.class, resultScanning);
                break;
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is torn down after the framework's own destroy work.
        getViewHelper().onDestroy();
    }

    protected int getLayoutResID() {
        // Default layout; subclasses return their own, as the about screen does.
        return R.layout.linearlayout;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The helper's start hook runs after resume has completed, not at the framework's onStart.
        getViewHelper().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the helper after the framework has dispatched them.
        getViewHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void setActivityParameters() {
        // Keeps the activity open when it is shown as a dialog and the user touches outside it.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getViewHelper().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes whose upper 16 bits are zero reach the helper: 5 >> 16 is 0 and is
        // passed on, while 0x10005 >> 16 is 1 and is skipped.
        if (requestCode >> 16 == 0) {
            try {
                // Each checked exception from the helper is shown to the user instead of being
                // rethrown.
                getActivityHelper().onActivityResult(requestCode, resultCode, data);
            } catch (NoSuchMethodException e) {
                showError(e);
            } catch (IOException e) {
                showError(e);
            } catch (IllegalAccessException e) {
                showError(e);
            } catch (InvocationTargetException e) {
                showError(e);
            }
        }
    }

    /**
     * Empty hooks of the data binding view contract; subclasses override them as needed.
     */
    @Override
    public void initDataBindings() {

    }

    @Override
    public void onDataBindingsUpdated() {

    }

    public void addDataBindings(DataBinding... dataBindings) {
        // Binds to this activity through the presenter from getPresenter, so a presenter must be
        // available when this is called.
        getPresenter().addDataBindings(this, dataBindings);
    }

    public void addDataBindings(Object object, DataBinding... dataBindings) {
        getPresenter().addDataBindings(object, this, dataBindings);
    }

    /******************************/
    /********** NAVIGATE **********/
    /******************************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The framework and attached fragments get the item first; only an unhandled item reaches
        // the home handling.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        // The toolbar's up button; a failure in the handling chain is shown and reported as not
        // handled.
        if (item.getItemId() == android.R.id.home) {
            try {
                onHomeButtonPressed();
                return true;
            } catch (Exception exception) {
                showError(exception);
                return false;
            }
        }
        return false;
    }

    /**
     * Order: helper first, then each tracked fragment depth first; the first to return true stops
     * the chain. If nothing consumes the press, it becomes a back press, which runs the back chain
     * from the start.
     */
    public void onHomeButtonPressed() {
        if (!getActivityHelper().onHomeButtonPressed()) {
            for (WeakReference<Fragment> current : fragments) {
                if (onHomeButtonPressed(current.get())) {
                    return;
                }
            }
            onBackPressed();
        }
    }

    /**
     * Same chain as for back and home; when nothing consumes the press, the default drawer action
     * for itemMenuClick runs.
     */
    private void onItemNavigationMenuPressed() {
        if (!getActivityHelper().onItemMenuNavigationPressed()) {
            for (WeakReference<Fragment> current : fragments) {
                if (onItemNavigationMenuPressed(current.get())) {
                    return;
                }
            }
            onItemMenuNavigating();
        }
    }

    /**
     * Returns true as soon as this fragment or any AtalFragment descendant consumes the press; a
     * fragment is asked before its children.
     */
    private boolean onItemNavigationMenuPressed(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        if (fragment instanceof IFragment && ((IFragment) fragment).onItemMenuNavigationPressed()) {
            return true;
        }

        if (fragment instanceof AtalFragment) {
            AtalFragment atalFragment = (AtalFragment) fragment;
            for (Fragment atalFragmentChild : atalFragment.getFragments()) {
                if (onItemNavigationMenuPressed(atalFragmentChild)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Recursive home-button dispatch with the same order and stopping rule as the drawer dispatch.
     */
    private boolean onHomeButtonPressed(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        if (fragment instanceof IFragment && ((IFragment) fragment).onHomeButtonPressed()) {
            return true;
        }

        if (fragment instanceof AtalFragment) {
            AtalFragment atalFragment = (AtalFragment) fragment;
            for (Fragment atalFragmentChild : atalFragment.getFragments()) {
                if (onHomeButtonPressed(atalFragmentChild)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onHomeNavigating() {
        getActivityHelper().startActivity(AtalMobileActivity.class);
    }

    @Override
    public void onBackNavigating() {
        // Calls the framework's back handling directly; calling this class's onBackPressed would
        // restart the chain and never end.
        super.onBackPressed();
    }

    /**
     * The signature matches an android:onClick handler; the clicked view is not used.
     */
    public void onCancelClicked(View source) {
        getPresenter().cancel();
    }

    /*************************************/
    /********* OVERRIDE ACTIVITY *********/
    /*************************************/

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The helper adjusts the menu after the framework, and the framework's return value is
        // kept.
        boolean value = super.onPrepareOptionsMenu(menu);
        getViewHelper().onPrepareOptionsMenu(menu);
        return value;
    }

    @Override
    public void onBackPressed() {
        // If the helper, then a tracked fragment or one of its children, consumes the press, the
        // default back navigation is skipped.
        if (!getActivityHelper().onBackPressed()) {
            for (WeakReference<Fragment> current : fragments) {
                if (onBackPressed(current.get())) {
                    return;
                }
            }
            onBackNavigating();
        }
    }

    private boolean onBackPressed(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        if (fragment instanceof IFragment && ((IFragment) fragment).onBackPressed()) {
            return true;
        }

        if (fragment instanceof AtalFragment) {
            AtalFragment atalFragment = (AtalFragment) fragment;
            for (Fragment atalFragmentChild : atalFragment.getFragments()) {
                if (onBackPressed(atalFragmentChild)) {
                    return true;
                }
            }
        }

        return false;
    }

    /*************************************/
    /******* MANAGE LIST FRAGMENTS *******/
    /*************************************/

    public void onFragmentAttached(Fragment fragment) {
        // Adding the same fragment twice stores two references, and each detach removes only one
        // of them.
        fragments.add(new WeakReference<>(fragment));
    }

    /**
     * Matches by identity and removes only the first reference to this fragment; cleared
     * references are not removed here.
     */
    public void onFragmentDetached(Fragment fragment) {
        WeakReference<Fragment> reference = null;
        for (WeakReference<Fragment> current : fragments) {
            if (current.get() == fragment) {
                reference = current;
                break;
            }
        }
        if (reference != null) {
            fragments.remove(reference);
        }
    }

    /**
     * Returns true as soon as one tracked fragment is still reachable, so a single live fragment
     * is enough.
     */
    public boolean hasSeveralFragments() {
        for (WeakReference<Fragment> current : fragments) {
            if (current.get() != null) {
                return true;
            }
        }
        return false;
    }

    /*************************************/
    /*********** FINAL METHODS ***********/
    /*************************************/

    public boolean isTablet() {
        return getActivityHelper().isTablet();
    }

    protected void addPresenters(IPresenter... presenters) {
        // Registers extra presenters with the helper; calls come from the constructor through the
        // no-argument overload.
        getActivityHelper().addPresenters(presenters);
    }

    /**
     * Hook called from the constructor; subclasses override it to register their presenters.
     */
    protected void addPresenters() {
    }

    @Override
    public SharedPreferences getPreferences(int mode) {
        return super.getPreferences(mode);
    }

    /**
     * Called from the constructor; null means no main presenter, and getPresenter then looks one
     * up by type.
     */
    protected IPresenter createPresenter() {
        return null;
    }

    protected boolean hasFeatureNFC() {
        // True when the device declares NFC hardware to the package manager.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

}

/*
 * Runs the patrimoine list screen: it chooses a list fragment from the view stored in
 * Preferences.prefView and SharedPreferences, swaps it when the floating buttons are clicked, and
 * pushes the geolocation flag and search text into whichever list fragment comes first in the
 * fragment manager. Incoming ACTION_VIEW links are resolved to a Patrimoine, first through the
 * list presenter and then from the server, and open either the read-only characteristics screen or
 * the edit screen depending on a stored setting. The options menu is rebuilt on every prepare from
 * the presenter's current Patrimoine, its type bits and its autorise flag. The static
 * Preferences.prefView is shared state and must be set before any fragment is chosen.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.EquipementsAvecCaracteristiquesRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.patrimoine.PatrimoineListPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoinesPresenter;
import weltafen.atal.utils.Preferences;
import weltafen.atal.utils.ViewPatrimoineEnum;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.filtres.patrimoines.PatrimoinesFiltreActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentArboTreeView;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentBase;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentBreadcrumb;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentHorizontal;
import weltafen.atal.views.patrimoine.list_releve.ListPatrimoineFragmentRechercheExacte;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.JsonObject;

import java.util.List;

public class PatrimoineActivity extends AtalActivity {
    /**
     * The three secondary extended buttons start GONE and are shown or hidden together; menuFab
     * extends while they are visible and shrinks when they are hidden.
     */
    private ExtendedFloatingActionButton fabLocalisation,menuFab,fabCode,fabChilds;
    /**
     * Last query typed or submitted, with null meaning no active search. It is written back into
     * the SearchView when the search is reopened and handed to the list fragment on submit.
     */
    private String globalSearchedText = null;
    public Menu mOptionsMenu = null;
    /**
     * fabVisible tracks whether the secondary buttons are open. isGeoloc is toggled by the
     * localisation button and given to each list fragment built in addFragment. isFilter mirrors
     * the presenter's filter state and picks the filter icon colour.
     */
    private boolean fabVisible = false,isGeoloc = false,isFilter= false;
    /**
     * Filter item from the last onPrepareOptionsMenu; it stays null until the menu is first
     * prepared, which is why onResume and removeColorItemFilter check it.
     */
    private MenuItem filterMenuItem;
    /**
     * Cached store named SHARED_PREF_VIEW, filled by getSharedPreferences() and required by
     * setSharedPreferences.
     */
    private SharedPreferences sharedPreferences;
    @Override
    protected IPresenter createPresenter() {
        return new PatrimoineListPresenter(this);
    }

    @Override
    protected PatrimoineListPresenter getPresenter() {
        return (PatrimoineListPresenter)super.getPresenter();
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();
        // A PatrimoinesPresenter is registered alongside the list presenter built by
        // createPresenter.
        addPresenters(new PatrimoinesPresenter(this));
    }

    /**
     * Reads the Identifier extra and also pushes it into the presenter, so each call refreshes the
     * presenter from the current intent. When extras exist but lack the key, Bundle.getLong gives
     * 0, not null; only a missing Bundle gives null.
     */
    private Long getIdentifier() {
        Bundle extra = getIntent().getExtras();
        Long identifier = (extra == null) ? null : extra.getLong("Identifier");
        getPresenter().setIdentifier(identifier);
        return identifier;
    }

    /**
     * Same pattern for SearchedText: the presenter receives the value as a side effect, and a
     * missing key gives null.
     */
    private String getSearchText() {
        Bundle extra = getIntent().getExtras();
        String searchText = (extra == null) ? null : extra.getString("SearchedText");
        getPresenter().setSearchText(searchText);
        return searchText;
    }
    /**
     * Resets the filter icon to white; it does nothing before the menu has been prepared.
     */
    public void removeColorItemFilter() {
        if (filterMenuItem != null)
            filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so refreshList() inside handleIntent reloads the list each time the
        // activity returns to the foreground, not only on creation.
        handleIntent(getIntent());
    }
    /**
     * Shows the three secondary buttons and extends the main one. The fabChilds label is picked by
     * the same prefView test that its click handler uses to switch to the other view.
     */
    private void openFab(){
        fabLocalisation.show();
        fabCode.show();
        fabChilds.show();


        if (Preferences.prefView == ViewPatrimoineEnum.Breadcrumbs) {
            fabChilds.setText(getString(R.string.arboVerticale));
        } else {
            fabChilds.setText(getString(R.string.arboHorizontale));
        }


        menuFab.extend();
        fabVisible =true;
    }
    /**
     * Reverse of openFab. Each secondary button's handler calls it after acting, so the buttons
     * fold away after any choice.
     */
    private void closeFab(){
        fabLocalisation.hide();
        fabCode.hide();
        fabChilds.hide();
        menuFab.shrink();
        fabVisible = false;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs here before getSharedPreferences(), so
        // isMasquerInfosGeneralesPatrimoine loads the preferences itself when a link is opened at
        // creation.
        handleIntent(getIntent());
        getIdentifier();
        getSearchText();

        // Must come before configureViewFragment: it fills Preferences.prefView, which the switch
        // there reads, whenever the static value is still null.
        getSharedPreferences();

        // Fragments are only added when savedInstanceState is null (see addFragment). The click
        // listeners below pass null, so they always replace the fragment.
        configureViewFragment(savedInstanceState);
        PatrimoineListPresenter presenter =  getPresenter();

        // The presenter reads the filter state from the launching intent; isFilter copies it for
        // the icon colour in onPrepareOptionsMenu.
        presenter.setIsFilterFromIntent(getIntent());
        isFilter = presenter.getIsFilter();

        //bouton flotant patrimoine
        menuFab = findViewById(R.id.extended_fab);
        fabLocalisation = findViewById(R.id.fab_localisation);
        fabCode = findViewById(R.id.fab_code);
        fabChilds = findViewById(R.id.fab_change_view_childs);
        // Secondary buttons start GONE and the main button starts shrunk, matching fabVisible =
        // false.
        fabLocalisation.setVisibility(View.GONE);
        fabCode.setVisibility(View.GONE);
        fabChilds.setVisibility(View.GONE);

        menuFab.shrink();

        menuFab.setOnClickListener(new View.OnClickListener() {
            // Per-listener timestamp, so each button throttles only its own clicks.
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                // mis en place d'un throttleClick
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // A click within 1000 ms of the last accepted one is dropped. For example, a click
                // accepted at 5000 ms blocks a click at 5600 ms, while one at 6100 ms is accepted
                // and becomes the new reference.
                mLastClickTime = SystemClock.elapsedRealtime();

                if (!fabVisible)
                    openFab();
                else
                    closeFab();
            }
        });

        fabLocalisation.setOnClickListener(new View.OnClickListener() {
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                // mis en place d'un throttleClick
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Flips geolocation mode. The current list fragment is then updated in place or,
                // if there is none, one is built from the stored view.
                isGeoloc = !isGeoloc;
                updateGeolocInFragment(null);
                closeFab();
                // The label switches to R.string.annuler while geolocation is on and back to
                // R.string.geolocalisation when it is off.
                if (isGeoloc) {
                    fabLocalisation.setText(R.string.annuler);
                }else {
                    fabLocalisation.setText(R.string.geolocalisation);
                }
            }
        });

        fabCode.setOnClickListener(new View.OnClickListener() {
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                // mis en place d'un throttleClick
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Geolocation is switched off before the exact-search fragment is created, so
                // addFragment starts from a false flag.
                isGeoloc = false;
                // The null bundle passes the savedInstanceState check in addFragment, so the
                // container's fragment is replaced.
                addListFragment(null, ListPatrimoineFragmentRechercheExacte.class);
                closeFab();
            }
        });
        fabChilds.setOnClickListener(new View.OnClickListener() {
                                         long mLastClickTime = 0;
                                         @Override
                                         public void onClick(View v) {
                                             // mis en place d'un throttleClick
                                             if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                                 return;
                                             }
                                             mLastClickTime = SystemClock.elapsedRealtime();
                                             // Toggles between the two stored views: Breadcrumbs
                                             // goes to TreeView, and anything else goes to the
                                             // breadcrumb class picked by
                                             // getClassFragmentBreadcrumb. The choice is persisted
                                             // so the next launch starts with it.
                                             if (Preferences.prefView == ViewPatrimoineEnum.Breadcrumbs) {
                                                 addListFragment(null, ListPatrimoineFragmentArboTreeView.class);
                                                 setSharedPreferences(ViewPatrimoineEnum.TreeView);
                                             } else {
                                                 addListFragment(null, getClassFragmentBreadcrumb());
                                                 setSharedPreferences(ViewPatrimoineEnum.Breadcrumbs);
                                             }
                                             closeFab();
                                         }
                                     });

    }

    /**
     * Sets the flag on the first fragment and stops if that fragment is a list fragment. Otherwise
     * it falls back to building the fragment for the stored view.
     */
    private void updateGeolocInFragment(Bundle savedInstanceState) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof ListPatrimoineFragmentBase) {
                ((ListPatrimoineFragmentBase) fragment).setIsGeoloc(isGeoloc);
                return;
            }
        }
        configureViewFragment(savedInstanceState);
    }

    /**
     * Maps prefView to a fragment class; any value other than TreeView or Breadcrumbs adds
     * nothing.
     */
    private void configureViewFragment(Bundle savedInstanceState) {
        switch(Preferences.prefView) {
            case TreeView:
                addListFragment(savedInstanceState, ListPatrimoineFragmentArboTreeView.class);
                break;
            case Breadcrumbs:
                addListFragment(savedInstanceState, getClassFragmentBreadcrumb());
                break;
            default:
                break;
        }
    }

    /**
     * The horizontal list is used only when the presenter reports a tablet and
     * SHARED_PREF_TAB_SWIPE_HORIZONTAL_PATRIMOINES is true. For example, a phone with the flag on
     * still gets ListPatrimoineFragmentBreadcrumb.
     */
    private Class<? extends ListPatrimoineFragmentBase> getClassFragmentBreadcrumb() {
        if (getPresenter().isTablet() && getIsHorizontalRcv()) {
            return ListPatrimoineFragmentHorizontal.class;
        }else{
            return ListPatrimoineFragmentBreadcrumb.class;
        }
    }

    /**
     * Gives false when the key was never written.
     */
    private boolean getIsHorizontalRcv() {
        return getSharedPreferences("SHARED_PREF_VIEW", MODE_PRIVATE).getBoolean("SHARED_PREF_TAB_SWIPE_HORIZONTAL_PATRIMOINES", false);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // A reused activity sends its new intent through the same link handling. getIntent() still
        // returns the old intent at this point, so the new one is passed explicitly.
        handleIntent(newIntent);
    }

    private void handleIntent(Intent intent) {
        // The list is refreshed whether or not the intent carries a link.
        refreshList();

        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // The link is consumed once, so later starts do not open its target again.
            intent.setData(null);
            // The lookup key is the last path segment minus its first 11 characters. A missing or
            // shorter segment gives no key.
            String lastSegment = data.getLastPathSegment();
            String numeroPatrimoine = (lastSegment != null && lastSegment.length() > 11) ? lastSegment.substring(11) : null;

            // Resolution order: a local lookup through the presenter, then a blocking server
            // fetch, then a toast naming the code followed by a back navigation.
            if (numeroPatrimoine != null && numeroPatrimoine.length() > 0) {
                Patrimoine patrimoine = getPresenter().getPatrimoineByNumeroPatrimoine1(numeroPatrimoine);

                if(patrimoine != null) {
                    // The stored SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE flag sends the user
                    // to the read-only screen instead of the edit screen; both screens receive the
                    // Patrimoine id.
                    if(isMasquerInfosGeneralesPatrimoine()){
                        getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoine.id);
                    }else{
                        getActivityHelper().startActivity(EditPatrimoineActivity.class, patrimoine.id);
                    }
                }else {
                    Patrimoine patrimoineFromServer = loadEquipementFromServerByNumeroPatrimoine1(numeroPatrimoine);
                    if(patrimoineFromServer != null) {
                        if(isMasquerInfosGeneralesPatrimoine()){
                            getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoineFromServer.id);
                        }else{
                            getActivityHelper().startActivity(EditPatrimoineActivity.class, patrimoineFromServer.id);
                        }
                    }else {
                        Toast toast = Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.aucunEquipementNeCorrespondAuCodeSIG) + " " + numeroPatrimoine, Toast.LENGTH_LONG);
                        toast.show();

                        // Leaves this screen after reporting that no Patrimoine matches the code.
                        onBackNavigating();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows or hides the main floating button; GONE also takes it out of the layout.
     */
    public void updateBtnFab(boolean showBtn) {
        if (showBtn){
            menuFab.setVisibility(View.VISIBLE);
        } else {
            menuFab.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the record from the server and returns the matching Patrimoine, or null.
     * execute(...).get() waits for the background result, so the caller receives a value
     * synchronously. Any exception thrown by get(), such as an interruption, also gives null.
     */
    public Patrimoine loadEquipementFromServerByNumeroPatrimoine1(String numeroPatrimoine1) {
        AsyncTask<String, Void, Patrimoine> asyncTask = new AsyncTask<String, Void, Patrimoine>() {
            protected Patrimoine doInBackground(String... params) {
                try {
                    Context context = getBaseContext();
                    EquipementsAvecCaracteristiquesRepository repository = new EquipementsAvecCaracteristiquesRepository(context);

                    // A null or JsonNull reply ends the lookup with no Patrimoine.
                    JsonObject data = repository.getByNumeroPatrimoine1(params[0]);
                    if (data == null || data.isJsonNull())
                        return null;

                    // The fetched JSON is handed to synchronizationReplace, and the Patrimoine is
                    // then read back from PatrimoinesRepository by the same number. The result
                    // therefore comes from that repository rather than straight from the JSON.
                    repository.synchronizationReplace(null, data);

                    PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(context);
                    Patrimoine patrimoine = patrimoinesRepository.loadByNumeroPatrimoine1(params[0]);
                    return patrimoine;

                } catch (NullPointerException nullE) {
                    // A NullPointerException gives null, like any other failure.
                    return null;
                } catch (Exception ex) {
                    ex.getMessage();
                    return null;
                }
            }

            // Does nothing; the result reaches the caller through get().
            protected void onPostExecute(Patrimoine result){
            }
        };

        try {
            return asyncTask.execute(numeroPatrimoine1).get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded to the presenter after the base class pauses.
        getPresenter().onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled by the base class stop here.
        if (super.onOptionsItemSelected(item))
            return true;

        // The filter item opens PatrimoinesFiltreActivity through the presenter. onResume later
        // recolours the icon from the presenter's filter state.
        if (item.getItemId() == R.id.menuItemFilter && getPresenter() !=null) {
            getPresenter().showFiltres(PatrimoinesFiltreActivity.class);
            return true;
        }

        // Other items go to the presenter with the identifier, which getIdentifier re-reads from
        // the intent and re-sets on the presenter. Every item is reported as handled.
        getPresenter().onOptionsItemSelected(item, getIdentifier());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing and re-inflating on each call keeps removals from accumulating: every prepare
        // starts from the full patrimoines menu.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.patrimoines, menu);

        Patrimoine patrimoine = getPresenter().getPatrimoine();

        // Ne pas proposer de Sauvegarder
        menu.removeItem(R.id.menuItemSave);

        //liste des filtres
        filterMenuItem = menu.findItem(R.id.menuItemFilter);

        // No current Patrimoine, or one without an id, means the list level. Item actions are
        // removed and the filter stays, drawn orange when a filter is active.
        if(patrimoine == null || patrimoine.id == null) {
            menu.removeItem(R.id.menuItemDelete);
            menu.removeItem(R.id.menuItemCaract);
            menu.removeItem(R.id.menuItemEdit);
            menu.removeItem(R.id.menuItemNew);
            menu.removeItem(R.id.menuItemArchiver);
            menu.removeItem(R.id.menuItemDesarchiver);
            if(isFilter){
                filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
            }
        }
        else {
            // For a single Patrimoine the filter is hidden, and the actions depend on the type
            // bitmask and autorise.
            menu.removeItem(R.id.menuItemFilter);

            // New and Edit stay only if the type value shares a bit with Batiment, EspaceVert,
            // Voirie, Vehicule or Element and autorise is true. A zero AND result or autorise
            // false removes both.
            if (((patrimoine.typePatrimoine.getValue() & (TypePatrimoine.Batiment.getValue() | TypePatrimoine.EspaceVert.getValue() | TypePatrimoine.Voirie.getValue() | TypePatrimoine.Vehicule.getValue() | TypePatrimoine.Element.getValue())) == 0) || !patrimoine.autorise) {
                menu.removeItem(R.id.menuItemNew);
                menu.removeItem(R.id.menuItemEdit);
            }

            // Delete needs the Element bit and autorise.
            if ((patrimoine.typePatrimoine.getValue() & TypePatrimoine.Element.getValue()) == 0 || !patrimoine.autorise)
                menu.removeItem(R.id.menuItemDelete);

            // A type exactly equal to Site, or autorise false, removes Edit, Caract, Archiver and
            // Desarchiver. This is an equality test, not a bit test.
            if (patrimoine.typePatrimoine.getValue() == TypePatrimoine.Site.getValue() || !patrimoine.autorise) {
                menu.removeItem(R.id.menuItemEdit);
                menu.removeItem(R.id.menuItemCaract);
                menu.removeItem(R.id.menuItemArchiver);
                menu.removeItem(R.id.menuItemDesarchiver);
            }
        }

        MenuItem searchMenuItem = menu.findItem(R.id.menuItemSearch);
        // The search listeners are reattached to the freshly inflated item on every prepare.
        setSearchTextListener(searchMenuItem);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean returnValue = super.onCreateOptionsMenu(menu);
        // Keeps the menu in a public field; the base class decides the return value.
        mOptionsMenu = menu;
        return returnValue;
    }

    protected void setSearchTextListener(final MenuItem searchMenuItem) {
        final View actionView = searchMenuItem.getActionView();

        if (actionView == null)
            return;

        final SearchView searchView = (SearchView)actionView;
        // Starts collapsed; the last query is restored only when the user opens the search.
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);

        searchMenuItem.collapseActionView();

        // Click for open search (after close)
        searchView.setOnSearchClickListener(view -> {
            // On opening, every TextView inside the SearchView receives the last query, so a
            // reopened search shows its previous text.
            if (globalSearchedText != null && globalSearchedText.length() > 0) {
                final List<TextView> textViews = findChildrenByClass(searchView, TextView.class);
                for (final TextView textView : textViews) {
                    textView.setText(globalSearchedText);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                // Changes are ignored while the search is collapsed. An empty string is stored as
                // null in both the field and the presenter. Only the presenter sees live changes;
                // the fragment is updated on submit.
                if (!searchView.isIconified()) {
                    if (!TextUtils.isEmpty(newText)) {
                        globalSearchedText = newText;
                        getPresenter().setSearchText(newText);
                    } else {
                        globalSearchedText = null;
                        getPresenter().setSearchText(null);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit stores the query, drops focus from the SearchView, and passes the query
                // to both the presenter and the list fragment.
                globalSearchedText = query;
                searchView.clearFocus();
                getPresenter().setSearchText(query);

                setGlobalSearchedTextToFragment();
                return true;
            }
        });
    }

    /**
     * The text goes only to the first fragment, and only if it is a list fragment; otherwise
     * nothing happens.
     */
    private void setGlobalSearchedTextToFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof ListPatrimoineFragmentBase) {
                ((ListPatrimoineFragmentBase) fragment).setGlobalSearchedText(globalSearchedText);
            }
        }
    }

    /**
     * Builds clazz by reflection, which needs an accessible no-argument constructor. Any failure,
     * including a class that is not a Fragment, leaves fragment null, and nothing is committed.
     * The three list classes tested below receive the current isGeoloc; other classes, such as
     * ListPatrimoineFragmentRechercheExacte, get no flag here.
     */
    @Override
    protected void addFragment(Bundle savedInstanceState, int fragmentResid, Class<?> clazz) {
        if (savedInstanceState == null) {
            Class<?> c = clazz;
            Object object;
            Fragment fragment = null;

            try {
                object = c.newInstance();
                fragment = (Fragment)object;
                if (fragment instanceof ListPatrimoineFragmentBreadcrumb) {
                    ((ListPatrimoineFragmentBreadcrumb)fragment).setIsGeoloc(isGeoloc);
                } else if (fragment instanceof ListPatrimoineFragmentArboTreeView) {
                    ((ListPatrimoineFragmentArboTreeView)fragment).setIsGeoloc(isGeoloc);
                } else if (fragment instanceof ListPatrimoineFragmentHorizontal) {
                    ((ListPatrimoineFragmentHorizontal)fragment).setIsGeoloc(isGeoloc);
                }


            } catch (Exception e) {
                fragment = null;
            }

            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // replace removes whatever fragments were added to fragmentResid before adding the
                // new one.
                fragmentTransaction = fragmentTransaction.replace(fragmentResid, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.container_releve_patrimoine;
    }

    @Override
    protected void onResume() {
        // Runs after returning from the filter screen, so the icon follows the presenter's current
        // filter state. It is skipped until the menu has been prepared.
        super.onResume();
        PatrimoineListPresenter presenter =  getPresenter();
        if (presenter != null && filterMenuItem !=null) {
            isFilter = presenter.getIsFilter();
            if (isFilter) {
                filterMenuItem.setIcon(R.drawable.ic_filter_list_orange_24dp);
            } else {
                filterMenuItem.setIcon(R.drawable.ic_filter_list_white_24dp);
            }
        }

    }

    /**
     * Caches the SHARED_PREF_VIEW store. The stored view name is used only while prefView is still
     * null, so the in-memory choice takes priority over the stored one, and the Breadcrumbs
     * display name is the default. valueOf matches enum constant names, so the stored text must
     * equal one of them.
     */
    private void getSharedPreferences() {
        SharedPreferences preferences = getSharedPreferences("SHARED_PREF_VIEW", MODE_PRIVATE);
        this.sharedPreferences = preferences;
        String viewName = preferences.getString("SHARED_PREF_PATRIMOINE_VIEW", ViewPatrimoineEnum.Breadcrumbs.getDisplayName());
        if(Preferences.prefView == null) {
            Preferences.prefView = ViewPatrimoineEnum.valueOf(viewName);
        }
    }

    private void setSharedPreferences(ViewPatrimoineEnum viewChoose) {
        // Sets the in-memory view first, then saves its display name; apply writes to disk in the
        // background.
        Preferences.prefView = viewChoose;
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString("SHARED_PREF_PATRIMOINE_VIEW", viewChoose.getDisplayName());
        editor.apply();
    }

    private boolean isMasquerInfosGeneralesPatrimoine() {
        // Loads the store on demand, because handleIntent can run from onCreate before
        // getSharedPreferences() has filled the field.
        if(this.sharedPreferences == null){
            getSharedPreferences();
        }
        return this.sharedPreferences.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults) {
        // Passes the permission result to the first fragment in the manager, then to the base
        // class.
        Fragment frag = getSupportFragmentManager().getFragments().get(0);
        frag.onRequestPermissionsResult(requestCode,permissions,grandResults);
        super.onRequestPermissionsResult(requestCode, permissions, grandResults);
    }
}

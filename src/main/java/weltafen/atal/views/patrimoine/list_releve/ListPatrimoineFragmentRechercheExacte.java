/*
 * A fragment that lists patrimoine records in a RecyclerView, shown as breadcrumbs or as a tree
 * depending on a stored preference. The user can narrow the list by typing, by picking an
 * autocomplete suggestion, by scanning a barcode from the camera or a picture, or by reading an
 * NFC tag. initDataBindings runs initDataCustom once to wire the views and pick identifier, filter
 * or search-text mode. updateCursor then asks the presenter for a list cursor on a single
 * background thread and passes it to the adapter on the UI thread. Search text, filter flag and
 * parent id are pushed into the presenter before it is asked for a cursor. The fragment is
 * registered on the EventBus from onStart to onDestroy, so an UpdateMenuEvent can reattach the
 * search listener and rerun the bindings.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPresenter;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;
import weltafen.atal.contracts.views.IScanCodeBar;
import weltafen.atal.contracts.views.IScanNFC;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.presenters.patrimoine.PatrimoineListPresenter;
import weltafen.atal.utils.Preferences;
import weltafen.atal.utils.ScanCodeBarreUtils;
import weltafen.atal.utils.StringUtils;
import weltafen.atal.utils.UpdateMenuEvent;
import weltafen.atal.utils.ViewPatrimoineEnum;
import weltafen.atal.views.AtalFragment;
import weltafen.atal.views.CustomBreadcrumbView;
import weltafen.atal.views.ScanCBNFCSpinnerTextView;
import weltafen.atal.views.common.NFCScanReadActivity;
import weltafen.atal.views.common.ScanCodeBarreDialog;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own barcode, NFC and cursor-loading listener: the scan field and both adapters are
 * given this fragment as their callback target.
 */
public class ListPatrimoineFragmentRechercheExacte extends AtalFragment implements IScanCodeBar, ILoadPatrimoinesCursor, IScanNFC {

    /**
     * The cast relies on getPresenterType naming PatrimoineListPresenter.
     */
    @Override
    public PatrimoineListPresenter getPresenter() {
        return (PatrimoineListPresenter) super.getPresenter();
    }

    private ProgressBar progressBar;
    private RecyclerView rcv;
    private TextView tv;
    private ImageButton btn;
    private TextView tvr;
    private CustomBreadcrumbView breadcrumbsView;
    private ScanCBNFCSpinnerTextView scanCodeBarSpinnerTextView;
    /**
     * Stays null until the view exists, is created in initDataBindings and is shut down in
     * onDestroy.
     */
    private ExecutorService executor;

    /**
     * Search text read back from the presenter at init; it is pushed again into the presenter when
     * the search icon is opened.
     */
    private String globalSearchedText = null;
    public Menu mOptionsMenu = null;
    /**
     * Summary of the active filter; it is non-empty only while the filter band is meant to show,
     * and refresh shows the result count only then.
     */
    private String labelFilter = "";
    /**
     * Guards the one-time setup in initDataBindings; it is cleared from the loader thread, not the
     * UI thread.
     */
    private boolean isFirstInit = true;
    private PatrimoineRCVAdapterBase adapter;
    /**
     * Null until the first barcode scan asks ScanCodeBarreUtils; the answer is then kept for the
     * life of the fragment.
     */
    private Boolean canScanFromGallery = null;

    @Override
    public Class<?> getPresenterType() { return PatrimoineListPresenter.class; }

    /**
     * Undoes the onStart registration and stops the loader thread; shutdown lets tasks already
     * queued finish rather than interrupting them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (executor != null)
            executor.shutdown();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without this check, a second onStart would register again, since this class only
        // unregisters in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Receives the activity's menu, reattaches the search listener to its search item and reruns
     * initDataBindings, which after the first load only finds the progress bar again.
     */
    @Subscribe
    public void updateMenu(UpdateMenuEvent event) {
        mOptionsMenu = event.menu;
        setSearchTextListener(mOptionsMenu.findItem(R.id.menuItemSearch));

        initDataBindings();
    }

    /**
     * Shows the combined barcode/NFC/autocomplete field and fills its suggestions from
     * presenter.getEquipements using the named columns. Button presses are routed to scanCodeBar
     * and scanNFC on this fragment.
     */
    private void configureScan(View view) {
        scanCodeBarSpinnerTextView = view.findViewById(R.id.patrimoine_scan_edit_txt);
        scanCodeBarSpinnerTextView.setVisibility(View.VISIBLE);

        PatrimoineListPresenter presenter = this.getPresenter();

        new PatrimoinesTable();
        getViewHelper().setAutoCompleteTextViewAdapter(R.id.patrimoine_scan_edit_txt,
                presenter.getEquipements(), "CompleteText",
                "NumeroPatrimoine1", "CodeAnalytique");
        scanCodeBarSpinnerTextView.setListenerCB(this);
        scanCodeBarSpinnerTextView.setListenerNFC(this);

        // The suggestion's row id selects the record whose text becomes the search text, and the
        // list is then reloaded.
        scanCodeBarSpinnerTextView.setOnItemClickListener( (parent, view1, position, id) -> {
            // passer le text du patrimoine pour recherche exacte
            presenter.setSearchText(presenter.getPatrimoineById(id).text);
            updateCursor();
        });
    }

    /**
     * Acts only for the Breadcrumbs preference. Unlike the tree path, the adapter is not attached
     * here; updateCursor attaches it once a cursor is ready. An existing adapter is kept, with the
     * labelFilter it was built with.
     */
    private void configureBreadcrum() {
        if (Preferences.prefView == ViewPatrimoineEnum.Breadcrumbs) {
            rcv.setVisibility(View.VISIBLE);
            // use a linear layout manager
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            rcv.setLayoutManager(layoutManager);
            breadcrumbsView.setVisibility(View.VISIBLE);

            if (adapter == null) {
                adapter = new PatrimoineRCVAdapterBreadcrumb(getContext(), labelFilter, null,
                        breadcrumbsView, this, getActivity(), isMasquerInfosGeneralesPatrimoine());
            }
        }
    }

    /**
     * Acts only for the TreeView preference; it hides the breadcrumb bar and attaches the new tree
     * adapter right away.
     */
    private void configureTreeView() {
        if (Preferences.prefView == ViewPatrimoineEnum.TreeView) {
            rcv.setVisibility(View.VISIBLE);
            breadcrumbsView.setVisibility(View.GONE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            rcv.setLayoutManager(layoutManager);
            if (adapter == null) {
                adapter = new PatrimoineRCVAdapterTreeView(getContext(), labelFilter,
                        null, this, getActivity(), isMasquerInfosGeneralesPatrimoine());
                rcv.setAdapter(adapter);
            }
        }
    }

    /**
     * Re-anchors the breadcrumb bar's top edge from its layout position to the bottom of the scan
     * field, so the breadcrumbs sit directly under it.
     */
    private void setConstraintsXML(View view) {
        final ConstraintLayout constraintLayout = view.findViewById(R.id.patrimoine_constraint);

        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.clear(R.id.breadcrumbs, ConstraintSet.TOP);
        constraintSet.connect(R.id.breadcrumbs, ConstraintSet.TOP, R.id.patrimoine_scan_edit_txt, ConstraintSet.BOTTOM);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Picks one of three modes in priority order. A stored identifier becomes the parent id and
     * gives the title. Otherwise an active filter shows its summary in the band. Otherwise any
     * stored search text becomes the title and the search.
     */
    private void initDataCustom(View view) {

        Long identifier = getIdentifier();

        rcv = view.findViewById(R.id.patrimoine_rcv);

        breadcrumbsView = view.findViewById(R.id.breadcrumbs);

        setConstraintsXML(view);
        configureBreadcrum();
        configureTreeView();

        // scan code bar
        configureScan(view);

        // cacher la recherche edit text car déjà fait plus haut
        view.findViewById(R.id.patrimoine_edit_txt).setVisibility(View.GONE);

        view.findViewById(R.id.patrimoine_submit_btn).setVisibility(View.GONE);

        tv = view.findViewById(R.id.filterBand);
        tvr = view.findViewById(R.id.resultBand);
        btn = view.findViewById(R.id.discardFilterButton);
        final PatrimoineListPresenter presenter = getPresenter();

        // The views above are found even without a presenter, so hideFilterBand and refresh can
        // still reach tv, tvr and btn.
        if (presenter == null) {
            return;
        }
        btn.setOnClickListener(new View.OnClickListener(){
            // Timestamp kept per listener: a click less than 1000 ms after the last accepted one
            // is dropped. Example: clicks at 5000 and 5600 ms elapsed trigger only one reload.
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The presenter stops filtering before the reload, the activity's filter icon
                // loses its colour and the band is hidden. refresh then finds labelFilter empty
                // and shows nothing.
                presenter.setFilter(false);
                updateCursor();
                changeColorItemFilter();
                hideFilterBand();
                refresh();
            }
        });

        // Both null and 0 mean no identifier. Identifier mode returns early, so any filter or
        // search text is ignored.
        if (identifier != null && identifier != 0) {
            Patrimoine patrimoine = presenter.setIdentifier(identifier);
            if(patrimoine != null) {
                getViewHelper().setTitle(patrimoine.libelle);
            }
            presenter.setParentId(identifier);
            hideFilterBand();
            return;
        }
        // The parent id is cleared before the filter is applied. The band is shown only for a
        // non-empty summary; an empty one hides it and resets labelFilter.
        if (getFilter()) {
            presenter.setParentId(null);
            this.labelFilter =  getFilterSummary();
            presenter.setFilter(true);
            refresh();
            if(labelFilter != null && labelFilter.length() > 0) {
                tv.setText(labelFilter);
                tv.setVisibility(View.VISIBLE);
            } else {
                hideFilterBand();
            }
        } else {
            String searchedText = getSearchedText();
            if (searchedText != null && searchedText.length() > 0) {
                globalSearchedText = searchedText;
                // The title wraps the text in asterisks, e.g. pompe is shown as *pompe*.
                getViewHelper().setTitle("*" + globalSearchedText + "*");
                presenter.setSearchText(globalSearchedText);
            }
            hideFilterBand();
        }
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();
        View view = getView();
        if (view != null) {
            progressBar = getView().findViewById(R.id.patrimoine_progress_bar);
            // One load thread, created once, so loads finish in order.
            if (executor == null)
                executor = Executors.newSingleThreadExecutor();
            // isFirstInit turns false only when the background task in updateCursor starts. Later
            // calls only refresh progressBar.
            if (isFirstInit) {
                initDataCustom(view);
                updateCursor();
            }
        }
    }

    /**
     * Shows the spinner, loads the presenter's list cursor on the single loader thread, then goes
     * back to the UI thread to give it to the adapter. When the fragment has no activity, nothing
     * is loaded.
     */
    private void updateCursor() {
        progressBar.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        if(activity == null){
            return;
        }
        executor.execute(() -> {
            if (isFirstInit) {
                isFirstInit = false;
            }
            final Cursor listCursor = getPresenter().getListCursor();
            activity.runOnUiThread(() -> {
                adapter.setCursor(listCursor);
                // The breadcrumb adapter is attached here on the first load, since
                // configureBreadcrum only creates it.
                if (rcv.getAdapter() == null)
                    rcv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The breadcrumb bar stays visible only when the cursor has at least one row, that
                // is when moveToFirst succeeds.
                if (adapter instanceof PatrimoineRCVAdapterBreadcrumb) {
                    if (adapter.cursor != null && adapter.cursor.moveToFirst())
                        breadcrumbsView.setVisibility(View.VISIBLE);
                    else
                        breadcrumbsView.setVisibility(View.GONE);
                }
                refresh();
                progressBar.setVisibility(View.GONE);
            });
        });
    }

    private String getFilterSummary() { return getPresenter().getStringFilter(); }

    public IPresenter getPresenter(Class<?> type) {
        return super.getPresenter(type);
    }

    private Long getIdentifier() { return getPresenter().getIdentifier(); }

    private String getSearchedText() { return getPresenter().getSearchText(); }

    /**
     * A null flag from the presenter counts as false.
     */
    private Boolean getFilter() {
        Boolean isFilter = getPresenter().getIsFilter();
        return isFilter != null && isFilter;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // As in PatrimoineActivity, the menu is rebuilt from scratch on every prepare.
        menu.clear();
        requireActivity().getMenuInflater().inflate(R.menu.patrimoines, menu);
        // With no selected record, only list-level items remain. With one, the filter item is
        // removed, and each other item stays only if the record's type and autorise allow it.
        Patrimoine patrimoine = getPresenter().getPatrimoine();
        menu.removeItem(R.id.menuItemSave);
        if (patrimoine == null) {
            menu.removeItem(R.id.menuItemDelete);
            menu.removeItem(R.id.menuItemCaract);
            menu.removeItem(R.id.menuItemEdit);
            menu.removeItem(R.id.menuItemNew);
            menu.removeItem(R.id.menuItemArchiver);
            menu.removeItem(R.id.menuItemDesarchiver);
        }
        else {
            menu.removeItem(R.id.menuItemFilter);

            // Bitmask of the types allowed to hold children. A record whose type shares no bit
            // with it, or that is not authorised, loses New and Edit.
            int parentTypePatValue = (TypePatrimoine.Batiment.getValue() | TypePatrimoine.EspaceVert.getValue() |
                    TypePatrimoine.Voirie.getValue() | TypePatrimoine.Vehicule.getValue() |
                    TypePatrimoine.Element.getValue());
            if ((patrimoine.typePatrimoine.getValue() & parentTypePatValue) == 0 || !patrimoine.autorise) {
                menu.removeItem(R.id.menuItemNew);
                menu.removeItem(R.id.menuItemEdit);
            }

            // Delete stays only for types that share a bit with Element and only for authorised
            // records.
            int typePatLastValue = TypePatrimoine.Element.getValue();
            if ((patrimoine.typePatrimoine.getValue() & typePatLastValue) == 0 || !patrimoine.autorise) {
                menu.removeItem(R.id.menuItemDelete);
            }

            // Site records and unauthorised records lose Edit, Caract, Archiver and Desarchiver,
            // whatever the checks above left.
            if(patrimoine.typePatrimoine.getValue() == TypePatrimoine.Site.getValue() || !patrimoine.autorise){
                menu.removeItem(R.id.menuItemEdit);
                menu.removeItem(R.id.menuItemCaract);
                menu.removeItem(R.id.menuItemArchiver);
                menu.removeItem(R.id.menuItemDesarchiver);
            }
        }
        // The freshly inflated search item has a new SearchView, so the listener must be attached
        // again on every prepare.
        setSearchTextListener(menu.findItem(R.id.menuItemSearch));
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The menu is kept for later use, but onPrepareOptionsMenu clears it and inflates it again
        // anyway.
        mOptionsMenu = menu;
        inflater.inflate(R.menu.patrimoines, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected int getLayoutResID(){ return R.layout.patrimoine; }

    /**
     * Shows the result count and discard button only while a filter summary is set and its band is
     * visible; otherwise the band is left as it is. The count is the adapter's item count, so it
     * reflects the last cursor given to the adapter.
     */
    public void refresh() {
        if (labelFilter != null && labelFilter.length() > 0 && tv != null && tv.getVisibility() == View.VISIBLE) {
            if (tvr != null) {
                tvr.setText(getString(R.string.nombreDeResultats)+" : " + adapter.getItemCount());
                tvr.setVisibility(View.VISIBLE);
            }
            if (btn != null) {
                btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The camera result is read, passed through StringUtils.getNumeroPat1FromScan and put into the
     * scan field and the search text.
     */
    private final ActivityResultLauncher<ScanOptions> launchScannerBarcodeCamera = registerForActivityResult(new ScanContract(),
            result -> setTextSearchScan(StringUtils.getNumeroPat1FromScan(ScanCodeBarreUtils.readFromCamera(result, getContext())))
    );
    /**
     * A null picture result is ignored; otherwise the image data is decoded by
     * ScanCodeBarreUtils.readFromPicture.
     */
    private final ActivityResultLauncher<Intent> launchScannerBarcodeImage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result != null){
                    setTextSearchScan(StringUtils.getNumeroPat1FromScan(ScanCodeBarreUtils.readFromPicture(result.getData(), getViewHelper(), getActivity())));
                }
            });

    //NFC
    private final ActivityResultLauncher<Intent> launchScannerNFC = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The tag value arrives in the NFC_READ_VALUE extra. A matching record opens
                // directly: in the edit screen unless it is an Element or general info is hidden,
                // otherwise read-only. The value also becomes the search text, match or not.
                if(result != null){
                    Intent data = result.getData();
                    if(data != null){
                        String textSearch = StringUtils.getNumeroPat1FromScan(data.getStringExtra("NFC_READ_VALUE"));
                        Patrimoine patrimoine = getPresenter().getIdFromScanNFC(textSearch);
                        if (patrimoine == null) {
                            setTextSearchScan(textSearch);
                        } else {
                            if (patrimoine.typePatrimoine != TypePatrimoine.Element && !isMasquerInfosGeneralesPatrimoine()) {
                                getViewHelper().startActivity(EditPatrimoineActivity.class, patrimoine.id);
                            } else {
                                getViewHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoine.id);
                            }
                        }
                        setTextSearchScan(textSearch);
                    }
                }
            });

    /**
     * The search item starts collapsed each time this runs. An item with no action view gets no
     * listeners.
     */
    protected void setSearchTextListener(final MenuItem searchMenuItem) {
        View actionView = searchMenuItem.getActionView();
        if(actionView == null){
            return;
        }
        final SearchView searchView = (SearchView) actionView;

        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        searchMenuItem.collapseActionView();

        // Opening the search icon pushes the last stored search text into the presenter, or clears
        // it when there is none.
        searchView.setOnSearchClickListener(view -> {
            if (globalSearchedText != null && globalSearchedText.length() != 0) {
                setSearchText(globalSearchedText);
            } else{
                setSearchText(null);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes while collapsed are ignored. When expanded, empty text clears the
                // presenter's search and any other text replaces it. None of these paths reloads
                // the list itself.
                if (!searchView.isIconified()) {
                    if (!TextUtils.isEmpty(newText)) {
                        setSearchText(newText);
                    }
                    else {
                        setSearchText(null);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the query and takes the focus off the SearchView.
                setSearchText(query);
                searchView.clearFocus();
                return true;
            }
        });
    }
    /**
     * requestId is not used. When gallery scanning is possible, ScanCodeBarreDialog lets the user
     * choose camera or picture; otherwise the camera opens directly.
     */
    @Override
    public void scanCodeBar(int requestId) {
        if(getActivity() == null) {
            return;
        }
        if(canScanFromGallery == null){
            canScanFromGallery = ScanCodeBarreUtils.canScanFromGallery(getActivity());
        }
        if(canScanFromGallery) {
            ScanCodeBarreDialog dialog = new ScanCodeBarreDialog(getActivity(), launchScannerBarcodeCamera, launchScannerBarcodeImage);
            dialog.show(getChildFragmentManager(), "scan");
        } else {
            ScanCodeBarreUtils.launchCamera(launchScannerBarcodeCamera); // scan via camera
        }
    }

    /**
     * Only updates the presenter; callers must call updateCursor if the list should change.
     */
    private void setSearchText(String searchText){
        getPresenter().setSearchText(searchText);
    }

    /**
     * Clears and hides the band, result count and discard button. labelFilter is reset even when
     * the views are not yet found, so refresh stops showing the count.
     */
    protected void hideFilterBand() {
        if(tv != null) {
            tv.setText("");
            tv.setVisibility(View.GONE);
            if(tvr != null) {
                tvr.setText("");
                tvr.setVisibility(View.GONE);
            }
            if(btn != null) {
                btn.setVisibility(View.GONE);
            }
        }
        labelFilter = "";
    }


    /**
     * Has an effect only when the host is a PatrimoineActivity.
     */
    protected void changeColorItemFilter() {
        if (getActivity() instanceof PatrimoineActivity ) {
            ((PatrimoineActivity)getActivity()).removeColorItemFilter();
        }
    }

    @Override
    public void loadHomeCursor(){
        updateCursor();
    }

    @Override
    public Cursor getCursorWithId(long id) {
        return getPresenter().getListCursor(id);
    }

    /**
     * requestId is not used; the value read from the tag comes back through launchScannerNFC.
     */
    @Override
    public void scanNFC(int requestId) {
        Intent intent = new Intent(this.getContext(), NFCScanReadActivity.class);
        launchScannerNFC.launch(intent);
    }

    /**
     * Null scans are ignored. The field update is posted to the view's message queue so it runs on
     * the UI thread and then opens the drop-down of matches, while the presenter's search text is
     * set at once.
     */
    private void setTextSearchScan(String textSearch) {
        if(textSearch != null) {
            scanCodeBarSpinnerTextView.post(() -> {
                scanCodeBarSpinnerTextView.setText(textSearch);
                scanCodeBarSpinnerTextView.showDropDown();
            });
            setSearchText(textSearch);
        }
    }

    /**
     * Reads a boolean from the private SHARED_PREF_VIEW preferences, false when unset. It decides
     * both how the adapters display records and which screen an NFC match opens.
     */
    private boolean isMasquerInfosGeneralesPatrimoine() {
        final SharedPreferences preferences =  getContext().getSharedPreferences("SHARED_PREF_VIEW",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }


}

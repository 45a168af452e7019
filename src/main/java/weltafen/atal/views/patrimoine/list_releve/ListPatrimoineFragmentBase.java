/*
 * Drives a patrimoine list screen by wiring a search box, a filter band and a RecyclerView. It
 * asks its PatrimoineListPresenter for a Cursor on a background thread and hands the result to a
 * subclass-built adapter on the UI thread. Subclasses choose the adapter in createAdapter and may
 * replace initRcv to change the layout. On first binding, initDataCustom sets up the search
 * widgets, the adapter and the starting mode before initRcv and the first updateCursor. Later
 * reloads come from the search button, the filter reset, geolocation and onResume. The
 * EquipementFinder feeds locations back through onLocationFound, which stores them and reloads.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;
import weltafen.atal.contracts.views.ILocationListener;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.presenters.patrimoine.EquipementFinder;
import weltafen.atal.presenters.patrimoine.PatrimoineListPresenter;
import weltafen.atal.views.AtalFragment;
import weltafen.atal.views.CustomBreadcrumbView;
import weltafen.atal.views.patrimoine.PatrimoineActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ListPatrimoineFragmentBase extends AtalFragment implements ILocationListener, ILoadPatrimoinesCursor {

    protected PatrimoineRCVAdapterBase adapter;
    /**
     * True until the first background load starts; while true, setIsGeoloc only records the flag,
     * because the widgets and adapter it uses may not exist yet.
     */
    private boolean isFirstInit = true;
    protected TextView tv;
    protected String globalSearchedText = null;
    protected EditText editText;
    protected Button submitBtn;
    protected TextView textViewEmpty;
    protected TextView tvr;
    protected ImageButton btn;
    private FrameLayout containerProgressBar;
    public Menu mOptionsMenu = null;
    private EquipementFinder equipementFinder;
    /**
     * Holds either the filter summary or the last submitted search text; refresh shows the result
     * count only when it is non-empty, and hideFilterBand empties it.
     */
    protected String labelFilter = "";
    protected boolean isGeoloc;
    protected CustomBreadcrumbView breadcrumbsView;
    protected RecyclerView rcv;

    @Override
    protected int getLayoutResID() {
        return R.layout.patrimoine;
    }

    private void configureBreadcrum(View view) {
        // Looked up only once; it starts hidden, and updateCursor shows it for breadcrumb adapters
        // when the cursor has rows.
        if (breadcrumbsView == null) {
            breadcrumbsView = view.findViewById(R.id.breadcrumbs);
            breadcrumbsView.setVisibility(View.GONE);
        }
    }

    @Override
    public Class<?> getPresenterType() {
        return PatrimoineListPresenter.class;
    }

    @Override
    public PatrimoineListPresenter getPresenter() {
        return (PatrimoineListPresenter) super.getPresenter();
    }

    public void setIsGeoloc(final boolean isGeoloc) {
        this.isGeoloc = isGeoloc;
        // Turning geolocation off drops the location from both presenter and adapter, stops
        // listening and reloads. Turning it on starts a location search and shows the searching
        // message until onLocationFound reloads.
        if (!isFirstInit) {
            if (!isGeoloc) {
                getPresenter().setLocation(null);
                adapter.location = null;
                if (equipementFinder != null)
                    equipementFinder.destroyLocationListener();
                updateCursor();
                return;
            }

            buildEquipementFinder();
            textViewEmpty.setText(R.string.recherchePositionGPS);
            textViewEmpty.setVisibility(View.VISIBLE);
        }
    }

    public boolean getIsGeoloc() {
        return this.isGeoloc;
    }

    /**
     * Initialisation du recyclerView/
     * @param view
     */
    protected void initRcv(View view) {
        // Shows the vertical list and hides the horizontal one; ListPatrimoineFragmentHorizontal
        // swaps the two.
        rcv = view.findViewById(R.id.patrimoine_rcv);
        rcv.setVisibility(View.VISIBLE);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        View rcvHorizontal = view.findViewById(R.id.patrimoine_rcv_hori);
        rcvHorizontal.setVisibility(View.GONE);
    }

    /**
     * Initialisation de la partie "recherche"
     */
    private void initDataCustom(final View view) {
        editText = view.findViewById(R.id.patrimoine_edit_txt);
        submitBtn = view.findViewById(R.id.patrimoine_submit_btn);
        textViewEmpty = view.findViewById(R.id.text_preciser);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        submitBtn.setVisibility(View.VISIBLE);
        tv = view.findViewById(R.id.filterBand);
        tvr = view.findViewById(R.id.resultBand);
        btn = view.findViewById(R.id.discardFilterButton);
        final PatrimoineListPresenter presenter = getPresenter();

        // Returning here also skips adapter creation and the listeners set below.
        if (presenter == null) return;

        final String searchText = presenter.getSearchText();
        editText.setText(searchText);

        // The breadcrumb view must be found before createAdapter, since the breadcrumb and
        // horizontal adapters receive it.
        configureBreadcrum(view);

        final Long identifier = getIdentifier();

        if (adapter == null) {
            createAdapter();
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            public final static int MIN_CLICK_DELAY = 1000;
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                long currentClickTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentClickTime - mLastClickTime;
                // Submit taps within one second of the last accepted one are ignored: with taps at
                // 3000 and 3500 ms, only the first runs.
                if (elapsedTime < MIN_CLICK_DELAY) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The typed text becomes both the presenter's search text and the label used by
                // refresh, before the list reloads.
                labelFilter = (editText.getText().toString());
                presenter.setSearchText(labelFilter);
                updateCursor();
                showOrHideTextView();
                getViewHelper().hideKeyboard(v);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            public final static int MIN_CLICK_DELAY = 1000;
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                long currentClickTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentClickTime - mLastClickTime;
                if (elapsedTime < MIN_CLICK_DELAY) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Discarding the filter clears it in the presenter, reloads, resets the activity's
                // filter highlight and hides the band; this empties labelFilter, so refresh shows
                // no count.
                presenter.setFilter(false);
                updateCursor();
                changeColorItemFilter();
                hideFilterBand();
                refresh();
            }
        });

        // Three starting modes, in priority order. A non-null, non-zero identifier opens that node
        // as parent. Otherwise an active filter lists all patrimoines with its summary in the
        // band. Otherwise any saved search text is restored into the title, the presenter and the
        // edit box.
        if (identifier != null && identifier != 0) {
            final Patrimoine patrimoine = presenter.setIdentifier(identifier);
            if (patrimoine != null) {
                getViewHelper().setTitle(patrimoine.libelle);
            }
            presenter.setParentId(identifier);
            hideFilterBand();
        } else if (getFilter()) {
            presenter.setParentId(null);
            this.labelFilter = getFilterSummary();
            presenter.setFilter(true);
            refresh();
            if (labelFilter != null && labelFilter.length() > 0) {
                tv.setText(labelFilter);
                tv.setVisibility(View.VISIBLE);
            } else
                hideFilterBand();
        } else {
            final String initialSearchedText = getSearchedText();

            if (initialSearchedText != null && initialSearchedText.length() > 0) {
                globalSearchedText = initialSearchedText;
                // The title shows the search text between asterisks, so pump becomes *pump*.
                getViewHelper().setTitle("*" + globalSearchedText + "*");
                presenter.setSearchText(globalSearchedText);
                editText.setText(globalSearchedText);
            }
            hideFilterBand();
        }

        showOrHideTextView();
    }

    @Override
    public void initDataBindings() {
        super.initDataBindings();
        final View view = getView();
        if (view != null) {
            containerProgressBar = view.findViewById(R.id.patrimoine_container_progress_bar);
            // A single-thread pool is created once and is used by updateCursor, so loads finish in order.
            if (executor == null)
                executor = Executors.newSingleThreadExecutor();
            // Order matters: initDataCustom creates the adapter and search widgets, initRcv sets
            // rcv, and only then can updateCursor's UI callback attach the adapter.
            if (isFirstInit) {
                initDataCustom(view);
                initRcv(view);
                updateCursor();
            }

            // This filter branch runs on every binding, not only the first, so returning to the
            // screen reapplies an active filter with the parent reset.
            if (getFilter()) {
                final PatrimoineListPresenter presenter = getPresenter();
                if (presenter != null) {
                    presenter.setParentId(null); //On reset la recheche multi-criteres a tous les patrimoines
                    this.labelFilter = getFilterSummary();
                    presenter.setFilter(true);
                    refresh();
                    if (labelFilter != null && labelFilter.length() > 0) {
                        tv.setText(labelFilter);
                        tv.setVisibility(View.VISIBLE);
                    } else
                        hideFilterBand();
                }
            } else
                hideFilterBand();
        }

    }

    protected abstract void createAdapter();

    @Override
    public void loadHomeCursor() {
        updateCursor();
    }

    @Override
    public Cursor getCursorWithId(final long nodeId) {
        final PatrimoineListPresenter presenter = getPresenter();
        return presenter.getListCursor(nodeId);
    }

    private ExecutorService executor;

    /**
     * Mise À Jour du curcursor
     */
    private void updateCursor() {
        // The progress bar, the hidden submit button and the disabled FAB block new searches until
        // the UI callback restores them.
        containerProgressBar.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.GONE);
        updateFabActivity(false);
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        executor.execute(() -> {
            // isFirstInit is cleared on the worker thread as the first load starts.
            if (isFirstInit) {
                isFirstInit = false;
            }
            // The query runs on the executor's thread, off the UI thread.
            final Cursor newCursor = getPresenter().getListCursor();

            activity.runOnUiThread(() -> {
                adapter.setCursor(newCursor);
                // The adapter is attached only on the first completed load; later loads just swap
                // the cursor and notify.
                if (rcv.getAdapter() == null) {
                    rcv.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                if (adapter instanceof PatrimoineRCVAdapterBreadcrumb) {
                    // moveToFirst returns false for an empty cursor, so the breadcrumb trail is
                    // hidden when there are no rows or no cursor.
                    if (adapter.cursor == null || !adapter.cursor.moveToFirst()) {
                        breadcrumbsView.setVisibility(View.GONE);
                    } else {
                        breadcrumbsView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after notifyDataSetChanged so that the empty message and the result count
                // use the new cursor's item count.
                refresh();
                containerProgressBar.setVisibility(View.GONE);
                submitBtn.setVisibility(View.VISIBLE);
                updateFabActivity(true);
            });
        });
    }

    private void updateFabActivity(final boolean enable) {
        FragmentActivity activity = getActivity();
        if (activity instanceof PatrimoineActivity) {
            ((PatrimoineActivity) activity).updateBtnFab(enable);
        }
    }

    private String getFilterSummary() {
        return getPresenter().getStringFilter();
    }

    protected void hideFilterBand() {
        // The band views are cleared only when tv exists, but labelFilter is emptied in every
        // case.
        if (tv != null) {
            tv.setText("");
            tv.setVisibility(View.GONE);

            if (tvr != null) {
                tvr.setText("");
                tvr.setVisibility(View.GONE);
            }
            if (btn != null) {
                btn.setVisibility(View.GONE);
            }
        }
        labelFilter = "";
    }

    protected Long getIdentifier() {
        return getPresenter().getIdentifier();
    }

    protected String getSearchedText() {
        return getPresenter().getSearchText();
    }

    protected Boolean getFilter() {
        // A null flag from the presenter counts as no filter.
        Boolean isFilter = getPresenter().getIsFilter();
        return isFilter!=null &&  isFilter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        mOptionsMenu = menu;
        inflater.inflate(R.menu.patrimoines, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void refresh() {
        this.showOrHideTextView();
        // The result count appears only with a non-empty label and a visible band. It is built
        // from the string resource, " : " and the adapter's count, so 12 rows gives "<resource
        // text> : 12".
        if (labelFilter !=null && labelFilter.length() > 0) {
            if (tv!= null && tv.getVisibility() == View.VISIBLE) {
                if (tvr != null) {
                    final String lib = getString(R.string.nombreDeResultats) + " : " + adapter.getItemCount();
                    tvr.setText(lib);
                    tvr.setVisibility(View.VISIBLE);
                }
                if (btn != null) {
                    btn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Affichage du textView
     */
    protected void showOrHideTextView() {
        // A null cursor prompts the user to search, a cursor with no rows shows the empty message,
        // and any rows hide the text.
        if (adapter.isCursorNull() || adapter.getItemCount() <= 0) {
            textViewEmpty.setVisibility(View.VISIBLE);
            if (adapter.isCursorNull()) {
                textViewEmpty.setText(getString(R.string.veuillezPreciserRechercher));
            } else {
                textViewEmpty.setText(getString(R.string.vide));
            }
        } else {
            textViewEmpty.setVisibility(View.GONE);
        }
    }
    public void setGlobalSearchedText(String globalSearchedText) {
        // Stores the text on this fragment, then reloads the cursor.
        this.globalSearchedText = globalSearchedText;
        updateCursor();
    }

    private void buildEquipementFinder() {
        // With geolocation on, any previous finder is stopped before a new one replaces it, so
        // only one location listener runs; an existing finder is then asked for a position.
        if (isGeoloc) {
            if (equipementFinder != null)
                equipementFinder.destroyLocationListener();
            equipementFinder = new EquipementFinder(getActivity(), this);
        }
        if (equipementFinder != null) {
            equipementFinder.tryToFindLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        buildEquipementFinder();
        // onRefreshDialog is called here on resume and again in onDestroyView.
        adapter.onRefreshDialog();
        // Reloads only when the presenter reports that the filter needs refreshing.
        if (getPresenter().isRefreshFilter()) {
            updateCursor();
            refresh();
        }
    }

    @Override
    public void onLocationFound(Location location) {
        PatrimoineListPresenter presenter = getPresenter();
        if (presenter != null) {
            // The location is stored in both the presenter and the adapter before the reload.
            presenter.setLocation(location);
            adapter.location = location;
            updateCursor();
            showOrHideTextView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location permission request is forwarded, and only when a finder exists.
        if (requestCode == EquipementFinder.REQUEST_CODE_ASK_PERMISSIONS_LOCATION && equipementFinder != null) {
            equipementFinder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        if (equipementFinder != null)
            equipementFinder.destroyLocationListener();
        // The load thread ends with the fragment.
        if (executor != null)
            executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.onRefreshDialog();
    }

    protected void changeColorItemFilter() {
        if (getActivity() instanceof PatrimoineActivity) {
            ((PatrimoineActivity) getActivity()).removeColorItemFilter();
        }
    }

    protected boolean isMasquerInfosGeneralesPatrimoine() {
        // A missing preference reads as false.
        SharedPreferences prefs = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        return prefs.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }
}

/*
 * Lists the patrimoine items under the record whose id comes from the activity intent, in either
 * breadcrumb or tree mode depending on Preferences.prefView. Each time the view is bound,
 * initDataBindings rebinds the RecyclerView, throws away the old adapter and builds a new one
 * through the configure method matching the mode. It then fills the adapter with a cursor from the
 * presenter. Through the ILoadPatrimoinesCursor callbacks, the adapters can reload the starting
 * list or ask for the list under another id.
 */
package weltafen.atal.views.patrimoine;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IPatrimoinePresenter;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.presenters.patrimoine.PatrimoinePresenter;
import weltafen.atal.utils.Preferences;
import weltafen.atal.utils.ViewPatrimoineEnum;
import weltafen.atal.views.AtalFormFragment;
import weltafen.atal.views.CustomBreadcrumbView;
import weltafen.atal.views.patrimoine.list_releve.PatrimoineRCVAdapterBase;
import weltafen.atal.views.patrimoine.list_releve.PatrimoineRCVAdapterBreadcrumb;
import weltafen.atal.views.patrimoine.list_releve.PatrimoineRCVAdapterTreeView;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditPatrimoineListFragment extends AtalFormFragment implements ILoadPatrimoinesCursor {
    /**
     * Captured once in onCreate. It is null without intent extras and 0 when the extras lack the
     * key.
     */
    private Long parentId;
    private RecyclerView rcv;
    private PatrimoineRCVAdapterBase rcvAdapter;
    private CustomBreadcrumbView breadcrumbsView;

    @Override
    public Class<?> getPresenterType() {
        return PatrimoinePresenter.class;
    }

    @Override
    public IPatrimoinePresenter getPresenter() {
        return (IPatrimoinePresenter) super.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentId = getIdentifier();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.patrimoine;
    }

    /**
     * The trail starts with a blank Patrimoine as its root entry. The ancestor ids from
     * getRecursiveParent follow, reversed, and each one is loaded before being added.
     */
    private void configureBreadcrum(){
        if(Preferences.prefView == ViewPatrimoineEnum.Breadcrumbs)
        {
            rcv.setVisibility(View.VISIBLE);
            breadcrumbsView.setVisibility(View.VISIBLE);

            List<Patrimoine> patrimoineList = new ArrayList<>();
            patrimoineList.add(new Patrimoine());

            PatrimoinesRepository patrimoinesRepository = new PatrimoinesRepository(getContext());
            List<Long> parentsId = patrimoinesRepository.getRecursiveParent(parentId);

            Collections.reverse(parentsId);
            for(Long p : parentsId){
                Patrimoine patrimoine = patrimoinesRepository.load(p, false);
                patrimoineList.add(patrimoine);
            }

            breadcrumbsView.setItems(patrimoineList);

            rcv.setLayoutManager(new LinearLayoutManager(getContext()));
            // initDataBindings clears rcvAdapter first, so each new view gets its own adapter.
            if(rcvAdapter == null){
                // The breadcrumb view is handed to this adapter, and this fragment is passed as
                // the cursor source for navigation.
                rcvAdapter = new PatrimoineRCVAdapterBreadcrumb(getContext(), null, parentId, breadcrumbsView, this
                        ,getActivity(),isMasquerInfosGeneralesPatrimoine()
                );
                rcv.setAdapter(rcvAdapter);
            }
        }
    }

    private void configureTreeView(){
        // Tree mode hides the breadcrumb bar and gives its adapter no breadcrumb view.
        if(Preferences.prefView == ViewPatrimoineEnum.TreeView){
            rcv.setVisibility(View.VISIBLE);
            breadcrumbsView.setVisibility(View.GONE);

            rcv.setLayoutManager(new LinearLayoutManager(getContext()));
            if(rcvAdapter == null){
                rcvAdapter = new PatrimoineRCVAdapterTreeView(getContext(), null, parentId, this, getActivity(), isMasquerInfosGeneralesPatrimoine()
                );

                rcv.setAdapter(rcvAdapter);
            }
        }
    }

    @Override
    public void initDataBindings() {
        // Without a view there is nothing to bind, so the method returns before touching any
        // field.
        View view = getView();

        if(view == null)
            return;

        rcv = (RecyclerView) view.findViewById(R.id.patrimoine_rcv);
        // The adapter left behind closes its wait dialog, which onResume no longer reaches.
        if (rcvAdapter != null)
            rcvAdapter.onRefreshDialog();
        // Cleared so that the configure method below builds a fresh adapter for this view.
        rcvAdapter = null;
        breadcrumbsView = (CustomBreadcrumbView) view.findViewById(R.id.breadcrumbs);

        rcv.setLayoutManager(new LinearLayoutManager(getContext()));

        // The configure method matching Preferences.prefView creates the adapter, and setCursor
        // then fills it. The two modes never both apply.
        this.configureBreadcrum();

        this.configureTreeView();

        // Chargement initial de la liste
        Cursor cursor = ((PatrimoinePresenter) getPresenter()).getListCursor(parentId);
        // The initial cursor lists the children of parentId.
        rcvAdapter.setCursor(cursor);
    }

    private Long getIdentifier() {

        Bundle bundle = getActivity().getIntent().getExtras();

        if (bundle == null) {
            return null;
        }

        return bundle.getLong("Identifier");
    }

    @Override
    public void loadHomeCursor() {
        // Goes back to the starting list for parentId and forces a full redraw.
        rcvAdapter.setCursor(((PatrimoinePresenter) getPresenter()).getListCursor(parentId));
        rcvAdapter.notifyDataSetChanged();
    }

    @Override
    public Cursor getCursorWithId(long id) {
        // Lets an adapter load the children of any id without changing parentId.
        return ((PatrimoinePresenter) getPresenter()).getListCursor(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the current adapter's wait dialog each time the fragment resumes.
        rcvAdapter.onRefreshDialog();
    }

    private boolean isMasquerInfosGeneralesPatrimoine(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREF_VIEW", Context.MODE_PRIVATE);
        // Defaults to false when the setting was never saved. The value is passed to each adapter
        // when it is created.
        return sharedPreferences.getBoolean("SHARED_PREF_MASQUER_INFO_GENERALES_PATRIMOINE", false);
    }
}

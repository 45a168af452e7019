/*
 * Shows patrimoines in a horizontally scrolling list by swapping which of the two RecyclerViews is
 * visible. Its adapter also receives the breadcrumb view.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListPatrimoineFragmentHorizontal extends ListPatrimoineFragmentBase {

    @Override
    protected void initRcv(View view) {
        // Uses the second RecyclerView, laid out horizontally, and hides the vertical one.
        rcv = view.findViewById(R.id.patrimoine_rcv_hori);
        rcv.setVisibility(View.VISIBLE);
        rcv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        View rcvVertical = view.findViewById(R.id.patrimoine_rcv);
        rcvVertical.setVisibility(View.GONE);
    }

    @Override
    protected void createAdapter() {
        // breadcrumbsView is already set here, since initDataCustom runs configureBreadcrum before
        // createAdapter.
        adapter = new PatrimoineRCVAdapterHorizontal(getContext(), labelFilter, null, breadcrumbsView,this,
                getActivity(), isMasquerInfosGeneralesPatrimoine());
    }
}

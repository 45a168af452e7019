package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;
import weltafen.atal.views.CustomBreadcrumbView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView.Adapter pour les "Patrimoine".<br>
 * Permet de :<br>
 * - Naviguer dans la liste des patrimoines en mode horizontal
 * - Naviguer vers les autres écrans
 */
public class PatrimoineRCVAdapterHorizontal extends PatrimoineRCVAdapterBreadcrumb {

    public PatrimoineRCVAdapterHorizontal(Context context, String searchText, Long parentId, CustomBreadcrumbView breadcrumbsView, ILoadPatrimoinesCursor listener, Activity activity, boolean masquerInfosGeneralesPatrimoine) {
        super(context, searchText, parentId, breadcrumbsView, listener, activity, masquerInfosGeneralesPatrimoine);
    }

    //region Overrides
    @Override
    public PatrimoineRCVAdapterBreadcrumb.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Same behaviour as the breadcrumb adapter, with only the horizontal item layout. The
        // arrow drills down in place instead of expanding.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.patrimoine_item_for_hori, viewGroup, false);
        return new PatrimoineRCVAdapterBreadcrumb.ViewHolder(v);
    }
    //endregion

}

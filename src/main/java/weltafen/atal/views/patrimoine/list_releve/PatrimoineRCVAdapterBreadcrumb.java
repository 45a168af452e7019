/*
 * Adds a breadcrumb trail to the list: tapping a row's arrow replaces the list with that row's
 * children in place and appends the row to the trail. Tapping a trail item reloads that level, or
 * the home list for an item without id. The trail list is shared between the constructor, the
 * breadcrumb listener, setCursor and loadListById. An external setCursor resets the trail to a
 * single empty Patrimoine that stands for home.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IBreadcrumb;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.CustomBreadcrumbView;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter pour les "Patrimoine".<br>
 * Permet de :<br>
 * - Naviguer dans la liste des patrimoines
 * - Naviguer vers les autres écrans
 */
public class PatrimoineRCVAdapterBreadcrumb extends PatrimoineRCVAdapterBase {

    //region Fields
    private Patrimoine parentPatrimoine;
    /**
     * Patrimoines shown in the breadcrumb; when built here, index 0 is an empty Patrimoine with no
     * id that stands for home, and the last item is the level currently listed.
     */
    private List<Patrimoine> breadcrumbItemList;
    private final CustomBreadcrumbView breadcrumbsView;
    //endregion

    public PatrimoineRCVAdapterBreadcrumb(Context context, String searchText, Long parentId, CustomBreadcrumbView breadcrumbsView, ILoadPatrimoinesCursor listenerCursor, Activity activity, boolean masquerInfosGeneralesPatrimoine) {
        super(context, searchText, parentId, listenerCursor, activity, masquerInfosGeneralesPatrimoine);
        // An id of 0 is treated like no parent, so no parent is loaded.
        if (parentId != null && parentId != 0) {
            this.parentPatrimoine = this.patrimoinesRepository.load(parentId, false);
        }

        this.breadcrumbsView = breadcrumbsView;

        // If the view already holds items, the trail continues from them and stays visible.
        // Otherwise it starts with only the home entry and the view is hidden until the user
        // drills down.
        if(breadcrumbsView.getItems().size() > 0) {
            this.breadcrumbItemList = breadcrumbsView.getItems();
            breadcrumbsView.setVisibility(View.VISIBLE);
        } else {
            this.breadcrumbItemList = new ArrayList<>();
            this.breadcrumbItemList.add(new Patrimoine());
            breadcrumbsView.setVisibility(View.GONE);
        }

        // Dedicated to Breadcrumb
        this.breadcrumbsView.setOnClickListener(new IBreadcrumb() {
            @Override
            public void clickOnItem(CustomBreadcrumbView breadcrumb, int position) {

                // Le dernier élément correspond au niveau courant : aucun traitement.
                // Un élément sans id correspond à l'accueil : loadHomeCursor() est appelée.
                if (position != breadcrumbItemList.size() - 1) {
                    Patrimoine model = breadcrumbItemList.get(position);
                    // Load list with parentId
                    if (model != null && model.id != null) {
                        breadcrumb.removeItemAfter(position);
                        loadListById(model.id);
                    } else {
                        breadcrumb.removeItemAfter(position + 1);
                        onClickHomeBreadcrumb();
                    }
                }
            }
        });

    }

    /**
     * Delegates reloading the top level to the listener that supplies cursors.
     */
    private void onClickHomeBreadcrumb() {
        this.listenerCursor.loadHomeCursor();
    }

    //region Overrides
    @Override
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);

        // A cursor supplied from outside is treated as a return to the top level, so the trail is
        // rebuilt with only the home entry and pushed to the view.
        this.breadcrumbItemList = new ArrayList<>();
        this.breadcrumbItemList.add(new Patrimoine());

        if (cursor != null) {
            this.cursor.moveToFirst();
        }
        this.breadcrumbsView.setItems(this.breadcrumbItemList);
    }

    @Override
    public PatrimoineRCVAdapterBreadcrumb.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.patrimoine_item_rcv, viewGroup, false);
        return new PatrimoineRCVAdapterBreadcrumb.ViewHolder(v);
    }
    //endregion

    public class ViewHolder extends PatrimoineRCVAdapterBase.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * In this adapter the arrow drills down by replacing the whole list, instead of expanding
         * rows in place.
         */
        @Override
        protected void onClickOnArrow(long id) {
            loadListById(id);
        }

    }

    /**
     * Swaps in the children's cursor and refreshes the rows, then appends the new parent to the
     * trail unless contains already finds it. Drilling from [home, A] into B gives [home, A, B];
     * going back to A through the breadcrumb does not add A a second time.
     */
    private void loadListById(Long id) {
        this.cursor = this.listenerCursor.getCursorWithId(id);
        this.notifyDataSetChanged();
        this.parentPatrimoine = this.patrimoinesRepository.load(id, false);
        if (parentPatrimoine != null && !this.breadcrumbItemList.contains(this.parentPatrimoine)) {
            this.breadcrumbItemList.add(this.parentPatrimoine);
        }
        if(this.breadcrumbItemList.size() > 0) {
            breadcrumbsView.setItems(this.breadcrumbItemList);
            breadcrumbsView.setVisibility(View.VISIBLE);
        } else {
            breadcrumbsView.setVisibility(View.GONE);
        }
    }

}

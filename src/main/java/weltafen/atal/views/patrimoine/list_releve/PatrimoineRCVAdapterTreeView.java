/*
 * Shows patrimoines as an expandable tree: each row holds a nested list, and the arrow toggles
 * that list. On the first expand, the row creates a child adapter of this same class over the
 * cursor the listener returns for the row's id. The child gets the same listener, activity and
 * hide flag, so every deeper level behaves the same. When a row view is detached, its holder drops
 * the child adapter and goes back to collapsed, so opening it again reloads the children.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Each tree level is its own adapter instance, so each level has its own executor, repositories
 * and wait dialog.
 */
public class PatrimoineRCVAdapterTreeView extends PatrimoineRCVAdapterBase {
    /**
     * Masque les informations générales d'un patrimoine sans enfant ni contrôle ;
     * transmis aux adaptateurs des niveaux enfants.
     */
    private final boolean masquerInfosGeneralesPatrimoine;

    public PatrimoineRCVAdapterTreeView(Context context, String searchText, Long parentId, ILoadPatrimoinesCursor listenerCursor, Activity activity, boolean masquerInfosGeneralesPatrimoine) {
        super(context, searchText, parentId, listenerCursor, activity, masquerInfosGeneralesPatrimoine);
        this.masquerInfosGeneralesPatrimoine = masquerInfosGeneralesPatrimoine;
    }

    //region Overrides
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.patrimoine_item_rcv, viewGroup, false);
        return new ViewHolder(v);
    }
    //endregion

    public class ViewHolder extends PatrimoineRCVAdapterBase.ViewHolder {

        /**
         * Nested list inside the row; GONE while the row is collapsed, so it takes no space.
         */
        protected final RecyclerView rcv;
        /**
         * Null until the first expand and reset to null on detach; a non-null value means the
         * children are already loaded.
         */
        protected PatrimoineRCVAdapterTreeView adapter;
        /**
         * Arrow state of this holder; starts false and goes back to false whenever the view is
         * detached.
         */
        protected boolean isExpand = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rcv = itemView.findViewById(R.id.patrimoine_rcv);
            // Each nested list needs its own layout manager; LinearLayoutManager stacks the child
            // rows vertically by default.
            this.rcv.setLayoutManager(new LinearLayoutManager(context));
            this.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Le holder peut être réutilisé pour une autre ligne : il repart replié, sans enfants
                    isExpand = false;
                    adapter = null;
                    rcv.setAdapter(null);
                    imageButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_right_24);
                    collapseItem();
                }
            });
        }

        @Override
        protected void onClickOnArrow(long id) {
            // The flag is flipped first, and the new value decides the branch: from false, the row
            // shows the down arrow and the nested list and loads the children if needed; from
            // true, it shows the right arrow and hides the list.
            boolean expand = !this.isExpand;
            this.isExpand = !this.isExpand;

            if (!expand) {
                this.imageButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_right_24);
                collapseItem();
            } else {
                this.imageButton.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24);
                expandItem();

                // Les enfants ne sont chargés qu'à la première ouverture
                if (adapter == null) {
                    // Children are loaded once while the row stays shown. Later toggles only show or hide the
                    // same nested list. The child adapter gets no search text.
                    adapter = new PatrimoineRCVAdapterTreeView(context, null, id, listenerCursor, activity, masquerInfosGeneralesPatrimoine);
                    this.rcv.setAdapter(adapter);
                    // The child cursor is fetched only after the adapter is attached, and it is
                    // set only on that first expand.
                    Cursor childCursor = listenerCursor.getCursorWithId(id);
                    adapter.setCursor(childCursor);
                }
            }
        }

        private void expandItem() {
            this.rcv.setVisibility(View.VISIBLE);
        }

        private void collapseItem() {
            this.rcv.setVisibility(View.GONE);
        }
    }
}

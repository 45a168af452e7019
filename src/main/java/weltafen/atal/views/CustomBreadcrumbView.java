/*
 * Horizontal breadcrumb strip: a FrameLayout holding one RecyclerView that a BreadcrumbAdapter
 * fills with Patrimoine items. Each constructor ends by running init(), which creates the adapter
 * and the RecyclerView once, so setItems, getItems, removeItemAfter and setOnClickListener can be
 * used right after construction. After the list changes, a task posted 100 ms later refreshes the
 * adapter position of the last remaining item and scrolls to it. Saved state holds only the
 * superclass state, wrapped in a Bundle.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IBreadcrumb;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.patrimoine.list_releve.BreadcrumbAdapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CustomBreadcrumbView extends FrameLayout {
    public CustomBreadcrumbView(Context context) {
        super(context);
        init();
    }

    private static final String KEY_SUPER_STATES = "weltafen.atal.superStates";
    private BreadcrumbAdapter adapter;
    private RecyclerView rcv;
    /**
     * Integer.MAX_VALUE marks an attribute that was not set; both values are handed to the adapter
     * unchanged.
     */
    private int mTextColorSelected = Integer.MAX_VALUE;
    private int mTextSizeCustom = Integer.MAX_VALUE;

    /**
     * Reads the custom attributes, then runs init() to build the adapter and the RecyclerView.
     */
    public CustomBreadcrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getCustomAttrs(context, attrs);
    }

    public CustomBreadcrumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getCustomAttrs(context, attrs);
    }

    private void getCustomAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomBreadcrumbView, 0, 0);

            mTextColorSelected = a.getColor(R.styleable.CustomBreadcrumbView_breadcrumbTextColorSelected, Integer.MAX_VALUE);
            mTextSizeCustom = a.getDimensionPixelSize(R.styleable.CustomBreadcrumbView_breadcrumbSizeText, Integer.MAX_VALUE);
            a.recycle();

        } else {
            // Without attributes both values stay at Integer.MAX_VALUE, and init() still runs
            // below.
            Toast.makeText(context, "NO ATTRS :|", Toast.LENGTH_SHORT).show();
        }
        init();
    }

    public void setOnClickListener(IBreadcrumb iBreadcrumb) {

        adapter.setOnClickListener(iBreadcrumb);
    }

    private void init() {

        if (null == adapter) {
            adapter = new BreadcrumbAdapter(this, mTextColorSelected, mTextSizeCustom);
        }
        if (rcv == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rcv = new RecyclerView(getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            rcv.setLayoutManager(layoutManager);
            rcv.setOverScrollMode(OVER_SCROLL_NEVER);


            this.addView(rcv, params);

            rcv.setAdapter(adapter);
        }


    }

    public void setItems(final List<Patrimoine> items) {

        adapter.setPatrimoineList(items);
        adapter.notifyDataSetChanged();

        postDelayed(() -> {
            // Adapter positions double the list index: item k, counting from 1, sits at 2k-2, so
            // with 3 items the last one is at position 4.
            int selectedPos = (items.size() * 2) - 2;
            adapter.notifyItemChanged(selectedPos);
            rcv.smoothScrollToPosition(selectedPos);
        }, 100);


    }

    public List<Patrimoine> getItems() {
        return adapter.getItems();
    }

    public void removeItemAfter(final int afterPos) {

        // Runs only when afterPos is below the list size; the loop then drops items from the end
        // until afterPos remain. Example: with 5 items and afterPos 2, the last 3 are removed, the
        // removal notice starts at position 3, and the delayed task selects position 2, the second
        // item.
        if (afterPos <= adapter.getItems().size() - 1) {
            int itemCountBeforeRemove = adapter.getItemCount();
            while (adapter.getItems().size() > afterPos) {
                adapter.getItems().remove(adapter.getItems().size() - 1);
            }
            adapter.notifyItemRangeRemoved(afterPos * 2 - 1, itemCountBeforeRemove - afterPos);

            postDelayed(() -> {
                int selectedPos = (afterPos * 2) - 2;
                adapter.notifyItemChanged(selectedPos);
                rcv.smoothScrollToPosition(selectedPos);

            }, 100);

        }


    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the superclass state is stored, under KEY_SUPER_STATES; the breadcrumb items are
        // not put in the Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATES, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Parcelable parcelable = ((Bundle) state).getParcelable(KEY_SUPER_STATES);
            super.onRestoreInstanceState(parcelable);
            return;
        }
        // Any state that is not a Bundle restores the superclass with EMPTY_STATE.
        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}

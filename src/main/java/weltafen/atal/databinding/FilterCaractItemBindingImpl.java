/*
 * Holds the views of a layout that has no bindable variables. mapBindings collects two slots, the
 * root LinearLayout and the spinner registered under spinnerCaract, and the constructor passes
 * both to FilterCaractItemBinding. One dirty bit is set by invalidateAll and cleared by
 * executeBindings. executeBindings has nothing else to apply, so a rebind only resets that bit.
 */
package weltafen.atal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The layout has no variables or expressions. The LinearLayout root is slot 0 and the spinner,
 * found by its id, slot 1.
 */
public class FilterCaractItemBindingImpl extends FilterCaractItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The value 1 is the slot index, and it must match bindings[1], which the constructor
        // casts to Spinner.
        sViewsWithIds.put(weltafen.atal.R.id.spinnerCaract, 1);
    }
    // views

    public FilterCaractItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the slot count: the root in slot 0 plus the spinner in slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FilterCaractItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Spinner) bindings[1]
            );
        this.linearLayoutCaract.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 exists. It replaces the all-ones starting value, so
                // hasPendingBindings stays true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and written under the binding's own lock, so a check in
        // hasPendingBindings never sees a half-done reset.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

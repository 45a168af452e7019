/*
 * Fills the four views of FilterNumerosItemBinding from the inflated layout. It declares no
 * variables and no observed fields, so its dirty flag only records that a pass is pending and then
 * clears it.
 */
package weltafen.atal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FilterNumerosItemBindingImpl extends FilterNumerosItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Child ids go to slots 1 to 4; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(weltafen.atal.R.id.codeMairieOperatorSpinner, 1);
        sViewsWithIds.put(weltafen.atal.R.id.codeMairieEditText, 2);
        sViewsWithIds.put(weltafen.atal.R.id.codeAnalitiqueOperatorSpinner, 3);
        sViewsWithIds.put(weltafen.atal.R.id.codeAnalytiqueEditText, 4);
    }
    // views
    @NonNull
    private final weltafen.atal.views.MaxWidthLinearLayout mboundView0;

    public FilterNumerosItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FilterNumerosItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots are declared, and nothing here registers one.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Spinner) bindings[1]
            );
        // The root is a MaxWidthLinearLayout; its tag is cleared after mapping.
        this.mboundView0 = (weltafen.atal.views.MaxWidthLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; it marks a pass as pending.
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
        // There is nothing to bind, so a pass only clears the pending bit, after which
        // hasPendingBindings returns false.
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

/*
 * Exposes the two operator spinners and the two text fields of the filter_numeros_item layout,
 * with static methods to inflate that layout or bind an existing view.
 * FilterNumerosItemBindingImpl extends this class and supplies the views.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FilterNumerosItemBinding extends ViewDataBinding {
    @NonNull
    public final Spinner codeAnalitiqueOperatorSpinner;
    @NonNull
    public final EditText codeAnalytiqueEditText;
    @NonNull
    public final EditText codeMairieEditText;
    @NonNull
    public final Spinner codeMairieOperatorSpinner;

    /**
     * The subclass passes the views in this exact order: analytique spinner, analytique text,
     * mairie text, mairie spinner. Swapping two arguments of the same type would still compile but
     * put views in the wrong fields.
     */
    protected FilterNumerosItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Spinner codeAnalitiqueOperatorSpinner, EditText codeAnalytiqueEditText,
        EditText codeMairieEditText, Spinner codeMairieOperatorSpinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codeAnalitiqueOperatorSpinner = codeAnalitiqueOperatorSpinner;
        this.codeAnalytiqueEditText = codeAnalytiqueEditText;
        this.codeMairieEditText = codeMairieEditText;
        this.codeMairieOperatorSpinner = codeMairieOperatorSpinner;
    }

    @NonNull
    public static FilterNumerosItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static FilterNumerosItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only provides layout parameters and the caller attaches
        // the view.
        return ViewDataBinding.<FilterNumerosItemBinding>inflateInternal(inflater, R.layout.filter_numeros_item, root, attachToRoot, component);
    }

    @NonNull
    public static FilterNumerosItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static FilterNumerosItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the inflated view is returned detached.
        return ViewDataBinding.<FilterNumerosItemBinding>inflateInternal(inflater, R.layout.filter_numeros_item, null, false, component);
    }

    public static FilterNumerosItemBinding bind(@NonNull View view) {
        // Same as the overload below, but with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static FilterNumerosItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of filter_numeros_item; the layout id selects the matching
        // binding.
        return (FilterNumerosItemBinding)bind(component, view, R.layout.filter_numeros_item);
    }
}

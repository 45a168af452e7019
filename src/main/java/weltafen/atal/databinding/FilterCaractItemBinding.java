/*
 * Exposes the container and the spinner of the filter_caract_item layout, with static methods to
 * inflate that layout or bind an already inflated view.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FilterCaractItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearLayoutCaract;
    @NonNull
    public final Spinner spinnerCaract;

    /**
     * The concrete subclass finds these views in the inflated hierarchy and passes them in.
     * _localFieldCount is the number of observable slots handed to the base class.
     */
    protected FilterCaractItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout linearLayoutCaract, Spinner spinnerCaract) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearLayoutCaract = linearLayoutCaract;
        this.spinnerCaract = spinnerCaract;
    }

    @NonNull
    public static FilterCaractItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component from DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static FilterCaractItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // view itself.
        return ViewDataBinding.<FilterCaractItemBinding>inflateInternal(inflater, R.layout.filter_caract_item, root, attachToRoot, component);
    }

    @NonNull
    public static FilterCaractItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @NonNull
    @Deprecated
    public static FilterCaractItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the returned view is detached.
        return ViewDataBinding.<FilterCaractItemBinding>inflateInternal(inflater, R.layout.filter_caract_item, null, false, component);
    }

    public static FilterCaractItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object.
     */
    @Deprecated
    public static FilterCaractItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from filter_caract_item; the layout id tells the base bind which
        // binding to create.
        return (FilterCaractItemBinding)bind(component, view, R.layout.filter_caract_item);
    }
}

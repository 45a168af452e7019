/*
 * Exposes the views of the vehicule_form_edit layout as final fields and keeps two bindable
 * variables, a Patrimoine entity and an EditPatrimoineFormFragment, which drive what those views
 * show. The static inflate and bind methods are the entry points: they either inflate the layout
 * or wrap an existing view, and they return an instance whose concrete type supplies the abstract
 * setters. The getters only read the protected fields that those setters write, so a value read
 * back is whatever was last set, or null before any set.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.patrimoine.EditPatrimoineFormFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * VehiculeFormEditBindingImpl implements the setters, and each one stores the value, marks it
 * dirty and schedules a rebind, so variables should be changed through the setters rather than by
 * assigning the fields.
 */
public abstract class VehiculeFormEditBinding extends ViewDataBinding {
  @NonNull
  public final ExtendedFloatingActionButton extendedFab;

  @NonNull
  public final ExtendedFloatingActionButton fabNouveau;

  @NonNull
  public final ExtendedFloatingActionButton fabRecherche;

  @NonNull
  public final EditText patrimoineEditEditTextCodeAnalytique;

  @NonNull
  public final EditText patrimoineEditEditTextLibelle;

  @NonNull
  public final EditText patrimoineEditEditTextNumeroPatrimoine1;

  @NonNull
  public final EditText patrimoineEditEditTextNumeroPatrimoine2;

  @NonNull
  public final ImageView patrimoineEditImageViewPhoto;

  @NonNull
  public final Spinner patrimoineEditSpinnerNaturePatrimoine;

  @NonNull
  public final TextView patrimoineEditTextViewLibelle;

  @NonNull
  public final TextView patrimoineEditTextViewNatureEquipement;

  @NonNull
  public final TextView patrimoineEditTextViewNumeroCodeAnalytique;

  @NonNull
  public final TextView patrimoineEditTextViewNumeroPatrimoine1;

  @NonNull
  public final TextView patrimoineEditTextViewNumeroPatrimoine2;

  @NonNull
  public final TextView patrimoineEditTextViewPhoto;

  @NonNull
  public final TextView patrimoineEditTextViewText;

  /**
   * Current entity shown in the form: the text fields read from it on rebind and the inverse
   * listeners write edits back into it, so while it is null, edits are not saved anywhere.
   */
  @Bindable
  protected Patrimoine mEntity;

  /**
   * Fragment that supplies the spinner entries, the label text, editability and the selected
   * position; while it is null the inputs are disabled and the spinner falls back to position 0.
   */
  @Bindable
  protected EditPatrimoineFormFragment mPatFragment;

  /**
   * Views arrive in the same order as the fields; _localFieldCount is the number of observable
   * objects the subclass tracks, which is two in VehiculeFormEditBindingImpl.
   */
  protected VehiculeFormEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExtendedFloatingActionButton extendedFab, ExtendedFloatingActionButton fabNouveau,
      ExtendedFloatingActionButton fabRecherche, EditText patrimoineEditEditTextCodeAnalytique,
      EditText patrimoineEditEditTextLibelle, EditText patrimoineEditEditTextNumeroPatrimoine1,
      EditText patrimoineEditEditTextNumeroPatrimoine2, ImageView patrimoineEditImageViewPhoto,
      Spinner patrimoineEditSpinnerNaturePatrimoine, TextView patrimoineEditTextViewLibelle,
      TextView patrimoineEditTextViewNatureEquipement,
      TextView patrimoineEditTextViewNumeroCodeAnalytique,
      TextView patrimoineEditTextViewNumeroPatrimoine1,
      TextView patrimoineEditTextViewNumeroPatrimoine2, TextView patrimoineEditTextViewPhoto,
      TextView patrimoineEditTextViewText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extendedFab = extendedFab;
    this.fabNouveau = fabNouveau;
    this.fabRecherche = fabRecherche;
    this.patrimoineEditEditTextCodeAnalytique = patrimoineEditEditTextCodeAnalytique;
    this.patrimoineEditEditTextLibelle = patrimoineEditEditTextLibelle;
    this.patrimoineEditEditTextNumeroPatrimoine1 = patrimoineEditEditTextNumeroPatrimoine1;
    this.patrimoineEditEditTextNumeroPatrimoine2 = patrimoineEditEditTextNumeroPatrimoine2;
    this.patrimoineEditImageViewPhoto = patrimoineEditImageViewPhoto;
    this.patrimoineEditSpinnerNaturePatrimoine = patrimoineEditSpinnerNaturePatrimoine;
    this.patrimoineEditTextViewLibelle = patrimoineEditTextViewLibelle;
    this.patrimoineEditTextViewNatureEquipement = patrimoineEditTextViewNatureEquipement;
    this.patrimoineEditTextViewNumeroCodeAnalytique = patrimoineEditTextViewNumeroCodeAnalytique;
    this.patrimoineEditTextViewNumeroPatrimoine1 = patrimoineEditTextViewNumeroPatrimoine1;
    this.patrimoineEditTextViewNumeroPatrimoine2 = patrimoineEditTextViewNumeroPatrimoine2;
    this.patrimoineEditTextViewPhoto = patrimoineEditTextViewPhoto;
    this.patrimoineEditTextViewText = patrimoineEditTextViewText;
  }

  public abstract void setEntity(@Nullable Patrimoine entity);

  @Nullable
  public Patrimoine getEntity() {
    return mEntity;
  }

  public abstract void setPatFragment(@Nullable EditPatrimoineFormFragment patFragment);

  @Nullable
  public EditPatrimoineFormFragment getPatFragment() {
    return mPatFragment;
  }

  @NonNull
  public static VehiculeFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so a custom component can only be supplied through
    // the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VehiculeFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.vehicule_form_edit for root and, when attachToRoot is
    // true, adds it there before building the binding.
    return ViewDataBinding.<VehiculeFormEditBinding>inflateInternal(inflater, R.layout.vehicule_form_edit, root, attachToRoot, component);
  }

  @NonNull
  public static VehiculeFormEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VehiculeFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<VehiculeFormEditBinding>inflateInternal(inflater, R.layout.vehicule_form_edit, null, false, component);
  }

  @NonNull
  public static VehiculeFormEditBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VehiculeFormEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view comes from vehicule_form_edit; bind looks up the binding for that
    // layout id.
    return (VehiculeFormEditBinding)bind(component, view, R.layout.vehicule_form_edit);
  }
}

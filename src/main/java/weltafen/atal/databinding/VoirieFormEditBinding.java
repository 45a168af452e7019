/*
 * Declares the typed handle for the voirie_form_edit layout: one final field per view that has an
 * id, plus two bindable variables, the Patrimoine being edited and the EditPatrimoineFormFragment
 * that supplies options and form state. A concrete subclass implements the two setters and the
 * rebinding logic. Callers obtain an instance through the static inflate or bind factories, then
 * set the entity and the fragment, after which the views are refreshed from them. The view fields
 * are fixed in the constructor and never reassigned.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.patrimoine.EditPatrimoineFormFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public abstract class VoirieFormEditBinding extends ViewDataBinding {
  /**
   * Nine extended floating action buttons, this one and the eight below, are exposed for callers
   * to wire up; the subclass's binding code never reads or writes any of them.
   */
  @NonNull
  public final ExtendedFloatingActionButton extendedFab;

  @NonNull
  public final ExtendedFloatingActionButton fabNouveau;

  @NonNull
  public final ExtendedFloatingActionButton fabNouveauBt;

  @NonNull
  public final ExtendedFloatingActionButton fabNouveauInt;

  @NonNull
  public final ExtendedFloatingActionButton fabNouveauTache;

  @NonNull
  public final ExtendedFloatingActionButton fabRecherche;

  @NonNull
  public final ExtendedFloatingActionButton fabRechercheBt;

  @NonNull
  public final ExtendedFloatingActionButton fabRechercheInt;

  @NonNull
  public final ExtendedFloatingActionButton fabRechercheTache;

  /**
   * Typed as TextView, not EditText; it shows the summary of the entity's first address and is
   * enabled or disabled together with the real inputs.
   */
  @NonNull
  public final TextView patrimoineEditEditTextAdresseResume;

  /**
   * This edit text and the two below are bound two ways: typing writes the text straight back into
   * the matching field of the entity.
   */
  @NonNull
  public final EditText patrimoineEditEditTextCodeAnalytique;

  @NonNull
  public final EditText patrimoineEditEditTextLibelle;

  @NonNull
  public final EditText patrimoineEditEditTextNumeroPatrimoine1;

  @NonNull
  public final ImageButton patrimoineEditImageButtonMap;

  @NonNull
  public final ImageView patrimoineEditImageViewPhoto;

  /**
   * Entries come from the fragment's naturesPatrimoine list, and the selected position is two-way
   * bound to the fragment's view model.
   */
  @NonNull
  public final Spinner patrimoineEditSpinnerNaturePatrimoine;

  @NonNull
  public final LinearLayout patrimoineEditTextContainer;

  @NonNull
  public final TextView patrimoineEditTextViewAdresse;

  @NonNull
  public final TextView patrimoineEditTextViewLibelle;

  @NonNull
  public final TextView patrimoineEditTextViewNatureEquipement;

  @NonNull
  public final TextView patrimoineEditTextViewNumeroCodeAnalytique;

  /**
   * Shows the fragment's libelleCodeMairie, not a field of the entity.
   */
  @NonNull
  public final TextView patrimoineEditTextViewNumeroPatrimoine1;

  @NonNull
  public final TextView patrimoineEditTextViewPhoto;

  /**
   * Shows entity.text one way; nothing typed here flows back.
   */
  @NonNull
  public final TextView patrimoineEditTextViewText;

  /**
   * Backing store for the entity variable, read by getEntity and by the subclass's text listeners;
   * writes should go through setEntity so a rebind is scheduled.
   */
  @Bindable
  protected Patrimoine mEntity;

  /**
   * Backing store for the fragment variable; the subclass reads its viewModel, naturesPatrimoine
   * and libelleCodeMairie from here.
   */
  @Bindable
  protected EditPatrimoineFormFragment mPatFragment;

  /**
   * The views arrive already located in the inflated hierarchy; _localFieldCount tells the base
   * class how many observable objects the subclass may register for change tracking.
   */
  protected VoirieFormEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExtendedFloatingActionButton extendedFab, ExtendedFloatingActionButton fabNouveau,
      ExtendedFloatingActionButton fabNouveauBt, ExtendedFloatingActionButton fabNouveauInt,
      ExtendedFloatingActionButton fabNouveauTache, ExtendedFloatingActionButton fabRecherche,
      ExtendedFloatingActionButton fabRechercheBt, ExtendedFloatingActionButton fabRechercheInt,
      ExtendedFloatingActionButton fabRechercheTache,
      TextView patrimoineEditEditTextAdresseResume,
      EditText patrimoineEditEditTextCodeAnalytique, EditText patrimoineEditEditTextLibelle,
      EditText patrimoineEditEditTextNumeroPatrimoine1, ImageButton patrimoineEditImageButtonMap,
      ImageView patrimoineEditImageViewPhoto, Spinner patrimoineEditSpinnerNaturePatrimoine,
      LinearLayout patrimoineEditTextContainer, TextView patrimoineEditTextViewAdresse,
      TextView patrimoineEditTextViewLibelle, TextView patrimoineEditTextViewNatureEquipement,
      TextView patrimoineEditTextViewNumeroCodeAnalytique,
      TextView patrimoineEditTextViewNumeroPatrimoine1, TextView patrimoineEditTextViewPhoto,
      TextView patrimoineEditTextViewText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extendedFab = extendedFab;
    this.fabNouveau = fabNouveau;
    this.fabNouveauBt = fabNouveauBt;
    this.fabNouveauInt = fabNouveauInt;
    this.fabNouveauTache = fabNouveauTache;
    this.fabRecherche = fabRecherche;
    this.fabRechercheBt = fabRechercheBt;
    this.fabRechercheInt = fabRechercheInt;
    this.fabRechercheTache = fabRechercheTache;
    this.patrimoineEditEditTextAdresseResume = patrimoineEditEditTextAdresseResume;
    this.patrimoineEditEditTextCodeAnalytique = patrimoineEditEditTextCodeAnalytique;
    this.patrimoineEditEditTextLibelle = patrimoineEditEditTextLibelle;
    this.patrimoineEditEditTextNumeroPatrimoine1 = patrimoineEditEditTextNumeroPatrimoine1;
    this.patrimoineEditImageButtonMap = patrimoineEditImageButtonMap;
    this.patrimoineEditImageViewPhoto = patrimoineEditImageViewPhoto;
    this.patrimoineEditSpinnerNaturePatrimoine = patrimoineEditSpinnerNaturePatrimoine;
    this.patrimoineEditTextContainer = patrimoineEditTextContainer;
    this.patrimoineEditTextViewAdresse = patrimoineEditTextViewAdresse;
    this.patrimoineEditTextViewLibelle = patrimoineEditTextViewLibelle;
    this.patrimoineEditTextViewNatureEquipement = patrimoineEditTextViewNatureEquipement;
    this.patrimoineEditTextViewNumeroCodeAnalytique = patrimoineEditTextViewNumeroCodeAnalytique;
    this.patrimoineEditTextViewNumeroPatrimoine1 = patrimoineEditTextViewNumeroPatrimoine1;
    this.patrimoineEditTextViewPhoto = patrimoineEditTextViewPhoto;
    this.patrimoineEditTextViewText = patrimoineEditTextViewText;
  }

  /**
   * The subclass stores the value, marks the entity-dependent views dirty and requests a rebind;
   * assigning mEntity directly would skip both steps.
   */
  public abstract void setEntity(@Nullable Patrimoine entity);

  @Nullable
  public Patrimoine getEntity() {
    return mEntity;
  }

  /**
   * Same contract as setEntity, but it marks the fragment-dependent views dirty instead.
   */
  public abstract void setPatFragment(@Nullable EditPatrimoineFormFragment patFragment);

  @Nullable
  public EditPatrimoineFormFragment getPatFragment() {
    return mPatFragment;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static VoirieFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoirieFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.voirie_form_edit and returns the binding the base class creates for that
    // layout, typed as this class.
    return ViewDataBinding.<VoirieFormEditBinding>inflateInternal(inflater, R.layout.voirie_form_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the resulting root view is detached and gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static VoirieFormEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VoirieFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VoirieFormEditBinding>inflateInternal(inflater, R.layout.voirie_form_edit, null, false, component);
  }

  /**
   * Wraps a view already inflated from voirie_form_edit instead of inflating a new one.
   */
  public static VoirieFormEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoirieFormEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding; the cast holds only if the view really came
    // from this layout.
    return (VoirieFormEditBinding)bind(component, view, R.layout.voirie_form_edit);
  }
}

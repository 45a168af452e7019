/*
 * Holds typed references to the views of the batiment_form_edit layout, plus two bindable
 * variables: the Patrimoine being edited and the EditPatrimoineFormFragment. The static inflate
 * methods build the view tree from that layout and return the binding, while the bind methods wrap
 * a view already inflated from it. Both paths go through ViewDataBinding with the layout id
 * R.layout.batiment_form_edit. The two variable setters are abstract, so a concrete subclass
 * decides how a new value reaches the views, while the getters here just return the stored fields.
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

/**
 * Abstract with a protected constructor, so callers get an instance through inflate or bind rather
 * than through new.
 */
public abstract class BatimentFormEditBinding extends ViewDataBinding {
  /**
   * First of nine ExtendedFloatingActionButton fields, down to fabRechercheTache; like every view
   * field here it is final and assigned once in the constructor, so it refers to the same view for
   * the binding's whole life.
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
   * Declared as a TextView despite the EditText in its name, so only TextView methods are
   * available on it without a cast.
   */
  @NonNull
  public final TextView patrimoineEditEditTextAdresseResume;

  /**
   * With the two fields below, one of only three EditText views in this binding, the text inputs
   * of the form.
   */
  @NonNull
  public final EditText patrimoineEditEditTextCodeAnalytique;

  @NonNull
  public final EditText patrimoineEditEditTextLibelle;

  @NonNull
  public final EditText patrimoineEditEditTextNumeroPatrimoine1;

  /**
   * The only ImageButton here; the single ImageView and the single Spinner follow.
   */
  @NonNull
  public final ImageButton patrimoineEditImageButtonMap;

  @NonNull
  public final ImageView patrimoineEditImageViewPhoto;

  @NonNull
  public final Spinner patrimoineEditSpinnerNaturePatrimoine;

  /**
   * The LinearLayout container; every remaining view field after it is a TextView.
   */
  @NonNull
  public final LinearLayout patrimoineEditTextContainer;

  /**
   * First of seven TextView fields, down to patrimoineEditTextViewText.
   */
  @NonNull
  public final TextView patrimoineEditTextViewAdresse;

  @NonNull
  public final TextView patrimoineEditTextViewLibelle;

  @NonNull
  public final TextView patrimoineEditTextViewNatureEquipement;

  @NonNull
  public final TextView patrimoineEditTextViewNumeroCodeAnalytique;

  @NonNull
  public final TextView patrimoineEditTextViewNumeroPatrimoine1;

  @NonNull
  public final TextView patrimoineEditTextViewPhoto;

  @NonNull
  public final TextView patrimoineEditTextViewText;

  /**
   * Backing field for the entity variable; it is null until something assigns it, and getEntity
   * returns it as is, so callers must handle null.
   */
  @Bindable
  protected Patrimoine mEntity;

  /**
   * Backing field for the fragment variable, read by getPatFragment; null by default, like
   * mEntity.
   */
  @Bindable
  protected EditPatrimoineFormFragment mPatFragment;

  /**
   * Takes the binding component, the root view and the local field count for ViewDataBinding, then
   * one argument per view field in declaration order; many parameters share a type, so a swapped
   * argument would still compile but wire the wrong view.
   */
  protected BatimentFormEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
    // Java requires this call first, so the ViewDataBinding base is set up before any view field
    // is assigned.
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
   * Abstract: a subclass decides how the new Patrimoine is stored and passed on to the bound
   * views; null is allowed.
   */
  public abstract void setEntity(@Nullable Patrimoine entity);

  /**
   * Returns mEntity directly, null when nothing has set it.
   */
  @Nullable
  public Patrimoine getEntity() {
    return mEntity;
  }

  public abstract void setPatFragment(@Nullable EditPatrimoineFormFragment patFragment);

  @Nullable
  public EditPatrimoineFormFragment getPatFragment() {
    return mPatFragment;
  }

  /**
   * Uses the default binding component from DataBindingUtil; attachToRoot true adds the inflated
   * view to root, while false only uses root for layout parameters.
   */
  @NonNull
  public static BatimentFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.batiment_form_edit through ViewDataBinding.inflateInternal with an explicit
   * component; the three-argument inflate above delegates here.
   */
  @NonNull
  @Deprecated
  public static BatimentFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BatimentFormEditBinding>inflateInternal(inflater, R.layout.batiment_form_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view is not attached and the root element's layout parameters
   * are not resolved against a parent.
   */
  @NonNull
  public static BatimentFormEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument inflate with root null and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static BatimentFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BatimentFormEditBinding>inflateInternal(inflater, R.layout.batiment_form_edit, null, false, component);
  }

  /**
   * Wraps a view already inflated from batiment_form_edit, using the default binding component.
   */
  @NonNull
  public static BatimentFormEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind for this layout id to this binding type.
   */
  @NonNull
  @Deprecated
  public static BatimentFormEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (BatimentFormEditBinding)bind(component, view, R.layout.batiment_form_edit);
  }
}

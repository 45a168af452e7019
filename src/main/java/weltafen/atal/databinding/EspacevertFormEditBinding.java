/*
 * Declares the typed view references and two bindable variables for the espacevert_form_edit
 * layout, and offers static factories that inflate or bind that layout. A subclass passes every
 * view into the constructor and implements setEntity and setPatFragment to store the value and
 * schedule a rebind. The getters here only return the stored fields. The inflate and bind
 * overloads without a component forward to the ones that take one, passing DataBindingUtil's
 * default component.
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

public abstract class EspacevertFormEditBinding extends ViewDataBinding {

  /**
   * Each view is kept as a public final field so callers need no lookups. Every field is assigned
   * once, in the constructor.
   */
  public final ExtendedFloatingActionButton extendedFab;
  public final ExtendedFloatingActionButton fabNouveau;
  public final ExtendedFloatingActionButton fabNouveauBt;
  public final ExtendedFloatingActionButton fabNouveauInt;
  public final ExtendedFloatingActionButton fabNouveauTache;
  public final ExtendedFloatingActionButton fabRecherche;
  public final ExtendedFloatingActionButton fabRechercheBt;
  public final ExtendedFloatingActionButton fabRechercheInt;
  public final ExtendedFloatingActionButton fabRechercheTache;
  public final TextView patrimoineEditEditTextAdresseResume;
  public final EditText patrimoineEditEditTextCodeAnalytique;
  public final EditText patrimoineEditEditTextLibelle;
  public final EditText patrimoineEditEditTextNumeroPatrimoine1;
  public final ImageButton patrimoineEditImageButtonMap;
  public final ImageView patrimoineEditImageViewPhoto;
  public final Spinner patrimoineEditSpinnerNaturePatrimoine;
  public final LinearLayout patrimoineEditTextContainer;
  public final TextView patrimoineEditTextViewAdresse;
  public final TextView patrimoineEditTextViewLibelle;
  public final TextView patrimoineEditTextViewNatureEquipement;
  public final TextView patrimoineEditTextViewNumeroCodeAnalytique;
  public final TextView patrimoineEditTextViewNumeroPatrimoine1;
  public final TextView patrimoineEditTextViewPhoto;
  public final TextView patrimoineEditTextViewText;
  public final View patrimoineSeparatorAddress;
  /**
   * Protected so a subclass can store the value in setEntity. getEntity returns it without
   * touching the views.
   */
  @Bindable
  protected Patrimoine mEntity;
  @Bindable
  protected EditPatrimoineFormFragment mPatFragment;

  /**
   * _localFieldCount is handed to the base class to size its table of observed fields. The views
   * come in by position and several share a type, so a swapped argument still compiles but binds
   * the wrong view.
   */
  protected EspacevertFormEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ExtendedFloatingActionButton extendedFab, ExtendedFloatingActionButton fabNouveau,
      ExtendedFloatingActionButton fabNouveauBt, ExtendedFloatingActionButton fabNouveauInt,
      ExtendedFloatingActionButton fabNouveauTache, ExtendedFloatingActionButton fabRecherche,
      ExtendedFloatingActionButton fabRechercheBt, ExtendedFloatingActionButton fabRechercheInt,
      ExtendedFloatingActionButton fabRechercheTache, TextView patrimoineEditEditTextAdresseResume,
      EditText patrimoineEditEditTextCodeAnalytique, EditText patrimoineEditEditTextLibelle,
      EditText patrimoineEditEditTextNumeroPatrimoine1, ImageButton patrimoineEditImageButtonMap,
      ImageView patrimoineEditImageViewPhoto, Spinner patrimoineEditSpinnerNaturePatrimoine,
      LinearLayout patrimoineEditTextContainer, TextView patrimoineEditTextViewAdresse,
      TextView patrimoineEditTextViewLibelle, TextView patrimoineEditTextViewNatureEquipement,
      TextView patrimoineEditTextViewNumeroCodeAnalytique,
      TextView patrimoineEditTextViewNumeroPatrimoine1, TextView patrimoineEditTextViewPhoto,
      TextView patrimoineEditTextViewText, View patrimoineSeparatorAddress) {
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
    this.patrimoineSeparatorAddress = patrimoineSeparatorAddress;
  }

  /**
   * Abstract: the implementation must store the entity and request a rebind, because getEntity
   * only reads the field.
   */
  public abstract void setEntity(@Nullable Patrimoine entity);

  @Nullable
  public Patrimoine getEntity() {
    return mEntity;
  }

  /**
   * Like setEntity, the implementation stores the fragment and requests a rebind, and
   * getPatFragment only reads it.
   */
  public abstract void setPatFragment(@Nullable EditPatrimoineFormFragment patFragment);

  @Nullable
  public EditPatrimoineFormFragment getPatFragment() {
    return mPatFragment;
  }

  @NonNull
  public static EspacevertFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root. root also supplies the
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EspacevertFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates espacevert_form_edit and returns the binding registered for that
    // layout id.
    return ViewDataBinding.<EspacevertFormEditBinding>inflateInternal(inflater, R.layout.espacevert_form_edit, root, attachToRoot, component);
  }

  @NonNull
  public static EspacevertFormEditBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as the overload below, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EspacevertFormEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the view gets no parent, so the caller must attach
    // it.
    return ViewDataBinding.<EspacevertFormEditBinding>inflateInternal(inflater, R.layout.espacevert_form_edit, null, false, component);
  }

  public static EspacevertFormEditBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EspacevertFormEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the layout id and casts it to this base type. The concrete subclass
    // is whichever one the lookup returns.
    return (EspacevertFormEditBinding)bind(component, view, R.layout.espacevert_form_edit);
  }
}

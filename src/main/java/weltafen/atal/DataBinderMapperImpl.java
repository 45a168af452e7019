/*
 * Maps Android layout resource ids and view tags to the generated binding classes for six layouts.
 * A static SparseIntArray turns each R.layout id into a local constant from 1 to 6. getDataBinder
 * switches on that constant, checks that the root view's tag is the expected "layout/<name>_0"
 * string, and builds the matching binding. getLayoutId does the reverse lookup from tag to
 * R.layout id, and convertBrIdToString turns BR's integer ids back into property names. The layout
 * entries in the two lookup tables must stay in step, and the names in InnerBrLookup must stay in
 * step with BR.
 */
package weltafen.atal;

import weltafen.atal.databinding.BatimentFormEditBindingImpl;
import weltafen.atal.databinding.EspacevertFormEditBindingImpl;
import weltafen.atal.databinding.FilterCaractItemBindingImpl;
import weltafen.atal.databinding.FilterNumerosItemBindingImpl;
import weltafen.atal.databinding.VehiculeFormEditBindingImpl;
import weltafen.atal.databinding.VoirieFormEditBindingImpl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_BATIMENTFORMEDIT = 1;

  private static final int LAYOUT_ESPACEVERTFORMEDIT = 2;

  private static final int LAYOUT_FILTERCARACTITEM = 3;

  private static final int LAYOUT_FILTERNUMEROSITEM = 4;

  private static final int LAYOUT_VEHICULEFORMEDIT = 5;

  private static final int LAYOUT_VOIRIEFORMEDIT = 6;

  /**
   * Holds R.layout id to local constant entries; capacity 6 matches the six entries put in the
   * static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(weltafen.atal.R.layout.batiment_form_edit, LAYOUT_BATIMENTFORMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(weltafen.atal.R.layout.espacevert_form_edit, LAYOUT_ESPACEVERTFORMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(weltafen.atal.R.layout.filter_caract_item, LAYOUT_FILTERCARACTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(weltafen.atal.R.layout.filter_numeros_item, LAYOUT_FILTERNUMEROSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(weltafen.atal.R.layout.vehicule_form_edit, LAYOUT_VEHICULEFORMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(weltafen.atal.R.layout.voirie_form_edit, LAYOUT_VOIRIEFORMEDIT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id comes back as 0, fails the check below and falls through to the final
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies the inflated layout; a missing tag throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BATIMENTFORMEDIT: {
          // Each case accepts exactly one tag string, ending in _0, and otherwise throws an
          // IllegalArgumentException that includes the tag it received.
          if ("layout/batiment_form_edit_0".equals(tag)) {
            return new BatimentFormEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for batiment_form_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ESPACEVERTFORMEDIT: {
          if ("layout/espacevert_form_edit_0".equals(tag)) {
            return new EspacevertFormEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for espacevert_form_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERCARACTITEM: {
          if ("layout/filter_caract_item_0".equals(tag)) {
            return new FilterCaractItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_caract_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERNUMEROSITEM: {
          if ("layout/filter_numeros_item_0".equals(tag)) {
            return new FilterNumerosItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_numeros_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VEHICULEFORMEDIT: {
          if ("layout/vehicule_form_edit_0".equals(tag)) {
            return new VehiculeFormEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vehicule_form_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_VOIRIEFORMEDIT: {
          // Example: R.layout.voirie_form_edit looks up to 6, and only the tag
          // "layout/voirie_form_edit_0" yields a VoirieFormEditBindingImpl.
          if ("layout/voirie_form_edit_0".equals(tag)) {
            return new VoirieFormEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voirie_form_edit is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; no branch builds a binding from several views, so
      // the method either throws or returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0 without touching the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes only after the null check, so a tag missing from the table gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 5, so callers can receive null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the mapper from the androidx base adapters library, so that library's bindings are
    // looked up too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so its table is built on first use; for example 4 maps to "photo",
   * matching BR.photo.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "entity");
      sKeys.put(2, "isEditable");
      sKeys.put(3, "patFragment");
      sKeys.put(4, "photo");
      sKeys.put(5, "selectedItemPosition");
    }
  }

  /**
   * Maps tag strings to R.layout ids; its six keys are the same tags that getDataBinder checks.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/batiment_form_edit_0", weltafen.atal.R.layout.batiment_form_edit);
      sKeys.put("layout/espacevert_form_edit_0", weltafen.atal.R.layout.espacevert_form_edit);
      sKeys.put("layout/filter_caract_item_0", weltafen.atal.R.layout.filter_caract_item);
      sKeys.put("layout/filter_numeros_item_0", weltafen.atal.R.layout.filter_numeros_item);
      sKeys.put("layout/vehicule_form_edit_0", weltafen.atal.R.layout.vehicule_form_edit);
      sKeys.put("layout/voirie_form_edit_0", weltafen.atal.R.layout.voirie_form_edit);
    }
  }
}

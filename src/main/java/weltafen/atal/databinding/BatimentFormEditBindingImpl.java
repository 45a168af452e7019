/*
 * Binds a Patrimoine entity and an EditPatrimoineFormFragment to a form of text views, edit texts
 * and a spinner, and writes user edits back. Setters and observed changes OR bits into mDirtyFlags
 * under a lock and request a rebind. executeBindings then takes a snapshot of those bits, clears
 * them, reads only the values whose bits are set and pushes them into the views. The fragment's
 * viewModel and naturesPatrimoine list are observed as local fields 0 and 1, so their changes come
 * in through onFieldChange. Four inverse listeners, attached on a full pass, copy typed text into
 * the entity and the spinner position into the view model.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;
import weltafen.atal.data.models.Adresse;
import weltafen.atal.data.models.NaturePatrimoine;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.patrimoine.EditPatrimoineFormFragment;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;

/**
 * Bits of mDirtyFlags: 0x1 view model object, 0x2 naturesPatrimoine list, 0x4 entity, 0x8
 * patFragment, 0x10 isEditable, 0x20 selectedItemPosition, 0x40 full pass. 0x80 and 0x100 are OR'd
 * only into the local copy inside executeBindings, to record whether the entity has an address.
 */
public class BatimentFormEditBindingImpl extends BatimentFormEditBinding {

    /**
     * The layout has no included layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Run by the text watcher on the code analytique field, it copies the current text into
     * entity.codeAnalytique. It sets no dirty bit and sends no notification, so the edit is not
     * pushed back into the view. With no entity bound, the typed text is not stored anywhere.
     */
    private InverseBindingListener patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entity.codeAnalytique
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patrimoineEditEditTextCodeAnalytique);
            // localize variables for thread safety
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.codeAnalytique = callbackArg_0;
            }
        }
    };
    /**
     * Works like the code analytique listener, but stores the text in entity.libelle.
     */
    private InverseBindingListener patrimoineEditEditTextLibelleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entity.libelle
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patrimoineEditEditTextLibelle);
            // localize variables for thread safety
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.libelle = callbackArg_0;
            }
        }
    };
    /**
     * Works like the code analytique listener, but stores the text in entity.numeroPatrimoine1.
     */
    private InverseBindingListener patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entity.numeroPatrimoine1
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patrimoineEditEditTextNumeroPatrimoine1);
            // localize variables for thread safety
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.numeroPatrimoine1 = callbackArg_0;
            }
        }
    };
    /**
     * The spinner index goes to patFragment.viewModel.setSelectedItemPosition, and nothing happens
     * if the fragment or its view model is null. If the view model then notifies
     * selectedItemPosition (field 5), onFieldChange sets 0x20 and the next pass sets the same
     * index on the spinner again.
     */
    private InverseBindingListener patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of patFragment.viewModel.getSelectedItemPosition
            //         is patFragment.viewModel.setSelectedItemPosition(callbackArg_0)
            int callbackArg_0 = patrimoineEditSpinnerNaturePatrimoine.getSelectedItemPosition();
            // localize variables for thread safety
            EditPatrimoineFormFragment patFragment = mPatFragment;
            if (patFragment != null) {
                EditPatrimoineFormFragment.ViewModel patFragmentViewModel = patFragment.viewModel;
                if (patFragmentViewModel != null) {
                    patFragmentViewModel.setSelectedItemPosition(callbackArg_0);
                }
            }
        }
    };
    /**
     * The root view, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Views that have an id but no bound expression get fixed slots 8 to 24. Slots 0 to 7 hold
        // the root and the views that carry expressions, which are located by their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.patrimoine_edit_textViewLibelle, 8);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewNumeroCodeAnalytique, 9);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewAdresse, 10);
        sViewsWithIds.put(R.id.patrimoine_edit_text_container, 11);
        sViewsWithIds.put(R.id.patrimoine_edit_imageButtonMap, 12);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewNatureEquipement, 13);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewPhoto, 14);
        sViewsWithIds.put(R.id.patrimoine_edit_imageViewPhoto, 15);
        sViewsWithIds.put(R.id.extended_fab, 16);
        sViewsWithIds.put(R.id.fab_nouveau, 17);
        sViewsWithIds.put(R.id.fab_nouveau_int, 18);
        sViewsWithIds.put(R.id.fab_nouveau_bt, 19);
        sViewsWithIds.put(R.id.fab_nouveau_tache, 20);
        sViewsWithIds.put(R.id.fab_recherche, 21);
        sViewsWithIds.put(R.id.fab_recherche_int, 22);
        sViewsWithIds.put(R.id.fab_recherche_bt, 23);
        sViewsWithIds.put(R.id.fab_recherche_tache, 24);
    }

    public BatimentFormEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 25 slots (0 to 24), so the private
        // constructor can pick each view by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private BatimentFormEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 2 is the number of observed local fields: 0 for the fragment's viewModel and 1
        // for its naturesPatrimoine list. The indexes below must match the slots in sViewsWithIds
        // and the layout tags, or a view ends up cast to the wrong type.
        super(bindingComponent, root, 2
            , (ExtendedFloatingActionButton) bindings[16]
            , (ExtendedFloatingActionButton) bindings[17]
            , (ExtendedFloatingActionButton) bindings[19]
            , (ExtendedFloatingActionButton) bindings[18]
            , (ExtendedFloatingActionButton) bindings[20]
            , (ExtendedFloatingActionButton) bindings[21]
            , (ExtendedFloatingActionButton) bindings[23]
            , (ExtendedFloatingActionButton) bindings[22]
            , (ExtendedFloatingActionButton) bindings[24]
            , (TextView) bindings[6]
            , (EditText) bindings[5]
            , (EditText) bindings[2]
            , (EditText) bindings[4]
            , (ImageButton) bindings[12]
            , (ImageView) bindings[15]
            , (Spinner) bindings[7]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[13]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (TextView) bindings[14]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The bound views were found through their layout tags, and those tags are cleared now
        // that the references are held in fields.
        this.mboundView0.setTag(null);
        this.patrimoineEditEditTextAdresseResume.setTag(null);
        this.patrimoineEditEditTextCodeAnalytique.setTag(null);
        this.patrimoineEditEditTextLibelle.setTag(null);
        this.patrimoineEditEditTextNumeroPatrimoine1.setTag(null);
        this.patrimoineEditSpinnerNaturePatrimoine.setTag(null);
        this.patrimoineEditTextViewNumeroPatrimoine1.setTag(null);
        this.patrimoineEditTextViewText.setTag(null);
        setRootTag(root);
        // setRootTag ties the root view to this binding, and invalidateAll then schedules the
        // first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than OR'd, because bit 0x40 appears in every mask
                // tested in executeBindings. That one bit therefore rereads every value, sets
                // every view and also attaches the watchers.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while a rebind has been requested but executeBindings has not yet
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: entity, 3: patFragment
        if (1 == variableId) {
            setEntity((Patrimoine) variable);
        }
        else if (3 == variableId) {
            setPatFragment((EditPatrimoineFormFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@Nullable Patrimoine Entity) {
        // Only the dirty bit is guarded by the lock. Bit 0x4 makes the next pass reread every
        // entity field and its first address.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding's property 1 before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setPatFragment(@Nullable EditPatrimoineFormFragment PatFragment) {
        // Bit 0x8 makes the next pass reread libelleCodeMairie, the viewModel and the list, and
        // move the observers onto the new objects.
        this.mPatFragment = PatFragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration. Returning true asks for a rebind,
        // and false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangePatFragmentViewModel((EditPatrimoineFormFragment.ViewModel) object, fieldId);
            case 1 :
                return onChangePatFragmentNaturesPatrimoine((ObservableArrayList<NaturePatrimoine>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePatFragmentViewModel(EditPatrimoineFormFragment.ViewModel PatFragmentViewModel, int fieldId) {
        // Field 0 means the whole view model changed, 2 means isEditable and 5 means
        // selectedItemPosition. A notification for any other property of the view model is
        // ignored.
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // isEditable
            case 2: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // selectedItemPosition
            case 5: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePatFragmentNaturesPatrimoine(ObservableArrayList<NaturePatrimoine> PatFragmentNaturesPatrimoine, int fieldId) {
        // Only a whole-list notification sets 0x2, and that makes the next pass call setEntries on
        // the spinner again.
        switch (fieldId) {
            // whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared under the lock. A bit set by another thread after this
        // point starts another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String adresseResume = null;
        String entityCodeAnalytique = null;
        String entityLibelle = null;
        String entityNumeroPatrimoine1 = null;
        String textViewNumeroPatrimoine = null;
        String entityText = null;
        List<Adresse> entityAdresses = null;
        ObservableArrayList<NaturePatrimoine> patFragmentNaturesPatrimoine = null;
        int patFragmentViewModelSelectedItemPosition = 0;
        Adresse entityAdresse = null;
        boolean hasAdresse = false;
        boolean patFragmentViewModelIsEditable = false;
        EditPatrimoineFormFragment.ViewModel patFragmentViewModel = null;
        Patrimoine entity = mEntity;
        EditPatrimoineFormFragment patFragment = mPatFragment;

        // Example: after setEntity only, the flags equal 0x4 and 0x4 & 0x44 is non-zero, so the
        // entity fields are read. With a null entity, every string stays null and there is no
        // address.
        if ((dirtyFlags & 0x44L) != 0) {
            if (entity != null) {
                entityLibelle = entity.libelle;
                entityNumeroPatrimoine1 = entity.numeroPatrimoine1;
                entityAdresses = entity.adresses;
                entityCodeAnalytique = entity.codeAnalytique;
                entityText = entity.text;
            }
            // first address of the entity, if any
            if (entityAdresses != null && !entityAdresses.isEmpty()) {
                entityAdresse = entityAdresses.get(0);
            }
            hasAdresse = entityAdresse != null;
            if (hasAdresse) {
                // Bit 0x100 lives only in this pass's local copy and decides whether adresseResume
                // is read from the address.
                dirtyFlags |= 0x100L;
            }
            else {
                dirtyFlags |= 0x80L;
            }
        }
        // Mask 0x7b covers every bit that a value taken from the fragment depends on. When only
        // the entity changed (0x4), this whole block is skipped.
        if ((dirtyFlags & 0x7bL) != 0) {
            if ((dirtyFlags & 0x48L) != 0) {
                if (patFragment != null) {
                    textViewNumeroPatrimoine = patFragment.libelleCodeMairie;
                }
            }
            if ((dirtyFlags & 0x79L) != 0) {
                if (patFragment != null) {
                    patFragmentViewModel = patFragment.viewModel;
                }
                // The observer registration is moved to the view model now held by the fragment,
                // so a replaced view model is watched through local field 0.
                updateRegistration(0, patFragmentViewModel);

                // Mask 0x69 rereads the position on 0x20 and mask 0x59 rereads isEditable on 0x10.
                // Both also fire on 0x1, 0x8 and 0x40. Example: an isEditable notification sets
                // only 0x10, so only the setEnabled block runs.
                if ((dirtyFlags & 0x69L) != 0) {
                    if (patFragmentViewModel != null) {
                        patFragmentViewModelSelectedItemPosition = patFragmentViewModel.getSelectedItemPosition();
                    }
                }
                if ((dirtyFlags & 0x59L) != 0) {
                    if (patFragmentViewModel != null) {
                        patFragmentViewModelIsEditable = patFragmentViewModel.getIsEditable();
                    }
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {
                if (patFragment != null) {
                    patFragmentNaturesPatrimoine = patFragment.naturesPatrimoine;
                }
                updateRegistration(1, patFragmentNaturesPatrimoine);
            }
        }
        if ((dirtyFlags & 0x100L) != 0) {
            if (entityAdresse != null) {
                adresseResume = entityAdresse.adresseResume;
            }
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // no address: show an empty text
            if (!hasAdresse) {
                adresseResume = "";
            }
        }
        if ((dirtyFlags & 0x59L) != 0) {
            // All five inputs share one enabled state. When there is no fragment or view model,
            // the value stays false and the inputs are disabled.
            this.patrimoineEditEditTextAdresseResume.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditEditTextCodeAnalytique.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditEditTextLibelle.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditEditTextNumeroPatrimoine1.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditSpinnerNaturePatrimoine.setEnabled(patFragmentViewModelIsEditable);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // TextViewBindingAdapter.setText leaves the view untouched when the content is already
            // equal, so a value that came from the watchers does not reset the cursor.
            TextViewBindingAdapter.setText(this.patrimoineEditEditTextAdresseResume, adresseResume);
            TextViewBindingAdapter.setText(this.patrimoineEditEditTextCodeAnalytique, entityCodeAnalytique);
            TextViewBindingAdapter.setText(this.patrimoineEditEditTextLibelle, entityLibelle);
            TextViewBindingAdapter.setText(this.patrimoineEditEditTextNumeroPatrimoine1, entityNumeroPatrimoine1);
            TextViewBindingAdapter.setText(this.patrimoineEditTextViewText, entityText);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The watchers are attached only on a full pass (0x40), which happens after the
            // constructor or invalidateAll, and not on ordinary updates.
            TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextCodeAnalytique, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextLibelle, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextLibelleandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextNumeroPatrimoine1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.patrimoineEditSpinnerNaturePatrimoine, (AdapterViewBindingAdapter.OnItemSelected)null, (AdapterViewBindingAdapter.OnNothingSelected)null, patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            // Runs on 0x2, 0x8 or 0x40, so a new list or a new fragment refills the spinner.
            AbsSpinnerBindingAdapter.setEntries(this.patrimoineEditSpinnerNaturePatrimoine, patFragmentNaturesPatrimoine);
        }
        if ((dirtyFlags & 0x69L) != 0) {
            // This runs after setEntries in the same pass, so the index applies to the entries
            // that were just set. Example: position 2 with three natures selects the third one.
            AdapterViewBindingAdapter.setSelectedItemPosition(this.patrimoineEditSpinnerNaturePatrimoine, patFragmentViewModelSelectedItemPosition);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            // The label comes from the fragment's libelleCodeMairie and is refreshed only on 0x8
            // or 0x40, never on an entity change.
            TextViewBindingAdapter.setText(this.patrimoineEditTextViewNumeroPatrimoine1, textViewNumeroPatrimoine);
        }
    }
    // dirty flags
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

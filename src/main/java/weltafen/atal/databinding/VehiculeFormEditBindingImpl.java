/*
 * Binds the vehicule form layout to a Patrimoine entity and an EditPatrimoineFormFragment in both
 * directions. Setters and observable callbacks only OR bits into mDirtyFlags and schedule a
 * rebind; executeBindings later takes and clears those bits and refreshes only the views whose
 * inputs changed. Text edits and spinner selections flow back through InverseBindingListeners into
 * the entity's fields and the fragment's view model. The fragment's naturesPatrimoine list and
 * viewModel are observed through registration slots 0 and 1, which onFieldChange turns back into
 * dirty bits.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.patrimoine.EditPatrimoineFormFragment;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Keeps one dirty bit per input, listed in the flag mapping at the end; setters and callbacks only
 * set bits, and executeBindings is the single place that reads and clears them.
 */
public class VehiculeFormEditBindingImpl extends VehiculeFormEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the array that mapBindings fills; slots 1 to 7 are absent
     * because those views are located through their binding tags instead, and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.patrimoine_edit_textViewNumeroPatrimoine2, 8);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewLibelle, 9);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewNumeroCodeAnalytique, 10);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewNatureEquipement, 11);
        sViewsWithIds.put(R.id.patrimoine_edit_textViewPhoto, 12);
        sViewsWithIds.put(R.id.patrimoine_edit_imageViewPhoto, 13);
        sViewsWithIds.put(R.id.extended_fab, 14);
        sViewsWithIds.put(R.id.fab_nouveau, 15);
        sViewsWithIds.put(R.id.fab_recherche, 16);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field text back into entity.codeAnalytique
            String text = TextViewBindingAdapter.getTextString(patrimoineEditEditTextCodeAnalytique);
            // mEntity is read on every change, so edits go to whichever entity was set last; with
            // no entity the typed text stays only in the view.
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.codeAnalytique = text;
            }
        }
    };
    private InverseBindingListener patrimoineEditEditTextLibelleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field text back into entity.libelle
            String text = TextViewBindingAdapter.getTextString(patrimoineEditEditTextLibelle);
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.libelle = text;
            }
        }
    };
    private InverseBindingListener patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field text back into entity.numeroPatrimoine1
            String text = TextViewBindingAdapter.getTextString(patrimoineEditEditTextNumeroPatrimoine1);
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.numeroPatrimoine1 = text;
            }
        }
    };
    private InverseBindingListener patrimoineEditEditTextNumeroPatrimoine2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the field text back into entity.numeroPatrimoine2
            String text = TextViewBindingAdapter.getTextString(patrimoineEditEditTextNumeroPatrimoine2);
            Patrimoine entity = mEntity;
            if (entity != null) {
                entity.numeroPatrimoine2 = text;
            }
        }
    };
    private InverseBindingListener patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the spinner selection back into PatFragment.viewModel.selectedItemPosition
            int position = patrimoineEditSpinnerNaturePatrimoine.getSelectedItemPosition();
            // Both the fragment and its viewModel may be null, and in either case the selection is
            // not recorded.
            EditPatrimoineFormFragment patFragment = mPatFragment;
            if (patFragment != null) {
                EditPatrimoineFormFragment.ViewModel viewModel = patFragment.viewModel;
                if (viewModel != null) {
                    viewModel.setSelectedItemPosition(position);
                }
            }
        }
    };

    public VehiculeFormEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 slots cover indices 0 to 16: the root, the seven tagged views and the nine views
        // with ids, which mapBindings fills by walking root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private VehiculeFormEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed objects, naturesPatrimoine in slot 0 and viewModel in
        // slot 1; the index in each cast must match the slot mapBindings assigned to that view.
        super(bindingComponent, root, 2
                , (ExtendedFloatingActionButton) bindings[14]
                , (ExtendedFloatingActionButton) bindings[15]
                , (ExtendedFloatingActionButton) bindings[16]
                , (android.widget.EditText) bindings[6]
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[5]
                , (android.widget.EditText) bindings[2]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.Spinner) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags removes the binding markers that were used to locate these views, now
        // that the fields hold them.
        this.mboundView0.setTag(null);
        this.patrimoineEditEditTextCodeAnalytique.setTag(null);
        this.patrimoineEditEditTextLibelle.setTag(null);
        this.patrimoineEditEditTextNumeroPatrimoine1.setTag(null);
        this.patrimoineEditEditTextNumeroPatrimoine2.setTag(null);
        this.patrimoineEditSpinnerNaturePatrimoine.setTag(null);
        this.patrimoineEditTextViewNumeroPatrimoine1.setTag(null);
        this.patrimoineEditTextViewText.setTag(null);
        // Associates this binding with the root view; invalidateAll then schedules the first full
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing because 0x40 is part of every mask executeBindings tests,
            // so one full pass refreshes all views and also installs the change listeners, which
            // only this bit triggers; this also replaces the all-ones starting value of
            // mDirtyFlags.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 selects the entity and id 3 the fragment; any other id returns false so the caller
        // knows this layout has no such variable, and a value of the wrong type fails at the cast.
        if (1 == variableId) {
            setEntity((weltafen.atal.data.models.Patrimoine) variable);
        }
        else if (3 == variableId) {
            setPatFragment((weltafen.atal.views.patrimoine.EditPatrimoineFormFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEntity(@Nullable weltafen.atal.data.models.Patrimoine Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x4 on its own triggers only the entity reads and setText calls; the views
            // driven by the fragment are left as they are.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setPatFragment(@Nullable weltafen.atal.views.patrimoine.EditPatrimoineFormFragment PatFragment) {
        this.mPatFragment = PatFragment;
        synchronized(this) {
            // Bit 0x8 is in the masks for spinner entries, label, editability and selection, so a
            // new fragment refreshes all of them and re-registers its list and viewModel.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, 0 for the naturesPatrimoine list
        // and 1 for the viewModel; returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePatFragmentNaturesPatrimoine((androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine>) object, fieldId);
            case 1 :
                return onChangePatFragmentViewModel((weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePatFragmentNaturesPatrimoine(androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine> PatFragmentNaturesPatrimoine, int fieldId) {
        // Only fieldId 0 is handled; it sets bit 0x1, which reloads the spinner entries on the
        // next pass.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePatFragmentViewModel(weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel PatFragmentViewModel, int fieldId) {
        // fieldId 0 marks the whole viewModel dirty, which refreshes both editability and
        // selection; fieldIds 2 and 5 set only 0x10 or 0x20, which the masks below tie to
        // isEditable and selectedItemPosition.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during this
            // pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        weltafen.atal.data.models.Patrimoine entity = mEntity;
        java.lang.String entityCodeAnalytique = null;
        java.lang.String entityLibelle = null;
        java.lang.String entityText = null;
        weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel PatFragmentViewModel = null;
        androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine> PatFragmentNaturesPatrimoine = null;
        // Defaults used when the fragment or viewModel is null: position 0, inputs disabled, and
        // null text.
        int selectedItemPosition = 0;
        weltafen.atal.views.patrimoine.EditPatrimoineFormFragment patFragment = mPatFragment;
        java.lang.String entityNumeroPatrimoine1 = null;
        java.lang.String entityNumeroPatrimoine2 = null;
        java.lang.String patFragmentLibelleCodeMairie = null;
        boolean isEditable = false;

        // For example, after setEntity dirtyFlags is 0x4: 0x4 & 0x44 is nonzero, so the entity
        // fields are read, while 0x4 & 0x7b is 0, so no fragment value is read.
        if ((dirtyFlags & 0x44L) != 0) {


                if ((dirtyFlags & 0x44L) != 0) {
                    // With a null entity all five strings stay null and the text views are given
                    // null text.
                    if (entity != null) {
                        // read entity.codeAnalytique
                        entityCodeAnalytique = entity.codeAnalytique;
                        // read entity.libelle
                        entityLibelle = entity.libelle;
                        // read entity.text
                        entityText = entity.text;
                        // read entity.numeroPatrimoine1
                        entityNumeroPatrimoine1 = entity.numeroPatrimoine1;
                        // read entity.numeroPatrimoine2
                        entityNumeroPatrimoine2 = entity.numeroPatrimoine2;
                    }
                }


        }
        // Example: the viewModel reports fieldId 5, giving 0x20; 0x20 & 0x7a is nonzero, so
        // viewModel is read and re-registered, and 0x20 & 0x6a selects the position read, while
        // 0x20 & 0x5a is 0, so isEditable and setEnabled are skipped.
        if ((dirtyFlags & 0x7bL) != 0) {


                if ((dirtyFlags & 0x49L) != 0) {

                        if (patFragment != null) {
                            // read PatFragment.naturesPatrimoine
                            PatFragmentNaturesPatrimoine = patFragment.naturesPatrimoine;
                        }
                        // Re-registering moves the slot 0 listener to the list the fragment now
                        // holds and drops the previous one; a null list leaves the slot empty.
                        updateRegistration(0, PatFragmentNaturesPatrimoine);
                }
                if ((dirtyFlags & 0x48L) != 0) {

                        if (patFragment != null) {
                            // read PatFragment.libelleCodeMairie
                            patFragmentLibelleCodeMairie = patFragment.libelleCodeMairie;
                        }
                }
                if ((dirtyFlags & 0x7aL) != 0) {

                        if (patFragment != null) {
                            // read PatFragment.viewModel
                            PatFragmentViewModel = patFragment.viewModel;
                        }
                        // Keeps slot 1 observing the fragment's current viewModel so that its
                        // property changes reach onFieldChange.
                        updateRegistration(1, PatFragmentViewModel);


                        if ((dirtyFlags & 0x6aL) != 0) {

                                if (PatFragmentViewModel != null) {
                                    // read PatFragment.viewModel.selectedItemPosition
                                    selectedItemPosition = PatFragmentViewModel.getSelectedItemPosition();
                                }
                        }
                        if ((dirtyFlags & 0x5aL) != 0) {

                                if (PatFragmentViewModel != null) {
                                    // read PatFragment.viewModel.isEditable
                                    isEditable = PatFragmentViewModel.getIsEditable();
                                }
                        }
                }
        }
        // All five inputs share one isEditable value, so they are enabled or disabled together.
        if ((dirtyFlags & 0x5aL) != 0) {

            this.patrimoineEditEditTextCodeAnalytique.setEnabled(isEditable);
            this.patrimoineEditEditTextLibelle.setEnabled(isEditable);
            this.patrimoineEditEditTextNumeroPatrimoine1.setEnabled(isEditable);
            this.patrimoineEditEditTextNumeroPatrimoine2.setEnabled(isEditable);
            this.patrimoineEditSpinnerNaturePatrimoine.setEnabled(isEditable);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextCodeAnalytique, entityCodeAnalytique);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextLibelle, entityLibelle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextNumeroPatrimoine1, entityNumeroPatrimoine1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextNumeroPatrimoine2, entityNumeroPatrimoine2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditTextViewText, entityText);
        }
        // Only bit 0x40 installs these watchers and the item-selected listener, so they are
        // attached once per full pass; the listener objects are fields and never change.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextCodeAnalytique, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextLibelle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextLibelleandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextNumeroPatrimoine1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextNumeroPatrimoine2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextNumeroPatrimoine2androidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.patrimoineEditSpinnerNaturePatrimoine, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.patrimoineEditSpinnerNaturePatrimoine, PatFragmentNaturesPatrimoine);
        }
        // Runs after setEntries in the same pass, so the position indexes the list just installed;
        // a null viewModel selects position 0.
        if ((dirtyFlags & 0x6aL) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.patrimoineEditSpinnerNaturePatrimoine, selectedItemPosition);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // patrimoineEditTextViewNumeroPatrimoine1 shows the fragment's libelleCodeMairie
            // rather than an entity value, so it changes only with bits 0x8 or 0x40.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditTextViewNumeroPatrimoine1, patFragmentLibelleCodeMairie);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): PatFragment.naturesPatrimoine
        flag 1 (0x2L): PatFragment.viewModel
        flag 2 (0x4L): entity
        flag 3 (0x8L): PatFragment
        flag 4 (0x10L): PatFragment.viewModel.isEditable
        flag 5 (0x20L): PatFragment.viewModel.selectedItemPosition
        flag 6 (0x40L): null
    flag mapping end*/
}

/*
 * Implements the binding for voirie_form_edit, copying values from a Patrimoine entity and an
 * EditPatrimoineFormFragment into the views and writing user edits back. Setters and change
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later snapshots
 * and clears those bits, reads only the sources they point to, and pushes the values into the
 * views. The fragment's view model and its naturesPatrimoine list are observed as local fields 0
 * and 1, so their changes set bits too. Text and spinner listeners carry edits back into the
 * entity or view model, and they are attached only on a full invalidation.
 */
package weltafen.atal.databinding;

import weltafen.atal.R;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.views.patrimoine.EditPatrimoineFormFragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class VoirieFormEditBindingImpl extends VoirieFormEditBinding  {

    /**
     * No included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: slots 8 to 24 are views reached by id
        // only, while slot 0 (the root) and slots 1 to 7 (views with binding expressions) are not
        // listed here.
        sViewsWithIds = new android.util.SparseIntArray();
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
    /**
     * Root ConstraintLayout from slot 0, kept so its tag can be cleared in the constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Two-way binding: writes edited values back to the entity / view model
    private InverseBindingListener patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the current text as a String. If no entity is set, the edit is dropped;
            // otherwise it overwrites codeAnalytique. This listener sets no dirty bit, so it
            // triggers no rebind.
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patrimoineEditEditTextCodeAnalytique);
            // localize variables for thread safety
            // entity != null
            boolean entityJavaLangObjectNull = false;
            // entity
            Patrimoine entity = mEntity;

            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {
                entity.codeAnalytique = callbackArg_0;
            }
        }
    };
    /**
     * Same pattern as the listener above, writing into entity.libelle.
     */
    private InverseBindingListener patrimoineEditEditTextLibelleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patrimoineEditEditTextLibelle);
            // localize variables for thread safety
            // entity != null
            boolean entityJavaLangObjectNull = false;
            // entity
            Patrimoine entity = mEntity;

            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {
                entity.libelle = callbackArg_0;
            }
        }
    };
    /**
     * Same pattern, writing into entity.numeroPatrimoine1.
     */
    private InverseBindingListener patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(patrimoineEditEditTextNumeroPatrimoine1);
            // localize variables for thread safety
            // entity != null
            boolean entityJavaLangObjectNull = false;
            // entity
            Patrimoine entity = mEntity;

            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {
                entity.numeroPatrimoine1 = callbackArg_0;
            }
        }
    };
    private InverseBindingListener patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of patFragment.viewModel.selectedItemPosition
            //         is patFragment.viewModel.setSelectedItemPosition((int) callbackArg_0)
            int callbackArg_0 = patrimoineEditSpinnerNaturePatrimoine.getSelectedItemPosition();
            // localize variables for thread safety
            // patFragment
            EditPatrimoineFormFragment patFragment = mPatFragment;
            // patFragment.viewModel != null
            boolean patFragmentViewModelJavaLangObjectNull = false;
            // patFragment.viewModel
            EditPatrimoineFormFragment.ViewModel patFragmentViewModel = null;
            // patFragment != null
            boolean patFragmentJavaLangObjectNull = false;

            // Both the fragment and its viewModel must be non-null, or the position is stored
            // nowhere. When the spinner has no selection, getSelectedItemPosition gives -1 and
            // that value is passed on unchanged.
            patFragmentJavaLangObjectNull = (patFragment) != (null);
            if (patFragmentJavaLangObjectNull) {

                patFragmentViewModel = patFragment.viewModel;

                patFragmentViewModelJavaLangObjectNull = (patFragmentViewModel) != (null);
                if (patFragmentViewModelJavaLangObjectNull) {
                    patFragmentViewModel.setSelectedItemPosition(callbackArg_0);
                }
            }
        }
    };

    /**
     * Allocates 25 slots, indices 0 to 24, one per view the layout exposes to this binding.
     */
    public VoirieFormEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private VoirieFormEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 matches the two observed sources registered in executeBindings: slot
        // 0 for patFragment.viewModel and slot 1 for naturesPatrimoine. Slot order differs from
        // parameter order: fabNouveauBt takes slot 19 and fabNouveauInt slot 18, and
        // fabRechercheBt takes 23 and fabRechercheInt 22, as the id table assigns.
        super(bindingComponent, root, 2
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[16]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[17]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[19]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[18]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[20]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[21]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[23]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[22]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Spinner) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags on the root and on the bound views in slots 1 to 7 once mapping has
        // located them; setRootTag then attaches this binding to the root view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.patrimoineEditEditTextAdresseResume.setTag(null);
        this.patrimoineEditEditTextCodeAnalytique.setTag(null);
        this.patrimoineEditEditTextLibelle.setTag(null);
        this.patrimoineEditEditTextNumeroPatrimoine1.setTag(null);
        this.patrimoineEditSpinnerNaturePatrimoine.setTag(null);
        this.patrimoineEditTextViewNumeroPatrimoine1.setTag(null);
        this.patrimoineEditTextViewText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x40 alone. Every mask tested in
        // executeBindings contains 0x40, apart from the derived 0x100, so the first pass takes
        // every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier pending bits are discarded; 0x40 alone
                // covers them all.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 selects the entity and 3 the fragment. An object of the wrong type throws
        // ClassCastException, and any other id returns false so the caller knows the variable was
        // not taken.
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

    /**
     * Sets bit 0x4, which only the 0x44 mask tests. An entity change therefore rebinds the address
     * summary, codeAnalytique, libelle, numeroPatrimoine1 and text views, but nothing driven by
     * the fragment. For example, after only setEntity, dirtyFlags is 0x4, and 0x4 & 0x7b is 0, so
     * the fragment block is skipped.
     */
    public void setEntity(@Nullable Patrimoine Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in every fragment mask (0x48, 0x79, 0x69, 0x59, 0x4a). A new fragment therefore
     * re-reads libelleCodeMairie, the view model and naturesPatrimoine, and moves the observers
     * onto the new objects.
     */
    public void setPatFragment(@Nullable EditPatrimoineFormFragment PatFragment) {
        this.mPatFragment = PatFragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Called by the base class when an object registered with updateRegistration changes;
     * localFieldId is the slot used there. Returning true reports that the change affects this
     * binding and needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePatFragmentViewModel((EditPatrimoineFormFragment.ViewModel) object, fieldId);
            case 1 :
                return onChangePatFragmentNaturesPatrimoine((androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 sets 0x1, which reaches both the selection and enabled branches. 2 sets 0x10,
     * tested only within 0x59 (isEditable). 5 sets 0x20, tested only within 0x69
     * (selectedItemPosition). Other ids are ignored and return false.
     */
    private boolean onChangePatFragmentViewModel(EditPatrimoineFormFragment.ViewModel PatFragmentViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
    /**
     * Only fieldId 0 counts; it sets 0x2, which only 0x4a tests, so the spinner entries are
     * rebuilt.
     */
    private boolean onChangePatFragmentNaturesPatrimoine(androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine> PatFragmentNaturesPatrimoine, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock: bits set by setters or callbacks during this pass
        // land in the fresh mDirtyFlags and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityLibelle = null;
        java.lang.String entityNumeroPatrimoine1 = null;
        java.util.List<weltafen.atal.data.models.Adresse> entityAdresses = null;
        java.lang.String entityCodeAnalytique = null;
        java.lang.String entityText = null;
        int patFragmentViewModelSelectedItemPosition = 0;
        boolean entityAdressesJavaUtilListInt0JavaLangObjectNull = false;
        java.lang.String patFragmentLibelleCodeMairie = null;
        weltafen.atal.data.models.Adresse entityAdressesJavaUtilListInt0 = null;
        androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine> patFragmentNaturesPatrimoine = null;
        boolean patFragmentViewModelIsEditable = false;
        java.lang.String entityAdressesJavaUtilListInt0AdresseResume = null;
        boolean entityAdressesJavaUtilListInt1JavaLangObjectNull = false;
        weltafen.atal.data.models.Patrimoine entity = mEntity;
        weltafen.atal.views.patrimoine.EditPatrimoineFormFragment patFragment = mPatFragment;
        weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel patFragmentViewModel = null;
        boolean entityJavaLangObjectNull = false;

        // 0x7b is the union of every fragment-related bit; when only 0x4 is set, no fragment
        // source is read.
        if ((dirtyFlags & 0x7bL) != 0) {


                if ((dirtyFlags & 0x48L) != 0) {
                        if (patFragment != null) {
                            // read patFragment.libelleCodeMairie
                            patFragmentLibelleCodeMairie = patFragment.libelleCodeMairie;
                        }
                }
                // Re-reading the view model on 0x1, 0x8, 0x10, 0x20 or 0x40 lets
                // updateRegistration move slot 0 to whatever object the fragment now holds,
                // including none.
                if ((dirtyFlags & 0x79L) != 0) {

                        if (patFragment != null) {
                            // read patFragment.viewModel
                            patFragmentViewModel = patFragment.viewModel;
                        }
                        updateRegistration(0, patFragmentViewModel);


                        // With a null fragment or view model, the defaults stay: position 0 and
                        // isEditable false. The spinner is then set to its first item and all five
                        // inputs are disabled.
                        if ((dirtyFlags & 0x69L) != 0) {

                                if (patFragmentViewModel != null) {
                                    // read patFragment.viewModel.selectedItemPosition
                                    patFragmentViewModelSelectedItemPosition = patFragmentViewModel.getSelectedItemPosition();
                                }
                        }
                        if ((dirtyFlags & 0x59L) != 0) {

                                if (patFragmentViewModel != null) {
                                    // read patFragment.viewModel.isEditable
                                    patFragmentViewModelIsEditable = patFragmentViewModel.getIsEditable();
                                }
                        }
                }
                // Registers slot 1 on the natures list, so later list edits reach
                // onChangePatFragmentNaturesPatrimoine.
                if ((dirtyFlags & 0x4aL) != 0) {

                        if (patFragment != null) {
                            // read patFragment.naturesPatrimoine
                            patFragmentNaturesPatrimoine = patFragment.naturesPatrimoine;
                        }
                        updateRegistration(1, patFragmentNaturesPatrimoine);
                }
        }
        // With a null entity, every string stays null and adresses stays null, so the
        // first-address check below fails.
        if ((dirtyFlags & 0x44L) != 0) {


                // read entity != null
                entityJavaLangObjectNull = (entity) != (null);
                if (entityJavaLangObjectNull) {


                    // read entity.libelle
                    entityLibelle = entity.libelle;
                    // read entity.numeroPatrimoine1
                    entityNumeroPatrimoine1 = entity.numeroPatrimoine1;
                    // read entity.adresses
                    entityAdresses = entity.adresses;
                    // read entity.codeAnalytique
                    entityCodeAnalytique = entity.codeAnalytique;
                    // read entity.text
                    entityText = entity.text;
                }


                // read entity.adresses != null
                entityAdressesJavaUtilListInt0JavaLangObjectNull = (entityAdresses) != (null);
                // Only the first address is used; an empty list leaves it null rather than calling
                // get(0).
                if (entityAdressesJavaUtilListInt0JavaLangObjectNull && !entityAdresses.isEmpty()) {
                    entityAdressesJavaUtilListInt0 = entityAdresses.get(0);
                }


                // read entity.adresses[0] != null
                entityAdressesJavaUtilListInt1JavaLangObjectNull = (entityAdressesJavaUtilListInt0) != (null);
            // Picks between two derived bits: 0x100 when a first address exists, so its summary is
            // read below, and 0x80 when not. Both live only in the local dirtyFlags, never in
            // mDirtyFlags.
            if ((dirtyFlags & 0x44L) != 0) {
                if (entityAdressesJavaUtilListInt1JavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Example: adresses holding one non-null Adresse gives 0x100, and its adresseResume is
        // shown. Adresses that are null, empty or start with null skip this read.
        if ((dirtyFlags & 0x100L) != 0) {

                if (entityAdressesJavaUtilListInt0 != null) {
                    // read entity.adresses[0].adresseResume
                    entityAdressesJavaUtilListInt0AdresseResume = entityAdressesJavaUtilListInt0.adresseResume;
                }
        }
        // Enabled state follows isEditable for the address summary, the three edit texts and the
        // spinner; the map button and the floating buttons are left alone.
        if ((dirtyFlags & 0x59L) != 0) {

            this.patrimoineEditEditTextAdresseResume.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditEditTextCodeAnalytique.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditEditTextLibelle.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditEditTextNumeroPatrimoine1.setEnabled(patFragmentViewModelIsEditable);
            this.patrimoineEditSpinnerNaturePatrimoine.setEnabled(patFragmentViewModelIsEditable);
        }
        if ((dirtyFlags & 0x44L) != 0) {

                // no first address: show an empty text
                if (!entityAdressesJavaUtilListInt1JavaLangObjectNull) {
                    entityAdressesJavaUtilListInt0AdresseResume = "";
                }
                // Model values are pushed through TextViewBindingAdapter.setText, which leaves the
                // view untouched when the text already matches, so an edit written back by a
                // listener does not come round again.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextAdresseResume, entityAdressesJavaUtilListInt0AdresseResume);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextCodeAnalytique, entityCodeAnalytique);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextLibelle, entityLibelle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextNumeroPatrimoine1, entityNumeroPatrimoine1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditTextViewText, entityText);
        }
        // Only invalidateAll sets 0x40, so the watchers and the item-selected listener are
        // attached on the first pass and again only after another full invalidation. The null
        // before, on and after callbacks mean only the inverse listeners are notified.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextCodeAnalytique, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextLibelle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextLibelleandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextNumeroPatrimoine1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.patrimoineEditSpinnerNaturePatrimoine, null, null, patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged);
        }
        if ((dirtyFlags & 0x4aL) != 0) {

            // Entries are rebuilt from the list held by the fragment, or from null when there is
            // no fragment.
            AbsSpinnerBindingAdapter.setEntries(this.patrimoineEditSpinnerNaturePatrimoine, patFragmentNaturesPatrimoine);
        }
        // Runs after setEntries in the same pass, so the position applies to the current entries.
        if ((dirtyFlags & 0x69L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.patrimoineEditSpinnerNaturePatrimoine, patFragmentViewModelSelectedItemPosition);
        }
        // libelleCodeMairie is a plain field that is not observed, so this label refreshes only
        // when the fragment is set again or everything is invalidated.
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditTextViewNumeroPatrimoine1, patFragmentLibelleCodeMairie);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

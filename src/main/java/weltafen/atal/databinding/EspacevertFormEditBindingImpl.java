/*
 * Connects an edit form to a Patrimoine entity and an EditPatrimoineFormFragment in both
 * directions. Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock, then pushes to the views only
 * the values whose bits are set. The entity supplies the text of four input fields and one text
 * view. The fragment supplies the spinner entries and the label of the numero field, and through
 * its viewModel it supplies the spinner position and whether the inputs are enabled. The inverse
 * listeners work the other way, copying edited text into the entity and the chosen spinner
 * position into the viewModel.
 */
package weltafen.atal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EspacevertFormEditBindingImpl extends EspacevertFormEditBinding  {

    /**
     * Always null here, so no nested layouts are mapped into the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array built by mapBindings. Slots 8 to 25 are views
        // reached only by id. Slots 0 to 7 are the root and the views this class writes to, whose
        // tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_textViewLibelle, 8);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_textViewNumeroCodeAnalytique, 9);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_textViewAdresse, 10);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_text_container, 11);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_imageButtonMap, 12);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_separator_address, 13);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_textViewNatureEquipement, 14);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_textViewPhoto, 15);
        sViewsWithIds.put(weltafen.atal.R.id.patrimoine_edit_imageViewPhoto, 16);
        sViewsWithIds.put(weltafen.atal.R.id.extended_fab, 17);
        sViewsWithIds.put(weltafen.atal.R.id.fab_nouveau, 18);
        sViewsWithIds.put(weltafen.atal.R.id.fab_nouveau_int, 19);
        sViewsWithIds.put(weltafen.atal.R.id.fab_nouveau_bt, 20);
        sViewsWithIds.put(weltafen.atal.R.id.fab_nouveau_tache, 21);
        sViewsWithIds.put(weltafen.atal.R.id.fab_recherche, 22);
        sViewsWithIds.put(weltafen.atal.R.id.fab_recherche_int, 23);
        sViewsWithIds.put(weltafen.atal.R.id.fab_recherche_bt, 24);
        sViewsWithIds.put(weltafen.atal.R.id.fab_recherche_tache, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called by the text watcher attached during a full refresh in executeBindings; the text
        // read back from the field becomes the entity's codeAnalytique.
        @Override
        public void onChange() {
            // Inverse of mEntity.codeAnalytique
            //         is mEntity.codeAnalytique = callbackArg_0
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(patrimoineEditEditTextCodeAnalytique);
            // localize variables for thread safety
            // mEntity != null
            boolean mEntityJavaLangObjectNull = false;
            // mEntity
            weltafen.atal.data.models.Patrimoine mEntity = EspacevertFormEditBindingImpl.this.mEntity;



            // With no entity set, the typed text is stored nowhere and stays only in the view.
            mEntityJavaLangObjectNull = (mEntity) != (null);
            if (mEntityJavaLangObjectNull) {




                mEntity.codeAnalytique = callbackArg_0;
            }
        }
    };
    private androidx.databinding.InverseBindingListener patrimoineEditEditTextLibelleandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern as the listener above, writing the libelle field's text into the entity's
        // libelle.
        @Override
        public void onChange() {
            // Inverse of mEntity.libelle
            //         is mEntity.libelle = callbackArg_0
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(patrimoineEditEditTextLibelle);
            // localize variables for thread safety
            // mEntity != null
            boolean mEntityJavaLangObjectNull = false;
            // mEntity
            weltafen.atal.data.models.Patrimoine mEntity = EspacevertFormEditBindingImpl.this.mEntity;



            mEntityJavaLangObjectNull = (mEntity) != (null);
            if (mEntityJavaLangObjectNull) {




                mEntity.libelle = callbackArg_0;
            }
        }
    };
    private androidx.databinding.InverseBindingListener patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern again, storing the numero field's text in the entity's numeroPatrimoine1.
        @Override
        public void onChange() {
            // Inverse of mEntity.numeroPatrimoine1
            //         is mEntity.numeroPatrimoine1 = callbackArg_0
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(patrimoineEditEditTextNumeroPatrimoine1);
            // localize variables for thread safety
            // mEntity != null
            boolean mEntityJavaLangObjectNull = false;
            // mEntity
            weltafen.atal.data.models.Patrimoine mEntity = EspacevertFormEditBindingImpl.this.mEntity;



            mEntityJavaLangObjectNull = (mEntity) != (null);
            if (mEntityJavaLangObjectNull) {




                mEntity.numeroPatrimoine1 = callbackArg_0;
            }
        }
    };
    private androidx.databinding.InverseBindingListener patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fired through the item-selected listener attached in executeBindings; hands the
        // spinner's new position to the fragment's viewModel.
        @Override
        public void onChange() {
            // Inverse of PatFragment.viewModel.selectedItemPosition
            //         is PatFragment.viewModel.setSelectedItemPosition((int) callbackArg_0)
            int callbackArg_0 = patrimoineEditSpinnerNaturePatrimoine.getSelectedItemPosition();
            // localize variables for thread safety
            // PatFragment.viewModel != null
            boolean patFragmentViewModelJavaLangObjectNull = false;
            // PatFragment
            weltafen.atal.views.patrimoine.EditPatrimoineFormFragment patFragment = mPatFragment;
            // PatFragment.viewModel
            weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel patFragmentViewModel = null;



            // PatFragment != null
            boolean patFragmentJavaLangObjectNull = (patFragment) != (null);
            // The fragment and its viewModel must both be present; if either is null, the
            // selection change is dropped.
            if (patFragmentJavaLangObjectNull) {


                patFragmentViewModel = patFragment.viewModel;

                // PatFragment.viewModel != null
                patFragmentViewModelJavaLangObjectNull = (patFragmentViewModel) != (null);
                if (patFragmentViewModelJavaLangObjectNull) {



                    patFragmentViewModel.setSelectedItemPosition(callbackArg_0);
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public EspacevertFormEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots: the root at 0, the bound views 1 to 7, and the 18 views numbered in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private EspacevertFormEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: 0 for the fragment's viewModel and 1 for its
        // naturesPatrimoine list, matching the ids handled in onFieldChange. Each argument is cast
        // from the slot that mapBindings filled for that view, so the order must match the base
        // class parameters.
        super(bindingComponent, root, 2
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[17]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[18]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[20]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[19]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[21]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[22]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[24]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[23]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[25]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.Spinner) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[13]
            );
        // Slot 0 is the root ConstraintLayout itself.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags on the root and the bound views are cleared once those views have been mapped
        // into the array.
        this.mboundView0.setTag(null);
        this.patrimoineEditEditTextAdresseResume.setTag(null);
        this.patrimoineEditEditTextCodeAnalytique.setTag(null);
        this.patrimoineEditEditTextLibelle.setTag(null);
        this.patrimoineEditEditTextNumeroPatrimoine1.setTag(null);
        this.patrimoineEditSpinnerNaturePatrimoine.setTag(null);
        this.patrimoineEditTextViewNumeroPatrimoine1.setTag(null);
        this.patrimoineEditTextViewText.setTag(null);
        setRootTag(root);
        // Queues the first full binding pass through the 0x40 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR. 0x40 is part of every mask tested in
                // executeBindings, so this bit alone makes the next pass refresh every view and
                // attach the listeners.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it now, so several changes can be handled
        // in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 1 (entity) and 3 (PatFragment) are accepted; any other id returns false,
        // telling the caller this binding has no such variable.
        boolean variableSet = true;
        // variable id 1: entity
        if (1 == variableId) {
            setEntity((weltafen.atal.data.models.Patrimoine) variable);
        }
        // variable id 3: PatFragment
        else if (3 == variableId) {
            setPatFragment((weltafen.atal.views.patrimoine.EditPatrimoineFormFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntity(@Nullable weltafen.atal.data.models.Patrimoine Entity) {
        // The field is stored before the bit is set, so the pass that sees 0x4 reads the new
        // entity. The property change is then announced and a rebind is scheduled.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setPatFragment(@Nullable weltafen.atal.views.patrimoine.EditPatrimoineFormFragment PatFragment) {
        // Bit 0x8 refreshes everything read through the fragment: the label, the viewModel values
        // and the spinner entries.
        this.mPatFragment = PatFragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; returning true
        // reports that the change affects this binding.
        switch (localFieldId) {
            case 0 :
                return onChangePatFragmentViewModel((weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel) object, fieldId);
            case 1 :
                return onChangePatFragmentNaturesPatrimoine((androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePatFragmentViewModel(weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel PatFragmentViewModel, int fieldId) {
        // field id 0: whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // field id 2: selectedItemPosition
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // field id 5: isEditable
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Changes to any other viewModel property are ignored.
        return false;
    }
    private boolean onChangePatFragmentNaturesPatrimoine(androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine> PatFragmentNaturesPatrimoine, int fieldId) {
        // field id 0: whole list
        if (fieldId == 0) {
            // Only a whole-list notification marks the entries dirty; any other fieldId is
            // ignored.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the pending bits in one locked step. A change that arrives while the
        // views are being updated then sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityLibelle = null;
        java.lang.String entityNumeroPatrimoine1 = null;
        java.lang.String entityCodeAnalytique = null;
        // Local copies keep one entity and one fragment for the whole pass, even if a setter runs
        // meanwhile.
        weltafen.atal.data.models.Patrimoine entity = mEntity;
        weltafen.atal.views.patrimoine.EditPatrimoineFormFragment patFragment = mPatFragment;
        java.lang.String entityAdressesAdresseResume = null;
        java.util.List<weltafen.atal.data.models.Adresse> entityAdresses = null;
        java.lang.String entityText = null;
        boolean isEditable = false;
        java.lang.String patFragmentLibelleCodeMairie = null;
        int selectedItemPosition = 0;
        weltafen.atal.data.models.Adresse entityAdressesAdressesGetIndex0Adresse = null;
        androidx.databinding.ObservableArrayList<weltafen.atal.data.models.NaturePatrimoine> patFragmentNaturesPatrimoine = null;
        weltafen.atal.views.patrimoine.EditPatrimoineFormFragment.ViewModel patFragmentViewModel = null;
        boolean entityAdressesJavaLangObjectNull = false;

        // 0x44 means the entity changed or a full refresh is due.
        if ((dirtyFlags & 0x44L) != 0) {



                // With a null entity, every text stays null and setText below clears the fields.
                if (entity != null) {
                    // read entity.libelle
                    entityLibelle = entity.libelle;
                    // read entity.numeroPatrimoine1
                    entityNumeroPatrimoine1 = entity.numeroPatrimoine1;
                    // read entity.codeAnalytique
                    entityCodeAnalytique = entity.codeAnalytique;
                    // read entity.adresses
                    entityAdresses = entity.adresses;
                    // read entity.text
                    entityText = entity.text;
                }


                // read entity.adresses.get(0)
                entityAdressesAdressesGetIndex0Adresse = getFromList(entityAdresses, 0);


                // read entity.adresses.get(0) != null
                entityAdressesJavaLangObjectNull = (entityAdressesAdressesGetIndex0Adresse) != (null);
                // The branch of the address ternary is recorded in bits 0x100 and 0x80 of the
                // local copy only, never in mDirtyFlags. Example: adresses is empty, so element 0
                // is null and 0x80 is set, and the address field later shows an empty string.
                if((dirtyFlags & 0x44L) != 0) {
                    if(entityAdressesJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
        }

        // 0x48 means the fragment changed or a full refresh is due; this label is read from the
        // fragment, not from the entity.
        if ((dirtyFlags & 0x48L) != 0) {



                if (patFragment != null) {
                    // read PatFragment.libelleCodeMairie
                    patFragmentLibelleCodeMairie = patFragment.libelleCodeMairie;
                }
        }
        // 0x79 covers the fragment, its viewModel, the viewModel's two observed properties and a
        // full refresh.
        if ((dirtyFlags & 0x79L) != 0) {



                if (patFragment != null) {
                    // read PatFragment.viewModel
                    patFragmentViewModel = patFragment.viewModel;
                }
                // Moves observer slot 0 onto the current viewModel, or detaches it when that is
                // null, so later property changes reach onFieldChange with localFieldId 0.
                updateRegistration(0, patFragmentViewModel);


                if ((dirtyFlags & 0x69L) != 0) {

                        // With no viewModel the position stays 0, so the spinner is then set to
                        // its first item.
                        if (patFragmentViewModel != null) {
                            // read PatFragment.viewModel.selectedItemPosition
                            selectedItemPosition = patFragmentViewModel.getSelectedItemPosition();
                        }
                }
                if ((dirtyFlags & 0x59L) != 0) {

                        // With no viewModel, isEditable stays false and the inputs below are
                        // disabled.
                        if (patFragmentViewModel != null) {
                            // read PatFragment.viewModel.isEditable
                            isEditable = patFragmentViewModel.getIsEditable();
                        }
                }
        }
        // 0x4a covers list slot 1, the fragment and a full refresh.
        if ((dirtyFlags & 0x4aL) != 0) {

                if (patFragment != null) {
                    // read PatFragment.naturesPatrimoine
                    patFragmentNaturesPatrimoine = patFragment.naturesPatrimoine;
                }
                // Same as slot 0, but for the entries list; a null list detaches the observer.
                updateRegistration(1, patFragmentNaturesPatrimoine);
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {

                // Reached only when element 0 was non-null, so adresseResume is read from an
                // existing address.
                if (entityAdressesAdressesGetIndex0Adresse != null) {
                    // read entity.adresses.get(0).adresseResume
                    entityAdressesAdresseResume = entityAdressesAdressesGetIndex0Adresse.adresseResume;
                }
        }
        // Applies the branch recorded above: the address summary when element 0 exists, otherwise
        // an empty string rather than null.
        if ((dirtyFlags & 0x44L) != 0) {

                // read entity.adresses.get(0) != null ? entity.adresses.get(0).adresseResume : ""
                entityAdressesAdresseResume = ((entityAdressesJavaLangObjectNull) ? (entityAdressesAdresseResume) : (""));
        }

        if ((dirtyFlags & 0x59L) != 0) {

            // All five inputs share the single isEditable value.
            this.patrimoineEditEditTextAdresseResume.setEnabled(isEditable);
            this.patrimoineEditEditTextCodeAnalytique.setEnabled(isEditable);
            this.patrimoineEditEditTextLibelle.setEnabled(isEditable);
            this.patrimoineEditEditTextNumeroPatrimoine1.setEnabled(isEditable);
            this.patrimoineEditSpinnerNaturePatrimoine.setEnabled(isEditable);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // Only the code, libelle and numero fields have inverse listeners, so the address
            // summary and the text view are written in one direction only.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextAdresseResume, entityAdressesAdresseResume);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextCodeAnalytique, entityCodeAnalytique);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextLibelle, entityLibelle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditEditTextNumeroPatrimoine1, entityNumeroPatrimoine1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditTextViewText, entityText);
        }
        // Only a full refresh (0x40) attaches the text watchers and the selection listener, so
        // setting a new entity or fragment keeps the listeners already in place.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextCodeAnalytique, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextCodeAnalytiqueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextLibelle, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextLibelleandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.patrimoineEditEditTextNumeroPatrimoine1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, patrimoineEditEditTextNumeroPatrimoine1androidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.patrimoineEditSpinnerNaturePatrimoine, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, patrimoineEditSpinnerNaturePatrimoineandroidSelectedItemPositionAttrChanged);
        }
        if ((dirtyFlags & 0x4aL) != 0) {

            // When no fragment is set, the null list is passed on as it is.
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.patrimoineEditSpinnerNaturePatrimoine, patFragmentNaturesPatrimoine);
        }
        if ((dirtyFlags & 0x69L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.patrimoineEditSpinnerNaturePatrimoine, selectedItemPosition);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            // This stays null when no fragment is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.patrimoineEditTextViewNumeroPatrimoine1, patFragmentLibelleCodeMairie);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): PatFragment.viewModel
        flag 1 (0x2L): PatFragment.naturesPatrimoine
        flag 2 (0x4L): entity
        flag 3 (0x8L): PatFragment
        flag 4 (0x10L): PatFragment.viewModel.selectedItemPosition
        flag 5 (0x20L): PatFragment.viewModel.isEditable
        flag 6 (0x40L): null
        flag 7 (0x80L): entity.adresses.get(0) != null ? ... : "" (false)
        flag 8 (0x100L): entity.adresses.get(0) != null ? ... : "" (true)
    flag mapping end*/
}

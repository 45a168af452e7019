/*
 * Bottom sheet offering a checked list of TypeTri sort criteria and a button that switches between
 * ascending and descending order. The chosen criterion and the direction are saved in the
 * "SHARED_PREF_FILTRES" preferences under the two keys the caller provides, and each change is
 * reported to the IClickTriListe. The sheet opens fully expanded and re-checks the last saved
 * criterion. An instance rebuilt by the fragment manager, which lacks a listener, produces no view
 * and dismisses itself.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickTriListe;
import weltafen.atal.data.models.TypeTri;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class BottomSheetTriFragment extends  BottomSheetDialogFragment {

    private final Context context;
    private final IClickTriListe listener;
    private final List<TypeTri> list;
    private ArrayAdapter<TypeTri> adapter;
    private final SharedPreferences sharedPreferences;
    private final String reference;
    private final String isAscendantReference;
    private ImageButton imageButton;
    private boolean isAscendant;

    /**
     * reference holds the key of the chosen criterion and isAscendantReference the key of the
     * direction, so callers can keep separate settings per list.
     */
    public BottomSheetTriFragment(List<TypeTri> list, Context context, IClickTriListe listener, String reference, String isAscendantReference) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.sharedPreferences = context.getSharedPreferences("SHARED_PREF_FILTRES", Context.MODE_PRIVATE);
        this.reference = reference;
        this.isAscendantReference = isAscendantReference;
    }

    /**
     * Used by the fragment manager when it recreates a sheet that was showing (rotation, process
     * restore). Without its caller's list and listener the sheet can't be rebuilt, so it closes.
     */
    public BottomSheetTriFragment() {
        this.list = null;
        this.context = null;
        this.listener = null;
        this.sharedPreferences = null;
        this.reference = null;
        this.isAscendantReference = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog)super.onCreateDialog(savedInstanceState);
        // Forces the expanded state once shown so the whole list is visible without dragging the
        // sheet up.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated instance has no list or listener, so no content view is built.
        if (listener == null)
            return null;
        View view = inflater.inflate(R.layout.bottom_sheet_tri_layout, container, false);
        ListView listView = view.findViewById(R.id.bottom_sheet_tri_list);
        imageButton = view.findViewById(R.id.bottom_sheet_tri_btn);

        // Rows are labelled by each TypeTri's toString, the way ArrayAdapter renders items.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_checked, list);
        listView.setAdapter(adapter);
        // The choice is saved before onTriChoose is called, so the stored value is already updated
        // when the listener runs.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            TypeTri typeTri = list.get(position);
            setLastTypeFiltreTri(typeTri);
            listener.onTriChoose(typeTri);
        });

        // Must run before updateImageButton, which reads isAscendant to pick the icon.
        getIsTriAscendant();
        updateImageButton();
        imageButton.setOnClickListener(new View.OnClickListener() {
            // Ignores clicks less than 1000 ms after the last accepted one. For example, a click
            // 400 ms after an accepted one is dropped and one 1200 ms after is handled; only
            // accepted clicks move the timestamp.
            long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                // ignorer les doubles clics
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Flips the direction, saves it, notifies the listener and then refreshes the
                // icon.
                isAscendant = !isAscendant;
                setIsTriAscendant();
                listener.onChangeOrder();
                updateImageButton();
            }
        });

        // When nothing is saved the Date criterion is used; if the saved criterion is not in this
        // list, no row is checked.
        TypeTri typeTri = getLastTypeTri();
        if(typeTri != null) {
            Integer posTypeFiltre = getPositionInAdapter(typeTri);
            if (posTypeFiltre != null) {
                listView.setItemChecked(posTypeFiltre, true);
                listView.setSelection(posTypeFiltre);
            }
        }
        return view;
    }

    /**
     * Linear search using equals over the adapter's items; returns null when the criterion is
     * absent.
     */
    private Integer getPositionInAdapter(TypeTri tt){
        int count = adapter.getCount();
        for(int i = 0; i < count ; i++){
            TypeTri item = adapter.getItem(i);
            if(item.equals(tt)){
                return i;
            }
        }
        return null;
    }

    private void updateImageButton(){
        // The down arrow stands for ascending and the up arrow for descending.
        if(isAscendant){
            imageButton.setImageResource(R.drawable.ic_arrow_down_large);
        }else{
            imageButton.setImageResource(R.drawable.ic_arrow_up_large);
        }
    }

    private TypeTri getLastTypeTri(){
        // Falls back to the name of TypeTri.Date when the key has never been written.
        String typeTri = sharedPreferences.getString(reference, TypeTri.Date.getName());
        return TypeTri.getValueOf(typeTri);
    }

    private void setLastTypeFiltreTri(TypeTri typeTri){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(reference, typeTri.getName());
        editor.apply();
    }

    /**
     * Récupérer si le tri s'effectue par ordre Ascedant ou Descendant.
     */
    private void getIsTriAscendant(){
        // Ascending is the default when the direction has never been saved.
        isAscendant = sharedPreferences.getBoolean(isAscendantReference, true);
    }

    /**
     * set si le tri est Ascendant
     */
    private void setIsTriAscendant(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isAscendantReference, isAscendant);
        editor.apply();
    }
}

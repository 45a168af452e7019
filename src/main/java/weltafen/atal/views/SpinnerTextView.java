/*
 * An autocomplete text field that remembers the row id of the suggestion the user picked. Clicking
 * a suggestion or moving the selection updates selectedItemId, and a click also notifies the
 * optional IAutocompleteItemSelected listener. setSelectedItemId works the other way: it looks up
 * a row with that _ID in the adapter's cursor and shows that row's text. The id is kept across
 * instance-state save and restore in a Bundle, where Long.MIN_VALUE stands for no selection.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IAutocompleteItemSelected;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.cursoradapter.widget.CursorAdapter;

public class SpinnerTextView extends AutoCompleteTextView {

    /**
     * Null means nothing is selected. The field is public, so code that writes it directly changes
     * the id without updating the text.
     */
    public Long selectedItemId;

    private IAutocompleteItemSelected listener;

    public SpinnerTextView(Context context) {
        super(context);
        init();
    }

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSelectedListener(IAutocompleteItemSelected listener) {
        this.listener = listener;
    }

    private void init() {
        // Suggestions appear only after three characters are typed.
        setThreshold(3);
        setTextColor(getResources().getColor(R.color.colorBlack));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click records the id and fires the listener. Keyboard selection below only
                // records the id.
                selectedItemId = id;
                if(listener != null) {
                    listener.onAutocompleteItemSelected(id);
                }
            }
        });
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItemId = id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedItemId = null;
            }
        });

    }

    /**
     * Returns Long.MIN_VALUE when nothing is selected, which is the same sentinel used in the
     * saved state.
     */
    public long getSelectedItemId() {
        return selectedItemId == null ? Long.MIN_VALUE : selectedItemId;
    }

    public void setSelectedItemId(long id) {
        // Does nothing when the id is already selected. The long argument is boxed so it can be
        // compared with the Long field.
        if(selectedItemId == null || !selectedItemId.equals(id)) {
            ListAdapter adapter = getAdapter();
            if(adapter instanceof CursorAdapter) {
                CursorAdapter cursorAdapter = (CursorAdapter) adapter;
                // Runs the adapter's query with a null constraint, so the rows are not narrowed by
                // the typed text.
                Cursor cursor = cursorAdapter.runQueryOnBackgroundThread(null);
                if(cursor != null) {
                    int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
                    // Scans the cursor row by row. The first row whose _ID equals the id sets both
                    // the selection and the displayed text, then returns.
                    while(cursor.moveToNext()) {
                        if(id == cursor.getLong(idColumnIndex)) {
                            selectedItemId = id;
                            setText(cursorAdapter.convertToString(cursor));
                            return;
                        }
                    }
                }
            }
            // If no row matches and nothing was selected, the text is cleared. An earlier
            // selection keeps both its id and its text.
            if(selectedItemId == null) {
                setText(null);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // A Bundle cannot hold a null long, so no selection is written as Long.MIN_VALUE and
        // mapped back to null on restore.
        bundle.putLong("selectedItemId", selectedItemId == null ? Long.MIN_VALUE : selectedItemId);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle)state;
        selectedItemId = bundle.getLong("selectedItemId");
        if(selectedItemId == Long.MIN_VALUE) {
            selectedItemId = null;
        }
        // The parent's own state is stored under "super" and handed back unchanged.
        super.onRestoreInstanceState(bundle.getParcelable("super"));
    }

}

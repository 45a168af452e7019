package weltafen.atal.views.patrimoine;

import weltafen.atal.contracts.views.IClickCursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * List of the éléments déclaratifs offered for a new element. Each row gets the click listener
 * that clickCursor builds for its cursor position.
 */
public class ElementDeclaratifCursorAdapter extends SimpleCursorAdapter {

    private final IClickCursor clickCursor;

    public ElementDeclaratifCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, IClickCursor clickCursor) {
        super(context, layout, c, from, to, flags);
        this.clickCursor = clickCursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Rows are recycled, so the listener is replaced on every bind. It is given the cursor and
        // the position, and moves the cursor back to its row before reading it.
        view.setOnClickListener(clickCursor.onClick(cursor, cursor.getPosition()));
    }
}

/*
 * Supplies a RecyclerView with one row per row of a database cursor, inflating a patrimoine row
 * layout for each. Its view holder can fill a row from the cursor's current position: it reads the
 * control id and the model label, sets a fixed controls icon, and shows an expand arrow only when
 * the hasChildren column is non-zero. Column indexes are resolved from the cursor each time a row
 * is filled.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.tables.ControlesTable;
import weltafen.atal.data.tables.ModelesControleTable;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ControlesRCVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private android.database.Cursor cursor;
    private ControlesRepository controlesRepository;

    public ControlesRCVAdapter(Context context) {
        controlesRepository = new ControlesRepository(context);
    }

    public void setCursor(android.database.Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.patrimoine_item_rcv, parent, false);
        return new ControlesRCVAdapter.MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Without a cursor the list is empty; otherwise there is one item per cursor row.
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    protected static class MyViewHolder extends RecyclerView.ViewHolder   {
        private final ControlesTable controlesTable;
        private final ModelesControleTable modelesControleTable;

        private final ImageView imageView;
        private final TextView textView;
        private final ImageButton imageButton;
        /**
         * These indexes are looked up again on every updateView call, so a cursor with a different
         * column order is still read correctly.
         */
        private int idIndex, textIndex, hasChildrenIndex;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.patrimoine_imageView);
            textView = itemView.findViewById(R.id.patrimoine_textView);
            imageButton = itemView.findViewById(R.id.arrow_expand_btn);
            controlesTable = new ControlesTable();
            modelesControleTable = new ModelesControleTable();
        }

        private void updateIndex(android.database.Cursor cursor) {
            idIndex = cursor.getColumnIndex(controlesTable.Id);
            textIndex = cursor.getColumnIndex(modelesControleTable.Libelle);
            hasChildrenIndex = cursor.getColumnIndex("hasChildren");
        }

        /**
         * Reads from whatever row the cursor currently points at, so the caller must move the
         * cursor to the item's position first.
         */
        protected void updateView(android.database.Cursor cursor, View itemView) {
            updateIndex(cursor);
            long id = cursor.getLong(idIndex);

            imageView.setImageResource(R.drawable.controles);

            textView.setText(cursor.getString(textIndex));

            long hasChildren;
            // Any exception while reading hasChildren is treated as 0, so the row then shows no
            // expand arrow.
            try {
                hasChildren = cursor.getLong(hasChildrenIndex);
            } catch (Exception e) {
                e.getLocalizedMessage();
                hasChildren = 0;
            }
            // INVISIBLE rather than GONE keeps the arrow's space, so rows stay aligned whether or
            // not they have children.
            if (hasChildren == 0) {
                imageButton.setVisibility(View.INVISIBLE);
            }
            else {
                imageButton.setVisibility(View.VISIBLE);
            }
        }

    }
}

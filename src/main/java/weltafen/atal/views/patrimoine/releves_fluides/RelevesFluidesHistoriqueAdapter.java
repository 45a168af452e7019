/*
 * Shows the rows of a Cursor as a timeline, each with a date from column DateReleve and a float
 * from IndexFin. Column indexes are looked up once in the constructor. A null cursor gives zero
 * items and binds nothing. Each bind moves the shared cursor to the row's position. Row 0 gets a
 * different marker from the others. This class never closes the cursor, so its owner must.
 */
package weltafen.atal.views.patrimoine.releves_fluides;

import weltafen.atal.R;
import weltafen.atal.data.tables.FFReleveTable;
import weltafen.atal.data.tables.FFVentilConsoTable;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.utils.VectorDrawableUtils;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

public class RelevesFluidesHistoriqueAdapter extends RecyclerView.Adapter<RelevesFluidesHistoriqueAdapter.MyViewHolder> {
    private final Cursor cursor;
    private final Context context;
    /**
     * Boxed so both stay null for a null cursor, which onBindViewHolder checks before reading.
     */
    private Integer indexDate;
    private Integer indexValue;

    public RelevesFluidesHistoriqueAdapter(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;

        if (cursor != null)
            loadIndex();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set here to match parent width and wrap
        // content height.
        View v = View.inflate(parent.getContext(), R.layout.releve_valeur_caracteristique_row, null);

        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // getItemViewType is not overridden, so viewType is RecyclerView's default 0 for every
        // row.
        return new MyViewHolder(v, context, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (cursor != null && indexDate != null && indexValue != null) {
            // All holders share one cursor, so it must be moved to this position before each read.
            this.cursor.moveToPosition(position);

            String date = this.cursor.getString(indexDate);
            float value = this.cursor.getFloat(indexValue);

            holder.updateView(date, value);
            // Holders are recycled, so the else branch must reset the marker a reused row may have
            // got at position 0.
            if (position == 0) {
                holder.timelineView.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_marker),
                        ContextCompat.getColor(context, R.color.list_selector_checked));
            }
            else {
                holder.timelineView.setMarker(VectorDrawableUtils.getDrawable(context, R.drawable.ic_marker_active, R.color.list_selector_checked));
            }
        }
    }

    private void loadIndex() {
        new FFVentilConsoTable();
        new FFReleveTable();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so such
        // a cursor fails in the constructor.
        indexDate = cursor.getColumnIndexOrThrow("DateReleve");
        indexValue = cursor.getColumnIndexOrThrow("IndexFin");
    }

    @Override
    public int getItemCount() {
        if (cursor != null)
            return cursor.getCount();
        else
            return 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TimelineView timelineView;
        private final TextView dateTxtView;
        private final TextView valueTxtView;

        public MyViewHolder(View itemView, Context context, int viewType) {
            super(itemView);

            timelineView = itemView.findViewById(R.id.time_marker);
            dateTxtView = itemView.findViewById(R.id.releve_valeur_caracteristique_row_textViewDateReleve);
            valueTxtView = itemView.findViewById(R.id.releve_valeur_caracteristique_row_textViewValeur);

            timelineView.initLine(viewType);
            timelineView.setMarker(VectorDrawableUtils.getDrawable(context, R.drawable.ic_marker_active, R.color.list_selector_checked));
        }

        void updateView(String date, float value) {

            // If the date cannot be parsed or formatted, the raw string from the cursor is shown
            // instead.
            try {
                date = DateFormat.toLocalizedString(DateFormat.fromString(date));
                dateTxtView.setText(date);
            } catch (Exception e) {
                dateTxtView.setText(date);
            }
            // String.valueOf on a float always shows a decimal part, so 1500 appears as "1500.0".
            valueTxtView.setText(String.valueOf(value));
        }
    }
}

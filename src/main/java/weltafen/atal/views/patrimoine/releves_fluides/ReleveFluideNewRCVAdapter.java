/*
 * Shows one row per FFVentilConso, with its label, a unit looked up by the presenter, and an
 * editable value. Text typed in a row is parsed into that entry's indexFin, so the caller's list
 * holds the edits. Text that cannot be parsed stores -1. Tapping the label opens a dialog with the
 * history Cursor the presenter returns for that consumption type, shown through
 * RelevesFluidesHistoriqueAdapter. That cursor is closed when the dialog is dismissed, or right
 * away if showing the dialog throws.
 */
package weltafen.atal.views.patrimoine.releves_fluides;

import weltafen.atal.R;
import weltafen.atal.data.models.FFVentilConso;
import weltafen.atal.presenters.patrimoine.ReleveFluidePresenter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ReleveFluideNewRCVAdapter extends RecyclerView.Adapter<ReleveFluideNewRCVAdapter.MyViewHolder>{

    protected final ReleveFluidePresenter presenter;
    /**
     * The entries are changed in place by the row watchers and are never copied.
     */
    private final List<FFVentilConso> ventilList;
    /**
     * Used to build the history RecyclerView and the AlertDialog on tap.
     */
    private final Context context;

    public ReleveFluideNewRCVAdapter(ReleveFluidePresenter presenter, Context context, List<FFVentilConso> ventilList) {
        this.presenter = presenter;
        this.ventilList = ventilList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.releve_fluide_item_new, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReleveFluideNewRCVAdapter.MyViewHolder holder, int position) {
        FFVentilConso entity = ventilList.get(position);
        holder.updateView(entity);
    }

    @Override
    public int getItemCount() {
        return this.ventilList.size();
    }

    /**
     * Inner, not static, so rows can reach the adapter's presenter and context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView typeConsoView;
        private final TextView uniteView;
        private final EditText valueView;
        /**
         * Per-holder time of the last accepted tap, measured in elapsedRealtime milliseconds.
         */
        private long mLastClickTime = 0;
        /**
         * Kept so it can be removed on rebind. Otherwise a recycled row would keep writing into
         * the entry it showed before.
         */
        private TextWatcher mValueWatcher;


        public MyViewHolder(View itemView) {
            super(itemView);

            this.typeConsoView = itemView.findViewById(R.id.releve_fluide_text_type_conso);
            this.uniteView = itemView.findViewById(R.id.releve_fluide_text_unite);
            this.valueView = itemView.findViewById(R.id.releve_fluide_text_valeur);

        }

        public void updateView(FFVentilConso entity) {
            typeConsoView.setText(entity.libelleTypeConso);
            uniteView.setText(presenter.getUniteFromTypeConsoId(entity.ffConsommationTypeId));
            // Removing the old watcher before setText keeps the new text from being written into
            // the previous entry. The new watcher is added only after the text is set, so setText
            // here triggers no parse.
            if (mValueWatcher != null)
                valueView.removeTextChangedListener(mValueWatcher);
            // -1 stands for "no value". It shows an empty field.
            if (entity.indexFin != -1)
                valueView.setText(String.valueOf(entity.indexFin));
            else
                valueView.setText("");

            // The watcher captures the entity bound now. For example, "12.5" stores 12.5f, while
            // "" or "abc" makes parseFloat throw and stores -1.
            mValueWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        entity.indexFin = Float.parseFloat(s.toString());
                    } catch (Exception e) {
                        entity.indexFin = -1;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            };
            valueView.addTextChangedListener(mValueWatcher);

            // Replaced on every bind, so a tap always opens the history of the entry the row
            // currently shows.
            typeConsoView.setOnClickListener(view -> {
                onClick(entity);
            });
        }

        private void onClick(FFVentilConso entity) {
            // Debounce: with the last accepted tap at 4000 ms, a tap at 4600 ms gives 600 < 1000
            // and is ignored. A tap at 5000 ms is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Cursor historiqueByConsommationType = presenter.getHistoriqueByConsommationType(entity.ffConsommationTypeId);
            RecyclerView recyclerView = new RecyclerView(context);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            RelevesFluidesHistoriqueAdapter mAdapter = new RelevesFluidesHistoriqueAdapter(historiqueByConsommationType, context);

            // The adapter reports zero items for an empty or null cursor, and then a text message
            // replaces the list.
            if (mAdapter.getItemCount() > 0) {
                recyclerView.setAdapter(mAdapter);
                builder.setView(recyclerView);
            } else
                builder.setMessage(R.string.ilnyaaucunhistoriquepourcereleve);


            builder.setCancelable(true);
            // The adapter reads the cursor while the dialog is open, so the cursor is closed only
            // on dismiss.
            builder.setOnDismissListener(di -> historiqueByConsommationType.close());
            builder.setNegativeButton(context.getString(R.string.ok), (di, i) -> {
                di.dismiss();
            });
            // If show throws, the dismiss listener never runs, so the cursor is closed here.
            try {
                builder.show();
            } catch (Exception e) {
                e.getMessage();
                historiqueByConsommationType.close();
            }
        }
    }
}

/*
 * Shows three rows for the desired-delivery-date filter: row 0 edits the "after" bound, row 1 the
 * "before" bound, and row 2 shows only a clear button. The constructor loads the
 * Date_Livraison_Souhaitee sub-filter from the FiltreComplet map through the presenter, or creates
 * a new one linked to the complete filter's id. Bounds are kept on that shared filter as
 * Timestamp.toString strings and parsed back with "yyyy-MM-dd HH:mm:ss.SSS", while the user types
 * and sees the short DateFormat form. Each text change or clear writes into the filter, passes it
 * to presenter.saveFiltre, and the clear also rebinds every row through notifyDataSetChanged.
 */
package weltafen.atal.utils.filtre;

import weltafen.atal.R;
import weltafen.atal.contracts.presenters.IFilterPresenter;
import weltafen.atal.data.filtres.models.FiltreComplet;
import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;
import weltafen.atal.data.filtres.models.TypeFiltre;
import weltafen.atal.utils.DateFormat;
import weltafen.atal.views.DateEditText;
import weltafen.atal.views.ViewHelper;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;

/**
 * getItemCount is fixed at three, and onBindViewHolder picks each row's role from its position
 * alone.
 */
public class FiltreDateLivraisonSouhaiteeAdapter extends RecyclerView.Adapter<FiltreDateLivraisonSouhaiteeAdapter.MyViewHolder> {

    private final IFilterPresenter presenter;
    private final Context context;
    private final FiltreDateLivraisonSouhaitee filtre;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView value;
        DateEditText dateEditText;
        Button button;
        /**
         * Keeps the attached watcher so rebinding a recycled holder removes it before adding a new
         * one; otherwise an old watcher would still write to the bound of the row's previous
         * position.
         */
        TextWatcher textWatcher;

        public MyViewHolder(View view){
            super(view);
            container = view;
            value = view.findViewById(R.id.value);
            dateEditText = view.findViewById(R.id.date_picker);
            button = view.findViewById(R.id.btn_effacer);
        }
    }

    public FiltreDateLivraisonSouhaiteeAdapter(FiltreComplet filtre, IFilterPresenter presenter, Context context){
        this.presenter = presenter;
        this.context = context;

        filtre.initFiltreComplet();

        // Unlike the general date adapter, the filter type here is fixed, so only this map key is
        // looked up.
        if(filtre.map.containsKey(TypeFiltre.Date_Livraison_Souhaitee))
            this.filtre = (FiltreDateLivraisonSouhaitee) presenter.getFiltre(filtre.map.get(TypeFiltre.Date_Livraison_Souhaitee), FiltreDateLivraisonSouhaitee.class);
        else {
            this.filtre = new FiltreDateLivraisonSouhaitee();
            // A new sub-filter only gets its link to the complete filter; both bounds start as the
            // class sets them.
            this.filtre.globalFiltreId = filtre.id;
        }
    }

    @NonNull
    @Override
    public FiltreDateLivraisonSouhaiteeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_date_item, parent, false);
        return new FiltreDateLivraisonSouhaiteeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Only this row's bound is parsed on each bind. A stored string that fails to parse sets the error
        // on this row's field and yields null, shown as an empty field.
        Timestamp befTs = position == 1 ? getTimestampFromBDD(filtre.dateBefore, holder.dateEditText) : null;
        Timestamp afTs = position == 0 ? getTimestampFromBDD(filtre.dateAfter, holder.dateEditText) : null;

        if(holder.textWatcher != null)
            holder.dateEditText.removeTextChangedListener(holder.textWatcher);
        // The fresh watcher captures this holder and the current position, so typed text goes to
        // the bound that row now shows.
        holder.textWatcher = getTextWatcher(holder, position);
        holder.dateEditText.addTextChangedListener(holder.textWatcher);

        // A new click listener per bind means a fresh double-tap timer each time the row is bound.
        holder.button.setOnClickListener(getOnClickListener());
        // These are reset because row 2 hides the label and field, and its view can be recycled
        // for row 0 or 1.
        holder.value.setVisibility(View.VISIBLE);
        holder.dateEditText.setVisibility(View.VISIBLE);

        if(position == 0)
        {
            holder.button.setVisibility(View.GONE);
            holder.value.setText(context.getString(R.string.apres_le));
            if(afTs != null) {
                String s = getStringFromTimestamp(afTs);
                // The watcher is attached before this setText, so it runs, reparses the displayed
                // text and saves.
                holder.dateEditText.setText(s);
            } else {
                // Null text reaches the watcher as empty, which sets dateAfter to null and saves;
                // an unparsable stored value is therefore cleared on bind.
                holder.dateEditText.setText(null);
            }
        } else if(position == 1) {
            holder.button.setVisibility(View.GONE);
            holder.value.setText(context.getString(R.string.avant_le));
            if (befTs != null) {
                String s = getStringFromTimestamp(befTs);
                holder.dateEditText.setText(s);
            } else
            {
                // Same as row 0: the watcher sees empty text, sets dateBefore to null and saves.
                holder.dateEditText.setText(null);
            }
        } else if(position == 2) {
            // Row 2 shows only the clear button; the label and date field are hidden.
            holder.button.setVisibility(View.VISIBLE);
            holder.value.setVisibility(View.GONE);
            holder.dateEditText.setVisibility(View.GONE);
        }
    }


    private TextWatcher getTextWatcher(MyViewHolder holder, int position){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any position other than 0 or 1 leaves both bounds alone but still reaches the
                // save.
                if(position == 0){
                    if(s == null || s.toString().equals("")) {
                        filtre.dateAfter = null;
                    }
                    else {
                        // A failed parse shows the error on the field and yields null, so
                        // dateAfter keeps its old value and the unchanged filter is saved.
                        Timestamp timestamp = getTimestamp(s.toString(), holder.dateEditText);
                        if(timestamp != null)
                            filtre.dateAfter = timestamp.toString();
                    }
                } else if(position == 1){
                    if(s == null || s.toString().equals("")) {
                        filtre.dateBefore = null;
                    }
                    else {
                        // As for row 0, only a parsed timestamp replaces dateBefore, stored in
                        // Timestamp.toString form.
                        Timestamp timestamp = getTimestamp(s.toString(), holder.dateEditText);
                        if (timestamp != null)
                            filtre.dateBefore = timestamp.toString();
                    }
                }
                presenter.saveFiltre(filtre);
            }
        };
    }

    private View.OnClickListener getOnClickListener(){
        return new View.OnClickListener() {
            // Prevent double tap
            long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Clicks less than 1000 ms after the last accepted one return early; since
                // elapsedRealtime counts from boot, the first click always passes with
                // mLastClickTime at zero.
                if(SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                filtre.dateBefore = null;
                filtre.dateAfter = null;
                // Both bounds are cleared before the single save, so one save records the fully
                // cleared range.
                presenter.saveFiltre(filtre);
                // Rebinding sets rows 0 and 1 to null text, and their watchers then save the empty
                // bounds once more.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Parses the short form the user types; null input gives null, and a ParseException puts the
     * "valeurIncorrecte" error on the field and gives null.
     */
    private Timestamp getTimestamp(String str, View dateEditText)  {
        if(str == null)
            return null;
        Calendar c = null;
        try {
            c = DateFormat.fromShortString(str);
        } catch (ParseException e)
        {
            ViewHelper.setError(dateEditText, context.getString(R.string.valeurIncorrecte));
        }

        Timestamp timestamp = null;
        if(c != null)
            timestamp = new Timestamp(c.getTimeInMillis());
        return timestamp;
    }

    /**
     * Parses the stored Timestamp.toString form with a millisecond pattern; errors are reported on
     * the field the same way as in getTimestamp.
     */
    private Timestamp getTimestampFromBDD(String str, View dateEditText)  {
        if(str == null)
            return null;
        Calendar c = null;
        try {
            c = DateFormat.fromString(str, "yyyy-MM-dd HH:mm:ss.SSS");
        } catch (ParseException e)
        {
            ViewHelper.setError(dateEditText, context.getString(R.string.valeurIncorrecte));
        }

        Timestamp timestamp = null;
        if(c != null)
            timestamp = new Timestamp(c.getTimeInMillis());
        return timestamp;
    }

    /**
     * The stored instant goes through a default Calendar and comes back as the short display
     * string that getTimestamp accepts as input.
     */
    private String getStringFromTimestamp(Timestamp timestamp){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp.getTime ());
        return DateFormat.toShortDateTimeString(c);
    }


    @Override
    public int getItemCount() { return 3; }
}

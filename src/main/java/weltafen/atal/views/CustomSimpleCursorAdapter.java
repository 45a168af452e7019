/*
 * SimpleCursorAdapter that binds rows from a column-name array it can rewrite at runtime,
 * switching its last label column between one name and a pair of date names. bindView looks up the
 * current names in the cursor for each row, lets a ViewBinder handle a view first, colours the
 * work-state view from its integer code and writes text into the others. Every cursor swap is also
 * announced on the default EventBus.
 */
package weltafen.atal.views;

import weltafen.atal.R;
import weltafen.atal.utils.CursorEvent;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.greenrobot.eventbus.EventBus;

public class CustomSimpleCursorAdapter extends SimpleCursorAdapter {

    private int[] fromTab;
    private final int[] toTab;
    private String[] fromTabString;
    /**
     * True while the last two names in fromTabString are date columns; the constructor starts in
     * this mode.
     */
    private boolean isTriDate = false;

    public CustomSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.fromTabString = from;
        this.toTab = to;
        this.isTriDate = true;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewBinder binder = getViewBinder();
        // Names can change between binds, so indexes are looked up again for each row; a name
        // missing from the cursor makes getColumnIndexOrThrow throw.
        findColumns(cursor, fromTabString);
        final int[] to = toTab;
        final int count = to.length;
        final int[] from = fromTab;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {
                boolean bound = false;
                int viewRessourceId = to[i];
                if (binder != null) {
                    bound = binder.setViewValue(v, cursor, from[i]);
                }
                if (!bound) {
                    String text = cursor.getString(from[i]);
                    if (text == null) {
                        text = "";
                    }
                    if(viewRessourceId == R.id.row_etatTravaux_view){
                        // White stays for any code other than 1, 2 or 4. The column must hold an
                        // integer: a null value becomes the empty string, on which parseInt
                        // throws.
                        v.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                        switch (Integer.parseInt(text)){
                            case 1 : v.setBackgroundColor(context.getResources().getColor(R.color.colorEtatTravauxPasCommence));
                                break;
                            case 2 : v.setBackgroundColor(context.getResources().getColor(R.color.colorEtatTravauxEnCours));
                                break;
                            case 4 : v.setBackgroundColor(context.getResources().getColor(R.color.colorEtatTravauxTermine));
                                break;
                            default: break;
                        }
                    }else{
                        if(v instanceof TextView) {
                            setViewText((TextView) v, text);
                        }else {
                            throw new IllegalStateException(v.getClass().getName() +
                                    " is not a " +
                                    " view that can be bounds by this SimpleCursorAdapter");
                        }
                    }
                }
            }
        }
    }

    @Override
    public Cursor swapCursor(Cursor c) {

        // The event carries the new cursor and is posted before it replaces the old one.
        EventBus.getDefault().post(new CursorEvent(c));

        return super.swapCursor(c);
    }

    /**
     * Looks up the cursor column index of each name in {@code from} and caches it in fromTab.
     * The indexes are looked up again on every call; a null cursor clears the cache.
     */
    private void findColumns(Cursor c, String[] from) {

        if (c != null) {
            int i;
            int count = from.length;
            if (fromTab == null || fromTab.length != count) {
                fromTab = new int[count];
            }
            for (i = 0; i < count; i++) {
                fromTab[i] = c.getColumnIndexOrThrow(from[i]);
            }
        } else {
            fromTab = null;
        }
    }

    /**
     * Switches the mode without touching the names, so it has to match how many label columns the
     * current array ends with.
     */
    public void setTriDate(boolean isTriDate){
        this.isTriDate = isTriDate;
    }

    public void changeLibelleViewBinder(String libelleToAdd){
        String[] fromTab = fromTabString;
        int nbElements = fromTab.length;
        if(isTriDate){
            // Date mode: keeps all but the last two names and appends the label, so [a, b, dA, dB]
            // becomes [a, b, L]. Otherwise the last name of the current array is replaced in
            // place.
            String[] newFromTab = new String[nbElements - 1];
            System.arraycopy(fromTab, 0, newFromTab, 0, nbElements - 2);
            newFromTab[nbElements - 2] = libelleToAdd;
            fromTabString = newFromTab;
        }else{
            fromTab[nbElements - 1] = libelleToAdd;
        }
        isTriDate = false;
        this.notifyDataSetChanged();
    }

    public void changeLibelleViewBinderDates(String libelleToAddDateA, String libelleToAddDateB){
        String[] fromTab = fromTabString;
        int nbElements = fromTab.length;
        if(!isTriDate){
            // Single-label mode: drops the last name and appends both dates, so [a, b, L] becomes
            // [a, b, dA, dB]; in date mode the last two names are overwritten in place.
            String[] newFromTab = new String[nbElements + 1];
            System.arraycopy(fromTab, 0, newFromTab, 0, nbElements - 1);
            newFromTab[nbElements - 1] = libelleToAddDateA;
            newFromTab[nbElements ] = libelleToAddDateB;
            fromTabString = newFromTab;
        }else{
            fromTab[nbElements - 2] = libelleToAddDateA;
            fromTab[nbElements - 1] = libelleToAddDateB;
        }
        isTriDate = true;

        this.notifyDataSetChanged();
    }
}

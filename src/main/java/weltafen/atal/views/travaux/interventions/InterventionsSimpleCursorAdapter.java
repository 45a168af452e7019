/*
 * Binds intervention rows itself instead of using SimpleCursorAdapter's fixed column list, so the
 * column names can change after construction. bindView turns the current names into cursor indices
 * for every row. Each value goes to the view binder first; otherwise it is written as text, used
 * to color the work-state bar, or used to show the attachment icon. changeLibelleViewBinder and
 * changeLibelleViewBinderDates rewrite the trailing column names, switching between one and two
 * trailing sort columns as tracked by isTriDate, then redraw. Every cursor swap is also broadcast
 * on EventBus.
 */
package weltafen.atal.views.travaux.interventions;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickPJ;
import weltafen.atal.utils.CursorEvent;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.greenrobot.eventbus.EventBus;

public class InterventionsSimpleCursorAdapter extends SimpleCursorAdapter {

    /**
     * Cursor indices for fromTabString, recomputed by findColumns before each row is bound.
     */
    private int[] fromTab;

    private String[] fromTabString;

    /**
     * True when fromTabString ends with two sort columns rather than one; it starts true and each
     * change method sets it.
     */
    private boolean isTriDate;

    private final int[] toTab;

    private final IClickPJ iClickPJ;
	
	public InterventionsSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags,
	                                        IClickPJ iClickPJ) {
		super(context, layout, c, from, to, flags);

        fromTabString = from;

        toTab = to;

        isTriDate = true;

        this.iClickPJ = iClickPJ;
	}

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewBinder binder = getViewBinder();

        // Looking up indices for every row lets a renamed column take effect on the next redraw; a
        // name missing from the cursor makes getColumnIndexOrThrow throw.
        findColumns(cursor, fromTabString);

        final int count = toTab.length;
        final int[] from = fromTab;
        final int[] to = toTab;

        // Walks the target ids, so fromTab needs at least as many entries as toTab.
        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);

            if (v != null) {
                boolean bound = false;
                if (binder != null) {
                    bound = binder.setViewValue(v, cursor, from[i]);
                }

                if (!bound) {
                    // Null values become empty text.
                    String text = cursor.getString(from[i]);
                    if (text == null) {
                        text = "";
                    }

                    if (v instanceof TextView) {
                        // A non-empty priority gets the priority label and " : " in front; an
                        // empty priority stays blank.
                        if (v.getId() == R.id.interventions_row_textViewPriorite && !TextUtils.isEmpty(text)) {
                            text = context.getResources().getString(R.string.priorite) + " : " + text;
                            setViewText((TextView) v, text);
                        } else {
                            setViewText((TextView) v, text);
                        }
                    } else if (to[i] == R.id.row_etatTravaux_view) {
                        // The work-state id picks the bar color: 1 not started, 2 in progress, 4
                        // finished; 0, 3 and any other value give white.
                        int idEtatTravaux = Integer.parseInt(text);
                        int colorRessource = R.color.colorWhite;

                        switch (idEtatTravaux) {
                            case 1:
                                colorRessource = R.color.colorEtatTravauxPasCommence;
                                break;
                            case 2:
                                colorRessource = R.color.colorEtatTravauxEnCours;
                                break;
                            case 4:
                                colorRessource = R.color.colorEtatTravauxTermine;
                                break;
                            case 0:
                            case 3:
                            default:
                                colorRessource = R.color.colorWhite;
                        }

                        v.setBackgroundColor(context.getResources().getColor(colorRessource));
                    } else if (v.getId() == R.id.interventions_row_attachment) {
                        // A non-empty attachment resource id shows the icon, and IClickPJ supplies
                        // its click listener from the row's _id and cursor position; otherwise the
                        // icon is removed from the layout.
                        if (!text.equals("")) {
                            v.setVisibility(View.VISIBLE);

                            int pos = cursor.getPosition();
                            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
                            long id = cursor.getLong(columnIndexOrThrow);

                            v.setOnClickListener(iClickPJ.onClickPJ(id, pos, view));
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    } else {
                        throw new IllegalStateException(v.getClass().getName() +
                                " is not a  view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }
    }

    /**
     * <p>Initializes the internal tables of column indices for fast next/getColumn operations.</p>
     *
     * @param cursor A valid cursor, or null to reset the state.
     * @param from An ordered list of columns to initialize.
     */
    private void findColumns(Cursor cursor, String[] from) {
        if (cursor != null) {
            int count = from.length;
            // Reuses the index array unless the number of column names has changed.
            if (fromTab == null || fromTab.length != count) {
                fromTab = new int[count];
            }

            for (int i = 0; i < count; i++) {
                fromTab[i] = cursor.getColumnIndexOrThrow(from[i]);
            }
        } else {
            fromTab = null;
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.
     * Unlike {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     * <p>
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     *
     * @param c The new cursor to be used
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    @Override
    public Cursor swapCursor(Cursor c) {
        // Posts the new cursor, which may be null, before swapping. CursorAdapter.changeCursor
        // goes through swapCursor, so re-queries made with changeCursor are announced too.
        EventBus.getDefault().post(new CursorEvent(c));

        return super.swapCursor(c);
    }

    public void setTri2Dates(boolean value) {
        isTriDate = value;
    }


    /**
     * Puts libelle1 in a single trailing sort slot. From two-date mode it builds an array one
     * shorter: with 6 names it copies the first 4 and sets index 4, dropping both date names. In
     * one-column mode it overwrites the last name in the existing array.
     */
    public void changeLibelleViewBinder(String libelle1) {
        int length = fromTabString.length;
        String[] tabCopy = null;
        if (isTriDate) {
            tabCopy = new String[length - 1];
            System.arraycopy(fromTabString, 0, tabCopy, 0, length - 2);
            tabCopy[length - 2] = libelle1;
        } else {
            tabCopy = fromTabString;
            tabCopy[length - 1] = libelle1;
        }
        isTriDate = false;
        fromTabString = tabCopy;

        notifyDataSetChanged();
    }

    /**
     * Does the reverse. From one-column mode with 6 names it builds 7, keeping the first 5 and
     * setting indices 5 and 6; in two-date mode it overwrites the last two names in place.
     */
    public void changeLibelleViewBinderDates(String libelle1, String libelle2) {
        int length = fromTabString.length;
        String[] tabCopy = null;
        if (!isTriDate) {
            tabCopy = new String[length + 1];
            System.arraycopy(fromTabString, 0, tabCopy, 0, length - 1);
            tabCopy[length - 1] = libelle1;
            tabCopy[length] = libelle2;
        } else {
            tabCopy = fromTabString;
            tabCopy[length - 2] = libelle1;
            tabCopy[length - 1] = libelle2;
        }
        isTriDate = true;
        fromTabString = tabCopy;

        notifyDataSetChanged();
    }
}

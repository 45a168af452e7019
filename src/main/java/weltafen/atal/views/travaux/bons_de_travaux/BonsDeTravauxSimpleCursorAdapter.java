package weltafen.atal.views.travaux.bons_de_travaux;

import weltafen.atal.R;
import weltafen.atal.utils.CursorEvent;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds rows from fromTabString instead of the superclass columns, so the shown and sorted columns
 * can be swapped at runtime.
 */
public class BonsDeTravauxSimpleCursorAdapter extends  SimpleCursorAdapter {

    private final int[] toTab;
    private int[] fromTab;
    private boolean isTriDate;
    private String[] fromTabString;

    /**
     * Standard constructor.
     *
     * @param context The context where the ListView associated with this
     *                SimpleListItemFactory is running
     * @param layout  resource identifier of a layout file that defines the views
     *                for this list item. Unless you override them later, this will
     *                define both the item views and the drop down views.
     * @param c       The database cursor.  Can be null if the cursor is not available yet.
     * @param from    A list of column names representing the data to bind to the UI.  Can be null
     *                if the cursor is not available yet.
     * @param to      The views that should display column in the "from" parameter.
     *                These should all be TextViews. The first N views in this list
     *                are given the values of the first N columns in the from
     *                parameter.  Can be null if the cursor is not available yet.
     * @param flags   Flags used to determine the behavior of the adapter,
     *                as per {@link CursorAdapter#CursorAdapter(Context, Cursor, int)}.
     */
    public BonsDeTravauxSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.fromTabString = from;
        this.toTab = to;
        // The initial columns end with the two date columns, which is the date-sort layout.
        isTriDate = true;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final SimpleCursorAdapter.ViewBinder binder = getViewBinder();

        // Indices are resolved by name for every row because fromTabString can change between
        // binds; a missing column throws.
        findColumns(cursor, fromTabString);

        final int count = toTab.length;
        final int[] from = fromTab;
        final int[] to = toTab;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {

                // On applique le binder fourni s'il y en a un
                boolean bound = false;
                if (binder != null) {
                    bound = binder.setViewValue(v, cursor, from[i]);
                }

                // Si on a pas de binding, on fait du Value to Text (par defaut)
                if (!bound) {
                    String text = cursor.getString(from[i]);
                    if (text == null) {
                        text = "";
                    }
                    // Without a binder result, TextViews get the column text, with null shown as
                    // an empty string.
                    if (v instanceof TextView) {

                        // cas special pour la priorite : on prefixe la valeur par le libelle "Priorite : "
                        if ((v.getId() == R.id.bons_de_travaux_row_textViewPriorite) && !TextUtils.isEmpty(text)) {
                            String priorite = context.getResources().getString(R.string.priorite) + " : " + text;
                            setViewText((TextView) v, priorite);
                        } else
                            setViewText((TextView) v, text);
                    } else if (to[i] == R.id.row_etatTravaux_view) {

                        int etatTravaux = Integer.parseInt(text);
                        int idColor = R.color.colorWhite;
                        // Only states 1, 2 and 4 have a colour; any other value leaves the view
                        // white.
                        switch (etatTravaux) {
                            case 1:
                                idColor = R.color.colorEtatTravauxPasCommence;
                                break;
                            case 2:
                                idColor = R.color.colorEtatTravauxEnCours;
                                break;
                            case 4:
                                idColor = R.color.colorEtatTravauxTermine;
                                break;
                        }
                        v.setBackgroundColor(context.getResources().getColor(idColor));

                    } else {
                        // Apart from the état view, every target must be a TextView.
                        throw new IllegalStateException(v.getClass().getName() + " is not a " +
                                " view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }
    }

    private void findColumns(Cursor c, String[] from) {
        if (c != null) {
            int i;
            int count = from.length;
            // The index array is reused while the column count stays the same.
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

    // Ici en shiftant tout les swap sur un seul point de terminaison
    // on peux intercepter tout les loadFinish et donc le cursor en retour
    @Override
    public Cursor swapCursor(Cursor c) {

        // Posted for every swap, null cursors included, before the swap; changeCursor also goes
        // through here.
        EventBus.getDefault().post(new CursorEvent(c));
        return super.swapCursor(c);
    }

    /**
     * Pour pouvoir changer l'affichage des colonnes "From" et donc retrier et/ou modifier l'affichage.
     * Colonnes initiales :
     * ```
     * 0 : "Numero",
     * 1 : "TypeActivite",
     * 2 : "EtatTravaux",
     * 3 : "Nom",
     * 4 : "Libelle",
     * 5 : "DateProgrammeeDebut",
     * 6 : "DateProgrammeeFin"```
     * <p>
     * Les deux colonnes de dates sont remplacees par la seule colonne de tri,
     * ou la derniere colonne est remplacee si les dates ont deja ete enlevees.
     *
     * @param nouveauLibelle
     */
    public void changeLibelleViewBinder(String nouveauLibelle) {
        String[] ancienTabLiblle = fromTabString;
        String[] nouveauTabLiblle;
        int tabLengh = ancienTabLiblle.length;

        // E.g. 7 columns become 6: indices 0 to 4 are kept and index 5 becomes the sort column.
        if (isTriDate) {
            nouveauTabLiblle = new String[tabLengh - 1];

            if (tabLengh - 2 >= 0)
                System.arraycopy(ancienTabLiblle, 0, nouveauTabLiblle, 0, tabLengh - 2);

            nouveauTabLiblle[tabLengh - 2] = nouveauLibelle;

            fromTabString = nouveauTabLiblle;
        } else {
            // Dates already removed: only the last column, the current sort column, is replaced in
            // place.
            ancienTabLiblle[tabLengh - 1] = nouveauLibelle;
        }
        // Either way the layout is now the single-sort-column one.
        isTriDate = false;

        notifyDataSetChanged();
    }

    /**
     * Inverse de changeLibelleViewBinder : remet les deux colonnes de dates en fin de tableau
     * @param libelleDateProgDebut
     * @param libelleDateProgFin
     */
    public void changeLibelleViewBinderDates(String libelleDateProgDebut, String libelleDateProgFin) {
        String[] ancienTabLiblle = fromTabString;
        String[] nouveauTabLiblle;
        int tabLengh = ancienTabLiblle.length;

        if (!isTriDate) {
            // E.g. 6 columns become 7: indices 0 to 4 are kept, 5 gets the start date and 6 the
            // end date.
            nouveauTabLiblle = new String[tabLengh + 1];

            if (tabLengh - 1 >= 0)
                System.arraycopy(ancienTabLiblle, 0, nouveauTabLiblle, 0, tabLengh - 1);

            nouveauTabLiblle[tabLengh - 1] = libelleDateProgDebut;
            nouveauTabLiblle[tabLengh] = libelleDateProgFin;
            fromTabString = nouveauTabLiblle;
        } else {
            // Already in date layout: the last two entries are overwritten in place.
            ancienTabLiblle[tabLengh - 2] = libelleDateProgDebut;
            ancienTabLiblle[tabLengh - 1] = libelleDateProgFin;
        }

        isTriDate = true;
        notifyDataSetChanged();
    }
}

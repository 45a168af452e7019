package weltafen.atal.views.demandes_fournitures;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickArticle;
import weltafen.atal.data.models.EtatDemande;
import weltafen.atal.utils.CursorEvent;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Cursor adapter for the supply request list. bindView resolves column indexes against each cursor
 * it binds, special-cases the operation, state and article button views, and every swapped cursor
 * is posted on the default EventBus.
 */
public class DFSimpleCursorAdapter extends SimpleCursorAdapter {

    private final String[] fromTabString;
    /**
     * Column indexes for fromTabString, in the same order. findColumns rebuilds it on every bind,
     * and it is null while there is no cursor.
     */
    private int[] fromTab;
    private final int[] toTab;
    private final IClickArticle iClickArticle;

    /**
     * Constructor.
     *
     * @param context                The context where the {@link ListView} associated with this
     *                               {@link ListAdapter} is running.
     * @param layout                 resource identifier of a layout file that defines the views for this list
     *                               item.
     * @param c                      The database cursor.  Can be null if the cursor is not available yet.
     * @param from                   A list of column names representing the data to bind to the UI.  Can be
     *                               null if the cursor is not available yet.
     * @param to                     The views that should display column in the "from" parameter.  These should
     *                               all be TextViews.  The first N views in this list are given the values of
     *                               the first N columns in the from parameter.  Can be null if the cursor is not
     *                               available yet.
     * @param flags                  Flags used to determine the behavior of the adapter. See
     *                               {@link #SimpleCursorAdapter(Context, int, Cursor, String[], int[]) }.
     * @param interfaceClickPosition callback fournissant le listener de click du bouton des articles
     */
    public DFSimpleCursorAdapter(final Context context, final int layout, final Cursor c,
                                 final String[] from, final int[] to, final int flags, final IClickArticle interfaceClickPosition) {

        super(context, layout, c, from, to, flags);
        this.fromTabString = from;
        this.toTab = to;
        this.iClickArticle = interfaceClickPosition;
    }

    /**
     * Surcharge de la méthode bindView permettant de gérer certains cas particulier de binding.
     * <p/>
     * Si le binding standard (avec le {@link android.widget.SimpleCursorAdapter.ViewBinder}) ne le fait pas :
     * <p/>
     * - Les données de la cellule "OU" sont formatées
     * - l'état de la demande est converti en texte
     * - mise en place d'un listener de click sur le bouton des articles lié à la ligne de demande de fourniture. voir la méthode onClickArticle du callback
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewBinder binder = getViewBinder();
        // The loop is driven by toTab, so from[i] is read for each target view. The from and to
        // arrays must have the same length, or indexing past the end of from throws.
        final int count = this.toTab.length;
        // Indexes are looked up again on each bind so they follow the current cursor's projection.
        // A name in from that is missing from the cursor makes getColumnIndexOrThrow throw.
        findColumns(cursor, this.fromTabString);
        final int[] from = this.fromTab;
        final int[] to = this.toTab;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);

            if (v != null) {
                boolean bound = false;

                if (binder != null) {
                    // When the binder returns true it has fully handled the view, and none of the
                    // special cases below run for it.
                    bound = binder.setViewValue(v, cursor, from[i]);
                }

                if (!bound) {
                    String text = cursor.getString(from[i]);
                    if (text == null) {
                        // A null column value is shown as an empty string.
                        text = "";
                    }

                    if (v instanceof TextView) {
                        /*
                        Formatage pour la cellule OU
                         */
                        if (v.getId() == R.id.df_row_textViewOperation) {
                            // The bound column's text is discarded here and replaced by a label
                            // built from four columns, see getOperationNumber.
                            text = getOperationNumber(cursor);
                        } else if (v.getId() == R.id.df_row_textViewEtat) {
                            // The state column must hold an integer. Empty text, which is what a
                            // null state becomes, makes parseInt throw NumberFormatException.
                            text = getEtatDemande(Integer.parseInt(text));
                        } else if (v.getId() == R.id.df_row_btnNbArticles) {
                            //on recupere la position par rapport au curseur et l'id du curseur
                            int position = cursor.getPosition();
                            int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
                            long id = cursor.getLong(idColumnIndex);
                            // The listener is set again on every bind, so the id and position it
                            // captures always belong to the row currently shown in this view.
                            v.setOnClickListener(iClickArticle.onClickArticle(id, position, v));
                        }

                        setViewText((TextView) v, text);
                    } else throw new IllegalStateException(
                            v.getClass().getName() +
                                    " is not a  view that can be bounds by this SimpleCursorAdapter");

                }
            }
        }
    }

    /**
     * Builds the operation label from the first non-empty of NumeroOR, NumeroBT, LibelleMA and
     * NomTI, in that order. For example, an empty NumeroOR with NumeroBT "42" gives "BT : 42".
     * When all four are empty the result is null.
     */
    private String getOperationNumber(Cursor cursor) {
        String operationText = null;

        final int indexNumOr = cursor.getColumnIndex("NumeroOR");
        final int indexNumBt = cursor.getColumnIndex("NumeroBT");
        final int indexLibMag = cursor.getColumnIndex("LibelleMA");
        final int indexLibTi = cursor.getColumnIndex("NomTI");

        final String numOr = cursor.getString(indexNumOr);
        final String numBt = cursor.getString(indexNumBt);
        final String libMag = cursor.getString(indexLibMag);
        final String libTi = cursor.getString(indexLibTi);

        if (!TextUtils.isEmpty(numOr)) operationText = "OR : " + numOr;
        else if (!TextUtils.isEmpty(numBt)) operationText = "BT : " + numBt;
        else if (!TextUtils.isEmpty(libMag)) operationText = "Magasin : " + libMag;
        else if (!TextUtils.isEmpty(libTi)) operationText = "Service : " + libTi;

        return operationText;
    }

    /**
     * Maps the stored state 0 to 6 to the EtatDemande constant name, which is not a localized
     * label. Any other value gives an empty string.
     */
    private String getEtatDemande(int etat) {
        String result = "";
        switch (etat) {
            case 0:
                result = EtatDemande.EnAttente.name();
                break;
            case 1:
                result = EtatDemande.EnEtude.name();
                break;
            case 2:
                result = EtatDemande.Acceptee.name();
                break;
            case 3:
                result = EtatDemande.Refusee.name();
                break;
            case 4:
                result = EtatDemande.Annulee.name();
                break;
            case 5:
                result = EtatDemande.Ajournee.name();
                break;
            case 6:
                result = EtatDemande.EnSaisie.name();
                break;
        }
        return result;
    }

    /***
     * Matche le nombre d'article donné dans un texte sous une forme lisible
     * @param nbArticles Le nombre d'articles lié à une Demande de fourniture
     */
    private String getNbArticles(int nbArticles) {
        String nbArticlesText = "";
        switch (nbArticles) {
            case 0:
                nbArticlesText = "Aucun article";
                break;
            case 1:
                nbArticlesText = "1 article";
                break;
            default:
                nbArticlesText = "" + nbArticles + " articles";
                break;
        }
        return nbArticlesText;
    }

    /**
     * Reuses the index array when its length is unchanged and reallocates it otherwise. A null
     * cursor clears it.
     */
    private void findColumns(final Cursor c, final String[] from) {
        if (c != null) {
            final int from_length = from.length;
            if (this.fromTab == null || this.fromTab.length != from_length) {
                this.fromTab = new int[from_length];
            }
            for (int i = 0; i < from_length; i++) {
                this.fromTab[i] = c.getColumnIndexOrThrow(from[i]);
            }
        } else {
            this.fromTab = null;
        }
    }

    /**
     * On surcharge la méthode veillant à poster le Cursor qui viens d'être obtenu vers l'EventBus
     *
     * @param cursor Le cursor obtenu.
     * @return Le Cursor préalablement ancien.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        final EventBus eb = EventBus.getDefault();
        // The event is posted before super.swapCursor, so subscribers see the new cursor, which
        // may be null, before the adapter switches to it.
        eb.post(new CursorEvent(cursor));
        return super.swapCursor(cursor);

    }
}

/*
 * Binds each vehicle inventory line from a cursor, entirely by hand in bindView, because no
 * column-to-view mapping is given to SimpleCursorAdapter. Column names come from table helper
 * objects plus the literal aliases "operationQte" and "operationId". The query must provide all of
 * them, or getColumnIndexOrThrow throws. The row, check and cross buttons get listeners from the
 * IClickArticleInventaireVehicule passed in. Every cursor swap is also posted on the default
 * EventBus as a child-list event, so a subscriber can update the result count.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickArticleInventaireVehicule;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.BonInventaireLignesTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.utils.CursorEventTwoLists;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import org.greenrobot.eventbus.EventBus;

public class InventaireVehiculesArticlesSimpleCursorAdapter extends SimpleCursorAdapter {

    private final Context context;
    /**
     * initViews overwrites these fields on every bind, so they only point at the row currently
     * being bound and hold no per-row state.
     */
    private TextView name, titleRefArticle, refArticle, titleNumPat1, numPat1, titleNumPat2, numPat2;
    private ImageButton imageCheck, imageNoCheck;
    private final PatrimoinesTable patrimoinesTable;
    private final ArticlesTable articlesTable;
    private final BonInventaireLignesTable bilTable;
    private final boolean useRefFabricant;
    private final IClickArticleInventaireVehicule listener;

    public InventaireVehiculesArticlesSimpleCursorAdapter(Context context, IClickArticleInventaireVehicule listener, boolean useRefFabricant) {
        // With empty from/to arrays nothing is bound automatically, and with a null cursor the
        // data arrives later through swapCursor.
        super(context, R.layout.inventaire_mobilier_row_child_patrimoine_and_hom,
                null,
                new String[] {},
                new int[] {},
                FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        patrimoinesTable = new PatrimoinesTable();
        articlesTable = new ArticlesTable();
        bilTable = new BonInventaireLignesTable();
        this.listener = listener;
        this.useRefFabricant = useRefFabricant;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // initViews must run first, because loadArticle writes through the fields it fills.
        initViews(view);
        loadArticle(view, context, cursor);
    }

    private void initViews(View view) {
        name = view.findViewById(R.id.inv_mobilier_row_textViewArtOrEquipement);
        titleRefArticle = view.findViewById(R.id.inv_mobilier_row_title_RefArticle);
        refArticle = view.findViewById(R.id.inv_mobilier_row_textViewRefArticle);
        titleNumPat1 = view.findViewById(R.id.inv_mobilier_row_title_NumPat1);
        numPat1 = view.findViewById(R.id.inv_mobilier_row_textViewNumPat1);
        titleNumPat2 = view.findViewById(R.id.inv_mobilier_row_title_NumPat2);
        numPat2 = view.findViewById(R.id.inv_mobilier_row_textViewNumPat2);
        imageCheck = view.findViewById(R.id.inv_mobilier_row_btn_check);
        imageNoCheck = view.findViewById(R.id.inv_mobilier_row_btn_no);
    }

    private void loadArticle(View view, Context context, Cursor cursor) {
        // Libelle
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow(articlesTable.Libelle)), null, name);
        // Ref article ou Ref Fabriquant selon config
        String refTxt = useRefFabricant ? cursor.getString(cursor.getColumnIndexOrThrow(articlesTable.ReferenceFabriquant)) :
                cursor.getString(cursor.getColumnIndexOrThrow(articlesTable.Number));
        setTextOrHide(refTxt, titleRefArticle, refArticle);
        // Num Inventaire
        titleNumPat1.setText(context.getString(R.string.NumInventaire));
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow(patrimoinesTable.NumeroPatrimoine1)), titleNumPat1, numPat1);
        // Quantité réelle saisie magasinier
        imageCheck.setVisibility(View.VISIBLE);
        imageNoCheck.setVisibility(View.VISIBLE);
        // On va afficher les images check/ no check en fonction de la quantité saisie
        int columnIndex = cursor.getColumnIndexOrThrow("operationQte");
        int qteReelle = cursor.getInt(columnIndex);

        // Par defaut les deux images sont non check
        if (cursor.isNull(columnIndex)) {
            imageCheck.setImageResource(R.drawable.ic_check_circle_light_reverse_48);
            imageNoCheck.setImageResource(R.drawable.ic_x_circle_light_reverse_48);
        } else {
            if (qteReelle == 0) {
                imageCheck.setImageResource(R.drawable.ic_check_circle_light_reverse_48);
                imageNoCheck.setImageResource(R.drawable.ic_x_circle_light_48);
            } else {
                imageCheck.setImageResource(R.drawable.ic_check_circle_light_48);
                imageNoCheck.setImageResource(R.drawable.ic_x_circle_light_reverse_48);
            }
        }

        // Quantité prévue du bon d'inventaire
        titleNumPat2.setText(context.getString(R.string.quantitePrevueTitle));
        // String.valueOf of an int is never empty, so this title and value are always shown. A
        // quantity of 5 shows "5".
        setTextOrHide(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(bilTable.Qte))), titleNumPat2, numPat2);

        // identifiants utiles par la suite
        final long bilId = cursor.getLong(cursor.getColumnIndexOrThrow(bilTable.Id));
        // Every listener identifies the line by the pair of inventory line id and operation id,
        // the latter read from the "operationId" alias.
        final long operationId = cursor.getLong(cursor.getColumnIndexOrThrow("operationId"));

        // Clic sur une ligne pour voir le détail de l'opération
        view.setOnClickListener(listener.clickOnArticle(bilId, operationId));

        // Clic sur l'image check pour valider l'article
        imageCheck.setOnClickListener(listener.validateArticle(bilId, operationId));

        // Clic sur l'image no check pour invalider l'article
        imageNoCheck.setOnClickListener(listener.invalidateArticle(bilId, operationId));

        // The background and text colours are set explicitly on every bind, whatever state the
        // reused row view was in.
        view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        changeTextColor(R.color.colorBlack, name, titleRefArticle, refArticle, titleNumPat1,
                titleNumPat2, numPat1, numPat2);
    }

    private void setTextOrHide(String txt, TextView titleView, TextView valueView) {
        // TextUtils.isEmpty treats null and "" alike, so a missing value hides the title and value
        // together.
        if (TextUtils.isEmpty(txt)) {
            // titleView can be null, as it is for the label, and then only the value view is
            // toggled.
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            valueView.setVisibility(View.GONE);
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(txt);
        }
    }

    private void changeTextColor(int colorFrom, TextView ...textViews){
        for (TextView tv : textViews){
            tv.setTextColor(context.getResources().getColor(colorFrom));
        }
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // The event is posted before super.swapCursor, so subscribers get the new cursor, which
        // may be null, before the adapter holds it. false marks the event as coming from the child
        // list.
        EventBus.getDefault().post(new CursorEventTwoLists(c, false));
        return super.swapCursor(c);
    }

}

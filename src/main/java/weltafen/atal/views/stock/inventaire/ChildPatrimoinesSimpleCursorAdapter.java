/*
 * Binds each cursor row of the child list into one row layout that serves two kinds of item. Rows
 * typed Batiment, EspaceVert, Voirie or Vehicule are shown as sub-patrimoines with an expand
 * arrow. Rows typed Habillement, Outillage or Materiel are shown as articles with check and cross
 * buttons. For any other type, only the view lookup runs. A section title appears on the first row
 * and on the first article row that follows a sub-patrimoine row. Flags from the fragment choose
 * which codes fill the number fields, and clicks are routed to the listener interface.
 */
package weltafen.atal.views.stock.inventaire;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IClickChildPatrimoineArticle;
import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.SettingsRepository;
import weltafen.atal.data.tables.ArticlesTable;
import weltafen.atal.data.tables.OperationsTable;
import weltafen.atal.data.tables.PatrimoineArticleTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.data.tables.TiersTable;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class ChildPatrimoinesSimpleCursorAdapter extends SimpleCursorAdapter
{
    /**
     * Column alias the cursor must provide for article rows; its value is handed to clickOnArticle
     * as the operation id.
     */
    public static final String OP_ID = "OP_ID";

    private final Context context;
    /**
     * Supplies the Id column name used for both row kinds.
     */
    private final PatrimoinesTable patrimoinesTable;
    private final ArticlesTable articlesTable;
    private final OperationsTable operationsTable;
    private final PatrimoineArticleTable patrimoineArticleTable;
    private final TiersTable tiersTable;
    private final IClickChildPatrimoineArticle listener;
    private final boolean useCodeGesti;
    private final boolean useRefFabricant;
    private final boolean useCodeInterne;
    /**
     * Label for the first number field of sub-patrimoines when the internal code is not used. It
     * comes from the PatrimoineLibelleCodeMairie application setting when that exists, else from
     * the codeMairieTitle string.
     */
    private final String titleCodeMairie;

    /**
     * These view fields are re-pointed by initViews on every bindView, so they refer only to the
     * row currently being bound.
     */
    private TextView name;

    private TextView titleRefArticle;
    private TextView refArticle;

    private TextView title;
    private TextView titleNumPat1;
    private TextView numPat1;
    private TextView titleNumPat2;
    private TextView numPat2;

    private TextView titleService;
    private TextView service;

    private ImageButton imageCheck;
    private ImageButton imageNoCheck;
    private ImageButton expandBtn;

    public ChildPatrimoinesSimpleCursorAdapter(Context context, IClickChildPatrimoineArticle listener,
                                               boolean useCodeGesti, boolean useRefFabricant, boolean useCodeInterne)
    {
        // The empty from/to arrays leave nothing for automatic binding, so all binding happens in
        // bindView. The cursor starts null and is supplied later, and the flag registers a content
        // observer on each cursor given to the adapter.
        super(  context,
                R.layout.inventaire_mobilier_row_child_patrimoine_and_hom,
                null,
                new String[] {},
                new int[] {},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        patrimoinesTable = new PatrimoinesTable();
        articlesTable = new ArticlesTable();
        operationsTable = new OperationsTable();
        patrimoineArticleTable = new PatrimoineArticleTable();
        tiersTable = new TiersTable();
        this.listener = listener;
        this.useCodeGesti = useCodeGesti;
        this.useRefFabricant = useRefFabricant;
        this.useCodeInterne = useCodeInterne;

        SettingsRepository settingsRepository = new SettingsRepository(context);

        // Settings are loaded once per adapter, so a changed label shows only after the adapter is
        // rebuilt.
        ConfigurationApplication paramPatrimoine = settingsRepository.load().configApplication.get(ParametreConfigApplication.PatrimoineLibelleCodeMairie);
        if(paramPatrimoine != null)  {
            this.titleCodeMairie = paramPatrimoine.valeurTexte;
        }
        else {
            this.titleCodeMairie =  context.getString(R.string.codeMairieTitle);
        }
     }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Must run first on each bind, because the shared view fields still point at the
        // previously bound row.
        initViews(view);

        // Throws if the cursor lacks a TypePatrimoine column, since getColumnIndexOrThrow is used.
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("TypePatrimoine"));

        if (       type == TypePatrimoine.Batiment.getValue()
                || type == TypePatrimoine.EspaceVert.getValue()
                || type == TypePatrimoine.Voirie.getValue()
                || type == TypePatrimoine.Vehicule.getValue())
        {
            // Only position 0 gets the sub-equipment title; a null text hides the title on every
            // other sub-patrimoine row.
            setTextOrHide(cursor.getPosition() == 0 ? "SOUS-EQUIPEMENTS" :null, null,title);

            loadPatrimoine(view, context, cursor);
        }
        else if(    type == TypePatrimoine.Habillement.getValue()
                || type == TypePatrimoine.Outillage.getValue()
                || type == TypePatrimoine.Materiel.getValue())
        {
            // For example, with rows Voirie, Vehicule, Outillage, Materiel, the title is
            // "SOUS-EQUIPEMENTS" at 0 and "ARTICLES" at 2, and it is hidden at 1 and 3.
            if (cursor.getPosition() == 0 || showHeaderArticle(cursor)) {
                setTextOrHide("ARTICLES", null, title);
            } else {
                setTextOrHide(null,null,title);
            }

            loadArticle(view, context, cursor);

        }

    }

    private void initViews(View view) {
        name = (TextView) view.findViewById(R.id.inv_mobilier_row_textViewArtOrEquipement);

        //article
        titleRefArticle = (TextView) view.findViewById(R.id.inv_mobilier_row_title_RefArticle);
        refArticle = (TextView) view.findViewById(R.id.inv_mobilier_row_textViewRefArticle);

        titleNumPat1 = (TextView) view.findViewById(R.id.inv_mobilier_row_title_NumPat1);
        numPat1 = (TextView) view.findViewById(R.id.inv_mobilier_row_textViewNumPat1);

        titleNumPat2 = (TextView) view.findViewById(R.id.inv_mobilier_row_title_NumPat2);
        numPat2 = (TextView) view.findViewById(R.id.inv_mobilier_row_textViewNumPat2);

        imageCheck = (ImageButton) view.findViewById(R.id.inv_mobilier_row_btn_check);
        imageNoCheck = (ImageButton) view.findViewById(R.id.inv_mobilier_row_btn_no);
        expandBtn = (ImageButton) view.findViewById(R.id.inv_mobilier_row_arrow_expand_btn);
        title = (TextView) view.findViewById(R.id.inv_mobilier_row_title);

        titleService = (TextView) view.findViewById(R.id.inv_mobilier_row_title_service);
        service = (TextView) view.findViewById(R.id.inv_mobilier_row_textViewService);
    }

    /**
     * The reference and service fields are hidden for sub-patrimoines. The first number is either
     * the row id labelled CodeInterne, or NumeroPatrimoine1 labelled with titleCodeMairie. The
     * second number is NumeroPatrimoine2 under the immatTitle label.
     */
    private void loadPatrimoine(View view, Context context, Cursor cursor) {
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow("Text")), null,name);

        //article
        setTextOrHide(null, titleRefArticle, refArticle);
        setTextOrHide(null, titleService, service);

        titleNumPat1.setText(useCodeInterne ? context.getString(R.string.CodeInterne) : this.titleCodeMairie);
        // In internal-code mode the id is never empty (id 42 shows "42"), so the first number
        // field stays visible.
        String numPat1text = useCodeInterne ? String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(patrimoinesTable.Id)))
                :  cursor.getString(cursor.getColumnIndexOrThrow("NumeroPatrimoine1"));
        setTextOrHide(numPat1text, titleNumPat1, numPat1);

        titleNumPat2.setText(context.getString(R.string.immatTitle));
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow("NumeroPatrimoine2")), titleNumPat2, numPat2);

        // Every visibility is set explicitly in both load methods, because a recycled row may last
        // have shown the other kind of item.
        expandBtn.setVisibility(View.VISIBLE);
        imageCheck.setVisibility(View.GONE);
        imageNoCheck.setVisibility(View.GONE);

        long patrimoineId = cursor.getLong(cursor.getColumnIndexOrThrow(patrimoinesTable.Id));
        view.setOnClickListener(listener.clickOnPatrimoine(patrimoineId));
        view.setBackgroundColor(context.getResources().getColor(R.color.colorFiltreSelected));

        changeTextColor(R.color.colorBlack, name, titleRefArticle, refArticle,
                titleNumPat1, titleNumPat2, numPat1, numPat2);
    }

    private void loadArticle(View view, Context context, Cursor cursor) {
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow("Libelle")), null, name);

        // useRefFabricant selects ReferenceFabriquant, otherwise the Number column; an empty value
        // hides the reference and its title.
        String refArticleText
                    = useRefFabricant ? cursor.getString(cursor.getColumnIndexOrThrow("ReferenceFabriquant"))
                                      : cursor.getString(cursor.getColumnIndexOrThrow("Number"));
        setTextOrHide(refArticleText, titleRefArticle, this.refArticle);

        String numP1;
        if (useCodeGesti) {
            titleNumPat1.setText(context.getString(R.string.CodeGesti));
            numP1 = cursor.getString(cursor.getColumnIndexOrThrow("CodeGesti"));
        } else {
            titleNumPat1.setText(context.getString(R.string.NumInventaire));
            numP1 = cursor.getString(cursor.getColumnIndexOrThrow("NumeroPatrimoine1"));
        }
        setTextOrHide(numP1, titleNumPat1, numPat1);

        titleNumPat2.setText(context.getString(R.string.NumSerie));
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow("NumeroPatrimoine2")), titleNumPat2, numPat2);

        // The Nom column fills the service field, which is hidden when that value is null or
        // empty.
        setTextOrHide(cursor.getString(cursor.getColumnIndexOrThrow("Nom")), titleService, service);

        expandBtn.setVisibility(View.GONE);
        imageCheck.setVisibility(View.VISIBLE);
        imageNoCheck.setVisibility(View.VISIBLE);

        // Qte is read before the null test, and its value matters only when the column is not
        // null. A null Qte shows both buttons in their reverse icons. A 0 switches the cross to
        // its plain icon, and any other value switches the check to its plain icon.
        int qtyCol = cursor.getColumnIndexOrThrow("Qte");
        int qte = cursor.getInt(qtyCol);
        if(cursor.isNull(qtyCol)) {
            imageCheck.setImageResource(R.drawable.ic_check_circle_light_reverse_48);
            imageNoCheck.setImageResource(R.drawable.ic_x_circle_light_reverse_48);
        }
        else {
            if (qte == 0) {
                imageCheck.setImageResource(R.drawable.ic_check_circle_light_reverse_48);
                imageNoCheck.setImageResource(R.drawable.ic_x_circle_light_48);
            } else {
                imageCheck.setImageResource(R.drawable.ic_check_circle_light_48);
                imageNoCheck.setImageResource(R.drawable.ic_x_circle_light_reverse_48);
            }
        }

        // The article id comes from the same Id column as sub-patrimoine rows; the parent id comes
        // from PatrimoinePereId.
        int patrimoineArticleColId = cursor.getColumnIndexOrThrow(patrimoinesTable.Id);
        int patrimoineParentIdColId = cursor.getColumnIndexOrThrow("PatrimoinePereId");
        long patrimoineArticleId = cursor.getLong(patrimoineArticleColId);
        long patrimoineParentId = cursor.getLong(patrimoineParentIdColId);
        // Boxed from a primitive getLong, so it is never null here; the fragment treats 0 as
        // having no operation.
        Long opId = cursor.getLong(cursor.getColumnIndexOrThrow(OP_ID));

        view.setOnClickListener(listener.clickOnArticle(patrimoineParentId, patrimoineArticleId, opId));
        imageCheck.setOnClickListener(listener.validateArticle(patrimoineParentId, patrimoineArticleId));
        imageNoCheck.setOnClickListener(listener.invalidateArticle(patrimoineParentId, patrimoineArticleId));
        view.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

        changeTextColor(R.color.colorBlack, name, titleRefArticle, refArticle,
                titleNumPat1, titleNumPat2, numPat1, numPat2);
    }

    /**
     * A null or empty text hides the value view and, when given, its title view, leaving the old
     * text in place. Otherwise both are shown and only the value text is set. A null titleView is
     * allowed, as when the section title is shown or hidden alone.
     */
    private void setTextOrHide(String txt, TextView titleView, TextView valueView) {
        if(TextUtils.isEmpty(txt)) {
            if(titleView!=null) {
                titleView.setVisibility(View.GONE);
            }
            valueView.setVisibility(View.GONE);
        }
        else {
            if(titleView!=null) {
                titleView.setVisibility(View.VISIBLE);
            }
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(txt);
        }
    }

    /**
     * Applies one colour resource, resolved through the adapter's stored context, to each given
     * view.
     */
    private void changeTextColor(int color, TextView... textViews) {
        for(TextView tv : textViews) {
            tv.setTextColor(context.getResources().getColor(color));
        }

    }

    /**
     * False at position 0, where bindView already shows the header itself. It is true only when
     * the previous row is a sub-patrimoine type and the current row is an article type.
     */
    protected boolean showHeaderArticle(Cursor cursor){
        int position = cursor.getPosition();
        boolean showHeader = false;

        if(position > 0){
            cursor.moveToPosition(position-1);
            int previousType = cursor.getInt(cursor.getColumnIndexOrThrow("TypePatrimoine"));
            // Moving back is required, because bindView's loadArticle reads the current row right
            // after this check.
            cursor.moveToPosition(position);
            int currentType = cursor.getInt(cursor.getColumnIndexOrThrow("TypePatrimoine"));

            boolean isPreviousPatrimoine = previousType == TypePatrimoine.Batiment.getValue()
                                        || previousType == TypePatrimoine.EspaceVert.getValue()
                                        || previousType == TypePatrimoine.Voirie.getValue()
                                        || previousType == TypePatrimoine.Vehicule.getValue();

            boolean isCurrentArticle = currentType == TypePatrimoine.Habillement.getValue()
                                    || currentType == TypePatrimoine.Outillage.getValue()
                                    || currentType == TypePatrimoine.Materiel.getValue();

            if(isPreviousPatrimoine && isCurrentArticle){
                showHeader = true;
            }
        }
        return showHeader;
    }


}

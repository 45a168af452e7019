/*
 * Binds rows from a Cursor into list items: each row gets a type icon, a label that is disabled
 * when the row is archived on mobile, an expand arrow when the row has children, and a distance
 * when the cursor has coordinates and a location is known. Subclasses create the holders and
 * decide what the arrow does. A row tap shows a wait dialog, then posts a load back to the UI
 * thread that opens a screen chosen by the patrimoine's type, children and controls. The cursor is
 * state shared by all holders, replaced through setCursor. The wait dialog is closed only when the
 * owner calls onRefreshDialog.
 */
package weltafen.atal.views.patrimoine.list_releve;

import weltafen.atal.R;
import weltafen.atal.contracts.views.IActivity;
import weltafen.atal.contracts.views.IListPatrimoinesAdapter;
import weltafen.atal.contracts.views.ILoadPatrimoinesCursor;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.Patrimoine;
import weltafen.atal.data.models.TypePatrimoine;
import weltafen.atal.data.repositories.ControlesRepository;
import weltafen.atal.data.repositories.EquipementsRepository;
import weltafen.atal.data.repositories.PatrimoinesRepository;
import weltafen.atal.data.tables.EquipementsTable;
import weltafen.atal.data.tables.PatrimoinesTable;
import weltafen.atal.views.patrimoine.EditPatrimoineActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;
import weltafen.atal.views.patrimoine.caracteristiques.ReadOnlyPatrimoineCaracteristiquesActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * RecyclerView.Adapter pour les "Patrimoine".<br>
 * Permet de :<br>
 * - Naviguer dans la liste des patrimoines<br>
 * - Naviguer vers les autres écrans
 */
public abstract class PatrimoineRCVAdapterBase
        extends RecyclerView.Adapter<PatrimoineRCVAdapterBase.ViewHolder>
        implements IListPatrimoinesAdapter {

    // region Fields
    protected final Context context;
    /**
     * Built from the adapter's context in the constructor; the breadcrumb subclass uses this one
     * to load parent patrimoines for its trail.
     */
    protected final PatrimoinesRepository patrimoinesRepository;
    protected final EquipementsRepository equipementsRepository;
    /**
     * Id of the level whose children this adapter lists; the breadcrumb subclass loads a parent
     * only when it is non-null and not 0.
     */
    protected Long parentId;
    /**
     * Rows currently shown; null means an empty list. Every bind moves this one cursor, so it must
     * stay open while rows are bound.
     */
    protected Cursor cursor;
    protected String searchText;
    /**
     * Reference point for the distance label; while null, every row hides its distance.
     */
    protected Location location;
    protected ILoadPatrimoinesCursor listenerCursor;
    protected final Activity activity;
    protected boolean useFilters = false;
    /**
     * Pool per adapter whose idle threads end on their own. Row clicks only use it to post loadPatrimoine back to the UI
     * thread.
     */
    private final Executor executor;

    /**
     * One dialog per adapter, shown on each row tap and closed only by onRefreshDialog.
     */
    private final ProgressDialog dialog;
    /**
     * Masque les informations générales d'un patrimoine sans enfant ni contrôle
     * (ouverture directe des caractéristiques en lecture seule).
     */
    private final boolean masquerInfosGeneralesPatrimoine;
    // endregion

    public PatrimoineRCVAdapterBase(Context context, String searchText, Long parentId, ILoadPatrimoinesCursor listenerCursor, Activity activity, boolean masquerInfosGeneralesPatrimoine) {
        this.context = context;
        this.patrimoinesRepository = new PatrimoinesRepository(context);
        this.equipementsRepository = new EquipementsRepository(context);

        this.parentId = parentId;
        this.searchText = searchText;
        this.listenerCursor = listenerCursor;
        this.activity = activity;

        this.executor = Executors.newCachedThreadPool();

        this.dialog = new ProgressDialog(this.context);
        this.dialog.setMessage(this.context.getString(R.string.veuillezPatienter));

        this.masquerInfosGeneralesPatrimoine = masquerInfosGeneralesPatrimoine;
    }

    //region Overrides
    @Override
    public boolean isCursorNull() {
        // Lets callers, through IListPatrimoinesAdapter, check whether a cursor has been supplied
        // yet.
        return cursor == null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder reads its columns at the cursor's current row, so the cursor must be moved to
        // this position first. It is non-null here because getItemCount reports 0 rows without a
        // cursor.
        cursor.moveToPosition(position);
        holder.updateView(cursor, this.location);
    }

    @Override
    public int getItemCount() {
        // A null cursor gives 0 rows, so RecyclerView never calls onBindViewHolder while the
        // cursor is missing.
        return this.cursor != null ? cursor.getCount() : 0;
    }
    //endregion

    protected abstract class ViewHolder extends RecyclerView.ViewHolder {

        // region Fields
        protected final ImageView imageView;
        protected final TextView textView;
        protected final ImageButton imageButton;
        protected final TextView distanceTextView;

        /**
         * Maps each TypePatrimoine to its drawable; filled in the constructor and used on each
         * bind to pick the row icon.
         */
        protected Dictionary<TypePatrimoine, Integer> icons;

        //Index des colonnes
        protected int idIndex;
        /**
         * Column positions are looked up again on every bind by updateIndex, because the adapter's
         * cursor can be replaced by one with a different column order.
         */
        protected int textIndex;
        protected int imageIndex;
        protected int archiveMobileIndex;
        protected int hasChildrenIndex;
        /**
         * -1 marks a cursor without coordinate columns; updateView then hides the distance.
         */
        protected int indexLat = -1;
        protected int indexLng = -1;

        //Table
        private final PatrimoinesTable patrimoineTable;
        private final EquipementsTable equipementsTable;
        //endregion

        public ViewHolder(@NonNull View itemView) {
            // These ids must exist in every row layout the subclasses inflate, since each bind
            // uses all four views.
            super(itemView);
            this.imageView = itemView.findViewById(R.id.patrimoine_imageView);
            this.textView = itemView.findViewById(R.id.patrimoine_textView);
            this.imageButton = itemView.findViewById(R.id.arrow_expand_btn);
            this.distanceTextView = itemView.findViewById(R.id.patrimoine_txt_distance);

            this.icons = new Hashtable<>();
            this.icons.put(TypePatrimoine.Batiment, R.drawable.building);
            this.icons.put(TypePatrimoine.EspaceVert, R.drawable.tree);
            this.icons.put(TypePatrimoine.Voirie, R.drawable.road);
            this.icons.put(TypePatrimoine.Vehicule, R.drawable.car);
            this.icons.put(TypePatrimoine.Element, R.drawable.element);
            this.icons.put(TypePatrimoine.Site, R.drawable.site);
            this.icons.put(TypePatrimoine.Controle, R.drawable.controles);

            this.patrimoineTable = new PatrimoinesTable();
            this.equipementsTable = new EquipementsTable();
        }

        protected abstract void onClickOnArrow(long id);

        /**
         * Resolves columns by name on each bind. Latitude and Longitude count only as a pair: if
         * either is missing, both indexes are reset to -1 so a cursor from an earlier bind cannot
         * leave stale indexes behind.
         */
        private void updateIndex(@NonNull Cursor cursor) {
            this.idIndex = cursor.getColumnIndex("_id");
            this.textIndex = cursor.getColumnIndex("Text");
            this.imageIndex = cursor.getColumnIndex("TypePatrimoine");
            this.archiveMobileIndex = cursor.getColumnIndex("ArchiveMobile");
            this.hasChildrenIndex = cursor.getColumnIndex("hasChildren");

            List<String> columnNames = Arrays.asList(cursor.getColumnNames().clone());
            if (columnNames.contains("Latitude") && columnNames.contains("Longitude")) {
                this.indexLat = cursor.getColumnIndexOrThrow("Latitude");
                this.indexLng = cursor.getColumnIndexOrThrow("Longitude");
            } else {
                this.indexLat = -1;
                this.indexLng = -1;
            }
        }

        /**
         * Fills the row for the cursor's current row and rebinds both click listeners to that
         * row's id. It must run right after onBindViewHolder has positioned the cursor.
         */
        private void updateView(Cursor cursor, Location location) {
            //Indexation des colonnes
            this.updateIndex(cursor);

            //Mise à jour de la vue
            long id = cursor.getLong(this.idIndex);
            // TypePatrimoine is stored as an int; EnumUtils.getValue turns it back into the enum,
            // which the icons map turns into a drawable id.
            this.imageView.setImageResource(this.icons.get(EnumUtils.getValue(TypePatrimoine.class,cursor.getInt(this.imageIndex))));

            // Any ArchiveMobile value above 0 disables the label, for example 1 gives disabled and
            // 0 gives enabled.
            boolean textViewEnabled = !((cursor.getInt(this.archiveMobileIndex) > 0) || false);
            this.textView.setEnabled(textViewEnabled);
            this.textView.setText(cursor.getString(this.textIndex));

            long hasChildren;
            // If reading hasChildren throws, for example when the cursor has no such column, the
            // row is treated as having no children and shows no arrow.
            try {
                hasChildren = cursor.getLong(this.hasChildrenIndex);
            } catch (Exception e) {
                e.getLocalizedMessage();
                hasChildren = 0;
            }

            if (hasChildren == 0) {
                // INVISIBLE rather than GONE keeps the arrow's space, so labels line up in rows
                // with and without children.
                this.imageButton.setVisibility(View.INVISIBLE);
            } else {
                this.imageButton.setVisibility(View.VISIBLE);
            }

            // The distance is shown only when both coordinate columns exist and a location is set;
            // otherwise the label is removed from the layout.
            if (((this.indexLng != -1) && (this.indexLat != -1)) && (location != null)) {
                Location currentLocation = new Location("");
                currentLocation.setLatitude(cursor.getDouble(this.indexLat));
                currentLocation.setLongitude(cursor.getDouble(this.indexLng));
                // distanceTo gives metres as a float; Math.round turns 152.6 into 153, which is
                // shown as "153 m".
                float d = location.distanceTo(currentLocation);
                int distance = Math.round(d);
                distanceTextView.setVisibility(View.VISIBLE);
                distanceTextView.setText(String.valueOf(distance) + " m");
            } else {
                this.distanceTextView.setVisibility(View.GONE);
            }

            // Listeners are rebuilt on every bind, so when a holder is recycled the captured id
            // follows the row now shown. Each new listener starts with mLastClickTime 0, so the
            // first tap after a rebind always passes.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Préviens le double déclenchement du click
                    if (SystemClock.elapsedRealtime() - this.mLastClickTime < 1000) {
                        return;
                    }
                    this.mLastClickTime = SystemClock.elapsedRealtime();
                    onClickOnPatrimoine(v, id);
                }
            });
            this.imageButton.setOnClickListener(new View.OnClickListener() {
                long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Préviens le double déclenchement du click
                    if (SystemClock.elapsedRealtime() - this.mLastClickTime < 1000) {
                        return;
                    }
                    this.mLastClickTime = SystemClock.elapsedRealtime();
                    onClickOnArrow(id);
                }
            });
        }

        /**
         * Loads the patrimoine by id and opens a screen; a null result opens nothing. The view's
         * context must implement IActivity, because the cast is done before every startActivity.
         */
        private void loadPatrimoine(View v, long id) {

            PatrimoinesRepository repo = new PatrimoinesRepository(v.getContext());
            Patrimoine patrimoine = repo.load(id);

            if (patrimoine != null) {
                // Site rows always open PatrimoineActivity and never check children or controls.
                if (patrimoine.typePatrimoine == TypePatrimoine.Site) {
                    //Site
                    ((IActivity)v.getContext()).getActivityHelper().startActivity(PatrimoineActivity.class, patrimoine.id);
                    return;
                } else {
                    switch (patrimoine.typePatrimoine) {
                        case Element:
                        case EspaceVert:
                        case Voirie:
                        case Batiment:
                        case Vehicule:
                            // Both lookups run on the UI thread, since this method is posted there
                            // from onClickOnPatrimoine.
                            boolean hasNoChild = repo.hasNoChild(id);
                            ControlesRepository controlesRepository = new ControlesRepository(v.getContext());
                            boolean hasControles = controlesRepository.hasControles(id);
                            // An Element with no child and no control always opens read-only. For
                            // the other four types this applies only when
                            // masquerInfosGeneralesPatrimoine is set; a Batiment with no child and
                            // no control opens EditPatrimoineActivity when the flag is false and
                            // the read-only screen when it is true.
                            if (patrimoine.typePatrimoine == TypePatrimoine.Element && hasNoChild && !hasControles){
                                ((IActivity)v.getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoine.id);
                                return;
                            }
                            else if(hasNoChild && !hasControles && masquerInfosGeneralesPatrimoine){
                                ((IActivity)v.getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoine.id);
                                return;
                            }
                            else {
                                //autre cas : page de modification
                                ((IActivity)v.getContext()).getActivityHelper().startActivity(EditPatrimoineActivity.class, patrimoine.id);
                                return;
                            }
                        // Any other type, such as Controle, opens the read-only characteristics
                        // screen.
                        default:
                            //Autres
                            ((IActivity)v.getContext()).getActivityHelper().startActivity(ReadOnlyPatrimoineCaracteristiquesActivity.class, patrimoine.id);
                            return;
                    }
                }
            }
        }

        private void onClickOnPatrimoine(View v, final Long id) {

            // The dialog is shown before the load is posted, so it appears before the next screen
            // opens. It then stays up until the owner calls onRefreshDialog.
            dialog.show();

            executor.execute(() -> activity.runOnUiThread(() -> PatrimoineRCVAdapterBase.ViewHolder.this.loadPatrimoine(v, id)));

        }
    }

    /**
     * Only swaps the reference; no change notification is sent from here.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Does nothing when the dialog is not showing, so it can be called on every refresh.
     */
    public void onRefreshDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}

/*
 * Shows a searchable list of stock operations, read from a cursor the presenter supplies.
 * createListAdapter pairs five cursor columns with the row's text views. Its view binder turns the
 * stored operation code into a label and formats the quantity. For SDFR operations it swaps the
 * article fields for the destination and the person who withdrew the item. The presenter also
 * filters the list, and onPrepareOptionsMenu passes the search menu item to setSearchTextListener
 * so that typed text can reach that filter.
 */
package weltafen.atal.views.stock;

import weltafen.atal.R;
import weltafen.atal.data.models.operations.TypeOperation;
import weltafen.atal.presenters.stock.OperationsPresenter;
import weltafen.atal.views.AtalCursorListFragment;
import weltafen.atal.views.CustomSimpleCursorAdapter;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

public class OperationsFragment extends AtalCursorListFragment {
    @Override
    public Class<?> getPresenterType() {
        return OperationsPresenter.class;
    }

    @Override
    protected Integer getOptionsMenuId() {
        return R.menu.operations;
    }

    @Override
    protected SimpleCursorAdapter createListAdapter() {
        // The from and to arrays pair up by position: column i is bound into view i. Reordering
        // one array without the other sends values to the wrong views. Note that "Dest" lands in
        // the view named textViewNumero.
        String[] from = {    "TypeOperation",
                             "Dest",
                             "Art",
                             "ArtDescription",
                             "Qte" };

        int[] to = new int[] {    R.id.operations_row_textViewTypeOperation,
                                  R.id.operations_row_textViewNumero,
                                  R.id.operations_row_textViewArt,
                                  R.id.operations_row_textViewArtDescription,
                                  R.id.operations_row_textViewQte };
        SimpleCursorAdapter adapter;

        // No cursor is given at creation. The flag asks the adapter to watch its cursor for
        // content changes, so the rows can refresh when the data changes.
        adapter = new CustomSimpleCursorAdapter(getActivity(), R.layout.operations_row, null, from, to, CustomSimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // The binder runs once for each mapped view of each row. Returning true means it has set
        // the view itself. Returning false lets the adapter bind the column's value as plain text.
        adapter.setViewBinder(
                (view, cursor, columnIndex) -> {

                    // On prépare la valeur à afficher
                    String value = "";

                    // On obtient l'index des colonnes si necessaire
                    int indexColumnTypeOperation = cursor.getColumnIndex("TypeOperation");
                    // Both indexes are looked up on every call, because the binder needs them for
                    // every column, not only its own.
                    int indexColumnQte = cursor.getColumnIndex("Qte");

                    TextView textView = (TextView)view;

                    // The operation type is decoded for every view, not just the type column,
                    // because the SDFR rules further down change how the Qte, Art and
                    // ArtDescription views are filled.
                    TypeOperation typeOperation = TypeOperation.fromShort(cursor.getShort(indexColumnTypeOperation));

                    if (columnIndex == indexColumnTypeOperation) {
                        // Each operation code maps to one label resource. A constant not listed
                        // here falls to default and leaves the label as an empty string.
                        switch (typeOperation) {
                            case SBT:
                                value = getString(R.string.sortieSurBT);
                                break;
                            case BSF:
                                value = getString(R.string.sortieSurDF);
                                break;
                            case SOR:
                                value = getString(R.string.sortieSurOr);
                                break;
                            case INV:
                                value = getString(R.string.inventaireMagasin);
                                break;
                            case SSER:
                                value = getString(R.string.sortieSurService);
                                break;
                            case SHSER:
                                value = getString(R.string.sortieHOMSurService);
                                break;
                            case SHVEH:
                                value = getString(R.string.sortieHOMSurVehicule);
                                break;
                            case SHDEM:
                                value = getString(R.string.sortieHOMSurDemande);
                                break;
                            case SHAGT:
                                value = getString(R.string.sortieHOMSurAgent);
                                break;
                            case ENTST:
                                value = getString(R.string.entreeSurStock);
                                break;
                            case ENTBS:
                                value = getString(R.string.reintegrationSurBS);
                                break;
                            case SBPR:
                                value = getString(R.string.sortieSurPret);
                                break;
                            case STA:
                                value = getString(R.string.sortieSurTache);
                                break;
                            case PHOM:
                                value = getString(R.string.preparationHOM);
                                break;
                            case ENTBP:
                                value = getString(R.string.reintegrationSurPret);
                                break;
                            case RHOM:
                                value = getString(R.string.reintegrationHOM);
                                break;
                            case SEQ:
                                value = getString(R.string.sortieSurEquipement);
                                break;
                            case SVEH:
                                value = getString(R.string.sortieSurVehicule);
                                break;
                            case SBTR:
                                value = getString(R.string.sortieSurBTRapide);
                                break;
                            case INVM:
                                value = getString(R.string.inventaireMobilier);
                                break;
                            case PST:
                                value = getString(R.string.preparationStock);
                                break;
                            case PCS:
                                value = getString(R.string.preparationCommande);
                                break;
                            case RLM:
                                value = getString(R.string.receptionLivraisonMagasin);
                                break;
                            case INVV:
                                value = getString(R.string.inventaireVehicule);
                                break;
                            case RCCT:
                                value = getString(R.string.controleAvecReintegrationHOM);
                                break;
                            case RTCT:
                                value = getString(R.string.controleSansReintegrationHOM);
                                break;
                            case EHOM:
                                value = getString(R.string.echangeHOM);
                                break;
                            case MAR:
                                value = getString(R.string.miseAuRebut);
                                break;
                            case TRM:
                                value = getString(R.string.transfertMagasin);
                                break;
                            case ENTDF:
                                value = getString(R.string.reintegrationSurDF);
                                break;
                            case SDFR:
                                value = getString(R.string.sortieSurDFRapide);
                                break;
                            case ENTBT:
                                value = getString(R.string.reintegrationSurBT);
                                break;
                            default:
                                break;
                        }
                        textView.setText(value);
                        return true;
                    }

                    // On traite ici le libelle de la quantité
                    if (columnIndex == indexColumnQte) {
                        // Pour une sortie sur DF rapide, on affiche le retirant à la place de la quantité.
                        if (typeOperation != TypeOperation.SDFR) {
                            // The quantity is read as a double, so a stored 3 shows as the Qte
                            // label followed by ": 3.0".
                            value = getString(R.string.Qte) + ": " + cursor.getDouble(columnIndex);
                        } else {
                            // For SDFR the quantity view shows the "Retirant" column instead. If
                            // that value is null or empty, the view is blanked rather than left
                            // with a recycled row's old text.
                            int indexColumnRetirant = cursor.getColumnIndex("Retirant");
                            String retirant = cursor.getString(indexColumnRetirant);
                            if (!TextUtils.isEmpty(retirant)) {
                                value = getString(R.string.retirant) + ": " + retirant;
                            } else {
                                value = "";
                            }
                        }
                        textView.setText(value);
                        return true;
                    }

                    // Si le champ est le champ réference, alors on change
                    // les valeurs en fonction du type d'opération.
                    if (textView.getId() == R.id.operations_row_textViewArt &&
                            typeOperation == TypeOperation.SDFR) {
                        // For SDFR the reference view shows the destination, the same "Dest" value
                        // that is also bound into the numero view.
                        int indexColumnDest = cursor.getColumnIndex("Dest");
                        textView.setText(cursor.getString(indexColumnDest));
                        return true;
                    }
                    if (textView.getId() == R.id.operations_row_textViewArtDescription &&
                            typeOperation == TypeOperation.SDFR) {
                        // Row views are recycled, so the view's original layout params are saved
                        // once, in a tag keyed by its own id, before they are overridden here.
                        if (textView.getTag(R.id.operations_row_textViewArtDescription) == null) {
                            textView.setTag(R.id.operations_row_textViewArtDescription, textView.getLayoutParams());
                        }
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        // A zero width with weight 1 makes the view take the row's remaining width
                        // inside its LinearLayout. The single space keeps it from showing text
                        // left over from a recycled row.
                        textView.setLayoutParams(params);
                        textView.setText(" ");
                        return true;
                    }
                    // When a recycled view that once held an SDFR row now shows another type, its
                    // saved params are put back. The tag is never cleared, so this restore runs on
                    // every later non-SDFR bind of that view.
                    if (textView.getId() == R.id.operations_row_textViewArtDescription &&
                            textView.getTag(R.id.operations_row_textViewArtDescription) != null) {
                        textView.setLayoutParams((ViewGroup.LayoutParams) textView.getTag(R.id.operations_row_textViewArtDescription));
                    }
                    // Every other case, including the restored description, falls back to the
                    // adapter's default text binding.
                    return false;
                });
        // The presenter supplies the cursor for filtered queries when the list's filter text
        // changes.
        adapter.setFilterQueryProvider(getPresenter());
        return adapter;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item comes from the R.menu.operations menu declared by getOptionsMenuId.
        MenuItem searchItem = menu.findItem(R.id.menuItemSearch);
        setSearchTextListener(searchItem);
    }
}

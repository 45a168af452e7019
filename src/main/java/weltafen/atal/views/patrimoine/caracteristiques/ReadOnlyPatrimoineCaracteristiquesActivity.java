/*
 * Read-only screen for an asset's characteristics: it registers a characteristics presenter and an
 * attachments presenter, hosts a tab fragment, and wires a search field whose queries are passed
 * to that fragment. Menu actions go to the presenter, either to switch to editing or to build a
 * code that is sent to a separate activity for writing to an NFC/RFID tag. After any activity
 * result, the read-only characteristic fragments inside the tab fragment reload their data, so
 * changes made on other screens show up.
 */
package weltafen.atal.views.patrimoine.caracteristiques;

import weltafen.atal.R;
import weltafen.atal.presenters.common.PiecesJointesPresenter;
import weltafen.atal.presenters.patrimoine.PatrimoineCaracteristiquesPresenter;
import weltafen.atal.views.AtalActivity;
import weltafen.atal.views.ViewHelper;
import weltafen.atal.views.common.NFCScanWriteActivity;
import weltafen.atal.views.patrimoine.PatrimoineActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import java.util.List;

public class ReadOnlyPatrimoineCaracteristiquesActivity extends AtalActivity {

    ////region PROPERTIES
    public Menu mOptionsMenu = null;
    ////endregion

    ////region METHODS
    @Override
    protected void addPresenters() {
        // The base presenters are registered first, and getPresenter below casts what the base
        // class returns to the characteristics presenter added here.
        super.addPresenters();
        addPresenters(
                new PatrimoineCaracteristiquesPresenter(this, true),
                new PiecesJointesPresenter(this, true)
        );
    }

    @Override
    protected PatrimoineCaracteristiquesPresenter getPresenter() {
        return (PatrimoineCaracteristiquesPresenter)super.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configSearch finds views by id, so it runs after super.onCreate and after the tab
        // fragment is placed in its container.
        super.onCreate(savedInstanceState);
        addFragment(savedInstanceState, R.id.caracteristique_container, ReadOnlyPatrimoineCaracteristiquesTabFragment.class);
        configSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnValue = super.onCreateOptionsMenu(menu);

        // The tag item exists only when hasFeatureNFC() holds, which is why onPrepareOptionsMenu
        // checks it for null.
        if(hasFeatureNFC())
        {
            getMenuInflater().inflate(R.menu.scan_nfc_rfid, menu);
        }

        return returnValue;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean returnValue = super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(R.id.menuItemScanNFCRFID);

        if(menuItem!=null){
            // The item is shown only when NFC is available and the presenter has data to write,
            // and its title is replaced by the tag-writing label.
            menuItem.setVisible(hasFeatureNFC() && getPresenter().hasDataNFC());
            menuItem.setTitle(getString(R.string.ecritureDeLaPuceNFCRFID));

        }

        return returnValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menuItemEdit) {
            // Affichage du menu de modification des caractéristiques.
            getPresenter().onEdit();
            return true;
        } else if (item.getItemId() == R.id.menuItemScanNFCRFID) {
            //Préparation des données puis redirection vers l'activité pour l'écriture des données sur la puce NFC/RFID
            Intent intentNFC = new Intent(this,NFCScanWriteActivity.class);
            // A null code starts nothing, yet the item still counts as handled.
            String codeAtal = getPresenter().buildDataWriteNFC();
            if(codeAtal != null){
                intentNFC.putExtra("CODE_ATAL",codeAtal);
                startActivity(intentNFC);
            }

            return true;
        }

        // The base activity gets the first chance at other items; only what it ignores reaches the
        // presenter.
        if(super.onOptionsItemSelected(item))return true;

        return getPresenter().onOptionsItemSelected(item);
    }

    @Override
    public void onHomeNavigating() {
        getActivityHelper().startActivity(PatrimoineActivity.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.edit_caracteristique_container;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the first tab fragment found is handled; its read-only children reload their data,
        // then the loop stops.
        List<Fragment> fragments = getFragments();
        for (Fragment fragment :fragments){
            if(fragment == null) continue;

            if(fragment.getClass() == ReadOnlyPatrimoineCaracteristiquesTabFragment.class)
            {
                ReadOnlyPatrimoineCaracteristiquesTabFragment readOnlyPatrimoineCaracteristiquesTabFragment = (ReadOnlyPatrimoineCaracteristiquesTabFragment) fragment;
                List<Fragment> fragmentsChilds = readOnlyPatrimoineCaracteristiquesTabFragment.getFragments();

                for (Fragment fragmentChild :fragmentsChilds){
                    if(fragmentChild == null) continue;
                    if(fragmentChild.getClass() == ReadOnlyPatrimoineCaracteristiquesFragment.class)
                    {
                        ReadOnlyPatrimoineCaracteristiquesFragment readOnlyPatrimoineCaracteristiquesFragment = (ReadOnlyPatrimoineCaracteristiquesFragment)fragmentChild;
                        readOnlyPatrimoineCaracteristiquesFragment.refreshData();
                    }
                }
                break;
            }
        }
        // The base handling runs after the refresh, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
    }
    ////endregion

    /**
     * Configuration de la champ de saisie des caractéristiques.
     */
    protected void configSearch() {
        // The query text, its hint and the search icon are tinted white.
        final SearchView searchView = (SearchView) findViewById(R.id.caracteristiques_search_view);

        final EditText searchPlate = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(getResources().getColor(R.color.colorWhite));
        searchPlate.setHintTextColor(getResources().getColor(R.color.colorWhite));
        AppCompatImageView imageview = (AppCompatImageView)searchView.findViewById(androidx.appcompat.R.id.search_button);
        imageview.setColorFilter(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Déclenchement de la recherche au clic sur le bouton de recherche.
                filterCaracterisques(query);

                if (getViewHelper() instanceof ViewHelper)
                    ((ViewHelper) getViewHelper()).hideKeyboard(searchView);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field resets the filter at once; other typing does not filter until
                // the query is submitted, and returning false leaves it to the SearchView.
                if (TextUtils.isEmpty(newText)) {
                    // Réinitialisation de la recherche.
                    filterCaracterisques(newText);
                    return true;
                }

                return false;
            }
        });
    }

    private void filterCaracterisques(String query){

        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // The query reaches the tab fragment only when it is the first fragment in the manager;
        // otherwise it is dropped.
        if(fragments.size()>0 && fragments.get(0).getClass() == ReadOnlyPatrimoineCaracteristiquesTabFragment.class) {
            ((ReadOnlyPatrimoineCaracteristiquesTabFragment) fragments.get(0)).setQuery(query);
        }
    }
}

/*
 * Shows the Voirie task list with the same behaviour as the Bâtiment list. Only the type differs,
 * along with a filter item that starts TachesFiltreActivity itself for a result, passing this
 * class's name in the "CLASS" extra.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.R;
import weltafen.atal.data.models.TypeTache;
import weltafen.atal.presenters.RequestCodes;
import weltafen.atal.views.filtres.taches.TachesFiltreActivity;

import android.content.Intent;
import android.view.MenuItem;

public class TachesVoirieActivity extends TachesBatimentActivity
{

    @Override
    protected TypeTache getTypeTache()
    {
        return TypeTache.Voirie;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuItemId = item.getItemId();

        if (menuItemId == R.id.menuItemFilter)
        {
            Intent intent = new Intent(this, TachesFiltreActivity.class);
            intent.putExtra("CLASS", TachesVoirieActivity.class.getName());
            // The result returns to this activity under RequestCodes.FILTRES instead of going
            // through the presenter's showFiltres.
            startActivityForResult(intent, RequestCodes.FILTRES);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

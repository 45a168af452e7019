/*
 * Edit-task screen that reuses the building variant but binds to the EspaceVert task type.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.data.models.TypeTache;

public class EditTacheEspaceVertActivity extends EditTacheBatimentActivity {
    @Override
    protected TypeTache getTypeTache() {
        return TypeTache.EspaceVert;
    }
}

/*
 * Reuses the read-only Bâtiment task activity unchanged, except that it reports the Voirie task
 * type.
 */
package weltafen.atal.views.travaux.taches;

import weltafen.atal.data.models.TypeTache;

public class ReadOnlyTacheVoirieActivity extends ReadOnlyTacheBatimentActivity
{
	@Override
	protected TypeTache getTypeTache()
	{
		return TypeTache.Voirie;
	}
}

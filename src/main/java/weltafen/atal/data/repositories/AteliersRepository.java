/*
 * A TiersRepository that differs only in its list, count and identifiers endpoints, all under
 * Tiers/AteliersExecutants.
 */
package weltafen.atal.data.repositories;

import android.content.Context;

public class AteliersRepository extends TiersRepository
{
	public AteliersRepository(Context context)
	{
		super(context);
	}

	@Override
	public String getBaseUrl()
	{
		return "Tiers/AteliersExecutants";
	}

	@Override
	public String getCountUrl()
	{
		return "Tiers/AteliersExecutantsCount";
	}

	@Override
	public String getGetIdentifiersUrl()
	{
		return "Tiers/AteliersExecutantsIdentifiers";
	}
}

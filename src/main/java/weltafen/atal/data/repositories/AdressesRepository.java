/*
 * Reads the addresses linked to a patrimoine through the patrimoine-address link table, either as
 * a raw cursor or as a list; canSynchronize returns false for this repository.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.Adresse;
import weltafen.atal.data.tables.AdressesTable;
import weltafen.atal.data.tables.PatrimoinesAdressesTable;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class AdressesRepository extends RepositoryEntityBase<Adresse, AdressesTable> {

	public AdressesRepository(Context context) {
		super(new AdressesTable(), context);
	}
	
	@Override
	public String getEntitiesIdentifier() {
		return "Adresse";
	}
	
	@Override
	protected Adresse createEntity() {
		return new Adresse();
	}
	
	@Override
	public boolean canSynchronize() {
		return false;
	}

	public Cursor getPatrimoineAdresses(long id) {
		AdressesTable table = getTable();
		PatrimoinesAdressesTable patassoTable =  new PatrimoinesAdressesTable();
		// The subquery selects the AdresseId values linked to the given PatrimoineId, and the
		// outer query keeps the addresses whose Id is among them; the caller owns the returned
		// cursor and must close it.
		return getReadableDatabase().query(
				table.getTableName(), null,
				String.format("%s IN (SELECT %s FROM %s WHERE %s = ?)", table.Id, 
						"AdresseId", patassoTable.getTableName(), "PatrimoineId"),
				new String[] { String.valueOf(id) },
				null, null, null);
	}
	
	public ArrayList<Adresse> getPatrimoineAdressesList(long id) {
		// The cursor goes straight to toList, which builds the Adresse entities from its rows.
		return toList(getPatrimoineAdresses(id), true);
	}
}

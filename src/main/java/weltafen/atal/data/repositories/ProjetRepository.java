/*
 * Lists projects as id and label pairs sorted by label with Unicode collation, leaving out closed
 * projects. When the intervention already has an id, the project linked to that intervention is
 * kept even if it is closed. The class extends the entity base directly, so it has none of the
 * state tracking and upload logic of the generic repository.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.EtatDesTravaux;
import weltafen.atal.data.models.Intervention;
import weltafen.atal.data.models.Projet;
import weltafen.atal.data.tables.InterventionsTable;
import weltafen.atal.data.tables.ProjetTable;

import android.content.Context;
import android.database.Cursor;

public class ProjetRepository extends RepositoryEntityBase<Projet,ProjetTable>{

    public ProjetRepository(Context context) {
        super(new ProjetTable(),context);
    }

    @Override
    protected Projet createEntity() {
        return new Projet();
    }

    public Cursor getAllProjets(Intervention intervention){
        ProjetTable table = getTable();
        // With a null id there is no intervention row to join on, so only the closed-state filter
        // applies. The intervention object itself must not be null.
        if (intervention.id == null) {
            return getReadableDatabase().rawQuery(String.format("SELECT ta.%3$s, ta.%2$s FROM %1$s ta " +
                            "WHERE ta.%4$s != %5$s " +
                            "ORDER BY %2$s COLLATE UNICODE ASC",
                    table.getTableName(), table.Libelle, table.Id, table.EtatTravaux, EtatDesTravaux.Cloture.getValue()),
                    null);
        }else{
            return getAllProjectsWithIntervention(intervention.id);
        }
    }

    private Cursor getAllProjectsWithIntervention(long  interventionId) {
        ProjetTable table = getTable();
        InterventionsTable interventionTable = new InterventionsTable();
        // The left join keeps projects without interventions, and the OR keeps a closed project
        // linked to the given intervention. DISTINCT folds the one row per linked intervention
        // back to one row per project.
        return getReadableDatabase().rawQuery(String.format("SELECT DISTINCT ta.%3$s, ta.%2$s FROM %1$s ta " +
                        "LEFT JOIN %4$s int ON int.%5$s = ta.%3$s " +
                        "WHERE ta.%7$s != %9$s OR int.%6$s = %8$s "+
                        "ORDER BY %2$s COLLATE UNICODE ASC",
                table.getTableName(), table.Libelle, table.Id, interventionTable.getTableName(), interventionTable.ProjetId, interventionTable.Id, table.EtatTravaux, interventionId, EtatDesTravaux.Cloture.getValue()),
                null
        );
    }
}

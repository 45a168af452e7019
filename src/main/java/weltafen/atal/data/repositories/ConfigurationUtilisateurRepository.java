/*
 * Repository for per-user configuration. It supplies empty ConfigurationUtilisateur objects, the
 * identifier ConfigurationUtilisateur and the ConfigurationUtilisateur/Mobile path, and disables
 * differential synchronization. It also adjusts each synchronized row so its primary key comes
 * from the incoming JSON instead of the base mapping.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.tables.ConfigurationUtilisateurTable;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.TreeSet;

public class ConfigurationUtilisateurRepository extends RepositoryEntityBase<ConfigurationUtilisateur, ConfigurationUtilisateurTable> {

    public ConfigurationUtilisateurRepository(Context context) {
        super(new ConfigurationUtilisateurTable(), context);
    }

    @Override
    protected ConfigurationUtilisateur createEntity(){
        return new ConfigurationUtilisateur();
    }

    @Override
    public String getEntitiesIdentifier() {
        return "ConfigurationUtilisateur";
    }

    @Override
    public String getBaseUrl() {
        return "ConfigurationUtilisateur/Mobile";
    }

    @Override
    public boolean isDifferentialSynchronization() { return false; }

    // Les propriétés JSON ne portent pas toutes le même nom que les colonnes :
    // l'Id provient de la propriété CodeParametre.

    @Override
    protected void synchronizationReplacing(Hashtable<String, TreeSet<Long>> primaryKeys, JsonObject child, ContentValues values) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException {
        // The base mapping runs first so that the next line overwrites whatever it stored under
        // the Id column.
        super.synchronizationReplacing(primaryKeys, child, values);
        // Gson's JsonObject.get returns null for an absent property, so a row without
        // CodeParametre fails here with a NullPointerException. The value is read as a long, e.g.
        // 42.
        values.put(this.<ConfigurationUtilisateurTable>getTable().Id,child.get("CodeParametre").getAsLong());
    }
}

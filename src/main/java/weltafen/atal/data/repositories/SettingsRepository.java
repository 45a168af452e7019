/*
 * Keeps a single Parametres row with id 1 in a static cache shared by every instance. load reads
 * the row once, and save writes it and then clears the cache so the next load reads it again.
 * Loading related entities fills two EnumMaps from the application and user configuration tables.
 * Each row is keyed by the enum constant that EnumUtils.getValue returns for that row's id.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.models.ConfigurationApplication;
import weltafen.atal.data.models.ConfigurationUtilisateur;
import weltafen.atal.data.models.EnumUtils;
import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.models.ParametreConfigUtilisateur;
import weltafen.atal.data.models.Parametres;
import weltafen.atal.data.tables.ParametresTable;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;

public class SettingsRepository extends RepositoryEntityBase<Parametres, ParametresTable> {
    /**
     * Shared across all repository instances; null means the next load goes to the database.
     */
    private static Parametres settings;

    public SettingsRepository(Context context) { super(new ParametresTable(), context); }

    @Override
    protected String getBaseUrl() { return "ConfigurationApplication/Mobile"; }

    @Override
    public Parametres createEntity() {
        // Starting with empty EnumMaps lets loadRelatedEntities put entries without null checks.
        Parametres parametres = new Parametres();
        parametres.configApplication = new EnumMap<>(ParametreConfigApplication.class);
        parametres.configUtilisateur = new EnumMap<>(ParametreConfigUtilisateur.class);
        return parametres;
    }

    public Parametres load() {
        if(settings == null) settings = super.load(1L);
        return settings;
    }

    public void reset() {
        settings = null;
    }

    @Override
    public Long save(Parametres parametres) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        // A new Parametres gets id 1, the same row that load reads.
        if(parametres.id == null) parametres.id = 1L;
        Long id = super.save(parametres);
        // Clearing the cache after the write keeps later loads from returning the copy from before
        // the save.
        reset();
        return id;
    }

    @Override
    public void loadRelatedEntities(Parametres settings) {
        super.loadRelatedEntities(settings);

        Context context = getContext();

        ConfigurationApplicationRepository configApplicationRepository = new ConfigurationApplicationRepository(context);
        Cursor cursor = configApplicationRepository.getCursor();
        while(cursor.moveToNext()) {
            ConfigurationApplication configApplication = configApplicationRepository.load(cursor);
            // Each row's id is turned into an enum key. If two rows map to the same constant, the
            // later row replaces the earlier one in the map.
            ParametreConfigApplication parametreConfigApplication = EnumUtils.getValue(ParametreConfigApplication.class, configApplication.id.intValue());
            settings.configApplication.put(parametreConfigApplication, configApplication);
        }
        cursor.close();

        ConfigurationUtilisateurRepository configUtilisateurRepository = new ConfigurationUtilisateurRepository(context);
        cursor = configUtilisateurRepository.getCursor();
        try {
            while(cursor.moveToNext()) {
                ConfigurationUtilisateur configUtilisateur = configUtilisateurRepository.load(cursor);
                ParametreConfigUtilisateur parametreConfigUtilisateur = EnumUtils.getValue(ParametreConfigUtilisateur.class, configUtilisateur.id.intValue());
                settings.configUtilisateur.put(parametreConfigUtilisateur, configUtilisateur);
            }
        } finally {
            cursor.close();
        }
    }
}

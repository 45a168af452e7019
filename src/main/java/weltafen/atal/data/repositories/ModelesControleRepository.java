/*
 * Loads ModeleControle records and their linked records. loadRelatedEntities fills natureActivite
 * and etatControleDefaut from their own repositories when the matching id is set. During
 * synchronization, each object in a model's PointsAVerifier array is replaced through
 * PointsAVerifierRepository before the base replaced step runs.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.contracts.data.repositories.IRepositoryObjectBase;
import weltafen.atal.data.models.EtatControle;
import weltafen.atal.data.models.ModeleControle;
import weltafen.atal.data.models.NatureActivite;
import weltafen.atal.data.tables.ModelesControleTable;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.TreeSet;

public class ModelesControleRepository extends RepositoryEntityBase<ModeleControle, ModelesControleTable> {

   public ModelesControleRepository(Context context) {
        super(new ModelesControleTable(), context);
    }

    @Override
    public String getEntitiesIdentifier() {
        return "ModeleControle";
    }

    @Override
    protected ModeleControle createEntity() {
        return new ModeleControle();
    }

    @Override
    public void loadRelatedEntities(ModeleControle modeleControle) {
        // The base relations load first; a null id leaves its field as it was.
        super.loadRelatedEntities(modeleControle);
        if (modeleControle.natureActiviteId != null){
            // A new repository instance is created on each call rather than shared.
            NaturesActiviteRepository naturesActiviteRepository = new NaturesActiviteRepository(getContext());
            modeleControle.natureActivite = naturesActiviteRepository.load(modeleControle.natureActiviteId);
        }
        if (modeleControle.etatControleDefautId != null){
            EtatsControlesRepository etatControleRepository = new EtatsControlesRepository(getContext());
            modeleControle.etatControleDefaut = etatControleRepository.load(modeleControle.etatControleDefautId);
        }
    }

    @Override
    protected void synchronizationReplaced(Hashtable<String, TreeSet<Long>> synchronizedEntities, JsonObject jsonObject, long entityId) throws NoSuchFieldException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        IRepositoryObjectBase pointsAVerifierRepository = getRepository(PointsAVerifierRepository.class);
        JsonElement pointsAVerifierJElement = jsonObject.get("PointsAVerifier");
        // A missing or JSON-null PointsAVerifier becomes null; a value that is not an array makes
        // getAsJsonArray throw.
        JsonArray pointsAVerifierJArray = (pointsAVerifierJElement != null && !pointsAVerifierJElement.isJsonNull()) ? pointsAVerifierJElement.getAsJsonArray() : null;
        // A null or empty array skips the nested replace entirely.
        if (pointsAVerifierJArray != null && !pointsAVerifierJArray.isJsonNull() && pointsAVerifierJArray.size() > 0){
            for (JsonElement pointAVerifierJElement : pointsAVerifierJArray){
                // Each element must be a JSON object and is passed on unchanged, with the same
                // identifiers table handed down.
                pointsAVerifierRepository.synchronizationReplace(synchronizedEntities, pointAVerifierJElement.getAsJsonObject());
            }
        }
        // The base replaced step runs only after every point has been stored.
        super.synchronizationReplaced(synchronizedEntities, jsonObject, entityId);
    }
}

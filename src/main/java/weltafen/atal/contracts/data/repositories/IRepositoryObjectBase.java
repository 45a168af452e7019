/*
 * Synchronization contract shared by repositories. Most methods take a Hashtable from String keys
 * to TreeSets of long ids, which keeps each key's ids sorted and without repeats. The methods
 * cover a prerequisite check, deletion, fetching changes, replacing data from Gson JSON values and
 * saving a server time; the interface itself fixes no order of calls.
 */
package weltafen.atal.contracts.data.repositories;

import weltafen.atal.data.HttpException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TreeSet;

public interface IRepositoryObjectBase {
    void synchronizationCheckPrerequisites();

    void synchronizationDelete(Hashtable<String, TreeSet<Long>> ids);

    /**
     * Declares HTTP, URI and reflection exceptions as well as I/O ones; every caller must catch or
     * rethrow each checked type.
     */
    void synchronizationGetChanges(Hashtable<String, TreeSet<Long>> ids) throws IOException, URISyntaxException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, HttpException;

    /**
     * The JsonArray overload returns nothing, while the JsonObject overload below returns a long.
     */
    void synchronizationReplace(Hashtable<String, TreeSet<Long>> ids, JsonArray properties) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException;
    long synchronizationReplace(Hashtable<String, TreeSet<Long>> ids, JsonObject properties) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException;
    /**
     * Takes an extra arrayName string alongside a single JsonObject and returns nothing.
     */
    void synchronizationReplaceArray(Hashtable<String, TreeSet<Long>> ids, JsonObject properties, String arrayName) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException;
    /**
     * Same parameters and long result as the JsonObject replace, declared under a separate name.
     */
    long synchronizationReplaceRestricted(Hashtable<String, TreeSet<Long>> ids, JsonObject properties) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException, IOException;

    /**
     * Takes a Calendar, so the saved server time carries its time zone.
     */
    void synchronizationSaveDate(Calendar servertime) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException;
}

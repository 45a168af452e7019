package weltafen.atal.utils;

import java.util.Collection;

public class CollectionsUtils {

    /**
     * Size of the collection, 0 for null.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}

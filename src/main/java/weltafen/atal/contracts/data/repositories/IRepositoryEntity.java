/*
 * Adds an upload step to the synchronization methods inherited from IRepositoryObjectBase.
 */
package weltafen.atal.contracts.data.repositories;

import weltafen.atal.data.HttpException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.ParseException;

import org.xmlpull.v1.XmlPullParserException;

public interface IRepositoryEntity extends IRepositoryObjectBase {
    /**
     * Declares URI, I/O, parsing, XML pull parser, HTTP and reflection exceptions; callers must
     * handle each checked one, while the two unchecked ones need no handling.
     */
    void synchronizationUploadChanges() throws URISyntaxException, IOException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, ParseException, XmlPullParserException, HttpException, NoSuchFieldException;
}

/*
 * Base for repositories that send entities through a SOAP call instead of plain HTTP verbs.
 * uploadEntity accepts only POST and splits the post URL into two path segments. It gathers the
 * arguments through getArguments and passes everything to Soap.executeQuery, whose answer becomes
 * the upload result.
 */
package weltafen.atal.data.repositories;

import weltafen.atal.data.Soap;
import weltafen.atal.data.SoapArgument;
import weltafen.atal.data.models.Entity;
import weltafen.atal.data.tables.EntityTable;
import weltafen.atal.presenters.HTTPQueryType;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public abstract class EAtalRepository<TEntity extends Entity, TTable extends EntityTable> extends Repository<TEntity, TTable> {

    public EAtalRepository(TTable table, Context context) {
        super(table, context);
    }

    @Override
    protected String getBaseUrl() {
        return "http://localhost/awa/services/";
    }

    @Override
    protected Object uploadEntity(HTTPQueryType httpQueryType, Map<String, Field> columns, TEntity entity, Cursor cursor) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, URISyntaxException, IOException, XmlPullParserException {
        // Seul l'envoi (POST) est pris en charge
        if (httpQueryType != HTTPQueryType.POST) {
            throw new IllegalArgumentException();
        }

        // getPostUrl must hold at least two segments separated by '/'. For example,
        // "Service/Method" yields "Service", which is appended to the base URL and also passed as
        // the third argument, and "Method", which is passed as the fourth.
        String[] postString = TextUtils.split(this.getPostUrl(), "/");
        List<SoapArgument> arguments = new ArrayList<>();

        this.getArguments(arguments, columns, entity, cursor);

        return Soap.executeQuery(this.getContext(), this.getBaseUrl() + postString[0], postString[0], postString[1], arguments);
    }

    /**
     * Serializes every mapped column of the entity into one JSON object, sent as a single argument
     * named jsonObject. Subclasses can override this to add or reshape arguments.
     */
    protected void getArguments(List<SoapArgument> arguments, Map<String, Field> columns, TEntity entity, Cursor cursor) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, IOException {
        JsonObject jsonObject = new JsonObject();

        for (String key : columns.keySet()) {
            setValue(key, jsonObject, columns.get(key).get(entity));
        }

        arguments.add(new SoapArgument("jsonObject", jsonObject.toString()));
    }
}

/*
 * Base for tables whose identifier column is named "_id", given through the Id field.
 */
package weltafen.atal.data.tables;

public abstract class Table extends TableBase {

    public String Id = "_id";
}

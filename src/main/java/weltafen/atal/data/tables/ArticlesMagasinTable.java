/*
 * Names the ArticlesMagasin table and its columns, each string spelled the same as the field that
 * holds it.
 */
package weltafen.atal.data.tables;

public class ArticlesMagasinTable extends Table {

	/**
	 * ArticleId and MagasinId are static, so they can be read from the class without an instance,
	 * unlike the four columns assigned in the constructor.
	 */
	public static final String ArticleId = "ArticleId";
	public static final String MagasinId = "MagasinId";
	public final String MagasinLocalisationId;
	public final String LibelleLocalisation;
	public final String LocalisationParDefaut;
	public final String QuantiteEnStock;

	public ArticlesMagasinTable() {
		MagasinLocalisationId="MagasinLocalisationId";
		LibelleLocalisation="LibelleLocalisation";
		LocalisationParDefaut="LocalisationParDefaut";
		QuantiteEnStock="QuantiteEnStock";

	}

	public String getTableName() {
		return "ArticlesMagasin";
	}

}

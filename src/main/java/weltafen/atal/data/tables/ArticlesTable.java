/*
 * Names the Articles table and seventeen of its columns; the constructor sets each final field to
 * a string spelled exactly like the field, including the lowercase-prefixed fAffecter and fPret.
 */
package weltafen.atal.data.tables;

public class ArticlesTable extends Table {

	public final String Libelle;
	public final String Number;
	public final String fAffecter;
	public final String UniteDeGestion;
	public final String Divisibilite;
	public final String CodeNatureArticle;
	public final String GestionLot;
	public final String ArticleModeleId;
	public final String fPret;
	public final String ReferenceFabriquant;
	public final String QuantiteEnCommande;
	public final String PrixDeVente;
	public final String TauxDeTVAId;
	public final String TypeArticle;
	public final String Generique;
	public final String HorsStock;
	public final String Archive;

	/**
	 * Every field is a blank final assigned exactly once here, so a new column needs both a
	 * declaration and an assignment in this constructor, or the class will not compile.
	 */
	public ArticlesTable() {
		Libelle = "Libelle";
		Number =  "Number";
		fAffecter =  "fAffecter";
		UniteDeGestion =  "UniteDeGestion";
		Divisibilite =   "Divisibilite";
		CodeNatureArticle =  "CodeNatureArticle"; 
		GestionLot =  "GestionLot";
		ArticleModeleId = "ArticleModeleId";
		fPret =  "fPret";
		ReferenceFabriquant =  "ReferenceFabriquant";
		QuantiteEnCommande =  "QuantiteEnCommande";
		PrixDeVente = "PrixDeVente";
		TauxDeTVAId = "TauxDeTVAId";
		TypeArticle = "TypeArticle";
		Generique = "Generique";
		HorsStock = "HorsStock";
		Archive = "Archive";
	}

	public String getTableName() {
		return "Articles";
	}

}

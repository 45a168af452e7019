/*
 * Lists the kinds of filter with the French label shown for each, and maps a label back to its
 * constant.
 */
package weltafen.atal.data.filtres.models;

public enum TypeFiltre {
	Caracteristique_1("Caractéristique 1"),
	Caracteristique_2("Caractéristique 2"),
	Caracteristique_3("Caractéristique 3"),
	Caracteristique_4("Caractéristique 4"),
	Caracteristique_5("Caractéristique 5"),
	Compteur("Compteur"),
	Date("Date"),
	Date_Demande("Date de la demande"),
	Date_Programmation("Date de programmation"),
	Equipement("Equipement"),
	Etat_des_travaux("Etat des travaux"),
	Nature_Activite("Nature d'activité"),
	Natures_Patrimoines("Natures de patrimoines"),
	Nouvelle_Intervention("Nouvelle intervention"),
	Nouveau_BT("Nouveau BT"),
	Nouvelle_Tache("Nouvelle tâche"),
	Nouveau_OR("Nouvel OR"),
	Nouvelle_DF("Nouvelle DF"),
	Numeros("Numéros"),
	Objet("Objet"),
	Description("Description"),
	Priorites("Priorités"),
	Service_Demandeur("Service demandeur"),
	Service_Executant("Atelier"),
	Type_Activite("Type d'activité"),
	Types_Patrimoines("Types de patrimoines"),
	Vehicule("Véhicule"),
    Service_Gestionnaire("Service gestionnaire"),
    Articles("Articles"),
	Date_Livraison_Souhaitee("Date de livraison souhaitée"),
	Type_Demande("Type Demande"),
	Etat_Demande("Etat de la demande"),
	Maitre_D_Oeuvre("Maitre d'oeuvre"),
	Type_Element_Declaratif("Type d'élement déclaratif");

	/**
	 * Distinct from Enum.name(): name() returns the constant identifier, such as
	 * Service_Executant, while getName() returns this label, here "Atelier".
	 */
	private final String name;

	TypeFiltre(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	/**
	 * Exact, case-sensitive match on the label, not on the constant name, so "Atelier" gives
	 * Service_Executant but "Service_Executant" gives null. A null title or an unknown label
	 * returns null instead of throwing, so callers must check the result.
	 */
	public static TypeFiltre getTitleEnumFromString(String title){
		for(TypeFiltre typeFiltre : TypeFiltre.values()) {
			if (typeFiltre.name.equals(title))
				return typeFiltre;
		}
		return null;
	}
}

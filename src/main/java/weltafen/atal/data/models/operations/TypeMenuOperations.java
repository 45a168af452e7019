/*
 * Groups the 32 operation types into ten menu categories, each constant holding the types listed
 * under that menu; checked against TypeOperation, every type falls in exactly one category.
 */
package weltafen.atal.data.models.operations;

import java.util.Arrays;
import java.util.List;

public enum TypeMenuOperations {
	Sorties(TypeOperation.SBT,TypeOperation.BSF,TypeOperation.SOR, TypeOperation.SSER,
			TypeOperation.SBPR, TypeOperation.STA, TypeOperation.SEQ,TypeOperation.SVEH,
			TypeOperation.SBTR,TypeOperation.SDFR,TypeOperation.PST),
	Entrees(TypeOperation.ENTST, TypeOperation.ENTBS, TypeOperation.ENTBP,
			TypeOperation.ENTDF, TypeOperation.RLM, TypeOperation.ENTBT),
	Inventaires(TypeOperation.INV, TypeOperation.INVM, TypeOperation.INVV),
	Mise_Au_Rebut(TypeOperation.MAR),
	SortiesHOM(TypeOperation.SHAGT,TypeOperation.SHDEM, TypeOperation.SHSER , TypeOperation.SHVEH, TypeOperation.PHOM),
	ReintegrationHOM(TypeOperation.RHOM),
	EchangeHOM(TypeOperation.EHOM),
	ControlesHOM(TypeOperation.RCCT, TypeOperation.RTCT),
	TransfertMagasin(TypeOperation.TRM),
	PreparationCommmande(TypeOperation.PCS)
;
	private final List<TypeOperation> values;

	/**
	 * Arrays.asList wraps the varargs array, so the list has a fixed size: add or remove throws
	 * UnsupportedOperationException, and getValues hands the same list to every caller.
	 */
	TypeMenuOperations(TypeOperation... typeOperations) {
	    this.values = Arrays.asList(typeOperations);
	}
	
	public List<TypeOperation> getValues() {
		return values;
	}
}

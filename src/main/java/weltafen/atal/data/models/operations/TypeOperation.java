/*
 * Maps each operation type to a fixed short code from 1 to 32 and back. A lookup table is filled
 * once when the enum class initializes; fromShort reads that table, and getValue returns the code
 * widened to int.
 */
package weltafen.atal.data.models.operations;

import java.util.HashMap;
import java.util.Map;

public enum TypeOperation {
	SBT((short) 1),
	BSF((short) 2),
	SOR((short) 3),
	INV((short) 4),
	SSER((short) 5),
	SHSER((short) 6),
	SHVEH((short) 7),
	SHDEM((short) 8),
	SHAGT((short) 9),
	ENTST((short) 10),
	ENTBS((short) 11),
	SBPR((short) 12),
	STA((short) 13),
	PHOM((short) 14),
	ENTBP((short) 15),
	RHOM((short) 16),
	SEQ((short) 17),
	SVEH((short) 18),
	SBTR((short) 19),
	INVM((short) 20),
	PST((short) 21),
	PCS((short) 22),
	RLM((short) 23),
	INVV((short) 24),
	RCCT((short) 25),
	RTCT((short) 26),
	EHOM((short) 27),
	MAR((short) 28),
	TRM((short) 29),
	SDFR((short) 30),
	ENTDF((short) 31),
	ENTBT((short) 32);

	private static final Map<Short, TypeOperation> SHORT_TO_TYPE_MAP = new HashMap<Short, TypeOperation>();

	static {
		// The static block runs after every constant has been built, so values() already holds all
		// 32 types when the table is filled.
		for (TypeOperation value : values()) {
			SHORT_TO_TYPE_MAP.put(value.typeOperation, value);
		}
	}

	// Unknown codes fall back to SBT
	public static TypeOperation fromShort(short typeOperation) {
		// The short argument autoboxes to Short, which matches the map's key type; for example
		// fromShort((short) 28) returns MAR.
		TypeOperation result = SHORT_TO_TYPE_MAP.get(typeOperation);
		if (result == null) {
			result = SBT;
		}
		return result;
	}

	private final short typeOperation;

	TypeOperation(short typeOperation) {
		this.typeOperation = typeOperation;
	}

	public int getValue() {
		return typeOperation;
	}
}

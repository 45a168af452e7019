/*
 * Defines one operator enum per kind of filtered value, and each constant pairs a numeric id with
 * the text shown to the user. Ids are shared across the enums: Equal is 0, NotEquals 5, Contains 6
 * and NotContains 7 wherever they appear. Operators holds every id from 0 to 7, so an id saved
 * from a narrower enum can be read back through Operators.fromValue. Every enum resolves constants
 * the same way, by a linear scan of values() on either the display text or the id, and throws
 * IllegalArgumentException when nothing matches.
 */
package weltafen.atal.data.filtres.models;

public class OperatorsFiltres {

	/**
	 * Comparison operators for numbers, with ids 0 to 5; it has no Contains or NotContains.
	 */
	public enum NumericOperators {
		Equal(0L, "="),
		Less(1L, "<"),
		More(2L, ">"),
		LessOrEqual(3L, "<="),
		MoreOrEqual(4L, ">="),
		NotEquals(5L, "<>");

		/**
		 * Returned by toString, so string concatenation prints "<=" rather than LessOrEqual;
		 * Enum.valueOf still expects the constant name, not this text.
		 */
		private final String displayString;
		private final long id;

		NumericOperators(long id, String displayString) {
			this.displayString = displayString;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.displayString;
		}

		public String displayString() {
			return this.displayString;
		}

		public long id() {
			return this.id;
		}

		/**
		 * Matches ignoring case and returns the first hit in declaration order, so ">=" gives
		 * MoreOrEqual. A null argument skips the loop and, like text that matches no constant,
		 * ends in the exception.
		 */
		public static NumericOperators fromDisplayString(String displayString) {
			if (displayString != null)
				for (NumericOperators flavour : NumericOperators.values())
					if (displayString.equalsIgnoreCase(flavour.displayString))
						return flavour;
			throw new IllegalArgumentException("No Flavour with display string " + displayString + " found");
		}

		/**
		 * Compares ids exactly: fromValue(4) gives MoreOrEqual, and fromValue(6) throws here,
		 * although Operators maps 6 to Contains.
		 */
		public static NumericOperators fromValue(long id) {
			for (NumericOperators flavour : NumericOperators.values())
				if (id == flavour.id)
					return flavour;
			throw new IllegalArgumentException("No Flavour with value " + id + " found");
		}
	}

	/**
	 * Operators for text values. The ids jump from 0 to 5, so fromValue throws for 1 to 4. Lookup
	 * by text ignores case, so "contient" also finds Contains.
	 */
	public enum AlphanumericOperators {
		Equal(0L, "="),
		NotEquals(5L, "<>"),
		Contains(6L, "Contient"),
		NotContains(7L, "Ne contient pas");

		private final String displayString;
		private final long id;

		AlphanumericOperators(long id, String displayString) {
			this.displayString = displayString;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.displayString;
		}

		public String displayString() {
			return this.displayString;
		}

		public long id() {
			return this.id;
		}

		public static AlphanumericOperators fromDisplayString(String displayString) {
			if (displayString != null)
				for (AlphanumericOperators flavour : AlphanumericOperators.values())
					if (displayString.equalsIgnoreCase(flavour.displayString))
						return flavour;
			throw new IllegalArgumentException("No Flavour with display string " + displayString + " found");
		}

		public static AlphanumericOperators fromValue(long id) {
			for (AlphanumericOperators flavour : AlphanumericOperators.values())
				if (id == flavour.id)
					return flavour;
			throw new IllegalArgumentException("No Flavour with value " + id + " found");
		}
	}

	/**
	 * Holds only the two containment operators, with the same ids 6 and 7 as in
	 * AlphanumericOperators and Operators.
	 */
	public enum ListAChoixMultipleOperators {
		Contains(6L, "Contient"),
		NotContains(7L, "Ne contient pas");

		private final String displayString;
		private final long id;

		ListAChoixMultipleOperators(long id, String displayString) {
			this.displayString = displayString;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.displayString;
		}

		public String displayString() {
			return this.displayString;
		}

		public long id() {
			return this.id;
		}

		public static ListAChoixMultipleOperators fromDisplayString(String displayString) {
			if (displayString != null)
				for (ListAChoixMultipleOperators flavour : ListAChoixMultipleOperators.values())
					if (displayString.equalsIgnoreCase(flavour.displayString))
						return flavour;
			throw new IllegalArgumentException("No Flavour with display string " + displayString + " found");
		}

		public static ListAChoixMultipleOperators fromValue(long id) {
			for (ListAChoixMultipleOperators flavour : ListAChoixMultipleOperators.values())
				if (id == flavour.id)
					return flavour;
			throw new IllegalArgumentException("No Flavour with value " + id + " found");
		}
	}

	/**
	 * Equality and inequality only, with ids 0 and 5; OuiNonOperators below holds the identical
	 * pair.
	 */
	public enum ListOperators {
		Equal(0L, "="),
		NotEquals(5L, "<>");

		private final String displayString;
		private final long id;

		ListOperators(long id, String displayString) {
			this.displayString = displayString;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.displayString;
		}

		public String displayString() {
			return this.displayString;
		}

		public long id() {
			return this.id;
		}

		public static ListOperators fromDisplayString(String displayString) {
			if (displayString != null)
				for (ListOperators flavour : ListOperators.values())
					if (displayString.equalsIgnoreCase(flavour.displayString))
						return flavour;
			throw new IllegalArgumentException("No Flavour with display string " + displayString + " found");
		}

		public static ListOperators fromValue(long id) {
			for (ListOperators flavour : ListOperators.values())
				if (id == flavour.id)
					return flavour;
			throw new IllegalArgumentException("No Flavour with value " + id + " found");
		}
	}

	public enum OuiNonOperators {
		Equal(0L, "="),
		NotEquals(5L, "<>");

		private final String displayString;
		private final long id;

		OuiNonOperators(long id, String displayString) {
			this.displayString = displayString;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.displayString;
		}

		public String displayString() {
			return this.displayString;
		}

		public long id() {
			return this.id;
		}

		public static OuiNonOperators fromDisplayString(String displayString) {
			if (displayString != null)
				for (OuiNonOperators flavour : OuiNonOperators.values())
					if (displayString.equalsIgnoreCase(flavour.displayString))
						return flavour;
			throw new IllegalArgumentException("No Flavour with display string " + displayString + " found");
		}

		public static OuiNonOperators fromValue(long id) {
			for (OuiNonOperators flavour : OuiNonOperators.values())
				if (id == flavour.id)
					return flavour;
			throw new IllegalArgumentException("No Flavour with value " + id + " found");
		}
	}

	/**
	 * Union of all the operators above with matching ids, so any id or display text valid in a
	 * narrower enum also resolves here.
	 */
	public enum Operators {
		Equal(0L, "="),
		Less(1L, "<"),
		More(2L, ">"),
		LessOrEqual(3L, "<="),
		MoreOrEqual(4L, ">="),
		NotEquals(5L, "<>"),
		Contains(6L, "Contient"),
		NotContains(7L, "Ne contient pas");

		private final String displayString;
		private final long id;

		Operators(long id, String displayString) {
			this.displayString = displayString;
			this.id = id;
		}

		@Override
		public String toString() {
			return this.displayString;
		}

		public String displayString() {
			return this.displayString;
		}

		public long id() {
			return this.id;
		}

		public static Operators fromDisplayString(String displayString) {
			if (displayString != null)
				for (Operators flavour : Operators.values())
					if (displayString.equalsIgnoreCase(flavour.displayString))
						return flavour;
			throw new IllegalArgumentException("No Flavour with display string " + displayString + " found");
		}

		public static Operators fromValue(long id) {
			for (Operators flavour : Operators.values())
				if (id == flavour.id)
					return flavour;
			throw new IllegalArgumentException("No Flavour with value " + id + " found");
		}
	}

}

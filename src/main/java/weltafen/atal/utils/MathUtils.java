package weltafen.atal.utils;

import java.math.BigDecimal;

public class MathUtils {

    /**
     * Numeric value of a BigDecimal, a Number or a numeric String; null when value is null or
     * holds no number.
     */
    public static BigDecimal getBigDecimal(Object value) {
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        if (value instanceof Number || value instanceof String) {
            try {
                return new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}

package weltafen.atal.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Refuses an edit that would give more than digitsBefore digits before the decimal separator ('.'
 * or ',') or more than precision after it. A leading minus is allowed.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBefore, int precision) {
        pattern = Pattern.compile("-?[0-9]{0," + digitsBefore + "}([.,][0-9]{0," + precision + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}

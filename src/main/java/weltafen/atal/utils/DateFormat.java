package weltafen.atal.utils;

import weltafen.atal.data.models.ParametreConfigApplication;
import weltafen.atal.data.repositories.SettingsRepository;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions. Dates are stored in SQLite and exchanged with AtalWeb as local time without
 * zone, e.g. "2024-05-01T14:30:00.000"; the short forms are the ones typed and shown on screen.
 */
public final class DateFormat {
    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String SHORT_DATE = "dd/MM/yyyy";
    private static final String SHORT_DATE_TIME = "dd/MM/yyyy HH:mm";
    private static final String DAY = "EEE ";
    private static final String TIME = "HH:mm";

    private static String format(Calendar calendar, String pattern, Locale locale) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String toString(Calendar calendar) {
        return format(calendar, FORMAT, Locale.US);
    }

    /**
     * Returns null for a null or empty value.
     */
    public static Calendar fromString(String value) throws ParseException {
        return fromString(value, FORMAT);
    }

    public static Calendar fromString(String value, String pattern) throws ParseException {
        if (TextUtils.isEmpty(value))
            return null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        simpleDateFormat.setLenient(false);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(simpleDateFormat.parse(value));
        return calendar;
    }

    /**
     * Reads "dd/MM/yyyy HH:mm" or "dd/MM/yyyy" (then at midnight). Returns null for a null or
     * empty value.
     */
    public static Calendar fromShortString(String value) throws ParseException {
        try {
            return fromString(value, SHORT_DATE_TIME);
        } catch (ParseException e) {
            return fromString(value, SHORT_DATE);
        }
    }

    public static String toShortString(Calendar calendar) {
        return format(calendar, SHORT_DATE, Locale.getDefault());
    }

    public static String toShortString(Date date) {
        return new SimpleDateFormat(SHORT_DATE, Locale.getDefault()).format(date);
    }

    /**
     * Example: "mer. 01/05/2024".
     */
    public static String toShortStringWithDay(Calendar calendar) {
        return format(calendar, DAY + SHORT_DATE, Locale.getDefault());
    }

    public static String toShortDateTimeString(Calendar calendar) {
        return format(calendar, SHORT_DATE_TIME, Locale.getDefault());
    }

    public static String toShortDateTimeStringWithDay(Calendar calendar) {
        return format(calendar, DAY + SHORT_DATE_TIME, Locale.getDefault());
    }

    public static String toTimeString(Calendar calendar) {
        return format(calendar, TIME, Locale.getDefault());
    }

    /**
     * A duration in hours: 2.5 gives "2,50" in decimal mode (French locale) and "2:30" otherwise,
     * the form that ViewHelper reads back.
     */
    public static String toTimeString(Context context, float nbHeures, boolean decimal) {
        if (decimal)
            return String.format(Locale.getDefault(), "%.2f", nbHeures);
        int minutes = Math.round(nbHeures * 60);
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * The mode comes from the boolean setting decimalParameter; without one, decimal is used.
     */
    public static String toTimeString(Context context, float nbHeures, ParametreConfigApplication decimalParameter) {
        boolean decimal = decimalParameter == null || new SettingsRepository(context).load().configApplication.get(decimalParameter).valeurBool;
        return toTimeString(context, nbHeures, decimal);
    }

    /**
     * Date only, in the device's short date format.
     */
    public static String toLocalizedString(Calendar calendar) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Start and end stored dates as one text: "01/05/2024 - 03/05/2024", or one date when both fall
     * on the same day.
     */
    public static String configureTextDate(String dateDebut, String dateFin) throws ParseException {
        String debut = toLocalizedString(fromString(dateDebut));
        String fin = toLocalizedString(fromString(dateFin));
        return debut.equals(fin) ? debut : debut + " - " + fin;
    }

    /**
     * Negative when the stored date is before today, 0 on today, positive after; the time of day
     * is not compared.
     */
    public static int compareToToday(String value) throws ParseException {
        Calendar calendar = fromString(value);
        setMidnight(calendar);
        Calendar today = Calendar.getInstance(Locale.getDefault());
        setMidnight(today);
        return calendar.compareTo(today);
    }

    public static void setMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}

package weltafen.atal.utils;

import android.text.TextUtils;

public class StringUtils {
    // Character used when trimming whitespace
    private static final char DEFAULT_TRIM_WHITESPACE =  ' ';

    /** Permet de compter le nombre d'occurence d'une String dans une autre */
    public static int countMatches(String str, String find) {
        // A null or empty text or search string counts zero matches.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(find)) {
            return 0;
        } else {
            int count = 0;
            int index = 0;
            // Matches never overlap because the search resumes after each hit: "aaaa" with "aa"
            // gives 2, not 3.
            while ((index = str.indexOf(find, index)) != -1) {
                ++count;
                index += find.length();
            }
            return count;
        }
    }

    // Trims the string, removing all occurrences of a specified character from the beginning of a string
    public static String trimLeft(String string) {
        return trimLeft(string, DEFAULT_TRIM_WHITESPACE);
    }

    // Trims the string, removing all occurrences of a specified character from the beginning of a string
    public static String trimLeft(final String string, final char trimChar)
    {
        int i = 0;
        // A null string throws here.
        final int length = string.length();

        while(i < length && string.charAt(i) == trimChar){
            i++;
        }
        // The same instance comes back when nothing was trimmed. An all-trimChar string gives "".
        return (i == 0 ? string : string.substring(i));
    }

    // Trims the string, removing all occurrences of a specified character from the end of a string
    public static String trimRight(final String string) {
        return trimRight(string, DEFAULT_TRIM_WHITESPACE);
    }

    // Trims the string, removing all occurrences of a specified character from the end of a string
    public static String trimRight(final String string, final char trimChar) {
        // The index walks back from the last char. It ends at -1 for an all-trimChar string, which
        // gives "".
        int i = string.length() - 1;
        int origlen = string.length() - 1;

        while(i >= 0 && string.charAt(i) == trimChar){
            i--;
        }
        // Example: "ab  " with ' ' stops at 1 and keeps substring(0, 2), which is "ab".
        return (i < origlen ? string.substring(0, i + 1) : string);
    }

    // Passe la première lettre en majuscule et les autres lettres en minuscule, sauf celles qui suivent un espace
    public static String toUpperFirstLetter(String str) {
        StringBuilder builder = new StringBuilder();
        boolean prevWhitespace = false;

        if (str != null) {
            if (str.length() > 0) {
                builder.append(Character.toUpperCase(str.charAt(0)));

                for (int i = 1; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    if ((Character.isLetter(str.charAt(i)))) {
                        // A letter right after a space keeps its case, while every other letter is
                        // lowered: "jEAN dUPONT" gives "Jean dupont".
                        if (!prevWhitespace) {
                            ch = Character.toLowerCase(ch);
                        }

                        prevWhitespace = false;
                    } else if ((Character.isSpaceChar(str.charAt(i)))) {
                        prevWhitespace = true;
                    }

                    builder.append(ch);
                }
            }
        }

        return builder.toString();
    }

    // Permet de générer un String en TitleCase à partir d'un String quelconque
    public static String toCamelCase(String str) {
        StringBuilder builder = new StringBuilder();
        boolean prevWhitespace = false;

        if (str != null) {
            if (str.length() > 0) {
                builder.append(Character.toUpperCase(str.charAt(0)));

                for (int i = 1; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    // Any non-letter, not just a space, marks the next letter for upper case.
                    // Other letters keep their case: "jean-paul dupont" gives "Jean-Paul Dupont",
                    // and "a1b" gives "A1B".
                    if ((Character.isLetter(str.charAt(i)))) {
                        if (prevWhitespace) {
                            ch = Character.toUpperCase(ch);
                        }

                        builder.append(ch);
                        prevWhitespace = false;
                    } else {
                        builder.append(ch);
                        prevWhitespace = true;
                    }
                }
            }
        }

        return builder.toString();
    }

    // Gestion des scan du numéro patrimoine
    public static String getNumeroPat1FromScan(String scan) {
        if (scan != null) {
            //Pour les scan de lecteur d'étiquette au format AZBY$Pat12345
            if (scan.contains("$")) {
                String[] tab = scan.split("\\$");
                // Only an exact two-part split is handled. "A$B$C" comes back unchanged. split
                // drops trailing empty parts, so "ABC$" also comes back unchanged, while "$X"
                // gives "X".
                if (tab.length == 2) {
                    scan = tab[1];
                }
            }
        }
        return scan;
    }

    public static String getArticleNumberFromScan(String scan) {
        if (scan != null) {
            //Pour les scan de lecteur d'étiquette au format AZBY$Pat12345
            if (scan.contains("$")) {
                String[] tab = scan.split("\\$");
                // This keeps the part before the "$": "AZBY$Pat12345" gives "AZBY", and "$X" gives
                // "".
                if (tab.length == 2) {
                    scan = tab[0];
                }
            }
        }
        return scan;
    }

    // null et chaîne vide sont considérés égaux
    public static boolean isEquals(String st1, String st2) {
        boolean equal;
        if (st1 == null) {
            equal = TextUtils.isEmpty(st2);
        } else {
            if (st2 != null) {
                equal = st1.equals(st2);
            } else {
                equal = TextUtils.isEmpty(st1);
            }
        }
        return equal;
    }
}

package ru.talmevia.gameinformer.utils;

/**
 * Escaping for values written straight into a quoted SQL literal ('...'), as CatalogDetail and
 * RecensDetail do with titles.
 */
public class mysqlUtils {

    /**
     * Escapes a string the way MySQL's C function mysql_real_escape_string does: backslash, single
     * and double quote, NUL, \n, \r and Ctrl-Z (\032) each get a backslash in front (NUL, \n, \r
     * and Ctrl-Z as \0, \n, \r and \Z). Every other character, Cyrillic included, is kept as it
     * is. A null argument returns null.
     */
    public static String mysql_real_escape_string(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\'':
                    escaped.append("\\'");
                    break;
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\0':
                    escaped.append("\\0");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\032':
                    escaped.append("\\Z");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}

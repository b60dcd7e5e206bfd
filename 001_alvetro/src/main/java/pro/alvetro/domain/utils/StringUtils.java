package pro.alvetro.domain.utils;

import javafx.scene.text.TextAlignment;

public class StringUtils {

    /**
     * Upper-cases the first letter and each letter after '_', '-' or ' ', dropping those
     * separators: "madi1" gives "Madi1", "sum_bus" gives "SumBus".
     */
    public static String camelize(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean upper = true;
        for (char c : text.toCharArray()) {
            if (c == '_' || c == '-' || c == ' ') {
                upper = true;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }

    /**
     * Cuts text to at most length characters.
     */
    public static String fitString(String text, int length) {
        return limitString(text, length);
    }

    /**
     * Cuts text to at most length characters, then pads it with spaces to exactly length, placed
     * by the alignment (RIGHT pads on the left, LEFT and JUSTIFY on the right, CENTER on both).
     */
    public static String fitString(String text, int length, TextAlignment alignment) {
        String cut = limitString(text, length);
        int missing = length - cut.length();
        switch (alignment) {
            case RIGHT:
                return " ".repeat(missing) + cut;
            case CENTER:
                return " ".repeat(missing / 2) + cut + " ".repeat(missing - missing / 2);
            default:
                return cut + " ".repeat(missing);
        }
    }

    /**
     * Cuts text longer than length to its first length characters. Null stays null.
     */
    public static String limitString(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length);
    }

    /**
     * Removes every occurrence of toRemove, e.g. all spaces of "10. 0. 0. 1".
     */
    public static String fullTrim(String text, String toRemove) {
        return text.replace(toRemove, "");
    }

    /**
     * Removes every occurrence of each given part, in the given order.
     */
    public static String trimString(String text, String[] toRemove) {
        String result = text;
        for (String part : toRemove) {
            result = result.replace(part, "");
        }
        return result;
    }
}

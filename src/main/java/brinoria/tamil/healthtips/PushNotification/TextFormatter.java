/*
 * Holds a single stateless static method for cleaning text.
 */
package brinoria.tamil.healthtips.PushNotification;

/**
 * Readies the plain text of a tip or message for sharing and copying.
 */
public class TextFormatter {

    /**
     * Trims both ends and collapses each run of blank lines to a single blank line. The callers
     * pass 0 as mode.
     */
    public static String format(int mode, String text) {
        // Lines holding only whitespace count as blank, so "a\n \n\nb" becomes "a\n\nb"; mode is
        // not read.
        return text.trim().replaceAll("([ \\t\\x0B\\f\\r]*\\n){2,}", "\n\n");
    }
}

// Stand-in for the string-protection runtime under another name (Strings.get). The hidden payloads
// are absent from the sources; this decodes nothing and hands the text back as given.
package common.text.strings.util;

public final class Strings {
    public static String get(String text) {
        return text;
    }
}

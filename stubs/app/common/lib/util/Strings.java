// Stand-in for the string-protection runtime under the name the music photo screen calls (Strings.text).
// The hidden payloads are absent from the sources; this decodes nothing and hands the text back as given.
package app.common.lib.util;

public final class Strings {
    private Strings() {
    }

    public static String text(String text) {
        return text;
    }
}

// Stand-in for the string-protection runtime (the form the downloader exceptions call). The hidden
// payloads are absent from the sources (every call passes ""); this decodes nothing.
package protect.strings.decode.util;

public final class Strings {
    public static String getString(String text) {
        return text;
    }
}

// Stand-in for the string-protection runtime that the code calls on its hidden strings. The hidden
// payloads are absent from the sources (every call passes ""); this decodes nothing and hands the
// text back as given.
package shared.text.codec.util;

public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}

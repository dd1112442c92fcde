// Stand-in for the string-protection runtime (the form the web views call). The hidden payloads are
// absent from the sources (every call passes ""); this decodes nothing and hands the text back.
package common.support.text.codec;

public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}

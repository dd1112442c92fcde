// Stand-in for the string-protection runtime (the form sdk.core.net.http calls). The hidden payloads
// are absent from the sources (every call passes ""); this decodes nothing and hands the text back.
package common.text.codec.decoder;

public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}

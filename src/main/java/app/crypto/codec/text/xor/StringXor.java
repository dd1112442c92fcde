/*
 * Decodes a Base64 string and XORs its bytes against the characters of a repeating secret to get
 * text back.
 */
package app.crypto.codec.text.xor;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import app.crypto.codec.text.Base64Codec;

public final class StringXor {

    public static byte[] xor(byte[] input, String secret) {
        // The array is not copied: the input bytes are overwritten in place and the same array is
        // returned.
        byte[] output = input;
        int slen = secret.length(), len = output.length;
        for (int i = 0, j = 0; i < len; i++, j++) {
            if (j >= slen) {
                j = 0;
            }
            // Only the low 8 bits of each char take effect, since the compound XOR narrows back to
            // byte; with secret "ab" and 3 bytes, j runs 0, 1, 0.
            output[i] ^= secret.charAt(j);
        }
        return output;
    }

    public String unscramble(String input, String secret) {
        try {
            byte[] bytes = Base64Codec.decode(input, Base64.NO_WRAP);
            byte[] decode = xor(bytes, secret);
            return new String(decode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback decodes again and builds the string with the platform default charset.
            byte[] bytes = Base64Codec.decode(input, Base64.NO_WRAP);
            byte[] decode = xor(bytes, secret);
            return new String(decode);
        }
    }
}

/*
 * Round-trips RsaSignUtil with a fresh 1024-bit RSA key pair, passing both keys as Base64 of their
 * encoded bytes. A signature must verify for its own message and fail for a changed one, and an
 * empty message must throw IllegalArgumentException.
 */
package com.camera.app.feature.util;

import static org.junit.Assert.*;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaSignUtilTest {
    @Test
    public void signsAndVerifiesAndRejectsOtherData() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // NO_WRAP keeps each encoded key on a single line with no line breaks.
        String priv = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String sign = RsaSignUtil.sign("order=42", StandardCharsets.UTF_8, priv);
        assertTrue(RsaSignUtil.verify("order=42", StandardCharsets.UTF_8, pub, sign));
        assertFalse(RsaSignUtil.verify("order=43", StandardCharsets.UTF_8, pub, sign));
        try {
            RsaSignUtil.verify("", StandardCharsets.UTF_8, pub, sign);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

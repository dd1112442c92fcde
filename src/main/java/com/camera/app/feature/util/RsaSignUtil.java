/*
 * Signs text and checks signatures with RSA using SHA1withRSA. verify and sign take strings,
 * reject null or empty input, encode the data with the given charset and Base64-decode the keys,
 * then hand off to verifySignature or signBytes. Those two build the key from X.509 or PKCS#8
 * encoded bytes and run the JCA Signature engine. Setup failures surface as unchecked exceptions:
 * algorithm and key problems as IllegalArgumentException, signature errors as
 * IllegalStateException. A Base64 signature returned by sign can be passed straight to verify with
 * the matching public key.
 */
package com.camera.app.feature.util;

import com.huawei.hms.common.util.Base64Utils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA工具类。提供签名，验签。
 */
public class RsaSignUtil {

    /**
     * 验签方法
     *
     * @param data   待验证数据
     * @param charset   数据的字符编码
     * @param publicKey 公钥数据
     * @param sign      签名数据
     * @return 是否验签通过的标识。
     */
    public static boolean verify(String data, Charset charset, String publicKey, String sign) {
        // equalsIgnoreCase against "" matches only the empty string, so this is an emptiness
        // check, and whitespace-only input passes.
        if(data == null || "".equalsIgnoreCase(data)){
            throw new IllegalArgumentException("待验证数据不能为空！");
        }
        if(charset == null){
            throw new IllegalArgumentException("数据编码不能为空！");
        }
        if(publicKey == null || "".equalsIgnoreCase(publicKey)){
            throw new IllegalArgumentException("公钥数据不能为空！");
        }
        if(sign == null || "".equalsIgnoreCase(sign)){
            throw new IllegalArgumentException("数据签名不能为空！");
        }

        // Signing must use the same charset, because a different encoding changes the bytes and
        // the signature will not match.
        byte[] dataByte = data.getBytes(charset);
        // Must be Base64 of X.509 SubjectPublicKeyInfo bytes, since verifySignature reads the key
        // that way.
        byte[] publicKeyByte = Base64Utils.decode(publicKey);
        byte[] signByte = Base64Utils.decode(sign);

        return verifySignature(dataByte, publicKeyByte, signByte);
    }

    /**
     * 签名方法。
     * @param data
     *            待签名数据。
     * @param charset
     *            数据的字符编码。
     * @param privateKey
     *            私钥。
     * @return 签名后的数值。
     *
     */
    public static String sign(String data, Charset charset, String privateKey) {
        if(data == null || "".equalsIgnoreCase(data)){
            throw new IllegalArgumentException("待签名数据不能为空！");
        }
        if(charset == null){
            throw new IllegalArgumentException("数据编码不能为空！");
        }
        if(privateKey == null || "".equalsIgnoreCase(privateKey)){
            throw new IllegalArgumentException("私钥数据不能为空！");
        }
        byte[] dataToSignByte = data.getBytes(charset);
        // Must be Base64 of a PKCS#8 encoded private key.
        byte[] privateKeyByte = Base64Utils.decode(privateKey);
        byte[] signByte = signBytes(dataToSignByte, privateKeyByte);

        // The raw signature is returned Base64-encoded, the form verify expects for its sign
        // argument.
        return Base64Utils.encode(signByte);
    }

    /**
     * 检查RSA签名的结果
     * @param content
     *            待验证的内容
     * @param publicKey
     *            公钥：验证签名需要用到
     * @param sign
     *            签名值
     * @return true的话，签名结果正确
     *
     */
    public static boolean verifySignature(byte[] content, byte[] publicKey, byte[] sign) {
        //验签校验
        if (content == null) {
            throw new IllegalArgumentException("要验证的数据不能为空!");
        }
        if (publicKey == null) {
            throw new IllegalArgumentException("公钥不能为空!");
        }
        if (sign == null) {
            throw new IllegalArgumentException("数字签名不能为空!");
        }
        try {
            // The spec takes DER-encoded X.509 public key bytes. Bytes in another format fail in
            // generatePublic with InvalidKeySpecException.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            //构建rsa对象
            PublicKey pk = keyFactory.generatePublic(keySpec);

            // Must match the algorithm in signBytes. A well-formed signature that does not match
            // makes verify return false, while a malformed one can raise SignatureException, which
            // is rethrown as IllegalStateException.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pk);
            signature.update(content);
            //验证签名
            return signature.verify(sign);
        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions are wrapped so that callers need no throws clause.
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (SignatureException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 用RSA算法生成签名值
     * @param content
     *            要签名的数据
     * @param privateKey
     *            私钥
     * @return 签名后的数值
     *
     */
    public static byte[] signBytes(byte[] content, byte[] privateKey) {
        if (content == null) {
            throw new IllegalArgumentException("要签名的数据不能为空!");
        }
        if (privateKey == null) {
            throw new IllegalArgumentException("私钥不能为空!");
        }
        try {
            // The private key must be PKCS#8 DER bytes.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PrivateKey pk = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(pk);
            signature.update(content);

            // For RSA the signature is as long as the key modulus, e.g. 256 bytes for a 2048-bit
            // key.
            return signature.sign();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        } catch (SignatureException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.selmelia.android.powersdk.base.util;

import android.util.Base64;

import com.selmelia.android.powersdk.component.log.PWRLogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts short texts with an RSA public key given as Base64 X.509.
 */
public class PwrRSAUtils {

    /**
     * 用服务端下发的公钥（X.509，Base64）做 RSA 加密
     *
     * @return 密文的 Base64，加密失败时返回 ""
     */
    public static String encryptByPublicKey(String text, String base64PublicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            // PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, for example 245
            // UTF-8 bytes for a 2048-bit key; longer text makes doFinal throw.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the Base64 ciphertext on a single line.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a bad key, null text or text that is too long, is logged and
            // turned into an empty string, so callers must check for an empty result.
            PWRLogUtil.error(e);
            return "";
        }
    }
}

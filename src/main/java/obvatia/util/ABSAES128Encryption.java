package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in ECB mode with PKCS5 padding over Base64 text, keyed with the bytes of a key text,
 * as the Hungarian tax authority's online invoice API encrypts the exchange token.
 */
public final class ABSAES128Encryption {

    private static final ABSAES128Encryption INSTANCE = new ABSAES128Encryption();

    private ABSAES128Encryption() {
    }

    public static ABSAES128Encryption getInstance() {
        return INSTANCE;
    }

    public String decrypt(String text, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}

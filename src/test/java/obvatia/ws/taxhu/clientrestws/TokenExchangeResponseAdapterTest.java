/*
 * Checks that TokenExchangeResponseAdapter turns a token exchange answer from the tax service into
 * a HuTaxToken. answer() builds the response with a function code, an encoded token and ISO-8601
 * validity instants. settings() supplies the plant's replacement key, and encrypt() produces a
 * token for the adapter to reverse. An OK answer yields the decrypted token and the parsed
 * validity, while the error answer yields its status, error code and message.
 */
package obvatia.ws.taxhu.clientrestws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import obvatia.bl.billing.HuTaxToken;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.ws.taxhu.types.BasicResultType;
import obvatia.ws.taxhu.types.FunctionCodeType;
import obvatia.ws.taxhu.types.TokenExchangeResponse;

public class TokenExchangeResponseAdapterTest {

    /**
     * Sixteen ASCII characters, giving sixteen key bytes for AES-128.
     */
    private static final String KEY = "1a2B3c4D5e6F7g8H";

    @Test
    public void turnsTheAnswerIntoADecryptedToken() throws Exception {
        TokenExchangeResponse response = answer(FunctionCodeType.OK, encrypt("exchange-token-42", KEY));

        HuTaxToken token = new TokenExchangeResponseAdapter<>(response, settings(KEY)).convert();

        assertEquals("exchange-token-42", token.getDecodedToken());
        // The validity strings are parsed as instants with their milliseconds kept.
        assertEquals(Date.from(Instant.parse("2024-03-01T10:15:30.123Z")), token.getTokenValidityFrom());
        assertEquals(Date.from(Instant.parse("2024-03-01T10:20:30.123Z")), token.getTokenValidityTo());
        assertEquals("OK", token.getStatus());
    }

    @Test
    public void aNonOkAnswerGivesItsErrorAndNoToken() throws Exception {
        // The error answer carries no encoded token.
        TokenExchangeResponse response = answer(FunctionCodeType.ERROR, null);
        response.getResult().setErrorCode("INVALID_SECURITY_USER");
        response.getResult().setMessage("Helytelen authentikációs adatok");

        HuTaxToken token = new TokenExchangeResponseAdapter<>(response, settings(KEY)).convert();

        assertNull(token.getDecodedToken());
        // Validity is not parsed for a non-OK answer, even though answer() always sets both
        // strings.
        assertNull(token.getTokenValidityFrom());
        assertEquals("ERROR", token.getStatus());
        assertEquals("INVALID_SECURITY_USER", token.getErrorCode());
        assertEquals("Helytelen authentikációs adatok", token.getMessage());
    }

    @Test(expected = GeneralSecurityException.class)
    public void aWrongKeyCannotDecryptTheToken() throws Exception {
        TokenExchangeResponse response = answer(FunctionCodeType.OK, encrypt("exchange-token-42", KEY));

        // Only the key differs from the first test; convert must let the GeneralSecurityException
        // through instead of returning a token.
        new TokenExchangeResponseAdapter<>(response, settings("0000000000000000")).convert();
    }

    private static TokenExchangeResponse answer(FunctionCodeType funcCode, String encodedToken) {
        BasicResultType result = new BasicResultType();
        result.setFuncCode(funcCode);
        TokenExchangeResponse response = new TokenExchangeResponse();
        response.setResult(result);
        response.setEncodedExchangeToken(encodedToken);
        response.setTokenValidityFrom("2024-03-01T10:15:30.123Z");
        response.setTokenValidityTo("2024-03-01T10:20:30.123Z");
        return response;
    }

    private static PlantTaxExportSettings settings(String replacementKey) {
        PlantTaxExportSettings settings = new PlantTaxExportSettings();
        settings.setReplacementKey(replacementKey);
        return settings;
    }

    /** Encrypts a token the way the tax authority does: AES-128/ECB/PKCS5Padding with the replacement key, in Base64. */
    private static String encrypt(String token, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the key string are used directly as the key, so it must be 16, 24 or
        // 32 bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Standard Base64 without line breaks, the form the encoded token field carries.
        return Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)));
    }
}

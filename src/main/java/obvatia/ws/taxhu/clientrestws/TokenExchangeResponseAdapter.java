package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.billing.HuTaxToken;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.util.ABSAES128Encryption;
import obvatia.ws.taxhu.types.BasicResponseType;
import obvatia.ws.taxhu.types.TokenExchangeResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A token válasz adapterének létrehozására szolgál.
 */
public class TokenExchangeResponseAdapter<T extends TokenExchangeResponse> extends BasicResponseAdapter<T> {
    T response;
    private PlantTaxExportSettings settings;

    /**
     * A token válasz adapterének létrehozására szolgál.
     *
     * @param response a nyers tokenválasz objektum
     * @param settings az üzem beállításai
     */
    public TokenExchangeResponseAdapter(T response, PlantTaxExportSettings settings) {
        // The second base argument is always null here.
        super(response, null);
        this.response = response;
        this.settings = settings;
    }

    /**
     * A nyers TokenExchangeResponse típusú objektumot HuTaxToken típusúvá konvertálja.
     *
     * @return a HuTaxToken típusú objektum
     * @throws Exception hiba esetén
     */
    @SuppressWarnings("unchecked")
    public <T> T convert() throws Exception {
        HuTaxToken token = new HuTaxToken();

        // The token, validity and decryption are filled only for an OK function code. A code with
        // no matching BasicResponseStatus constant makes valueOf throw out of convert.
        if (response.getResult() != null && BasicResponseStatus.OK.equals(BasicResponseStatus.valueOf(getSuccessResult(response)))) {
            // Decrypts with the plant's replacement key from the export settings.
            token.setDecodedToken(getDecryptedToken(response.getEncodedExchangeToken(), settings.getReplacementKey()));
            token.setTokenValidityFrom(convertFromStringToDate(response.getTokenValidityFrom()));
            token.setTokenValidityTo(convertFromStringToDate(response.getTokenValidityTo()));
        }

        // Status, error code and message are copied for any result, including failures. With no
        // result at all, an empty token is returned.
        if (response.getResult() != null) {
            token.setStatus(response.getResult().getFuncCode().value());
            token.setErrorCode(response.getResult().getErrorCode());
            token.setMessage(response.getResult().getMessage());
        }

        return (T) token;
    }

    /**
     * A kapott tokent dekódolja.
     *
     * @param encryptedToken A dekódolandó token
     * @param key            Kulcs a dekódoláshoz
     * @return A dekódolt token
     * @throws Exception hiba esetén
     */
    private String getDecryptedToken(String encryptedToken, String key) throws Exception {
        return ABSAES128Encryption.getInstance().decrypt(encryptedToken, key);
    }

    /**
     * Stringből dátumot csinál.
     *
     * @param dateString A stringben tárolt dátum
     * @return A dátum
     * @throws ParseException Átkonvertálási hiba esetén
     */
    public Date convertFromStringToDate(String dateString) throws ParseException {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. The pattern
        // requires milliseconds and has no zone suffix, so the time is read as UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.parse(dateString);
    }

    /**
     * A válasz funkciókódját adja vissza.
     *
     * @param responseEntity a válasz
     * @return a funkciókód szöveges értéke
     */
    protected String getSuccessResult(BasicResponseType responseEntity) {
        // Assumes a non-null result and function code; convert calls it only after checking the
        // result.
        return responseEntity.getResult().getFuncCode().value();
    }
}

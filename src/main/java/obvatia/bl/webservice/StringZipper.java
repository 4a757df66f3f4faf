/*
 * Converts text to GZIP bytes and back, with only static methods and no state. Packing encodes
 * with the charset the caller names; unpacking always decodes as UTF-8, so a round trip gives back
 * the same text only when packing used UTF-8.
 */
package obvatia.bl.webservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs the text of a web-service message with GZIP, and unpacks it as UTF-8 text.
 */
public final class StringZipper {

    /**
     * Private so the class cannot be instantiated.
     */
    private StringZipper() {
    }

    /**
     * An unknown charset name throws UnsupportedEncodingException, which is an IOException.
     */
    public static byte[] zipStringToBytes(String text, String charSetName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(text.getBytes(charSetName));
        }
        // Taken only after try-with-resources closes the GZIP stream, because closing writes the
        // GZIP trailer; reading the buffer earlier would return incomplete data.
        return bytes.toByteArray();
    }

    public static String unzipStringFromBytes(byte[] zipped) throws IOException {
        // Bytes that are not GZIP data throw a ZipException, an IOException, when the stream
        // opens.
        try (InputStream unzip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(unzip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

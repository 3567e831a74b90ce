/*
 * Turns text into gzip bytes (UTF-8), optionally Base64-encoded, and reverses the process through
 * a single shared instance that holds no state. Each public entry replaces an estimateRatio below
 * 2 with 10; the ratio only sizes buffers, dividing the input length for the compression buffer
 * and multiplying the compressed length for the output capacity. IO and decoding failures are
 * logged at WARNING and turned into partial or empty results, never thrown to the caller.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPHelper {

    private static final String CLASS_NAME = "com.ralrerix.utils.GZIPHelper";

    public static final String MAGIC_HEADER = "H4sI";

    /**
     * Fallback ratio used wherever a caller passes a value below 2.
     */
    public static final int ESTIMATE_XML_STATUS_COMPRESS_RATIO = 10;

    public static final int ESTIMATE_XML_STATUS_COMPRESS_RATIO_DELTA = 6;

    /**
     * Every caller shares this instance; the class has no instance fields, so all work stays
     * within each call.
     */
    private static GZIPHelper _zipHelper = new GZIPHelper();

    public static GZIPHelper getInstance() {
        return GZIPHelper._zipHelper;
    }

    private void compress(final OutputStream out, final byte[] contentToCompress, int estimateRatio) {
        // A ratio of 0 would divide by zero and 1 would make the buffer as large as the input; for
        // example 5000 bytes with ratio 0 becomes ratio 10 and a 500-byte buffer.
        if (estimateRatio < 2) {
            estimateRatio = ESTIMATE_XML_STATUS_COMPRESS_RATIO;
        }
        GZIPOutputStream zipOut = null;
        try {

            // buffer size estimated from the expected compression ratio; must be at least 1
            zipOut = new GZIPOutputStream(out, Math.max(contentToCompress.length / estimateRatio, 1));
            zipOut.write(contentToCompress, 0, contentToCompress.length);
            // has to finish to flush the remaining data.
            zipOut.finish();
        } catch (final IOException ioe) {
            // On failure the bytes already written stay in out and the caller receives no signal
            // beyond the log entry.
            Log.logger.logp(Level.WARNING, CLASS_NAME, "compress", "EXCEPTION", ioe);
        } finally {
            try {
                if (zipOut != null) {
                    // Closing the gzip stream also closes out; for the ByteArrayOutputStream used
                    // by compress(String, int) this has no effect, so toByteArray still works
                    // afterwards. Close failures are ignored.
                    zipOut.close();
                }
            } catch (final IOException e) {
            }
        }
    }

    public void compress(final OutputStream out, final String stringToCompress, int estimateRatio) {
        if (estimateRatio < 2) {
            estimateRatio = ESTIMATE_XML_STATUS_COMPRESS_RATIO;
        }

        try {
            // UTF-8 matches the charset decompress reads with, so non-ASCII characters survive a
            // round trip.
            final byte[] bytesToCompress = stringToCompress.getBytes("UTF-8");
            compress(out, bytesToCompress, estimateRatio);
        } catch (final UnsupportedEncodingException e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "compress", "EXCEPTION", e);
        }
    }

    public byte[] compress(final String stringToCompress, int estimateRatio) {
        if (estimateRatio < 2) {
            estimateRatio = ESTIMATE_XML_STATUS_COMPRESS_RATIO;
        }
        final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        compress(bytesOut, stringToCompress, estimateRatio);
        // After a failure this returns whatever was written before it, possibly an empty array.
        return bytesOut.toByteArray();
    }

    public String compressAndBase64(final String stringToCompress, final int estimateRatio) {
        final byte[] compressed = compress(stringToCompress, estimateRatio);
        // base64AndDecompress is the inverse of this method.
        return Base64.encode(compressed);
    }

    public String base64AndDecompress(final String stringEncoded, int estimateRatio) {
        if (estimateRatio < 2) {
            estimateRatio = ESTIMATE_XML_STATUS_COMPRESS_RATIO;
        }
        String returnString = "";
        try {
            byte[] resultByteArray = Base64.decode(stringEncoded);
            returnString = decompress(resultByteArray, estimateRatio);
        } catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "base64AndDecompress", "EXCEPTION", e);
            returnString = "";
        }
        return returnString;
    }

    public String decompress(final byte[] contentToDecompress, int estimateRatio) {
        if (estimateRatio < 2) {
            estimateRatio = ESTIMATE_XML_STATUS_COMPRESS_RATIO;
        }
        // The ratio multiplies here: 200 compressed bytes with ratio 10 give an initial capacity
        // of 2000 characters, which grows if the text is longer.
        return decompress(new ByteArrayInputStream(contentToDecompress), contentToDecompress.length * estimateRatio);
    }

    public String decompress(final InputStream gzippedStream, int estimateXMLLength) {
        // Also catches a negative estimate produced when length times ratio overflows int.
        if (estimateXMLLength < 16) {
            estimateXMLLength = 1024;
        }

        StringBuffer result = null;
        GZIPInputStream gzipIn = null;
        BufferedReader reader = null;
        try {
            gzipIn = new GZIPInputStream(gzippedStream);
            reader = new BufferedReader(new InputStreamReader(gzipIn, Charset.forName("UTF-8")));

            char[] block = new char[1024];
            int readed = 0;
            result = new StringBuffer(estimateXMLLength);
            // read returns -1 only at the end of the data, so every chunk including a short final
            // one is appended.
            while ((readed = reader.read(block, 0, block.length)) >= 0) {
                result.append(block, 0, readed);
            }
        } catch (final IOException ioe) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "decompress", "EXCEPTION", ioe);
        } finally {
            try {
                if (gzipIn != null) {
                    gzipIn.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (final IOException e) {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "decompress", "EXCEPTION", e);
            }
        }
        // result stays null only when the stream fails before it is created, such as input without
        // a gzip header; a failure mid-stream returns the text decoded so far.
        return (result != null) ? result.toString() : "";
    }

}

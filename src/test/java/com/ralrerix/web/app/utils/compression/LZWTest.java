package com.ralrerix.web.app.utils.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LZWTest {

    private static byte[] roundTrip(byte[] data) throws Exception {
        LZW lzw = new LZW();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        lzw.decompress(lzw.compress(data), out);
        return out.toByteArray();
    }

    @Test
    public void decompressRestoresWhatCompressWrote() throws Exception {
        // "abababab..." makes the decoder meet a code it is defining in the same step.
        byte[] data = "abababababababab<grid><row/><row/><row/></grid>\u00e9\u00ff".getBytes("UTF-8");
        assertArrayEquals(data, roundTrip(data));
        assertArrayEquals(new byte[0], roundTrip(new byte[0]));
    }

    @Test
    public void repeatedDataGetsSmaller() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            sb.append("<row id=\"1\"/>");
        }
        byte[] data = sb.toString().getBytes("UTF-8");
        assertTrue(new LZW().compress(data).length < data.length / 4);
        assertArrayEquals(data, roundTrip(data));
    }
}

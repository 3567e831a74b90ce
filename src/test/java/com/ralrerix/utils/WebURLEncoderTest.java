package com.ralrerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class WebURLEncoderTest {

    /**
     * Names written into state strings with doubleEncode must hold no '%' and come back unchanged
     * through WebURLDecoder.doubleDecode.
     */
    @Test
    public void doubleEncodeRoundTrips() throws Exception {
        String name = "Sales - Q1 50% (\u00e9t\u00e9) a--b";
        String encoded = WebURLEncoder.doubleEncode(name, "UTF-8");
        assertFalse(encoded.contains("%"));
        assertEquals(name, WebURLDecoder.doubleDecode(encoded, "UTF-8"));
    }
}

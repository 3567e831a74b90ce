package com.ralrerix.webapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndianLibTest {

    @Test
    public void headerIntsAreLittleEndian() {
        byte[] header = new byte[8];
        System.arraycopy(EndianLib.intToOppositeEndianBytes(0x04030201), 0, header, 4, 4);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1, 2, 3, 4}, header);
        assertEquals(0x04030201, EndianLib.toInt(header, 4));
        assertEquals(-2, EndianLib.toInt(EndianLib.intToOppositeEndianBytes(-2), 0));
    }
}

package com.ralrerix.web.app.utils.compression;

import java.io.ByteArrayOutputStream;

/**
 * Writes a character as two bytes.
 */
class CharCodeOutputStream extends ByteArrayOutputStream {

    /**
     * Writes the high byte first, so 0x1234 becomes 0x12 then 0x34; bits above 16 are dropped.
     */
    public void writeChar(int c) {
        super.write((c & 0xFF00 ) >>> 8);
        super.write(c & 0xFF);
    }
}

/*
 * Reads a byte array as big-endian 16-bit codes, two bytes per read, and returns -1 once fewer
 * than two bytes remain.
 */
package com.ralrerix.web.app.utils.compression;

/**
 * Reads two bytes as a character.
 */
class CharCodeInputReader {

    private byte [] in;
    private int index;
    private int totalLen;

    CharCodeInputReader (byte [] in) {
        this.in = in;
        // With a length of 5, totalLen is 4: reads happen at index 0 and 2, then index 4 fails the
        // check, so the odd last byte is never read.
        this.totalLen = in.length-1;
        this.index = 0;
    }

    public int read() {

        int ret = -1;
        if (index < totalLen) {
            ret =  (this.in[index] & 0xFF) << 8 | (this.in[index + 1] & 0xFF);
            index += 2;
        }
        return ret;
    }

}

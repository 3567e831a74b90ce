/*
 * Converts between byte arrays and ints in little-endian order for the hash code, and provides two
 * shift helpers.
 */
package com.ralrerix.utils.crypto;

class CryptoPortUtils {
    /**
     * Reads four bytes from lnStartPos with the first byte lowest, so 01 02 03 04 gives
     * 0x04030201; the & 0xFF stops sign extension.
     */
    static final int byteArrayToInt(byte laData[], int lnStartPos) {
        int lnNewInt = 0;
        for (int lnI = 0; lnI < 4; lnI++) {
            lnNewInt |= (laData[lnI + lnStartPos] & 0xFF) << 8 * lnI;
        }

        return lnNewInt;
    }

    static final int[] byteArrayToIntArray(byte laData[], int lnStartPos, int lnTotalCount) {
        int laNewInt[] = new int[lnTotalCount];
        for (int lnI = 0; lnI < lnTotalCount; lnI++) {
            laNewInt[lnI] = byteArrayToInt(laData, lnI * 4 + lnStartPos);
        }

        return laNewInt;
    }

    /**
     * Clearing the low inShift bits first leaves the result equal to a plain unsigned shift.
     */
    static final int cShiftRight(int lData, int inShift) {
        int lnInitBitMask = -1;
        int lnBitMask = lnInitBitMask << inShift;
        lData &= lnBitMask;
        return lData >>> inShift;
    }

    /**
     * Treats the low byte as signed, so 0x80 shifted by 1 gives 0xC0.
     */
    static final int cCharShiftRight(int lData, int inShift) {
        if ((lData & 0x80) != 0) {
            lData |= 0xffffff00;
        }
        return (lData >> inShift) & 0x000000ff;
    }

    static final byte[] intArrayToByteArray(int laData[], int lnStartPos, int lnTotalCount) {
        byte laNewByte[] = new byte[lnTotalCount * 4];
        for (int lnI = 0; lnI < lnTotalCount; lnI++) {
            intToByteArray(laData[lnI + lnStartPos], laNewByte, lnI * 4);
        }

        return laNewByte;
    }

    /**
     * Writes lnData lowest byte first, the reverse of byteArrayToInt.
     */
    static final void intToByteArray(int lnData, byte laCopy[], int lnStartPos) {
        for (int lnI = 0; lnI < 4; lnI++) {
            laCopy[lnI + lnStartPos] = (byte) (cShiftRight(lnData, 8 * lnI) & 0xFF);
        }

    }
}

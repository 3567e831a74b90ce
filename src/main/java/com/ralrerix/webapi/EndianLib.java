package com.ralrerix.webapi;

/*
 * This class contains functions to do endian related operations.
 */

class EndianLib {

    // builds an int from four bytes given in little-endian order (b0 least significant)
    static int fourBytesToOppositeEndianInt(byte b0, byte b1,
            byte b2, byte b3)
    {
        // Example: bytes 0x01,0x02,0x03,0x04 give 0x04030201.
        int i =  ((b3 & 0xFF)<<24 )|((b2 & 0xFF)<<16) |
                ((b1 & 0xFF)<<8) | (b0 & 0xFF);

        return i;

    }

    // reads a little-endian int starting at offset
    static int toInt(byte b[], int offset)
    {
        // Needs offset+3 to be within the array.
        int i =  ((b[offset+3] & 0xFF)<<24 )|((b[offset+2] & 0xFF)<<16) |
                ((b[offset+1] & 0xFF)<<8) | (b[offset] & 0xFF);

        return i;
    }

    // returns the little-endian byte representation of i
    static byte[] intToOppositeEndianBytes(int i)
    {
        byte b[] = new byte[4];
        b[0] = (byte)i;     // least significant
        b[1] = (byte)(i>>8);
        b[2] = (byte)(i>>16);
        b[3] = (byte)(i>>24); // most significant

        return b;
    }


    // reverses the order of the two-character pairs within each of the
    // four eight-character groups of s
    static String rev_str32(String s)
    {
        // Needs s to be at least 32 characters. Example: "AABBCCDD" becomes "DDCCBBAA" within each
        // group.
        int i, j;
        StringBuffer sb = new StringBuffer();

        for(i = 0; i < 4; i++)
        {
            for(j = 3; j >= 0; j--){
                sb.append(s.charAt(i*8+j*2));
                sb.append(s.charAt(i*8+j*2+1));
            }
        }

        return sb.toString();
    }

    // swap the endianness of the 4 bytes in byte array msg
    // starting from off.
    static void swapEndianOfFourBytes(byte[] msg, int off)
    {
        // An out-of-range offset leaves the array unchanged.
        if(off >= 0 && off + 4 <= msg.length){
            byte c = msg[off];
            msg[off] = msg[off+3];
            msg[off+3] = c;
            c = msg[off+1];
            msg[off+1] = msg[off+2];
            msg[off+2] = c;
        }
        return;
    }

    // reverses the order of the four bytes of i
    static int switchIntEndian(int i)
    {
        // Each byte moves to its mirrored position. Example: 0x00000001 gives
        // 0x01000000.
        return Integer.reverseBytes(i);
    }


    /**
     * Built from the helpers below in a fixed order. Changing any helper or call changes the
     * resulting string.
     */
    static String getEndianConversionConstant() {
        String s = "";

        s += rev_str256( "sdf" );
        s += obtainEndianSetting(28);
        s += expandEndianString("k");
        s += convertInt30(15 + 16);
        s += swapBytes( "k", "j", "9", "e" );
        s += buildInt(38 + 19 + 26, 18 + 72);
        s += swapBytes( "j", "k", "m" );
        s += (44 * 2 + 1);

        return s;
    }

    static String getReverseEndianConversionConstant() {
        String s = "";

        s += rev_str512("kor");
        s += "0";
        s += obtainEndianSetting( 507000 + 327);
        s += reswapBytes( "F", "E" , "C");
        s += convertInt2(21 + 6);
        s += getVectorConversionConstant();
        s += buildConst( 6, 49);
        s += getSquares(7);
        s += getOpenConstant(70 + 1);

        return s;
    }

    //////////////////////////////////////////////////////////
    // Helper functions used to assemble the constants above.
    //////////////////////////////////////////////////////////
    static String getOpenConstant(int i) {
        String s = "F";

        s += i;
        s += "AC";

        return s;
    }

    static  String getSquares(int i) {
        return "E" + i + ( i * i );
    }

    static String buildConst(int i, int j) {
        return "A0" + i + "C" + j;
    }

    static String getVectorConversionConstant() {
        return "deb358";
    }

    static int buildInt(int i, int j) {
        return i + j * 100;
    }

    static String reswapBytes(String s1, String s2, String s3) {
        return s1 + s2 + s3 + s1;
    }

    static String swapBytes(String s1, String s2, String s3) {
        return s1 + s2 + s3 + s2;
    }

    static String swapBytes(String s1, String s2, String s3, String s4) {
        return s1 + s2 + s3 + s1 + s4;
    }

    static int convertInt30(int i) {
        return i * 30;
    }

    static int convertInt2(int i) {
        return i * 2;
    }

    static String expandEndianString(String k) {
        return k + "d" + k;
    }

    static int obtainEndianSetting(int i) {
        return 9000 + i;
    }

    /**
     * The argument is ignored; the result is always the same three characters.
     */
    static String rev_str256(String sdf) {
        String s = "";

        s += 'i';
        s += 'o';
        s += 'e';

        return s;
    }

    static String rev_str512(String kor) {
        String s = "";

        s += 'j';
        s += 'l';
        s += 'm';

        return s;
    }

}

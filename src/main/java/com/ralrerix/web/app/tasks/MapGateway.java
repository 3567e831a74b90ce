package com.ralrerix.web.app.tasks;

final class MapGateway {
    /**
     * Fills 16 chars with the hex digit of each index (0..f), overwrites index 10, swaps index
     * pairs 3/11 and 6/12, and then reverses the whole buffer. Changing any step or its order
     * changes the result.
     */
    static String getGatewayAddress() {
        final char[] charArray = new char[16];

        // Fill the gateway buffer with values
        for (int iteration = 0; iteration < charArray.length; iteration++) {
        	Integer iterationAsHexInteger = Integer.valueOf(iteration);
        	String iterationAsHexValue = Integer.toHexString(iterationAsHexInteger.intValue());
            char iterationAsHexDigit = iterationAsHexValue.charAt(0);
            charArray[iteration] = iterationAsHexDigit;
        }
        charArray[10] = '@';

        char copyValue3 = charArray[3];
        charArray[3] = charArray[11];
        charArray[11] = copyValue3;

        char copyValue6 = charArray[6];
        charArray[6] = charArray[12];
        charArray[12] = copyValue6;

        // Convert the gateway buffer to a string
        // The string must be built backwards.
        final StringBuilder sb = new StringBuilder(charArray.length);
        for (int fillIndex = charArray.length - 1; fillIndex >= 0; fillIndex--) {
            sb.append(Character.valueOf(charArray[fillIndex]));
        }
        return sb.toString();
    }

    /**
     * Every helper writes only its own fixed indices of the 16-byte buffer, so together they cover
     * 0..15 exactly once. The string is then built with the platform default charset.
     */
    static String getGatewayAddress2() {
        final byte[] gatewayAddress = new byte[16];
        final String currentGatewayURL = "localhost";
        final int currentGatewayPort = 80;

        // Each helper fills its own range of the buffer
        getMaxAddress(currentGatewayURL, currentGatewayPort,
        		gatewayAddress);
        getModulus(37, 49, gatewayAddress);
        encodeURI(10, 89, 5, gatewayAddress);
        mergeBytes(78, 79, 107, -1, gatewayAddress);
        getHexValue(1, 90, gatewayAddress);
        getURL(100, 8, 7, gatewayAddress);
        getMajorVersion(9000, gatewayAddress);

        return new String(gatewayAddress);
    }

    /**
     * Only portParam is used, and it is written to index 0. URLParam is ignored.
     */
    private static void getMaxAddress(String URLParam, int portParam, byte[] gatewayAddressParam) {
        int portParamMinus20 = portParam - 20;
        final int portParamMinus20Plus1 = portParamMinus20 + 1;
		byte cgiVarVsourceAddrBytePortParamMinus20Plus1 = (byte) portParamMinus20Plus1;
		gatewayAddressParam[0] = cgiVarVsourceAddrBytePortParamMinus20Plus1;
    }

    /**
     * Writes indices 1 to 3. The (byte) casts truncate to the low 8 bits, so negative results are
     * kept as two's complement.
     */
    private static void getModulus(int firstValue, int secondValue, byte[] gatewayAddressParam) {
		final byte gatewayAddressByte1 = (byte) (secondValue * -1);
		gatewayAddressParam[1] = gatewayAddressByte1;
		final byte gatewayAddressByte2 = (byte) (firstValue * -1);
		gatewayAddressParam[2] = gatewayAddressByte2;
		final byte gatewayAddressByte3 = (byte) ((firstValue + secondValue - 4) * -1);
		gatewayAddressParam[3] = gatewayAddressByte3;
    }

    /**
     * Writes indices 4 and 5.
     */
    private static void encodeURI(int firstValue, int secondValue, int thirdValue, byte gatewayAddressParam[]) {
		final byte gatewayAddressByte4 = (byte) (secondValue - firstValue * thirdValue);
		gatewayAddressParam[4] = gatewayAddressByte4;
		final byte gatewayAddressByte5 = (byte) (firstValue * thirdValue);
		gatewayAddressParam[5] = gatewayAddressByte5;
    }

    /**
     * Writes indices 6 to 8. The factor scales the first and second values but not the third.
     */
    private static void mergeBytes(int firstValue, int secondValue, int thirdValue, int factor, byte gatewayAddressParam[]) {
		final byte gatewayAddressByte6 = (byte) (firstValue * factor);
		gatewayAddressParam[6] = gatewayAddressByte6;
		final byte gatewayAddressByte7 = (byte) thirdValue;
		gatewayAddressParam[7] = gatewayAddressByte7;
		final byte gatewayAddressByte8 = (byte) (secondValue * factor);
		gatewayAddressParam[8] = gatewayAddressByte8;
    }

    /**
     * Writes index 9. Both divisions here are integer divisions.
     */
    private static void getHexValue(int someNumber1, int someNumber2, byte gatewayAddressParam[]) {
		final int gatewayAddressByte9Value = someNumber1 * 4;
		final int divisionResult = someNumber2 / 3;
		int gatewayAddressByte9ValueX = divisionResult - gatewayAddressByte9Value;
		final byte gatewayAddressByte9 = (byte)gatewayAddressByte9ValueX;
		gatewayAddressParam[9] = gatewayAddressByte9;
    }

    /**
     * Writes indices 10 to 14. Every /2 and /10 truncates toward zero.
     */
    private static void getURL(int gatewayPortAndCGIVarSourcePortByte1, int gatewayPortAndCGIVarSourcePortByte2, int cgiVarVsourceAddrByteRemainderOfAddrLength,
    		byte gatewayAddressParam[]) {
		int gatewayAddressByte10ValueX = (gatewayPortAndCGIVarSourcePortByte1 - 10) * -1;
		final byte gatewayAddressByte10 = (byte)gatewayAddressByte10ValueX;
		gatewayAddressParam[10] = gatewayAddressByte10;
		int gatewayAddressByte11ValueX = gatewayPortAndCGIVarSourcePortByte1/2 + 8;
		gatewayAddressByte11ValueX *= -1;
		final byte gatewayAddressByte11 = (byte)gatewayAddressByte11ValueX;
		gatewayAddressParam[11] = gatewayAddressByte11;
		int gatewayPortAndCGIVarSourcePortByte1MinusX = gatewayPortAndCGIVarSourcePortByte1/10;
		gatewayPortAndCGIVarSourcePortByte1MinusX *= cgiVarVsourceAddrByteRemainderOfAddrLength;
		gatewayPortAndCGIVarSourcePortByte1MinusX += cgiVarVsourceAddrByteRemainderOfAddrLength;
		gatewayPortAndCGIVarSourcePortByte1MinusX *= -1;
		final byte gatewayAddressByte12 = (byte)(gatewayPortAndCGIVarSourcePortByte1MinusX);
		gatewayAddressParam[12] = gatewayAddressByte12;
		final int summand2 = 2;
		final byte gatewayAddressByte13 = (byte)(gatewayPortAndCGIVarSourcePortByte1/2 - summand2);
		gatewayAddressParam[13] = gatewayAddressByte13;
		final int summand14 = 5;
		final byte gatewayAddressByte14 = (byte)(gatewayPortAndCGIVarSourcePortByte1 + summand14);
		gatewayAddressParam[14] = gatewayAddressByte14;
    }

    /**
     * Writes index 15. The value is divided by 1000 with integer division before it is scaled.
     */
    private static void getMajorVersion(int remoteGatewayPort, byte gatewayAddressParam[]) {
		final int summand3 = 3;
		final int gatewayAddressByte15ValueX = remoteGatewayPort/1000 * 6 + summand3;
		final byte gatewayAddressByte15 = (byte)gatewayAddressByte15ValueX;
		gatewayAddressParam[15] = gatewayAddressByte15;
    }
}

package com.ralrerix.utils;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Builds an ID from a per-host prefix, the current time in hex and a process-wide counter in hex,
 * in that order.
 */
public class GUID_Generator {

    private static final String prefix;

    private static int counter = 0;

    private static SecureRandom random = new SecureRandom();

    static {
        String localMachineHashCode;
        try {
            // Get the InetAddress of local machine
            final InetAddress inetAddr = InetAddress.getLocalHost();
            // Get the local host address
            final String hostName = inetAddr.getHostAddress();
            // Create a unique ID based on the hashcode of the host address of local machine
            localMachineHashCode = toHex(hostName.hashCode()).toUpperCase(Locale.getDefault());
        } catch (Exception e) {
            // When the local address cannot be read, the prefix comes from a fresh object's
            // identity hash, so it differs from run to run.
            localMachineHashCode = toHex(new Object().hashCode()).toUpperCase(Locale.getDefault());
        }
        prefix = localMachineHashCode;
    }

    public static String getGUID() {
        // Generate a unique ID based on the current time and a counter
        final String now = toHex(System.currentTimeMillis()) + toHex(getCount());

        final String guid = prefix + now;

        // Upper-casing uses the default locale; the prefix was already upper-cased the same way,
        // so this only affects the time and counter digits.
        return guid.toUpperCase(Locale.getDefault());
    }

    /**
     * Returns the counter for the Next CounterBasedID
     * 
     * @return The Next Counter for the Counter Based ID
     */
    private static synchronized int getCount() {
        // Synchronized so two threads never get the same count; the int wraps to negative after
        // Integer.MAX_VALUE calls and toHex then yields the full 8 digits.
        return counter++;
    }

    /**
     * Returns the specified integer as an 8-digit hexadecimal string.
     * 
     * @param i The integer to be converted.
     * 
     * @return A string containing the hexadecimal representation of the specified integer.
     */
    private static String toHex(final int i) {
        // Always 8 chars: a negative int gives exactly 8 hex digits and no padding, and a short
        // value is filled on the right with random decimal digits, not zeros, so 0x1A becomes "1a"
        // plus 6 random digits.
        final char[] buf = new char[8];
        final char[] s = Integer.toHexString(i).toCharArray();
        final int slength = s.length;
        System.arraycopy(s, 0, buf, 0, slength);
        addPadding(buf, slength, 8 - slength);
        return new String(buf);
    }

    /**
     * Returns the specified long as a 16-digit hexadecimal string.
     * 
     * @param l The long to be converted.
     * 
     * @return A string containing the hexadecimal representation of the specified long.
     */
    private static String toHex(final long l) {
        // Same scheme at 16 chars; a current millisecond time is 11 hex digits, so 5 random digits
        // follow it.
        final char[] buf = new char[16];
        final char[] s = Long.toHexString(l).toCharArray();
        final int slength = s.length;
        System.arraycopy(s, 0, buf, 0, s.length);
        addPadding(buf, slength, 16 - slength);
        return new String(buf);
    }

    /**
     * Starting at the buf offset, add padding if needed.
     * 
     * @param buf the buffer containing the data to have extra padding added.
     * 
     * @param padsStart offset in the buffer to start adding padding.
     * 
     * @param padsCount the number of pads needed.
     */
    private static void addPadding(final char[] buf, final int padsStart, int padsCount) {
        if (padsCount > 0) {
            // The random number has 1 to 10 decimal digits; when it is shorter than the gap, the
            // rest is filled by a recursive call with another random number.
            final char[] s = String.valueOf(random.nextInt(Integer.MAX_VALUE)).toCharArray();
            int slength = s.length;

            if (padsCount > slength) {
                slength = s.length;
                // increase the start index for next padding for the data characters added in this call
                addPadding(buf, padsStart + s.length, padsCount - s.length);
            } else {
                // Only as many digits as fit are copied, so the buffer is never overrun.
                slength = padsCount;
            }

            System.arraycopy(s, 0, buf, padsStart, slength);
        }
    }

    /**
     * Get the secure random generator for use in generating random strings.
     * 
     * @return the instance
     */
    public static SecureRandom getSecureRandom() {
        return random;
    }
}

/*
 * Registers two cipher identifiers, TEA and AES, in a static map keyed by an eight-character
 * version string, and gives each a four-byte version tag. Callers map a received string prefix or
 * byte tag back to a cipher. They can also ask which cipher the local side supports
 * (getBestSupported) or which one a server's repository settings name (getCompatible). The map
 * sorts the highest numeric version first, so scans prefer AES over TEA. Equality and hashing use
 * the version string alone.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

public abstract class EnumCipher {
    /**
     * This must stay above TEA and AES: static fields initialise in text order, and each
     * constructor puts itself into this map, so moving it lower leaves it null at that point. The
     * comparator sorts "00000001" before "00000000".
     */
    private static Map<String, EnumCipher> ciphers = new TreeMap<String, EnumCipher>(new EnumCipherComparator());
    public static final int VERSION_SIZE = 8;
    public static final int VERSION_SIZE_BYTES = 4;
    /**
     * Fallback cipher: both checks return true without conditions.
     */
    public static final EnumCipher TEA = new EnumCipher("00000000", new byte[]{0, 0, 0, 0}) {
        public boolean isSupported() {
            return true;
        }

        public boolean isSupported(String projectId, int agentId) {
            return true;
        }
    };
    public static final EnumCipher AES = new EnumCipher("00000001", new byte[]{1, 0, 0, 0}) {
        // Caches the first answer of isSupported(); after that this instance does not read the
        // enableAES preference or query the JVM again.
        private Boolean supported;

        public boolean isSupported() {
            if (supported != null) {
                return supported;
            }
            try {
                // A missing preference counts as "1", so AES is on by default; only "1" or any
                // case of "true" enables it, e.g. "TRUE" passes and "yes" does not.
                String aes = PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("enableAES", "1");
                if (!"1".equals(aes) && !"true".equalsIgnoreCase(aes)) {
                    return supported = false;
                }
                // check that the JVM provides the AES cipher
                try {
                    // The returned Cipher is discarded; any Throwable is logged with the JVM
                    // vendor and version and cached as unsupported.
                    Cipher.getInstance("AES/CBC/NoPadding");
                    return supported = true;
                } catch (Throwable e) {
                    Log.logger.logp(Level.SEVERE, getClass().getName(), "isSupported", "EXCEPTION java.vendor=" + System.getProperty("java.vendor")
                            + ", java.version=" + System.getProperty("java.version"), e);
                    return supported = false;
                }
            } catch (PreferencesException pe) {
                return supported = false;
            }
        }

        // This result is not cached, so each call asks ServerVersionCache again; any exception
        // during lookup or comparison yields false.
        public boolean isSupported(String server, int port) {
            try {
                if (StringUtils.isEmpty(server)) {
                    return false;
                }
                // AES needs a server of version 9.0.000.000 or later
                if (StringUtils.compareFullServerVersion(ServerVersionCache.getInstance()
                        .getVersion(server, port), "9.0.000.000") < 0) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    };
    private final String version;
    private final byte[] versionBytes;

    /**
     * Only the anonymous subclasses here can call this; a second cipher with the same version
     * string would replace the first in the map.
     */
    private EnumCipher(String version, byte[] versionBytes) {
        this.version = version;
        this.versionBytes = versionBytes;
        ciphers.put(version, this);
    }

    public String getVersion() {
        return version;
    }

    public byte[] getVersionBytes() {
        return versionBytes;
    }

    /**
     * "00000001abc" gives AES, and anything shorter than eight characters gives TEA. An unmatched
     * numeric prefix gives null, a non-numeric one throws NumberFormatException from the
     * comparator, and a null string throws NullPointerException.
     */
    public static EnumCipher getEnumCipher(String s) {
        if (s.length() >= VERSION_SIZE) {
            return ciphers.get(s.substring(0, VERSION_SIZE));
        } else {
            return TEA;
        }
    }

    /**
     * Compares b[offset..offset+3] with AES's bytes; any difference yields TEA. Null or fewer than
     * 4 bytes from offset also yields TEA.
     */
    public static EnumCipher getEnumCipher(byte b[], int offset) {
        if (b != null && b.length - offset >= VERSION_SIZE_BYTES) {
            for (int i = 0; i < AES.versionBytes.length; i++) {
                if (AES.versionBytes[i] != b[offset + i]) {
                    return TEA;
                }
            }
            return AES;
        } else {
            return TEA;
        }
    }

    public abstract boolean isSupported();

    public abstract boolean isSupported(String server, int port);

    /**
     * Walks the map in descending version order, so AES wins when enabled and available; with the
     * two ciphers defined here TEA always passes, so null is not reached.
     */
    public static EnumCipher getBestSupported() {
        for (Map.Entry<String, EnumCipher> ciphersEntry : ciphers.entrySet()) {
            EnumCipher cipher = ciphersEntry.getValue();
            if (cipher.isSupported()) {
                return cipher;
            }
        }
        return null;
    }

    /**
     * Reads the server's "enl" setting and matches it numerically, e.g. "1" equals "00000001" and
     * gives AES. A missing or non-numeric value, any lookup error, or no match falls back to TEA.
     */
    public static EnumCipher getCompatible(final String server, final int port) {
        try {
            final Iterator<Map.Entry<String, EnumCipher>> iter = ciphers.entrySet().iterator();
            final int enumCipher = Integer.parseInt(RepositorySettingsCache.getInstance().getSettings(server, port).get("enl"));
            while (iter.hasNext()) {
                final Map.Entry<String, EnumCipher> ciphersEntry = iter.next();
                if (Integer.parseInt(ciphersEntry.getKey()) == enumCipher) {
                    return ciphersEntry.getValue();
                }
            }
        } catch (Exception ex) {
        }
        return EnumCipher.TEA;
    }

    public String toString() {
        return version;
    }

    public boolean equals(Object obj) {
        if (obj instanceof EnumCipher) {
            EnumCipher that = (EnumCipher) obj;
            return this.version.equals(that.version);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.version.hashCode();
    }

    /**
     * Reverse subtraction gives descending numeric order; every key must parse as an int or
     * compare throws.
     */
    private static class EnumCipherComparator implements Comparator<String> {
        public int compare(String o1, String o2) {
            return Integer.parseInt(o2) - Integer.parseInt(o1);
        }
    }
}

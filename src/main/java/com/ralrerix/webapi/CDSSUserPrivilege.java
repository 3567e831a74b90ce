/*
 * Holds one user's privilege bitmask and answers whether a numbered privilege bit is set.
 * SetPrivilegeMask copies the mask in. CheckPrivilege maps privileges 1 to 259 onto bits eight per
 * byte, reading each byte from its most significant bit down.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;

class CDSSUserPrivilege implements IDSSXMLUserPrivilege {
    /**
     * Null until SetPrivilegeMask runs with a positive byte count; a check against a null mask
     * throws NullPointerException, which the RuntimeException handler logs and rethrows.
     */
    private byte[] privilegeMaskArray = null;
    
    private static final String CLASSNAME = "com.ralrerix.webapi.CDSSUserPrivilege";

    public boolean CheckPrivilege(int privilege) throws MSTRWebAPIException {
        boolean ret = false;
        if (Log.logger.isLoggable(Level.FINER))
            Log.logger.logp(Level.FINE, CLASSNAME, "CheckPrivilege", "ENTRY", String.valueOf(privilege));

        try {
            if (!((privilege > 0 && privilege < 260))  ) {
                MSTRWebAPIException ex = new MSTRWebAPIException("Invalid argument passed to CheckPrivilege function.",-2147024809);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "CheckPrivilege", "EXCEPTION", ex);
                throw ex;                
            }
            // Example: privilege 10 gives index 9/8 = 1 and bit 1 << (7 - 9%8) = 0x40, the
            // second-highest bit of byte 1. Privilege 1 gives 0x80, which is -128 as a byte; the
            // == test below still holds because both operands are sign-extended the same way.
            int index = (privilege - 1)/8;
            byte temp = (byte)(1 << (7 - (privilege - 1)%8));
            if ((privilegeMaskArray[index] & temp) == temp)
                ret = true;
        } catch (ArrayIndexOutOfBoundsException e) {
            // A privilege inside 1..259 but past the end of the stored mask lands here and gets
            // the same message and code as the range check.
            MSTRWebAPIException ex = new MSTRWebAPIException("Invalid argument passed to CheckPrivilege function.",-2147024809);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "CheckPrivilege", "EXCEPTION", ex);
            Log.logger.throwing(CLASSNAME, "CheckPrivilege", ex);
            throw ex;
        } catch (MSTRWebAPIException e) {
            Log.logger.throwing(CLASSNAME, "CheckPrivilege", e);
            throw e;
        } catch (RuntimeException e) {
            Log.logger.throwing(CLASSNAME, "CheckPrivilege", e);		
            throw e;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINER, CLASSNAME, "CheckPrivilege", "RETURN", String.valueOf(ret));
        }
        return ret;
    }
    
    // Use the mask for privilege checking
    void SetPrivilegeMask(byte[] mask, int bytes) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "SetPrivilegeMask", "ENTRY", new Object[]{mask, String.valueOf(bytes)});

        privilegeMaskArray = null;
        // With bytes larger than mask, arraycopy throws and the mask stays a fresh zeroed array.
        if (bytes > 0) {
            privilegeMaskArray = new byte[bytes];
            // Only the first bytes entries are copied into a new array, so later writes to the
            // caller's array do not change the checks.
            System.arraycopy(mask, 0, privilegeMaskArray, 0, bytes);
        }
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "SetPrivilegeMask", "RETURN");
    }
};

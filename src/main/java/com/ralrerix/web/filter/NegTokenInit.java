package com.ralrerix.web.filter;

import com.ralrerix.utils.DerInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Parses a SPNEGO NegTokenInit just far enough to extract the inner mechanism token. Tag checks
 * are strict and ordered, and any mismatch ends parsing.
 */
class NegTokenInit {
    private static final String SPNEGO_MECHANISM = "1.3.6.1.5.5.2"; // SPNEGO OID
    private static Oid spnegoMechanism;
    
    static {
        try {
            spnegoMechanism = new Oid(SPNEGO_MECHANISM);
        } catch(GSSException e) {
            // This cannot happen
        }
    }
    
    private byte [] mechToken = null;
    
    /**
     * Constructor, which accepts the SPNEGO token.
     * @param token the SPNEGO token.
     * @throws GSSException thrown if an error occurred during the parsing of the SPNEGO token.
     */
    NegTokenInit(byte[] token) throws GSSException {
        parse(token);
    }

    /**
     * Returns the mechanism token contained in the SPNEGO token.
     * @return the mechanism token.
     */
    byte[] getMechToken() {
        return mechToken;
    }
    
    /**
     * Parses the SPNEGO token, filling in the appropriate fields.
     * 
     * Expected tag sequence: application (0x60), SPNEGO OID (0x06), context (0xA0),
     * SEQ (0x30), context (0xA0), SEQ (0x30), mechanism OIDs (0x06)..., context (0xA2),
     * octet string (0x04) holding the mechanism token.
     * 
     * @param token the token to parse.
     * @throws GSSException NegoToken Init not correct .
     */
    private void parse(byte[] token) throws GSSException {
        try {
            DerInputStream itoken = new DerInputStream(new ByteArrayInputStream(token));
            int i = itoken.tag;
            if (i != 0x60) {
                throw new IOException("SPNEGO NegoTokenInit : Incorrect Tag at beginning of SPNEGO Token!");
            }
            
            i = itoken.next();
            if (i != 0x06) {
                throw new IOException("SPNEGO NegoTokenInit : Expected Object Identifier!");
            }
            itoken.readOID();
            Oid thisMech = new Oid(itoken.getEncoded());
            // Only tokens wrapped in the SPNEGO OID are accepted.
            if (!thisMech.equals(spnegoMechanism)) {
                throw new IOException("SPNEGO NegoTokenInit : Token MechType not recognised!");
            }
            
            i = itoken.next();
            if (i != 0xA0) {
                throw new IOException("SPNEGO NegoTokenInit : Incorrect context");
            }
            i = itoken.next();
            if (i != 0x30) {
                throw new IOException("SPNEGO NegoTokenInit : Expected Sequence tag");
            }
            i = itoken.next();
            if (i != 0xA0) {
                throw new IOException("SPNEGO NegoTokenInit : Incorrect context");
            }
            i = itoken.next();
            if (i != 0x30) {
                throw new IOException("SPNEGO NegoTokenInit : Expected Sequence tag");
            }
            
            // The mechanism type OIDs are read and discarded. The loop stops at the first tag that
            // is not 0x06.
            do {
                i = itoken.next();
                if (i == 0x06) {
                    itoken.readOID();
                }
            } while (i == 0x06);
            
            // The tag right after the OID list must be 0xA2, so any other element at that position
            // is rejected.
            if (i != 0xA2) {
                throw new IOException("SPNEGO NegoTokenInit : Expected context flags");
            }
            i = itoken.next();
            if (i != 0x04) {
                throw new IOException("SPNEGO NegoTokenInit : Not an octet string, token corrupted");
            }
            
            // Read the MechToken
            itoken.readOctetString();
            // The token is the bytes between the content start and the position after the read.
            // For example, content offset 40 and offset 140 give a 100-byte token.
            this.mechToken = new byte[itoken.getOffset() - itoken.getContentOffset()];
            System.arraycopy(itoken.getBuffer(), itoken.getContentOffset(), this.mechToken, 0, this.mechToken.length);            
        } catch (IOException ioe) {
            // Every structural error is reported as DEFECTIVE_TOKEN with minor code -1, so callers
            // handle a single exception type.
            throw new GSSException(GSSException.DEFECTIVE_TOKEN,-1,"Invalid SPNEGO NegTokenInit token : " + ioe.getMessage() );            
        }
    }
}

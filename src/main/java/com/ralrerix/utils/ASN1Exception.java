/*
 * An IOException subtype, with or without a message, carrying a fixed serialVersionUID for
 * serialization.
 */
package com.ralrerix.utils;

import java.io.IOException;

public class ASN1Exception extends IOException {
    private static final long serialVersionUID = -3561981263989123987L;

    public ASN1Exception() {
    }

    public ASN1Exception(String msg) {
        super(msg);
    }
}

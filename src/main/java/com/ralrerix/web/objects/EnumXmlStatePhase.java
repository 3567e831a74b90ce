package com.ralrerix.web.objects;

public interface EnumXmlStatePhase {
    /** XState in OI */
    public static final int XSP_OI = 1;

    /** XState in body */
    public static final int XSP_BODY = 2;
}

package com.ralrerix.webapi;

/**
  * Options of font anti-alias. 
  */
public interface EnumDSSXMLFontAntiAlias {
    /**
     * Anti-alias is suppressed (off).
     */ 
	public static final int DssXmlFontAntiAliasNever = 0;
    /**
     * Anti-alias is on (on).
     */ 
	public static final int DssXmlFontAntiAliasAlways = 1;
    /**
     * System default setting is used.
     */ 
	public static final int DssXmlFontAntiAliasDefault = 2;
}

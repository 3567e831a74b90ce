package com.ralrerix.webapi;

/**
 * Each variant is a separate bit; every dual-axis form comes right after its base form.
 */
public interface EnumDSSXMLHiloStockMinorTypes {
	public static final int DssXmlHiloStockMinorTypeHiloStock = 1;
	public static final int DssXmlHiloStockMinorTypeDualAxis = 2;
	public static final int DssXmlHiloStockMinorTypeHiloOpen = 4;
	public static final int DssXmlHiloStockMinorTypeHiloOpenDA = 8;
	public static final int DssXmlHiloStockMinorTypeHiloOpenClose = 16;
	public static final int DssXmlHiloStockMinorTypeHiloOpenCloseDA = 32;
}

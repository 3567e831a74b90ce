/*
 * Statement kinds with 0 reserved; cache is 4 rather than 3, so the values are not a contiguous
 * range.
 */
package com.ralrerix.web.objects;

public interface EnumWebStatementType {

    public static final int WebStatementTypeReserved = 0;
    public static final int WebStatementTypeReport = 1;
    public static final int WebStatementTypeDocument = 2;
    public static final int WebStatementTypeCache = 4;
}

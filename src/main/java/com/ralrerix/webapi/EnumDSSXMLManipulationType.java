/*
 * Manipulation codes 0 to 4, None being 0; Subset, 3, equals Format | Pivot, so values are
 * compared whole rather than as bits.
 */
package com.ralrerix.webapi;

public abstract interface EnumDSSXMLManipulationType {
    public final static int DssXmlManipulationNone    = 0;
    public final static int DssXmlManipulationFormat  = 1;
    public final static int DssXmlManipulationPivot   = 2;
    public final static int DssXmlManipulationSubset  = 3;
    public final static int DssXmlManipulationSQL     = 4;
}

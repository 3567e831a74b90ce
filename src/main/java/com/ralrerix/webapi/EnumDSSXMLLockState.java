package com.ralrerix.webapi;

/**
 * Locked states are built from bits. Bit 0 is set in every locked state, 3 = 1|2 adds dependents,
 * and 5 = 1|4 marks permanent. 7 sets all three.
 */
public abstract interface EnumDSSXMLLockState {
    public final static int DssXmlLockStateNotLocked  = 0;
    public final static int DssXmlLockStateTransientIndividual = 1;
    // Locked by me transiently
    public final static int DssXmlLockStateTransientConstinuents = 3;
    // Locked by me transiently together with dependents
    public final static int DssXmlLockStatePermanentIndividual = 5;
    // Locked by me permanently
    public final static int DssXmlLockStatePermanentConstituents = 7;
}

/*
 * Mutable holder for an object delta's conflict domain, conflict parts, conflict resolution and
 * spec domain. The spec domain may be given as a String or an int, so it is stored as an Object.
 * An int is boxed to an Integer, and getSpecDomain returns whichever form was set last. Callers
 * must check its type before using it.
 */
package com.ralrerix.web.objects;

/**
 * Conflict domain, parts and resolution flags for an object delta.
 */
public class ObjectDeltaFlags {

    private int conflictDomain;

    /**
     * Holds either a String or an Integer, whichever constructor or setter ran last.
     */
    private Object specDomain;

    private int conflictParts;

    private int conflictResolution;

    public ObjectDeltaFlags(int conflictDomain, String specDomain,
            int conflictParts, int conflictResolution) {
        this.conflictDomain = conflictDomain;
        this.conflictParts = conflictParts;
        this.conflictResolution = conflictResolution;
        this.specDomain = specDomain;
    }

    public ObjectDeltaFlags(int conflictDomain, int specDomain,
            int conflictParts, int conflictResolution) {
        this.conflictDomain = conflictDomain;
        this.conflictParts = conflictParts;
        this.conflictResolution = conflictResolution;
        // Boxed, so getSpecDomain returns an Integer here and a String after the other
        // constructor.
        this.specDomain = Integer.valueOf(specDomain);
    }


    /**
     * Leaves the three int fields at 0 and the spec domain null until the setters are called.
     */
    public ObjectDeltaFlags() {
    }

    public int getConflictDomain() {
        return conflictDomain;
    }

    public int getConflictParts() {
        return conflictParts;
    }

    public int getConflictResolution() {
        return conflictResolution;
    }

    public Object getSpecDomain() {
        return specDomain;
    }

    public void setConflictDomain(int conflictDomain) {
        this.conflictDomain = conflictDomain;
    }

    public void setConflictParts(int conflictParts) {
        this.conflictParts = conflictParts;
    }

    public void setConflictResolution(int conflictResolution) {
        this.conflictResolution = conflictResolution;
    }

    public void setSpecDomain(int specDomain) {
        this.specDomain = Integer.valueOf(specDomain);
    }

    public void setSpecDomain(String specDomain) {
        this.specDomain = specDomain;
    }

}

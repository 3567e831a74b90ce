package com.ralrerix.webapi;

/**
 * Bit flags that are combined with bitwise OR, so each value other than the default holds exactly
 * one bit. The RESERVED bits listed between them must not be reused for new flags.
 */
public interface EnumDSSXMLSourceManipulatorFlags {
    /**
     * Zero sets no bits, so OR-ing it into a mask changes nothing and it can only stand alone.
     */
    public static final int DssSourceManipulatorDefault              = 0x0000000;
    public static final int DssSourceManipulatorNoObjectLocks        = 0x0000001;  // Suppress locking of saved object and those it depends on
    public static final int DssSourceManipulatorChangeModificationTime   = 0x0000002;  // Change object modification time
    // 0x0000004  RESERVED
    // 0x0000008  RESERVED
    public static final int DssSourceManipulatorValidateOnClose      = 0x0000020; // Do a validation on close manipulator
    public static final int DssSourceManipulatorMergeTranslations    = 0x0000040; // Merge source and object objects translations
    public static final int DssSourceManipulatorMergeTranslationsReplace = 0x0000080; // Replace existing object translations
    // 0x0000100 RESERVED
    public static final int DssSourceManipulatorExpectNoActionOnMerge = 0x0000200; // Object won't be changed by merge, error if so
    public static final int DssSourceManipulatorNoLogUnchanged       = 0x0000400;  // Don't log objects that are not changed
    public static final int DssSourceManipulatorDeferLoadFromSource  = 0x0000800; // Don't load objects until asked explicitly
    // 0x0001000 RESERVED
    public static final int DssSourceManipulatorNotPurgeClientCache  = 0x0002000; // Don't purge client cache
    public static final int DssSourceManipulatorIncludeManifest      = 0x0004000; // Include the manifest in the DssSourceManipulatorLog
    public static final int DssSourceManipulatorMergeToObjectContext = 0x0008000; // Merging to an object user
    // 0x0010000 RESERVED
    // 0x0020000 RESERVED
    // 0x0040000 RESERVED
    // 0x0080000 RESERVED
    // 0x0100000 RESERVED
    // 0x0200000 RESERVED
    // 0x0400000 RESERVED
    // 0x0800000 RESERVED
    // 0x1000000 RESERVED
    public static final int DssSourceManipulatorLogOnly              = 0x10000000; // Don't do any action - just log result
    /**
     * This and ValidateOnClose (0x20) are separate bits, so nothing in this interface stops a
     * caller from setting both at once.
     */
    public static final int DssSourceManipulatorNoValidation         = 0x20000000; // Don't do a validation on close
    /**
     * The highest bit, 0x80000000, is marked reserved; in a Java int it is the sign bit and would
     * make the mask negative.
     */
    public static final int DssSourceManipulatorTryReplaceOnNameClash = 0x40000000; // Replace if object w/same name, id & type exists
    // 0x80000000 RESERVED
}

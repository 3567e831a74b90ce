package com.ralrerix.webapi;

/**
 * Unlike the flags interface, these values are not all single bits, so they cannot be tested
 * independently with a mask.
 */
public interface EnumDSSXMLSourceManipulatorInheritACL {

    public static final int DssSourceManipulatorInheritACLReserved = 0x00000000;     // A folder uses its existing ACL or setting if it does not exist in DSSXMLSourceManipulaor log file.
    public static final int DssSourceManipulatorInheritACLOriginal = 0x00000001;     // the ACL of a source folder is same as the destination folder, irrespective of the target project <strong>(default option)</strong>
    public static final int DssSourceManipulatorInheritACLInherit  = 0x00000002;     // the ACL of a source folder is same as the folder into which the object from the source is imported
    public static final int DssSourceManipulatorInheritACLUserFullControl = 0x00000004; // user gets full control across the project on the folder being imported. Users and Groups panel will atomatically include the following entries: User - Full Control, Users - Full Control, Directory admins - Full Control.
    /**
     * 0x3 equals Original (0x1) OR Inherit (0x2), so a bit test for either of those also matches
     * Normal.
     */
    public static final int DssSourceManipulatorInheritACLNormal   = 0x00000003;     // the folder uses its ACL from project manifest file.  If the folder does not have ACL in its manifest file, it uses the default ACL
    /**
     * 0x7 is the OR of the bits 0x1, 0x2 and 0x4.
     */
    public static final int DssInheritACLAll                       = 0x00000007;     // reserved for internal use only
    /**
     * This has the same value as InheritACLInherit (0x2), so the two names cannot be told apart at
     * run time.
     */
    public static final int DssInheritACLInheritableFolderOnly      = 0x00000002;     // reserved for internal use only
}

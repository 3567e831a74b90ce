package com.ralrerix.web.objects;

/**
 * Excel version constants
 */
public final class EnumExcelVersion {

    /**
     * Microsoft Excel 2000 SR-1
     */
    public static final int EXCEL_2000_SR_1 = 1;
    
    /**
     * Microsoft Excel XP
     */
    public static final int EXCEL_XP = 2;
    
    /**
     * Synonym for EXCEL_XP
     */
    public final static int EXCEL_XP_DUP = 3;

    /**
     * Microsoft Excel 2007
     */
    public final static int EXCEL_2007 = 4;
    
    /**
     * Synonym for EXCEL_2007
     */
    public final static int EXCEL_2007_DUP = 5;
    
    /**
     * Formalize Excel version string to unique value of EnumExcelVersion
     * @param version input Excel version string
     * @return formalized Excel version string
     */
    public static String formalizeVersion(String version) {
        // A non-numeric string throws NumberFormatException; "03" parses to 3 and comes back as
        // "2", and "5" as "4".
        int intval = formalizeVersion(Integer.parseInt(version));
        return String.valueOf(intval);
    }
    
    /**
     * Formalize Excel integer version to unique value of EnumExcelVersion
     * @param version input Excel version integer
     * @return formalized Excel version integer.
     */
    public static int formalizeVersion(int version) {
        int ret = version;
        // Only the two duplicate values are remapped; any other value, known or not, is returned
        // unchanged.
        switch (version) {
            case EXCEL_XP_DUP:
                ret = EXCEL_XP;
                break;
            case EXCEL_2007_DUP:
                ret = EXCEL_2007;
                break;
        }
        return ret;
    }
}

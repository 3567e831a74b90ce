package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWSectionDef;

/**
 * Various and sundry static helpers to be shared within the report services.
 */
class RWUtils {

    /**
     * Translates the DSS field type to a unit type.
     * @param fieldType the field type
     * @return the unit type
     */
    static int DSSFieldTypeToUnitType(int fieldType) {
        // A field type not listed here throws; types 2 and 5, and 3 and 6, share a unit type.
        switch (fieldType) {
        case 1:
            return 101;
        case 2:
        case 5:
            return 102;
        case 3:
        case 6:
            return 106;
        case 7:
            return 105;
        case 10:
            return 107;
        default:
            throw new IllegalArgumentException("Wrong DSS field type "
                    + fieldType);
        }
    }

    /**
     * Transforms the Report Services Grid/Graph Def's section type to the Web
     * Objects type.
     * @param type the RS section type
     * @return the WO section type
     */
    static int DssSectionTypeToUnitType(int type) {
        // Three source types fold into each of 1, 2 and 3, which roughly undoes getDssSectionType.
        // Type 14 returns -1 instead of throwing.
        switch (type) {
        case 1:
        case 6:
        case 9:
            return 1;
        case 2:
        case 7:
        case 10:
            return 2;
        case 3:
        case 8:
        case 12:
            return 3;
        case 4:
            return 6;
        case 5:
            return 7;
        case 11:
            return 5;
        case 13:
            return 4;
        case 14:
            return -1;
        case 16:
            return 8;
        case 17:
            return 9;
        default:
            throw new IllegalArgumentException(
                    "Document definition includes a section type (" + type
                            + ") not supported.");
        }
    }

    /**
     * Get the section type of a RW section, maps RWSectionTypes into
     * SectionTypes
     */
    static int getDssSectionType(RWSectionDef sect) {
        int result = 0;
        switch (sect.getType()) {
        case 1:
            // Level -1 and level 100 map to separate types; level -2 leaves the result at 0.
            int l = sect.getGroupBy().getLevel();
            // level -2 leaves the section type unset
            if (l == -1)
                result = 1;
            else if (l == 100)
                result = 9;
            else if (l != -2)
                result = 6;
            break;
        case 2:
            l = sect.getGroupBy().getLevel();
            // Here any level other than -1 or 100, including -2, maps to 7.
            if (l == -1)
                result = 2;
            else if (l == 100)
                result = 10;
            else
                result = 7;
            break;
        case 3:
            l = sect.getGroupBy().getLevel();
            if (l == -1)
                result = 3;
            else if (l == 100)
                result = 12;
            else
                result = 8;
            break;
        case 4:
            result = 13;
            break;
        case 5:
            result = 11;
            break;
        case 6:
            result = 4;
            break;
        case 7:
            result = 5;
            break;
        case 8:
            result = 16;
            break;
        case 9:
            result = 17;
            break;
        default:
            // An unknown section type returns 0 rather than throwing, unlike the other two
            // mappings.
            result = 0;
        }
        return result;
    }
}

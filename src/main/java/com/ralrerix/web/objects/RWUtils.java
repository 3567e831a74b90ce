/*
 * Converts between the platform's field and section type codes and this package's unit type codes.
 * Field types map one way only; unknown values throw IllegalArgumentException. Section types map
 * both ways, but the reverse mapping needs the section's group-by level to tell the report, body
 * and group-by variants apart, and it returns 0 where no section type applies.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.EnumRWGroupByLevels;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.webapi.EnumDSSXMLRWFieldType;
import com.ralrerix.webapi.EnumDSSXMLRWSectionType;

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
        // Image and object-value fields share the image unit, and concatenation and label fields
        // share the text unit; any other field type throws with the value in the message.
        switch (fieldType) {
        case EnumDSSXMLRWFieldType.DssXmlRWFieldShape:
            return EnumRWUnitTypes.RWUNIT_SHAPE;
        case EnumDSSXMLRWFieldType.DssXmlRWFieldImage:
        case EnumDSSXMLRWFieldType.DssXmlRWFieldObjectValue:
            return EnumRWUnitTypes.RWUNIT_IMAGE;
        case EnumDSSXMLRWFieldType.DssXmlRWFieldConcatenation:
        case EnumDSSXMLRWFieldType.DssXmlRWFieldLabel:
            return EnumRWUnitTypes.RWUNIT_TEXT;
        case EnumDSSXMLRWFieldType.DssXmlRWFieldLine:
            return EnumRWUnitTypes.RWUNIT_LINE;
        case EnumDSSXMLRWFieldType.DssXmlRWFieldHTML:
            return EnumRWUnitTypes.RWUNIT_HTML;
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
        // Content, group-by section and body all become a group-by unit. The three header kinds
        // and the three footer kinds also collapse to one unit each.
        switch (type) {
        case EnumDSSXMLRWSectionType.DssXmlRWSectionContent:
        case EnumDSSXMLRWSectionType.DssXmlRWSectionGroupBySection:
        case EnumDSSXMLRWSectionType.DssXmlRWSectionBody:
            return EnumRWUnitTypes.RWUNIT_GROUPBY;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionReportHeader:
        case EnumDSSXMLRWSectionType.DssXmlRWSectionGroupByHeader:
        case EnumDSSXMLRWSectionType.DssXmlRWSectionBodyHeader:
            return EnumRWUnitTypes.RWUNIT_HEADER;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionReportFooter:
        case EnumDSSXMLRWSectionType.DssXmlRWSectionGroupByFooter:
        case EnumDSSXMLRWSectionType.DssXmlRWSectionBodyFooter:
            return EnumRWUnitTypes.RWUNIT_FOOTER;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionPageHeader:
            return EnumRWUnitTypes.RWUNIT_PAGE_HEADER;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionPageFooter:
            return EnumRWUnitTypes.RWUNIT_PAGE_FOOTER;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionDetails:
            return EnumRWUnitTypes.RWUNIT_DETAILS;
        case EnumDSSXMLRWSectionType.DssXmlRWSubSection:
            return EnumRWUnitTypes.RWUNIT_SUBSECTION;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionGeneric:
            // A generic section has no unit type and returns -1 instead of throwing.
            return -1;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionContainer:
            return EnumRWUnitTypes.RWUNIT_PANEL_STACK;
        case EnumDSSXMLRWSectionType.DssXmlRWSectionPanel:
            return EnumRWUnitTypes.RWUNIT_PANEL;
        default:
            // Any unlisted section type is rejected, naming the value in the message.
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
        // Stays 0 for unit types with no section counterpart, and for group-by units at page
        // level.
        int result = 0;
        switch (sect.getType()) {
        case EnumRWUnitTypes.RWUNIT_GROUPBY:
            // l is declared in this case, but the whole switch is one scope, so the later cases
            // assign it again before reading it.
            int l = sect.getGroupBy().getLevel();
            // level -2 leaves the section type unset
            if (l == EnumRWGroupByLevels.RWLEVEL_REPORT)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionContent;
            else if (l == EnumRWGroupByLevels.RWLEVEL_BODY)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionBody;
            else if (l != EnumRWGroupByLevels.RWLEVEL_PAGE)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionGroupBySection;
            break;
        case EnumRWUnitTypes.RWUNIT_HEADER:
            l = sect.getGroupBy().getLevel();
            // For headers, every level other than report or body, including page, gives a group-by
            // header; footers below follow the same rule.
            if (l == EnumRWGroupByLevels.RWLEVEL_REPORT)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionReportHeader;
            else if (l == EnumRWGroupByLevels.RWLEVEL_BODY)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionBodyHeader;
            else
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionGroupByHeader;
            break;
        case EnumRWUnitTypes.RWUNIT_FOOTER:
            l = sect.getGroupBy().getLevel();
            if (l == EnumRWGroupByLevels.RWLEVEL_REPORT)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionReportFooter;
            else if (l == EnumRWGroupByLevels.RWLEVEL_BODY)
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionBodyFooter;
            else
                result = EnumDSSXMLRWSectionType.DssXmlRWSectionGroupByFooter;
            break;
        case EnumRWUnitTypes.RWUNIT_SUBSECTION:
            result = EnumDSSXMLRWSectionType.DssXmlRWSubSection;
            break;
        case EnumRWUnitTypes.RWUNIT_DETAILS:
            result = EnumDSSXMLRWSectionType.DssXmlRWSectionDetails;
            break;
        case EnumRWUnitTypes.RWUNIT_PAGE_HEADER:
            result = EnumDSSXMLRWSectionType.DssXmlRWSectionPageHeader;
            break;
        case EnumRWUnitTypes.RWUNIT_PAGE_FOOTER:
            result = EnumDSSXMLRWSectionType.DssXmlRWSectionPageFooter;
            break;
        case EnumRWUnitTypes.RWUNIT_PANEL_STACK:
            result = EnumDSSXMLRWSectionType.DssXmlRWSectionContainer;
            break;
        case EnumRWUnitTypes.RWUNIT_PANEL:
            result = EnumDSSXMLRWSectionType.DssXmlRWSectionPanel;
            break;
        default:
            // Unknown unit types return 0 rather than throwing, unlike the two forward mappings.
            result = 0;
        }
        return result;
    }
}

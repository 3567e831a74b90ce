/*
 * Static helpers for subscriptions. They split a component ID into its device and address parts,
 * classify report and document objects and content format numbers, and filter device lists by
 * granted access. isBulkExportable and getSubscriptionContentType populate the object info first
 * when they need its subtype.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Comparator;

public class WebSubscriptionHelper {
	
	
	final public static Comparator WEB_SUBSCRIPTION_COMPONENT_NAME_COMPARATOR = new WebSubscriptionComponentNameComparator();

	/**
	 * Takes the first 32 characters; a non-null ID shorter than that throws
	 * StringIndexOutOfBoundsException.
	 */
	static public String getDeviceID(String componentID) {
		return componentID != null ? componentID.substring(0,32) : null;
	}

	/**
	 * Only a 65-character ID has an address part: 32 device characters, one character skipped at
	 * index 32, then the last 32. Any other length, or null, gives null.
	 */
	static public String getAddressID(String componentID) {
		return componentID != null && componentID.length() == 65 ? componentID.substring(33,65) : null;
	}

    static public boolean isBulkExportable(WebObjectInfo objectInfo) throws WebObjectsException {
        if (objectInfo == null)
            throw new IllegalArgumentException("WebObjectInfo may not be null");
            
		// The subtype can only be read after population; an info that is already populated is not
		// fetched again.
		if (!objectInfo.isPopulated())
			objectInfo.populate();
		
		// a report whose subtype is the bulk-exportable one
		return (objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition 
                && objectInfo.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportNonInteractive);
    }
    
    public static boolean isFlash(int formatType) {
        // flash format types
        switch (formatType) {
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_MHT:
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_HTML:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for 4; isExpandPageByEnabled builds on this.
     */
    public static boolean isExpandUseSeparateSheetsEnabled(int documentFlashFormat) {
		return documentFlashFormat == 4 ;
	}

    /**
     * True for 3, 4 or 6, so every format that enables separate sheets also enables page-by
     * expansion.
     */
    public static boolean isExpandPageByEnabled(int documentFlashFormat) {
        return isExpandUseSeparateSheetsEnabled(documentFlashFormat) ||
                documentFlashFormat == 3 ||
                documentFlashFormat == 6;
	}


	/**
	 * Populates the object info if needed to read its subtype.
	 * @return 3 for a report; for a document, 14081 if that is its subtype, otherwise 55
	 */
	static int getSubscriptionContentType(WebObjectInfo objectInfo)
		throws WebObjectsException {
		// Only documents need populating here, since a report is decided from its type alone.
		int contentType = objectInfo.getType();
		if (contentType == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
			return EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT;
		} else if (contentType == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition) {
			if (!objectInfo.isPopulated())
				objectInfo.populate();
			int type = objectInfo.getSubType();
			return type == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument ? EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT : EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT;
		}
		// Any type other than a report or document definition ends here.
		throw new IllegalStateException(
			"Unknown WebObjectInfo - neither report nor document: " + objectInfo.getName());
	}

	public static SimpleList filterDeviceByAccessGranted(SimpleList list, int accessType) {
		SimpleListObj filteredList = new SimpleListObj();
		// Keeps the list order. An item that is not a WebIServerSubscriptionDevice is always kept.
		// A device is kept only if its granted access contains every bit of accessType: access 6
		// passes for accessType 2 but fails for accessType 10, and accessType 0 keeps every
		// device.
		for (int i=0; i< list.size(); i++) {
			if (list.item(i) instanceof WebIServerSubscriptionDevice){
				WebIServerSubscriptionDevice device = (WebIServerSubscriptionDevice) list.item(i);
				int access = device.getAccessGranted();
				if (((access & accessType) == accessType))
					filteredList.add(device);
			} else {
				filteredList.add(list.item(i));
			}
		}
		return filteredList;
	}

	public static SimpleList getLocations(SimpleList locations,
			SimpleList devices) {
		return WebIServerSubscriptionsSourceImpl.addLocations(locations, devices);
	}
}

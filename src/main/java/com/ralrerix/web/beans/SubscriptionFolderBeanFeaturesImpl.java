package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLPrivilegeTypes;

class SubscriptionFolderBeanFeaturesImpl extends AbstractWebFeatures implements EnumWebFeatures {
	/**
	 * Constructor for the class.
	 * 
	 * @param owner
	 *            The SubscriptionFolderBean that this is related to.
	 * @throws MSTRUncheckedException
	 */
	SubscriptionFolderBeanFeaturesImpl(SubscriptionFolderBean owner) throws MSTRUncheckedException {
		super(owner);
	}

	private static final String CLASSNAME = "com.ralrerix.web.beans.SubscriptionFolderBeanFeaturesImpl";

	/**
	 * Unknown feature names resolve to true. Any exception while resolving, including a
	 * NullPointerException from a null name, is logged as a warning and also yields true.
	 */
	public boolean resolveFeature(String name) {
		boolean bResult = true;

		try {
			if (name.equals("target-valid-for-subscription-type")) {
				bResult = resolveValidSubscriptionType();
			} else if (name.equals("web-enable-print-subscriptions")) {
				bResult = resolvePrintSubscriptions();
			}
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveFeature", e.getMessage());
		}
		return bResult;
	}

	/**
	 * Checks whether the target of the subscription is valid for the
	 * subscription type.
	 * <p>
	 * An HTML document target is not valid when the content type is 32 or the
	 * delivery mode includes 0x80. An RW document target requires the user
	 * privilege 138. Any other target is valid.
	 * 
	 * @return true if the target is valid for the subscription type
	 */
	private boolean resolveValidSubscriptionType() {
		boolean bResult = true;

		if (isTargetHTMLDocument()) {
			// Both conditions must hold: content type other than 32 and bit 0x80 clear. For
			// example, delivery mode 0x84 fails even when content type is 1.
			bResult = getSubscriptionFolderBean().getContentType() != 32
					&& (getSubscriptionFolderBean().getDeliveryMode() & 0x80) == 0;
		} else if (isTargetRWDocument()) {
			bResult = checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesMobileViewDocument);
		} else {
			// if the target is not a document then it is legal for use
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Print subscriptions are not allowed when the target is an HTML document.
	 * 
	 * @return true if the target of the subscription is not an HTML document
	 *         or, if it is, the print mode is not selected as delivery mode.
	 */
	private boolean resolvePrintSubscriptions() {
		boolean bResult = true;

		// Only a delivery mode with bit 4 set depends on the target type. Without it, print is
		// always allowed.
		if ((getSubscriptionFolderBean().getDeliveryMode() & 4) != 0) {
			bResult = !isTargetHTMLDocument();
		}
		return bResult;
	}

	/**
	 * Returns true if the target of this bean is set and is an HTML document.
	 * 
	 * @return Returns true if the target of this bean is set and is an HTML
	 *         document.
	 */
	private boolean isTargetHTMLDocument() {
		return isTargetAsExpectedType(EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition, EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentDefinition);
	}

	/**
	 * Returns true if the target of this bean is set and is an RW document.
	 * 
	 * @return Returns true if the target of this bean is set and is an RW
	 *         document.
	 */
	private boolean isTargetRWDocument() {
		return isTargetAsExpectedType(EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition, EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument);
	}

	/**
	 * Returns true if the target of this bean is set and matches the
	 * type/subtype of the target.
	 * 
	 * @param expectedType
	 *            The expected DSS Type of the target.
	 * @param expectedSubType
	 *            The expected DSS Sub Type of the target.
	 * @return Returns true if the target of this bean is set and matches the
	 *         type/subtype or the target.
	 */
	private boolean isTargetAsExpectedType(int expectedType, int expectedSubType) {
		boolean bResult = false;
		// A missing target, or a WebBeanException while fetching it, gives false, so the caller
		// treats the target as not of this type.
		try {
			ObjectBean tb = getSubscriptionFolderBean().getTarget();
			if (tb != null) {
				WebObjectInfo ti = tb.getObjectInfo();
				bResult = ti.getType() == expectedType && ti.getSubType() == expectedSubType;
			}
		} catch (WebBeanException e) {
			// do nothing, return false
		}
		return bResult;
	}

	public SubscriptionFolderBean getSubscriptionFolderBean() {
		return (SubscriptionFolderBean) _wc;
	}
}

/*
 * Represents a dynamic recipient list contact whose recipients come from mapping fields, each a
 * pair of attribute ID and form ID, plus an optional mapping project and content object. Data
 * comes in through SAX parsing, where the inner handler fills the mapping fields and looks up
 * project and content in a shared rfd map of object infos. Data goes out through getXmlForSave,
 * which writes those object infos first and then the contact body that points to them by rfd. save
 * and delete send that XML to, or remove the contact from, the subscription server using the
 * factory's session, and getSubscriptions queries the subscriptions this list generates.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLSubscriptionContactType;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Subscription contact of the dynamic recipient list type, with its mapping
 * fields.
 */
public class WebIServerSubscriptionDynamicRecipientListImpl extends
		WebIServerSubscriptionContactImpl implements
		WebSubscriptionDynamicRecipientList {

	/**
	 * Map from rfd keys to object infos, shared with the parser; the handler looks up project and
	 * content in it by the element's rfd attribute.
	 */
	private Map rfdMap;
	/**
	 * Kept as the implementation type because buildBody reads its idAttr and buildOis asks it to
	 * write its own object info.
	 */
	private WebObjectInfoImpl mappingProject;
	private WebObjectInfoImpl mappingContent;
	/**
	 * Device, linked user and physical address are the three required mappings: only when all
	 * three are set does the body include the psl block.
	 */
	private MappingField mappingDevice;
	private MappingField mappingLinkedUser;
	private MappingField mappingNotificationDevice;
	private MappingField mappingNotificationAddress;

	private MappingField mappingPersonalization;
	private MappingField mappingPhysicalAddress;
	private MappingField mappingRecipientName;

	/**
	 * Each constructor sets the contact type to the dynamic recipient list type after the
	 * superclass setup, so every instance reports that type whichever constructor built it.
	 */
	WebIServerSubscriptionDynamicRecipientListImpl(WebObjectsFactory factory,
			String id) {
		super(factory, id);
		setContactType(EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeDRL);
	}

	WebIServerSubscriptionDynamicRecipientListImpl(WebObjectsFactory factory,
			String id, String name) {
		super(factory, id, name);
		setContactType(EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeDRL);
	}

	/**
	 * Create a new DynamicRecipientList object not registered in the I-Server,
	 * without a specific ID and name. Useful when creating a dynamic recipient list when creating or editing a subscription.
	 *
	 * @param factory The WebObjectsFactory object.
	 */
	WebIServerSubscriptionDynamicRecipientListImpl(WebObjectsFactory factory) {
		super(factory);
		setContactType(EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeDRL);
	}

	public MappingField getMappingDevice() {
		return mappingDevice;
	}

	public MappingField getMappingLinkedUser() {
		return mappingLinkedUser;
	}

	public MappingField getMappingNotificationDevice() {
		return mappingNotificationDevice;
	}

	public MappingField getMappingNotificationAddress() {
		return mappingNotificationAddress;
	}

	public MappingField getMappingPersonalization() {
		return mappingPersonalization;
	}

	public MappingField getMappingPhysicalAddress() {
		return mappingPhysicalAddress;
	}

	public MappingField getMappingRecipientName() {
		return mappingRecipientName;
	}

	public void setMappingDevice(MappingField mappingDevice) {
		this.mappingDevice = mappingDevice;
	}

	public void setMappingLinkedUser(MappingField mappingLinkedUser) {
		this.mappingLinkedUser = mappingLinkedUser;
	}

	public void setMappingNotificationDevice(
			MappingField mappingNotificationDevice) {
		this.mappingNotificationDevice = mappingNotificationDevice;
	}

	public void setMappingNotificationAddress(
			MappingField mappingNotificationAddress) {
		this.mappingNotificationAddress = mappingNotificationAddress;
	}

	public void setMappingPersonalization(MappingField mappingPersonalization) {
		this.mappingPersonalization = mappingPersonalization;
	}

	public void setMappingPhysicalAddress(MappingField mappingPhysicalAddress) {
		this.mappingPhysicalAddress = mappingPhysicalAddress;
	}

	public void setMappingRecipientName(MappingField mappingRecipientName) {
		this.mappingRecipientName = mappingRecipientName;
	}

	public WebObjectInfo getMappingContent() {
		return mappingContent;
	}

	public WebObjectInfo getMappingProject() {
		return mappingProject;
	}

	/**
	 * The cast means only WebObjectInfoImpl instances can be set, and any other WebObjectInfo
	 * fails with ClassCastException; null passes through and removes the content from the saved
	 * XML.
	 */
	public void setMappingContent(WebObjectInfo content) {
		this.mappingContent = (WebObjectInfoImpl) content;
	}

	public void setMappingProject(WebObjectInfo project) {
		this.mappingProject = (WebObjectInfoImpl) project;
	}

	/**
	 * The new field is not stored; it takes effect only once it is passed to one of the setters.
	 */
	public MappingField newMappingField(String attributeId, String formId) {
		return new MappingFieldImpl(attributeId, formId);
	}

	// ------------------ XT Parsing Stuff ---------------
	void handleContactAttributes(SAXSupport parser, String expectedElementName,
			AttributesXt atts) throws SAXException {
		super.handleContact(parser, expectedElementName, atts);
	}

	/**
	 * Reads the shared contact attributes and then pushes a handler, so the nested project,
	 * content and mapping elements of this contact are parsed into this object.
	 */
	void handleDynamicRecipientList(SAXSupport parser, String name,
			AttributesXt atts) throws SAXException {
		handleContactAttributes(parser, name, atts);
		parser.pushContentHandler(new DynamicRecipientListHandler(_factory));
	}

	void setRfdMap(Map map) {
		this.rfdMap = map;
	}

	Map myRfdMap() {
		return rfdMap;
	}

	ContentHandler getContactHandler() {
		return new DynamicRecipientListHandler(this._factory);
	}

	/**
	 * Requires only that the three objects exist; save goes further and checks their attribute and
	 * form IDs.
	 */
	boolean containsPersonalizationInfo() {
		return mappingPhysicalAddress != null && mappingLinkedUser != null
				&& mappingDevice != null;
	}

	/**
	 * An empty or 0-filled ID is regarded as a new DRL.
	 */
	boolean isNew() {
		return (StringUtils.isEmpty(_id) || "00000000000000000000000000000000".equals(this.getID()));
	}
	
	/**
	 * Yields null for a new list, so the psl element written on a first save carries no existing
	 * id.
	 */
	String getPersonalizationId() {
		return isNew() ? null : this.getID();
	}

	/**
	 * Writes one empty element such as a device element with id and form_id attributes; the field
	 * must not be null.
	 */
	private void buildMappingField(WebXMLBuilder builder, String tagName,
			MappingField mappingField) {
		builder.addChild(tagName);
		builder.addAttribute("id", mappingField.getAttributeId());
		builder.addAttribute("form_id", mappingField.getAttributeFormId());
		builder.closeElement();
	}

	/**
	 * Emits the contact element, where project and content appear by rfd only and point to the
	 * object infos that getXmlForSave writes earlier in the mi block.
	 */
	void buildBody(WebXMLBuilder builder) {
		builder.addChild("contact");
		addContactAttributes(builder);
		if (mappingProject != null) {
			builder.addChild("project");
			builder.addAttribute("rfd", mappingProject.idAttr);
			builder.closeElement();
		}
		if (mappingContent != null) {
			builder.addChild("content");
			builder.addAttribute("rfd", mappingContent.idAttr);
			builder.closeElement();
		}

		// Without all three required mappings the whole psl block is left out, including any
		// optional mappings that are set.
		if (containsPersonalizationInfo()) {
			builder.addChild("psl");
			builder.addAttribute("id", getPersonalizationId());
            // Inside psl the same objects are repeated by their real IDs rather than by rfd.
            if (mappingProject != null) {
                builder.addChild("project");
                builder.addAttribute("pid", mappingProject.getID());
                builder.closeElement();
            }
            if (mappingContent != null) {
                builder.addChild("content");
                builder.addAttribute("content_id", mappingContent.getID());
                builder.closeElement();
            }
			// Example: with physical address, user, device and recipient name set, drl_mapping
			// gets four children in this order: physical_address, uid, device, recipient_name.
			builder.addChild("drl_mapping");
			buildMappingField(builder, "physical_address",
					mappingPhysicalAddress);
			buildMappingField(builder, "uid", mappingLinkedUser);
			buildMappingField(builder, "device", mappingDevice);
			if (mappingRecipientName != null) {
				buildMappingField(builder, "recipient_name",
						mappingRecipientName);
			}
			if (mappingNotificationAddress != null) {
				buildMappingField(builder, "notification_address",
						mappingNotificationAddress);
			}
			if (mappingNotificationDevice != null) {
				buildMappingField(builder, "notification_device",
						mappingNotificationDevice);
			}
			if (mappingPersonalization != null) {
				buildMappingField(builder, "pa", mappingPersonalization);
			}
			// drl_mapping is never closed on its own; this call closes it together with psl.
			builder.closeElements("psl", true);
		}

		builder.closeElements("contact", true);
	}

	/**
	 * Writes the object info of each mapping object that is set, to fill the mi block of the save
	 * XML.
	 */
	void buildOis(WebXMLBuilder builder) {
		if (mappingProject != null)
			this.mappingProject.buildOis(builder);
		if (mappingContent != null)
			this.mappingContent.buildOis(builder);
	}

	/**
	 * Save the dynamic mapping list in I-Server, along with any mapping object in it, such as mapping
	 * content.  
	 *
	 * @throws WebObjectsException
	 */
	public void save() throws WebObjectsException {
		// Validation runs only when the three required mappings exist; a list without them is
		// saved with no psl block and without any check.
		if (containsPersonalizationInfo()) {
			ensureFieldNotNull("physical_address", mappingPhysicalAddress);
			ensureFieldNotNull("uid", mappingLinkedUser);
			ensureFieldNotNull("device", mappingDevice);
		}
		String xml = getXmlForSave();
		// Any exception from the server lookup, the session or SaveContact, checked or not, is
		// wrapped in WebObjectsException.
		try {
			IDSSXMLSubscriptionServer server = WebUtils
					.getSubscriptionServer();
			WebIServerSession iss = this._factory
					.getIServerSession();
			server.SaveContact(iss.getSessionID(), iss.getUserInfo().getID(),
					xml);
		} catch (Exception e) {
			throw new WebObjectsException(e);
		}

	}

	/**
	 * Fails when the field or either of its IDs is null; the message names the XML tag, for
	 * example "Invalid mapping field: uid".
	 */
	private void ensureFieldNotNull(String fieldName, MappingField field)
			throws WebObjectsException {
		if (field == null || field.getAttributeId() == null
				|| field.getAttributeFormId() == null) {
			throw new WebObjectsException("Invalid mapping field: " + fieldName);
		}
	}

	/**
	 * Builds a contact_info element with is_default_contact set to 0, then an mi/in block of
	 * object infos only when a project or content is set, then the contact body from buildBody.
	 */
	String getXmlForSave() {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("contact_info");
		builder.addAttribute("is_default_contact", "0");
		if (this.mappingProject != null || this.mappingContent != null) {
			builder.addChild("mi");
			builder.addChild("in");
			this.buildOis(builder);
			builder.closeElements("mi", true);
		}
		this.buildBody(builder);
		builder.closeElements("contact_info", true);
		return builder.toString();
	}

	/**
	 * Delete the dynamic mapping list from I-Server. If it is a new mapping list (which is not registered in I-Server, or is empty), then do nothing. 
	 *
	 * @throws WebObjectsException
	 */
	public void delete() throws WebObjectsException {
		// A new list has no stored contact to remove, so no server call is made.
		if (isNew()) {
			return;
		}
		// Only MSTRWebAPIException is wrapped here; unlike in save, other exceptions pass out
		// unchanged.
		try {
			IDSSXMLSubscriptionServer contactServer = WebUtils
					.getSubscriptionServer();
			WebIServerSession iServerSession = _factory.getIServerSession();
			contactServer.RemoveContact(iServerSession.getSessionID(),
					this.getID());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Convenient method for getting the generated subscriptions by the mapping list. It is a shortcut to the getSubscriptions(filter, offset, limit) method.
	 * 
	 * @return The generated subscriptions for the contact. The returned list contains WebSubscription objects.
	 * @throws WebObjectsException
	 */
	public SimpleList getSubscriptions() throws WebObjectsException {
		return getSubscriptions(0, 0);
	}

	/**
	 * Convenient method for getting the generated subscriptions by the mapping list. It is a shortcut to the getSubscriptions(filter, offset, limit) method.
	 * 
	 * @param offset Offset of returned subscriptions. 
	 * @param limit Maximum number of subscriptions to return.
	 * @return The generated subscriptions for the contact. The returned list contains WebSubscription objects.
	 * @throws WebObjectsException
	 */

	public SimpleList getSubscriptions(int offset, int limit)
			throws WebObjectsException {
		return getSubscriptions(null, offset, limit);
	}

	/**
	 * Get the generated subscriptions by the mapping list with criteria filter.
	 * 
	 * @param filter The filter of the returned subscriptions. filter can be null, which means no filter.
	 * @param offset Offset of returned subscriptions. 
	 * @param limit Maximum number of subscriptions to return.
	 * @return filtered generated subscriptions for the mapping list
	 * @throws WebObjectsException
	 */

	public SimpleList getSubscriptions(WebSubscriptionsFilter filter,
			int offset, int limit) throws WebObjectsException {
		// The filter passed in is cast and changed in place: its internal state is cleared and its
		// delivery type and contact are overwritten, so the caller's object holds those values
		// after the call. A filter of any other implementation fails with ClassCastException.
		WebSubscriptionsFilterImpl filterImpl = filter == null ? new WebSubscriptionsFilterImpl()
				: (WebSubscriptionsFilterImpl) filter;
		filterImpl.clearInternal();
		filterImpl.setDeliveryType(0);
		filterImpl.setContact(this);
		return WebIServerSubscriptionContentHelper.getSubscriptions(_factory,
				filterImpl, offset, limit);
	}

	/**
	 * Parses the children of one contact element; drlMappingBegan is true only between the start
	 * and end of drl_mapping, so only elements nested there become mapping fields.
	 */
	class DynamicRecipientListHandler extends OIStructureHandler {
		private boolean drlMappingBegan = false;

		DynamicRecipientListHandler(WebObjectsFactory factory) {
			super(factory);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt atts) throws SAXException {
			if ("contact".equals(localName)) {
				handleContactAttributes(parser, localName, atts);
				WebIServerSubscriptionDynamicRecipientListImpl.this.setRfdMap(rfdMap);
			} else if ("project".equals(localName)) {
				// In the XML that buildBody writes, project and content elements also appear
				// inside psl with pid or content_id and no rfd; the empty check lets those pass
				// without touching the mapping objects.
				String projectRfd = atts.getValue("rfd");
				if (StringUtils.isNotEmpty(projectRfd)) {
					mappingProject = (WebObjectInfoImpl) myRfdMap().get(
							projectRfd);
				}
			} else if ("content".equals(localName)) {
				String objectRfd = atts.getValue("rfd");
				if (StringUtils.isNotEmpty(objectRfd)) {
					mappingContent = (WebObjectInfoImpl) myRfdMap()
							.get(objectRfd);
				}
			} else if ("drl_mapping".equals(localName)) {
				drlMappingBegan = true;
			} else if (drlMappingBegan) {
				// Every element inside drl_mapping yields a field from its id and form_id
				// attributes; a tag name not matched below is read and then dropped.
				MappingFieldImpl mappingField = new MappingFieldImpl(atts
						.getValue("id"), atts.getValue("form_id"));
				if ("device".equals(localName)) {
					setMappingDevice(mappingField);
				} else if ("uid".equals(localName)) {
					setMappingLinkedUser(mappingField);
				} else if ("physical_address".equals(localName)) {
					setMappingPhysicalAddress(mappingField);
				} else if ("pa".equals(localName)) {
					setMappingPersonalization(mappingField);
				} else if ("recipient_name".equals(localName)) {
					setMappingRecipientName(mappingField);
				} else if ("notification_address".equals(localName)) {
					setMappingNotificationAddress(mappingField);
				} else if ("notification_device".equals(localName)) {
					setMappingNotificationDevice(mappingField);
				}
			}
			// Called for every element, after this class's own handling.
			super.doStartElement(uri, localName, qName, atts);
		}

		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
			if ("drl_mapping".equals(localName)) {
				drlMappingBegan = false;
			}
		}
	}

	/**
	 * Immutable pair of attribute ID and attribute form ID; either may be null when it is parsed
	 * from an element that lacks the attribute.
	 */
	static class MappingFieldImpl implements MappingField {
		private String attributeId;
		private String attributeFormId;

		MappingFieldImpl(String id, String formId) {
			this.attributeId = id;
			this.attributeFormId = formId;
		}

		public String getAttributeId() {
			return attributeId;
		}

		public String getAttributeFormId() {
			return attributeFormId;
		}
	}

}

/*
 * Holds optional subscription filter criteria (user, contact, address, content, trigger, project,
 * name) plus a delivery-type mask, and getFilterXML turns them into a single filter_xml element
 * with one attribute per criterion that is set. The setters only store values; nothing is checked
 * until the XML is built. clear and clearInternal reset separate halves of this state, so a caller
 * must call both to return to a blank filter.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.admin.users.WebUser;

class WebSubscriptionsFilterImpl implements WebSubscriptionsFilter
{

	private WebUser _user;

	private WebSubscriptionContact _contact;

	private WebSubscriptionAddress _address;

	private WebObjectInfo _content;

	private WebSubscriptionTrigger _trigger;

	/**
	 * This default mask is restored by clear(), so the two values must be kept equal.
	 */
	private int _delType = 28671;

	private WebProjectInstance _project;

	private String _name;

	/**
	 * Chains to the no-argument constructor and then replaces the default mask with the caller's
	 * value.
	 */
	WebSubscriptionsFilterImpl(int deliveryType) {
		this();
		setDeliveryType(deliveryType);
	}

	WebSubscriptionsFilterImpl() {
	}

	public void setUser(WebUser user) {
		_user = user;
	}

	public WebUser getWebUser() {
		return _user;
	}

	public void setContact(WebSubscriptionContact contact) {
		_contact = contact;
	}

	public WebSubscriptionContact getContact() {
		return _contact;
	}

	public WebSubscriptionAddress getAddress() {
		return _address;
	}

	public void setAddress(WebSubscriptionAddress address) {
		_address = address;
	}

	public WebObjectInfo getContent() {
		return _content;
	}

	public void setContent(WebObjectInfo content) {
		_content = content;
	}

	public int getDeliveryType() {
		return _delType;
	}

	public void setDeliveryType(int deliveryType) {
		_delType = deliveryType;
	}

	public WebSubscriptionTrigger getTrigger() {
		return _trigger;
	}

	public void setTrigger(WebSubscriptionTrigger trigger) {
		_trigger = trigger;
	}

	public void setProject(WebProjectInstance project) {
		_project = project;
	}

	public WebProjectInstance getProject() {
		return _project;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	
	
	
	/**
	 * The running size is only an estimate of the builder's capacity: each set object reference
	 * adds 32 for its ID, its attribute name length and 4. With only a user set and the default
	 * mask, this gives 13 + 43 + 22 = 78.
	 */
	String getFilterXML() {
		String dev_type = String.valueOf(_delType);
		int valueSize = 4;
		int keySize = 32;
		// Estimated capacity of the XML builder
		int size = "filter_xml".length()+3;
		if (_content != null) {
			size += keySize + "content_id".length() + valueSize;

		}
		if (_contact != null) {
			size += keySize + "contact_id".length() + valueSize;

		}
		if (_user != null) {
			size += keySize + "user_id".length() + valueSize;

		}
		if (_address != null) {
			size += keySize + "address_id".length() + valueSize;

		}
		if (_trigger != null) {
			size += keySize + "trigger_id".length() + valueSize;

		}
		if (_project != null) {
			size += keySize + "pid".length() + valueSize;

		}
		if (_name != null) {
			size += "n".length() + _name.length() + valueSize;

		}
		size += "delivery_type".length() + dev_type.length() + valueSize;
		XMLBuilder xml = new XMLBuilder(size); 
		// Attributes are written in a fixed order, and delivery_type is always written, even when
		// it still holds the default.
		xml.addChild("filter_xml"); 

		
		if (_content != null) {
			xml.addAttribute("content_id", _content.getID());
		}
		if (_contact != null) {
			xml.addAttribute("contact_id", _contact.getID());
		}
		if (_user != null) {
			xml.addAttribute("user_id", _user.getID());
		}
		if (_address != null) {
			xml.addAttribute("address_id", _address.getID());
		}
		if (_trigger != null) {
			xml.addAttribute("trigger_id", _trigger.getID());
		}
		if (_project != null) {
			// The project is identified by its project DSS ID, not by getID as the other
			// references are.
			xml.addAttribute("pid", _project.getProjectDSSID());
		}
		
		if (_name != null) {
			xml.addAttribute("n", _name);
		}

		xml.addAttribute("delivery_type", dev_type);
		xml.closeAll();

		

		return xml.toString();

	}

	/**
	 * Resets only the name and the delivery type; the object references stay set until
	 * clearInternal is called.
	 */
	public void clear()
	{
		_delType = 28671;

		_name = null;
	}

	void clearInternal()
	{
		_user = null;

		_contact = null;

		_address = null;

		_content = null;

		_trigger = null;

		_project = null;
	}

}

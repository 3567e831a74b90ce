package com.ralrerix.web.app.utils;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;

/**
 * Holds the display state of one attribute form and round-trips it through a flat string for use
 * in HTML forms.
 */
public class AttributeFormsElement
{

	// id of the attribute form we hold the information for
	private String attFormId;
	// is this attributeform currently displayed in the workspace ?
	private boolean isOnWs;
	// is this attributeform currently displayed in the view ?
	private boolean isOnView;
	// the position were to insert this attribute form in the view
	private String position;
	// 'true' if this is an ID form
	private boolean isIDForm;
	
	
	
	/**
	 * tells whether this Attributeform is an ID Form or not
	 * @return isIDForm
	 */
	public boolean isIDForm()
	{
		return isIDForm;
	}
	
	/**
	 * Sets whether this attribute form is an ID form or not
	 * @param isIDForm
	 */
	public void setIsIDForm(boolean isIDForm)
	{
		this.isIDForm = isIDForm;
	}
	
	/**
	 * @return the Attribute Form Id
	 */
	public String getAttributeFormId()
	{
		return attFormId;
	}

	/**
	 * sets the Attribute Form Id
	 * @param attFormId
	 */
	public void setAttributeFormId(String attFormId)
	{
		this.attFormId = attFormId;
	}
	/**
	 * constructs a new instance
	 * 
	 * @param attId
	 * @param isOnWs
	 * @param isOnView
	 * @param position
	 * @param isIDForm
	 */
	public AttributeFormsElement(String attId, boolean isOnWs, boolean isOnView, String position, boolean isIDForm)
	{
		this.attFormId = attId;
		this.isOnWs = isOnWs;
		this.isOnView = isOnView;
		this.position = position;
		this.isIDForm = isIDForm;
	}
	/**
	 * constructs a new instance from a serialized representation 
	 * @see com.ralrerix.web.app.utils.AttributeFormsElement#toString()
	 * @param serialized
	 */
	public AttributeFormsElement(String serialized) {
		// Fields must be read in the same order and with the same types that toString writes them,
		// or the values shift.
		FlatStateTokenizer tok = new FlatStateTokenizer(serialized);

		attFormId = tok.nextStr();
		isOnWs = tok.nextBoolean();
		isOnView = tok.nextBoolean();
		position = tok.nextStr();
		isIDForm = tok.nextBoolean();
	}
	
	/**
	 * returns a serialized representation of the object
	 * usefull for storing this object into HTML forms
	 */
	public String toString() {
		// Changing the field order here breaks parsing of strings already written, since the
		// string constructor reads them in this order.
		FlatStateSerializer ser = new FlatStateSerializer();
		
		ser.addStr(attFormId);
		ser.addBoolean(isOnWs);
		ser.addBoolean(isOnView);
		ser.addStr(position);
		ser.addBoolean(isIDForm);
		
		return ser.getState();
	}
	

	/**
	 * @return true if it should be displayed in workspace
	 */
	public boolean isOnWs()
	{
		return isOnWs;
	}

	/**
	 * @return true if it should be displayed in view
	 */
	public boolean isOnView()
	{
		return isOnView;
	}

	/**
	 * returns the position of the attribute form in the view
	 * @return the preceding element of the view
	 */
	public String getPosition()
	{
		return position;
	}

	/**
	 * set the value to true, when the Attributeform should be inserted into the Workspace
	 * @param isOnWs
	 */
	public void setIsOnWs(boolean isOnWs)
	{
		this.isOnWs = isOnWs;
	}

	/**
	 * set the value to true, when the Attributeform should be inserted into the View
	 * @param isOnView
	 */
	public void setIsOnView(boolean isOnView)
	{
		this.isOnView = isOnView;
	}

	/**
	 * set the preceding element of the view
	 * @param position
	 */
	public void setPosition(String position)
	{
		this.position = position;
	}
}

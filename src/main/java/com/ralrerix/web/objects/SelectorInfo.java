package com.ralrerix.web.objects;

/**
 * Encapsulates data for a prompt selector.
 */

public class SelectorInfo
{

	/**
	 * Empty strings by default, so the no-argument constructor never leaves a null; the setters
	 * still accept null.
	 */
	private String _prevMsgID = "";
	private String _selectorMode = "";

	
/**
 * Constructs a SelectorInfo object with the specified data.
 *
 * @param		previousMessageID 				The previous message identifier
 * @param		selectorMode            The selector mode
 */	

	public SelectorInfo(String previousMessageID, String selectorMode)
	{
		setPreviousMessageID(previousMessageID);
		setSelectorMode(selectorMode);
	}

/**
 * Constructs a SelectorInfo object.
 *
 */
	
	public SelectorInfo()
	{
		return;
	}

/**
 * Sets the previous message identifier for a selector.
 *
 * @param		previousMessageID 				The previous message identifier
 */
	
	public void setPreviousMessageID(String previousMessageID)
	{
		_prevMsgID = previousMessageID;
		return;
	}

/**
 * Returns the previous message identifier for a selector.
 *
 * @return		String
 */
	
	public String getPreviousMessageID()
	{
		return _prevMsgID;
	}

/**
 * Sets the selector mode for a selector.
 *
 * @param		selectorMode            The selector mode
 */
	
	public void setSelectorMode(String selectorMode)
	{
		_selectorMode = selectorMode;
		return;
	}

/**
 * Returns the selector mode for a selector.
 *
 * @return		String
 */
	
	public String getSelectorMode()
	{
		return _selectorMode;
	}
}

package com.ralrerix.web.objects;

/**
 * Implementation of the Label Element on the DFC Layer	
 * 
 */
class WebGraphLabelImpl implements WebGraphLabel 
{	
	
	/**
	 * Ordinal comes from the o attribute of a lbl element.
	 */
	public int getOrdinal()
	{
		return _ordinal;
	}

	public String getLabel()
	{
		return _label;
	}

	void setOrdinal(int ordinal)
	{
		_ordinal = ordinal;
	}
	
	void setLabel (String label)
	{
		_label = label;
	}
	
	private int    _ordinal;
	private String _label;
}

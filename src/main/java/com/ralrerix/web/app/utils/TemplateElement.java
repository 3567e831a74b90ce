/*
 * Holds a mutable record of one entry in a report template, which TemplateParser fills in field by
 * field and flattens to a string array through getInfo.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;

public class TemplateElement
{
	private static final String CLASS_NAME = TemplateElement.class.getName();
	public int axis=-1;
	public int pos=-1;
	public int type=-1;
	public String name="";
	public String alias="";
	public String key="";
	public String formula="";
	public boolean isDerived=false;
	public boolean hasDynamicAlias=false;
	/**
	 * Left null unless a metric sets it; getInfo then renders it as the string "null".
	 */
	public Boolean aggFromBase=null;
    public boolean isPassThrough = false;
    public boolean isDefinedOnDataset = false;
    public String did = "";
	
    public String[] getInfo()
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getInfo");
		
		// Each slot matches a TemplateParser L_PROPERTY_* index, so the order here and those
		// constants must change together. Neither axis nor isPassThrough is written to the array.
		String[] strReturn = new String[11];
		strReturn[0]= this.name;
		strReturn[1]= this.alias;
		strReturn[2]= String.valueOf(this.key);
		strReturn[3]= String.valueOf(this.type);
		strReturn[4]= this.formula;
		strReturn[5]= String.valueOf(this.pos);
		strReturn[6]= String.valueOf(this.isDerived);
		strReturn[7]= String.valueOf(this.hasDynamicAlias);
		strReturn[8]= String.valueOf(this.aggFromBase);
		strReturn[9]= String.valueOf(this.isDefinedOnDataset);
		strReturn[10] = this.did;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getInfo", strReturn);
		
		return strReturn;
	}
}

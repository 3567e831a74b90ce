/*
 * Holds one monitor filter condition, made of an int field code, an int operator code and one or
 * two string values, and writes it as an <ff> XML element. Both constructors and both setters
 * replace the values array, and the array-taking paths first go through checkArgument, which
 * admits only one or two values. getValue joins the values with commas, while buildXML writes them
 * as separate v and v2 attributes after validate checks the two-value rule for operator 5.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

class MonitorFilterConditionImpl implements MonitorFilterCondition {
  private static final String CLASSNAME = 
    "com.ralrerix.web.objects.admin.monitors.MonitorFilterConditionImpl";

  
  	/**
  	 * Field and operator codes are stored as given; no range is checked anywhere in this class.
  	 */
  	private int field;
  	private int operator;
  	/**
  	 * Length is 1 or 2 after every constructor and setter: the single-value paths build a one-slot
  	 * array and the array paths pass checkArgument first.
  	 */
  	private String[] values;
  
  	MonitorFilterConditionImpl(int field, int operator, String value) {
	  this.field = field;
	  this.operator = operator;
	  this.values = new String[1];
	  this.values[0] = value;
	}
  
	/**
	 * checkArgument runs before any field is set, so a null, empty or three-element array throws
	 * IllegalArgumentException and no object is built. The array is copied, so later changes to
	 * the caller's array do not reach this condition.
	 */
	MonitorFilterConditionImpl(int field, int operator, String[] values) {
	  checkArgument(values);
	  this.field = field;
	  this.operator = operator;
	  this.values = new String[values.length];
	  System.arraycopy(values, 0, this.values, 0, values.length);
	}
  
	public int getField() {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "getField", 
		  "Property value", String.valueOf(field));
	  return field;
	}
  
	public int getOperator() {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "getOperator", 
		  "Property value", String.valueOf(operator));
	  return operator;
	}
  
	public String getValue() {
	  String value = getValueString();
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "getValue", 
		  "Property value", value);
	  return value;
	}
	
	/**
	 * A single value is returned unchanged; otherwise the values are joined with commas, e.g.
	 * {"10","20"} gives "10,20".
	 */
	private String getValueString() {
	  if(values.length == 1)
		return values[0];
	  StringBuffer b = new StringBuffer();
	  b.append(values[0]);
	  for(int i = 1 ; i < values.length ; i++)
		b.append(",").append(values[i]);
	  return b.toString();
	}
	
	public String[] getValues() {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "getValues", 
		  "Property value", (Object[]) values);
	  return this.values;
	}
  
	public void setField(int field) {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "setField", 
		  "Property value", String.valueOf(field));
	  this.field = field;
	}
  
	public void setOperator(int operator) {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "setOperator", 
		  "Property value", String.valueOf(operator));
	  this.operator = operator;
	}
  
	public void setValue(String value) {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "setValue", 
		  "Property value", value);
	  this.values = new String[1];
	  this.values[0] = value;
	}
  
	public void setValues(String[] values) {
	  if(Log.logger.isLoggable(Level.FINE))
		Log.logger.logp(Level.FINE, CLASSNAME, "setValues", 
		  "Property value", (Object[]) values);
	  // Logging happens before the check, so a rejected array still shows in the FINE log, and the
	  // old values stay in place when it is rejected.
	  checkArgument(values);
	  this.values = new String[values.length];
	  System.arraycopy(values, 0, this.values, 0, values.length);
	}
  
	private void checkArgument(String[] values) throws IllegalArgumentException {
	  if(values == null || values.length <1 || values.length> 2)
		throw new IllegalArgumentException("Invalid values.");
	}
  
	/**
	 * validate runs first, so an invalid condition throws IllegalStateException before anything is
	 * added to the builder. With values {"10","20"} the element gets v="10" and v2="20"; a single
	 * value writes only v.
	 */
	void buildXML(XMLBuilder builder) {
	  validate();
	  builder.addChild("ff");
	  builder.addAttribute("field", this.field);
	  builder.addAttribute("op", this.operator);
	  builder.addAttribute("v", this.values[0]);
	  if(this.values.length > 1)
		builder.addAttribute("v2", this.values[1]);
	  builder.closeElement();
	}
  
	/**
	 * Only operator 5 is checked; every other operator accepts one or two values here.
	 */
	private void validate() throws IllegalStateException {
	  // operator 5 is 'between', which takes exactly two values
	  if(this.operator == 5) {
		if(this.values.length != 2)
		  throw new IllegalStateException("Needs two values for the 'between' operator.");
	  }
      }
}

/*
 * Holds the print settings of a subscription delivery (copies, orientation, collation and a page
 * range) and converts them between three forms. getTransProps and restoreTransProps write and read
 * a string of quoted key=value pairs. saveState and restoreState write and read a flat token state
 * whose first token is the mode; the factory reads that token to pick this class before calling
 * restoreState. Every getter and setter logs its value at FINE. Expiration, contact security and
 * execution flags are not kept: their getters return null or 0, and their setters do nothing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Properties;

import org.xml.sax.Attributes;

class WebSubscriptionDeliveryModePrintPropertiesImpl implements WebSubscriptionDeliveryModePrintProperties, Cloneable {
    /**
     * Copies all six fields, including the read-only flag; all of them are primitives, so the copy
     * shares no state with this object.
     */
    public Object clone() {
        WebSubscriptionDeliveryModePrintPropertiesImpl that = new WebSubscriptionDeliveryModePrintPropertiesImpl();

        that._copies = this._copies;
        that._isPortrait = this._isPortrait;
        that._isCollated = this._isCollated;
        that._rangeStart = this._rangeStart;
        that._rangeEnd = this._rangeEnd;
        that._isReadOnly = this._isReadOnly;

        return that;
    }
	/**
	 * With these defaults a fresh object prints one portrait, uncollated copy, and both range
	 * bounds start at 0.
	 */
	private int _copies = 1;
	private boolean _isPortrait = true;
	private boolean _isCollated = false;
	private int _rangeStart;
	private int _rangeEnd;
	private boolean _isReadOnly = false;

	private final static String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionDeliveryModePrintPropertiesImpl";

	/**
	 * @return 4
	 */
	public int getMode() {

		// The guard skips building the message string when FINE logging is off; each accessor
		// below uses the same pattern.
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMode", "Property value", String.valueOf(MODE_PRINT));

		return MODE_PRINT;
	}

    public int getCopies() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getCopies", "Property value", String.valueOf(_copies));

		return _copies;
	}

    public void setCopies(int copies) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setCopies", "Property value", String.valueOf(copies));
		_copies = copies;
	}
    
    public void setRangeStart(int start){
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setRangeStart", "Property value", String.valueOf(start));
        _rangeStart = start;
    }
    
    public void setRangeEnd(int end){
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setRangeEnd", "Property value", String.valueOf(end));
        _rangeEnd = end;
    }
    
    public int getRangeStart(){
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getRangeStart", "Property value", String.valueOf(_rangeStart));
        return _rangeStart;
    }

    public int getRangeEnd(){
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getRangeEnd", "Property value", String.valueOf(_rangeEnd));
        return _rangeEnd;   
    }
    
    public void setUsePrintRange(boolean use) {}
    
    public boolean usePrintRange() {return false;};
    
    public boolean isPortrait() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isPortrait", "Property value", String.valueOf(_isPortrait));

		return _isPortrait;
	}

    public void setPortrait(boolean isPortrait) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setPortrait", "Property value", String.valueOf(isPortrait));
		_isPortrait = isPortrait;
	}

    public boolean isCollated() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isCollated", "Property value", String.valueOf(_isCollated));

		return _isCollated;
	}

    public void setCollate(boolean isCollated) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setCollate", "Property value", String.valueOf(isCollated));
		_isCollated = isCollated;
	}
	
	/**
	 * Produces attribute-style text: for example, 2 copies, collated, landscape, range 1 to 5
	 * gives NumberOfCopies="2" Collate="yes" Orientation="Landscape" PrintRangeMin="1"
	 * PrintRangeMax="5".
	 */
	String getTransProps() {
	  StringBuilder sb = new StringBuilder();
	  sb.append("NumberOfCopies=\"").append(_copies).append("\" ");
	  sb.append("Collate=\"").append(_isCollated ? "yes" : "no").append("\" ");
	  sb.append("Orientation=\"").append(_isPortrait ? "Portrait" : "Landscape").append("\" ");
	  sb.append("PrintRangeMin=\"").append(_rangeStart).append("\" ");
	  sb.append("PrintRangeMax=\"").append(_rangeEnd).append("\"");
	  return sb.toString();  
	}
	
	void restoreTransProps(String transProps) {
	  	// The values are applied through the setters, so each restored value is logged.
	  	Properties props = PrintTransPropsParser.getProperties(transProps);

	  	try{
	  		// A missing or non-numeric value makes parseInt throw NumberFormatException, which is
	  		// swallowed, so the copy count keeps its current value; the two range bounds below
	  		// behave the same way.
	  		setCopies(Integer.parseInt(props.getProperty("NumberOfCopies")));
	  	} catch (NumberFormatException nfe) {}
	  	
	  	// Only the exact text yes turns collation on; anything else, including a missing key,
	  	// turns it off.
	  	setCollate("yes".equals(props.getProperty("Collate")));
	  	// Only the exact text Landscape gives landscape, so a missing or unknown orientation falls
	  	// back to portrait.
	  	setPortrait(!"Landscape".equals(props.getProperty("Orientation")));
	  	
	  	try{
	  		setRangeStart(Integer.parseInt(props.getProperty("PrintRangeMin")));
	  	} catch (NumberFormatException nfe) {}
	  	
	  	try{
	  		setRangeEnd(Integer.parseInt(props.getProperty("PrintRangeMax")));
	  	} catch (NumberFormatException nfe) {}
	}


    /**
     * The id is ignored, so the result is the same as saveState().
     */
    public String saveState(int id) {
		return saveState();
	}

    public String saveState() {
		FlatStateSerializer flatStateSerializer = new FlatStateSerializer();

		// Tokens are written in the order mode, copies, collated, portrait, range start, range
		// end; restoreState reads them in the same order, so the two methods must change together.
		flatStateSerializer.addInt(MODE_PRINT);
		flatStateSerializer.addInt(_copies);
		flatStateSerializer.addBoolean(_isCollated);
		flatStateSerializer.addBoolean(_isPortrait);
                flatStateSerializer.addInt(_rangeStart);
                flatStateSerializer.addInt(_rangeEnd);

		return flatStateSerializer.getState();
	}

    public boolean restoreState(String str) {
		FlatStateTokenizer flatStateTokenizer = new FlatStateTokenizer(str);
		// The mode token is read only to move past it.
		flatStateTokenizer.nextInt(); //throw away deliverymode

		// Fields are assigned directly rather than through the setters, so nothing is logged, and
		// the method always returns true.
		_copies = flatStateTokenizer.nextInt();
		_isCollated = flatStateTokenizer.nextBoolean();
		_isPortrait = flatStateTokenizer.nextBoolean();
                _rangeStart = flatStateTokenizer.nextInt();
                _rangeEnd = flatStateTokenizer.nextInt();

		return true;
	}

	/**
	 * A null buffer gets nothing written, and the id is ignored.
	 */
	public void saveState(StringBuffer sb, int id) throws UnsupportedOperationException {
		if(sb != null)
			sb.append(saveState());
    }

    /**
     * The flag value is ignored.
     */
    public void saveState(StringBuffer sb, int id, int flagValue) throws UnsupportedOperationException {
        saveState(sb, id);
	}

	/**
	 * Only the flat string state can be restored; this SAX form always throws.
	 */
	public boolean restoreState(SAXSupport parser, String namespaceURI, String localName, String qName, Attributes attr) {
		throw new UnsupportedOperationException();
	}

	public String getExpiration() {
		//Printing subscriptions do not support expiration
		return null;
	}

	public String getContactSecurity() {
		//Printing subscriptions do not support security
		return null;
	}

	public void setExpiration(String expiration) {}

	public void setExecutionFlags(int flags) {}

	public int getExecutionFlags() { return 0; }

	public void setContactSecurity(java.lang.String contactSecurity) {}
}

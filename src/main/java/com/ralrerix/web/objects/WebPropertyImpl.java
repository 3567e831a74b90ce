package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

/**
 *  A single property of a property set
 *
 *@see WebProperty
 */
class WebPropertyImpl implements WebPropertyObj {

	/**
	 *  properties datatype
	 */
	private int dataType;

	/**
	 *  default value for property
	 */
	private String defaultValue;

	/**
	 *  Property name that serves as an identifier
	 */
	private String propertyName;

	/**
	 *  Property id
	 */
	private int propertyId;

	/**
	 *  if true property uses the default value
	 */
	private boolean useDefault;

	/**
	 *  Name of the PropertySet
	 */
	private String propertySetName;

	/**
	 *  Property value
	 */
	private String propertyValue;

	/**
	 *  if true, property has been modified
	 */
	private boolean isDirty;

	/**
	 *  if true, Node is cached
	 */
	private boolean isCached;

	/**
	 *  If true, parent object has been invalidated
	 */
	private boolean isInvalid;

	/**
	 *  cached Node object for generating XML to send to report server.
	 */
	private Node cachedNode;
	WebObjectsFactory factory;
	private boolean inMetaData;
	
	private boolean readOnly;
	/**
	 *  Value of the "pru" attribute when the default value is used.
	 */
	private static final String USEDEF_TRUE = "1";

	/**
	 *  If the value was read from or is written to the "dft" attribute.
	 */
	private boolean dftFlag = false;

	/**
	 *  Classname for logging
	 */
	private static final String CLASSNAME =
	"com.ralrerix.web.objects.WebPropertyImpl";

	/**
	 * If true, the XML only carries the property name and value.
	 */
	private boolean simpleDelta;

	WebPropertySet parentPS;

	static final String[] internValues = {
		"0",
		"1",
		"2",
		"3",
	"4",
	"5",
	"6",
	"7",
	"8",
	"9",
	"10",
	"11",
	"12",
	"13",
	"14",
	"15",
	"16" };

	static final boolean DEBUG = false;
	static List debugCollection;

	/**
	 *  Constructor used to create an empty property
	 *
	 */
	WebPropertyImpl( WebObjectsFactory webFactory,
	WebPropertySet propertySet ) {
		factory = webFactory;

		//Initialize value
		reset();

		//Link to parent PropertySet object
		parentPS = propertySet;

		isDirty = false;
		isInvalid = false;
	}
	
	public void populate(Attributes attrList) throws SAXSupportException
	{
        // Reads the same attributes as loadProperty but from a SAX attribute list, and unlike
        // loadProperty it also restores the dirty flag carried in the XML.
        dataType = SAXSupport.getIntAttribute("pr", attrList, 
                "dt", -1);
        // The default value is set before the current value so both go through intern with the
        // data type just read.
        setDefaultValueImpl(attrList.getValue("pdv"));
        propertyName = SAXSupport.getStrAttribute(attrList, "n",
        		propertyName);
        propertyId = SAXSupport.getIntAttribute("pr", attrList, 
                "pri", propertyId);
        propertySetName = SAXSupport.getStrAttribute(attrList, "pps",
        		propertySetName);
        useDefault = SAXSupport.getBoolAttribute( attrList, "pru"); 
        setValueImpl(attrList.getValue("v"));
        
        // An empty "v" falls back to "dft", and dftFlag records it so buildXML and rebuildCache
        // write the value back under "dft" instead of "v".
        if ( ( propertyValue == null) || (propertyValue.length() == 0 ) )
        {
            String dft = attrList.getValue("dft");
            if (dft != null)
            {
                setValueImpl(dft);
                dftFlag = true;
            }
        }
        isDirty = SAXSupport.getBoolAttribute( attrList, "dirty" ); 
	}
	/**
	 *  Build an XML tag representing the property
	 *  
	 */

	public void buildXML(WebXMLBuilder builder) {
		builder.addChild("pr");
		builder.addAttribute("n", propertyName);
		
		// A simple delta carries only the name and the value, so the receiver must already know
		// the rest of the definition.
		if (!simpleDelta) {
			builder.addAttributeCond("dt", dataType)
				.addAttribute("pdv", defaultValue)
				.addAttributeCond("pri", propertyId)
				.addAttribute("pps", propertySetName)
				.addRequiredBoolAttribute("pru", useDefault)
				.addBoolAttribute("dirty", isDirty);
		}
		
		// The value goes out under the same attribute it was read from, keeping "dft" values
		// round-tripping as "dft".
		if (dftFlag) {
			builder.addAttribute("dft", propertyValue);
		} else {
			builder.addAttribute("v", propertyValue);
		}
		builder.closeElement();
	}
	/**
	 *  Constructor used to create an empty property
	 *
	 */
	protected WebPropertyImpl( WebObjectsFactory webFactory ) {
		// The cast to Node picks the cached-node constructor; with a null node nothing is loaded
		// and parentPS stays null.
		this( webFactory, (Node)null, null );
	}

	/**
	 *  Constructor used to create a cached property
	 *
	 *@param  cachedNode  Cached property Node
	 */
	WebPropertyImpl( WebObjectsFactory webFactory, Node cachedNode,
	WebPropertySet propertySet ) {
		//Initialize values
		reset();

		factory = webFactory;
		// Only a "pr" element is accepted as a cache; any other node leaves the property in its
		// reset state with no cached node.
		if ( cachedNode != null && cachedNode.getNodeName().equals( "pr" ) ) {
			this.cachedNode = cachedNode;
			loadProperty( this.cachedNode );
			isDirty = false;
			isCached = true;
			isInvalid = false;
		}

		//Link to parent PropertySet object
		parentPS = propertySet;
	}

	/**
	 * Same as the full constructor with simpleDelta false, so buildXML writes the complete
	 * definition.
	 */
	WebPropertyImpl( 
        WebObjectsFactory webFactory, 
        int id, 
        String name, 
        String curVal, 
        boolean inMetaData ) {
		this ( webFactory, id, name, curVal, inMetaData, false );
	}

	/**
	 *  Constructor used to construct from an id, a name and a current value.
	 *
	 */
	WebPropertyImpl( 
        WebObjectsFactory webFactory, 
        int id, 
        String name, 
        String curVal, 
        boolean inMetaData, boolean simpleDelta) {
		//Initialize Variables;
		reset();

		factory = webFactory;

		this.propertyId = id;

		propertyName = name;

		// dataType is still -1 from reset here, so intern leaves curVal unchanged.
		setValueImpl(curVal);
		this.inMetaData = inMetaData;

		this.simpleDelta = simpleDelta;
	}

	/**
	 *  Mark object as invalid so that it can't be saved any more
	 */
	void invalidate() {
		isInvalid = true;
	}

	/**
	 *  Build the object
	 *
	 *@param  prNode  "pr" node to read the property from
	 */
	private void loadProperty( Node prNode) {

		if ( prNode == null ) {
			return;
		}
		Element property = (Element)prNode;

		try {
			// getAttribute returns "" for a missing attribute, which fails to parse and gives -1,
			// the value rebuildCache treats as unset.
			dataType = Integer.parseInt( property.getAttribute( "dt" ) );
		}
		catch( NumberFormatException e ) {
			dataType = -1;
		}

		setDefaultValueImpl(property.getAttribute("pdv"));
		propertyName = property.getAttribute( "n" );

		try {
			propertyId = Integer.parseInt( property.getAttribute( "pri" ) );
		}
		catch( NumberFormatException e ) {
			propertyId = -1;
		}

		propertySetName = property.getAttribute( "pps" );

		// Only the exact string "1" means true; "true" or any other text reads as false.
		useDefault = property.getAttribute( "pru" ).equals( USEDEF_TRUE );

		setValueImpl(property.getAttribute( "v" ));
		if ( ( propertyValue == null) || (propertyValue.length() == 0 ) )
		{
			String dft = property.getAttribute( "dft" );
			// getAttribute never returns null, so presence of "dft" is checked on the element.
			if (property.hasAttribute( "dft" ))
			{
				setValueImpl(dft);
				dftFlag = true;
			}
		}
	}

	/**
	 *  Reset all fields to their initial values
	 */
	private void reset() {
		dataType = -1;
		defaultValue = "";
		propertyName = "";
		propertyId = -1;
		useDefault = false;
		propertyValue = "";
		isDirty = false;

		isCached = false;
		cachedNode = null;

		// reset clears parentPS and sets inMetaData to true, so the constructors assign parentPS
		// after calling it.
		parentPS = null;
		isInvalid = false;
		inMetaData = true;
		
		readOnly = false;
	}

	public int getID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value",
					String.valueOf(propertyId));
		}
		return propertyId;
	}

	/**
	 *
	 *@param  prID  The new property ID
	 */
	void setIDImpl( int prID ) {
		propertyId = prID;
	}

	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value",
					propertyName);
		}
		return propertyName;
	}
	
	/**
	 * Return the fully qualified property name, including the
	 * propertyset name (if any).
	 * 
	 * @return The fully qualified property name.
	 */
	String getFullName() {
		if (parentPS != null)
			return parentPS.getName() + "." + propertyName;
		
		return propertyName;
	}

	/**
	 *  Get the property datatype
	 *
	 *@return    PropertyDataType
	 */
	public int getType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",
					String.valueOf(dataType));
		}
		return dataType;
	}

	void setTypeImpl( int dataType ) {
		this.dataType = dataType;
	}

	public boolean getUseDefault() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseDefault",
					"Property value", String.valueOf(useDefault));
		}
		return useDefault;
	}

	/**
	 *  Sets whether the property uses its default value
	 *
	 *@param  useDefault  true to use the default value
	 */
	public void setUseDefault( boolean useDefault )
		throws UnsupportedOperationException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "setUseDefault", 
                             new Object[] { String.valueOf(useDefault) });
            }
            if (readOnly) {
                UnsupportedOperationException e = 
                    new UnsupportedOperationException(ErrorMsgLib .getAndFormatString(factory.getIServerSession() .getDisplayLocale(), 
                                    -2147205076));
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setUseDefault", 
                                "EXCEPTION", e);
                throw e;
            }
            setUseDefaultImpl( useDefault );
            setDirty(true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setUseDefault");
            }
        }
	}

	void setUseDefaultImpl( boolean useDefault ) {
		// Switching useDefault on copies the default into the value, while switching it off keeps
		// the current value.
		if(this.useDefault == useDefault)
		{
			return;
		}
		this.useDefault = useDefault;

		
		if ( this.useDefault ) {
			propertyValue = defaultValue;
		}
	}

	public String getDefaultValue() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultValue",
					"Property value", defaultValue);
		}
		return defaultValue;
	}

	public String getValue() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getValue",
					"Property value", getValueImpl());
		}
		return getValueImpl();
	}

	/**
	 *  Sets the property value
	 *
	 *@param  value           The new value
	 */
	public void setValue( String value ) throws UnsupportedOperationException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "setValue", 
                             new Object[] { value });
            }
            if (readOnly) {
                UnsupportedOperationException e = 
                    new UnsupportedOperationException(ErrorMsgLib.getAndFormatString(factory.getIServerSession()
                                                                                    .getDisplayLocale(), 
                                    -2147205076));
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setValue", 
                                "EXCEPTION", e);
                throw e;
            }

            // For string data types a null value is stored as "", and other types keep null.
            if (value == null && isStringProperty())
            {
                value = "";
            }

            setValueImpl(value);
            // An explicit value always turns off the use-default flag, even when it equals the
            // default.
            useDefault = false;
            setDirty(true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setValue");
            }
        }
	}

    // data types whose values are strings
    private boolean isStringProperty()
    {
        return (dataType == 8 ||
							dataType == 9 ||
							dataType == 23 ||
                            dataType == 10);
                    
    }

	public boolean isDirty() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isDirty", "Property value",
					String.valueOf(isDirty));
		}
		return isDirty;
	}

	/**
	 *  save property
	 *
	 *@exception  WebObjectsException
	 */
	public void save() throws WebObjectsException {
		save(factory.getIServerSession());
	}
	
	public void save(WebIServerSession session) throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "save");
			}
			// The checks run in this order: read-only, then invalidated parent, then not in
			// metadata. Only after all three does a clean property return without saving.
			if ( readOnly ) {
				UnsupportedOperationException e = new UnsupportedOperationException( ErrorMsgLib.getAndFormatString( session.getDisplayLocale(), -2147205076 ) );
				Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", e );
				throw e;
			}
			if ( isInvalid ) {
				String msg = ErrorMsgLib.getAndFormatString( session.getDisplayLocale(), -2147205066, new String[] { "WebProperty" } );
				WebObjectsException e = new WebObjectsException( msg, -2147205066 );
				Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", e );
				throw e;
			} 
			
			if ( !inMetaData ) {
				String msg = ErrorMsgLib.getAndFormatString( session.getDisplayLocale(), -2147205063 );
				WebObjectsException e = new WebObjectsException( msg,-2147205063 );
				Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", e );
				throw e;
			}
			
			if ( !isDirty ) {
			    return;
			}
	
			// The cache is refreshed before the parent set saves, so the XML it sends matches the
			// current fields.
			rebuildCache();
			((WebPropertySetImpl)parentPS).save( this, session );
			setDirty( false );
		}
		catch (WebObjectsException e)
		{
			Log.logger.throwing( CLASSNAME, "save", e );
			throw e;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "save");
		}
	}

	/**
	 *  Sets the Factory attribute of the property
	 *
	 *@param  wofactory  The new Factory value
	 */
	void setFactory( WebObjectsFactory wofactory ) {
		this.factory = wofactory;
	}

	/**
	 *  Sets the Dirty attribute of the property
	 *
	 *@param  isDirty  The new Dirty value
	 */
	public void setDirty( boolean isDirty ) {
		this.isDirty = isDirty;

		// Marking dirty spreads up to the parent set and drops the cache. Clearing the flag does
		// neither.
		if ( this.isDirty ) {
			if ( parentPS != null ) {
				((WebPropertySetImpl)parentPS).setDirty( isDirty );
			}

			//Force reset XML cache Node
			isCached = false;
		}
	}

	/**
	 *  Fill PRS element
	 *
	 *@param  doc     Node's document
	 *@param  parent  Element where this property will be appended
	 */
	void fillPRS( Document doc, Element parent ) {
		// A node built in another document must be imported before it can be appended, while a
		// freshly created one is appended directly.
		if ( isCached && (cachedNode != null) ) {
			//If cache node exists, reuse it.
			parent.appendChild( doc.importNode( cachedNode, true ) );
		}
		else {
			//Create tag if it doesn't already exist.
			cachedNode = doc.createElement( "pr" );
			// Building into a new "pr" element also sets isCached, so later calls reuse this node.
			rebuildCache();
			parent.appendChild( cachedNode );
		}
	}

	/**
	 ** Rebuild XML Node to conform to current values in object 
	 */
	private void rebuildCache() {
		Element cache = (Element)cachedNode;

		//If node is null return
		if ( cache == null ) {
			return ;
		}

		String newValue;

		//n
		newValue = propertyName;

		if ( newValue == null ) {
			newValue = "";
		}
		cache.setAttribute( "n", newValue );

		// Value
		if (dftFlag) {
			newValue = propertyValue;

			if ( newValue == null ) {
				newValue = "";
			}
			cache.setAttribute( "dft", newValue );
		} else {
			newValue = propertyValue;

			if ( newValue == null ) {
				newValue = "";
			}
			cache.setAttribute( "v", newValue );
		}

		//Default
		newValue = defaultValue;

		if ( newValue == null ) {
			newValue = "";
		}
		cache.setAttribute( "pdv", newValue );

		//use Default
		newValue = String.valueOf( useDefault ? 1 : 0 );
		cache.setAttribute( "pru", newValue );

		//Property Set Name
		newValue = propertySetName;

		if ( newValue == null ) {
			newValue = "";
		}
		cache.setAttribute( "pps", newValue );

		//dt
		if ( dataType != -1 ) {
			newValue = String.valueOf( dataType );
			cache.setAttribute( "dt", newValue );
		}

		//pri
		if ( propertyId != -1 ) {
			newValue = String.valueOf( propertyId );
			cache.setAttribute( "pri", newValue );
		}

		isCached = true;
	}

	/**
	 *  Overide default Object clone to ensure cached Node is also cloned.
	 *
	 *@return    Object
	 */
	protected Object clone() {
		// A property built from factory and parentPS is filled by copy, which deep-clones the
		// cached node so the clone and the original never share one DOM node.
		WebPropertyImpl clonedObj = createProperty();
		clonedObj.copy( this );

		return clonedObj;
	}

	protected WebPropertyImpl createProperty() {
		return new WebPropertyImpl( factory, parentPS );
	}

	/**
	 *  Make a property read only.
	 *
	 */
	public void setReadOnly( boolean isReadOnly ) {
		readOnly = isReadOnly;
	}
	
	public boolean getReadOnly() { 
		return readOnly;
	}

	/* Accessor methods for derived classes */
	//Property Name
	void setName( String value ) {
		propertyName = value;
	}

	//Default Value

	/**
	 * @return Returns the defaultValue.
	 */
	final String getDefaultValueImpl() {
		return defaultValue;
	}

	/**
	 * @param defaultValue The defaultValue to set.
	 */
	public void setDefaultValueImpl( String defaultValue ) {
		this.defaultValue = intern( defaultValue );
	}

	//isDirty
	final boolean isDirtyImpl() {
		return isDirty;
	}

	//useDefault
	final boolean getUseDefaultImpl() {
		return useDefault;
	}

	public void markUseDefaultImpl() {
		useDefault = true;
		propertyValue = defaultValue;
	}

	//value

	/**
	 * @return Returns the propertyValue.
	 */
	final String getValueImpl() {
		return propertyValue;
	}

	/**
	 * @param propertyValue The propertyValue to set.
	 */
	public final void setValueImpl( String propertyValue ) {
		this.propertyValue = intern( propertyValue );
	}

	// Reuses shared strings for small integer and boolean values
	String intern(String value) {
		if (value == null) return value;
		String internValue = value;
	
		// Type 3 values from "0" to "16" are swapped for the shared strings in internValues. For
		// example, "7" becomes internValues[7], while "17" or "-1" stay unchanged.
		if (dataType == 3) {
			try {
				int val = Integer.parseInt(value);
				
				if (val >= 0 && val < internValues.length) {
					internValue = internValues[val];
				}
			} catch (NumberFormatException e) {
			}
		} else if (dataType == 11) {
			if ("0".equals(value)) {
				internValue = "0";
			} else {
				internValue = "-1";
			}
		}
		return internValue;
	}
	
	/**
	 * Copy data from one property to another
	 */
	protected void copy( WebPropertyImpl newWebProp ) {

		//copy attributes
		copyDefinition( newWebProp );

		//copy cache
		if ( newWebProp.cachedNode != null ) {
			cachedNode = newWebProp.cachedNode.cloneNode( true );
		}
		else {
			cachedNode = null;
		}
		isCached = newWebProp.isCached;


		//misc attributes
		isDirty = newWebProp.isDirty;
		isInvalid = newWebProp.isInvalid;
		parentPS = newWebProp.parentPS;
		// copy takes propertySetName, parentPS and the value, but not readOnly, dftFlag or
		// simpleDelta.
		propertySetName = newWebProp.propertySetName;

		//value
		useDefault = newWebProp.useDefault;
		propertyValue = newWebProp.propertyValue;

		factory = newWebProp.factory;
		
		inMetaData = newWebProp.inMetaData;
	}

	/**
	 * Copy the definition of another property, except for the value.
	 *  
	 */
	protected void copyDefinition( WebPropertyImpl newWebProp ) {
		dataType = newWebProp.dataType;
		defaultValue = newWebProp.defaultValue;
		propertyName = newWebProp.propertyName;
		propertyId = newWebProp.propertyId;
	}

	/**
	 * Copy the value from a source property and apply it to this property.
	 */
	public void copyValue( WebPropertyObj sourceProperty ) {

		// When the source uses its default and this property does not, only the flag is copied.
		// The value then comes from this property's own default.
		if ( sourceProperty.getUseDefault() && !this.useDefault ) {
			setUseDefault( true );
		}
		else {
			String srcValue = sourceProperty.getValue();
			// Setting a value only when it differs avoids marking the property and its set dirty
			// for no change. srcValue may be null for non-string types.
			if ( StringUtils.isNotEqual( srcValue, this.propertyValue ) )
				setValue( srcValue );
		}
	}

	public String getStringKey() {
		return WebPropertyStringKey.getStringKey( this );
	}

	/**
	 *  Get the parent property set
	 */
	public WebPropertySet getPropertySet() {
		return parentPS;
	}
	
	/**
	 * Two properties are equal when their set name and property name match, whatever their values.
	 */
	public boolean equals( Object obj ) {
		if ( obj instanceof WebPropertyImpl ) {
			return this.getStringKey().equals( ((WebPropertyImpl)obj).getStringKey() );
		}
		
		return false;
	}

	public int hashCode() {
		return this.getStringKey().hashCode();
	}

	/**
	 * Change the parent property set of this property. Useful for moving properties
	 * between property sets.
	 * @param parentSet
	 */
	public void setPropertySet( WebPropertySet parentSet ) {
		parentPS = parentSet;
	}
	
	public void copy( WebPropertyObj src )
	{
		// The argument must be a WebPropertyImpl, or this cast throws ClassCastException.
		this.copy((WebPropertyImpl)src);
	}
}

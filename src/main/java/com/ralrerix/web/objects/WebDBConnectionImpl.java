/*
 * Holds a database connection's settings, records edits through the body-dirty flag, and carries
 * the settings to and from XML. handleBody reads the plain fields from attributes, and
 * buildXMLBody writes them back under the same names inside a "dbc" child. A nested "dbl" element
 * names the login; an inner SAX handler resolves it to a dependent object. Timeouts, character
 * encodings and the parameterized-query switch are not fields: they live in the "DBConnection
 * TimeOuts" property set, so their accessors go through getPropertySets. Most integer setters go
 * through setInteger, which marks the object dirty only when the stored value actually changes.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebDBConnectionImpl extends WebObjectInfoImpl implements WebDBConnection {
    static final String connectionLifetimeName = "Connection Timeout";
    static final String idleTimeoutName = "Connection Idle Timeout";
    static final String queryTimeoutName = "Execute Query Timeout";
    static final String cancelTimeoutName = "Cancel Timeout";
    static final String connectionAttemptTimeoutName = "Connect Timeout";
    static final String parameterizedQueriesName = "Use Parameterized Queries";
    static final String charEncodingName = "Character Set Encoding";
    static final String charEncodingUnixName = "Character Set Encoding On Unix";
    static final String CONNECTION_STRING_DELIMITER = ";";
    /**
     * Starts as the empty string through setDefaults, and setConnectionString rejects null.
     * handleBody overwrites it with whatever the "connstr" attribute yields.
     */
    private String connStr;
    
    /**
     * Written to XML only when it is non-null and non-empty, so a connection without an OAuth
     * parameter produces no "oa" attribute.
     */
    private String oauth_param;
    WebDBLogin login;
    /**
     * The Boolean and Integer fields stay null until a setter or handleBody assigns them. The
     * toggle methods and setInteger each treat null in their own way when deciding whether the
     * object became dirty.
     */
    Boolean extendedFetch;
    Boolean trace_flag;
    /**
     * Only filled from "db_ver" and written back; no accessor exposes it.
     */
    Integer dbVersion;
    Integer driverMode;
    Integer executionMode;
    Integer default_max_db_conn;
    Integer default_max_db_cost;
    Integer cache_opt;
    Integer cache_size;
    Integer cacheTimeout;
    Integer connectionTimeout;
    Integer multi_process;
    Integer db_type;
    Integer dbrole_type;
    String tablePrefix;
    /**
     * These three strings pass only through XML: they are parsed in handleBody and emitted in
     * buildXMLBody, with no getter or setter.
     */
    String table_space_name;
    String dbcPrefix;
    String db_name;

    /**
     * Runs a synchronous search in domain 3 for objects of one type whose name matches the
     * pattern. setAsync(false) comes before submit so that getResults hands back the finished
     * result folder.
     */
    private WebFolder findObjectByName( String name, int objectType ) throws WebObjectsException {
        WebSearch newSearchObject = this.factory.getObjectSource().getNewSearchObject();
        newSearchObject.setDomain( 3 );
        newSearchObject.types().add( objectType );
        newSearchObject.setNamePattern( name );
        newSearchObject.setAsync( false );
        newSearchObject.submit();
        return newSearchObject.getResults();
    }

    /**
     * Every timeout, encoding and parameterized-query property is looked up in the single property
     * set "DBConnection TimeOuts".
     */
    private WebProperty getConnPropertyByName( WebPropertyGroup group, String name ) {
        return this.getPropertyByName( group, "DBConnection TimeOuts", name );
    }

    /**
     * Throws IllegalArgumentException when the group is null or lacks the named set. Otherwise it
     * returns whatever the set's findItemByName gives for the property name.
     */
    private WebProperty getPropertyByName( WebPropertyGroup group, String setName, String propertyName ) throws IllegalArgumentException {
        if ( group == null ) {
            throw new IllegalArgumentException( "Propety group is null" );
        } else {
            WebPropertySet set = group.findItemByName( setName );
            if ( set == null ) {
                throw new IllegalArgumentException( "Property set " + setName + " not found in Property group" );
            } else {
                return set.findItemByName( propertyName );
            }
        }
    }

    /**
     * Both constructors call this, so a freshly created connection reports an empty connection
     * string rather than null.
     */
    private void setDefaults() {
        this.connStr = "";
    }

    private void setModified() {
        this.setBodyDirty( true );
    }

    /**
     * The 31 passed to the superclass is this object's type code. Logins use 30, as in
     * setDBLogin(String) and WebDBLoginImpl's constructors.
     */
    WebDBConnectionImpl( WebObjectsFactory factory ) {
        super( factory, 31 );
        this.setDefaults();
    }

    WebDBConnectionImpl( WebObjectsFactory factory, String name ) {
        super( factory, name, 31 );
        this.setDefaults();
    }

    /**
     * Returns current unchanged when it already holds i; otherwise it marks the object dirty and
     * returns a new boxed value. For example, with driverMode at 2, setDriverMode(2) leaves the
     * dirty flag alone, while setDriverMode(3) sets it and stores 3. A null current always counts
     * as a change.
     */
    private Integer setInteger( Integer current, int i ) {
        if ( current != null && current.intValue() == i ) {
            return current;
        } else {
            this.setModified();
            return Integer.valueOf( i );
        }
    }

    /**
     * Marks the object dirty only when the flag was previously true. Going from null to false
     * stores false without marking it dirty, and enableExtendedFetch does the same from null to
     * true.
     */
    public void disableExtendedFetch() {
        if ( this.extendedFetch != null && this.extendedFetch.booleanValue() ) {
            this.setModified();
        }

        this.extendedFetch = Boolean.valueOf( false );
    }

    public void enableExtendedFetch() {
        if ( this.extendedFetch != null && !this.extendedFetch.booleanValue() ) {
            this.setModified();
        }

        this.extendedFetch = Boolean.valueOf( true );
    }

    public Boolean isExtendedFetchEnabled() {
        return this.extendedFetch;
    }

    public WebDBLogin getDBLogin() {
        return this.login;
    }

    /**
     * When the current login already has this name, nothing happens. Otherwise it searches for
     * type-30 objects matching the name, loads the first hit by its ID, and stamps the name on it.
     * It then delegates to setDBLogin(WebDBLogin), which does the assignment and the dirty
     * marking. An empty search result raises WebObjectsException.
     */
    public void setDBLogin( String name ) throws WebObjectsException {
        if ( name == null ) {
            throw new IllegalArgumentException( "Cannot set DBLogin with null name" );
        } else if ( this.login == null || !name.equals( this.login.getName() ) ) {
            WebFolder folder = this.findObjectByName( name, 30 );
            if ( folder.size() <= 0 ) {
                throw new WebObjectsException( "Login with name " + name + " not found" );
            } else {
                // Only the first match is used, so if several logins match the name pattern, the
                // search order decides which one is taken.
                WebDBLogin object = (WebDBLogin) this.factory.getObjectSource().getObject( folder.get( 0 ).getID(), 30 );
                ((WebDBLoginImpl) object).setNameInternally( name );
                this.setDBLogin( object );
            }
        }
    }

    public void setDBLogin( WebDBLogin login ) throws IllegalArgumentException {
        this.setDBLogin( login, false );
    }

    /**
     * A login equal to the current one is a no-op and leaves the dirty flag untouched; null is
     * rejected. With updateContainer, the login's container becomes this connection. If this
     * connection is embedded, the container is instead the object loaded from this connection's
     * container ID and type.
     */
    public void setDBLogin( WebDBLogin login, boolean updateContainer ) {
        if ( login == null ) {
            throw new IllegalArgumentException( "Cannot assign null WebDBLogin" );
        } else if ( login.equals( this.login ) ) {
            return;
        } else {
            this.login = login;
            if ( updateContainer ) {
                WebObjectInfo info = this;
                if ( this.isEmbedded() ) {
                    try {
                        // The container type string goes through Integer.parseInt, so a
                        // non-numeric type throws NumberFormatException. A failed load is wrapped
                        // in the unchecked MSTRUncheckedException because this method declares no
                        // checked exception.
                        info = this.factory.getObjectSource().getObject( this.getContainerDid(), Integer.parseInt( this.getContainerType() ), false );
                    } catch ( WebObjectsException e ) {
                        throw new MSTRUncheckedException( e );
                    }
                }

                ((WebObjectInfoImpl) this.login).setContainerObj( info );
            }

            this.setModified();
        }
    }

    public Integer getDriverMode() {
        return this.driverMode;
    }

    public void setDriverMode( int mode ) {
        this.driverMode = this.setInteger( this.driverMode, mode );
    }

    public Integer getExecutionMode() {
        return this.executionMode;
    }

    public void setExecutionMode( int mode ) {
        this.executionMode = this.setInteger( this.executionMode, mode );
    }

    public Boolean getTraceFlag() {
        return this.trace_flag;
    }

    /**
     * Null counts as "not enabled", so the first call on an unparsed object sets TRUE and marks it
     * dirty. Later calls while TRUE do nothing; disableTrace mirrors this for FALSE.
     */
    public void enableTrace() {
        if ( this.trace_flag == null || !this.trace_flag.booleanValue() ) {
            this.trace_flag = Boolean.TRUE;
            this.setModified();
        }
    }

    public void disableTrace() {
        if ( this.trace_flag == null || this.trace_flag.booleanValue() ) {
            this.trace_flag = Boolean.FALSE;
            this.setModified();
        }
    }

    public String getConnectionString() {
        return this.connStr;
    }
    
    public String getOAuthParameter()
    {
    	return this.oauth_param;
    }

    public Integer getDatabaseType() {
        return this.db_type;
    }

    public Integer getDBRoleType() {
        return this.dbrole_type;
    }

    public Integer getMultiProcess() {
        return this.multi_process;
    }

    public void setMultiProcess( int multiProcess ) {
        this.multi_process = this.setInteger( this.multi_process, multiProcess );
    }

    /**
     * Marks the object dirty on every non-null call, even when the new string equals the old one,
     * whereas setTablePrefix compares first.
     */
    public void setConnectionString( String connStr ) {
        if ( connStr != null ) {
            this.connStr = connStr;
            this.setModified();
        } else {
            throw new IllegalArgumentException( "Cannot assign null Connection String" );
        }
    }
    
    public void setOAuthParameter( String oauth_param ) {
        if ( oauth_param != null ) {
            this.oauth_param = oauth_param;
            this.setModified();
        } else {
            throw new IllegalArgumentException( "Cannot assign null OAuth Parameter" );
        }
    }

    public void setDatabaseType( int type ) {
        this.db_type = type;
    }

    public void setDBRoleType( int type ) {
        this.dbrole_type = type;
    }

    public String getTablePrefix() {
        return this.tablePrefix;
    }

    /**
     * Null is rejected. An equal prefix leaves both the field and the dirty flag unchanged.
     */
    public void setTablePrefix( String tablePrefix ) throws IllegalArgumentException {
        if ( tablePrefix == null ) {
            throw new IllegalArgumentException( "Cannot assign null table prefix String" );
        } else {
            if ( !tablePrefix.equals( this.tablePrefix ) ) {
                this.tablePrefix = tablePrefix;
                this.setModified();
            }

        }
    }

    public Integer getMaxDBConnections() {
        return this.default_max_db_conn;
    }

    public void setMaxDBConnections( int maxDBConnections ) {
        this.default_max_db_conn = this.setInteger( this.default_max_db_conn, maxDBConnections );
    }

    public Integer getMaxDBCost() {
        return this.default_max_db_cost;
    }

    public void setMaxDBCost( int maxDBCost ) {
        this.default_max_db_cost = this.setInteger( this.default_max_db_cost, maxDBCost );
    }

    public Integer getCacheOption() {
        return this.cache_opt;
    }

    public void setCacheOption( int cache_opt ) {
        this.cache_opt = this.setInteger( this.cache_opt, cache_opt );
    }

    public Integer getCacheSize() {
        return this.cache_size;
    }

    public void setCacheSize( int cache_size ) {
        this.cache_size = this.setInteger( this.cache_size, cache_size );
    }

    public Integer getCacheTimeout() {
        return this.cacheTimeout;
    }

    public void setCacheTimeout( int timeout ) {
        this.cacheTimeout = this.setInteger( this.cacheTimeout, timeout );
    }

    public Integer getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public void setConnectionTimeout( int timeout ) {
        this.connectionTimeout = this.setInteger( this.connectionTimeout, timeout );
    }

    /**
     * A WebObjectsException from getPropertySets or setValue is replaced by one saying the
     * connection must be saved first. An IllegalArgumentException from getPropertyByName, for a
     * null group or a missing set, propagates unchanged.
     */
    private void setPropertyValue( String propertyName, String value ) throws WebObjectsException {
        try {
            WebProperty property = this.getConnPropertyByName( this.getPropertySets(), propertyName );
            property.setValue( value );
        } catch ( WebObjectsException e ) {
            throw new WebObjectsException( "DBConnection must be saved prior to manipulating property sets" );
        }
    }

    /**
     * Fails the same way as setPropertyValue. The stored value comes back as text, and the int
     * getters below parse it.
     */
    private String getPropertyValue( String propertyName ) throws WebObjectsException {
        try {
            WebProperty property = this.getConnPropertyByName( this.getPropertySets(), propertyName );
            return property.getValue();
        } catch ( WebObjectsException e ) {
            throw new WebObjectsException( "DBConnection must be saved prior to manipulating property sets" );
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored text is null or not a decimal
     * integer, and the same holds for every int getter here.
     */
    public int getConnectionLifetime() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Connection Timeout" ) );
    }

    public void setConnectionLifetime( int lifetime ) throws WebObjectsException {
        this.setPropertyValue( "Connection Timeout", String.valueOf( lifetime ) );
    }

    public void disableParameterizedQueries() throws WebObjectsException {
        this.setPropertyValue( "Use Parameterized Queries", "0" );
    }

    /**
     * The property uses "-1" for on and "0" for off, the same encoding oBuilder applies to Boolean
     * fields.
     */
    public void enableParameterizedQueries() throws WebObjectsException {
        this.setPropertyValue( "Use Parameterized Queries", "-1" );
    }

    /**
     * Only the exact text "-1" reads as enabled. "0", "1", an empty string or null all give false.
     */
    public boolean areParameterizedQueriesEnabled() throws WebObjectsException {
        return "-1".equals( this.getPropertyValue( "Use Parameterized Queries" ) );
    }

    public int getIdleTimeout() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Connection Idle Timeout" ) );
    }

    public void setIdleTimeout( int timeout ) throws WebObjectsException {
        this.setPropertyValue( "Connection Idle Timeout", String.valueOf( timeout ) );
    }

    public int getMaxQueryExeTime() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Execute Query Timeout" ) );
    }

    public void setMaxQueryExeTime( int time ) throws WebObjectsException {
        this.setPropertyValue( "Execute Query Timeout", String.valueOf( time ) );
    }

    public int getCharEncoding() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Character Set Encoding" ) );
    }

    public void setCharEncoding( int charEncoding ) throws WebObjectsException {
        this.setPropertyValue( "Character Set Encoding", String.valueOf( charEncoding ) );
    }

    public int getMaxCancelAttemptTime() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Cancel Timeout" ) );
    }

    public void setMaxCancelAttemptTime( int cancelTime ) throws WebObjectsException {
        this.setPropertyValue( "Cancel Timeout", String.valueOf( cancelTime ) );
    }

    public int getMaxConnectionAttemptTime() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Connect Timeout" ) );
    }

    public void setMaxConnectionAttemptTime( int timeout ) throws WebObjectsException {
        this.setPropertyValue( "Connect Timeout", String.valueOf( timeout ) );
    }

    public int getCharEncodingForUnix() throws WebObjectsException {
        return Integer.parseInt( this.getPropertyValue( "Character Set Encoding On Unix" ) );
    }

    public void setCharEncodingForUnix( int charEncoding ) throws WebObjectsException {
        this.setPropertyValue( "Character Set Encoding On Unix", String.valueOf( charEncoding ) );
    }

    /**
     * Each field is overwritten from its attribute, so a connection parsed twice keeps only the
     * second element's values. trace_flag and ext_fetch are read with different second arguments,
     * false and true respectively.
     */
    void handleBody( SAXSupport support, String qname, AttributesXt attributes ) throws SAXException, IllegalArgumentException {
        this.default_max_db_conn = attributes.getIntValue( "default_max_db_conn" );
        this.default_max_db_cost = attributes.getIntValue( "default_max_db_cost" );
        this.trace_flag = attributes.getBoolValue( "trace_flag", false );
        this.table_space_name = attributes.getValue( "table_space_name" );
        this.multi_process = attributes.getIntValue( "multi_process" );
        this.cache_opt = attributes.getIntValue( "cache_opt" );
        this.cache_size = attributes.getIntValue( "cache_size" );
        this.dbcPrefix = attributes.getValue( "dbc_pfx" );
        this.extendedFetch = attributes.getBoolValue( "ext_fetch", true );
        this.db_type = attributes.getIntValue( "db_type" );
        this.dbVersion = attributes.getIntValue( "db_ver" );
        this.db_name = attributes.getValue( "db_name" );
        this.tablePrefix = attributes.getValue( "table_prefix" );
        this.executionMode = attributes.getIntValue( "exec_mode" );
        this.driverMode = attributes.getIntValue( "drvr_tp" );
        this.cacheTimeout = attributes.getIntValue( "cto" );
        this.connectionTimeout = attributes.getIntValue( "connto" );
        this.connStr = attributes.getValue( "connstr" );
        this.oauth_param = attributes.getValue( "oa" );
        // the handler works through the parser it is created with and picks up the nested login element
        new ConnectionParsingHandler( support );
    }

    /**
     * Converts a field to attribute text: Boolean.TRUE becomes "-1" and FALSE becomes "0", null
     * stays null, and anything else uses toString. For example, an Integer 5 becomes "5".
     */
    private String oBuilder( Object b ) {
        if ( b instanceof Boolean ) {
            return ((Boolean) b).booleanValue() ? "-1" : "0";
        } else {
            return b == null ? null : b.toString();
        }
    }

    /**
     * The superclass body comes first, then a "dbc" child whose attribute names match those
     * handleBody reads, so a build followed by a parse round-trips the fields. The login goes in
     * as a "dbl" child carrying its idAttr as "rfd" and its name as text. ConnectionParsingHandler
     * uses that "rfd" value to look the login up again.
     */
    void buildXMLBody( WebXMLBuilder builder ) {
        super.buildXMLBody( builder );
        builder.addChild( "dbc" );
        builder.addAttribute( "default_max_db_conn", this.oBuilder( this.default_max_db_conn ) );
        builder.addAttribute( "default_max_db_cost", this.oBuilder( this.default_max_db_cost ) );
        builder.addAttribute( "trace_flag", this.oBuilder( this.trace_flag ) );
        builder.addAttribute( "ext_fetch", this.oBuilder( this.extendedFetch ) );
        builder.addAttribute( "db_type", this.oBuilder( this.db_type ) );
        builder.addAttribute( "db_ver", this.oBuilder( this.dbVersion ) );
        builder.addAttribute( "db_name", this.db_name );
        builder.addAttribute( "table_prefix", this.tablePrefix );
        builder.addAttribute( "table_space_name", this.table_space_name );
        builder.addAttribute( "drvr_tp", this.oBuilder( this.driverMode ) );
        builder.addAttribute( "exec_mode", this.oBuilder( this.executionMode ) );
        builder.addAttribute( "multi_process", this.oBuilder( this.multi_process ) );
        builder.addAttribute( "cache_opt", this.oBuilder( this.cache_opt ) );
        builder.addAttribute( "cache_size", this.oBuilder( this.cache_size ) );
        builder.addAttribute( "cto", this.oBuilder( this.cacheTimeout ) );
        builder.addAttribute( "connto", this.oBuilder( this.connectionTimeout ) );
        builder.addAttribute( "connstr", this.connStr );
        if(this.oauth_param!=null && !this.oauth_param.equals(""))
        {
        	builder.addAttribute( "oa", this.oauth_param );
        }
        builder.addAttribute( "dbc_pfx", this.dbcPrefix );
        if ( this.login != null ) {
            builder.addChild( "dbl" ).addAttribute( "rfd", ((WebObjectInfoImpl) this.login).idAttr ).addText( this.login.getName() ).closeElement();
        }

    }

    /**
     * Gives the login the builder's next id through setIDAttrInternally and registers an object
     * entry for it. When the login is embedded, its full XML is also written at this point and the
     * element is closed.
     */
    void buildOis( WebXMLBuilder builder ) {
        super.buildOis( builder );
        if ( this.login != null ) {
            WebDBLoginImpl login = (WebDBLoginImpl) this.login;
            String id = builder.getId();
            login.setIDAttrInternally( id );
            login.addOi( builder, id, false, login.isEmbedded() );
            if ( login.isEmbedded() ) {
                login.buildXML( builder );
                builder.closeElement();
            }
        }

    }

    /**
     * Created in handleBody around the same SAX parser, so it sees the child elements of the
     * connection element being parsed. Its end-element hook does nothing.
     */
    private class ConnectionParsingHandler extends AbstractHandler {
        public ConnectionParsingHandler( SAXSupport parser ) {
            super( parser );
            this.parser = parser;
        }

        protected void doEndElement( String namespaceURI, String localName, String qName ) throws Exception {
        }

        protected void doStartElement( String namespaceURI, String localName, String qName, AttributesXt attributes ) throws Exception {
            super.doStartElement( namespaceURI, localName, qName, attributes );
            // Only a "dbl" element at depth 1, a direct child, is taken as the login. The login is
            // fetched from the parser's dependents by its "rfd" reference, and then the parser is
            // handed to the login's own handleEmbedded.
            if ( "dbl".equals( localName ) && this.depth == 1 ) {
                WebDBConnectionImpl.this.login = (WebDBLogin) WebDBConnectionImpl.this.getSAXParser().getDependent( attributes.getValue( "rfd" ) );
                ((WebObjectInfoImpl) WebDBConnectionImpl.this.login).handleEmbedded( this.parser );
            }

        }
    }
}

/*
 * Holds a database role's settings (default connection, DBMS, table source, links to primary and
 * data-mart roles, type and version codes, connection and cost limits, per-priority connection
 * counts) and moves them to and from XML. Most setters leave the object untouched when the new
 * value equals the current one, and otherwise mark the body dirty through setModified. Each setter
 * that takes a name runs a synchronous search for that name, fetches the first match and passes it
 * to the setter that takes an object. handleBody reads the role's own attributes and hands nested
 * elements to RoleParsingHandler. buildOis and buildXMLBody write the referenced objects and the
 * body back out.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;

import org.xml.sax.SAXException;

class WebDBRoleImpl
  extends WebObjectInfoImpl
  implements WebDBRole
{
  /**
   * Default connection; it is set by setDefaultDBConnection or, while parsing, by a "dbc" element
   * at depth 1. connection, dbms and tbs are package-private because RoleParsingHandler assigns
   * them directly.
   */
  WebDBConnection connection;
  WebDBMS dbms;
  WebTableSource tbs;
  /**
   * These codes and limits stay null until a setter or the parsed "dbr" attributes give them a
   * value; oBuilder then writes null for any unset attribute.
   */
  private Integer dbType;
  private Integer dbVersion;
  private Integer dbRoleType;
  private Integer maxDBConn;
  private Integer maxDBCost;
  private String intermediateTableStorageDBName;
  private String intermediateTableStorageTableSpaceName;
  private WebDBRole primaryInstance;
  private WebDBRole dataMartInstance;
  /**
   * Starts as an empty string, so toString shows an empty prefix instead of null before a prefix
   * is set.
   */
  private String tablePrefix = "";
  /**
   * Both constructors set the three priority counts to 0 through setDefaults, so a new role writes
   * all three queue entries.
   */
  private Integer highConnections;
  private Integer mediumConnections;
  private Integer lowConnections;
  /**
   * Stays null until a "db_conns" element is parsed. The map is keyed by connection name, so a
   * second connection with the same name replaces the first.
   */
  private HashMap<String, WebDBConnection> connections;
  private boolean isForDataImport = false;
  /**
   * The priority switches use the same values 1, 2 and 3 as literals.
   */
  private static final int highPri = 1;
  private static final int medPri = 2;
  private static final int lowPri = 3;
  /**
   * Same value as the literal subtype that isForDataImport and setForDataImport use.
   */
  private static final int DI_SUBTYPE = 7425;
  private static final String SERVER_CONNECTION_PROP_NAME = "Server Connection";
  
  /**
   * The name is passed as a pattern, so more than one object can match; every caller uses only the
   * first result. setAsync(false) makes submit finish before getResults is read.
   */
  private WebFolder findObjectByName(String dmName, int type)
    throws WebObjectsException
  {
    WebObjectSource ws = factory.getObjectSource();
    WebSearch ls = ws.getNewSearchObject();
    ls.setDomain(3);
    ls.types().add(type);
    ls.setNamePattern(dmName);
    ls.setAsync(false);
    ls.submit();
    return ls.getResults();
  }
  
  private void setModified()
  {
    setBodyDirty(true);
  }
  
  /**
   * Returns the current boxed value when it is equal, so an unchanged value does not mark the body
   * dirty. Example: curVal 5 and newVal 5 returns curVal with no dirty mark; curVal null and
   * newVal 0 marks the body dirty and returns 0.
   */
  private Integer setInteger(Integer curVal, int newVal)
  {
    if ((curVal != null) && (curVal.intValue() == newVal)) {
      return curVal;
    }
    setModified();
    return newVal;
  }
  
  private void setDefaults()
  {
    highConnections = Integer.valueOf(0);
    mediumConnections = Integer.valueOf(0);
    lowConnections = Integer.valueOf(0);
  }
  
  /**
   * 29 is the type code given to the superclass; the name-based setters search other roles with
   * the same code.
   */
  WebDBRoleImpl(WebObjectsFactory factory, String name)
  {
    super(factory, name, 29);
    setDefaults();
  }
  
  WebDBRoleImpl(WebObjectsFactory factory)
  {
    super(factory, 29);
    
    setDefaults();
  }
  
  public WebDBRole getDataMartDBInstance()
  {
    return dataMartInstance;
  }
  
  public WebDBConnection getDefaultDBConnection()
  {
    return connection;
  }
  
  public Integer getDBConnectionType()
  {
    return dbType;
  }
  
  public Integer getDBRoleType()
  {
    return dbRoleType;
  }
  
  public Integer getDBConnectionVersion()
  {
    return dbVersion;
  }
  
  /**
   * 1 returns the high count, 2 the medium count and 3 the low count; any other value throws
   * IllegalArgumentException.
   */
  public Integer getPriorityConnectionCount(int priority)
  {
    switch (priority)
    {
    case 1: 
      return highConnections;
    case 2: 
      return mediumConnections;
    case 3: 
      return lowConnections;
    }
    throw new IllegalArgumentException("Incorrect Priority type");
  }
  
  public Integer getMaxDBConnections()
  {
    return maxDBConn;
  }
  
  public Integer getMaxDBCost()
  {
    return maxDBCost;
  }
  
  public String getIntmdtStoreDBName()
  {
    return intermediateTableStorageDBName;
  }
  
  public String getIntmdtStoreTableSpaceName()
  {
    return intermediateTableStorageTableSpaceName;
  }
  
  public WebDBRole getPrimaryDBInstance()
  {
    return primaryInstance;
  }
  
  public String getTablePrefix()
  {
    return tablePrefix;
  }
  
  public WebDBMS getDBMS()
  {
    return dbms;
  }
  
  public WebTableSource getTableSource()
  {
    return tbs;
  }
  
  /**
   * A name equal to the current DBMS's name returns before any search. With no search results a
   * WebObjectsException is thrown. Otherwise the first result's name is set to the requested name,
   * and the object setter still runs its own equality check.
   */
  public void setDBMS(String name)
    throws WebObjectsException, IllegalArgumentException
  {
    if (name == null) {
      throw new IllegalArgumentException("Cannot set DBMS with null name");
    }
    if ((dbms != null) && 
      (name.equals(dbms.getName()))) {
      return;
    }
    WebFolder folder = findObjectByName(name, 57);
    if (folder.size() <= 0) {
      throw new WebObjectsException("DBMS with name " + name + " not found");
    }
    WebDBMS wdm = (WebDBMS)factory.getObjectSource().getObject(folder.get(0).getID(), 57);
    ((WebDBMSImpl)wdm).setNameInternally(name);
    setDBMS(wdm);
  }
  
  /**
   * Uses the argument's equals to compare, so an equal but different instance is not stored and
   * does not mark the body dirty.
   */
  public void setDBMS(WebDBMS dbms)
    throws IllegalArgumentException
  {
    if (dbms == null) {
      throw new IllegalArgumentException("Cannot set null DBMS");
    }
    if (dbms.equals(this.dbms)) {
      return;
    }
    this.dbms = dbms;
    setModified();
  }
  
  /**
   * Follows the same path as setDBMS(String): an unchanged name returns early, no search results
   * throws, and otherwise the first result is used.
   */
  public void setTableSource(String name)
    throws WebObjectsException, IllegalArgumentException
  {
    if (name == null) {
      throw new IllegalArgumentException("Cannot set TableSource with null name");
    }
    if ((tbs != null) && 
      (name.equals(tbs.getName()))) {
      return;
    }
    WebFolder folder = findObjectByName(name, 54);
    if (folder.size() <= 0) {
      throw new WebObjectsException("TableSource with name " + name + " not found");
    }
    WebTableSource wtbs = (WebTableSource)factory.getObjectSource()
      .getObject(folder.get(0).getID(), 54);
    
    ((WebTableSourceImpl)wtbs).setNameInternally(name);
    setTableSource(wtbs);
  }
  
  public void setTableSource(WebTableSource tbs)
    throws IllegalArgumentException
  {
    if (tbs == null) {
      throw new IllegalArgumentException("Cannot set null TableSource");
    }
    if (tbs.equals(this.tbs)) {
      return;
    }
    this.tbs = tbs;
    setModified();
  }
  
  public void setDataMartDBInstance(WebDBRole inst)
    throws IllegalArgumentException
  {
    if (inst == null) {
      throw new IllegalArgumentException("Cannot set null DataMartInstance");
    }
    if (inst.equals(dataMartInstance)) {
      return;
    }
    dataMartInstance = inst;
    setModified();
  }
  
  /**
   * Looks up a role with the same type code this class passes to its superclass, then delegates to
   * setDataMartDBInstance(WebDBRole).
   */
  public void setDataMartDBInstance(String name)
    throws WebObjectsException
  {
    if (name == null) {
      throw new IllegalArgumentException("Cannot set DataMartDBInstance with null name");
    }
    if ((dataMartInstance != null) && 
      (name.equals(dataMartInstance.getName()))) {
      return;
    }
    WebFolder folder = findObjectByName(name, 29);
    if (folder.size() <= 0) {
      throw new WebObjectsException("DBRole with name " + name + " not found");
    }
    WebDBRole wdbr = (WebDBRole)factory.getObjectSource().getObject(folder.get(0).getID(), 29);
    ((WebDBRoleImpl)wdbr).setNameInternally(name);
    setDataMartDBInstance(wdbr);
  }
  
  public void setDefaultDBConnection(WebDBConnection conn)
    throws IllegalArgumentException
  {
    setDefaultDBConnection(conn, false);
  }
  
  /**
   * When changeParent is true, the new connection becomes a child of this role, and so does its
   * login if that login is embedded; a login that is not embedded keeps its own container. Both
   * casts expect the concrete implementation classes.
   */
  public void setDefaultDBConnection(WebDBConnection conn, boolean changeParent)
  {
    if (conn == null) {
      throw new IllegalArgumentException("Cannot set null connection");
    }
    if (conn.equals(connection)) {
      return;
    }
    connection = conn;
    if (changeParent)
    {
      WebObjectInfoImpl child = (WebObjectInfoImpl)connection;
      child.setContainerObj(this);
      WebDBLogin loginObj = connection.getDBLogin();
      if ((loginObj != null) && (loginObj.isEmbedded()))
      {
        child = (WebDBLoginImpl)loginObj;
        child.setContainerObj(this);
      }
    }
    setModified();
  }
  
  /**
   * Same search path as the other name setters, using the connection type code, followed by
   * setDefaultDBConnection(WebDBConnection), which does not change the parent.
   */
  public void setDefaultDBConnection(String name)
    throws WebObjectsException, IllegalArgumentException
  {
    if (name == null) {
      throw new IllegalArgumentException("Cannot set DBConnection with null name");
    }
    if ((connection != null) && 
      (name.equals(connection.getName()))) {
      return;
    }
    WebFolder folder = findObjectByName(name, 31);
    if (folder.size() <= 0) {
      throw new WebObjectsException("DBConnection with name " + name + " not found");
    }
    WebDBConnection wdbc = (WebDBConnection)factory.getObjectSource().getObject(folder.get(0).getID(), 31);
    ((WebDBConnectionImpl)wdbc).setNameInternally(name);
    setDefaultDBConnection(wdbc);
  }
  
  public void setDBConnectionType(int typ)
  {
    dbType = setInteger(dbType, typ);
  }
  
  public void setDBRoleType(int typ)
  {
    dbRoleType = setInteger(dbRoleType, typ);
  }
  
  public void setDBConnectionVersion(int typ)
  {
    dbVersion = setInteger(dbVersion, typ);
  }
  
  /**
   * A null name always replaces the current value and marks the body dirty, even when the current
   * value is already null. setIntmdtStoreTableSpaceName and setTablePrefix do the same.
   */
  public void setIntmdtStoreDBName(String name)
  {
    if ((name != null) && (name.equals(intermediateTableStorageDBName))) {
      return;
    }
    intermediateTableStorageDBName = name;
    setModified();
  }
  
  public void setIntmdtStoreTableSpaceName(String name)
  {
    if ((name != null) && (name.equals(intermediateTableStorageTableSpaceName))) {
      return;
    }
    intermediateTableStorageTableSpaceName = name;
    setModified();
  }
  
  /**
   * Example: (2, 4) sets mediumConnections to 4 through setInteger, and marks the body dirty only
   * if the count was not already 4.
   */
  public void setPriorityConnectionCount(int priority, int count)
    throws IllegalArgumentException
  {
    switch (priority)
    {
    case 1: 
      highConnections = setInteger(highConnections, count);
      break;
    case 2: 
      mediumConnections = setInteger(mediumConnections, count);
      break;
    case 3: 
      lowConnections = setInteger(lowConnections, count);
      break;
    default: 
      throw new IllegalArgumentException("Incorrect Priority type");
    }
  }
  
  public void setPrimaryDBInstance(WebDBRole inst)
    throws IllegalArgumentException
  {
    if (inst == null) {
      throw new IllegalArgumentException("Cannot assign null PrimaryDBInstance");
    }
    if (inst.equals(primaryInstance)) {
      return;
    }
    primaryInstance = inst;
    setModified();
  }
  
  /**
   * Resolves a role by name in the same way as setDataMartDBInstance(String), then delegates to
   * the object setter.
   */
  public void setPrimaryDBInstance(String name)
    throws WebObjectsException, IllegalArgumentException
  {
    if (name == null) {
      throw new IllegalArgumentException("Connot set PrimaryDBInstance with null name");
    }
    if ((primaryInstance != null) && 
      (name.equals(primaryInstance.getName()))) {
      return;
    }
    WebFolder folder = findObjectByName(name, 29);
    if (folder.size() <= 0) {
      throw new WebObjectsException("DBRole with name " + name + " not found");
    }
    WebDBRole wdbr = (WebDBRole)factory.getObjectSource().getObject(folder.get(0).getID(), 29);
    ((WebDBRoleImpl)wdbr).setNameInternally(name);
    setPrimaryDBInstance(wdbr);
  }
  
  public void setTablePrefix(String pfx)
  {
    if ((pfx != null) && (pfx.equals(tablePrefix))) {
      return;
    }
    tablePrefix = pfx;
    setModified();
  }
  
  public void setMaxDBConnections(int maxConn)
  {
    maxDBConn = setInteger(maxDBConn, maxConn);
  }
  
  public void setMaxDBCost(int maxCost)
  {
    maxDBCost = setInteger(maxDBCost, maxCost);
  }
  
  /**
   * Nested primary and data-mart roles are printed with the prefix plus eight spaces, so their
   * lines line up under this role's labels. The listed connections follow HashMap key order, which
   * is not defined.
   */
  public String toStringFull(String prefix)
  {
    StringBuilder sb = new StringBuilder();
    
    sb.append("roleInf=" + toString() + "\n");
    sb.append(prefix + "connInf=" + connection + "\n");
    sb.append(prefix + "dbmsInf=" + dbms + "\n");
    sb.append(prefix + "tbsInf =" + tbs + "\n");
    
    sb.append(prefix + "primInf=");
    if (primaryInstance != null) {
      sb.append(primaryInstance.toStringFull(prefix + "        "));
    } else {
      sb.append("null");
    }
    sb.append("\n");
    
    sb.append(prefix + "dmrtInf=");
    if (dataMartInstance != null) {
      sb.append(dataMartInstance.toStringFull(prefix + "        "));
    } else {
      sb.append("null");
    }
    sb.append("\n");
    
    sb.append(prefix + "connex =");
    if ((connections != null) && (!connections.isEmpty()))
    {
      Object[] ia = connections.keySet().toArray();
      for (int i = 0; i < ia.length; i++)
      {
        if (i > 0) {
          sb.append("\n" + prefix + "        ");
        }
        sb.append(connections.get(ia[i]));
      }
    }
    else
    {
      sb.append("null");
    }
    sb.append("\n");
    
    sb.append(prefix + "high:" + getPriorityConnectionCount(1) + "\n");
    sb.append(prefix + "med :" + getPriorityConnectionCount(2) + "\n");
    sb.append(prefix + "low :" + getPriorityConnectionCount(3));
    
    return sb.toString();
  }
  
  public String toString()
  {
    return "[" + super.toString() + "maxDBconn=" + maxDBConn + ",maxDBcost=" + maxDBCost + ",dbType=" + dbType + ",dbVersion=" + dbVersion + ",dbname=" + intermediateTableStorageDBName + ",tsname=" + intermediateTableStorageTableSpaceName + ",tpre=" + getTablePrefix() + "]";
  }
  
  /**
   * Looks up the "Server Connection" property set and then its "ODBC Version" property;
   * getODBCVersion and setODBCVersion share this lookup.
   */
  private WebProperty getODBCVersionProperty()
    throws WebObjectsException
  {
    WebPropertyGroup propertySets = getPropertySets();
    WebPropertySet appObjectServerConnectionPropSet = null;
    WebProperty odbcVersionProp = null;
    appObjectServerConnectionPropSet = propertySets.getItemByName("Server Connection");
    odbcVersionProp = appObjectServerConnectionPropSet.getItemByName("ODBC Version");
    return odbcVersionProp;
  }
  
  /**
   * Integer.parseInt throws NumberFormatException if the stored value is not a decimal integer.
   */
  public int getODBCVersion()
    throws WebObjectsException
  {
    WebProperty odbcVersionProp = getODBCVersionProperty();
    String odbcVersionPropVal = odbcVersionProp.getValue();
    int odbcVersion = Integer.parseInt(odbcVersionPropVal);
    
    return odbcVersion;
  }
  
  public void setODBCVersion(int odbcVersion)
    throws WebObjectsException
  {
    WebProperty odbcVersionProp = getODBCVersionProperty();
    odbcVersionProp.setValue(String.valueOf(odbcVersion));
  }
  
  /**
   * Also returns true when the subtype already equals the data-import subtype, for example on a
   * role loaded with that subtype whose flag was never set.
   */
  public boolean isForDataImport()
  {
    return (isForDataImport) || (getSubType() == 7425);
  }
  
  /**
   * The flag is read back in buildXMLBody, where true writes dbr_type 2. The subtype is always set
   * to the data-import value.
   */
  public void setForDataImport(boolean forDataImport)
  {
    isForDataImport = forDataImport;
    setSubType(7425);
  }
  
  /**
   * Only the "dbr" element is handled here. dbr_type is read only when the attribute is present,
   * so a missing attribute keeps the earlier value. The new RoleParsingHandler is built on the
   * same parser to process the nested elements.
   */
  void handleBody(SAXSupport parser, String name, AttributesXt attr)
    throws SAXException, IllegalArgumentException
  {
    if ("dbr".equals(name))
    {
      dbType = attr.getIntValue("db_type");
      dbVersion = attr.getIntValue("db_ver");
      intermediateTableStorageDBName = attr.getValue("db_name");
      intermediateTableStorageTableSpaceName = attr.getValue("table_space_name");
      maxDBConn = attr.getIntValue("default_max_db_conn");
      maxDBCost = attr.getIntValue("default_max_db_cost");
      if (attr.getValue("dbr_type") != null) {
        dbRoleType = attr.getIntValue("dbr_type");
      }
      new RoleParsingHandler(parser);
    }
  }
  
  /**
   * Uses depth to tell nesting apart. A "dbc" at depth 1 is the default connection, and one at
   * depth 2 inside "db_conns" goes into the map. A "dbr" at depth 1 is the primary role, and one
   * at depth 2 (inside "same_physical_db", as buildXMLBody writes it) is the data-mart role.
   */
  private class RoleParsingHandler
    extends AbstractHandler
  {
    /**
     * True between the start and end of a "db_conns" element; doEndElement clears it.
     */
    private boolean dbConns = false;
    
    RoleParsingHandler(SAXSupport apf)
    {
      super(apf);
      parser = apf;
    }
    
    protected void doStartElement(String str1, String name, String str2, AttributesXt attr)
      throws Exception
    {
      if ("dbc".equals(name))
      {
        // The "rfd" attribute names a dependent object the parser has already registered.
        // handleEmbedded then lets that connection read its own embedded content from the same
        // parser.
        WebDBConnection dbc = (WebDBConnection)WebDBRoleImpl.this.getSAXParser().getDependent(attr.getValue("rfd"));
        
        ((WebObjectInfoImpl)dbc).handleEmbedded(parser);
        if ((dbConns) && (depth == 2)) {
          WebDBRoleImpl.this.connections.put(dbc.getName(), dbc);
        } else if (depth == 1) {
          WebDBRoleImpl.this.connection = dbc;
        }
      }
      else if ("dbms".equals(name))
      {
        dbms = ((WebDBMS)WebDBRoleImpl.this.getSAXParser().getDependent(attr.getValue("rfd")));
      }
      else if ("tbs".equals(name))
      {
        tbs = ((WebTableSource)WebDBRoleImpl.this.getSAXParser().getDependent(attr.getValue("rfd")));
      }
      else if ("dbr".equals(name))
      {
        WebDBRole dbr = (WebDBRole)WebDBRoleImpl.this.getSAXParser().getDependent(attr.getValue("rfd"));
        if (depth == 2) {
          dataMartInstance = dbr;
        }
        if (depth == 1) {
          primaryInstance = dbr;
        }
      }
      else if ("db_conns".equals(name))
      {
        dbConns = true;
        // Each "db_conns" element starts a new map and drops any connections collected before.
        connections = new HashMap<>();
      }
      else if ("q".equals(name))
      {
        // Matches the queue by its "n" attribute. The "Warehouse" queue that buildXMLBody writes
        // matches none of these and is ignored.
        if ("HIGH".equals(attr.getValue("n"))) {
          highConnections = attr.getIntValue("itc");
        } else if ("MEDIUM".equals(attr.getValue("n"))) {
          mediumConnections = attr.getIntValue("itc");
        } else if ("LOW".equals(attr.getValue("n"))) {
          lowConnections = attr.getIntValue("itc");
        }
      }
    }
    
    protected void doEndElement(String str1, String name, String str2)
      throws Exception
    {
      if ("db_conns".equals(name)) {
        dbConns = false;
      }
    }
  }
  
  /**
   * Turns an optional boxed value into attribute text and passes null through.
   */
  private String oBuilder(Object obj)
  {
    return obj == null ? null : obj.toString();
  }
  
  /**
   * Writes an object-info entry for each referenced object ahead of the body. The default
   * connection gets a new id from the builder, which is stored on the connection so the "rfd"
   * written by buildXMLBody refers to it. An embedded connection also writes its full XML at this
   * point.
   */
  void buildOis(WebXMLBuilder builder)
  {
    super.buildOis(builder);
    if (connection != null)
    {
      WebDBConnectionImpl ddbc = (WebDBConnectionImpl)connection;
      String idA = builder.getId();
      ddbc.setIDAttrInternally(idA);
      ddbc.addOi(builder, idA, false, ddbc.isEmbedded());
      if (ddbc.isEmbedded())
      {
        ddbc.buildXML(builder);
        builder.closeElement();
      }
    }
    if (connections != null)
    {
      // Connections are written in key-set order, which HashMap does not define.
      Object[] ya = connections.keySet().toArray();
      for (int i = 0; i < ya.length; i++)
      {
        WebDBConnectionImpl tmp = (WebDBConnectionImpl)connections.get(ya[i]);
        tmp.addOi(builder, false);
      }
    }
    if (dbms != null) {
      ((WebDBMSImpl)dbms).addOi(builder, false);
    }
    if (tbs != null) {
      ((WebTableSourceImpl)tbs).addOi(builder, false);
    }
    if (dataMartInstance != null) {
      ((WebDBRoleImpl)dataMartInstance).addOi(builder, false);
    }
    if (primaryInstance != null) {
      ((WebDBRoleImpl)primaryInstance).addOi(builder, false);
    }
  }
  
  void buildXMLBody(WebXMLBuilder builder)
  {
    super.buildXMLBody(builder);
    // Attributes whose source value is null are given to the builder as null through oBuilder.
    builder.addChild("dbr").addAttribute("default_max_db_conn", oBuilder(maxDBConn)).addAttribute("default_max_db_cost", oBuilder(maxDBCost)).addAttribute("db_type", oBuilder(dbType)).addAttribute("db_ver", oBuilder(dbVersion)).addAttribute("db_name", intermediateTableStorageDBName).addAttribute("table_space_name", intermediateTableStorageTableSpaceName);
    if (isForDataImport) {
      builder.addAttribute("dbr_type", 2);
    }
    if (dbRoleType != null) {
      builder.addAttribute("dbr_type", dbRoleType.intValue());
    }
    if (connection != null) {
      // Each reference writes the referenced object's idAttr as "rfd" and its name as text, which
      // handleBody later resolves through getDependent.
      builder.addChild("dbc").addAttribute("rfd", ((WebObjectInfoImpl)connection).idAttr).addText(((WebObjectInfoImpl)connection).getName()).closeElement();
    }
    if (tbs != null) {
      builder.addChild("tbs").addAttribute("rfd", ((WebObjectInfoImpl)tbs).idAttr).addText(tbs.getName()).closeElement();
    }
    if (primaryInstance != null) {
      builder.addChild("dbr").addAttribute("rfd", ((WebObjectInfoImpl)primaryInstance).idAttr).addText(primaryInstance.getName()).closeElement();
    }
    if (dbms != null) {
      builder.addChild("dbms").addAttribute("rfd", ((WebObjectInfoImpl)dbms).idAttr).addText(dbms.getName()).closeElement();
    }
    if (dataMartInstance != null) {
      // The data-mart role is wrapped in "same_physical_db", which places it at depth 2 so the
      // parser can tell it apart from the primary "dbr".
      builder.addChild("same_physical_db").addChild("dbr").addAttribute("rfd", ((WebObjectInfoImpl)dataMartInstance).idAttr).addText(dataMartInstance.getName()).closeElements("same_physical_db", true);
    }
    if (connections != null)
    {
      builder.addChild("db_conns");
      Object[] ya = connections.keySet().toArray();
      for (int i = 0; i < ya.length; i++)
      {
        WebDBConnectionImpl tmp = (WebDBConnectionImpl)connections.get(ya[i]);
        builder.addChild("dbc").addAttribute("rfd", tmp.idAttr).addText(tmp.getName()).closeElement();
      }
      builder.closeElement();
    }
    // A fixed "Warehouse" queue with itc -1 and bounds 0 to 0 is written every time, whatever the
    // counts are.
    builder.addChild("q").addAttribute("n", "Warehouse").addAttribute("itc", -1).addAttribute("plb", 0).addAttribute("pub", 0);
    
    // Counts the priority queues that are set. Example: with the defaults of 0 for all three, cnt
    // is 3, and the bounds written below split 0 to 1000 into the adjoining ranges 0–333, 333–667
    // and 667–1000.
    int cnt = (highConnections != null ? 1 : 0) + (mediumConnections != null ? 1 : 0) + (lowConnections != null ? 1 : 0);
    if (cnt > 0)
    {
      builder.addChild("qs").addAttribute("cn", cnt);
      if (highConnections != null) {
        builder.addChild("q").addAttribute("n", "HIGH").addAttribute("itc", oBuilder(highConnections)).addAttribute("plb", 0).addAttribute("pub", 333);
        builder.addChild("qs").closeElements("q", true);
      }
      if (mediumConnections != null) {
        builder.addChild("q").addAttribute("n", "MEDIUM").addAttribute("itc", oBuilder(mediumConnections)).addAttribute("plb", 333).addAttribute("pub", 667);
        builder.addChild("qs").closeElements("q", true);
      }
      if (lowConnections != null) {
        builder.addChild("q").addAttribute("n", "LOW").addAttribute("itc", oBuilder(lowConnections)).addAttribute("plb", 667).addAttribute("pub", 1000);
        builder.addChild("qs");
        builder.closeElements("q", true);
      }
      builder.closeElements("q", true);
    }
    // Closes the "dbr" element opened at the start of the body.
    builder.closeElement();
  }
}

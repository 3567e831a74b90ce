/*
 * Reads a database properties XML document with SAX into a block named props. GetPropertiesParser
 * collects Preference, dbType and dbID enums, top-level dbVersion definitions, and DB entries
 * holding connections, parameter sections, parameters and their value options. While inside a DB's
 * dbVersions, those items go to the current per-database version copy instead of the database.
 * Order matters: a dbID or dbVersion must be declared before a DB refers to it, each DBP needs a
 * preceding DBPS, and each PV needs a preceding DBP. Nothing reaches the block until the
 * Properties element closes, when everything collected is converted in one pass.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// get and set global props in properties block
public class DBPropertiesParser {

	/**
	 * Each call uses a new handler, so the collections start empty for each document. A missing
	 * reference, a malformed number or an XML error surfaces as a TaskException wrapping the
	 * cause.
	 */
	public static Block GetProperties(String value) throws TaskException {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(value.getBytes("UTF-8"));
			Block propsBlock = BlockFactory.getInstance().newBlock();
			propsBlock.setName("props");
			ParserUtils.getParser().parse(stream, new GetPropertiesParser(propsBlock));
			return propsBlock;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	private static class GetPropertiesParser extends DefaultHandler {

		private final static String PROPERTIES 		= "Properties";
		private final static String PREFERENCES 	= "Preferences";
		private final static String PREFERENCE 		= "Preference";
		private final static String DBTYPES 		= "dbTypes";
		private final static String DBTYPE 			= "dbType";
		private final static String DBIDS 			= "dbIDs";
		private final static String DBID 			= "dbID";
		private final static String DBVERSIONS 		= "dbVersions";
		private final static String DBVERSION 		= "dbVersion";
		private final static String DATABASES 		= "DBS";
		private final static String DATABASE 		= "DB";
		private final static String DATABASEPARAM 	= "DBP";
		private final static String ALTERNATE_DATABASEPARAM = "altDBP";
		private final static String DATABASEPARAMVALUE = "PV";
		private final static String DATABASEPARAMSECTION = "DBPS";
		private final static String ALTERNATE_DATABASEPARAMSECTION = "altDBPS";
		private final static String IDS 			= "IDS";
		private final static String OPTIONS 		= "options";
		private final static String DSNLESS 		= "dsnless";
		private final static String CONNECTIONS 	= "connections";
		private final static String ALTERNATE_CONNECTIONS 	= "altconnections";
		private final static String CONNECTION 		= "connection";
		private final static String ALTERNATE_CONNECTION 	= "altconnection";
		private final static String CONNECTIONSTRING = "str";
		private final static String FIELD 			= "field";
		private final static String DEFVALUE 		= "defaultValue";
		private final static String DRIVER 			= "driver";
		private final static String REQUIRED 		= "req";
		
		Block propsBlock;
		/**
		 * dbversions and dbids belong to a single parse. idsCounter is static, so it persists
		 * across parses and is shared between threads.
		 */
		private HashMap<String, DBVersion> dbversions = new HashMap<String, DBVersion>();
		private List<EnumEntry> dbtypes = new ArrayList<EnumEntry>();
		private List<EnumEntry> prefs = new ArrayList<EnumEntry>();
		private HashMap<String, EnumEntry> dbids = new HashMap<String, EnumEntry>(); 
		private List<Database> databases = new ArrayList<Database>();
		/**
		 * Separates dbVersion declarations at top level from dbVersion references inside DBS.
		 */
		private boolean inDBs = false;
		private Database db;
		/**
		 * Set by a dbVersion inside a DB and cleared only when dbVersions closes, not when
		 * dbVersion closes. It therefore spans every version in that group and routes connections,
		 * DBPS, DBP and PV elements to db.currentVersion.
		 */
		private boolean inDBVersion = false;
		private static int idsCounter = -1;

		public GetPropertiesParser(Block propsBlock) {
			this.propsBlock = propsBlock;
		}

		@Override
		public void startElement(String namespaceURI, String localname, String qname, Attributes attrs)
				throws SAXException {			
			if (qname.equalsIgnoreCase(DBVERSION)) {
				if (!inDBs) {
					// A missing n or v defaults to the empty name and 0; a repeated name replaces
					// the earlier definition in the map.
					String name = getValue(attrs, "n", "");
					dbversions.put(name, new DBVersion(name, getIntValue(attrs, "v", 0)));
				}
				else {
					// Each database gets its own copy of the version, so its dsnless flag, content
					// and defaults stay its own.
					DBVersion shared = getDBVersion(attrs.getValue("n"));
					// getDBVersion throws unless the name was declared earlier at top level, since
					// only top-level dbVersion elements fill the map.
					DBVersion dbversion = new DBVersion(shared.n, shared.v);
					dbversion.dsnless = getBoolValue(attrs, DSNLESS, true);
					db.addDBVersion(dbversion);
					inDBVersion = true;
				}
			}
			else if (qname.equalsIgnoreCase(PREFERENCE)) {
				prefs.add(new EnumEntry(getValue(attrs, "n", ""), getIntValue(attrs, "v", 0)));
			}
			else if (qname.equalsIgnoreCase(DBTYPE)) {
				dbtypes.add(new EnumEntry(getValue(attrs, "n", ""), getIntValue(attrs, "v", 0)));
			}
			else if (qname.equalsIgnoreCase(DBID)) {
				String name = getValue(attrs, "n", "");
				// Keyed by name so that DB elements can resolve their dbID attribute to this
				// value; a duplicate name replaces the earlier entry.
				dbids.put(name, new EnumEntry(name, getIntValue(attrs, "v", 0)));
			}
			else if (qname.equalsIgnoreCase(DATABASES)) {
				inDBs = true;
			}
			else if (qname.equalsIgnoreCase(DATABASE)) {
				// The dbID attribute must name a dbID declared earlier, otherwise getDBID throws
				// and parsing stops. A missing attribute fails too, because keys are never null.
				db = new Database(getValue(attrs, "n", ""), getDBID(attrs.getValue(DBID)), getIDSValue(attrs));
			}
			else if (qname.equalsIgnoreCase(CONNECTION)) {
				Connection connection = new Connection(getValue(attrs, CONNECTIONSTRING, ""), getValue(attrs, DRIVER, ""));
				// Outside dbVersions the connection belongs to the database; inside, it belongs to
				// the most recently added version.
				if (!inDBVersion)
					db.addConnection(connection);
				else
					db.currentVersion.addConnection(connection);
			}
			else if (qname.equalsIgnoreCase(ALTERNATE_CONNECTION)) {
				Connection connection = new Connection(getValue(attrs, CONNECTIONSTRING, ""), getValue(attrs, DRIVER, ""));
				// Alternate connections, sections and params are kept at database level only, and
				// reach versions only when Database.blockInfo runs.
				db.addAltConnection(connection);
			}
			else if (qname.equalsIgnoreCase(ALTERNATE_DATABASEPARAMSECTION)) {
				Section section = new Section(getValue(attrs, "n", ""), getIDSValue(attrs));
				db.addAltParamSection(section);
			}
			else if (qname.equalsIgnoreCase(ALTERNATE_DATABASEPARAM)) {
				Param param = new Param(getValue(attrs, "n", ""), getValue(attrs, "tp", ""), getValue(attrs, FIELD, ""), getIDSValue(attrs), getValue(attrs, DEFVALUE, ""), getBoolValue(attrs, REQUIRED, false));
				// Goes into the last altDBPS of this DB, so an altDBP needs one before it.
				db.addAltParam(param);
			}
			else if (qname.equalsIgnoreCase(DATABASEPARAMSECTION)) {
				Section section = new Section(getValue(attrs, "n", ""), getIDSValue(attrs));
				if (!inDBVersion)
					db.addParamSection(section);
				else
					db.currentVersion.addParamSection(section);
			}
			else if (qname.equalsIgnoreCase(DATABASEPARAM)) {
				Param param = new Param(getValue(attrs, "n", ""), getValue(attrs, "tp", ""), getValue(attrs, FIELD, ""), getIDSValue(attrs), getValue(attrs, DEFVALUE, ""), getBoolValue(attrs, REQUIRED, false));
				// Appended to the last section added at the same level, database or version, and
				// that section must already exist.
				if (!inDBVersion)
					db.addParam(param);
				else
					db.currentVersion.addParam(param);
			}
			else if (qname.equalsIgnoreCase(DATABASEPARAMVALUE)) {
				Option opt = new Option(getValue(attrs, "n", ""), getValue(attrs, "v", ""), getIDSValue(attrs));
				// Attached to the last param of that same last section.
				if (!inDBVersion)
					db.addParamOption(opt);
				else
					db.currentVersion.addParamOption(opt);
			}
		}

		@Override
		public void endElement(String namespaceURI, String localname, String qname) throws SAXException {
			if (qname.equalsIgnoreCase(DBVERSIONS)) {
				inDBVersion = false;
			} else if (qname.equalsIgnoreCase(DATABASE)) {
				// Added on close, so the list holds finished DBs in document order until they are
				// sorted.
				databases.add(db);
			} else if (qname.equalsIgnoreCase(DATABASES)) {
				inDBs = false;
			} else if (qname.equalsIgnoreCase(PROPERTIES)) {

				Block prefBlock = BlockFactory.getInstance().newBlock();
				propsBlock.setOrCreateProperty(PREFERENCES, "Block", prefBlock);
				for (EnumEntry entry : prefs) {
					entry.blockInfo(prefBlock);
				}
				Block IDsBlock = BlockFactory.getInstance().newBlock();
				propsBlock.setOrCreateProperty(DBIDS, "Block", IDsBlock);
				// dbIDs and dbVersions come from HashMaps, so their output order does not follow
				// document order.
				for (String key : dbids.keySet()) {
					dbids.get(key).blockInfo(IDsBlock);
				}
				Block typesBlock = BlockFactory.getInstance().newBlock();
				propsBlock.setOrCreateProperty(DBTYPES, "Block", typesBlock);
				for (EnumEntry entry : dbtypes) {
					entry.blockInfo(typesBlock);
				}
				BlockList versionsList = BlockFactory.getInstance().newBlockList();
				propsBlock.setOrCreateProperty(DBVERSIONS, "List", versionsList);
				// These top-level definitions never receive connections or sections, so they are
				// emitted with empty lists and dsnless false.
				for (String key : dbversions.keySet()) {
					versionsList.add(dbversions.get(key).blockInfo());
				}
				BlockList databasesList = BlockFactory.getInstance().newBlockList();
				propsBlock.setOrCreateProperty(DATABASES, "List", databasesList);

				// Names are compared upper-cased, so for example mysql and Oracle compare as MYSQL
				// and ORACLE and mysql comes first.
				Collections.sort(databases, Database.DatabaseNameComparator);
				for (Database dbase : databases) {
					databasesList.add(dbase.blockInfo());
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			/* do nothing */
		}

		private static String getValue(Attributes attrs, String name, String defaultValue) {
			String value = attrs.getValue(name);
			return (value != null) ? value : defaultValue;
		}

		private static boolean getBoolValue(Attributes attrs, String name, boolean defaultValue) {
			// Only "true", in any letter case, counts as true, and any other present value such as
			// "yes" gives false. The default applies only when the attribute is absent.
			String value = attrs.getValue(name);
			return (value != null) ? value.equalsIgnoreCase("true") : defaultValue; 
		}
		
		private static int getIDSValue(Attributes attrs) {
			String value = attrs.getValue(IDS);
			// With no IDS attribute, a negative placeholder is handed out and the counter moves
			// down: the first gets -1, the next -2, and so on. A non-numeric IDS throws
			// NumberFormatException.
			return (value != null) ? Integer.parseInt(value) : idsCounter--;
		}
		
		private static int getIntValue(Attributes attrs, String name, int defaultValue) {
			String value = attrs.getValue(name);
			return (value != null) ? Integer.parseInt(value) : defaultValue; 
		}

		private int getDBID(String dbidname) throws SAXException {
			// Raises SAXException so that the parse aborts and GetProperties reports it as a
			// TaskException.
			if (dbids.containsKey(dbidname))
				return dbids.get(dbidname).v;
			else
				throw new SAXException("DBID value doesn't exist: "+dbidname);				
		}

		private DBVersion getDBVersion(String dbversioname) throws SAXException {
			if (dbversions.containsKey(dbversioname))
				return dbversions.get(dbversioname);
			else
				throw new SAXException("DBVersion value doesn't exist: "+dbversioname);				
		}
		
		private static class EnumEntry {
			
			private String n;
			private int v;
			
			public EnumEntry(String name, int value) {
				n = name;
				v = value;
			}
			
			/**
			 * Writes one Integer property, named after the entry, into the given block rather than
			 * creating a block of its own.
			 */
			public void blockInfo(Block block) {
				block.setOrCreateProperty(n, "Integer", v);
			}
		}

		/**
		 * Holds one version's own content. The update methods copy a database list in only while
		 * the matching list is still empty, so content given under the version takes precedence
		 * over database-level content.
		 */
		private static class DBVersion {

			private String n;
			private int v;
			private boolean dsnless;
			private List<Connection> altconnections = new ArrayList<Connection>();
			private List<Section> altsections = new ArrayList<Section>();
			private List<Connection> connections = new ArrayList<Connection>();
			private List<Section> sections = new ArrayList<Section>();
			/**
			 * Most recently added section, which addParam and addParamOption target; they fail if
			 * no section has been added yet.
			 */
			private Section section;

			public DBVersion(String name, int value) {
				n = name; 
				v = value;
			}

			public void updateAltConnection(List<Connection> list) {
				if (altconnections.size() == 0) 
					altconnections.addAll(list);
			}

			public void updateAltSections(List<Section> list) {
				if (altsections.size() == 0) 
					altsections.addAll(list);
			}

			public void updateConnection(List<Connection> list) {
				if (connections.size() == 0) 
					connections.addAll(list);
			}

			public void updateSections(List<Section> list) {
				if (sections.size() == 0) 
					sections.addAll(list);
			}

			public void addConnection(Connection connection) {
				connections.add(connection);			
			}

			public void addParamSection(Section section) {
				this.section = section;
				sections.add(this.section);
			}

			public void addParam(Param parm) {
				section.addParam(parm);			
			}

			public void addParamOption(Option opt) {
				section.addParamOption(opt);			
			}
	
			public Block blockInfo() {
				Block dbversionBlock = BlockFactory.getInstance().newBlock();
				dbversionBlock.setOrCreateProperty("n", "String", n);
				dbversionBlock.setOrCreateProperty("v", "Integer", v);
				dbversionBlock.setOrCreateProperty(DSNLESS, "Boolean", dsnless);
				if (connections != null) {
					BlockList connectionsList = BlockFactory.getInstance().newBlockList();
					dbversionBlock.setOrCreateProperty(CONNECTIONS, "List", connectionsList);
					for (Connection connection : connections) {
						connectionsList.add(connection.blockInfo());
					}
				}
				if (sections != null) {
					BlockList sectionList = BlockFactory.getInstance().newBlockList();
					dbversionBlock.setOrCreateProperty(DATABASEPARAMSECTION, "List", sectionList);
					for (Section section : sections) {
						sectionList.add(section.blockInfo());
					}
				}
				if (altconnections != null) {
					BlockList altconnectionsList = BlockFactory.getInstance().newBlockList();
					dbversionBlock.setOrCreateProperty(ALTERNATE_CONNECTIONS, "List", altconnectionsList);
					for (Connection connection : altconnections) {
						altconnectionsList.add(connection.blockInfo());
					}
				}
				if (altsections != null) {
					BlockList altsectionList = BlockFactory.getInstance().newBlockList();
					dbversionBlock.setOrCreateProperty(ALTERNATE_DATABASEPARAMSECTION, "List", altsectionList);
					for (Section section : altsections) {
						altsectionList.add(section.blockInfo());
					}
				}

				return dbversionBlock;
			}

		}
		
		/**
		 * Collects one DB's content. section, altsection and currentVersion track the latest item
		 * of each kind, so that nested elements attach to the right parent.
		 */
		private static class Database {

			private String n;
			private int id;
			private int ids;
			private List<Section> sections = new ArrayList<Section>();
			private List<Section> altsections = new ArrayList<Section>();
			private List<DBVersion> dbversions = new ArrayList<DBVersion>();
			private List<Connection> connections = new ArrayList<Connection>();
			private List<Connection> altconnections = new ArrayList<Connection>();
			private Section section = null;
			private Section altsection = null;
			private DBVersion currentVersion = null;
			/**
			 * Set once any altDBPS appears, and emitted as alt.
			 */
			private boolean checkAlternate = false;

			public Database(String name, int value, int idvalue) {
				n = name;
				id = value;
				ids = idvalue;
			}

			public void addDBVersion(DBVersion version) {
				dbversions.add(version);
				currentVersion = version;
			}

			public String getName() {				
				return n;
			}

			public void addConnection(Connection connection) {
				connections.add(connection);			
			}

			public void addParamSection(Section section) {
				this.section = section;
				sections.add(this.section);
			}

			public void addParam(Param parm) {
				section.addParam(parm);			
			}

			public void addParamOption(Option opt) {
				section.addParamOption(opt);			
			}
	
			public void addAltConnection(Connection connection) {
				altconnections.add(connection);			
			}

			public void addAltParamSection(Section section) {
				checkAlternate = true;
				this.altsection = section;
				altsections.add(this.altsection);
			}

			public void addAltParam(Param parm) {
				altsection.addParam(parm);			
			}

			public Block blockInfo() {
				Block dbBlock = BlockFactory.getInstance().newBlock();

				BlockList dbversionsList = BlockFactory.getInstance().newBlockList();
				dbBlock.setOrCreateProperty(DBVERSIONS, "List", dbversionsList);
				for (DBVersion dbversion : dbversions) {
					// A version with neither its own connections nor its own sections first takes
					// the alternate lists; then the plain database connections and sections fill
					// whichever of its lists are still empty. For example, a version with its own
					// DBPS but no connection gets the database connections and no alternate
					// content, while a version with nothing gets both. addAll shares the same
					// Connection and Section objects rather than copying them.
					if (dbversion.connections.size() == 0 && dbversion.sections.size() == 0) {
						dbversion.updateAltConnection(altconnections);
						dbversion.updateAltSections(altsections);
					}
					dbversion.updateConnection(connections);
					dbversion.updateSections(sections);
					dbversionsList.add(dbversion.blockInfo());
				}
				dbBlock.setOrCreateProperty("n", "String", n);
				dbBlock.setOrCreateProperty("id", "Integer", id);
				dbBlock.setOrCreateProperty(IDS, "String", ids);
				dbBlock.setOrCreateProperty(IDS, "String", ids);
				dbBlock.setOrCreateProperty("alt", "Boolean", checkAlternate);
				return dbBlock;
			}

			public static Comparator<Database> DatabaseNameComparator = new Comparator<DBPropertiesParser.GetPropertiesParser.Database>() {
				@Override
				public int compare(Database db1, Database db2) {
					return db1.getName().toUpperCase().compareTo(db2.getName().toUpperCase());
				}
			};	
			
		}
		
		private static class Param {
			private List<Option> options = new ArrayList<Option>();;
			private String n;
			private String tp;
			private int ids;
			private String field;
			private String defval = "";
			private boolean req = false;
			
			public Param(String name, String type, String fieldname, int idsvalue, String defaultval, boolean required) {
				n = name;
				tp = type;
				field = fieldname;
				ids = idsvalue;
				defval = defaultval;
				req = required;
			}
			
			public void addOption(Option option) {
				options.add(option);
			}
			
			public Block blockInfo() {
				Block parm = BlockFactory.getInstance().newBlock();
				parm.setOrCreateProperty("n", "String", n);
				parm.setOrCreateProperty("tp", "String", tp);
				parm.setOrCreateProperty("field", "String", field);
				parm.setOrCreateProperty(IDS, "String", ids);
				parm.setOrCreateProperty("req", "Boolean", req);
				// defaultValue is written only when it is non-empty, so a missing default and an
				// empty one look the same in the output. The options list is always written,
				// possibly empty.
				if (!defval.equals("")) 
					parm.setOrCreateProperty(DEFVALUE, "String", defval);

				BlockList parmList = BlockFactory.getInstance().newBlockList();
				parm.setOrCreateProperty(OPTIONS, "List", parmList);
				for (Option option : options) {
					parmList.add(option.blockInfo());
				}
				return parm;
			}
		}

		private static class Section {
			private List<Param> params = new ArrayList<Param>();;
			private String n; // name
			private int ids;
			private Param param;
			
			public Section(String name, int idsvalue) {
				n = name;
				ids = idsvalue;
			}
			
			/**
			 * Remembers the newest param so that a following PV option attaches to it;
			 * addParamOption fails if no param has been added.
			 */
			public void addParam(Param param) {
				this.param = param;
				params.add(param);
			}

			public void addParamOption(Option opt) {
				param.addOption(opt);			
			}

			public Block blockInfo() {
				Block section = BlockFactory.getInstance().newBlock();
				section.setOrCreateProperty("n", "String", n);
				section.setOrCreateProperty(IDS, "String", ids);
				
				BlockList sectionList = BlockFactory.getInstance().newBlockList();
				section.setOrCreateProperty(DATABASEPARAM, "List", sectionList);
				for (Param param : params) {
					sectionList.add(param.blockInfo());
				}
				return section;
			}
		}

		private static class Option {

			private String n;
			private String v;
			private int ids;
			
			public Option(String name, String value, int idsvalue) {
				n = name;
				v = value;
				ids = idsvalue;
			}

			public Block blockInfo() {

				Block option = BlockFactory.getInstance().newBlock();
				option.setOrCreateProperty("n", "String", n);
				option.setOrCreateProperty("v", "String", v);
				option.setOrCreateProperty(IDS, "String", ids);
				return option;
			}
		}

		private static class Connection {

			private String str;
			private String driver;
			
			public Connection(String connstring, String driverstring) {
				// With no driver attribute, "DRIVER={X};..." gives the driver "X", and a string
				// without braces, or an empty one, gives none.
				str = connstring;
				// without an explicit driver, take the name inside the braces of the first segment
				if (driverstring.equals("")) {
					// Only the first ;-separated segment is searched, so "SERVER=a;DRIVER={X}"
					// yields no driver.
					String[] driverparts = str.split(";")[0].split("\\{");
					driver = driverparts.length > 1 ? driverparts[1].split("\\}")[0] : null;
				} else
					driver = driverstring;
			}

			public Block blockInfo() {
				Block optionBlock = BlockFactory.getInstance().newBlock();
				optionBlock.setOrCreateProperty(CONNECTIONSTRING, "String", str);
				// driver is null here when neither the attribute nor the connection string
				// supplied one.
				optionBlock.setOrCreateProperty(DRIVER, "String", driver);
				return optionBlock;
			}
		}

	}
	
}

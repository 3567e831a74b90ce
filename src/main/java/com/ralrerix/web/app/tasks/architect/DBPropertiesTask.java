/*
 * Turns the parsed database-properties model into a tree of Blocks and installs that tree as the
 * request's root block. On the first call ever, updateDBProperties rewrites the shared model: it
 * gives negative descIds to elements that lack one, moves each db's version-level connections and
 * parameter sections onto the shared version definitions, and sorts the db list by name.
 * createDBPropertiesBlock then builds sub-blocks for preferences, IDs, types, versions, dbs and
 * driver files. The version, db, section, connection, param and option builders nest inside one
 * another, and one HashMap gathers driver files from every connection block along the way.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.config.AltConnectionInfo;
import com.ralrerix.web.config.AltDBParamSectionInfoList;
import com.ralrerix.web.config.ConnectionInfo;
import com.ralrerix.web.config.DBIDInfo;
import com.ralrerix.web.config.DBIDsInfoList;
import com.ralrerix.web.config.DBInfo;
import com.ralrerix.web.config.DBParamInfoList;
import com.ralrerix.web.config.DBParamSectionInfoList;
import com.ralrerix.web.config.DBParamValInfo;
import com.ralrerix.web.config.DBPreferenceInfo;
import com.ralrerix.web.config.DBPreferenceItem;
import com.ralrerix.web.config.DBPreferenceItemList;
import com.ralrerix.web.config.DBPreferencesInfoList;
import com.ralrerix.web.config.DBPropertiesInfo;
import com.ralrerix.web.config.DBTypeInfo;
import com.ralrerix.web.config.DBTypesInfoList;
import com.ralrerix.web.config.DBVLDBProperty;
import com.ralrerix.web.config.DBVLDBPropertyList;
import com.ralrerix.web.config.DBVersionInfo;
import com.ralrerix.web.config.DBVersionsInfoList;
import com.ralrerix.web.config.DBsInfoList;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This task takes the parsed db properties object model, pulls out
 * the db properties, and puts them all into a block.  It uses the BlockList block 
 * property type and sets the result as the root block of the request.
 */
public class DBPropertiesTask extends AbstractAppTask {

	/**
	 * Property names and keys used in the output block tree; the page that reads the tree depends
	 * on these exact strings, so renaming one changes the output format.
	 */
	private static final String PREFERENCES = "Preferences";
	private static final String DBTYPES = "dbTypes";
	private static final String DBTYPE = "dbType";
	private static final String ATT_CONNECTIONTYPE = "connType";
	private static final String ATT_STDLOGIN = "stdLogin";
	private static final String ATT_CONFIGURATION = "configuration";
	private static final String DBIDS = "dbIDs";
	private static final String DBVERSIONS = "dbVersions";
	private static final String DATABASES = "DBS";
	private static final String DATABASEPARAM = "DBP";
	private static final String DATABASEPARAMSECTION = "DBPS";
    private static final String ALTERNATE_DATABASEPARAMSECTION = "altDBPS";
	private static final String VLDBPROPERTIES = "vldbProperties";
	private static final String DRIVERNAMESUFFIX = "driverNameSuffix";
	private static final String IDS = "IDS";
    private static final String OPTIONS = "options";

	/**
	 * Keys for version, connection and parameter blocks, written by createDBVersionBlock,
	 * createConnectionBlock and createParamBlock.
	 */
	private static final String DSNLESS = "dsnless";
	private static final String ATT_UNIXENCODING = "unixEncoding";
	private static final String CONNECTIONS = "connections";
	private static final String ALTERNATE_CONNECTIONS = "altconnections";
	private static final String CONNECTIONSTRING = "str";
	private static final String FIELD = "field";
	private static final String ISGROUP = "isgroup";
    private static final String GROUP = "group";
    private static final String GROUPID = "groupid";
    private static final String DISPLAY = "display";
    private static final String DEFVALUE = "defaultValue";
	private static final String DRIVER = "driver";
	private static final String DRIVERFILE = "file";
	private static final String DRIVERFILES = "driverFiles";
	private static final String REQUIRED = "req";
	private static final String PROPSET = "propset";
	private static final String PROP = "prop";
	private static final String PROPFORMAT = "propformat";
	private static final String PROPFIELD = "propfield";
	private static final String DRIVERMODE = "driverMode";
    private static final String DEFSECTION = "defaultSection";

    /**
     * Further parameter attribute keys, used only in createParamBlock.
     */
    private static final String ATT_SCOPE = "scope";
    private static final String ATT_HELP = "help";
    private static final String ATT_SELECTOROPTION = "selectorOption";

    /**
     * Orders db names without regard to case by upper-casing both sides, so "oracle" and "Oracle"
     * compare as equal and "db2" sorts before "Oracle". A null name would throw when upper-cased.
     */
    private static final Comparator<String> DATABASE_NAME_COMPARATOR =
        new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.toUpperCase().compareTo(o2.toUpperCase());
            }
        };

	/**
	 * Static, so every instance of the task shares it. Once updateDBProperties has run, later
	 * calls skip it and reuse the model as it was rewritten, even when they are given a different
	 * DBPropertiesInfo.
	 */
	private static boolean firstCall = true;

	/**
	 * Description passed to the base class by the no-argument constructor.
	 */
	private static final String TASK_DESC = "This task gets the db properties from the xml file";
	
	/**
	 * Default constructor.
	 */
	public DBPropertiesTask() {
		// Delegates so that both constructors go through the same setup, including the
		// session-state parameter registration.
		this( TASK_DESC );
	}

	/**
	 * Alternate constructor.
	 * 
	 * @param description Sets the task description
	 */
	public DBPropertiesTask( String description ) {
		super(description);
		// Registers a session state parameter with the base task; AbstractAppTask defines what the
		// two arguments mean.
		addSessionStateParam(false, null);
	}

	/**
	 * Processes the task request.  Builds the DBPropertiesInfo block and sets it as the
	 * root block, writing to the primary content.
	 * 
	 * <P>If the session is invalid, an error string is appended to the primary content
	 * and a TaskException is thrown.
	 * 
	 * @param reqContext the TaskRequestContext sent form the page.
	 * @param result the TaskOutput to append content to.
	 * @throws TaskException if the session is invalid, or some other general exception.
	 */
	@Override
	public void processRequest( TaskRequestContext reqContext, TaskOutput result ) throws TaskException {

		//check for required parameters
		checkForRequiredParameters( reqContext.getRequestKeys() );

		//validate session, note next line is where sessionState is pulled off of request
		if ( reqContext.getWebIServerSession( "sessionState", "sessionID" ) == null ) {
			// The message is written to the primary content before the throw, so the response
			// still carries the reason after the exception ends processing.
			String msg = "Invalid IServer Session";
			result.getPrimaryContent( true ).append( msg );
			throw new TaskException( msg );
		}
		
		// Assumes the request context is an AppTaskRequestContext; any other TaskRequestContext
		// implementation fails here with a ClassCastException.
		DBPropertiesInfo dbProperties = 
			( (AppTaskRequestContext)reqContext ).getAppContext().getPageManager().getDBProperties();
		
		//for passing to other pages
		Block block = createDBPropertiesBlock( dbProperties, 64 );
		// The built tree becomes the root block, rendered into the same primary content used for
		// the error message.
		reqContext.setRootBlock( block, result.getPrimaryContent(true) );
	}

    /**
     * This method will munge the parsed object structure to 
     * create something that's more usable.
     * 
     * <P>It will handle setting the descIds on params/sections, and merge the
     * version info defined inside each db onto the version definitions.
     * 
     * @param dbProperties
     */
    private static void updateDBProperties(DBPropertiesInfo dbProperties) {
        
        // The top-level version list holds the shared version definitions; below, each db's own
        // version entries are merged into these and then replaced by them.
        DBVersionsInfoList dbVersions = dbProperties.getDBVersions();
        DBsInfoList dbs = dbProperties.getDBs();
        
        //because dbVersions are used and separately defined, we need to move the
        //DBParamSectionInfoList et al from the dbVersion elements in DBs onto the 
        //corresponding definition
        HashMap<String,DBVersionInfo> dbVersionMap = new HashMap<String,DBVersionInfo>();
        // Indexes definitions by name. If two definitions share a name, the later one overwrites
        // the earlier, and only that one receives merged data.
        for ( int i = 0; i < dbVersions.size(); i++ ) {
            dbVersionMap.put(dbVersions.getDBVersion(i).getName(), dbVersions.getDBVersion(i));
        }
        
        //generated descIds start with -1 and count down
        int globalDescId = -1;
        
        //Version elements are defined inside each individual db.  This first pass
        //assigns descIds where none are set
        for ( int i = 0; i < dbs.size(); i++ ) {
            DBInfo thisDB = dbs.getDB(i);
            // For example, a first db with no descId gets -1. Its first unset section then gets -2
            // inside updateDescId, and so on.
            if ( thisDB.getDescId() == Integer.MIN_VALUE ) {
                thisDB.setDescId( globalDescId-- );
            }
            // The running counter is threaded through every call, so generated ids never repeat
            // across dbs, versions, sections, params and options.
            globalDescId = updateDescId( thisDB.getDBParamSectionList(), globalDescId );
            globalDescId = updateDescId( thisDB.getAltDBParamSectionList(), globalDescId );
            
            // Versions nested in each db are numbered here in the first pass, because the second
            // pass below moves their sections onto the shared definitions.
            DBVersionsInfoList thisDBVersions = thisDB.getDBVersions();
            for ( int j = 0; j < thisDBVersions.size(); j++ ) {
                DBVersionInfo thisVersion = thisDBVersions.getDBVersion(j);
                globalDescId = updateDescId( thisVersion.getDBParamSectionList(), globalDescId );
                globalDescId = updateDescId( thisVersion.getAltDBParamSectionList(), 
                                             globalDescId );                
                
            }
        }
        
        //now mung the dbVersion objects, 
        //and put all the DBParamSections, ConnectionInfos, and their descIds, onto
        //the correct Infos.
        for ( int i = 0; i < dbs.size(); i++ ) {
            // Second pass. It has to run after numbering, so the sections it moves already carry
            // their final descIds.
            DBVersionsInfoList thisDBVersions = dbs.getDB(i).getDBVersions();
            for ( int j = 0; j < thisDBVersions.size(); j++ ) {
                DBVersionInfo thisVersion = thisDBVersions.getDBVersion(j);
                // Looks up the shared definition by name; each version name used inside a db is
                // expected to have a top-level definition.
                DBVersionInfo definitionVersion = dbVersionMap.get(thisVersion.getName());
                
                //copy dsnless onto the definition
                definitionVersion.setDsnLess( thisVersion.getDsnLess() );
                
                //grab connections
                AbstractConfigurationElement.FilteredList connections = thisVersion.getConnectionList();
                // Connections are appended and never replaced. A definition shared by several dbs
                // therefore collects the connections of all of them.
                for ( int k = 0; k < connections.size(); k++ ) {
                    definitionVersion.addConnection( (ConnectionInfo)connections.get(k) );
                }

                //grab section params
                AbstractConfigurationElement.FilteredList sections = thisVersion.getDBParamSectionList();
                for ( int k = 0; k < sections.size(); k++ ) {
                    // Sections are appended in the db's order, after any sections the definition
                    // already held.
                    definitionVersion.addDBParamSection( (DBParamSectionInfoList)sections.get(k) );
                }

                //grab alt creds section
                AbstractConfigurationElement.FilteredList altConnections = thisVersion.getAltConnectionList();
                for ( int k = 0; k < altConnections.size(); k++ ) {
                    definitionVersion.addAltConnection( (AltConnectionInfo)altConnections.get(k) );
                }

                //grab alt params section
                AbstractConfigurationElement.FilteredList altSections = thisVersion.getAltDBParamSectionList();
                for ( int k = 0; k < altSections.size(); k++ ) {
                    definitionVersion.addAltDBParamSection( (AltDBParamSectionInfoList)altSections.get(k) );
                }
                
                //replace the version in the db's version list
                thisDBVersions.replaceDBVersion( definitionVersion, thisVersion );
            }

        }
        
        // Must run after the merge loops, because dsnless depends on the connections that have
        // only just been moved onto each definition.
        for ( int i = 0; i < dbVersions.size(); i++ ) {
            //now that connections have actually been moved to the correct dbversionlist
            //object, recompute the dsnless
            DBVersionInfo thisVersion = dbVersions.getDBVersion( i );
            thisVersion.resetDsnless();
        }

        //sort the DB List by name, ignoring case
        dbs.sort( DATABASE_NAME_COMPARATOR );
        
    }

    
    /**
     * Generates descIds for the sections, params and paramvals that don't have them.
     * 
     * @param in the param sections to update
     * @param startValue the next descId to assign
     * @return the next descId to assign after this list
     */
    private static int updateDescId( AbstractConfigurationElement.FilteredList in, 
                                     int startValue ) {
        
        // Walks three levels (section, then param, then option) and assigns the next id to each
        // element whose descId is still Integer.MIN_VALUE. Elements that already have an id keep
        // it and use up no number.
        for ( int i = 0; i < in.size(); i++ ) {
            DBParamSectionInfoList thisSection = (DBParamSectionInfoList)in.get( i );
            if ( thisSection.getDescId() == Integer.MIN_VALUE ) {
                thisSection.setDescId( startValue-- );
            }
            for ( int j = 0; j < thisSection.size(); j++ ) {
                DBParamInfoList thisParam = thisSection.getDBParam(j);
                if ( thisParam.getDescId() == Integer.MIN_VALUE ) {
                    thisParam.setDescId( startValue-- );
                }
                for ( int k = 0; k < thisParam.size(); k++ ) {
                    DBParamValInfo thisOption = thisParam.getDBParamVal(k);
                    if ( thisOption.getDescId() == Integer.MIN_VALUE ) {
                        thisOption.setDescId( startValue-- );
                    }
                }
            }
        }

        // Returns the next unused id. For example, starting at -3 with one unset section holding
        // two unset params, the ids given are -3, -4 and -5, and -6 is returned.
        return startValue;
        
    }
    
	/**
	 * Takes the DBPropertiesInfo and selectedConfiguration, and creates the
	 * corresponding block.
	 * 
	 * @param dbPropertiesBlock the parsed db properties
	 * @param selectedConfiguration the configuration whose dbs are included besides configuration 1
	 * @return the properties block
	 */
	public static Block createDBPropertiesBlock( DBPropertiesInfo dbPropertiesBlock, 
										  		 int selectedConfiguration ) {

        // Runs the one-time rewrite of the shared model and then clears the flag. Every block
        // built afterwards reflects the merged versions and the sorted db list.
        if ( firstCall ) {
            updateDBProperties(dbPropertiesBlock);
            firstCall = false;
        }

        //to keep track of all of the driverFiles
        HashMap<String,String> driverFileMap = new HashMap<String,String>();
		
		//initialize top level Block and sub-blocks
		Block treeBlock = BlockFactory.getInstance().newBlock();
        // Root of the tree. Every section below is attached to it as a named property.
        treeBlock.setName("props");
		
		
		//This stuff goes into Preferences
		DBPreferencesInfoList dbPreferences = dbPropertiesBlock.getDBPreferences();
		Block preferencesBlock = BlockFactory.getInstance().newBlock();
		// The preferences block is attached even when there are no preferences, so readers always
		// find the property.
		treeBlock.setOrCreateProperty( PREFERENCES, "Block", preferencesBlock );
		for ( int i = 0; i < dbPreferences.size(); i++ ) {
			DBPreferenceInfo dbPreference = dbPreferences.getDBPreference( i );
			//if it's vldb properties, go that route
			if ( dbPreference.getName().equalsIgnoreCase("dbVLDBProperties") ) {
				BlockList vldbPropertiesList = BlockFactory.getInstance().newBlockList();
				preferencesBlock.setOrCreateProperty( VLDBPROPERTIES, "List", vldbPropertiesList );
				DBVLDBPropertyList vldbPropertyList = dbPreference.getVLDBProperties();
				for ( int j = 0; j < vldbPropertyList.size(); j++ ) {
					DBVLDBProperty vldbProperty = 	vldbPropertyList.getDBVLDBProperty( j );
					Block vldbPropertyBlock = BlockFactory.getInstance().newBlock();
					// Each VLDB entry keeps only its property set and property name.
					vldbPropertyBlock.setOrCreateProperty( PROPSET, "String", vldbProperty.getPropSet() );
					vldbPropertyBlock.setOrCreateProperty( PROP, "String", vldbProperty.getPropName() );
					vldbPropertiesList.add( vldbPropertyBlock );
				}
			}
			if ( dbPreference.getName().equalsIgnoreCase("driverNameSuffix") ) {
				BlockList driverNameSuffixList = BlockFactory.getInstance().newBlockList();
				preferencesBlock.setOrCreateProperty( DRIVERNAMESUFFIX, "List", driverNameSuffixList );
				DBPreferenceItemList preferenceItems = dbPreference.getPreferenceItems();
				for ( int j = 0; j < preferenceItems.size(); j++ ) {
					DBPreferenceItem preferenceItem = preferenceItems.getDBPreferenceItem( j );
					Block nameBlock = BlockFactory.getInstance().newBlock();
					// Each suffix entry becomes a name/value pair under "n" and "value".
					nameBlock.setOrCreateProperty( "n", "String", preferenceItem.getName() );
					nameBlock.setOrCreateProperty( "value", "String", preferenceItem.getValue() );
					driverNameSuffixList.add( nameBlock );
				}
			}
		}//end dbPreferences
		
		//DBIDs stuff
		//This stuff goes into ID
		DBIDsInfoList dbIDs = dbPropertiesBlock.getDBIDs();
		Block dbIDsBlock = BlockFactory.getInstance().newBlock();
		treeBlock.setOrCreateProperty( DBIDS, "Block", dbIDsBlock );
		// Indexing by name collapses duplicate ID names to the last one. createDBBlock also uses
		// this map to turn a db's ID name into its integer value.
		HashMap<String,DBIDInfo> dbIDMap = new HashMap<String,DBIDInfo>();
		for ( int i = 0; i < dbIDs.size(); i++ ) {
			DBIDInfo dbID = dbIDs.getDBID( i );
			dbIDMap.put( dbID.getName(), dbID );
		}
		for ( Iterator<String> it = dbIDMap.keySet().iterator(); it.hasNext(); ) {
			String idName = it.next();
			DBIDInfo dbID = dbIDMap.get( idName );
			// Each ID becomes an Integer property of the dbIDs block, named by the ID itself.
			dbIDsBlock.setOrCreateProperty( idName, "Integer", dbID.getValue() );
		}
		
		
		//DBTypes stuff
		DBTypesInfoList dbTypes = dbPropertiesBlock.getDBTypes();
		Block dbTypesBlock = BlockFactory.getInstance().newBlock();
		treeBlock.setOrCreateProperty( DBTYPES, "Block", dbTypesBlock );
		// createDBBlock uses this map to resolve each db's type name to its value and display
		// number.
		HashMap<String, DBTypeInfo> dbTypeMap = new HashMap<String,DBTypeInfo>();
		for ( int i = 0; i < dbTypes.size(); i++ ) {
			DBTypeInfo dbType = dbTypes.getDBType( i );
			Block dbTypeBlock = BlockFactory.getInstance().newBlock();
			dbTypeBlock.setOrCreateProperty( "v", "Integer", dbType.getValue() );
			dbTypeBlock.setOrCreateProperty( "disp", "Integer", dbType.getDisplay() );
            dbTypeBlock.setOrCreateProperty( "catSQL", "Integer", dbType.getCatSQL() );
			// Each type sits under its own name, so a duplicate type name replaces the earlier
			// block in the map and in the tree.
			dbTypesBlock.setOrCreateProperty( dbType.getName(), "Block", dbTypeBlock );
			dbTypeMap.put( dbType.getName(), dbType );
		}

		//dbVersions stuff
		DBVersionsInfoList dbVersions = dbPropertiesBlock.getDBVersions();
		BlockList dbVersionsList = BlockFactory.getInstance().newBlockList();
		treeBlock.setOrCreateProperty( DBVERSIONS, "List", dbVersionsList );
		// Deduplicates versions by name. The resulting list follows HashMap iteration order, not
		// the order of the file.
		HashMap<String, DBVersionInfo> dbVersionMap = new HashMap<String, DBVersionInfo>();
		for ( int i = 0; i < dbVersions.size(); i++ ) {
			DBVersionInfo dbVersion = dbVersions.getDBVersion( i );
			dbVersionMap.put( dbVersion.getName(), dbVersion );
		}
		for ( Iterator<String> it = dbVersionMap.keySet().iterator(); it.hasNext(); ) {
			String versionName = it.next();
			DBVersionInfo dbVersion = dbVersionMap.get( versionName );
			// Passing the driver-file map lets the top-level version connections also contribute
			// their driver files.
			dbVersionsList.add( createDBVersionBlock( dbVersion, driverFileMap ) );
		}
		

		
		//dbs
		BlockList dbListBlock = BlockFactory.getInstance().newBlockList();
		treeBlock.setOrCreateProperty( DATABASES, "List", dbListBlock );
        DBsInfoList dbsInfoList = dbPropertiesBlock.getDBs();
		
		// Shared across all createDBBlock calls in this invocation. It keeps one version object
		// per id-name plus version-name key, so repeated pairs reuse the same object.
		HashMap<String, DBVersionInfo> dbMap = new HashMap<String, DBVersionInfo>();
		for ( int i = 0; i < dbsInfoList.size(); i++ ) {
			DBInfo dbInfo = dbsInfoList.getDB( i );
			//only use drivers that are selected configuration, or ones that are cfg 1
			if ( dbInfo.getConfiguration() == selectedConfiguration ||
				 dbInfo.getConfiguration() == 1 ) {
			    dbListBlock.add( createDBBlock( dbInfo, dbIDMap, dbTypeMap, dbMap, driverFileMap ) );
            }
		}
		
		//driverFileMap
		BlockList driverFiles = BlockFactory.getInstance().newBlockList();
		treeBlock.setOrCreateProperty( DRIVERFILES, "List", driverFiles );
		// One entry per driver name. If a driver was seen with several files, the file recorded
		// last is the one written.
		for ( Iterator<String> it = driverFileMap.keySet().iterator(); it.hasNext(); ) {
			String driverName = it.next();
			Block fileBlock = BlockFactory.getInstance().newBlock();
			fileBlock.setOrCreateProperty( DRIVER, "String", driverName );
			fileBlock.setOrCreateProperty( DRIVERFILE, "String", driverFileMap.get( driverName ) );
			driverFiles.add( fileBlock );
		}
		
		return treeBlock;
	}
		
	/**
	 * Builds one db's block. For each of its versions it fills in, from the db level, any
	 * connections or sections the version lacks, and then writes the db's own attributes using the
	 * ID and type lookup maps.
	 */
	private static Block createDBBlock( DBInfo dbInfo, 
										HashMap<String,DBIDInfo> dbIDMap, 
										HashMap<String,DBTypeInfo> dbTypeMap, 
                                        HashMap<String,DBVersionInfo> dbMap, 
										HashMap<String,String> driverFileMap ) {
		Block dbBlock = BlockFactory.getInstance().newBlock();		
		BlockList dbVersionsList = BlockFactory.getInstance().newBlockList();
		dbBlock.setOrCreateProperty( DBVERSIONS, "List", dbVersionsList );
		DBVersionsInfoList dbVersionsInfo = dbInfo.getDBVersions();
		for ( int i = 0; i < dbVersionsInfo.size(); i++ ) {
			DBVersionInfo dbVersion = dbVersionsInfo.getDBVersion( i );
			
            //the descIds for params are global, but each DBInfo is serialized with 
            //it's own dbVersions
			String key = dbInfo.getIDName() + dbVersion.getName();
			DBVersionInfo newVersion = null;
			if (dbMap.containsKey( key ) ) {
                newVersion = dbMap.get(key);
            } else {
                // The first time a key is seen, the method works on a clone, so the inheritance
                // steps below run against the clone and not the shared definition object.
                newVersion = (DBVersionInfo)dbVersion.clone();
                dbMap.put( key, newVersion );
			}
            //if there's nothing defined at the version level
            //connection info could be at both DBInfo and DBVersionInfo
			if ( newVersion.getConnectionList().size() == 0 &&
			     newVersion.getDBParamSectionList().size() == 0 ) {
				// Inherited only if the version has no alternate connections of its own.
				if ( newVersion.getAltConnectionList().size() == 0 ) {
					AbstractConfigurationElement.FilteredList altConns = 
	                    dbInfo.getAltConnectionList();
					for ( int j = 0; j < altConns.size(); j++ ){
						newVersion.addAltConnection( (AltConnectionInfo)altConns.get(j) );
					}
				}
				
				if ( newVersion.getAltDBParamSectionList().size() == 0 ) {
					AbstractConfigurationElement.FilteredList altDBParams = 
	                    dbInfo.getAltDBParamSectionList();
					for ( int j = 0; j < altDBParams.size(); j++ ) {
						newVersion.addAltDBParamSection( 
	                        (AltDBParamSectionInfoList)altDBParams.get(j) );
					}
				}
			}
			// An empty connection list at version level falls back to the connections declared on
			// the db.
			if (newVersion.getConnectionList().size() == 0) {
				AbstractConfigurationElement.FilteredList conns = dbInfo.getConnectionList();
				for ( int j = 0; j < conns.size(); j++ ){
					newVersion.addConnection( (ConnectionInfo)conns.get(j) );
				}
			}

			// Likewise, parameter sections fall back to the db's sections when the version has
			// none.
			if (newVersion.getDBParamSectionList().size() == 0) {
				AbstractConfigurationElement.FilteredList dbParams = dbInfo.getDBParamSectionList();
				for ( int j = 0; j < dbParams.size(); j++ ) {
					newVersion.addDBParamSection( (DBParamSectionInfoList)dbParams.get(j) );
				}
			}


            // Connections in this version also record their driver files in the shared map.
            dbVersionsList.add( createDBVersionBlock( newVersion, driverFileMap ) );
			
		}
		
		//DBInfo attributes
		dbBlock.setOrCreateProperty( "n", "String", dbInfo.getName() );
		// The ID name must be present in dbIDMap; a missing entry makes get return null, and
		// getValue then throws.
		dbBlock.setOrCreateProperty( "id", "Integer", dbIDMap.get( dbInfo.getIDName() )
																.getValue() );
		dbBlock.setOrCreateProperty( ATT_CONNECTIONTYPE, "Integer", dbInfo.getConnType() );
		dbBlock.setOrCreateProperty( ATT_STDLOGIN, "Integer", dbInfo.getStdLogin() );
		dbBlock.setOrCreateProperty( ATT_CONFIGURATION, "Integer", dbInfo.getConfiguration() );
		// The descId, as given in the file or generated during the one-time rewrite.
		dbBlock.setOrCreateProperty( IDS, "Integer", dbInfo.getDescId() );
		// The type name must be a key of dbTypeMap, for the same reason as the ID lookup above.
		dbBlock.setOrCreateProperty( DBTYPE, "Integer",
									 dbTypeMap.get( dbInfo.getDBType() )
									 		  .getValue() );
										
		dbBlock.setOrCreateProperty( "disp", "Integer", dbTypeMap.get( dbInfo.getDBType() )
				  																.getDisplay() );

		//tags whether the db has alternate param sections, so that it can
		//be displayed appropriately when opening the database 
		dbBlock.setOrCreateProperty( "alt", "Boolean", dbInfo.getAltDBParamSectionList().size()>0);

		return dbBlock;
	}
	
    /**
     * Writes a version's scalar attributes, then one list for each of its four collections. Each
     * list is written whenever the collection is non-null, even if it is empty, and every
     * connection's driver file goes into the given map.
     */
    private static Block createDBVersionBlock(DBVersionInfo dbVersion, HashMap<String,String> map  ) {
        Block versionBlock = BlockFactory.getInstance().newBlock();
        versionBlock.setOrCreateProperty( "n", "String", dbVersion.getName() );
        versionBlock.setOrCreateProperty( "v", "Integer", dbVersion.getValue() );
        // At this point dsnless reflects resetDsnless from the one-time rewrite, for versions that
        // went through it.
        versionBlock.setOrCreateProperty( DSNLESS, "Boolean", dbVersion.getDsnLess() );
        versionBlock.setOrCreateProperty( ATT_UNIXENCODING, "Integer", 
                                          dbVersion.getUnixEncoding() );

        AbstractConfigurationElement.FilteredList connInfoBlock = 
            dbVersion.getConnectionList();
        if ( connInfoBlock != null ) {
            BlockList connBlockList = BlockFactory.getInstance().newBlockList();
            versionBlock.setOrCreateProperty( CONNECTIONS, "List", connBlockList );
            for ( int j = 0; j < connInfoBlock.size(); j++ ) {
                ConnectionInfo conn = (ConnectionInfo)connInfoBlock.get( j );
                // Plain connections and alternate connections share createConnectionBlock, so both
                // record driver files.
                connBlockList.add( createConnectionBlock( conn, map ) );
            }
        }

        AbstractConfigurationElement.FilteredList dbParamSectionInfo = 
            dbVersion.getDBParamSectionList();
        if ( dbParamSectionInfo != null ) {
            BlockList sectionsList = BlockFactory.getInstance().newBlockList();
            versionBlock.setOrCreateProperty( DATABASEPARAMSECTION, "List", sectionsList );
            for ( int j = 0; j < dbParamSectionInfo.size(); j++ ) {
                DBParamSectionInfoList section = (DBParamSectionInfoList)dbParamSectionInfo.get( j );
                // Sections and alternate sections share createSectionBlock, because the alternate
                // list type is passed as a DBParamSectionInfoList.
                sectionsList.add( createSectionBlock( section ) );
            }
        }
        
        AbstractConfigurationElement.FilteredList altConnInfoBlock = 
            dbVersion.getAltConnectionList();
        if ( altConnInfoBlock != null ) {
            BlockList connBlockList = BlockFactory.getInstance().newBlockList();
            versionBlock.setOrCreateProperty( ALTERNATE_CONNECTIONS, "List", connBlockList );
            for ( int j = 0; j < altConnInfoBlock.size(); j++ ) {
                AltConnectionInfo conn = (AltConnectionInfo)altConnInfoBlock.get( j );
                connBlockList.add( createConnectionBlock( conn, map ) );
            }
        }

        AbstractConfigurationElement.FilteredList altParamSection =
            dbVersion.getAltDBParamSectionList();
        if ( altParamSection != null ) {
            BlockList sectionsList = BlockFactory.getInstance().newBlockList();
            versionBlock.setOrCreateProperty( ALTERNATE_DATABASEPARAMSECTION, "List", 
                                              sectionsList );
            for ( int j = 0; j < altParamSection.size(); j++ ) {
                AltDBParamSectionInfoList section = (AltDBParamSectionInfoList)
                    altParamSection.get( j );
                sectionsList.add( createSectionBlock( section ) );
            }
        }
       return versionBlock;
    }
			
	/**
     * Creates a param section block for both db param sections and alt db param sections.
	 */
	private static Block createSectionBlock( DBParamSectionInfoList dsl ) {
		// Each section block carries its name, descId and default-section flag, plus a DBP list
		// with one block per param in order.
		Block dsbBlock = BlockFactory.getInstance().newBlock();
		
		dsbBlock.setOrCreateProperty( "n", "String", dsl.getName() );
		// The descId is declared here as a String property, whereas option blocks declare it as
		// Integer.
		dsbBlock.setOrCreateProperty( IDS, "String", dsl.getDescId() );
		dsbBlock.setOrCreateProperty( DEFSECTION, "Boolean", dsl.getDefSection() );
		BlockList dbParamsBlockList = BlockFactory.getInstance().newBlockList();
		dsbBlock.setOrCreateProperty( DATABASEPARAM, "List", dbParamsBlockList );
		for ( int k = 0; k < dsl.size(); k++ ) {
			DBParamInfoList params = dsl.getDBParam( k );
			dbParamsBlockList.add( createParamBlock( params ) );
		}
		return dsbBlock;
	}

	/**
     * Creates a connection block for both connection info and alt credentials objects.
     * Records the driver file of the connection, if any, in the given map.
	 */
	private static Block createConnectionBlock( ConnectionInfo conn, HashMap<String,String> map ) {
		// Each connection block holds the connection string, the driver and the driver file.
		Block connBlock = BlockFactory.getInstance().newBlock();
		String driver = conn.getDriver();
		String file = conn.getDriverFile();
		connBlock.setOrCreateProperty( CONNECTIONSTRING, "String", conn.getConnStr() );
		connBlock.setOrCreateProperty( DRIVER, "String", driver );
		connBlock.setOrCreateProperty( DRIVERFILE, "String", file );
		// Only non-empty file names are recorded. A later connection with the same driver and a
		// different file replaces the earlier entry.
		if ( !file.equals( "" ) ) {
				map.put( driver, file );
		}
		
		return connBlock;
	}

	/**
	 * Copies every param attribute into one block and nests one option block for each value the
	 * param offers, in order.
	 */
	private static Block createParamBlock( DBParamInfoList params ) {
		Block paramBlock = BlockFactory.getInstance().newBlock();
		paramBlock.setOrCreateProperty( "n", "String", params.getName() );
		paramBlock.setOrCreateProperty( "tp", "String", params.getType() );
		paramBlock.setOrCreateProperty( "stp", "String", params.getSubType() );
		paramBlock.setOrCreateProperty( FIELD, "String", params.getField() );
		paramBlock.setOrCreateProperty( ISGROUP, "Integer", params.getIsGroup() );
        paramBlock.setOrCreateProperty( GROUP, "String", params.getGroup() );
        paramBlock.setOrCreateProperty( GROUPID, "String", params.getGroupID() );
        paramBlock.setOrCreateProperty( DISPLAY, "String", params.getDisplay() );
		paramBlock.setOrCreateProperty( IDS, "String", params.getDescId() );
		paramBlock.setOrCreateProperty( REQUIRED, "Boolean", params.required() );
		paramBlock.setOrCreateProperty( PROPSET, "String", params.getPropertySet() );
		paramBlock.setOrCreateProperty( PROP, "String", params.getProperty() );
		paramBlock.setOrCreateProperty( PROPFORMAT, "String", params.getPropertyFormat() );
		paramBlock.setOrCreateProperty( PROPFIELD, "String", params.getPropField() );
        paramBlock.setOrCreateProperty( DRIVERMODE, "Integer", params.getDriverMode() );
        paramBlock.setOrCreateProperty( ATT_SCOPE, "Integer", params.getScope() );
        paramBlock.setOrCreateProperty( ATT_HELP, "String", params.getHelp() );
        paramBlock.setOrCreateProperty( ATT_SELECTOROPTION, "Integer", 
                                        params.getSelectorOption() );

        // defaultValue is written only when it is not the empty string, so readers must allow the
        // property to be absent. A null value passes this check and is written.
        String defaultValue = params.getDefaultValue();
        if (!"".equals(defaultValue)) {
            paramBlock.setOrCreateProperty( DEFVALUE, "String", defaultValue );
        }



        // The options list is always attached; a param without values gets an empty list.
        BlockList paramValsBlockList = BlockFactory.getInstance().newBlockList();
		paramBlock.setOrCreateProperty( OPTIONS, "List", paramValsBlockList );
		for ( int i = 0; i < params.size(); i++ ) {
			DBParamValInfo paramVal = params.getDBParamVal( i );
			paramValsBlockList.add( createParamValBlock( paramVal ) );
		}
		return paramBlock;
	}
	
	/**
	 * An option block carries its name, its value and its descId; generated descIds here are
	 * negative.
	 */
	private static Block createParamValBlock( DBParamValInfo paramVal ) {
		Block paramValBlock = BlockFactory.getInstance().newBlock();
		paramValBlock.setOrCreateProperty( "n", "String", paramVal.getName() );
		paramValBlock.setOrCreateProperty( "v", "String", paramVal.getValue() );
		paramValBlock.setOrCreateProperty( IDS, "Integer", paramVal.getDescId() );
		return paramValBlock;
	}

}

package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.GetDBInstancesTask;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the XML of all DB Roles and joins
 * them with the filters.
 */
public class DBRolesParser {

	public DBRolesParser()
			throws TaskException {
	}

	/**
	 * Returns a block with two lists: "dbRoles" holds roles that pass every filter, "allNames"
	 * holds the id and name of every role that survives the subtype filter, whatever its type or
	 * version. A null xmlDoc or any parse failure is rethrown as TaskException.
	 */
	public Block parse(String xmlDoc, String userID, String everyoneID, String typeFilters, String versionFilters, String typeExcludeFilters, String versionExcludeFilters)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));

			// building return block
			Block jRet = BlockFactory.getInstance().newBlock();

			BlockList dbRolesList = BlockFactory.getInstance().newBlockList();
			// The lists are attached before parsing, so the handler fills them in place and the
			// returned block sees every role added.
			jRet.setOrCreateProperty("dbRoles", "List", dbRolesList);
			
			BlockList dbRolesNamesList = BlockFactory.getInstance().newBlockList();
			jRet.setOrCreateProperty("allNames", "List", dbRolesNamesList);
			
			// parse xml
			ParserUtils.getParser().parse(inStream, new GetDBRolesParser(dbRolesList, dbRolesNamesList, userID, everyoneID, typeFilters, versionFilters, typeExcludeFilters, versionExcludeFilters));
			
			return jRet;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}
	
	/**
	 * Same as the other parse, but a non-null, non-empty dssIdFilters restricts the result to the
	 * listed role ids plus the create subtype.
	 */
	public Block parse(String xmlDoc, String userID, String everyoneID, String typeFilters, String versionFilters, String typeExcludeFilters, String versionExcludeFilters, ArrayList dssIdFilters)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));

			// building return block
			Block jRet = BlockFactory.getInstance().newBlock();

			BlockList dbRolesList = BlockFactory.getInstance().newBlockList();
			jRet.setOrCreateProperty("dbRoles", "List", dbRolesList);
			
			BlockList dbRolesNamesList = BlockFactory.getInstance().newBlockList();
			jRet.setOrCreateProperty("allNames", "List", dbRolesNamesList);
			
			// parse xml
			ParserUtils.getParser().parse(inStream, new GetDBRolesParser(dbRolesList, dbRolesNamesList, userID, everyoneID, typeFilters, versionFilters, typeExcludeFilters, versionExcludeFilters, dssIdFilters));
			
			return jRet;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}
	
	/**
	 * SAX handler that builds one DBRole per top-level "oi" and emits it when that element closes.
	 * Nested "oi" elements share the tag name, so oiCounter tracks depth and only depth 1 counts
	 * as the role itself.
	 */
	private static class GetDBRolesParser extends DefaultHandler {
		DBRole dbRole;
		BlockList dbRolesList;
		BlockList dbRolesNamesList;
		int oiCounter = 0;
		boolean inDef = false;
		boolean inACE = false;
		String userID;
		String everyoneID;
		GetDBInstancesTask dbInfo;
		int[] typeFiltersInt;
		int[] versionFiltersInt;
		int[] typeExcludeFiltersInt;
		int[] versionExcludeFiltersInt;
		ArrayList DSSIDFilters;

		public GetDBRolesParser(BlockList dbRolesList, BlockList dbRolesNamesList, String userID, String everyoneID, String typeFilters, String versionFilters, String typeExcludeFilters, String versionExcludeFilters) {
			this.dbRolesList = dbRolesList;
			this.dbRolesNamesList = dbRolesNamesList;
			this.userID = userID;
			this.everyoneID = everyoneID;
			dbInfo = new GetDBInstancesTask();
			typeFiltersInt = dbInfo.processFilters(typeFilters);
			versionFiltersInt = dbInfo.processFilters(versionFilters);
			typeExcludeFiltersInt = dbInfo.processFilters(typeExcludeFilters);
			versionExcludeFiltersInt = dbInfo.processFilters(versionExcludeFilters);
		}
		
		public GetDBRolesParser(BlockList dbRolesList, BlockList dbRolesNamesList, String userID, String everyoneID, String typeFilters, String versionFilters, String typeExcludeFilters, String versionExcludeFilters, ArrayList dssIdFilters) {
			this.dbRolesList = dbRolesList;
			this.dbRolesNamesList = dbRolesNamesList;
			this.userID = userID;
			this.everyoneID = everyoneID;
			dbInfo = new GetDBInstancesTask();
			typeFiltersInt = dbInfo.processFilters(typeFilters);
			versionFiltersInt = dbInfo.processFilters(versionFilters);
			typeExcludeFiltersInt = dbInfo.processFilters(typeExcludeFilters);
			versionExcludeFiltersInt = dbInfo.processFilters(versionExcludeFilters);
			this.DSSIDFilters = dssIdFilters;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// if start of a database role. true for both DB Roles and Joins, but in different levels
			if (qName.equalsIgnoreCase("oi")) {
				// Depth goes up for every "oi", including nested ones, and must match the
				// decrement in endElement.
				oiCounter++;
				
				// Every "oi" must carry a numeric "tp"; a missing or non-numeric value throws and
				// aborts the whole parse.
				int typeValue = Integer.parseInt(attributes.getValue("tp"));
				String abValue = attributes.getValue("ab");
				
				// if start of a DB role
				if (typeValue == 29 && oiCounter == 1) {
					// Only a top-level tp 29 starts a new role. Nested "oi" elements of any type leave
					// dbRole untouched, so the later "def" and "ace" data still goes to the
					// enclosing role.
					dbRole = new DBRole(attributes.getValue("n"), attributes.getValue("did"));
					dbRole.desc = attributes.getValue("des");
					dbRole.tp = typeValue;
					if (StringUtils.isNotEmpty(abValue)) {
						dbRole.ab = abValue;
					}
					// "stp" is required on a role element; a missing value throws
					// NumberFormatException.
					dbRole.stp = Integer.parseInt(attributes.getValue("stp"));
					dbRole.owner = attributes.getValue("owid");
				}

				// They all appear in the object's list, but are filtered using # of oi -- only from the top level oi (DB Role)
			} else if (qName.equalsIgnoreCase("def") && oiCounter == 1) {
				inDef = true;
				
				// grab DB type and version
				dbRole.dbtp = Integer.parseInt(attributes.getValue("dbtp"));
				dbRole.dbver = Integer.parseInt(attributes.getValue("dbv"));
			} else if (qName.equalsIgnoreCase("dbms") && inDef) {
				dbRole.dbms = attributes.getValue("did");
			} else if (qName.equalsIgnoreCase("ace") && oiCounter == 1) {
				inACE = true;
			} else if (qName.equalsIgnoreCase("e") && inACE) {
				// An "e" entry is counted only between a depth-1 "ace" start and its end. Its
				// rights and deny values must be numeric.
				dbRole.addACE(attributes.getValue("trustee"), Integer.parseInt(attributes.getValue("rights")), Integer.parseInt(attributes.getValue("deny")));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// if at end of a DB Role or join, grab all child elements and add to list
			if (qName.equalsIgnoreCase("oi")) {
				oiCounter--;
				
				// Back at depth 0 means the top-level role has closed, so it is emitted exactly
				// once.
				if (oiCounter == 0) {
					dbRole.addtoBlockList(dbRolesList, dbRolesNamesList, userID, everyoneID, dbInfo, typeFiltersInt, versionFiltersInt, typeExcludeFiltersInt, versionExcludeFiltersInt, DSSIDFilters);
				}
			} else if (qName.equalsIgnoreCase("def") && oiCounter == 1) {
				inDef = false;
			} else if (qName.equalsIgnoreCase("ace") && oiCounter == 1) {
				inACE = false;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}

		/**
		 * Holds the fields of one role read from XML until it is filtered and turned into blocks.
		 */
		private static class DBRole {

			String name;
			String dssid;
			String desc;
			String dbms;
			String owner;
			int tp;
			String ab;
			int stp;
			int dbtp;
			int dbver;
			private List<ACE> aceList;
			
			private final static int MSTR_PROJECT_INSTANCE_SUBTYPE=7428;
			private final static int OAUTH_DATABASE_INSTANCE_SUBTYPE=7427;
			private final static int DATA_IMPORT_DATABASE_INSTANCE_SUBTYPE=7426;
			private final static int DATA_IMPORT_CREATE_INSTANCE_SUBTYPE=7425;

			public DBRole(String name, String did) {
				this.name = name;
				this.dssid = did;
				this.aceList = new ArrayList<ACE>();
			}

			public void addACE(String u, int r, int d) {
				ACE newACE = new ACE();
				newACE.userID = u;
				newACE.rights = r;
				newACE.denied = d;
				aceList.add(newACE);
			}

			/**
			 * Applies the filters in a fixed order: subtype first, so excluded subtypes never
			 * reach "allNames"; then type and version, which only decide whether the role goes
			 * into "dbRoles".
			 */
			public void addtoBlockList(BlockList dbRolesList, BlockList dbRolesNamesList, String userID, String everyoneID, GetDBInstancesTask dbInfo, int[] typeFiltersInt, int[] versionFiltersInt, int[] typeExcludeFiltersInt, int[] versionExcludeFiltersInt, ArrayList dssIdFilters) {
				// filter out the excluded subtypes
				// Do this first to avoid adding those objects to the names list
				// Choice of parsing depends on whether dssid filters are provided
				if (dssIdFilters != null && !dssIdFilters.isEmpty()) {
					if (this.stp == MSTR_PROJECT_INSTANCE_SUBTYPE) return;
					if (this.stp == OAUTH_DATABASE_INSTANCE_SUBTYPE) return;
					// when filtering by DSSID, the data import create subtype is always kept
					if (this.stp == DATA_IMPORT_CREATE_INSTANCE_SUBTYPE) {
						// does nothing since this will be a valid connection
					} else if (dssIdFilters.contains(this.dssid)) {
						// does nothing since this will be a valid connection
					} else {
						// no longer a valid connection
						return;
					}
				} else if (this.stp == MSTR_PROJECT_INSTANCE_SUBTYPE) {
					return;
				} else if (this.stp == OAUTH_DATABASE_INSTANCE_SUBTYPE) {
					return;
				} else if (this.stp == DATA_IMPORT_DATABASE_INSTANCE_SUBTYPE) {
					return;
				}
				
				Block newDBRoleName = BlockFactory.getInstance().newBlock();
				newDBRoleName.setOrCreateProperty("did", "String", this.dssid);
				newDBRoleName.setOrCreateProperty("n", "String", this.name);
				dbRolesNamesList.add(newDBRoleName);
				
				// A role must pass both the type check and the version check to be listed in
				// "dbRoles".
				if (!dbInfo.checkInFilter(dbtp, typeFiltersInt, typeExcludeFiltersInt) || !dbInfo.checkInFilter(dbver, versionFiltersInt, versionExcludeFiltersInt)) {
					return;
				} else {
					Block newDBRole = BlockFactory.getInstance().newBlock();
					newDBRole.setOrCreateProperty("did", "String", this.dssid);
					newDBRole.setOrCreateProperty("n", "String", this.name);
					newDBRole.setOrCreateProperty("des", "String", this.desc);
					newDBRole.setOrCreateProperty("tp", "Integer", this.tp);
					newDBRole.setOrCreateProperty("stp", "Integer", this.stp);
					
					// A missing or non-numeric "ab" is reported as 0 rather than failing the role.
					int thisAB = 0;
					try {
						thisAB = Integer.parseInt(this.ab);
					} catch (NumberFormatException e) {}
					newDBRole.setOrCreateProperty("ab", "Integer", thisAB);
					newDBRole.setOrCreateProperty("dbms", "String", this.dbms);
					newDBRole.setOrCreateProperty("db_type", "Integer", this.dbtp);
					newDBRole.setOrCreateProperty("db_ver", "Integer", this.dbver);
					
					// is this owned by the user
					newDBRole.setOrCreateProperty("owned", "String", userID.equals(this.owner) ? "1" : "0");
					
					// add writable
					boolean isWritable = false;
					int writeRights = 8;
					for (ACE ace : this.aceList) {
						// Bit value 8 of the trustee's rights marks the role writable. Only an
						// entry for this exact user counts, and the deny value is not consulted.
						if (ace.userID.equals(userID) && (ace.rights & writeRights) != 0) {
							isWritable = true;
							break;
						}
					}
					newDBRole.setOrCreateProperty("writable", "String", isWritable ? "1" : "0");
					
					// is this shared with everyone
					boolean isShared = false;
					// Shared when the everyone group's entry has either bit set in 132, which is
					// 128 + 4.
					int myRights = 132; // rights mask checked for the everyone group
					for (ACE ace : this.aceList) {
						if (ace.userID.equals(everyoneID) && (ace.rights & myRights) != 0) {
							isShared = true;
							break;
						}
					}
					newDBRole.setOrCreateProperty("shared", "String", isShared ? "1" : "0");
					
					dbRolesList.add(newDBRole);
				}
			}

			private static class ACE {
				String userID;
				int rights;
				int denied;
			}
		}
	}
}

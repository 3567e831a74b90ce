/*
 * Builds a metadata search request as XML from the task's request parameters, runs it through
 * ParserUtils.ExecuteSearch, and writes the result to the task response. processRequest checks
 * parameters and privilege, calls RunSearch, then picks an output path from the specialparse
 * value. With no value, the raw result goes through the shared XMLJSONConverter. With getLayers,
 * getDimensions, relationTables or getDBRoles, SchemaManipulationParser turns it into a Block that
 * is set as the root block. RunSearch opens one sct element and the Split helpers add their
 * children inside it before closeAll, so they must run between those two steps.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.app.tasks.architect.utils.SchemaManipulationParser;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.tasks.AbstractArchitectTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.ArrayList;

public class SearchTask extends AbstractArchitectTask {	
	
	/**
	 * Handles returned by addParameterMetadata in the constructor; each request reads its values
	 * from them with its RequestKeys.
	 */
	protected TaskParameterMetadata objectTypesTaskParam;
	protected TaskParameterMetadata schemaIDTaskParam;
	protected TaskParameterMetadata accessTaskParam;
	protected TaskParameterMetadata domainTaskParam;
	protected TaskParameterMetadata flagsTaskParam;
	protected TaskParameterMetadata nameTaskParam;
	protected TaskParameterMetadata usedbyTaskParam;
	protected TaskParameterMetadata usesTaskParam;
	protected TaskParameterMetadata xmlFlagsTaskParam;
	protected TaskParameterMetadata searchObjFlagsTaskParam;
	protected TaskParameterMetadata specialParseTaskParam;
	protected TaskParameterMetadata typeFilterParam;
	protected TaskParameterMetadata versionFilterParam;
	protected TaskParameterMetadata typeExcludeFilterParam;
	protected TaskParameterMetadata versionExcludeFilterParam;
	protected TaskParameterMetadata isDataImportParam;
	
	/** Task Params **/
	private static final String PARAM_SCHEMAID = "schemaid";
	private static final String PARAM_OBJECTTYPES = "objecttypes";
	
	private static final String PARAM_SRCHACG = "accessgranted";
	private static final String PARAM_SRCHDOMAIN = "domain";
	private static final String PARAM_SRCHFLAGS = "flags";
	private static final String PARAM_SRCHNAME = "namepattern";
	private static final String PARAM_SRCHUSEDBY = "usedby";
	private static final String PARAM_SRCHUSES = "uses";
	private static final String PARAM_SRCHMXLFLAGS = "xmlflags";
	private static final String PARAM_SRCHOBJFLAGS = "searchflags";
	private static final String PARAM_SPECIAL_PARSE = "specialparse";
	/**
	 * The four filter names and isDataImport are read only in the getDBRoles branch of
	 * processRequest.
	 */
	private static final String PARAM_TYPE_FILTER = "typeFilter";
	private static final String PARAM_VERSION_FILTER = "versionFilter";
	private static final String PARAM_TYPE_EXCLUDE_FILTER = "typeExcludeFilter";
	private static final String PARAM_VERSION_EXCLUDE_FILTER = "versionExcludeFilter";
	private static final String PARAM_NAME_IS_DI = "isDataImport";
	
	public SearchTask()
	{
		super("This task searches the metadata");
		addSessionStateParam(false, null); 
		
		// Each call registers a name, description, value and type string; the -1 given below for
		// searchflags is the same -1 that RunSearch tests before adding the fg attribute.
		this.objectTypesTaskParam = addParameterMetadata(PARAM_OBJECTTYPES, "The object type to be searched", false, "", "string", null);
		this.schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on", false, "", "guid", null);
		this.accessTaskParam = addParameterMetadata(PARAM_SRCHACG, "access granted on the searched objects", false, Integer.valueOf(5), "int", null);
		this.domainTaskParam = addParameterMetadata(PARAM_SRCHDOMAIN, "domain of the searched objects", false, Integer.valueOf(2), "int", null);
		this.flagsTaskParam = addParameterMetadata(PARAM_SRCHFLAGS, "flags of the searched objects", false, Integer.valueOf(1), "int", null);
		this.nameTaskParam = addParameterMetadata(PARAM_SRCHNAME, "name pattern", false, "", "simplestring", null);
		this.usedbyTaskParam = addParameterMetadata(PARAM_SRCHUSEDBY, "used by objects id1,type1; id2,tp2;", false, "", "string", null);
		this.usesTaskParam = addParameterMetadata(PARAM_SRCHUSES, "uses objects id1,type1; id2,tp2;", false, "", "string", null);
		this.xmlFlagsTaskParam = addParameterMetadata(PARAM_SRCHMXLFLAGS, "xml flags options", false, Integer.valueOf(-1), "int", null);
		this.searchObjFlagsTaskParam = addParameterMetadata(PARAM_SRCHOBJFLAGS, "search object flags options", false, Integer.valueOf(-1), "int", null);
		this.specialParseTaskParam = addParameterMetadata(PARAM_SPECIAL_PARSE, "special parsing options", false, "", "simplestring", null);
		typeFilterParam = addParameterMetadata(PARAM_TYPE_FILTER, "limit the returned dbroles to the ones with db types contained in the array, if the array is empty, all are returned", 
				false, "", "string", null);
		versionFilterParam = addParameterMetadata(PARAM_VERSION_FILTER, "limit the returned dbroles to the ones with db versions contained in the array, if the array is empty, all are returned", 
				false, "", "string", null);
		typeExcludeFilterParam = addParameterMetadata(PARAM_TYPE_EXCLUDE_FILTER,
				"exclude the db types contained in the array", 
				false, "", "string", null);
		versionExcludeFilterParam = addParameterMetadata(PARAM_VERSION_EXCLUDE_FILTER,
				"exclude the db versions contained in the array", 
				false, "", "string", null);
		isDataImportParam = addParameterMetadata(PARAM_NAME_IS_DI, "Brings back all the db roles or only the ones for Data Import", 
				false, Boolean.valueOf(false), "boolean", null);
	}

	@Override
	public void processRequest(TaskRequestContext taskRequest, TaskOutput taskResponse)
			throws TaskException {
		RequestKeys rk = taskRequest.getRequestKeys();
		// Parameters are checked and the session's privilege verified before any search runs.
		checkForRequiredParameters(rk);
		
		WebIServerSession iServSession = taskRequest.getWebIServerSession("sessionState", null);
		checkUserPrivilege(iServSession);
		
		String xml = RunSearch(iServSession, rk);

		// An empty search result returns with nothing appended, so the response body stays empty.
		if (xml.equals("")) {

			return;
		}
		
		String specialParse = this.specialParseTaskParam.getValue(rk);
		// An empty specialparse sends the search XML, as JSON or unchanged XML, through the shared
		// converter.
		if (specialParse.equals(""))
		{	
			 XMLJSONFactory.getInstance().getXMLJSONConverter().populateSearchTaskOutputFromXML(taskRequest, taskResponse, xml);
		}
		else
		{
			// Values are matched case-insensitively; a non-empty value matching none of the four
			// branches writes nothing to the response.
			if (specialParse.equalsIgnoreCase("getLayers"))
			{	
				Block b = SchemaManipulationParser.GetLayers(xml);
				taskRequest.setRootBlock(b, taskResponse.getPrimaryContent(true));
			}
			else if (specialParse.equalsIgnoreCase("getDimensions"))
			{
				Block b = SchemaManipulationParser.GetDimensions(xml);
				taskRequest.setRootBlock(b, taskResponse.getPrimaryContent(true));
			}
			else if (specialParse.equalsIgnoreCase("relationTables"))
			{
				Block b = SchemaManipulationParser.GetRelationTables(xml);
				taskRequest.setRootBlock(b, taskResponse.getPrimaryContent(true));
			}
			else if (specialParse.equalsIgnoreCase("getDBRoles"))
			{
				try {
					// Both IDs are passed to GetDBRoles together with the four filter strings.
					String userID = iServSession.getUserInfo().getID();
					String mainConnPassID = iServSession.getFactory().getObjectSource().getUserServicesSource().getNamedUser(2).getID(); 
					
					String typeFilter = typeFilterParam.getValue(rk);
					String versionFilter = versionFilterParam.getValue(rk);
					String typeExcludeFilter = typeExcludeFilterParam.getValue(rk);
					String versionExcludeFilter = versionExcludeFilterParam.getValue(rk);
					Boolean isDataImportonly = isDataImportParam.getBooleanValue(rk);
					
					ArrayList<String> linkedDBRoleIDs = new ArrayList<String>();
					// Only when isDataImport is true are the role IDs of the session's current
					// project collected.
					if (isDataImportonly)
					{
						WebProject currentproject = iServSession.getFactory().getProjectSource().getProjects().itemByDSSID(iServSession.getProjectID()).getProjectInfo();
						// The project is populated only when not yet loaded, so getDBRoles reads
						// filled-in data.
						if (!currentproject.isPopulated())
						{
							currentproject.populate();
						}
						
						SimpleList dbRoles= currentproject.getDBRoles();
						
						for (int i = 0; i < dbRoles.size(); i++)
						{
							linkedDBRoleIDs.add(((WebDBRole)dbRoles.item(i)).getID());
						}
					}
					
					Block b;
					// The list is empty when the flag is false or the project has no roles; either
					// way the overload without the ID list is used.
					if (!linkedDBRoleIDs.isEmpty())
					{
						b = SchemaManipulationParser.GetDBRoles(xml, userID, mainConnPassID, typeFilter, versionFilter, typeExcludeFilter, versionExcludeFilter, linkedDBRoleIDs);
					}
					else
					{
						b = SchemaManipulationParser.GetDBRoles(xml, userID, mainConnPassID, typeFilter, versionFilter, typeExcludeFilter, versionExcludeFilter);
					}

					// Passes the block through a hook that a subclass can override before it
					// becomes the root block.
					b = adjustDBRoleBlock(iServSession, b);
					
					taskRequest.setRootBlock(b, taskResponse.getPrimaryContent(true));
				} catch (WebObjectsException e) {
					// Any failure reading session, project or role data surfaces as a
					// TaskException.
					throw new TaskException(e);
				}
			}
		}
		
	}
	
	/**
	 * Returns the block unchanged; subclasses may override it to alter the getDBRoles output.
	 */
	protected Block adjustDBRoleBlock(WebIServerSession iServSession, Block b) throws TaskException{
		return b;
	}
	
	protected String RunSearch(WebIServerSession iServSession, RequestKeys rk) throws TaskException {
		String sessionID = null;
		try {
			// A failure fetching the session ID stops the search before any XML is built.
			sessionID = iServSession.getSessionID(false);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		
		String schemaID = schemaIDTaskParam.getValue(rk);
		// The builder is seeded with the session ID and the schemaid value, which may be empty.
		XMLBuilder xml = ParserUtils.basicSearchBbuilder(sessionID, schemaID);
		
		String types = objectTypesTaskParam.getValue(rk);
		String srchAcgFlag = accessTaskParam.getValue(rk);
		String srchDomainFLag = domainTaskParam.getValue(rk);				
		// The locals take their values crosswise: flags feeds xmlFlags (third ExecuteSearch
		// argument), xmlflags feeds searchObjFlags (fourth argument), and searchflags feeds
		// advancedObjFlags (the fg attribute).
		int xmlFlags = flagsTaskParam.getIntValue(rk);
		String nameSearch = nameTaskParam.getValue(rk);
		String usedby = usedbyTaskParam.getValue(rk);
		String uses = usesTaskParam.getValue(rk);
		int searchObjFlags = xmlFlagsTaskParam.getIntValue(rk);
		int advancedObjFlags = searchObjFlagsTaskParam.getIntValue(rk);
		
		// Attributes added after this call land on the sct element, so all of them must come
		// before the first child is added.
		xml.addChild("sct");
		xml.addAttribute("acg", srchAcgFlag);
		xml.addAttribute("dmn", srchDomainFLag);
		// fg is written only when searchflags differs from its registered -1 value.
		if (advancedObjFlags != -1) {
			xml.addAttribute("fg", advancedObjFlags);
		}
		xml.addAttribute("mo", -1);
		xml.addAttribute("dirty", 1);
		
		xml.addAttribute("bbn", 1);	

		xml.addAttribute("bct", -1);
		
		if (!nameSearch.equals("")) {
			xml.addAttribute("np", nameSearch);
		}
		// Children are added in the order dss, ub, us; each helper adds nothing when its string is
		// empty.
		SplitAndAddTypes(xml, types);
		SplitAndAddUsedBy(xml, usedby);
		SplitAndAddUses(xml, uses);
		
		// closeAll closes sct and anything still open before the XML is sent.
		xml.closeAll();

		return ParserUtils.ExecuteSearch(sessionID, xml, xmlFlags ,searchObjFlags);
	}
	
	protected void SplitAndAddTypes(XMLBuilder xml, String types)
	{
		if (types.equals(""))
		{	return;}
		
		// Splits on commas and trims each part, so "3, 8" gives two dss elements, 3 and 8; an
		// empty middle part, as in "3,,8", still yields an empty dss element.
		String[] parts = types.split("[,]");

		for (int i = 0; i < parts.length; i++) {
			xml.addChild("dss");
			// The escaped text is what gets passed to addRawText.
			xml.addRawText(escapeXmlText(parts[i].trim()));
			xml.closeElement();
		}
	}
	
	/**
	 * Escapes the five XML special characters. For example a<b becomes a&lt;b. Other characters
	 * are copied unchanged.
	 */
	private static String escapeXmlText(String text)
	{
		// The initial capacity equals the input length; the builder grows when entities expand the
		// text.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	protected void SplitAndAddUsedBy(XMLBuilder xml, String usedby) throws TaskRequestMalformedException
	{
		if (usedby.equals(""))
		{	return;}
		
		// String.split drops trailing empty parts, so "a,1;b,2;" gives two parts; blank parts in
		// the middle are skipped below.
		String[] parts = usedby.split("[;]");
		
		// One ub element wraps every pair, and it is added even when every part turns out blank.
		xml.addChild("ub");
		
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().equals("")) {
				continue;
			}
			// Each part splits into an id and a type, so "a,1" becomes an oi element with did a
			// and tp 1.
			String[] p = parts[i].trim().split("[,]");
			
			xml.addChild("oi");
			xml.addAttribute("did", p[0].trim());
			xml.addAttribute("tp", p[1].trim());
			xml.closeElement();

		}
		xml.closeElement(); // close ub
	}
	
	protected void SplitAndAddUses(XMLBuilder xml, String uses) throws TaskRequestMalformedException
	{
		if (uses.equals(""))
		{	return;}
		
		// Parsed the same way as usedby, but the pairs are wrapped in a us element.
		String[] parts = uses.split("[;]");
		
		xml.addChild("us");
		
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].trim().equals(""))
			{	
				continue;
			}
			String[] p = parts[i].trim().split("[,]");
			
			xml.addChild("oi");
			xml.addAttribute("did", p[0].trim());
			xml.addAttribute("tp", p[1].trim());
			xml.closeElement();

		}
		xml.closeElement(); // close us

	}
	
}

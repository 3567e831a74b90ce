/*
 * Searches schema metadata through XML commands sent on the user's server session and returns
 * matching objects. With a non-empty name pattern, it searches object types 12, 13, 15 and 26 by
 * name, trying a quick search first if asked and falling back to a regular search on a few error
 * codes. The SAX handler GetObjectsParser turns the XML reply into Obj entries, which are returned
 * as the list "es". Without a name, the "dependent" JSON names one object, and a search for
 * objects that use it returns raw XML to the shared XML/JSON converter.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NameSearchTableTask extends AbstractAppTask {
	private static final String PARAM_SCHEMAID = "schemaid";
	private static final String PARAM_SRCHNAME = "namepattern";
	private static final String PARAM_DEPEDENT = "dependent";
	private static final String PARAM_TRY_QS = "tryQS";

	private TaskParameterMetadata schemaIDTaskParam;
	private TaskParameterMetadata nameTaskParam;
	private TaskParameterMetadata dependentTaskParam;
	private TaskParameterMetadata tryQuickSearchTaskParam;

	public NameSearchTableTask() {
		super("This task searches the metadata to find objects by name");
		addSessionStateParam(true, null);
		schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID,
				"The schema id to be worked on", false, "", "guid", null);
		nameTaskParam = addParameterMetadata(PARAM_SRCHNAME, "name pattern",
				false, "", "simplestring", null);
		dependentTaskParam = addParameterMetadata(PARAM_DEPEDENT,
				"dependent object", false, "", "string", null);
		// Defaults to 1, so the quick search is attempted unless the request sends 0.
		tryQuickSearchTaskParam = addParameterMetadata(PARAM_TRY_QS,
				"try quick search", false, new Integer(1), "int", null);
	}

	@Override
	public void processRequest(TaskRequestContext requestContext,
			TaskOutput taskOutput) throws TaskException {
		RequestKeys reqKeys = requestContext.getRequestKeys();
		// Check required
		checkForRequiredParameters(reqKeys);
		WebIServerSession webSession = requestContext.getWebIServerSession(
				"sessionState", null);
		// Runs after the required-parameter check and before any search, so a user without
		// privilege 5 gets no results.
		checkUserPrivilege(webSession);

		String schemaID = schemaIDTaskParam.getValue(reqKeys);
		String name = nameTaskParam.getValue(reqKeys);
		String dependent = dependentTaskParam.getValue(reqKeys);
		// Any nonzero value counts as true; only 0 disables the quick search.
		boolean tryQS = tryQuickSearchTaskParam.getIntValue(reqKeys) == 0 ? false
				: true;

		String sessionID = null;
		try {
			// Every search command below embeds this session id, so it is fetched once up front.
			sessionID = webSession.getSessionID(false);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		String searchResult = "";

		// A non-empty name pattern selects the name search; the dependent parameter is then
		// ignored.
		if ((!name.equals(""))) {
			// For name searches.
			Block data = BlockFactory.getInstance().newBlock();
			// The data block is passed in so the search can record in it whether the quick search
			// was used, and the same block becomes the root output.
			searchResult = RunDependentsSearch(sessionID, name, schemaID, tryQS, data);
			List<Obj> objects = GetObjects(searchResult);
			BlockList objectsList = BlockFactory.getInstance().newBlockList();

			for (Obj obj : objects)
				objectsList.add(obj.getBlockInfo());

			data.setOrCreateProperty("es", "List", objectsList);
			requestContext.setRootBlock(data, taskOutput.getPrimaryContent(true));

			return;
		} else {
			Obj jsonObj = null;
			try {
				// The dependent value must be a JSON object with "n", "did" and "tp"; an empty or
				// malformed value raises a TaskException here.
				jsonObj = new Obj(new JSONObject(dependent));
			} catch (JSONException e) {
				throw new TaskException(e);
			}
			String result;

			if (jsonObj.type != 26) {

				// For dependent logical table searches.
				result = RunTableSearchAttrFact(sessionID, schemaID, jsonObj);
				// An empty result writes nothing to the output.
				if (!result.equals("")) {
					// change to output format
					XMLJSONFactory.getInstance().getXMLJSONConverter().populateSearchTaskOutputFromXML(requestContext, taskOutput, result);
				}

			} else if (jsonObj.type == 26) {

				// For dependent physical table searches.
				result = RunTableSearchColumn(sessionID, schemaID, jsonObj);
				if (!result.equals("")) {
					// change to output format
					XMLJSONFactory.getInstance().getXMLJSONConverter().populateSearchTaskOutputFromXML(requestContext, taskOutput, result);
				}
			} else {

				Block data = BlockFactory.getInstance().newBlock();
				BlockList newOI = BlockFactory.getInstance().newBlockList();
				data.setOrCreateProperty("oi", "List", newOI);
				requestContext.setRootBlock(data, taskOutput.getPrimaryContent(true));
				return;
			}
		}

	}

	/**
	 * Builds one search for objects of type 15 whose "us" element lists the dependent object's id
	 * and type, and returns the server's raw XML reply.
	 */
	private String RunTableSearchAttrFact(String sessionID, String schemaID, Obj dependent) throws TaskException {
		// Search objects of type 15 that use the given object.
		XMLBuilder xmlParse = ParserUtils.basicSearchBbuilder(sessionID, schemaID);
		xmlParse.addChild("sct");
		xmlParse.addAttribute("acg", 5);
		xmlParse.addAttribute("dmn", 2);
		xmlParse.addAttribute("mo", -1);
		xmlParse.addAttribute("dirty", 1);
		xmlParse.addAttribute("bbn", 1);
		xmlParse.addAttribute("bct", -1);
		xmlParse.addChild("dss");
		xmlParse.addRawText(Integer.toString(15));
		xmlParse.closeElement();
		xmlParse.addChild("us");
		xmlParse.addChild("oi");
		xmlParse.addAttribute("did", dependent.id);
		xmlParse.addAttribute("tp", dependent.type);
		xmlParse.closeElement();
		xmlParse.closeAll();
		return ParserUtils.ExecuteSearch(sessionID, xmlParse, 3, 1);
	}

	/**
	 * Runs two chained searches: the type-53 objects found by the first become the "us" entries of
	 * a second, type-15 search. If the first search finds nothing, the second is sent with an
	 * empty "us" element.
	 */
	private String RunTableSearchColumn(String sessionID, String schemaID, Obj dependent) throws TaskException {
		// First find objects of type 53 that use the given column.
		XMLBuilder xmlParse = ParserUtils.basicSearchBbuilder(sessionID, schemaID);
		xmlParse.addChild("sct");
		xmlParse.addAttribute("acg", 5);
		xmlParse.addAttribute("dmn", 2);
		xmlParse.addAttribute("mo", -1);
		xmlParse.addAttribute("dirty", 1);
		xmlParse.addAttribute("bbn", 1);
		xmlParse.addAttribute("bct", -1);
		xmlParse.addChild("dss");
		xmlParse.addRawText(Integer.toString(53));
		xmlParse.closeElement();
		xmlParse.addChild("us");
		xmlParse.addChild("oi");
		xmlParse.addAttribute("did", dependent.id);
		xmlParse.addAttribute("tp", dependent.type);
		xmlParse.closeElement();
		xmlParse.closeAll();
		// The first reply is parsed into Obj entries only to supply ids and types for the second
		// search.
		List<Obj> objects = GetObjects(ParserUtils.ExecuteSearch(sessionID,xmlParse, 3, 1));

		// Then find objects of type 15 that use any of those results.
		XMLBuilder xml2 = ParserUtils.basicSearchBbuilder(sessionID, schemaID);
		xml2.addChild("sct");
		xml2.addAttribute("acg", 5);
		xml2.addAttribute("dmn", 2);
		xml2.addAttribute("fg",Integer.toString(16));
		xml2.addAttribute("mo", -1);
		xml2.addAttribute("dirty", 1);
		xml2.addAttribute("bbn", 1);
		xml2.addAttribute("bct", -1);
		xml2.addChild("dss");
		xml2.addRawText(Integer.toString(15));
		xml2.closeElement();
		xml2.addChild("us");
		for (Obj obj : objects) {
			xml2.addChild("oi");
			xml2.addAttribute("did", obj.id);
			xml2.addAttribute("tp", obj.type);
			xml2.closeElement();
		}
		xml2.closeAll();
		String result = ParserUtils.ExecuteSearch(sessionID, xml2, 3, 1);
		return result;

	}

	/**
	 * Runs a name search over every given type, with one "dss" element per type, and returns the
	 * raw XML reply.
	 */
	private String RunRegularSearch(String sessionID, String name,
			String schemaID, int[] types) throws TaskException {
		XMLBuilder serachXML2 = ParserUtils.basicSearchBbuilder(sessionID,
				schemaID);
		serachXML2.addChild("sct");
		serachXML2.addAttribute("acg", 5);
		serachXML2.addAttribute("dmn", 2);
		serachXML2.addAttribute("fg",Integer.toString(1));
		serachXML2.addAttribute("mo", -1);
		serachXML2.addAttribute("dirty", 1);
		serachXML2.addAttribute("bbn", 1);
		serachXML2.addAttribute("bct", -1);

		// The pattern is wrapped in wildcards, so "sales" becomes "*sales*" and matches the name
		// anywhere.
		serachXML2.addAttribute("np", "*" + name + "*");
		for (int i = 0; i < types.length; i++) {
			serachXML2.addChild("dss");
			serachXML2.addRawText(Integer.toString(types[i]));
			serachXML2.closeElement();
		}
		serachXML2.closeAll();
		return ParserUtils.ExecuteSearch(sessionID, serachXML2,
				768,
				1);
	}

	/**
	 * Builds a quick_search command by hand and sends it straight through sendXMLCommand.
	 * MSTRWebAPIException is left unwrapped so RunDependentsSearch can inspect its error code.
	 */
	private String RunQuickSearch(String sessionID, String name,
			String schemaID, int[] types) throws MSTRWebAPIException {
		// For quick srearches.
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("quick_search");
		// Only the first 32 characters of the session id are sent; a shorter id throws
		// StringIndexOutOfBoundsException.
		xml.addAttribute("sid", sessionID.substring(0, 32));
		xml.addAttribute("siid", schemaID);
		xml.addAttribute("qscmd", "2");
		xml.addAttribute("np", name, false);
		xml.addAttribute("sto", 0);
		xml.addAttribute("cn", -1);
		xml.addAttribute("qsr", 0);
		xml.addAttribute("outputType", 2);
		xml.addAttribute("imo", 1);
		String typesString="";
		for (int i = 0; i < types.length; i++) {
			// Joins the types with spaces, so {12, 13, 15, 26} gives "12 13 15 26 ", trimmed below
			// to "12 13 15 26".
			typesString += Integer.toString(types[i]) + " ";
		}
		xml.addAttribute("types", typesString.trim(), false);
		xml.closeAll();
		return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
				xml.toString(), sessionID, null, 0, new IntWrapper(),
				new StringWrapper());
	}

	/**
	 * Runs a quick search, or a regular search if quick search is not
	 * requested or fails with one of the tolerated server errors. Records in
	 * data whether the quick search was used.
	 * 
	 * @throws TaskException
	 *             if the search fails
	 */
	private String RunDependentsSearch(String sessionID, String name, String schemaID, boolean tryQS, Block data) throws TaskException {
		// Object types to search for
		int[] types = new int[] { 12, 13, 15, 26 };
		String result;
		if (tryQS) {
			try {
				result = RunQuickSearch(sessionID, name, schemaID, types);
				// Set only after the quick search returns, so 1 means the quick search result is
				// the one returned.
				data.setOrCreateProperty(PARAM_TRY_QS, "Integer", 1);

			} catch (MSTRWebAPIException e) {
				// Recorded as 0 before the error code is checked, whether the search then falls
				// back or fails.
				data.setOrCreateProperty(PARAM_TRY_QS, "Integer", 0);
				// Only these server errors fall back to a regular search
				if (e.getErrorCode() != -2147212154 && 
					e.getErrorCode() != -2147212073 && 
					e.getErrorCode() != -2147212163) {
					throw new TaskException(e);
				} else {
					result = RunRegularSearch(sessionID, name, schemaID, types);
				}
			}

		} else {
			data.setOrCreateProperty(PARAM_TRY_QS, "Integer", 0);
			result = RunRegularSearch(sessionID, name, schemaID, types);
		}
		return result;
	}

	/*
	 * AD HOC codey xml parser for extracting objects from search results.
	 */
	private static class GetObjectsParser extends DefaultHandler {
		/**
		 * The list the caller passes in and GetObjects later returns; the handler only appends to
		 * it.
		 */
		private List<Obj> objects;

		public GetObjectsParser(List<Obj> objects) {
			this.objects = objects;
		}

		/**
		 * inQSObj is true while inside an "objects" element and inQSa while inside an "a" element;
		 * did, n and tp are tracked only inside "objects" and outside "a".
		 */
		private boolean inQSObj = false;
		private boolean inQSa = false;
		private Obj obj;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Search replies list objects as "oi" elements with attributes; entries with a missing
			// or empty "n" are skipped, and a missing or non-numeric "tp" throws
			// NumberFormatException.
			if (qName.equalsIgnoreCase("oi")) {
				String n = attributes.getValue("n");
				if (n != null && !n.equals(""))
					objects.add(new Obj(n, attributes.getValue("did"),
							attributes.getValue("tp")));
			} else if (qName.equalsIgnoreCase("objects")) {
				inQSObj = true;
				// Quick search replies list objects as "objects" elements with child elements; a
				// fresh Obj is filled by characters until the element closes.
				obj = new Obj();
			} else if (qName.equalsIgnoreCase("a"))
				inQSa = true;
			else if (inQSObj && !inQSa) {
				if (qName.equalsIgnoreCase("did"))
					inQSdid = true;
				else if (qName.equalsIgnoreCase("n"))
					inQSname = true;
				else if (qName.equalsIgnoreCase("tp"))
					inQStype = true;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (qName.equalsIgnoreCase("objects")) {
				inQSObj = false;
				// The Obj is added when "objects" closes, even if none of its fields were found.
				objects.add(obj);
			} else if (qName.equalsIgnoreCase("a"))
				inQSa = false;
			else if (inQSObj && !inQSa) {
				if (qName.equalsIgnoreCase("did"))
					inQSdid = false;
				else if (qName.equalsIgnoreCase("n"))
					inQSname = false;
				else if (qName.equalsIgnoreCase("tp"))
					inQStype = false;
			}
		}

		/**
		 * Each flag is true between the start and end of the matching child element, and
		 * characters uses it to pick which field to fill.
		 */
		private boolean inQSdid = false;
		private boolean inQSname = false;
		private boolean inQStype = false;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may split text across calls, so id and name are appended chunk by chunk; type is
			// parsed from each chunk alone.
			if (inQSdid)
				obj.id += new String(ch, start, length);
			else if (inQSname)
				obj.n += new String(ch, start, length);
			else if (inQStype)
				obj.type = Integer.parseInt(new String(ch, start, length));
		}
	}

	/**
	 * Holds one found object's name, id and numeric type; the empty-string defaults let the parser
	 * append text to them.
	 */
	private static class Obj {
		String n = "";
		String id = "";
		int type = 0;

		public Obj() {

		}

		/**
		 * t must be a decimal integer, or Integer.parseInt throws NumberFormatException.
		 */
		public Obj(String n, String id, String t) {
			this.n = n;
			this.id = id;
			this.type = Integer.parseInt(t);
		}

		/**
		 * The JSON object must have string "n" and "did" and integer "tp"; any missing or mistyped
		 * key becomes a TaskException.
		 */
		public Obj(JSONObject jo) throws TaskException {
			try {
				n = jo.getString("n");
				id = jo.getString("did");
				type = jo.getInt("tp");
			} catch (JSONException e) {
				throw new TaskException(e);
			}
		}

		public Block getBlockInfo() {
			Block objBlock = BlockFactory.getInstance().newBlock();
			objBlock.setOrCreateProperty("n", "String", n);
			// The id is upper-cased in the output, so "ab12" is returned as "AB12".
			objBlock.setOrCreateProperty("did", "String", id.toUpperCase());
			objBlock.setOrCreateProperty("tp", "Integer", type);
			return objBlock;
		}
	}

	/**
	 * Encodes the reply as UTF-8 and parses it with GetObjectsParser. Any failure, including a
	 * NumberFormatException from a bad type, is wrapped in a TaskException.
	 */
	public static List<Obj> GetObjects(String searchResults) throws TaskException {
		List<Obj> objects = new ArrayList<Obj>();
		try {
			InputStream is = new ByteArrayInputStream(searchResults.getBytes("UTF-8"));
			ParserUtils.getParser().parse(is, new GetObjectsParser(objects));
		} catch (Exception e) {
			throw new TaskException(e);
		}
		return objects;
	}

	protected void checkUserPrivilege(WebIServerSession sessionInfo) throws TaskException {
		try {
			// Requires privilege 5; a WebObjectsException from the check keeps only its message.
			boolean check = sessionInfo.getFactory().checkUserPrivilege(5);
			if (!check)
				throw new TaskException(
						"Please make sure that the user has been granted the following privilege to use this task: "
								+ "Use Architect editors");
		} catch (WebObjectsException e) {
			throw new TaskException(e.getMessage());
		}
	}

}

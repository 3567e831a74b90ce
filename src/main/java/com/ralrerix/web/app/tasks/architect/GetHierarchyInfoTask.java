/*
 * Loads a schema dimension's hierarchy from the server and turns it into a block tree for the
 * task's response. processRequest reads the session and request parameters. When no dimension id
 * is given, it searches for one and suppresses the attribute-name list. FindHierarchy sends two
 * XML commands, one for the dimension's attribute list and one for the dimension object, and joins
 * both replies under one AllInfo root with the atts section first. DecodeHierarchy runs a SAX
 * handler over that text, which fills the relations, attributes and attributeProperties lists hung
 * off a new root block.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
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

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetHierarchyInfoTask extends AbstractAppTask
{
	private static final String PARAM_SCHEMAID = "schemaid";
	private static final String PARAM_DIMENSIONID = "dimensionid";	
			
	public GetHierarchyInfoTask()
	{
		super("This task gets the hierarchy info from the metadata");
		addSessionStateParam(true, null);
		
		this.schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on", true, "", "guid", null);
		// Optional, and defaults to the empty string, which is the value processRequest tests for
		// to decide whether to look up the system hierarchy.
		this.dimensionIDTaskParam = addParameterMetadata(PARAM_DIMENSIONID, "hierarchy id to load", false, "", "guid", null);				
	}

	private TaskParameterMetadata schemaIDTaskParam;
	private TaskParameterMetadata dimensionIDTaskParam;
	
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		RequestKeys requestKeys = context.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession webIServerSession = context.getWebIServerSession("sessionState", null);
		String sessionID=null;
		try {
			sessionID = webIServerSession.getSessionID(false);
		} catch (WebObjectsException e1) {
			throw new TaskException(e1);
		}
		
		String schemaID = this.schemaIDTaskParam.getValue(requestKeys);
		String dimensionID = this.dimensionIDTaskParam.getValue(requestKeys);
		boolean addAttrs = true;
		
		try
		{
			// An omitted dimension id arrives as "", so the id is found by search instead, and
			// addAttrs is cleared so the attributes list stays empty in the output.
			if(dimensionID.equals("")){
				dimensionID = FindSystemHierarchyID(sessionID, schemaID);
				addAttrs = false;
			}
			
			// Both the fetch and the parse can throw; every exception, including TaskException, is
			// wrapped in a new TaskException below.
			Block rootBlock = DecodeHierarchy(FindHierarchy(sessionID,schemaID,dimensionID),addAttrs);	
			context.setRootBlock(rootBlock, output.getPrimaryContent(true));					
		}
		catch(Exception e){
			throw new TaskException(e);
		}
	}
	
	/**
	 * Runs a schema search and cuts the id straight out of the raw reply text: 32 characters
	 * starting five past the first "did" match, which skips the three letters and two more. For
	 * example, if "did" starts at index 40, the result is characters 45 to 76. If "did" is absent,
	 * indexOf gives -1 and the slice runs from index 4 to 36.
	 */
	private String FindSystemHierarchyID(String sessionID, String schemaID) throws TaskException{		
		XMLBuilder xml = ParserUtils.basicSearchBbuilder(sessionID,schemaID);
		
		xml.addChild("sct");	
			xml.addAttribute("acg", 5);	
		
			xml.addAttribute("dmn", 2);
   			xml.addAttribute("mo", -1);
   			xml.addAttribute("dirty", 1);
   			xml.addAttribute("bbn", 1);
   			xml.addAttribute("bct", -1);
   		
   			xml.addChild("dss");
   				xml.addRawText(Integer.toString(3584));
    		
   			xml.closeElement();
			
        xml.closeAll();

        String dataResult = ParserUtils.ExecuteSearch(sessionID, xml, 768, 1);
        
        int startPos = dataResult.indexOf("did");
        return dataResult.substring(startPos+5,startPos+5+32);
	}
	
	
	/**
	 * Sends a gpd request and keeps only its atts element, then sends a go request for the same
	 * dimension. It returns "<AllInfo>" + atts + go reply + "</AllInfo>", so the parser reads
	 * attribute names before the node and relation sections that look them up.
	 */
	private String FindHierarchy(String sessionID, String schemaID, String dimensionID) throws TaskException{
		//build get dimension proprerty
		XMLBuilder xml2 = ParserUtils.basicXMLBbuilder();
		
		xml2.addChild("gpd");
			// Only the first 32 characters of the session id are sent; a shorter id throws
			// StringIndexOutOfBoundsException.
			xml2.addAttribute("sid", sessionID.substring(0,32));
			xml2.addAttribute("siid", schemaID);
			xml2.addChild("udm");
				xml2.addAttribute("did", dimensionID);
		xml2.closeAll();
				
		String dimensionAttributes = ParserUtils.ExecuteXMLCommand(sessionID, xml2.toString());
		
		int startPos = dimensionAttributes.indexOf("<atts>");
		if(startPos!=-1){
			// Keeps text from the first "<atts>" through the end of the first "</atts>" (+7 is
			// that tag's length). For example, in "<x><atts><at/></atts></x>", "<atts>" is at 3
			// and "</atts>" at 14, giving indices 3 to 21, which is "<atts><at/></atts>".
			dimensionAttributes = dimensionAttributes.substring(dimensionAttributes.indexOf("<atts>"),dimensionAttributes.indexOf("</atts>")+7);	
		}
		else{
			// An empty section keeps the combined document well-formed; attrNames then stays
			// empty.
			dimensionAttributes = "<atts></atts>";
		}
		
		//get hierarchy structure
		XMLBuilder xml = ParserUtils.basicXMLBbuilder();
		
		xml.addChild("go");
			xml.addAttribute("sid", sessionID.substring(0,32));
			xml.addAttribute("siid", schemaID);
			xml.addAttribute("oid", dimensionID);
			xml.addAttribute("ot", 14);
			xml.addAttribute("xfg", 1);
        xml.closeAll();
        String dataResult = ParserUtils.ExecuteXMLCommand(sessionID, xml.toString());
        
        return "<AllInfo>" + dimensionAttributes + dataResult + "</AllInfo>";
	}
	
	/**
	 * Encodes the combined XML as UTF-8 and parses it into a fresh root block. Any failure,
	 * whether parsing, number format or lookup, comes back as a TaskException.
	 */
	private Block DecodeHierarchy(String searchResult, boolean addAttrs) throws TaskException{
		try {				
			ByteArrayInputStream is = new ByteArrayInputStream(searchResult.getBytes( "UTF-8" ));
				
			Block rootBlock = BlockFactory.getInstance().newBlock();					
			
			BlockList relationsList = BlockFactory.getInstance().newBlockList();
			// The handler is given these same list references and adds to them while parsing, so
			// the root holds the results once parse returns.
			rootBlock.setOrCreateProperty("relations", "List", relationsList);
			
			BlockList attributesList = BlockFactory.getInstance().newBlockList();
			rootBlock.setOrCreateProperty("attributes", "List", attributesList);
			
			BlockList attributeProperties = BlockFactory.getInstance().newBlockList();
			rootBlock.setOrCreateProperty("attributeProperties", "List", attributeProperties);
			
	        ParserUtils.getParser().parse(is, new DecodeHierarchyParser(relationsList, attributesList,attributeProperties,addAttrs));
	        
	        return rootBlock;
	        
		} catch (Exception e) {
			throw new TaskException(e);
	    }
	}
	
	/**
	 * SAX handler that works as a flag-driven state machine. "e" elements occur in the nodes,
	 * value, filter and relation sections, and the flags decide which meaning applies. Node data
	 * goes into attrList and names into attrNames. Relations are buffered and written out only
	 * when their section closes.
	 */
	private class DecodeHierarchyParser extends DefaultHandler {
		
		BlockList relationsList;
		BlockList attributesList;
		BlockList attributeProperties;
		
		/**
		 * Keyed by the node's "ix" index, which relation entries refer back to through their "v"
		 * attribute.
		 */
		HashList<String, Attr> attrList = new HashList<String, Attr>();
		/**
		 * Keyed by atid from the atts section; getName on an entry marks it as used by a relation.
		 */
		HashList<String, AttributeNameInfo> attrNames = new HashList<String, AttributeNameInfo>();
		
		boolean inNodes = false;
		boolean inRelations = false;
		boolean inRelation = false;
		boolean inRelationElement = false;
		boolean inValue = false;
		boolean inAttributesSection = false;
		boolean inFilters = false;		
		
		List<Relation> relList = new ArrayList<Relation>();
		
		/**
		 * Current node and relation under construction, shared between startElement and endElement
		 * calls.
		 */
		Attr attr;
		Relation rel;
		boolean addAttrs = false;
		
	    public DecodeHierarchyParser(BlockList relationsList,BlockList attributesList, BlockList attributeProperties, boolean addAttrs) {
	    	this.relationsList = relationsList;
	    	this.attributesList = attributesList;
	    	this.attributeProperties = attributeProperties;
	    	this.addAttrs = addAttrs;
	    }
		
	    final String TAG_IMPLIEDRELATIONSHIP = "imd";
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if(qName.equalsIgnoreCase("atts")) {
				inAttributesSection = true;
			}
			else if(qName.equalsIgnoreCase("at") && inAttributesSection){
				String did = attributes.getValue("atid");
				attrNames.put(did, new AttributeNameInfo(did, attributes.getValue("n")));
			}
			// an attribute in the attributes section is also checked below as a node attribute
			if(qName.equalsIgnoreCase("nds")) {
				inNodes = true;
			}
			else if(qName.equalsIgnoreCase("e")) {		
				if(inNodes){
					// An e nested inside a v element must not replace the node being built. Inside
					// fls, each e adds its did to the current node's filters.
					if(!inValue) attr = new Attr();
					if(inFilters) attr.filters.add(attributes.getValue("did"));
				}
				
				if(inRelations && !inRelationElement){
					String imd = attributes.getValue(TAG_IMPLIEDRELATIONSHIP);
										
					// Only a top-level relation entry with an imd value other than "-1" opens a
					// Relation. Otherwise inRelation stays false, and the abs, rsp and gud
					// branches ignore its children.
					if(imd!=null && !imd.equals("-1")){
						inRelation = true;
						rel = new Relation();
					}	
				}
				
				// Each e inside abs names a node by index; that node must already be stored, so
				// nds has to close before e_c in the reply.
				if(inRelationElement) rel.addAttribute(attrList.get(attributes.getValue("v")).did);
				
			}
			else if(qName.equalsIgnoreCase("at")) {					
				if(inNodes) attr.did = attributes.getValue("did");				
			}
			else if(qName.equalsIgnoreCase("v")) {
				inValue = true;
				if(inNodes){
					attr.index = attributes.getValue("ix");
					// parseInt throws if t, l, lt or ll is missing or not numeric, which aborts
					// the whole parse.
					attr.top = Integer.parseInt(attributes.getValue("t"));
					attr.left = Integer.parseInt(attributes.getValue("l"));
					attr.lockType = Integer.parseInt(attributes.getValue("lt"));
					attr.lockLimit =  Integer.parseInt(attributes.getValue("ll"));
				}
			}
			else if(qName.equalsIgnoreCase("fls")) {
				inFilters = true;
			}	
			else if(qName.equalsIgnoreCase("e_c")) {
				inRelations = true;
			}
			else if(qName.equalsIgnoreCase("abs")) {
				if(inRelation) inRelationElement = true;
			}
			else if(qName.equalsIgnoreCase("rsp")) {				
				if(inRelation) rel.erType = attributes.getValue("ert");	
			}
			else if(qName.equalsIgnoreCase("gud")) {
				if(inRelation) rel.guide = attributes.getValue("did");
			}
		}
		
		@Override
		public void endElement(String uri, String localName,
				String qName) throws SAXException {					
			if(qName.equalsIgnoreCase("atts")){
				inAttributesSection = false;
			}
			else if(qName.equalsIgnoreCase("nds")){
				inNodes = false;
			}
			else if(qName.equalsIgnoreCase("e")) {
				
				// Closing an e nested in a v is ignored, so that only the node's own closing e
				// stores the Attr.
				if(inValue) return;
				
				if(inNodes){
					attrList.put(attr.index, attr);
				}
				
				// A relation is queued only when its top-level e closes; closings of the e entries
				// inside abs are excluded by the inRelationElement check.
				if((inRelations && !inRelationElement) ){
					if(inRelation){
						inRelation = false;
						relList.add(rel);
					}
				}
			}
			else if(qName.equalsIgnoreCase("fls")) {
				inFilters = false;
			}	
			else if(qName.equalsIgnoreCase("e_c")){
				inRelations = false;				
				
				//dump relation list
				for(Relation r : relList){
					r.addtoBlockList(relationsList,attrNames);
				}
				
			}
			else if(qName.equalsIgnoreCase("oi")) {	
				//add unused attribute info
				for ( String key : attrNames.keys() ) {
					if(!attrNames.get(key).inUse){
						SimpleRelation sRel = new SimpleRelation();
						sRel.ID = key;
						sRel.addtoBlockList(relationsList,attrNames);
					}
				}
			}
			else if(qName.equalsIgnoreCase("abs")) {
				if(inRelation) inRelationElement = false;
			}
			else if(qName.equalsIgnoreCase("v")){
				inValue = false;	
			}
			else if(qName.equalsIgnoreCase("AllInfo")) {
				//dump all list
				if(addAttrs){
					for ( String key : attrNames.keys() ) {
						attrNames.get(key).addtoBlockList(attributesList);
					}
				}
				
				for ( String key : attrList.keys() ) {
					attrList.get(key).addtoBlockList(attributeProperties);
				}
			}									
		}
		
		/**
		 * Ignores text content; every value is read from element attributes.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
		
		}
		
		/**
		 * A relation whose first element is the parent and whose later elements are its children.
		 */
		private class Relation{
			String parentID = "";
			String childID = "";
			String erType = "0";
			String guide = "";
			List<String> elements = new ArrayList<String>();
			
			public Relation(){
				
			}
			
			public void addAttribute(String id){
				if(parentID.equals("")) 
					parentID = id;
				else
					childID = id;						
				elements.add(id);
			}
			
			/**
			 * Writes one row per element after the first, each pairing element 0 as parent with
			 * that element as child. For example, elements [A,B,C] give rows (A,B) with
			 * childrenIndex 1 and (A,C) with childrenIndex 2, both with joinChildren 3. A relation
			 * with a single element writes nothing. parseInt on erType throws if ert was not
			 * numeric.
			 */
			public void addtoBlockList(BlockList relationsList,HashList<String, AttributeNameInfo> attrNames){
				
				//first is parent
				int i = 0;
				for(String id:elements){
					if(i>0){
						parentID = elements.get(0);
						childID = id;
						
						Block element = BlockFactory.getInstance().newBlock();
						element.setOrCreateProperty("parentAttributeId", "String", parentID);
						element.setOrCreateProperty("parentAttributeName", "String", attrNames.get(parentID).getName());
						
						element.setOrCreateProperty("childAttributeId", "String", childID);
						element.setOrCreateProperty("childAttributeName", "String", attrNames.get(childID).getName());
						
						element.setOrCreateProperty("relationType", "Integer", Integer.parseInt(erType));
						element.setOrCreateProperty("relationTableId", "String", guide);
						element.setOrCreateProperty("joinChildren", "Integer", elements.size());
						element.setOrCreateProperty("childrenIndex", "Integer", i);
						
						relationsList.add(element);
						
						
					}
					i++;
				}	
				
			}
						
		}
		
		/**
		 * A parent-only row with an empty child and relationType 0; it carries no joinChildren or
		 * childrenIndex.
		 */
		private class SimpleRelation{
			String ID = "";
			
			public void addtoBlockList(BlockList relationsList,HashList<String, AttributeNameInfo> attrNames){
				Block element = BlockFactory.getInstance().newBlock();
				element.setOrCreateProperty("parentAttributeId", "String", ID);
				element.setOrCreateProperty("parentAttributeName", "String", attrNames.get(ID).getName());					
				element.setOrCreateProperty("childAttributeId", "String", "");
				element.setOrCreateProperty("childAttributeName", "String", "");					
				element.setOrCreateProperty("relationType", "Integer", 0);
				element.setOrCreateProperty("relationTableId", "String", "");	
				
				relationsList.add(element);
			}
		}
		
		/**
		 * Layout and lock values stay at -1 when the node had no v element.
		 */
		private class Attr{
			
			String did;
			String index;
			int top = -1;
			int left = -1;
			int lockType = -1;
			int lockLimit = -1;
			List<String> filters = new ArrayList<String>();
			
			public Attr(){
				
			}
			
			public void addtoBlockList(BlockList attributesList){
				Block attr = BlockFactory.getInstance().newBlock();
				attr.setOrCreateProperty("did", "String", did);					
				// Position values get a "px" suffix, so top 120 becomes "120px" and an unset value
				// becomes "-1px".
				attr.setOrCreateProperty("t", "String", top+"px");
				attr.setOrCreateProperty("l", "String", left+"px");
				attr.setOrCreateProperty("ll", "Integer", lockLimit);
				attr.setOrCreateProperty("lt", "Integer", lockType);	
				
				BlockList filtersList = BlockFactory.getInstance().newBlockList();
								
				for(String filter : filters){
					Block filterBlock = BlockFactory.getInstance().newBlock();
					filterBlock.setOrCreateProperty("did", "String", filter);	
					filtersList.add(filterBlock);
				}
				
				attr.setOrCreateProperty("filters", "List", filtersList);
				
				attributesList.add(attr);		
			}
			
		}
		
		private class AttributeNameInfo{
					
			String did;
			String name;
			boolean inUse = false;
			
			public AttributeNameInfo(String did, String name){
				this.did = did;
				this.name = name;
			}
			
			/**
			 * Reading the name has a side effect: it flags the attribute as used, which keeps it
			 * out of the parent-only rows.
			 */
			public String getName(){
				inUse = true;
				return this.name;
			}
			
			public void addtoBlockList(BlockList attributesList){
				Block attr = BlockFactory.getInstance().newBlock();
				attr.setOrCreateProperty("n", "String", name);
				attr.setOrCreateProperty("atid", "String", did);
				
				attributesList.add(attr);		
			}
		}
		
	}
}

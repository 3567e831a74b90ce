/*
 * Looks up the expressions behind a schema object and returns them as an "expressions" block list.
 * processRequest runs a search built from the object id and type, and a SAX handler keeps each
 * result whose tp is 15 as a table id and name. For types 12, 13 and 21, the table details come
 * from SchemaManipulationTask, are rendered to JSON, and are scanned per table for the matching
 * attribute form or fact expression. For type 26, the request's own expression is paired with
 * every table found. Any other type returns an empty list. Each entry has exp and a one-item
 * sources list with the table's name and id.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.AppTaskRequestContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.app.tasks.architect.utils.ParserUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockContext;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.ByteArrayInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetLinkInfoTask extends AbstractAppTask
{
	private static final String PARAM_SCHEMAID = "schemaid";
	private static final String PARAM_OBJECTID = "objectId";
	private static final String PARAM_OBJECTTYPE = "objectType";
	private static final String PARAM_EXPRESSION = "exp";	
	private static final String PARAM_BASEFORM_INDEX = "bfidx";
			
	public GetLinkInfoTask()
	{
		super("This task gets the hierarchy info from the metadata");
		addSessionStateParam(false, null);
		
		this.schemaIDTaskParam = addParameterMetadata(PARAM_SCHEMAID, "The schema id to be worked on", true, "", "guid", null);
		this.objectIDTaskParam = addParameterMetadata(PARAM_OBJECTID, "The object id", true, "", "guid", null);
		this.objectTypeTaskParam = addParameterMetadata(PARAM_OBJECTTYPE, "The object type", true, "", "simplestring", null);
		this.expTaskParam = addParameterMetadata(PARAM_EXPRESSION, "The expression for the object", true, "", "string", null);
		// Optional and defaults to "0", so the parseInt below gets a number when the parameter is
		// omitted.
		this.bfidxTaskParam = addParameterMetadata(PARAM_BASEFORM_INDEX, "Base form index", false, "0", "simplestring", null);
	}

	private TaskParameterMetadata schemaIDTaskParam;
	private TaskParameterMetadata objectIDTaskParam;
	private TaskParameterMetadata objectTypeTaskParam;
	private TaskParameterMetadata expTaskParam;
	private TaskParameterMetadata bfidxTaskParam;
	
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
		String objectID = this.objectIDTaskParam.getValue(requestKeys);
		// These parses run before the try block, so a non-numeric objectType or bfidx escapes as
		// NumberFormatException instead of TaskException.
		int objectType = Integer.parseInt(this.objectTypeTaskParam.getValue(requestKeys));
		String expression = this.expTaskParam.getValue(requestKeys);
		int baseFormIndex = Integer.parseInt(this.bfidxTaskParam.getValue(requestKeys));
		try
		{
				Block expressionBlock = BlockFactory.getInstance().newBlock();
				BlockList expressionsList = BlockFactory.getInstance().newBlockList();
				// The list is attached first and filled in place by the populate methods.
				expressionBlock.setOrCreateProperty("expressions", "List", expressionsList);
				
				String searchResult = RunTableSearch(sessionID,schemaID,objectID,Integer.toString(objectType));
				HashList<String,Table> tableList = DecodeTables(searchResult);
				
				switch(objectType)
				{
					case 12:
					case 13:
					case 21:	

						//tables info
						SchemaManipulationTask schemaTask = new SchemaManipulationTask();
						Block tablesDetail = schemaTask.getTablesInfos(sessionID,schemaID,concatTableIDs(tableList));
						// Renders the details block to markup and parses it as JSON. This needs an
						// AppTaskRequestContext for the cast, and markup whose top level is a JSON
						// object with a "tables" array; otherwise a JSONException or
						// ClassCastException is wrapped below.
						JSONObject tablesJSON = new JSONObject(tablesDetail.generateMarkup(new BlockContext(((AppTaskRequestContext) context).getAppContext())).getCopyAsString());

						populateBlock(expressionsList, tableList,tablesJSON,objectID,objectType,baseFormIndex);
						break;
					case 26:
						populateTablesBlock(expressionsList, tableList,expression);
						break;
					default:					
						break;
				}
				
				
				context.setRootBlock(expressionBlock, output.getPrimaryContent(true));	
		}
		catch(Exception e){
			throw new TaskException(e);
		}
	}
	
	/**
	 * Joins the table ids with commas in key order, with no trailing comma. The counter is
	 * compared before it is incremented, so for three ids a, b, c: 1<3 adds a comma, 2<3 adds a
	 * comma, 3<3 does not, giving "a,b,c". An empty list gives "".
	 */
	private String concatTableIDs(HashList<String,Table> list){
		String ids = "";
		int i = 1;
		for ( String key : list.keys() ) {
			Table t = list.get(key);
			ids += t.did;
			
			if(i++<list.size())
				ids += ",";
		}
		
		return ids;
	}
	
	/**
	 * Writes one entry per table, each repeating the same request expression.
	 */
	private void populateTablesBlock(BlockList expressionsList,HashList<String,Table> tableList,String expression){
	
		for ( String key : tableList.keys() ) {
			Table t = tableList.get(key);
			
			Block expression_ = BlockFactory.getInstance().newBlock();
			expression_.setOrCreateProperty("exp", "String", expression);
			
			BlockList sources = BlockFactory.getInstance().newBlockList();
			expression_.setOrCreateProperty("sources", "List", sources);
			
			Block source = BlockFactory.getInstance().newBlock();
			source.setOrCreateProperty("n", "String", t.name);
			source.setOrCreateProperty("did", "String", t.did);
			
			sources.add(source);
			
			expressionsList.add(expression_);
		}
	}
	
	
	/**
	 * For each table group, finds the object's expression by did, compared case-insensitively.
	 * Types 12 and 21 look through attributes and then forms for bfi equal to baseFormIndex. Type
	 * 13 looks through facts. Tables where nothing matched leave expression_ empty and are
	 * skipped.
	 */
	private void populateBlock(BlockList expressionsList,HashList<String,Table> tableList,JSONObject tables,String did,int objectType,int baseFormIndex) throws JSONException{
		JSONArray tablesListJSON = tables.getJSONArray("tables");
		
		String tableExpression = "";
		
		for(int i=0;i<tablesListJSON.length();i++){
			JSONObject tableGroup = tablesListJSON.getJSONObject(i);			
			String id = tableGroup.getString("tbid");
					
			//get table
			JSONObject table = tableGroup.getJSONObject("table");						

			String expression_ = "";
			
			switch (objectType)
			{
				case 12:
				case 21:
					JSONArray atts = table.getJSONArray("atts");
					
					for(int j=0;j<atts.length();j++){
						JSONObject att = atts.getJSONObject(j);		
						
						if(att.getString("did").equalsIgnoreCase(did)){
							//get forms
							JSONArray forms = att.getJSONArray("fms");
							
							for(int k=0;k<forms.length();k++){
								JSONObject form = forms.getJSONObject(k);						
								
								if(form.getInt("bfi") == baseFormIndex){									
									expression_ = form.getString("exp");
									
									// Leaves only the forms loop; scanning atts continues, so a
									// later matching attribute would replace expression_.
									break;
								}
							}
						}
						
					}
					break;
				case 13:					
					JSONArray facts = table.getJSONArray("facts");
					
					for(int j=0;j<facts.length();j++){
						JSONObject fact = facts.getJSONObject(j);						
						
						if(fact.getString("did").equalsIgnoreCase(did)){
							// The fact's exp field is an object whose own exp field holds the
							// text.
							expression_ = fact.getJSONObject("exp").getString("exp");
							
							break;
						}
						
					}
					break;
				default:
					break;
			}
			
			if(!expression_.equals("")){
				Block expression = BlockFactory.getInstance().newBlock();
				expression.setOrCreateProperty("exp", "String", expression_);
				
				//find table name
				Table t = tableList.get(id);
				
				BlockList sources = BlockFactory.getInstance().newBlockList();
				expression.setOrCreateProperty("sources", "List", sources);
				
				Block source = BlockFactory.getInstance().newBlock();
				source.setOrCreateProperty("n", "String", t.name);
				source.setOrCreateProperty("did", "String", id);
				
				sources.add(source);
				
				expressionsList.add(expression);
			}
		}
	}
	
	/**
	 * Builds a schema search whose "us" element holds the object's id and type, and returns the
	 * raw reply text.
	 */
	private String RunTableSearch(String sessionID,String schemaID,String objectID,String objectType) throws TaskException{
		
		XMLBuilder xml = ParserUtils.basicSearchBbuilder(sessionID,schemaID);
		
		xml.addChild("sct");	
		xml.addAttribute("acg", 5);	
	
		xml.addAttribute("dmn", 2);
		xml.addAttribute("fg", Integer.toString(16));
			xml.addAttribute("mo", -1);
			xml.addAttribute("dirty", 1);
			xml.addAttribute("bbn", 1);
			xml.addAttribute("bct", -1);
		
			xml.addChild("dss");
				xml.addRawText(Integer.toString(15));
		
			xml.closeElement();
		
			xml.addChild("us");
				xml.addChild("oi");
					xml.addAttribute("did", objectID);
					xml.addAttribute("tp", objectType);
				xml.closeElement();
		
	    xml.closeAll();

	    return ParserUtils.ExecuteSearch(sessionID, xml,3, 1);
	}
	
	
	private HashList<String,Table> DecodeTables(String searchResult) throws TaskException{
		HashList<String,Table> tableList = new HashList<String,Table>();
		
		try {				
			ByteArrayInputStream is = new ByteArrayInputStream(searchResult.getBytes( "UTF-8" ));
	
	        ParserUtils.getParser().parse(is, new DecodeTablesParser(tableList));
	        
	        
	        return tableList;
	        
		} catch (Exception e) {
			throw new TaskException(e);
	    }
	}
	
	private class DecodeTablesParser extends DefaultHandler {
		
		HashList<String,Table> tableList;
		
		
	    public DecodeTablesParser(HashList<String,Table> tableList) {
	    	this.tableList = tableList;	    	
	    }
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if(qName.equalsIgnoreCase("oi")) {
				// Only results with tp 15 are kept; parseInt throws if an oi element lacks a
				// numeric tp.
				if(Integer.parseInt(attributes.getValue("tp"))==15){
					String did = attributes.getValue("did");
					tableList.add(did, new Table(did, attributes.getValue("n")));
				}				
			}
			
		}
		
		@Override
		public void endElement(String uri, String localName,
				String qName) throws SAXException {
			
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
		
		}
								
	}
	
	/**
	 * Id and display name of a table found by the search.
	 */
	private class Table{
					
		String did;
		String name;
		
		public Table(String did, String name){
			this.did = did;
			this.name = name;
		}
		
	}
}

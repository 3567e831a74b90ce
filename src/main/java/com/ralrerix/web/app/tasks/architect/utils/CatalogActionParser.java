/*
 * Converts catalog responses from the server into Block trees, or into a JSON array of namespaces.
 * Three public methods feed the UTF-8 bytes of an XML response to the SAX parser from ParserUtils,
 * using a handler class that writes into Blocks or a JSONArray made beforehand. GetCustomSQLData
 * instead reads a JSON array directly. Each public method wraps any exception in a TaskException.
 * A new handler is made for every call because handlers keep state between their start and end
 * callbacks.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Mainly used by catalog related actions for query the system.
 */

public class CatalogActionParser {
	/**
	 * Template codes are compared with the "csq" attribute in SQL.addtoBlockList. Codes 1 to 3 go
	 * to the currentNS lists, 8 to 10 go to the allNS lists, and 14 to 16 become entries in the
	 * options Block.
	 */
	private static final int DSSSysInfoQueriesCatalogTableSQL = 1;
	private static final int DSSSysInfoQueriesCatalogColumnSQL = 2;
	private static final int DSSSysInfoQueriesCatalogFullSQL = 3;
	private static final int DSSSysInfoQueriesAllCatalogTableSQL = 8;
	private static final int DSSSysInfoQueriesAllCatalogColumnSQL = 9;
	private static final int DSSSysInfoQueriesAllCatalogFullSQL = 10;
	private static final int DSSSysInfoQueriesCatalogCacheMode = 14;
	private static final int DSSSysInfoQueriesNamespace = 15;
	private static final int DSSSysInfoQueriesCatalogRetrievalMode = 16;
		
	/**
	 * The handler's constructor adds "dbt" and "cols" to result, so both exist even when the XML
	 * has no matching elements.
	 */
	public static Block GetSampleData(String response) throws TaskException {
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
			Block result = BlockFactory.getInstance().newBlock();
			GetSampleDataParser handler = new GetSampleDataParser(result);
			ParserUtils.getParser().parse(is, handler);
			return result;
		} catch (Exception ex) {
			throw new TaskException(ex);
		}
	}
	
	/**
	 * Builds the whole result skeleton before parsing: sqls.defaultSQLs.{allNS,currentNS},
	 * sqls.currentSQLs.{allNS,currentNS} and options. The handler only adds to these, so a
	 * response with no sql element still gives empty lists.
	 */
	public static Block GetCatalogSQL(String response) throws TaskException {
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
			Block result = BlockFactory.getInstance().newBlock();
			Block sqls = BlockFactory.getInstance().newBlock();
			result.setOrCreateProperty("sqls", "Block", sqls);
			
			Block defaultSQLs = BlockFactory.getInstance().newBlock();
			sqls.setOrCreateProperty("defaultSQLs", "Block", defaultSQLs);
			BlockList allNS = BlockFactory.getInstance().newBlockList();
			defaultSQLs.setOrCreateProperty("allNS", "List", allNS);
			BlockList currentNS = BlockFactory.getInstance().newBlockList();
			defaultSQLs.setOrCreateProperty("currentNS", "List", currentNS);
			Block currentSQLs = BlockFactory.getInstance().newBlock();
			sqls.setOrCreateProperty("currentSQLs", "Block", currentSQLs);
			BlockList currentAllNS = BlockFactory.getInstance().newBlockList();
			currentSQLs.setOrCreateProperty("allNS", "List", currentAllNS);
			BlockList currentCurrentNS = BlockFactory.getInstance().newBlockList();
			currentSQLs.setOrCreateProperty("currentNS", "List", currentCurrentNS);
			
			Block options = BlockFactory.getInstance().newBlock();
			result.setOrCreateProperty("options", "Block", options);
			
			// Argument order matters: the two default lists come before the two current lists,
			// matching the constructor's parameters.
			GetCatalogSQLParser handler = new GetCatalogSQLParser(allNS, currentNS, 
																  currentAllNS, currentCurrentNS, 
																  options); 
			ParserUtils.getParser().parse(is, handler);
			return result;
		} catch (Exception ex) {
			throw new TaskException(ex);
		}
	}
	
	/**
	 * Expects a JSON array of objects. Each object has "dcns", which holds name, precision, type
	 * and scale, and "dvs", which holds the values. Each object becomes one entry in "cols". An
	 * element that is not an object fails the cast, and that error is rethrown as a TaskException.
	 */
	public static Block GetCustomSQLData(String response) throws TaskException {
		try {
			Block result = BlockFactory.getInstance().newBlock();
			BlockList cols = BlockFactory.getInstance().newBlockList();
			result.setOrCreateProperty("cols", "List", cols);
			JSONArray arr;
			arr = new JSONArray(response);
			int l = arr.length();
			for (int i = 0; i < l; i++) {
				JSONObject obj = (JSONObject)arr.get(i);
				DataColumn dc = new DataColumn();
				JSONObject obj2 = obj.getJSONObject("dcns");
				dc.columnName = obj2.getString("cln");
				dc.precision = obj2.getInt("prec");
				dc.dataType = obj2.getInt("cltp");
				dc.scale = obj2.getInt("scl");
				
				JSONArray values = obj.getJSONArray("dvs");
				for (int j = 0, count = values.length(); j < count; j++) {
					// Every value is stored as text, so a number 5 is stored as the string "5".
					dc.addValue(values.get(j).toString());
				}
				dc.addtoBlockList(cols);
			}
			return result;
		} catch (Exception ex) {
			throw new TaskException(ex);
		}
	}
	
	/**
	 * Returns one {"n": namespace} object for each "ca" element whose trimmed "ns" attribute is
	 * not empty, in document order.
	 */
	public static JSONArray GetNameSpacesJSON(String response) throws TaskException {
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(response.getBytes("UTF-8"));
			JSONArray result = new JSONArray();
			GetNameSpacesParser handler = new GetNameSpacesParser(result);
			ParserUtils.getParser().parse(is, handler);
			return result;
		} catch (Exception ex) {
			throw new TaskException(ex);
		}
	}

	private static class GetNameSpacesParser extends DefaultHandler {
		JSONArray jsonNameSpaces;
		private String ns;
		
		 public GetNameSpacesParser(JSONArray jsonNameSpaces) {
			 this.jsonNameSpaces = jsonNameSpaces;
		 }
		 @Override
		 public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			 if (qName.equalsIgnoreCase("ca")) {
				 // Doubles each backslash because ns is later pasted into JSON source text. For
				 // example, a\b becomes a\\b, which the JSON parser reads back as a\b.
				 this.ns = attributes.getValue("ns").replaceAll("\\\\", "\\\\\\\\").trim();
			 }
		 }
		 @Override
		 public void endElement(String uri, String localName, String qName) throws SAXException {
			 // ns keeps the value from the latest "ca" start tag, so the check uses the attribute
			 // of the element that is now closing.
			 if (qName.equalsIgnoreCase("ca") && !ns.equals("")) {
				 try {
				 // The single-quoted JSON text relies on the lenient parsing of org.json. If a
				 // JSONException occurs, the stack trace is printed and this namespace is left
				 // out.
				 jsonNameSpaces.put(new JSONObject("{'n':'" + ns + "'}"));
				 } catch (JSONException e) {
                     e.printStackTrace();
				 }
			 }
		 }
		 @Override
		 public void characters(char[] ch, int start, int length) throws SAXException {
			 
		 }
	}
	
	/**
	 * Holds one column's definition and values until addtoBlockList writes them out.
	 */
	private static class DataColumn {
		String columnName = "";
		int dataType = 1;
		int precision = 0;
		int scale = 0;
		List<String> values;
		
		public DataColumn() {
			this.values = new ArrayList<String>();
		}
		
		public void addValue(String value) {
			values.add(value);
		}
		
		/**
		 * Writes {def:{cln, dt:{tp, ps, sc}}, data:[{v}, ...]} and keeps the values in the order
		 * they were added.
		 */
		public void addtoBlockList(BlockList blockList) {
			Block bDataColumn = BlockFactory.getInstance().newBlock();
			BlockList data = BlockFactory.getInstance().newBlockList();
			Block bDataColumnDefinition = BlockFactory.getInstance().newBlock();
			bDataColumnDefinition.setOrCreateProperty("cln", "String", columnName);
			Block bDataType = BlockFactory.getInstance().newBlock();
			bDataType.setOrCreateProperty("tp", "Integer", dataType);
			bDataType.setOrCreateProperty("ps", "Integer", precision);
			bDataType.setOrCreateProperty("sc", "Integer", scale);
			bDataColumnDefinition.setOrCreateProperty("dt", "Block", bDataType);
			bDataColumn.setOrCreateProperty("def", "Block", bDataColumnDefinition);
			bDataColumn.setOrCreateProperty("data", "List", data);
			for (String val : values) {
				Block bVal = BlockFactory.getInstance().newBlock();
				bVal.setOrCreateProperty("v", "String", val);
				data.add(bVal);
			}
			blockList.add(bDataColumn);
		}
	}
	
	/**
	 * Gathers each "sql" element into allSQLs and writes nothing until the closing "sqls" tag.
	 * Output therefore follows document order. If that closing tag never arrives, the target lists
	 * stay empty.
	 */
	private static class GetCatalogSQLParser extends DefaultHandler {
		BlockList defAllNSList;
		BlockList defCurrentNSList;
		BlockList currentAllNSList;
		BlockList currentCurrentNSList;
		Block optionsBlock;
		List<SQL> allSQLs;
		 
		SQL sql;
		
		public GetCatalogSQLParser(BlockList defAllNSList, BlockList defCurrentNSList, BlockList currentAllNSList, BlockList currentCurrentNSList, Block optionsBlock) {
			this.defAllNSList = defAllNSList;
			this.defCurrentNSList = defCurrentNSList;
			this.currentAllNSList = currentAllNSList;
			this.currentCurrentNSList = currentCurrentNSList;
			this.optionsBlock = optionsBlock;
			this.allSQLs = new ArrayList<SQL>();
		}
		
		@Override
		 public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("sql")) {
				this.sql = new SQL();
				sql.currentSQL = attributes.getValue("atsl");
				sql.defaultSQL = attributes.getValue("defs");
				// "csq" must be an integer. Otherwise NumberFormatException ends the parse, and
				// GetCatalogSQL rethrows it as a TaskException. "atsl" and "defs" are stored as
				// given, and they are null if absent.
				sql.template = Integer.parseInt(attributes.getValue("csq"));
				allSQLs.add(sql);
			}
		}
		
		@Override
		 public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equalsIgnoreCase("sqls")) {
				for (SQL sql : allSQLs) {
					sql.addtoBlockList(defAllNSList, defCurrentNSList, currentAllNSList, currentCurrentNSList, optionsBlock);
				}
			}
		}
		
		@Override
		 public void characters(char[] ch, int start, int length) throws SAXException {
		}
		
		private static class SQL {
			private String currentSQL;
			private String defaultSQL;
			private int template;
			
			public SQL() {
			}
			
			/**
			 * Builds two blocks with the same template, one holding the current SQL and one
			 * holding the default SQL, then routes them by template. For example, csq=2 sets tp
			 * "column" and adds def to defCurNS and current to curCurNS. csq=9 sends them to
			 * defAllNS and curAllNS. csq=15 stores only the current block under options key
			 * "nsMode".
			 */
			public void addtoBlockList(BlockList defAllNS, BlockList defCurNS, BlockList curAllNS, BlockList curCurNS, Block optionsBlock) {
				boolean existInDefault = false;
				boolean existInCurrent = false;
				String tableColumnFull = "";
				String optionsKey = "";
				Block current = BlockFactory.getInstance().newBlock();
				current.setOrCreateProperty("template", "Integer", template);
				current.setOrCreateProperty("sql", "String", currentSQL);
				Block def = BlockFactory.getInstance().newBlock();
				def.setOrCreateProperty("template", "Integer", template);
				def.setOrCreateProperty("sql", "String", defaultSQL);
				
				switch(template){
				case DSSSysInfoQueriesCatalogTableSQL:
					existInDefault = true;
					tableColumnFull = "table";
					break;
				case DSSSysInfoQueriesCatalogColumnSQL:
					existInDefault = true;
					tableColumnFull = "column";
					break;
				case DSSSysInfoQueriesCatalogFullSQL:
					existInDefault = true;
					tableColumnFull = "full";
					break;
				case DSSSysInfoQueriesAllCatalogTableSQL:
					existInCurrent = true;
					tableColumnFull = "table";
					break;
				case DSSSysInfoQueriesAllCatalogColumnSQL:
					existInCurrent = true;
					tableColumnFull = "column";
					break;
				case DSSSysInfoQueriesAllCatalogFullSQL:
					existInCurrent = true;
					tableColumnFull = "full";
					break;
				case DSSSysInfoQueriesCatalogCacheMode:
					optionsKey = "cacheMode";
					break;
				case DSSSysInfoQueriesNamespace:
					optionsKey = "nsMode";
					break;
				case DSSSysInfoQueriesCatalogRetrievalMode:
					optionsKey = "catalogMode";
					break;
				}
				
				// For option codes, tableColumnFull stays "", so tp is written as an empty string.
				current.setOrCreateProperty("tp", "String", tableColumnFull);
				def.setOrCreateProperty("tp", "String", tableColumnFull);
				
				if (existInDefault) {
					defCurNS.add(def);
					curCurNS.add(current);
				} else if (existInCurrent) {
					defAllNS.add(def);
					curAllNS.add(current);
				} else {
					// Option entries repeat the current SQL under "value", and the default block
					// is not used.
					current.setOrCreateProperty("value", "String", currentSQL);
					optionsBlock.setOrCreateProperty(optionsKey, "Block", current);
				}
			}
		}
	}
	
	/**
	 * A "c" element opens a column and each "v" element inside it adds one text value. A "ti"
	 * element writes its "sz" attribute into the "dbt" block.
	 */
	private static class GetSampleDataParser extends DefaultHandler {
		private DataColumn col;
		private String value = "";
		Block tblBlock;
		BlockList colValuesList;
		
		public GetSampleDataParser(Block result) {
			Block dbtBlock = BlockFactory.getInstance().newBlock();
			result.setOrCreateProperty("dbt", "Block", dbtBlock);
			tblBlock = dbtBlock;
			BlockList colsList = BlockFactory.getInstance().newBlockList();
			result.setOrCreateProperty("cols", "List", colsList);
			colValuesList = colsList;
		}
		
		@Override
		 public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("c")) {
				col = new DataColumn();
			} else if (qName.equalsIgnoreCase("v")) {
				// characters also appends text between tags, such as whitespace. Clearing value
				// here keeps only the text that follows the "v" start tag.
				value = "";
			} else if (qName.equalsIgnoreCase("ti")) {
				// A "sz" attribute that is missing or not numeric throws, and GetSampleData
				// rethrows that as a TaskException.
				int size = Integer.parseInt(attributes.getValue("sz"));
				tblBlock.setOrCreateProperty("sz", "Integer", size);
			} 
		}
		
		@Override
		 public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equalsIgnoreCase("c")) {
				// The column is added to "cols" only when "c" closes, with all its values in
				// order.
				col.addtoBlockList(colValuesList);
			} else if (qName.equalsIgnoreCase("v")) {
				col.addValue(value);
			} 
		}
		
		@Override
		 public void characters(char[] ch, int start, int length) throws SAXException {
			// Appends each character chunk. A "v" end tag then records the text gathered since
			// its start tag.
			value = value + new String(ch, start, length);
		}
		
		/**
		 * Shadows the outer DataColumn and writes only the "data" list, with no "def" block.
		 */
		private static class DataColumn {
			List<String> values;
			String value;
			
			public DataColumn() {
				this.values = new ArrayList<String>();
			}
			
			public void addValue(String value) {
				values.add(value);
			}
			
			public void addtoBlockList(BlockList blockList) {
				Block bDataColumn = BlockFactory.getInstance().newBlock();
				BlockList data = BlockFactory.getInstance().newBlockList();
				bDataColumn.setOrCreateProperty("data", "List", data);
				for (String val : values) {
					Block bVal = BlockFactory.getInstance().newBlock();
					bVal.setOrCreateProperty("v", "String", val);
					data.add(bVal);
				}
				blockList.add(bDataColumn);
			}
		}
	}
}

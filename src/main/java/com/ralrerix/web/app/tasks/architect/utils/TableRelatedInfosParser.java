/*
 * Parses table-related XML with SAX into a block named "tableInfo" that lists the table's columns,
 * its attributes with their forms and form groups, and its facts. `LocalParser` gathers everything
 * into its own fields while elements stream past. It writes nothing to the result until an "mi"
 * element closes; at that point it converts the gathered `Column`, `Attribute`, `Form` and `Fact`
 * objects into blocks. When a form or fact points at a column id not found among the parsed
 * columns, `findAliasColumn` sends a "go" request through `ParserUtils.ExecuteXMLCommand` and
 * reads the reply with `ColumnParser`.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TableRelatedInfosParser {

	/**
	 * Created once per instance and reused by every call to `parse`.
	 */
	private SAXParser saxparser;

	public TableRelatedInfosParser() throws TaskException {
		this.saxparser = ParserUtils.getParser();
	}

	/**
	 * Parses the table related info XML into a "tableInfo" block holding the
	 * columns, attributes and facts of the table.
	 * 
	 * @param sessionID session used to look up alias columns
	 * @param siid server instance id used to look up alias columns
	 * @param strXML the XML to parse
	 * @return the "tableInfo" block
	 * @throws TaskException if the XML cannot be parsed
	 */
	public Block parse(String sessionID, String siid, String strXML) throws TaskException {
		try {

			// parse the xml
			ByteArrayInputStream byteStream = new ByteArrayInputStream(strXML.getBytes("UTF-8"));
			// convert the xml into block
			Block result = BlockFactory.getInstance().newBlock();

			result.setName("tableInfo");

			// The handler fills `result` as a side effect; if the document has no "mi" element,
			// the returned block carries only its name.
			this.saxparser.parse(byteStream, new LocalParser(sessionID, siid, result));
			return result;
		} catch (Exception e) {
			// Any failure is wrapped here, including `NumberFormatException` from a numeric
			// attribute that is missing or not a number.
			throw new TaskException(e);
		}

	}

	/**
	 * One handler per parse, holding all of that document's state; it is not reused across
	 * documents.
	 */
	private static class LocalParser extends DefaultHandler {

		Block rootBlock;

		/**
		 * Column elements ("oi", "def", "dt") only count while inside "cols", so same-named
		 * elements elsewhere do not create or change columns.
		 */
		boolean inCols = false;

		boolean inAttr = false;

		boolean inFact = false;

		/**
		 * Counts open "fc" elements, so that only an outermost "fc" creates a `Fact`.
		 */
		int factDepth = 0;

		/**
		 * True between a "fm" start and its end; it gates "exp" handling so that only an "exp"
		 * inside a form sets `bfi` and `bft`.
		 */
		boolean inForm = false;

		/**
		 * Inside "fms", a "fm" is read as a member id of the current form group rather than as a
		 * new form.
		 */
		boolean inForms = false;

		String nameSpace;

		String size;

		/**
		 * Keyed by column id for lookup. When ids repeat, the later column replaces the earlier
		 * one.
		 */
		HashMap<String, Column> allColumns;

		/**
		 * Keeps column ids in document order, which the map alone does not. With ids A, B, A, this
		 * list is [A, B, A], so the second A column is emitted twice.
		 */
		List<String> allColumnsByIndex;

		String sessionID;

		String siid;

		List<Attribute> allAttrs;

		/**
		 * The attribute currently being read; each "at" start replaces it.
		 */
		Attribute attr;

		List<Fact> allFacts;

		/**
		 * The fact currently being read; only an outermost "fc" replaces it.
		 */
		Fact fact;

		/**
		 * The column currently being read; each "oi" inside "cols" replaces it.
		 */
		Column column;

		public LocalParser(String sessionID, String siid, Block result) {
			this.rootBlock = result;

			this.allColumns = new HashMap<String, TableRelatedInfosParser.LocalParser.Column>();

			this.allColumnsByIndex = new ArrayList<String>();

			this.allAttrs = new ArrayList<TableRelatedInfosParser.LocalParser.Attribute>();

			this.allFacts = new ArrayList<Fact>();

			this.sessionID = sessionID;

			this.siid = siid;

		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("tbrinfo")) {

				this.nameSpace = attributes.getValue("ns");
				this.size = attributes.getValue("sz");

			} else if (qName.equalsIgnoreCase("cols")) {

				this.inCols = true;

			} else if (qName.equalsIgnoreCase("oi")) {
				if (inCols) {
					this.column = new Column(attributes.getValue("did"));
				}
			} else if (qName.equalsIgnoreCase("def")) {
				if (inCols) {
					this.column.n = attributes.getValue("cln");
				}
			} else if (qName.equalsIgnoreCase("dt")) {
				if (inCols) {

					this.column.dataType = Integer.parseInt(attributes.getValue("tp"));
					this.column.precision = Integer.parseInt(attributes.getValue("ps"));
					this.column.scale = Integer.parseInt(attributes.getValue("sc"));

				}
			} else if (qName.equalsIgnoreCase("atts")) {

				this.inAttr = true;

			} else if (qName.equalsIgnoreCase("at")) {

				this.attr = new Attribute(attributes.getValue("did"), attributes.getValue("n"));
				// Only an "ita" value of exactly 1 marks a transformation attribute, and such
				// attributes are left out of the output.
				this.attr.isTransformationAttribute = (Integer.parseInt(attributes.getValue("ita")) == 1 ? true : false);

			} else if (qName.equalsIgnoreCase("fm")) {
				this.inForm = true;
				// inside "fms" the form is a member of the current form group;
				// otherwise it is a form when it has an expression, else a form group.
				if (this.inForms) {
					// The id is added to `currentForm`, which is whichever form or group was
					// created last. For example, after a group G, the members of a following "fms"
					// belong to G.
					this.attr.currentForm.formIDs.add(attributes.getValue("did"));
				} else {
					if (attributes.getValue("exp") != null) {
						this.attr.addForm(attributes.getValue("did"), attributes.getValue("n"));
						this.attr.currentForm.exp = attributes.getValue("exp");
						this.attr.currentForm.formName = attributes.getValue("use_name");
						this.attr.currentForm.isMultiLingual = Integer.parseInt(attributes.getValue("isml"));
						this.attr.currentForm.tableID = attributes.getValue("tbid");
						this.attr.currentForm.colid = attributes.getValue("cmid");

					} else {
						this.attr.addFormGroup(attributes.getValue("did"), attributes.getValue("n"), attributes.getValue("use_name"));
					}
				}

			} else if (qName.equalsIgnoreCase("fms")) {

				this.inForms = true;

			} else if (qName.equalsIgnoreCase("exp") && inForm) {

				// Sets these values on the form opened by the enclosing "fm".
				this.attr.currentForm.bfi = Integer.parseInt(attributes.getValue("bfi"));
				this.attr.currentForm.bft = Integer.parseInt(attributes.getValue("bft"));

			} else if (qName.equalsIgnoreCase("facts")) {

				this.inFact = true;

			} else if (qName.equalsIgnoreCase("fc")) {

				// The depth counts the open "fc" elements: only the outermost "fc" starts a fact; a
				// nested "fc" is ignored until the outer one closes.
				if (this.factDepth == 0) {
					// An "fc" nested inside another "fc" falls through here without creating a
					// fact; only the depth grows.
					this.fact = new Fact(attributes.getValue("did"), attributes.getValue("exp"), attributes.getValue("n"), attributes.getValue("cmid"));
				}

				this.factDepth++;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equalsIgnoreCase("cols")) {

				this.inCols = false;

			} else if (qName.equalsIgnoreCase("def") && this.inCols) {

				// A column is stored when its "def" closes, not when its "oi" closes, so a column
				// without a "def" is never stored.
				allColumns.put(column.id, column);
				allColumnsByIndex.add(column.id);

			} else if (qName.equalsIgnoreCase("fm")) {
				this.inForm = false;
			} else if (qName.equalsIgnoreCase("fms")) {
				this.inForms = false;
			} else if (qName.equalsIgnoreCase("atts")) {

				this.inAttr = false;

			} else if (qName.equalsIgnoreCase("at")) {

				// The attribute is collected when "at" closes, after all its forms and groups have
				// been added.
				allAttrs.add(attr);

			} else if (qName.equalsIgnoreCase("facts")) {

				this.inFact = false;

			} else if (qName.equalsIgnoreCase("fc") && this.factDepth > 0) {

				// The depth only drops while it is above zero, so an unmatched closing "fc" cannot
				// make it negative.
				this.factDepth--;

				if (this.factDepth == 0) {
					// Tracing "fc(A) fc(B) /fc /fc": the depth goes 1, 2, 1, 0, so only A is
					// stored.
					allFacts.add(fact);
				}

			} else if (qName.equalsIgnoreCase("mi")) {

				// Closing "mi" is the only point where the result block is written, using
				// everything gathered so far.
				BlockList cols = BlockFactory.getInstance().newBlockList();

				this.rootBlock.setOrCreateProperty("ns", "String", this.nameSpace);

				// "sz" must be a valid integer; if it is absent, `parseInt` throws and `parse`
				// wraps the error.
				this.rootBlock.setOrCreateProperty("sz", "Integer", Integer.parseInt(this.size));

				this.rootBlock.setOrCreateProperty("cols", "List", cols);

				for (String colid : allColumnsByIndex) {

					// Walks ids in document order and fetches each column from the map.
					cols.add(allColumns.get(colid).blockInfo());
				}

				BlockList atts = BlockFactory.getInstance().newBlockList();

				this.rootBlock.setOrCreateProperty("atts", "List", atts);

				for (Attribute attr : allAttrs) {

					// Transformation attributes are skipped here but still parsed and stored
					// above.
					if (!attr.isTransformationAttribute) {

						atts.add(attr.blockInfo(sessionID, siid, allColumns));
					}

				}

				BlockList facts = BlockFactory.getInstance().newBlockList();

				this.rootBlock.setOrCreateProperty("facts", "List", facts);

				for (Fact attr : allFacts) {

					facts.add(attr.blockInfo(sessionID, siid, allColumns));
				}

			}

		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

		}

		/**
		 * Fetches one column definition from the server by id and returns it. If the reply lacks
		 * elements, the defaults of `Column` remain.
		 */
		private static Column findAliasColumn(String sessionID, String siid, String colid) throws TaskException {

			XMLBuilder xml = ParserUtils.basicXMLBbuilder();
			xml.addChild("go");
			// The session id must have at least 32 characters, or `substring` throws
			// `StringIndexOutOfBoundsException`, which is not caught here.
			xml.addAttribute("sid", sessionID.substring(0, 32));
			xml.addAttribute("siid", siid);
			xml.addAttribute("oid", colid);
			xml.addAttribute("ot", 26);
			xml.addAttribute("fg", 160);
			xml.addAttribute("xfg", 1);
			xml.closeAll();

			ByteArrayInputStream byteStream;

			try {
				// The command runs under the full session id, and its reply text is encoded to
				// UTF-8 bytes for parsing.
				byteStream = new ByteArrayInputStream(ParserUtils.ExecuteXMLCommand(sessionID, xml.toString()).getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {

				throw new TaskException(e);
			}

			Column column = new Column();

			try {

				// A fresh parser is taken from `ParserUtils` because this static method cannot
				// reach the instance's field.
				ParserUtils.getParser().parse(byteStream, new ColumnParser(column));

				return column;
			} catch (SAXException e) {

				throw new TaskException(e);
			} catch (IOException e) {

				throw new TaskException(e);
			}
		}

		/**
		 * One fact read from an outermost "fc": its id, name, expression text and column id.
		 */
		public static class Fact {

			String id = "";

			String n = "";

			String exp = "";

			String colid = "";

			/**
			 * The parameter order is id, exp, n, column id, which matches the caller's order of
			 * "did", "exp", "n", "cmid".
			 */
			public Fact(String id, String exp, String n, String fcid) {
				this.id = id;
				this.n = n;
				this.colid = fcid;
				this.exp = exp;
			}

			public Block blockInfo(String sessionID, String siid, HashMap<String, Column> allColumns) {

				Block result = BlockFactory.getInstance().newBlock();

				result.setOrCreateProperty("did", "String", this.id);

				result.setOrCreateProperty("n", "String", this.n);

				Block expBlock = BlockFactory.getInstance().newBlock();

				expBlock.setOrCreateProperty("exp", "String", this.exp);

				result.setOrCreateProperty("exp", "Block", expBlock);

				Block colBlock = BlockFactory.getInstance().newBlock();

				colBlock.setOrCreateProperty("did", "String", this.colid);

				BlockList extraAliasColumns = BlockFactory.getInstance().newBlockList();

				// The "aliasColumns" list is always attached; it stays empty when the column is
				// among the table's own columns.
				result.setOrCreateProperty("aliasColumns", "List", extraAliasColumns);

				// A known column adds its data type to the column block. An unknown one triggers a
				// server lookup instead; if that lookup fails, the error is printed, the list
				// stays empty and the column block carries only its id.
				if (allColumns.containsKey(this.colid)) {
					colBlock.setOrCreateProperty("dt", "Integer", allColumns.get(this.colid).dataType);

				} else {
					try {
						extraAliasColumns.add(findAliasColumn(sessionID, siid, this.colid).blockInfo());
					} catch (TaskException e) {

						e.printStackTrace();
					}
				}
				result.setOrCreateProperty("col", "Block", colBlock);

				return result;
			}

		}

		/**
		 * One attribute with its forms (keyed by id) and form groups (in document order).
		 */
		public static class Attribute {

			String id = "";

			String n = "";

			HashMap<String, Form> forms;

			List<Form> formGroups;

			Form currentForm;

			/**
			 * Output as "art"; nothing in this parser changes it from 1.
			 */
			int arity = 1;
			
			boolean isTransformationAttribute = false;

			public Attribute(String id, String n) {
				this.id = id;
				this.n = n;
				this.forms = new HashMap<String, TableRelatedInfosParser.LocalParser.Form>();
				this.formGroups = new ArrayList<TableRelatedInfosParser.LocalParser.Form>();

			}

			public void addForm(String catid, String catn) {

				this.currentForm = new Form();
				this.currentForm.catid = catid;
				this.currentForm.catn = catn;
				// A repeated form id replaces the earlier form in the map, while `currentForm`
				// points to the new one.
				this.forms.put(catid, this.currentForm);
			}

			public void addFormGroup(String catid, String catn, String formName) {
				this.currentForm = new Form();
				this.currentForm.catid = catid;
				this.currentForm.catn = catn;
				this.currentForm.formName = formName;
				this.formGroups.add(this.currentForm);

			}

			public Block blockInfo(String sessionID, String siid, HashMap<String, Column> allColumns) {

				Block result = BlockFactory.getInstance().newBlock();

				result.setOrCreateProperty("did", "String", this.id);

				result.setOrCreateProperty("n", "String", this.n);

				result.setOrCreateProperty("art", "Integer", arity);

				BlockList formGroupList = BlockFactory.getInstance().newBlockList();

				result.setOrCreateProperty("formGroups", "List", formGroupList);

				for (Form formGroup : this.formGroups) {

					formGroupList.add(formGroup.groupblockinfo(sessionID, siid, allColumns));
				}

				BlockList fmList = BlockFactory.getInstance().newBlockList();

				result.setOrCreateProperty("fms", "List", fmList);

				// Iterates in `HashMap` key order, so the "fms" output need not follow document
				// order.
				for (String formID : this.forms.keySet()) {

					Form form = this.forms.get(formID);

					fmList.add(form.blockInfo(sessionID,siid, allColumns));
				}

				return result;

			}

		}

		/**
		 * Serves both as a form, which has an expression and a column, and as a form group, which
		 * lists member form ids in `formIDs`.
		 */
		private static class Form {
			String catid = "";

			String catn = "";

			String formName = "";

			String exp = "";

			String colid = "";

			String tableID = "";

			int isMultiLingual = 0;

			int bfi = 0;

			int bft = 0;

			List<String> formIDs = new ArrayList<String>();

			/**
			 * Emits the group with "isGroup" set to 1 and a list of member blocks that carry only
			 * "did".
			 */
			public Block groupblockinfo(String sessionID, String siid, HashMap<String, Column> allColumns) {

				Block result = BlockFactory.getInstance().newBlock();

				result.setOrCreateProperty("catID", "String", catid);

				result.setOrCreateProperty("catName", "String", catn);

				result.setOrCreateProperty("formName", "String", formName);

				result.setOrCreateProperty("isGroup", "Integer", 1);

				BlockList formList = BlockFactory.getInstance().newBlockList();

				result.setOrCreateProperty("fms", "List", formList);

				for (String formid : this.formIDs) {

					Block formInfo = BlockFactory.getInstance().newBlock();

					formInfo.setOrCreateProperty("did", "String", formid);

					formList.add(formInfo);
				}
				return result;
			}

			/**
			 * Emits one form with its expression details and its column. For the column it uses
			 * the same known-or-lookup rule as `Fact.blockInfo`.
			 */
			public Block blockInfo(String sessionID, String siid, HashMap<String, Column> allColumns) {

				Block result = BlockFactory.getInstance().newBlock();

				result.setOrCreateProperty("exp", "String", this.exp);

				result.setOrCreateProperty("catID", "String", catid);

				result.setOrCreateProperty("catName", "String", catn);

				result.setOrCreateProperty("formName", "String", this.formName);

				result.setOrCreateProperty("bfi", "Integer", bfi);

				result.setOrCreateProperty("bft", "Integer", bft);

				result.setOrCreateProperty("isml", "Integer", isMultiLingual);

				result.setOrCreateProperty("tbid", "String", tableID);

				Block colBlock = BlockFactory.getInstance().newBlock();

				BlockList additionalAliasColumn = BlockFactory.getInstance().newBlockList();

				result.setOrCreateProperty("aliasColumns", "List", additionalAliasColumn);

				colBlock.setOrCreateProperty("did", "String", colid);

				if (allColumns.containsKey(colid)) {
					colBlock.setOrCreateProperty("dt", "Integer", allColumns.get(colid).dataType);

				} else {
					try {
						additionalAliasColumn.add(findAliasColumn(sessionID, siid, colid).blockInfo());
					} catch (TaskException e) {

						e.printStackTrace();
					}
				}

				result.setOrCreateProperty("col", "Block", colBlock);

				return result;
			}

		}

		/**
		 * One column definition, used both for the table's own columns and for columns looked up
		 * on the server.
		 */
		public static class Column {

			String id = "";

			String n = "";

			/**
			 * The data type defaults to 1 when no "dt" element is seen.
			 */
			int dataType = 1;

			int precision = 0;

			int scale = 0;

			public Column() {

			}

			public Column(String id) {
				this.id = id;
			}

			public Block blockInfo() {

				Block result = BlockFactory.getInstance().newBlock();

				result.setOrCreateProperty("did", "String", this.id);

				Block def = BlockFactory.getInstance().newBlock();

				def.setOrCreateProperty("cln", "String", this.n);

				Block dtBlock = BlockFactory.getInstance().newBlock();

				dtBlock.setOrCreateProperty("tp", "Integer", this.dataType);
				dtBlock.setOrCreateProperty("ps", "Integer", this.precision);
				dtBlock.setOrCreateProperty("sc", "Integer", this.scale);

				def.setOrCreateProperty("dt", "Block", dtBlock);

				result.setOrCreateProperty("def", "Block", def);

				return result;
			}

		}

		/**
		 * Fills the given `Column` from "oi", "def" and "dt" elements anywhere in the reply; when
		 * an element repeats, the last one read wins.
		 */
		private static class ColumnParser extends DefaultHandler {

			Column aliasColumn;

			public ColumnParser(Column aliasColumn) {
				this.aliasColumn = aliasColumn;
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

				if (qName.equalsIgnoreCase("oi")) {

					this.aliasColumn.id = attributes.getValue("did");

				} else if (qName.equalsIgnoreCase("def")) {

					this.aliasColumn.n = attributes.getValue("cln");

				} else if (qName.equalsIgnoreCase("dt")) {

					this.aliasColumn.dataType = Integer.parseInt(attributes.getValue("tp"));

					this.aliasColumn.precision = Integer.parseInt(attributes.getValue("ps"));

					this.aliasColumn.scale = Integer.parseInt(attributes.getValue("sc"));

				}

			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {

				if (qName.equalsIgnoreCase("cols")) {

					return;
				}

			}

		}

	}

}

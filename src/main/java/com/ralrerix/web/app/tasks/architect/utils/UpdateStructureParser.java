package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateStructureParser {

	private SAXParser saxparser;

	public UpdateStructureParser() throws TaskException {
		this.saxparser = ParserUtils.getParser();
	}

	/**
	 * Parses the update structure XML into a block holding the new columns
	 * and the column ids of the table.
	 * 
	 * @param strXML the XML to parse
	 * @return the resulting block
	 * @throws TaskException if the XML cannot be parsed
	 */
	public Block parse(String strXML) throws TaskException {
		try {

			// parse the xml
			ByteArrayInputStream byteStream = new ByteArrayInputStream(strXML.getBytes("UTF-8"));
			// convert the xml into block
			Block result = BlockFactory.getInstance().newBlock();

			this.saxparser.parse(byteStream, new LocalParser(result));
			return result;
		} catch (Exception e) {
			throw new TaskException(e);
		}

	}

	private static class LocalParser extends DefaultHandler {

		Block structBlock;

		BlockList newColumns;

		BlockList tableCols;

		Column column;

		boolean inCol = false;

		boolean inTable = false;

		public LocalParser(Block tableInfoBlock) {

			this.structBlock = tableInfoBlock;

			this.newColumns = BlockFactory.getInstance().newBlockList();

			this.tableCols = BlockFactory.getInstance().newBlockList();

		}

		// nesting depth of "schml" elements, whose content is skipped
		private int isDebug = 0;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			// Content inside "schml" is skipped at any depth. The counter goes up on the opening
			// tag before the check, so the "schml" element itself is skipped too.
			if (qName.equalsIgnoreCase("schml")) {
				isDebug++;
			}

			if (isDebug > 0)
				return;

			if (qName.equalsIgnoreCase("oi")) {

				// "tp" is required on every "oi" outside "schml"; without it parseInt throws and
				// parse fails.
				int t = Integer.parseInt(attributes.getValue("tp"));

				// Type 26 starts a column definition and 53 starts the table, whose "e" children
				// list column ids.
				if (t == 26) {
					this.inCol = true;

					this.column = new Column(attributes.getValue("did"));
				} else if (t == 53) {
					this.inTable = true;
				}

			} else if (qName.equalsIgnoreCase("def")) {

				if (this.inCol) {

					this.column.n = attributes.getValue("cln");
				}

			} else if (qName.equalsIgnoreCase("dt")) {

				if (this.inCol) {

					this.column.dataType = Integer.parseInt(attributes.getValue("tp"));

					this.column.precision = Integer.parseInt(attributes.getValue("ps"));

					this.column.scale = Integer.parseInt(attributes.getValue("sc"));

				}

			} else if (qName.equalsIgnoreCase("e")) {

				if (this.inTable) {

					Block colBlock = BlockFactory.getInstance().newBlock();

					colBlock.setOrCreateProperty("cmid", "String", attributes.getValue("did"));

					this.tableCols.add(colBlock);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			// Closing any "oi" outside "schml" ends both modes. This relies on "def", "dt" and "e" appearing
			// inside the "oi" they belong to.
			if (qName.equalsIgnoreCase("oi") && isDebug == 0) {
				if (this.inCol) {

					this.newColumns.add(this.column.blockInfo());
				}
				this.inCol = false;
				this.inTable = false;
			} else if (qName.equalsIgnoreCase("schml")) {
				// Balances the increment above, so parsing resumes after the outermost "schml"
				// closes.
				isDebug--;
			}
		}

		@Override
		public void endDocument() throws SAXException {
			// The lists are attached once, at the end of the document, whether or not it has an
			// "in" element.
			this.structBlock.setOrCreateProperty("cols", "List", this.newColumns);

			this.structBlock.setOrCreateProperty("tablecols", "List", this.tableCols);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

		}

		public static class Column {

			String id = "";

			String n = "";

			int dataType = 1;

			int precision = 0;

			int scale = 0;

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

	}

}

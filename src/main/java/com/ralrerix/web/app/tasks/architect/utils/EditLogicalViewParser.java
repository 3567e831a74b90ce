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

/**
 * Parses the XML of a Logical View's edit information
 * and collects its columns into a "cols" list.
 */
public class EditLogicalViewParser {
	
	private SAXParser saxparser;

	public EditLogicalViewParser()
			throws TaskException {
		saxparser = ParserUtils.getParser();
	}

	public Block parse(String xmlDoc)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));
			
			// building return block
			Block structBlock = BlockFactory.getInstance().newBlock();
			
			// parse xml
			saxparser.parse(inStream, new LocalParser(structBlock));
			
			return structBlock;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Collects tp 26 "oi" elements as columns, each marked by whether it appeared inside "in".
	 * Anything under a "schml" element is skipped, using a depth count.
	 */
	private static class LocalParser extends DefaultHandler {
		Block structBlock;
		BlockList newColumns;
		Column column;
		boolean inNewObjects = false;
		boolean inCol = false;
		private int isDebug = 0;

		public LocalParser(Block structBlock) {
			this.structBlock = structBlock;
			this.newColumns = BlockFactory.getInstance().newBlockList();
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("schml")) {
				isDebug++;
			}
			// The end handler does not check this count, so closing tags inside "schml" are still
			// processed.
			if (isDebug > 0) return; // ignore these messages in debug mode
			
			// if start of the new objects
			if (qName.equalsIgnoreCase("in")) {
				inNewObjects = true;
				return;
			}

			// if start of a new attribute/column
			if (qName.equalsIgnoreCase("oi")) {
				int typeValue = Integer.parseInt(attributes.getValue("tp"));
				// if column object
				if (typeValue == 26) {
					inCol = true;
					column = new Column(attributes.getValue("did"), attributes.getValue("n"));
					// Records whether the column appeared inside "in"; that decides the "isNew"
					// flag on its block.
					column.isNew = inNewObjects;
				}
				return;
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// if finished with the new objects
			if (qName.equalsIgnoreCase("in")) {
				inNewObjects = false;
				return;
			}
			// if reached end of new attribute
			if (qName.equalsIgnoreCase("oi")) {
				// Only columns get added; for other "oi" elements inCol stays false and they are
				// skipped.
				if (inCol) this.newColumns.add(column.blockInfo()); 
				inCol = false;
				return;
			}
			if (qName.equalsIgnoreCase("schml")) {
				isDebug--;
				return;
			}
		}

		public void endDocument() throws SAXException {
			// "cols" is set once, at the end of the document, whether or not it has an "in"
			// element.
			this.structBlock.setOrCreateProperty("cols", "List", this.newColumns);
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
		}
		
		public static class Column {
			String id = "";
			String n = "";
			boolean isNew = false;
			
			public Column(String id, String name) {
				this.id = id;
				this.n = name;
			}
			
			public Block blockInfo() {
				Block jRet = BlockFactory.getInstance().newBlock();
				jRet.setOrCreateProperty("cmid", "String", this.id);
				jRet.setOrCreateProperty("cln", "String", this.n);
				jRet.setOrCreateProperty("isNew", "Boolean", this.isNew);
				return jRet;
			}
		}
	}
}

/*
 * Turns an XML fragment of column aliases into a block, using SAX. parse encodes the string as
 * UTF-8 and feeds it to a parser obtained once in the constructor. Each call gets a fresh
 * LocalParser handler and a fresh result block. The handler builds a Column from an oi element
 * whose tp is 26, together with the def and dt elements inside it, and stores it on the block when
 * that oi closes; anything nested inside schml elements is ignored.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ColumnAliasParser {

	private SAXParser saxparser;

	public ColumnAliasParser() throws TaskException {
		saxparser = ParserUtils.getParser();
	}

	/**
	 * Any failure, such as malformed XML or an unparsable number attribute, is rethrown as
	 * TaskException, so callers see a single exception type.
	 */
	public Block parse(String value) throws TaskException {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(value.getBytes("UTF-8"));
			Block columnaliasblock = BlockFactory.getInstance().newBlock();
			saxparser.parse(stream, new LocalParser(columnaliasblock));
			return columnaliasblock;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	private static class LocalParser extends DefaultHandler {

		Block columnaliasblock;
		/**
		 * True only between the start and end tags of an oi whose tp is 26; def and dt fill column
		 * only while it holds.
		 */
		boolean inCol = false;
		/**
		 * Depth of open schml elements. While it is above zero, startElement returns before any
		 * other check and endElement skips oi handling, so columns inside schml are dropped.
		 */
		private int isDebug = 0;
		Column column;

		public LocalParser(Block columnaliasblock) {
			this.columnaliasblock = columnaliasblock;
		}

		public static class Column {
			String id = "";
			String n = "";
			int dataType = 1;
			int precision = 0;
			int scale = 0;

			public Column(String did) {
				this.id = did;
			}
			
			public Block blockInfo() {
				Block colBlock = BlockFactory.getInstance().newBlock();
				colBlock.setOrCreateProperty("did", "String", id);

				Block defBlock = BlockFactory.getInstance().newBlock();
				defBlock.setOrCreateProperty("cln", "String", n);

				Block typeBlock = BlockFactory.getInstance().newBlock();
				typeBlock.setOrCreateProperty("tp", "Integer", dataType);
				typeBlock.setOrCreateProperty("ps", "Integer", precision);
				typeBlock.setOrCreateProperty("sc", "Integer", scale);

				defBlock.setOrCreateProperty("dt", "Block", typeBlock);
				colBlock.setOrCreateProperty("def", "Block", defBlock);
				return colBlock;
			}
		}

		@Override
		public void startElement(String namespaceURI, String localname, String qname, Attributes attrs)
				throws SAXException {
			if (qname.equalsIgnoreCase("schml")) {
				isDebug++;
			}
			if (isDebug > 0)
				return;
			if (qname.equalsIgnoreCase("oi")) {
				String t = attrs.getValue("tp");
				// A missing tp becomes -1, so it still parses but never matches 26; a non-numeric
				// tp throws NumberFormatException out of parse.
				if (t == null) t = "-1";
				int typ = Integer.parseInt(t);
				if (typ == 26) {
					inCol = true;
					column = new Column(attrs.getValue("did"));
				}
			} else if (qname.equalsIgnoreCase("def")) {
				if (inCol) {
					column.n = attrs.getValue("cln");
				}
			} else if (qname.equalsIgnoreCase("dt")) {
				if (inCol) {
					// All three attributes must be present and numeric, otherwise Integer.parseInt
					// fails and parse wraps the error in TaskException.
					column.dataType = Integer.parseInt(attrs.getValue("tp"));
					column.precision = Integer.parseInt(attrs.getValue("ps"));
					column.scale = Integer.parseInt(attrs.getValue("sc"));
				}
			}

		}

		@Override
		public void endElement(String namespaceURI, String localname, String qname) throws SAXException {
			if (qname.equalsIgnoreCase("oi") && isDebug == 0) {
				if (inCol) {
					// Each finished column is written under the property name col.
					columnaliasblock.setOrCreateProperty("col", "Block", column.blockInfo());
				}
				// Reset on every oi close, so a def or dt after a non-column oi never reaches the
				// previous column.
				inCol = false;
			} else if (qname.equalsIgnoreCase("schml")) {
				isDebug--;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// do nothing
		}
	}

}

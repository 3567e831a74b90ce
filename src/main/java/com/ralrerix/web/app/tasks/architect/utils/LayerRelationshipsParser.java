package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the XML of a Logical View's layer relationships
 * into a "layerRel" list.
 */
public class LayerRelationshipsParser {
	
	private SAXParser saxparser;

	public LayerRelationshipsParser()
			throws TaskException {
		saxparser = ParserUtils.getParser();
	}

	public Block parse(String xmlDoc)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));
			
			// building return block
			Block jRet = BlockFactory.getInstance().newBlock();
			BlockList relationsList = BlockFactory.getInstance().newBlockList();
			jRet.setOrCreateProperty("layerRel", "List", relationsList);
			
			// parse xml
			saxparser.parse(inStream, new LocalParser(relationsList));
			
			return jRet;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Builds one entry per "ratt" element from its "at", "tb" and "er_type" children. Those
	 * children must come after the "ratt" starts, or parentRelationship is null.
	 */
	private static class LocalParser extends DefaultHandler {
		BlockList relationsList;
		ParentRelationship parentRelationship;
		private int isDebug = 0;
		/**
		 * Kept per parser instance, so each parse has its own value.
		 */
		private int isJointChildren = 3;

		public LocalParser(BlockList relationsList) {
			this.relationsList = relationsList;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("schml")) {
				isDebug++;
			}
			if (isDebug > 0) return; // ignore these messages in debug mode

			// if start of parent relationship
			if (qName.equalsIgnoreCase("ratt")) {
				parentRelationship = new ParentRelationship();
				parentRelationship.parentID = attributes.getValue("atid");
				// Each relationship starts at 0 and becomes 3 only if a "jas" element follows it.
				isJointChildren=0;
				return;
			}

			// if there is an attribute in the child layer
			if (qName.equalsIgnoreCase("at")) {
				parentRelationship.addAttribute(attributes.getValue("atid"));
				return;
			}
			
			// if table element
			if (qName.equalsIgnoreCase("tb")) {
				parentRelationship.tableID = attributes.getValue("did");
				parentRelationship.tableName = attributes.getValue("n");
				return;
			}
			
			// if relationship type
			if (qName.equalsIgnoreCase("er_type")){
				// There is no return after this check, so the "jas" check below also runs.
				parentRelationship.erType = attributes.getValue("ert");
			}
			// if it is a joint child catch it
			if(qName.equalsIgnoreCase("jas")){
				isJointChildren = 3;
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			if (qName.equalsIgnoreCase("schml")) {
				isDebug--;
				return;
			}
			
			// when at end of parent relationship, add to BlockList
			if (qName.equalsIgnoreCase("ratt")) {
				this.parentRelationship.addtoBlockList(this.relationsList);
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
		}
		
		private class ParentRelationship {
			
			String parentID;
			List<String> attrIDs;
			private String tableID = "";
			private String tableName = "";
			private String erType = "";
			
			public ParentRelationship() {
				this.attrIDs = new ArrayList<>();
			}
			
			public void addRelationship(String attr) {
				this.attrIDs.add(attr);
			}

			/**
			 * A relationship with no child attributes is skipped. Otherwise the entry is keyed by
			 * the parent attribute id. For every attribute, "ert" must be numeric; the default ""
			 * throws here.
			 */
			public void addtoBlockList(BlockList blockList) {
				if (this.attrIDs.size() == 0) return;
				Block newParent = BlockFactory.getInstance().newBlock();
				BlockList attrList = BlockFactory.getInstance().newBlockList();
				newParent.setOrCreateProperty(this.parentID, "List", attrList);
				for (String attr : this.attrIDs) {
					Block attrRelationship = BlockFactory.getInstance().newBlock();
					attrRelationship.setOrCreateProperty("atid", "String", attr);
					attrRelationship.setOrCreateProperty("tbid", "String", this.tableID);
					attrRelationship.setOrCreateProperty("tbn", "String", this.tableName);
					attrRelationship.setOrCreateProperty("ert", "Integer", Integer.parseInt(this.erType));
					// Reads the enclosing parser's value, so this is whatever it holds when the "ratt"
					// closes.
					attrRelationship.setOrCreateProperty("joinChildren", "Integer", isJointChildren);
					attrList.add(attrRelationship);
				}
				blockList.add(newParent);
			}

			public void addAttribute(String attrID) {
				this.attrIDs.add(attrID);
			}
		}
	}
}

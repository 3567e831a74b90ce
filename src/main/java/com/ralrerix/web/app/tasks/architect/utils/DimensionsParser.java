/*
 * Turns XML into blocks in two ways: parse collects dimensions into a "dimensions" list, and
 * parseEntryPoints collects attribute ids into an "entryPoints" list. Each public method encodes
 * the string as UTF-8, creates a result block with an empty list under its key, and then hands
 * that same list instance to a SAX handler that appends one block each time a matching element
 * closes. Each handler keeps the element currently being read in a field between its start and end
 * tags. Any failure, whether in encoding or in parsing, is rethrown as TaskException.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the XML of dimensions and of their
 * entry point attributes.
 */
public class DimensionsParser {

	public DimensionsParser()
			throws TaskException {
		
	}

	public Block parse(String xmlDoc)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));
			
			// building return block
			Block jRet = BlockFactory.getInstance().newBlock();
			BlockList dimensionsList = BlockFactory.getInstance().newBlockList();
			// The list is attached before parsing, so the returned block's "dimensions" entry
			// holds whatever the handler appends during the parse.
			jRet.setOrCreateProperty("dimensions", "List", dimensionsList);
			
			// parse xml
			ParserUtils.getParser().parse(inStream, new GetDimensionsParser(dimensionsList));
			
			return jRet;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}
	
	public Block parseEntryPoints(String xmlDoc)
			throws TaskException {
		try {
			// create input stream
			ByteArrayInputStream inStream = new ByteArrayInputStream(xmlDoc.getBytes("UTF-8"));
			
			// building return block
			Block jRet = BlockFactory.getInstance().newBlock();
			BlockList entryPointsList = BlockFactory.getInstance().newBlockList();
			jRet.setOrCreateProperty("entryPoints", "List", entryPointsList);
			
			// parse xml
			ParserUtils.getParser().parse(inStream, new GetEntryPointsParser(entryPointsList));
			
			return jRet;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}
	
	/**
	 * Appends one block per "oi" element. All other tags are ignored, and so is text content.
	 */
	private static class GetDimensionsParser extends DefaultHandler {
		BlockList dimensionsList;
		private Dimension dimension;

		public GetDimensionsParser(BlockList dimensionsList) {
			this.dimensionsList = dimensionsList;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("oi")) {
				// The "stp" attribute is kept as text. A missing attribute comes back from SAX as
				// null, so it cannot cause a number format error.
				dimension = new Dimension(attributes.getValue("n"), attributes.getValue("did"), attributes.getValue("stp"));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equalsIgnoreCase("oi")) {
				// Adds the dimension from the most recently opened "oi". If "oi" elements are
				// nested, an inner and an outer close both add that inner dimension: outer D1,
				// inner D2 gives D2 twice and no D1.
				dimension.addtoBlockList(dimensionsList);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}

		private static class Dimension {

			private String name;
			private String dssid;
			private String type;

			public Dimension(String name, String did, String type) {
				this.name = name;
				this.dssid = did;
				this.type = type;
			}

			public void addtoBlockList(BlockList dimensionsList) {
				Block newDimension = BlockFactory.getInstance().newBlock();
				newDimension.setOrCreateProperty("did", "String", this.dssid);
				newDimension.setOrCreateProperty("n", "String", this.name);
				// Unlike the other keys, "stp" is stored as a String, so consumers receive the raw
				// attribute value.
				newDimension.setOrCreateProperty("stp", "String", this.type);
				dimensionsList.add(newDimension);
			}
		}
	}
	
	/**
	 * Same pattern as GetDimensionsParser, but it keys on "at" elements and keeps only their
	 * "atid".
	 */
	private static class GetEntryPointsParser extends DefaultHandler {
		BlockList entryPointsList;
		Point point;

		public GetEntryPointsParser(BlockList entryPointsList) {
			this.entryPointsList = entryPointsList;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (qName.equalsIgnoreCase("at")) {
				point = new Point(attributes.getValue("atid"));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equalsIgnoreCase("at")) {
				// Each "at" close adds one entry, so the same atid appearing twice yields two
				// entries.
				point.addtoBlockList(entryPointsList);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}

		private static class Point {

			private String attId;

			public Point(String attId) {
				this.attId = attId;
			}

			public void addtoBlockList(BlockList entryPointsList) {
				Block newPoint = BlockFactory.getInstance().newBlock();
				newPoint.setOrCreateProperty("atid", "String", this.attId);
				entryPointsList.add(newPoint);
			}
		}
	}
}

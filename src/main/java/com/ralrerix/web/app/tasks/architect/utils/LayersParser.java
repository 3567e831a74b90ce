/*
 * Turns an XML reply into a Block whose "layers" property is a list with one block per "oi"
 * element. parse creates that list, attaches it to the result and hands it to a SAX handler. The
 * handler keeps the open layer and two flags set by the "tab_c" and "att_c" sections. Those flags
 * decide whether an "e" element starts a table or an attribute, and each layer is written into the
 * list when its "oi" element closes.
 */
package com.ralrerix.web.app.tasks.architect.utils;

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

public class LayersParser { 
	
	public LayersParser() throws TaskException
	{
		
	}
	
	/**
	 * The string is encoded as UTF-8 and parsed with the parser from ParserUtils.getParser. Any
	 * failure, such as malformed XML or a missing numeric attribute, comes out as a TaskException
	 * wrapping the cause.
	 */
	public  Block parse(String xml) throws TaskException
	{
		try
		{
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			
			Block ret = BlockFactory.getInstance().newBlock();
			BlockList layersList =  BlockFactory.getInstance().newBlockList();
			
			// The list is attached before parsing because the handler appends to this same object,
			// so ret holds every layer once parsing returns.
			ret.setOrCreateProperty("layers", "List", layersList);
			
			javax.xml.parsers.SAXParser parser = com.ralrerix.web.app.tasks.architect.utils.ParserUtils.getParser();
			parser.parse(is, new GetLayersParser(layersList));

			return ret;
		}
		catch(Exception e)
		{
			throw new TaskException(e);
		}
	}
	
	/**
	 * SAX callbacks that share state across calls: layer is the layer being filled, and inTables
	 * and inAtts record whether the parser is currently inside a "tab_c" or "att_c" element.
	 */
	private static class GetLayersParser extends DefaultHandler
	{
		private  Layer layer;
		BlockList layersList;
		boolean inTables, inAtts;
		
		public GetLayersParser(BlockList layersList)
		{
			inTables = false;
			inAtts = false;
			this.layersList = layersList;
		}
				
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs)
				throws SAXException {
			
			// Element names are compared case-insensitively on qName, and each "oi" start replaces
			// the current layer with a new one.
			if( qName.equalsIgnoreCase("oi"))
			{
				layer = new Layer(attrs.getValue("n"), attrs.getValue("did"));
				return;
			}
			
			if( qName.equalsIgnoreCase("tab_c"))
			{
				inTables = true;
				return;
			}

			if( qName.equalsIgnoreCase("att_c"))
			{
				inAtts = true;
				return;
			}

			// When both flags are set the table branch wins because it is checked first; an "e" in
			// neither section matches nothing further and is ignored.
			if( qName.equalsIgnoreCase("e"))
			{
				if(inTables)
				{
					layer.addTable();
					// Integer.parseInt throws NumberFormatException when the attribute is absent
					// or not an integer, which parse turns into a TaskException.
					layer.currentTable.t = Integer.parseInt(attrs.getValue("t"));
					layer.currentTable.l = Integer.parseInt(attrs.getValue("l"));
					layer.currentTable.h = Integer.parseInt(attrs.getValue("h"));
					layer.currentTable.w = Integer.parseInt(attrs.getValue("w"));
					return;
				}
				if(inAtts)
				{
					layer.addAttribute();
					layer.currentAttribute.t = Integer.parseInt(attrs.getValue("t"));
					layer.currentAttribute.l = Integer.parseInt(attrs.getValue("l"));
					return;
				}
			}

			// "tb" names the most recently added table, so it only lands correctly after that
			// table's "e" element.
			if( qName.equalsIgnoreCase("tb"))
			{
				if( inTables)
				{
					layer.currentTable.dssid = attrs.getValue("did");
					layer.currentTable.name = attrs.getValue("n");
				}
			}

			if( qName.equalsIgnoreCase("at"))
			{
				if( inAtts)
				{
					layer.currentAttribute.dssid = attrs.getValue("did");
				}
			}

		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			// Each layer is converted when its element closes, so layers appear in the list in
			// document order.
			if( qName.equalsIgnoreCase("oi"))
			{
				layer.addtoBlockList(layersList);
				return;
			}
			
			if( qName.equalsIgnoreCase("tab_c"))
			{
				inTables = false;
				return;
			}

			if( qName.equalsIgnoreCase("att_c"))
			{
				inAtts = false;
				return;
			}

		}

		/**
		 * currentTable and currentAttribute always point at the last entry added, which lets later
		 * "tb" and "at" elements fill it in.
		 */
		private static class Layer
		{
			private String name, dssid;
			private List<Table> tables;
			private Table currentTable;
			private List<Attribute> attributes;
			private Attribute currentAttribute;
			
			public Layer( String name, String dssid)
			{
				this.name = name;
				this.dssid = dssid;
				tables = new ArrayList<Table>();
				attributes = new ArrayList<Attribute>();
			}
			
			
			public void addTable()
			{
				currentTable = new Table();
				tables.add( currentTable);
			}

			public void addAttribute()
			{
				currentAttribute = new Attribute();
				attributes.add(currentAttribute);				
			}
			
			/**
			 * The numeric fields become strings with "px" appended; for example, t = 12 and w =
			 * 300 give "12px" and "300px".
			 */
			public void addtoBlockList(BlockList layersList) {
				Block layerBlock = BlockFactory.getInstance().newBlock();

				layerBlock.setOrCreateProperty("did", "String", dssid);
				layerBlock.setOrCreateProperty("n", "String", name);
				
				BlockList tableList = BlockFactory.getInstance().newBlockList();
				layerBlock.setOrCreateProperty("tables", "List", tableList);
				for(Table t: tables)
				{
					Block tabBlock = BlockFactory.getInstance().newBlock();
					tabBlock.setOrCreateProperty("did", "String",t.dssid);
					tabBlock.setOrCreateProperty("n", "String",t.name);
					tabBlock.setOrCreateProperty("t", "String",t.t+"px");
					tabBlock.setOrCreateProperty("l", "String",t.l+"px");
					tabBlock.setOrCreateProperty("h", "String",t.h+"px");
					tabBlock.setOrCreateProperty("w", "String",t.w+"px");
					tableList.add(tabBlock);
				}

				BlockList attList = BlockFactory.getInstance().newBlockList();
				layerBlock.setOrCreateProperty("attributes", "List", attList);
				for(Attribute att: attributes)
				{
					Block attBlock = BlockFactory.getInstance().newBlock();
					attBlock.setOrCreateProperty("did", "String",att.dssid);
					attBlock.setOrCreateProperty("t", "String",att.t+"px");
					attBlock.setOrCreateProperty("l", "String",att.l+"px");
					attList.add(attBlock);
				}

				layersList.add(layerBlock);
			}
		}

		private static class Table
		{
			private int t;
			public int l,h,w;
			private String name, dssid;
		}
		
		private static class Attribute
		{
			private int t;
			public int l;
			private String dssid;
		}
	}
	
}

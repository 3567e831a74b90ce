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

public class RelationTablesParser {
	/**
	 * One parser is kept per instance and used for every call to parse, so an instance should not
	 * be shared across threads.
	 */
	private SAXParser saxparser;

	public RelationTablesParser() throws TaskException{
		saxparser = com.ralrerix.web.app.tasks.architect.utils.ParserUtils.getParser();
	}

	public Block parse(String xml) throws TaskException{
		try
		{
			ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			
			Block ret = BlockFactory.getInstance().newBlock();
			BlockList tables = BlockFactory.getInstance().newBlockList();
			
			// Tables added before a parse failure stay in this list, but the block is not returned
			// when the exception is thrown.
			ret.setOrCreateProperty("ts", "List", tables);
			
			saxparser.parse(is, new LocalParser(tables));

			return ret;
		}
		catch(Exception e)
		{
			throw new TaskException(e);
		}		
	}
	
	private static class LocalParser extends DefaultHandler
	{
		BlockList tableList;
		Table table;
		// nesting depth of "schml" elements; elements inside them are skipped
		private int isDebug;
		
		public LocalParser( BlockList tableList)
		{
			isDebug = 0;
			this.tableList = tableList;
		}
		
		public void startElement( String uri, String ln, String eName, Attributes attrib)
			throws SAXException
		{
			// The counter goes up before the check, so the "schml" element itself and everything
			// nested in it are skipped.
			if(eName.equalsIgnoreCase("schml"))
				isDebug++;
			
			if( isDebug > 0)
				return;
			
			if( eName.equalsIgnoreCase("oi"))
			{
				// Missing "did" or "n" attributes give null values, which are stored as they are.
				table = new Table( attrib.getValue("did"), attrib.getValue("n"));
				
				return;
			}
		}

		public void endElement( String uri, String ln, String eName)
			throws SAXException
		{

			// As with starts, an "oi" closing inside "schml" is skipped.
			if( eName.equalsIgnoreCase("oi") && isDebug == 0)
			{
				tableList.add(table.blockInfo());
			}

			if(eName.equalsIgnoreCase("schml"))
				isDebug--;
		}

		public void characters( char ch[], int st, int len)
			throws SAXException
		{
		}
		
		public static class Table
		{
			String id="", n="";
			
			public Table(String _id, String _n)
			{
				id = _id;
				n = _n;
			}
			
			public Block blockInfo()
			{
				Block ret = BlockFactory.getInstance().newBlock();
				ret.setOrCreateProperty("did", "String", id);
				ret.setOrCreateProperty("n", "String", n);
				return ret;
			}
		}

	}
}

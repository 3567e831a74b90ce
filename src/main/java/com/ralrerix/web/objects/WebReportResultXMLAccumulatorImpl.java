/*
 * Builds the report's result XML limited to the result window's row and column maximums. When the
 * server stops early, it fetches the rows from the owner instance in chunks and stitches them into
 * one document. ReportHandler extracts each chunk's pieces; getUniqueFormats and getUniqueRows
 * merge them; ReportXMLMerger rewrites the last chunk around the merged blocks. The owner's result
 * window is changed along the way: its start row stays at the last fetched chunk, and its maximum
 * rows may stay reduced.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLSupportException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebReportResultXMLAccumulatorImpl
{
  /**
   * The report instance whose results and result window every method reads or changes; the factory
   * argument is not kept.
   */
  WebReportInstanceImpl _owner;
  
  WebReportResultXMLAccumulatorImpl(WebReportInstanceImpl owner, WebObjectsFactory factory)
  {
    this._owner = owner;
  }
  
  String getReportXML()
    throws WebObjectsException
  {
    int iRows = 0;
    int iColumns = 0;
    int iCells = 0;
    // Without data the counts stay zero, so the early return can then be taken only when both
    // maximums are zero or less.
    if (this._owner.hasData())
    {
      WebReportGrid webReportGrid = this._owner.getResultGrid();
      iRows = webReportGrid.getGridRows().size();
      if (iRows > 0) {
        iColumns = webReportGrid.getGridRows().get(0).size();
      }
      for (int i = 0; i < iRows; i++) {
        iCells += webReportGrid.getGridRows().get(i).size();
      }
    }
    int maxRows = this._owner.getResultWindow().getGridMaxRows();
    int maxCols = this._owner.getResultWindow().getGridMaxCols();
    // If the current grid already reaches both limits, for example 50 rows and 10 columns against
    // maximums of 50 and 10, the existing results XML is returned. Otherwise the user cache is
    // flushed and the properties cache is cleared with argument 4 before the chunked fetch.
    if ((iRows >= maxRows) && (iColumns >= maxCols)) {
      return this._owner.getResultsAsXML();
    }
    this._owner.flushUserCache();
    this._owner.clearPropertiesCache(4);
    return limitReportXML(maxRows, maxCols);
  }
  
  private String limitReportXML(int maxRows, int maxCols)
    throws WebObjectsException
  {
    String xmlStr = null;
    Vector formatsVector = new Vector(2);
    Vector rowsVector = new Vector(2);
    
    // totalRows keeps the caller's row maximum because the window's maximum may be shrunk for the
    // last chunk; it bounds the loop and becomes the merged row count.
    int totalRows = maxRows;
    
    this._owner.getResultWindow().setGridMaxRows(maxRows);
    this._owner.getResultWindow().setGridMaxCols(maxCols);
    try
    {
      ReportHandler rh = new ReportHandler();
      int startRow = 1;
      // If the row maximum is below one and the column maximum is not positive, nothing is
      // fetched, and xmlStr stays null and is returned.
      if ((totalRows >= 1) || ((maxRows == 0) && (maxCols > 0)))
      {
        boolean econOfScaleLimit;
        int rhMaxRows;
        // Fetch the report in chunks until the server reports no more rows
        do
        {
          this._owner.getResultWindow().setGridStartRow(startRow);
          xmlStr = this._owner.getResultsAsXMLForExporting();
          SAXSupport.getInstance().parse(xmlStr, rh);
          econOfScaleLimit = rh.getMoreRowsIndicator();
          
          int rhStartRow = rh.getStartRow();
          rhMaxRows = rh.getMaxRows();
          startRow = rhStartRow + rhMaxRows;
          // The next start is the chunk's reported start plus its reported size. For example, with
          // maxRows 100 and chunks of 40, the starts are 1, 41 and 81. At 81, 81 + 40 exceeds 100,
          // so the window is cut to 20 rows (81 to 100), and the next start of 101 ends the loop.
          if ((startRow < maxRows) && (startRow + rhMaxRows > maxRows)) {
            this._owner.getResultWindow().setGridMaxRows(maxRows - startRow + 1);
          }
          // The pieces are stored in fetch order, so merged rows keep their order and earlier
          // chunks' formats take priority.
          formatsVector.add(rh.getFormats());
          rowsVector.add(rh.getRows());
        } while ((econOfScaleLimit) && (rhMaxRows != 0) && (startRow <= totalRows));
      }
      // A single chunk is returned exactly as fetched.
      if (formatsVector.size() > 1)
      {
        if (Log.logger.isLoggable(Level.WARNING)) {
          Log.logger.logp(Level.WARNING, "com.ralrerix.web.objects.WebReportResultXMLAccumulatorImpl", "limitReportXML", "Merging report XML chunks becuase IServer cell governing limit was reached");
        }
        String formats = getUniqueFormats(formatsVector);
        String rowData = getUniqueRows(rowsVector);
        
        ReportXMLMerger merger = new ReportXMLMerger(formats, rowData, totalRows);
        // xmlStr holds the last fetched chunk, which supplies everything except the format and row
        // blocks.
        SAXSupport.getInstance().parse(xmlStr, merger);
        xmlStr = merger.getString();
      }
    }
    catch (SAXException e)
    {
      throw new WebObjectsException(e);
    }
    return xmlStr;
  }
  
  private String getUniqueFormats(Vector formats)
    throws WebObjectsException
  {
    try
    {
      StringBuffer allFormats = new StringBuffer();
      HashSet<String> uniqueFormatClasses = new HashSet();
      // Wrapping the concatenated chunks in one format element lets them parse as a single
      // document; each child of the wrapper is read for its class attribute.
      allFormats.append("<format>");
      allFormats.append(mergeElements(formats));
      allFormats.append("</format>");
      
      Document tempDoc = DOMSupport.newInstance().parse(allFormats.toString());
      Document outputDoc = DOMSupport.newInstance().newDocument();
      
      Element newFormats = outputDoc.createElement("fmts");
      
      NodeList formatNodes = tempDoc.getFirstChild().getChildNodes();
      int len = formatNodes.getLength();
      for (int i = 0; i < len; i++)
      {
        Node currentNode = formatNodes.item(i);
        String className = currentNode.getAttributes().getNamedItem("class").getNodeValue();
        // The first format with a given class wins; for example, chunks with classes A, B and B, C
        // yield A, B, C and cc="3".
        if (!uniqueFormatClasses.contains(className))
        {
          uniqueFormatClasses.add(className);
          newFormats.appendChild(outputDoc.importNode(currentNode, true));
        }
      }
      newFormats.setAttribute("cc", String.valueOf(uniqueFormatClasses.size()));
      
      return DOMSupport.newInstance().serialize(newFormats);
    }
    catch (XMLSupportException e)
    {
      throw new WebObjectsException(e);
    }
  }
  
  private String getUniqueRows(Vector rows)
  {
    return mergeElements(rows);
  }
  
  private String mergeElements(Vector elements)
  {
    StringBuffer merger = new StringBuffer();
    Iterator iter = elements.iterator();
    while (iter.hasNext()) {
      merger.append((String)iter.next());
    }
    return merger.toString();
  }
  
  /**
   * Echoes a chunk's XML, replacing its depth-5 fmts and rh elements with the merged blocks.
   */
  private static class ReportXMLMerger
    extends SAXXMLStringDumper
  {
    String _formats;
    String _rowData;
    int _rowCount;
    
    ReportXMLMerger(String formats, String data, int rowCount)
    {
      this._formats = formats;
      this._rowData = data;
      this._rowCount = rowCount;
    }
    
    protected void doStartElement(String uri, String localName, String qName, Attributes attrs)
      throws SAXException
    {
      // The merged formats string already contains its own fmts element, so it is written raw, and
      // a DummyHandler takes over to drop the original children.
      if ((this.depth == 5) && ("fmts".equals(localName)))
      {
        this.xb.addRawXML(this._formats);
        this.parser.pushContentHandler(new WebReportResultXMLAccumulatorImpl.DummyHandler());
      }
      else if ((this.depth == 5) && ("rh".equals(localName)))
      {
        this.xb = getBuilder().addChild("rh");
        for (int i = 0; i < attrs.getLength(); i++)
        {
          String attrName = attrs.getLocalName(i);
          String attrValue = attrs.getValue(i);
          // cn and pc are set to the caller's row maximum, for example 100 after three chunks,
          // because the new element holds rows from every chunk.
          if ((attrName != null) && ((attrName.equals("cn")) || (attrName.equals("pc")))) {
            attrValue = String.valueOf(this._rowCount);
          }
          this.xb = this.xb.addAttribute(attrName, attrValue);
        }
        this.xb = this.xb.addRawXML(this._rowData);
        this.xb = this.xb.closeElement();
        this.parser.pushContentHandler(new WebReportResultXMLAccumulatorImpl.DummyHandler());
      }
      else
      {
        super.doStartElement(uri, localName, qName, attrs);
      }
    }
    
    protected void doEndElement(String uri, String localName, String qName)
      throws SAXException
    {
      // End tags of the replaced elements are not echoed, because the new rh was closed on the
      // spot and the fmts string is complete.
      if ((this.depth != 5) || ((!"fmts".equals(localName)) && (!"rh".equals(localName)))) {
        super.doEndElement(uri, localName, qName);
      }
    }
  }
  
  /**
   * For one chunk, records the more-rows flag from gr's xmn, the window start and size from gdp's
   * wsr and wmr, and the fmts and rh subtrees captured by two dumpers.
   */
  private static class ReportHandler
    extends AbstractHandler
  {
    private boolean moreRowsToRead = false;
    private StringBuffer formats = new StringBuffer();
    private StringBuffer rows = new StringBuffer();
    private int startRow = 0;
    private int maxRows = 0;
    private SAXXMLStringDumper formatDumper = new SAXXMLStringDumper();
    private SAXXMLStringDumper rowDumper = new SAXXMLStringDumper();
    
    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
      throws SAXException
    {
      if ((this.depth == 4) && ("gr".equals(localName)))
      {
        this.moreRowsToRead = attrs.getBoolValue("xmn", false);
      }
      else if ((this.depth == 5) && ("fmts".equals(localName)))
      {
        this.parser.pushContentHandler(this.formatDumper);
      }
      else if ((this.depth == 5) && ("rh".equals(localName)))
      {
        this.parser.pushContentHandler(this.rowDumper);
      }
      else if ((this.depth == 5) && ("gdp".equals(localName)))
      {
        this.startRow = attrs.getIntValue("wsr", 0);
        this.maxRows = attrs.getIntValue("wmr", 0);
      }
    }
    
    /**
     * Reset before each parse so one handler can be reused for every chunk; a missing wmr reads as
     * 0, which ends the fetch loop.
     */
    public void startDocument()
    {
      this.formats.setLength(0);
      this.formatDumper.clearBuffer();
      this.rowDumper.clearBuffer();
      this.rows.setLength(0);
      this.startRow = 0;
      this.maxRows = 0;
    }
    
    protected void doEndElement(String uri, String localName, String qName)
    {
      if ((this.depth == 5) && ("fmts".equals(localName))) {
        this.formats.append(this.formatDumper.getString());
      } else if ((this.depth == 5) && ("rh".equals(localName))) {
        this.rows.append(this.rowDumper.getString());
      }
    }
    
    int getStartRow()
    {
      return this.startRow;
    }
    
    int getMaxRows()
    {
      return this.maxRows;
    }
    
    String getRows()
    {
      return this.rows.toString();
    }
    
    String getFormats()
    {
      return this.formats.toString();
    }
    
    boolean getMoreRowsIndicator()
    {
      return this.moreRowsToRead;
    }
  }
  
  /**
   * Ignores every element, so nothing it receives while pushed reaches the output.
   */
  private static class DummyHandler
    extends AbstractHandler
  {
    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
      throws SAXException
    {}
    
    protected void doEndElement(String uri, String localName, String qName)
      throws SAXException
    {}
  }
}

/*
 * Builds a report layout XML document whose root is layout and which holds one each of name,
 * filter, page and report elements. The document is created on the first add or set call by
 * ensureInitialized, or replaced wholesale by populate, which parses the subclass DTD followed by
 * the given XML. Setters go through getBaseTag, which appends the wanted element under the root
 * when there is not exactly one, so attributes land on a single element. getXML serializes the
 * document, or returns null if nothing was built.
 */
package com.ralrerix.utils.xml.builders;

import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class WebReportLayoutBuilder
{
	public static final String TAG_REPORT_NAME = "name";
	public static final String TAG_FILTER = "filter";
	public static final String TAG_PAGE = "page";
	
	public static final String ATT_FILTER_PARENTHESIS = "parenthesis";
	public static final String ATT_USER_NAME = "username";

	public static final String TAG_ROOT = "layout";

	public static final String TAG_REPORT = "report";
	public static final String ATT_REPORT_VALUES_TEXT = "text_values";
	public static final String ATT_REPORT_NO_METRICS_HEADER_COLUMN = "no_metrics_column";

	private DOMSupport support = DOMSupport.newInstance();
	/**
	 * Null until the first add, set or populate call; clear resets it so the next call starts a
	 * new document.
	 */
	private Document layout;

	public WebReportLayoutBuilder()
	{
		clear();
	}
	
	public void addName()
	{
		addBaseTag( TAG_REPORT_NAME );
	}
	
	public void addName( String userName )
	{
		// Keeps an existing name element and its other attributes, unlike addName(), which
		// replaces the element with an empty one.
		getBaseTag( TAG_REPORT_NAME ).setAttribute( ATT_USER_NAME, userName );
	}

	public void addFilter()
	{
		addBaseTag( TAG_FILTER );
	}

	public void setFilterOldStyle( boolean yn )
	{
		// getBoolean maps the flag to text, so true gives parenthesis="1" and false gives "0".
		getBaseTag( TAG_FILTER ).setAttribute( ATT_FILTER_PARENTHESIS, getBoolean( yn ) );
	}
	
	public void addPageByInfo()
	{
		addBaseTag( TAG_PAGE );
	}

	public void addReport()
	{
		addBaseTag( TAG_REPORT );
	}

	public void setReportNoMetricsColumn( boolean yn )
	{
		setReportAttribute( ATT_REPORT_NO_METRICS_HEADER_COLUMN, yn );
	}

	public void clear()
	{
		layout = null;
	}

	public void populate( String report_job_xml ) throws XMLSupportException
	{
		// The DTD string is put in front of the XML so the parser sees the DOCTYPE first; the
		// given XML therefore must not begin with an XML declaration, which may only come at the
		// very start of a document.
		layout = support.parse( getDTD() + report_job_xml, true );
	}

	public String getXML()
	{
		return layout != null ? support.serialize( getDocument(), false ) : null;
	}

	abstract String getDTD();

	void setReportAttribute( String name, boolean value )
	{
		getBaseTag( TAG_REPORT ).setAttribute( name, getBoolean( value ) );
	}

	Document getDocument()
	{
		return layout;
	}

	String getBoolean( boolean yn )
	{
		return yn ? "1" : "0";
	}

	Element getBaseTag( String name )
	{
		ensureInitialized();

		NodeList elements = layout.getElementsByTagName( name );
		// Zero matches and duplicates both go to addBaseTag, which removes every element of that
		// name and appends one new empty element, so attributes on replaced duplicates are lost.
		if( elements.getLength() != 1 )
		{
			addBaseTag( name );
			// addBaseTag has just left exactly one such element under the root, so this second
			// call returns it.
			return getBaseTag( name );
		}

		return (Element) elements.item( 0 );
	}

	void addTag( Element parent, String name )
	{
		parent.appendChild( layout.createElement( name ) );
	}

	void addBaseTag( String name )
	{
		ensureInitialized();
		remove( name );
		// New base tags are always appended to the layout root element.
		addTag( layout.getDocumentElement(), name );
	}

	/**
	 * Remove all instances of a named element
	 */
	private void remove(Element parent, String name) {
		if( parent != null )
		{
			NodeList elements = parent.getElementsByTagName( name );

			// the list is live, so walk it from the end
			for( int i = elements.getLength() - 1; i >= 0; i-- )
				parent.removeChild( elements.item( i ) );
		}
	}
	
	private void remove( String name )
	{
		remove( layout.getDocumentElement(), name );
	}

	private void ensureInitialized()
	{
		if( layout == null )
		{
			// A fresh document gets its layout root at once, so addBaseTag always has a parent to
			// append to.
			layout = support.newDocument();

			Element e = layout.createElement( TAG_ROOT );
			layout.appendChild( e );
		}
	}
}

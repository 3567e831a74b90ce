package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * An ordered list of subtitles. Entries with a target go in the main list; entries parsed without
 * "rfd" go in a separate custom-group list.
 */
class WebSubTitlesImpl implements WebSubTitles {
    
	WebReportGridFactory gridFactory;
    private List subtitles; 
	private List customGroupSubTitles;
    private GridSubTitlesHandler handler;

	/**
	 * Cached flattened version of subtitles.
	 */
	private List flattenedList;


	protected WebSubTitlesImpl(WebReportGridFactory fact) {
		gridFactory = fact;
		subtitles = new ArrayList();
	}

	public int size() {
		return subtitles.size();
	}

    public WebSubTitle get(int i)  { 
    	return (WebSubTitle) subtitles.get(i); 
    }
    
    public Enumeration elements() {
    	return Collections.enumeration(subtitles);
    }
    
    public boolean isEmpty() {
        return subtitles.isEmpty();
    }
    
    /**
     * The container is set before the add so that getIndex can find the subtitle in this list.
     */
    void add(WebSubTitle ti)	{
		((WebSubTitleImpl) ti).setContainer(this.subtitles);
    	subtitles.add(ti);
    }

	void addCustomGroup(WebSubTitle ti)	{
		if( customGroupSubTitles == null ) {
			customGroupSubTitles = new ArrayList();
		}
		((WebSubTitleImpl) ti).setContainer(customGroupSubTitles);
		customGroupSubTitles.add( ti );
	}
		
	List getCustomGroupSubTitles () {
		return customGroupSubTitles;
	}

    /**
     * The handler is created once and reused. The constructor is expected to register itself with
     * the parser, so a parser push happens only on reuse.
     */
    private void activateHandler(SAXSupport parser, WebTitleUnit parent) {
    	if (handler == null)
    		handler = new GridSubTitlesHandler(parser, parent);
    	else
    		parser.pushContentHandler(handler);
    }
    
    void doStart(WebTitleUnit parent, SAXSupport parser, String qName, AttributesXt atts) throws SAXException {
    	activateHandler(parser, parent);
    	handler.doStartElement(null, qName, null, atts);
    }
    
    public String toString()	{
    	return subtitles.toString();
    }
    
    /**
     * The cached flattened list must be dropped here, or flatten would return stale entries. add
     * does not reset the cache, so adding after flatten leaves it stale.
     */
    void clear()	{
    	subtitles.clear();
    	flattenedList = null;
    }
    
    /**
     * Flatten the subtitle hierarchy such that all leaf subtitles
     * (those with no children) fall immediately under the root.
     * <p>
     * The result of this method is cached. If subtitles is empty,
     * returns an empty list. If the flattened list is the same as
     * the actual subtitle list, the actual subtitle list is returned.
     * @return the flattened list
     */
    List flatten()	{
    	if (flattenedList == null) {
    		if (subtitles.isEmpty())
    			return Collections.EMPTY_LIST;

    		flattenedList = new ArrayList();
	    	flatten(this, flattenedList);
    		// When nothing is nested, the live list is returned instead of the copy, so later
    		// changes to subtitles show through.
    		if (flattenedList.equals(subtitles))
    			flattenedList = subtitles;
    	}
		return flattenedList;
    }
    
    private static void flatten(WebSubTitles list, List flat)	{
		for (int i = 0; i < list.size(); i++) {
			WebSubTitle t = list.get(i);
			if (t.getSubTitles().isEmpty())
				flat.add(t);
			else
				flatten(t.getSubTitles(), flat);
		}
    }

	
	private class GridSubTitlesHandler extends AbstractHandler {

		private GridSubTitleState ststate = new GridSubTitleState();
		private WebTitleUnit parent;

		public GridSubTitlesHandler(SAXSupport parser, WebTitleUnit parent) {
			super(parser);
			this.parent = parent;
		}

		public void startDocument() throws SAXException {
			ststate.init();
		}

		protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt a) throws SAXException {
			if (Debug.webReport.isLoggable(Level.INFO))
				Debug.webReport.log(Level.INFO, "*** subtitles.start " + localName + " " + depth);
			
			if (localName.equals("stl")) {
				// At depth 0 a new subtitle is created. Deeper "stl" elements are handed to the
				// children of the last top-level subtitle created, whichever list holds it.
				if (depth == 0) {
					String rfd = a.getStrValue("rfd", null);
					WebSubTitleImpl stimp;
					try {
						stimp = ststate
								.createSubTitleImpl(parent, rfd,
										a.getIntValue("spn"));
					} catch (WebObjectsException e) {
						throw new SAXException(e);
					}
					stimp.setColumnWidth(a.getIntValue("cwd", -1));
					stimp.setBaseFormID(a.getIntValue("bfi", -1));
					stimp.setName(a.getValue("n"));
					
					// Add titles with targets to the subtitle list.
					// If rdf is not there then its maybe a custom group
					// subtitle
					if (rfd != null) {
						add(stimp);
					} else {
						addCustomGroup(stimp);
					}
				} else {
					// get the last parent and read the current XML fragment in
					// a sub title existing object
					WebSubTitleImpl stimp = ststate.getSubGridTitle();
					((WebSubTitlesImpl) stimp.getSubTitles()).doStart(stimp,
							parser, localName, a);
				}
			}
		}

		protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
			if (Debug.webReport.isLoggable(Level.INFO))
				Debug.webReport.log(Level.INFO, "*** subtitles.end " + localName+ " " + depth + " ");
		}
		
		/**
		 * Keeps the running span index and the last created subtitle
		 * while parsing.
		 */
		private class GridSubTitleState {
			int spanIndex = 0;
			WebSubTitleImpl subtitle;

			public GridSubTitleState() {
			}

			/**
			 * Init the subtitle state with desired values.
			 */
			public void init() {
				spanIndex = 0;
				subtitle = null;
			}

			/**
			 * Create a new subtitle impl using the passed parameters.
			 * 	
			 * @param parent parent subtitle for this subtiltle
			 * @param rfd of the subtitle to be created
			 * @param span of the subtitle to be created
			 * @throws WebObjectsException 
			 */
			public WebSubTitleImpl createSubTitleImpl(WebTitleUnit parent,
					String rfd, int span) throws WebObjectsException {
				subtitle = gridFactory.createGridSubTitle(parent);
				// spanIndex is cumulative and holds the end position of each subtitle. Spans 2, 3
				// and 1 give indexes 2, 5 and 6. It resets only in startDocument.
				spanIndex += span;
				subtitle.setSpan(span);
				subtitle.setSpanIndex(spanIndex);
				if (rfd != null)
					subtitle.setTarget(gridFactory.getWebObjectInfo(rfd));
				return subtitle;
			}

			public WebSubTitleImpl getSubGridTitle() {
				return subtitle;
			}
		}
	}
}

/*
 * Holds the row headers of one grid row, and also parses the row-header section of a report grid
 * through SAX. doStart activates a single, lazily built RowsHandler. For each "rw" element, the
 * handler creates a fresh header collection and row through the grid factory and fills them from
 * the "h", "mv", "sv" and "fv" children. When "rw" ends, it appends the row to this object's rows
 * and the header collection to the list passed to setGridRowHeaders. GridRowState builds headers
 * and values, while a column-span stack links each header to the header it nests under.
 * setGridRowHeaders must be called before any "rw" element ends.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLAxisName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collection class for row headers
 * 
 */
class WebRowHeadersImpl implements WebHeaders
{
  /**
   * Creates rows, header collections and header elements, and supplies the row title cache and the
   * metric CSS list.
   */
  WebReportGridFactory gridFactory ;
  List<WebHeader> headerElements;
  /**
   * Receives the header collection of every parsed row. It stays null until setGridRowHeaders is
   * called.
   */
  List<WebHeaders> gridHeaders;
  /**
   * Created at construction; the end of each "rw" element appends the row just parsed.
   */
  WebGridRowsImpl rows;
  /**
   * On the object acting as parser, this is overwritten with each row as it is parsed, because
   * createRow assigns it. On the per-row collections, it is set through setGridRow.
   */
  WebRowImpl row ;
  /**
   * Built on the first activateHandler call and then reused, so its fields persist from one
   * activation to the next.
   */
  RowsHandler handler;
  /**
   * Tracks the column position inside the current row. createRow restarts it for each row, and
   * each header advances it by its spans.
   */
  private RowWebHeaderTitleInfoPositionTracker titlePosition;
  /**
   * Index of this collection in the gridHeaders list, assigned when its row ends.
   */
  private int _positionInContainer ;

  public int getPositionInContainer()
  {
    return _positionInContainer;
  }
  void setPositionInContainer( int pos )
  {
    _positionInContainer = pos ;
  }

  WebRowHeadersImpl( WebReportGridFactory gridFactory ) {
		titlePosition = new RowWebHeaderTitleInfoPositionTracker();
	  this.gridFactory = gridFactory;
	  headerElements = new ArrayList<WebHeader>();
	  rows = gridFactory.createGridRows();
	}

  public int size()
  {
    return headerElements.size() ;
  }

  public WebHeader get( int index )
  {
    return headerElements.get(index) ;
  }

  public Enumeration elements()
  {
    return Collections.enumeration(headerElements) ;
  }

  public boolean isEmpty()
  {
    return headerElements.isEmpty();
  }

  public WebRow getGridRow()
  {
    return this.row;
  }

  public WebHeader getCurrentElement() {
		throw new UnsupportedOperationException("Operation is not supported in row headers");
	}
	
  void setGridRow(WebRow r)
  {
    this.row = (WebRowImpl)r ;
  }


	void activateHandler( SAXSupport sax ) {
		// The first call builds the handler from sax. Later calls push the existing handler onto
		// the SAX stack again.
		if (handler == null)
			handler = new RowsHandler(sax);
		else
			sax.pushContentHandler(handler);
	}

	void doStart( SAXSupport sax, String name, Attributes attrs )
	  throws SAXException {
		activateHandler(sax);
		// The element that triggered parsing is fed to the handler as a start element with null
		// namespace and qName. init then empties the character buffer.
		handler.doStartElement(null,name,null,attrs);
		handler.init();
	}

  WebGridRows getGridRows()
  {
    return rows ;
  }

  void add( WebHeader hdr )
  {
    // The position is the list size before the add, so the third header added gets position 2.
    int pos = headerElements.size();
    headerElements.add( hdr ) ;
    ((WebHeaderImpl)hdr).setPositionInContainer(pos);
  }

	void setGridRowHeaders( List<WebHeaders> rw ) {
		gridHeaders=rw;
	}

  /**
   * Not synchronized ArrayList implementation of Stack interface.
   * For internal purposes only.
   */
  static class UnsynchronizedWebHeaderImplStack extends ArrayList<WebHeaderImpl> {
    private static final long serialVersionUID = 2L;
    /**
     * Sum of getColSpan over the headers currently on the stack. Only end-append and
     * remove-by-index keep it up to date, so the other mutators throw.
     */
    private int aggregatedColumnSpan = 0;
    void push(WebHeaderImpl item) {
      this.add(item);
    }

    @Override
    public boolean add(WebHeaderImpl e) {
      boolean result = super.add(e);
      if (result) {
        aggregatedColumnSpan += e.getColSpan();
      }
      return result;
    }

    @Override
    public void add(int index, WebHeaderImpl element) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends WebHeaderImpl> c) {
      throw new UnsupportedOperationException();
    }

    WebHeaderImpl peek() {
      // peek and pop return null on an empty stack instead of throwing.
      return this.isEmpty() ? null : get(size()-1);
    }

    WebHeaderImpl pop() {
      return this.isEmpty() ? null : remove(size()-1);
    }

    @Override
    public WebHeaderImpl remove(int index) {
      WebHeaderImpl item = super.remove(index);
      aggregatedColumnSpan -= item.getColSpan();
      return item;
    }

    @Override
    public boolean remove(Object o) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
      aggregatedColumnSpan = 0;

    }

    int getAggregatedColumnSpan() {
      return aggregatedColumnSpan;
    }
  }


	class RowsHandler extends AbstractHandler
	{
		/**
		 * Collects character data only while parseChars is true.
		 */
		private StringBuffer buffer;
		/**
		 * The value being built between the start and end of an "mv" or "sv" element.
		 */
		private WebRowValueImpl rv;
		private GridRowState rstate ;
		private boolean parseChars = false;
		private WebHeaderImpl last;
		/**
		 * Header collection of the row being parsed, replaced at each "rw" start. After parsing,
		 * it refers to the last row.
		 */
		WebRowHeadersImpl container_rw;
		/**
		 * Stack of open headers, ordered by column span, used to find each new header's parent.
		 */
		private UnsynchronizedWebHeaderImplStack parents = new UnsynchronizedWebHeaderImplStack();

		public RowsHandler(SAXSupport sax)
		{
			super(sax);
			rstate = new GridRowState();
			this.buffer = new StringBuffer();
		}

		public void init()
	  {
	    this.buffer.setLength(0) ;
	  }

		private void labelWebHeaderLastRow() {
			// Runs when "rh" ends, so it flags every header of the last parsed row as being in the
			// last row. Nothing happens if no row was parsed.
			if (container_rw!=null) {
				Enumeration enumeration = container_rw.elements();
				while (enumeration.hasMoreElements())
					((WebHeaderImpl)enumeration.nextElement()).setIsLastRow();
			}
		}

		protected void doStartElement(String namespaceURI,
		  String localName,
			String qName,
			Attributes atts)
			throws SAXException
		{
      // Elements are matched by both depth and name: "rw" at depth 1, "h", "mv" and "sv" at depth
      // 2, and "fv" at depth 3. An "fv" element applies to the most recently created header.
      switch(this.depth)
      {
				case 1 :
		      if(localName.equals("rw"))
				  {
						// The collection and the row must exist before their children arrive, and
						// setGridRow links the collection back to its row.
						container_rw = gridFactory.createRowHeaderElements() ;
						row=rstate.createRow(localName, atts);
						container_rw.setGridRow(row);
				  }
           break ;

        case 2 :
        	if( localName.equals("h"))
		      {
						WebHeaderImpl he = rstate.createHeaderElement(localName, atts);
						container_rw.add(he) ;
		      }
					else if (localName.equals("mv"))
						{
						// type 1: metric value
						rv=rstate.createRowValue(1, localName, atts);
							// The raw value defaults to empty. Only metric values read the "thact"
							// transaction action, which defaults to 0.
							rv.setRawValue(SAXSupport.getStrAttribute(atts, "rdv", ""));
							rv.setTransactionAction(SAXSupport.getIntAttribute(localName, atts, "thact", 0));
							// Text is gathered until the matching end tag, where it becomes the
							// value.
							parseChars=true;
						}
				  else if (localName.equals("sv"))
					{
						// type 2: subtotal value
						rv=rstate.createRowValue(2, localName, atts);
						rv.setRawValue(SAXSupport.getStrAttribute(atts, "rdv", ""));
						parseChars=true;
					}
            break ;

				case 3 :
          if ( localName.equals("fv") )
          {
						String cssclass = SAXSupport.getStrAttribute(atts, "class", "");
            // The "sm" attribute defaults to 0 here, but to 2 for row values.
            int semantics = SAXSupport.getIntAttribute(localName, atts, "sm", 0);
			      WebHeaderImpl he = rstate.getHeaderElement();
			      he.setCssClassInternal(cssclass) ;
			      he.setSemantics(semantics) ;
				    he.setRawValue(SAXSupport.getStrAttribute(atts, "rdv", ""));
						he.setIsEditDisable(SAXSupport.getBoolAttribute(atts, "ed", false));
			    	he.setTransactionAction(SAXSupport.getIntAttribute(localName, atts, "thact", 0));
			      parseChars = !he.isSameAsParent();  // if merge header - no display name
          }
          break ;
			}
		}

		public void characters(char[] ch, int start, int length)
		{
			// Characters that arrive outside a value or a non-merged "fv" are dropped.
			if( parseChars == true ) this.buffer.append(ch, start, length);
		}

		protected void doEndElement(String namespaceURI, String localName, String qName)
		{
      switch(this.depth)
      {
         case 1 :
			     if(localName.equals("rw"))
						{
			    	 	// The headers are attached and flagged first and last before the row is
			    	 	// published. A row with a single value gets that value flagged as both
			    	 	// first and last.
			    	 	row.setHeaderElements(container_rw);
							if( row.size() > 0 )
							{
								row.firstElement().setIsFirst();
								row.lastElement().setIsLast();
							}
							if( container_rw.size() > 0 )
							{
								((WebHeaderImpl)container_rw.headerElements.get(0)).setIsFirst();
								(last=(WebHeaderImpl)container_rw.headerElements.get(container_rw.headerElements.size()-1)).setIsLast();
							}
							rows.add(row) ;
							// The position is the size before the add. If the list already holds 3
							// collections, this one gets position 3.
							int pos=gridHeaders.size();
							gridHeaders.add(container_rw);
							container_rw.setPositionInContainer(pos);
						}
          	 break ;

		     case 0:
		     	 if (localName.equals("rh"))
						{
							labelWebHeaderLastRow();
						}
         	 break ;

         case 2 :
         {
 			     if(localName.equals("h"))
           {
             WebHeaderImpl he = rstate.getHeaderElement();
				     // createHeaderElement has already popped the stack down to the header whose
				     // spans cover this column, so the top of the stack, if any, becomes the
				     // parent.
				     if (parents.isEmpty())
				     {
				     	parents.push(he);
				     }
				     else
				     {
					     WebHeaderImpl parn = parents.peek();
					     //Implement link
					     he.setParent(parn);
					     if (he.isSameAsParent())
					     {
					     	// A header flagged "mh" is recorded as the merged child of its parent.
					     	parn.setMergedChild(he);
					     }
					     //Push the elements
					     parents.push(he);
				     }
           }
           else if( localName.equals("mv") || localName.equals("sv"))
           {
              // row.add gives the value a column index equal to the row's value count so far. The
              // buffer is then cleared for the next value.
              this.rv.setValue(this.buffer.toString());
              row.add(rv);
              this.buffer.setLength(0);
		          parseChars = false;
           };
           break ;
         }

         case 3 :
         {
           if(localName.equals("fv"))
           {
             // True only when the "fv" start found a header that is not merged, so merged headers
             // keep no display name.
             if( parseChars == true )
             {
               WebHeaderImpl he = rstate.getHeaderElement();
               he.setDisplayName(this.buffer.toString());
			         this.buffer.setLength(0);
			         parseChars = false;
             };
           };
           break ;
         }
    }

	}

	private class GridRowState {
		private WebHeaderImpl he;

    public WebRowValueImpl createRowValue(int rwType, String name, Attributes attrs)
    	throws SAXException
    {
      // Type 1 marks metric values and type 2 marks subtotal values. The ordinal is copied from
      // the current row, and only metric values register their CSS class with the factory.
      WebRowValueImpl rv = new WebRowValueImpl(rwType);
			rv.setCss(SAXSupport.getStrAttribute(attrs, "class", ""));
      rv.setContainer(row);

      int sem = SAXSupport.getIntAttribute(name, attrs, "sm", 2);
      rv.setSemantics(sem);
			rv.setCcl(SAXSupport.getStrAttribute(attrs,"ccl",""));
      rv.setOrdinal( row.getOrdinal());
			rv.setIsEditDisable(SAXSupport.getBoolAttribute(attrs, "ed", false));
      if (rwType == 1)
      {
        gridFactory.addToMetricCssList(rv.getCssClassInternal());
      }
      return rv;
    }

    public WebRowImpl createRow(String name, Attributes attrs)
      throws SAXException
    {			
			// Assigns the outer row field and restarts column tracking for the new row. The
			// ordinal "o" defaults to 0.
			row = gridFactory.createGridRow();
			row.setOrdinal(SAXSupport.getIntAttribute(name, attrs, "o", 0));
	    titlePosition.newRow();

	    return row;
    }

		public WebHeaderImpl createHeaderElement( String name, Attributes attrs )
	    	throws SAXException {
			try {
				final int headerRowSpan = SAXSupport.getIntAttribute( name, attrs, "rs" );
				final int headerColSpan = SAXSupport.getIntAttribute( name, attrs, "csp" );
				// if the current element being parsed has columnPosition less than the current aggregated column span of the parentList,
				// that means the currently top element should not be a parent of the current element being parsed. We need to pop until this condition is satisfied.
				while (titlePosition.getCurrentColumnPosition() < parents.getAggregatedColumnSpan()) parents.pop();
				// The title is looked up before addHeader advances the position, so the header
				// gets the title at its starting column.
				final TitleInfo titleInfo = gridFactory.getRowTitleCache().get(titlePosition.getCurrentColumnPosition());
				titlePosition.addHeader(headerRowSpan, headerColSpan);
				he = gridFactory.createHeaderElement( name, attrs, titleInfo, EnumDSSXMLAxisName.DssXmlAxisNameRows );
				he.setRowSpan(headerRowSpan);
				he.setColSpan(headerColSpan);
			}
			catch( WebObjectsException e )
			{
				// Factory errors and out-of-range title lookups both surface as SAXException.
				throw new SAXException( e );
			} catch (IndexOutOfBoundsException e) {
        e.printStackTrace();
        throw new SAXException(e);
      }
			String sa=attrs.getValue("mh");
			// For "mh" and "tl", only the exact string "1" counts as true; any other value or an
			// absent attribute gives false.
			he.setSameAsParent(sa!=null && "1".equals(sa)?true:false);
			String total =SAXSupport.getStrAttribute(attrs,"tl",null);
      he.setIsTotal(total!=null && "1".equals(total)?true:false);
			if (he.isTotal())
			{
				// The total type is read only for total headers and defaults to 0.
				he.setTotalType(SAXSupport.getIntAttribute(name, attrs, "sttp", 0));
			}
			he.setContainer(container_rw);
			he.setOrdinal(SAXSupport.getIntAttribute(name, attrs, "o"));
      he.setMix(SAXSupport.getIntAttribute(name, attrs, "mix", 1));

      he.setIsDerivedElement(SAXSupport.getBoolAttribute(attrs, "idet", false));
      // header type 4: metric header
      if (he.getHeaderType() == EnumWebHeaderType.WebHeaderMetric)
      {
        try
        {
          // Maps the "mix" string to the header's metric. A failure only logs a warning and
          // parsing continues.
          gridFactory.getWebReportGrid().saveMetricIndexMapping(SAXSupport.getStrAttribute(name, attrs, "mix"),
                         ((WebMetricHeader)he).getWebMetric());
        }
        catch(Exception e)
        {
          Log.logger.logp(Level.WARNING, CLASSNAME, "createHeaderElement", "Could not store metric index mapping for drill paths", e);
        }
      }
      return he;

    }
		public WebRowImpl getRow()
		{
		  return row;
		}

		public WebHeaderImpl getHeaderElement()
		{
		  return he;
		}

    /**
     * Used as the source class name in the warning log call.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebRowHeadersImpl$RowsHandler$GridRowState";
	}
}
}

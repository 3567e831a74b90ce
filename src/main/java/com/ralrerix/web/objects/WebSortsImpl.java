/*
 * Keeps an ordered list of sort objects and a map from each sort's key to its zero-based list
 * index, so a sort can be reached by position or by key. handleSorts clears the state and attaches
 * an inner SAX handler. That handler builds a sort for each sort_type it reads, puts it at its
 * parsed index, and calls postParse when the sorts element closes. postParse then drops failed
 * slots, renumbers positions, assigns missing keys and rebuilds the map. add, remove, move and
 * clear keep list order, one-based positions and the map in step, and they set the modified flag
 * that buildBody writes out.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebSortsImpl implements WebSorts
{
  /**
   * Maps an Integer sort key to that sort's zero-based index in sortCollection; every insert,
   * removal or move rewrites the entries of the sorts that shifted.
   */
  private HashMap keyIndexMap = new HashMap();
  private LinkedList sortCollection = new LinkedList();
  /**
   * Key handed to the next added sort; reset sets it to 1, and postParse leaves it one past the
   * highest key in use.
   */
  private int availableKey;
  /**
   * Set by add, remove, move and a clear of a non-empty list, or by a parsed "modified" of 1;
   * buildBody writes it out.
   */
  private boolean modifiedFlag;
  private WebObjectsFactory factory;

  private static final String CLASSNAME = "com.ralrerix.web.objects.WebSortsImpl";
  
  WebSortsImpl (WebObjectsFactory factory)
  {
    reset ();
    this.factory = factory;
  }


  private void reset ()
  {
    keyIndexMap.clear();
    sortCollection.clear();
    availableKey = 1;
    modifiedFlag = false;
  }
  
  /* 
   * Whether this sort definition respects changes made to parents,
   * taken from the first sort (true when there are no sorts)
   */
  public boolean getRespectParent()
  {
    return (sortCollection.size() == 0) ? true : get(0).getRespectParent();
  }

  /* 
   * Set on every sort whether it respects changes made to parents
   */
  public void setRespectParent(boolean respect)
  {
    for(int i = 0, size = sortCollection.size(); i < size; i ++)
    {
      get(i).setRespectParent(respect);
    }
  }

  
  void handleSorts (SAXSupport handler, WebObjectInfoImpl dependentContainer)
  {
    // Clears earlier sorts first so that parsed sorts are not added to old ones; no reference to
    // the new handler is kept in this class.
    reset ();
    this.new SortsHandler (handler, dependentContainer);
  }

  void postParse ()
  {
    boolean nullObjectsPresent = false;
    // Removing at i shifts the next element into slot i, so i steps back to check it as well.
    for (int i=0; i<sortCollection.size(); i++)
    {
      WebSortImpl sort = (WebSortImpl) sortCollection.get (i);
      if (sort == null)
      {
        // found a null sort object, remove it from the list
        sortCollection.remove (i);
        i--;
        nullObjectsPresent = true;
      }
    }
    if (nullObjectsPresent)
    {
      // null objects were present, need to update sort positions
      for (int i=0; i<sortCollection.size(); i++)
      {
        WebSortImpl sort = (WebSortImpl) sortCollection.get (i);
        // positions are one-based
        sort.setPosition (i+1);
      }
    }
  
    // Sorts parsed without a key (-1) get keys past availableKey; with parsed keys 5 then -1,
    // availableKey goes from 1 to 5, the second sort gets 6, and the increment below leaves 7.
    for (int i=0; i<sortCollection.size(); i++)
    {
      WebSortImpl sort = (WebSortImpl) sortCollection.get (i);
      int sortKey = sort.getKey ();
      if (sortKey == -1)
      {
        sortKey = ++availableKey;
        sort.setKey (sortKey);
      }
      keyIndexMap.put (sortKey, i);
      availableKey = Math.max (availableKey, sortKey);
    }
    // prepare the next available key
    // this sets the first key that can be used for newly created sorts to 1 beyond the 
    // highest used key
    availableKey++;
  }
  
  /**
   * Lets each sort add its own object information, in list order.
   */
  void buildOis (WebXMLBuilder builder)
  {
    for (int i=0; i<sortCollection.size(); i++)
    {
      WebSortImpl sort = (WebSortImpl) sortCollection.get (i);
      sort.buildOis (builder);
    }
  }

  /**
   * Writes a sorts element, the optional modified option, and one sort child per sort in list
   * order; each closeElement balances one addChild.
   */
  void buildBody (WebXMLBuilder builder)
  {
    builder.addChild ("sorts");
    if (modifiedFlag)
    {
      builder.addTextOptionToNode ("modified", "1");
    }
    for (int i=0; i<sortCollection.size(); i++)
    {
      WebSortImpl sort = (WebSortImpl) sortCollection.get (i);
      builder.addChild ("sort");
      sort.buildBody (builder);
      builder.closeElement ();
    }
    builder.closeElement ();
  }
  
  /**
   * Maps each type code to an implementation class; 12 throws UnsupportedOperationException and
   * any other unlisted code throws IllegalArgumentException, both logged first. The parse handler
   * catches only the latter, so type 12 stops parsing.
   */
  private WebSortImpl createSortObject (int type)
  {
    WebSortImpl newSort = null;
    switch (type)
    {
      case 1:
      case 6:
        newSort = new WebSortImpl (factory, type, this);
        break;

      case 2:
      case 8:
      case 24:
        newSort = new WebFormSortImpl (factory, type, this);
        break;

      case 3:
      case 7:
      case 9:
      case 10:
      case 11:
        newSort = new WebDefaultSortImpl (factory, type, this);
        break;

      case 4:
        newSort = new WebMetricSortImpl (factory, type, this);
        break;

      case 5:
        newSort = new WebMetricHierarchicalSortImpl (factory, type, this);
        break;

      case 12:
        UnsupportedOperationException unsupportedOperationException = 
          new UnsupportedOperationException("SDK does not support sort type " + type);

        Log.logger.logp(Level.SEVERE, CLASSNAME, "createSortObject", "EXCEPTION",
          unsupportedOperationException);
          
        throw unsupportedOperationException;

      default:
        IllegalArgumentException illegalArgumentException =
          new IllegalArgumentException(type + "is not a valid sort type.");

        Log.logger.logp(Level.SEVERE, CLASSNAME, "createSortObject", "EXCEPTION", 
          illegalArgumentException);

        throw illegalArgumentException;
    }
    return newSort;
  }
  
  public WebSort add (int sortType) throws IllegalArgumentException, UnsupportedOperationException
  {
    return this.add(sortType, -1);
  }

  /**
   * A key of -1 appends; any other key must be in the map, and the new sort is inserted at that
   * key's current index, pushing the keyed sort one place later.
   */
  public WebSort add (int sortType, int key) throws IllegalArgumentException, UnsupportedOperationException
  {
    WebSortImpl s = null;

    try
    {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "add", 
                     new Object[] {String.valueOf(sortType), String.valueOf(key)});
    }
    
    int index = -1;
    if (key != -1)
    {
      Integer indexInteger = (Integer) keyIndexMap.get (key);
      index = indexInteger.intValue ();
    }
    else
    {
      index = sortCollection.size ();
    }
    s = createSortObject (sortType);
    // The new sort always gets availableKey, never the key argument, which only chooses where to
    // insert.
    s.setKey (availableKey);
    //set the default value of Ascending and Subtotals position.
    if (sortType != 3 && sortType != 10
        && sortType != 11 && sortType != 9
        && sortType != 7)
    {
      // The exempt types 3, 7, 9, 10 and 11 are exactly those built as WebDefaultSortImpl; every
      // other sort starts ascending with subtotals position 4.
      s.setAscending(true);
      s.setSubtotalsPosition(4);
    }
    s.setPosition (index+1);
    // Copies the setting read from the first sort, or true when the list is empty.
    s.setRespectParent (getRespectParent());
    
    sortCollection.add (index, s);
    keyIndexMap.put (availableKey, index);
    availableKey++;
    
    // if inserting in the middle of collection, update positions and key->index mapping
    if (index != sortCollection.size()-1)
    {
      // Example: with three sorts and a key at index 1, the new sort takes index 1 (position 2),
      // and the old sorts at indexes 1 and 2 move to indexes 2 and 3 with positions 3 and 4 and
      // updated map entries.
      for (int i=index+1; i<sortCollection.size(); i++)
      {
        WebSortImpl sort = (WebSortImpl) sortCollection.get (i);
        sort.setPosition (i+1);
        keyIndexMap.put (sort.getKey (), i);
      }
    }

    // mark the sorts as modified
    modifiedFlag = true;

    return s;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "add", s);
      }
    }
  }

  public WebSort get (int position) throws IndexOutOfBoundsException
  {
    WebSort s = null;

    try
    {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "get", 
                     new Object[] {String.valueOf(position)});
    }
    
    s = (WebSort) sortCollection.get (position);
    return s;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "get", s);
      }
    }
    
  }

  public WebSort getItemByKey (int key) throws IllegalArgumentException
  {
    WebSort s = null;

    try
    {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "getItemByKey", 
                     new Object[] {String.valueOf(key)});
    }
    
    // The key is turned into its current index and then read through get.
    int i = ((Integer)keyIndexMap.get(key)).intValue();
    s = get(i);
    return s;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "getItemByKey", s);
      }
    }
  }

  /**
   * Takes a zero-based index, unlike move, which takes one-based positions.
   */
  public void remove (int position) throws IndexOutOfBoundsException
  {
    try
    {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "remove", 
                     new Object[] {String.valueOf(position)});
    }
    

    removeImpl(position);
    modifiedFlag = true;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "remove");
      }
    }
  }
  
  void removeImpl(int position)
  {
    WebSort sort = (WebSort)sortCollection.remove (position);
    // The removed sort's map entry is dropped before later sorts are shifted down one index.
    keyIndexMap.remove (Integer.valueOf (sort.getKey ()));
    
    // Removing the last element shifts nothing, so the renumbering is skipped.
    if (position != sortCollection.size())
    {
      for (int i=position; i<sortCollection.size(); i++)
      {
        WebSortImpl s = (WebSortImpl) sortCollection.get (i);
        s.setPosition (i+1);
        keyIndexMap.put (s.getKey (), i);
      }
    }
  }

  public void removeItemByKey (int key) throws IllegalArgumentException
  {
    try
    {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "removeItemByKey", 
                     new Object[] {String.valueOf(key)});
    }
    
    // Goes through remove so that the modified flag is also set.
    int i = ((Integer) keyIndexMap.get (key)).intValue ();
    remove(i);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "removeItemByKey");
      }
    }
  }

  public void clear ()
  {
    try
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.entering(CLASSNAME, "clear");
      }
      
      clearImpl(true);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "clear");
      }
    }
  }
  
  /**
   * The size is read before reset empties the list; the flag ends true only when sorts were
   * present and clearModified is true, otherwise reset leaves it false.
   */
  void clearImpl(boolean clearModified)
  {
    int sortsSize = size();
    reset();
    if(sortsSize > 0)
    {
      if(clearModified)
      {
        this.modifiedFlag = true;
      }
    }
  }
  
  /**
   * Both positions are one-based and must be within 1 to size; only the sorts between the two
   * positions change index.
   */
  public void move (int fromPosition, int toPosition) throws IllegalArgumentException
  {
    try
    {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.entering(CLASSNAME, "move", 
                           new Object[] {String.valueOf(fromPosition), String.valueOf(toPosition)});
    }
    
    if (fromPosition < 1 || fromPosition > sortCollection.size())
    {
      IllegalArgumentException illegalArgumentException =  
        new IllegalArgumentException("fromPosition is out of range, should be greater than 0" +
                                     " and less or equals to the size of collection.");
      
      Log.logger.logp(Level.SEVERE, CLASSNAME, "move", "EXCEPTION", illegalArgumentException);
    
      throw illegalArgumentException;
    }
    
    if (toPosition < 1 || toPosition > sortCollection.size())
    {
      IllegalArgumentException illegalArgumentException = 
        new IllegalArgumentException("toPostion is out of range, should be greater than 0" +
                                     " and less or equals to the size of collection.");
      
      Log.logger.logp(Level.SEVERE, CLASSNAME, "move", "EXCEPTION", illegalArgumentException);
      
      throw illegalArgumentException;
    }
    
    // Example: moving 1 to 3 in [A,B,C] gives [B,C] after the removal and [B,C,A] after the
    // insert, so indexes 0 to 2 are renumbered.
    WebSort sort = (WebSort) sortCollection.remove (fromPosition - 1);
    sortCollection.add (toPosition - 1, sort);
    
    // update all positions in the affected range
    int start = Math.min (toPosition - 1, fromPosition - 1);
    int end = Math.max (toPosition - 1, fromPosition - 1);
    for (int i=start; i<=end; i++)
    {
      WebSortImpl s = (WebSortImpl) sortCollection.get (i);
      s.setPosition (i+1);
      keyIndexMap.put (s.getKey (), i);
    }

    modifiedFlag = true;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "move");
      }
    }
  }

  public boolean isEmpty()
  {
    boolean result = sortCollection.isEmpty();
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty", "Property value", String.valueOf(result));
    }
    return result;
  }

  public int size()
  {
    int result = sortCollection.size();
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(result));
    }
    return result;
  }

  public boolean containsKey(int key)
  {
    boolean result = false;
    try
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.entering(CLASSNAME, "containsKey", 
                            new Object[] {String.valueOf(key)});
      }
      
      result = keyIndexMap.containsKey(key);
    } 
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting(CLASSNAME, "containsKey", String.valueOf(result));
      }
    }
    return result;
  }

  /**
   * Enumerates the live list in position order.
   */
  public Enumeration elements()
  {
    return Collections.enumeration(sortCollection);
  }
  
  /**
   * Depth counts from the sorts element: 1 covers its sort and modified children, 2 covers a
   * sort's index and sort_type, and 0 is the closing sorts tag. Within a sort, index must come
   * before sort_type, because the sort is placed using the parsed position.
   */
  protected class SortsHandler extends AbstractHandler
  {
    int position = -1;
    WebObjectInfoImpl dependentContainer;
    
    SortsHandler (SAXSupport handler, WebObjectInfoImpl dependentContainer)
    {
      super (handler);
      this.dependentContainer = dependentContainer;
    }
    
    protected void doStartElement (String namespaceURI, String localName, String qName, Attributes atts)
                                   throws SAXException 
    {
      if (depth == 1)
      {
        if ("sort".equals (localName))
        {
          // Each new sort element clears the position left by the previous sort.
          position = -1;
        }
      }
    }
    
    protected void doEndElement (String namespaceURI, String localName, String qName)
                                 throws SAXException 
    {
      if (depth == 2)
      {
        if ("index".equals (localName)) position = Integer.parseInt (getText ());
        else if ("sort_type".equals (localName))
        {
          int type = Integer.parseInt (getText ());
          try
          {
            WebSortImpl sort = createSortObject (type);
            sort.setPosition (position);
            // Hands the parser to the new sort so it reads its own remaining child elements.
            sort.handleSortChildren (parser, dependentContainer);
            // insert at the parsed position so the sorts keep their index order
            sortCollection.add(position-1, sort);
          }catch(IllegalArgumentException e)
          {
            // keep the slot with a null placeholder; postParse removes it and renumbers
            sortCollection.add(position-1, null);
          }
        }
      }
      else if (depth == 1)
      {
        // Only the exact text "1" sets the flag; other values leave it as it was.
        if ("modified".equals (localName)&&"1".equals(getText()))
        {
          modifiedFlag=true;
        }
      }
      else if (depth == 0)
      {
        // reached the end of sorts XML
        postParse ();
      }
    }
  }
  
  void setModified(boolean flag)
  {
    modifiedFlag = flag;
  }
  
  boolean isModified()
  {
    return modifiedFlag;
  }
  
  abstract WebTemplateMetric getTemplateMetric (WebMetric metric);
  abstract boolean appendDelta (WebXMLBuilder builder, boolean doNotRemove);
  abstract WebObjectInfoImpl getDependentContainer ();
  
  /**
   * A sort matches when its form (for an attribute form against a form sort) or its target has the
   * same ID as info. After a removal, i and size step back so that the sort shifted into slot i is
   * checked too.
   */
  public void remove (WebObjectInfo info) throws WebObjectsException
  {
    int size = size ();
    for (int i=0; i<size; i++)
    {
      WebSort sort = get (i);
      WebObjectInfo target = null;
      if (info instanceof WebAttributeForm && sort instanceof WebFormSort)
      {
        target = ((WebFormSort) sort).getForm();
      }
      else
      {
        target = sort.getTarget ();
      }
      if (target != null && target.getID().equals (info.getID()))
      {
        remove (i);
        i--;
        size--;
      }
    }
  }
  
  /**
   * Removes every sort of type 4, the type built as WebMetricSortImpl, through remove, so the
   * modified flag is set when any is found.
   */
  public void removeMetricSorts () throws WebObjectsException
  {
    int size = size ();
    for (int i=0; i<size; i++)
    {
      WebSort sort = get (i);
      if (sort.getSortType() == 4)
      {
        remove (i);
        i--;
        size--;
      }
    }    
  }
}

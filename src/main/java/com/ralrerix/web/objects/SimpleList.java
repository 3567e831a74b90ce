package com.ralrerix.web.objects;

import java.util.Comparator;
import java.util.Enumeration;

/**
 * <code>SimpleList</code> is a base interface for <code>WebXXXList
 * </code>, which defines methods that are common  to these list classes.
 * <code>SimpleList</code> provides basic mechanism for managing a list of
 * objects.
 * <p>
 * The contained elements can be retrieved with the <code>elements</code>
 * method. However it is important to realize the <code>SimpleList</code> is
 * <i>not</i> neccessarily synchronized collection of objects, as with
 * <code>java.util.Vector</code>.
 * <p>
 * There are two types of <code>SimpleList</code> implementation: mutable
 * and immutable <code>SimpleList</code>s. For immutable list, the
 * <code>isReadOnly()</code> has to return <code>true</code>. All derived
 * classes of <code>SimpleList</code> define <code>isReadOnly</code> method
 *  and <code>clear</code>, <code>add</code>, <code>remove</code> methods are
 * declared to throw <code>UnsupportedOperationException</code> exception.<p>
 * <p><p>Creating your own List<p>
 * You may want to create your own list to hold objects (instead of using the 
 * factory methods available in the API).  To do so, you would need to 
 * extend the com.ralrerix.utils.SimpleListObj class and implement the 
 * com.ralrerix.web.objects.SimpleList interface.  The following example 
 * shows you some sample code.
 *      <pre>
        import com.ralrerix.web.objects.*;
        import com.ralrerix.utils.*;
        import java.util.Comparator;
        
        public class MYSimpleList extends SimpleListObj implements SimpleList {
        
        	public MYSimpleList() super ();
        
        	public void sort(java.util.Comparator comparator){
        		super.sort(comparator);
        	}
        
        	public boolean isEmpty() {
        		return true;
        	}
        
        	public void addAll(SimpleList list) {
        	}
        	
        	public boolean isReadOnly() {
        		return false;
        	}
        }
    </pre>
 *
 */
public interface SimpleList 
{	
    /**
     * Adds the object <code>item</code> to the end of the list.
     */
    public void add(Object item)
			throws UnsupportedOperationException
				    , ClassCastException;

    /**
     * Removes all items from the list.
     */
    public void clear()
						throws UnsupportedOperationException;

    /**
     * Return the number of elements in the list.
     */
    public int size();

    /**
    * Retrieve the object at position iIndex in this list
    */
    Object item(int index) throws IndexOutOfBoundsException;

    /**
     * Removes an item from the list at position <code>iIndex</code>.
     */
    public void remove(int iIndex)
						throws UnsupportedOperationException
							,IndexOutOfBoundsException;

    /**
     * Removes the object <code>item</code> from the list. Returns
     * <code>true</code> if the object is actually removed from the list;
     * otherwise <code>false</code> is returned.
     **/
    public boolean remove(Object item)
						throws UnsupportedOperationException;
    
    
    /**
     * Returns true, if the current list is immutable. It is important is such
     * list that defines remove, add and clear methods to correctly identify
     * when such methods are not supported and when not.
     * 
     * This method returns a boolean value that denotes whether the current
     * <code>SimpleList</code> is a read-only list.
     * 
     * @return boolean value
     */
    boolean isReadOnly();    

    /**
     * Returns true when the list holds no elements.
     */
    boolean isEmpty();

    /**
     * Returns a collection of objects within the list.
     */
    public Enumeration elements();

    
    /**
     * Returns <code>true</code> if object<code>key</code> is found in the
     * list; otherwise <code>false</code> is returned.
     */

    public boolean contains(Object key);
     
    /**
     * Add all of the elements in list <code>list</code> to the end of this 
     * list.
     */
    
    public void addAll(SimpleList list);

    /**
     * Sort the <code>SimpleList</code> based on a specific 
     * <code>Comparator</code>. This method provides the necessary support for
     * filtering and sorting at the report level. The sort order is in place.
     * There is no guarantees that this method will sort the elements in a list
     * in some specific order, it just sorts them based on the 
     * <code>Comparator</code> algorithm and is used only in filtering and 
     * sorting support at the report level.
     */
    public void sort(Comparator comparator);    

}

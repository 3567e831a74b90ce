/*
 * Holds a fixed list of user entities tied to an owner entity and moves that list to and from XML.
 * Entries arrive only through addInternal, and the public mutators and block calls either throw
 * UnsupportedOperationException or return fixed values. On output, buildOis registers each user as
 * a dependent of the owner, and builUserList writes each user as a "u" element with its "rfd" id
 * and name. On input, UserListHandler looks up each "rfd" id among the owner's dependents, so
 * those users must already be known to the owner.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserList;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.SAXException;

/**
* The implementation of the interface that represents a list of 
* users in a readonly way, i.e. managing this list (setting, removing, etc.) 
* is not possible
*/
class ReadOnlyUserListImpl implements WebUserList {
  private static final String CLASSNAME = "com.ralrerix.web.objects.ReadOnlyUserListImpl";

  /**
   * Entity whose dependents this list registers on output and searches for users on input.
   */
  WebUserEntityImpl owner;

  /**
   * Raw list of user entities in insertion order until elements() sorts it in place; only
   * addInternal fills it.
   */
  LinkedList entries;
  
  /**
   * Orders by display name ignoring case, so "bob" sorts before "Carol"; each compared object must
   * be a WebObjectInfo or the cast fails.
   */
  private static Comparator userComparator = new Comparator() {
      public int compare(Object o1, Object o2) {
          return getDisplayName(o1).compareToIgnoreCase(getDisplayName(o2));
      }
      private String getDisplayName(Object obj) {
          return ((WebObjectInfo) obj).getDisplayName();
      }   
  };
  
  Comparator getUserComparator() {
      return userComparator;
  }
  
  ReadOnlyUserListImpl(WebUserEntityImpl owner) {
      this.owner = owner;
      entries = new LinkedList();
  }

  public int size() {
      if (Log.logger.isLoggable(Level.FINE)) {
          Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(entries.size()));
      }

      return entries.size();
  }

  /**
   * Membership is decided by the entries' equals; the exit log sits in finally so it is written
   * even if contains throws.
   */
  public boolean contains(WebUserEntity user) {
      boolean result= false;
      if (Log.logger.isLoggable(Level.FINE)) {
          Log.logger.logp(Level.FINE, CLASSNAME, "contains", "ENTRY", user);
      }
      try {
          result = entries.contains(user);
      } finally {
          if (Log.logger.isLoggable(Level.FINE) ) {
              StringBuffer buf = new StringBuffer(String.valueOf(result));
              Log.logger.exiting(CLASSNAME, "contains", buf.toString());
          }
      }
      return result;
  }

  /**
   * Sorting changes the order of entries itself, so buildXMLBody and buildOis see the sorted order
   * once this has run.
   */
  public Enumeration<WebUserEntityImpl> elements()
  {
    // sort records by display name before returning
      Collections.sort(entries, getUserComparator());
      return Collections.enumeration(entries);
  }
  
  public WebUserEntity next(Enumeration userEnum) {
    return (WebUserEntity)userEnum.nextElement();
}

  public boolean isUpdatable()
  {
    return false;
  }

  public void add(WebUserEntity user) {
      throw new UnsupportedOperationException("Operation add is not allowed for read-only list.");
  }

  public void remove(WebUserEntity user) {
      throw new UnsupportedOperationException("Operation remove is not allowed for read-only list.");
  }

  public void clear() {
      throw new UnsupportedOperationException("Operation clear is not allowed for read-only list.");
  }

  public WebUserList getAdded() {
      throw new UnsupportedOperationException("Operation getAdded is not allowed for read-only list.");
  }

  public WebUserList getRemoved() {
      throw new UnsupportedOperationException("Operation getRemoved is not allowed for read-only list.");
  }

  public boolean isScrollable()
  {
    return false;
  }

  public boolean hasNextBlock()
  {
    return false;
  }

  public boolean hasPreviousBlock()
  {
    return false;
  }

  public void gotoBlock(int blockPosition)
    throws com.ralrerix.web.objects.WebObjectsException
  {
    throw new UnsupportedOperationException("Operation gotoBlock is not allowed for non-blocked list.");

  }

  /**
   * The list is never split into blocks, so begin and position stay at 1 and the count at -1
   * whatever was set before.
   */
  public int getBlockBegin()
  {
    return 1;
  }

  public int getBlockCount()
  {
    return -1;
  }

  public int getBlockPosition()
  {
    return 1;
  }

  public void setBlockCount(int blockCount)
    throws com.ralrerix.web.objects.WebObjectsException
  {
    throw new UnsupportedOperationException("Operation setBlockCount is not allowed for non-blocked list.");
  }

  /**
   * Casts without a check, so every item passed to buildOis or builUserList must be a
   * WebUserEntityImpl.
   */
  final WebUserEntityImpl nextImpl(Enumeration userEnum)
  {
    return (WebUserEntityImpl) userEnum.nextElement();
  }

  void addInternal(WebUserEntity user)
  {
      entries.add(user);
  }

  /**
   * The set uses the same comparator, so two users whose display names differ only in case count
   * as one and the second add is dropped.
   */
  SortedSet newUserSet()
  {
      return new TreeSet(userComparator);
  }

  /**
   * Clears the target first so that it ends up holding only the users this handler reads, not
   * earlier contents.
   */
  void handleUserList(SAXSupport parser, Collection users)
		  throws SAXSupportException
  {
	  users.clear();
	  new UserListHandler(parser, users);
  }

  void buildOis(WebXMLBuilder builder)
  {
    buildOis(builder, entries);
  }

  void buildOis(WebXMLBuilder builder, Collection users)
  {
    Enumeration userEnum = Collections.enumeration(users);
    while (userEnum.hasMoreElements())
      {
        owner.addDependent(builder, nextImpl(userEnum));
      }
  }

  void buildXMLBody(WebXMLBuilder builder)
  {
    builUserList(builder, entries);
  }

  /**
   * Writes one "u" element per item, with the id in "rfd" and the name as text; UserListHandler
   * reads this same shape back.
   */
  void builUserList(WebXMLBuilder builder, Collection items)
  {
    Enumeration userEnum = Collections.enumeration(items);
    while (userEnum.hasMoreElements())
    {
        builder.addChild("u");
        WebUserEntityImpl user = nextImpl(userEnum);
        builder.addAttribute("rfd", user.idAttr);
        builder.addText(user.getName());
        builder.closeElement();
    }
  }

  private class UserListHandler extends AbstractHandler
  {
    private WebUserEntityImpl user;
    private Collection users;

    UserListHandler(SAXSupport parser, Collection users)
        throws SAXSupportException
    {
      super(parser);
      this.users = users;
    }

    protected void doStartElement(String uri, String localName, String qName, AttributesXt attr)
        throws SAXException
    {
        if (depth == 1)
        {
            if (localName.equals("u"))
            {
                String user_id = attr.getValue("rfd");
                // The id must name a dependent the owner already knows; that entity is reused
                // rather than created, and its attributes are refreshed from the element.
                user = (WebUserEntityImpl)owner.getDependent(user_id);
                user.handleUserAttributes(attr);
            }
        }
    }

    protected void doEndElement(String uri, String localName, String qName)
        throws SAXException
    {
        if (depth == 1)
        {
            if (localName.equals("u"))
            {
                // The full name comes from the element's text, read at the end tag, and the user
                // is added only after that.
                user.setFullNameImpl(getText());
                users.add(user);
            }
        }
    }

  }

}

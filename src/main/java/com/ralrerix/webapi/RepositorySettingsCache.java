/*
 * Caches, per server name and port, a flat map of settings read from a server's properties XML.
 * getSettings wraps the name and port in a ServerInfoImpl, and getKey returns that hint itself, so
 * lookups rely on ServerInfoImpl's value equality and hashing. load opens a server session for
 * that server, fetches the properties XML and copies every attribute of every element into one
 * map.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebIServerSession;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * This is the cache for repository settings
 * 
 *
 */
public class RepositorySettingsCache extends CacheBase {

  private static final RepositorySettingsCache instance = new RepositorySettingsCache();

  /**
   * Gets the singleton instance of this cache for use.
   */
  public static RepositorySettingsCache getInstance(){
    return instance;
  }

  protected RepositorySettingsCache() throws IllegalArgumentException {
    super("sprs", // 4 char cache name prefix
      false,
      -3,
      -2);
  }

  // Implement our template methods...

  @Override
  protected Object getKey( CacheHint hint ) throws CacheException {
    return hint;
  }

  @Override
  protected Object load( CacheHint hint ) throws CacheException {
    
    // The casts assume the hint is a ServerInfoImpl, as getSettings supplies; any other CacheHint
    // makes load throw ClassCastException.
    String serverName = ((ServerInfoImpl)hint).getServerName();
    int serverPort = ((ServerInfoImpl)hint).getServerPort();
    final CDSSXMLServerSessionImpl serverSession = new CDSSXMLServerSessionImpl();
    final Map<String, String> hashSettings = new HashMap<String, String>();
    serverSession.putServerName(serverName);
    serverSession.putPort(serverPort);

    try {
      final String serverPropsXML = serverSession.GetServerProperties(null);
      if (serverPropsXML != null) {
        // collects every attribute of every element as a setting
        class ServerPropertiesHandler extends AbstractHandler {

          protected void doStartElement(String uri, String localName, String qName,
              AttributesXt atts) throws Exception {
            // A later attribute with the same local name overwrites an earlier one, so a name
            // repeated across elements keeps only its last value.
            for (int i = 0; i < atts.getAttrs().getLength(); i++) {
              hashSettings.put(atts.getLocalName(i), atts.getValue(i));
            }
          }

          protected void doEndElement(String uri, String localName, String qName)
              throws Exception {
          }
        }
        SAXSupport.getInstance().parse(serverPropsXML, new ServerPropertiesHandler());
      }
    } catch (MSTRWebAPIException | SAXException e) {
      // Ignore the exceptions in getting repository preferences.  
    }

    // Returned even when the fetch or parse failed, so the result is then an empty map or one
    // holding whatever was read before the failure.
    return hashSettings;
  }
  
  @SuppressWarnings("unchecked")
  public Map<String, String> get( CacheHint hint ) throws CacheException {    
    return (Map<String, String>)super.get( hint );
  }
  
  /**
   * API to get repository Settings
   * 
   * @return never be null
   * @throws CacheException might be thrown
   */
  public Map<String, String> getSettings( String serverName, int port) throws CacheException {
    return get(new ServerInfoImpl(serverName, port));
  }
  
  /**
   * A null session yields null, unlike the other overload, which goes through the cache.
   */
  public Map<String, String> getSettings( WebIServerSession session) throws CacheException {
    if (session != null) {
      return getSettings(session.getServerName(), session.getServerPort());
    }
    return null;
  }
}

/*
 * Chooses the byte encoding for a server's data, either UTF8 or the legacy UnicodeLittleUnmarked,
 * and maps it to and from an integer user-data code, 1 for UTF8 and 0 otherwise.
 * getServerEncodingInfo looks up a key built from name and port in a concurrent map; on a miss it
 * reads the serverEncoding system preference, falls back to comparing the server version, and
 * caches the choice. estimateCharacters sizes character counts from byte counts through each
 * encoding's decoder.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerEncoding {
  private static final String CLASSNAME = ServerEncoding.class.getName();
  public static final String LEGACY_ENCODING = "UnicodeLittleUnmarked";
  
  /**
   * Cached server encoding
   * server name => ServerEncodingInfo
   */
  private static final Map<String, ServerEncodingInfo> serverEncoding = new ConcurrentHashMap<String, ServerEncodingInfo>(4);
  
  private static final ServerEncodingInfo UTF8 = new ServerEncodingInfo("UTF8");
  private static final ServerEncodingInfo UNICODE_LITTLE_UNMARKED = new ServerEncodingInfo("UnicodeLittleUnmarked");

  public static String getEncoding(String serverName, int serverPort) {
    return getServerEncodingInfo(serverName, serverPort).encoding;
  }

  /**
   * Any code other than 1 maps to the legacy encoding, so 0 and 2 both give UnicodeLittleUnmarked.
   */
  static String getEncoding(int userDataEncoding) {
    return (userDataEncoding == 1) ? "UTF8" : "UnicodeLittleUnmarked";
  }

  static int getUserDataEncoding(String serverName, int serverPort) {
    return getServerEncodingInfo(serverName, serverPort).userEncoding;
  }
  
  static int getUserDataEncoding(String encoding) {
    return ("UTF8".equalsIgnoreCase(encoding)) ? 1 : 0;
  }
  
  static int estimateCharacters(String encoding, int numBytes) {
    if ("UTF8".equalsIgnoreCase(encoding)) {
      return UTF8.estimateCharacters(numBytes);
    }
    return UNICODE_LITTLE_UNMARKED.estimateCharacters(numBytes);
  }
  
  private static ServerEncodingInfo getServerEncodingInfo(String serverName, int serverPort) {
    String key = getKey(serverName, serverPort);
    ServerEncodingInfo result = serverEncoding.get(key);
    if (result == null) {
      // if it's not cached
      result = UNICODE_LITTLE_UNMARKED; // use the old default value
      // An empty server name, or any exception from the preference or version lookup, returns the
      // legacy default without caching it, so the next call tries again.
      if (StringUtils.isNotEmpty(serverName)) {
        try {
          String prefValue = PreferencesMgr.getInstance().getSysDefaultPreferences(serverName).getValue("serverEncoding");
          if (StringUtils.isEmpty(prefValue)) {
            // If it's 9.0 or later, use UTF-8; else use legacy encoding.
            if (StringUtils.compareServerVersion(ServerVersionCache.getInstance().getVersion(serverName, serverPort), "9.0.000.000") >= 0) {
              result = UTF8;
            }
          } else {
            // Any other non-empty preference value keeps the legacy encoding; the comparison
            // ignores case, so "utf8" also selects UTF8.
            if ("UTF8".equalsIgnoreCase(prefValue)) {
              result = UTF8;
            }
          }

          // cache it
          if (serverEncoding.size() > 64) {
            // Clearing everything once more than 64 keys are held bounds the map; dropped entries
            // are rebuilt on their next lookup.
            serverEncoding.clear();
          }
          serverEncoding.put(key, result);
          
          if (Log.logger.isLoggable(Level.CONFIG)) {
            Log.logger.logp(Level.CONFIG, CLASSNAME, "getServerEncodingInfo", serverName + ":" + serverPort + " <- " + result.encoding);
          }
        } catch (Exception e) {
        }
      }
    }

    return result;
  }
  
  private static String getKey(String serverName, int serverPort) {
    StringBuilder sb = new StringBuilder();
    sb.append(serverName);
    // The newline keeps name and port apart in the key, so server "host" on port 34900 gives
    // "host\n34900".
    sb.append('\n');
    sb.append(serverPort);
    return sb.toString();
  }
  
  static private class ServerEncodingInfo {
    final int userEncoding;
    final String encoding;
    
    private final CharsetDecoder decoder;
    
    ServerEncodingInfo(String encoding) {
      Charset charset = Charset.forName(encoding);
      this.encoding = encoding;
      decoder = charset.newDecoder();
      // Derived from the name, so the UTF8 constant carries code 1 and the legacy one code 0.
      userEncoding = ServerEncoding.getUserDataEncoding(encoding);
    }
    
    int estimateCharacters(int bytes) {
      // Uses the decoder's maximum characters per byte and rounds to the nearest int; with a
      // maximum of 1.0, 100 bytes estimate 100 characters.
      return Math.round(decoder.maxCharsPerByte() * bytes);
    }
  }
}

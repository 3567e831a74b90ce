/*
 * Eagerly created singleton cache that maps a server name, port and session to a port string
 * fetched from the server. On a miss, load sends an XML command built from the session ID through
 * the server session. It converts the XML reply to JSON and reads the integer under pot inside
 * orc, returning it as a string.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.XMLBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public final class RefineServerPortCache extends CacheBase {

	private static RefineServerPortCache _instance = new RefineServerPortCache();

	public static RefineServerPortCache getInstance() {
		return _instance;
	}

	private RefineServerPortCache() {
		super("rspc", false, -3, -2);
	}

	@Override
	protected Object getKey(CacheHint serverInfo) throws CacheException {
		// The hint itself is the key, so a hit needs RefineServerInfoImpl equality: the same
		// server, port and session.
		return serverInfo;
	}

	@Override
	protected Object load(CacheHint serverInfo) throws CacheException {
		// Only RefineServerInfoImpl hints are accepted; other hint types fail the cast with
		// ClassCastException.
		String sid = ((RefineServerInfoImpl) serverInfo).getSessionID();
		try {
			String response = DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(getValidateTaskXML(sid), sid, null, 0l, new IntWrapper(), new StringWrapper());
			JSONObject json = XML.toJSONObject(response);
			json = json.getJSONObject("orc");
			// A missing orc object or pot value throws JSONException, which is rethrown as
			// CacheException like the other failures.
			return String.valueOf(json.getInt("pot"));
		} catch (MSTRWebAPIException e) {
			throw new CacheException(e);
		} catch (TaskException e) {
			throw new CacheException(e);
		} catch (JSONException e) {
			throw new CacheException(e);
		}
		
	}
	
	private String getValidateTaskXML(String sid) throws TaskException {
		XMLBuilder _xmlBuilder = new XMLBuilder();
		
		_xmlBuilder.addChild("st");
		_xmlBuilder.addChild("sst");
		_xmlBuilder.addChild("st");
		_xmlBuilder.addChild("cmd");
		_xmlBuilder.addChild("gorc");
		_xmlBuilder.addAttribute("sid",
				sid.substring(0, 32));
		_xmlBuilder.closeAll();

		return _xmlBuilder.toString();		
	}

	public String getRefineServerPort(String serverName, int port, String sid) throws CacheException {
		// Returns the cached string, or the one that load fetches on a miss.
		return (String) get(new RefineServerInfoImpl(serverName, port, sid));
	}

}

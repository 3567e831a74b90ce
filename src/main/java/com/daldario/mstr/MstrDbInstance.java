/*
 * Wraps one database instance of a session and reads its catalog on demand. The name constructor
 * picks the first instance whose name matches case-insensitively and throws if none does.
 * Namespaces and table definitions load lazily on first request, with a null table map marking the
 * not-loaded state; load can also be called directly to refresh them. execSql sends SQL through
 * the session and parses the reply as a JSON array.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.CatalogActionTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MstrDbInstance {
	private final MstrSession _session;
	private final WebDBRole _wrapped;
	private final Set<String> _namespaces;
	private Map<String, List<TableDefinition>> _tableNames;
	
	public static class TableDefinition {
		public final String name;
		public final List<MstrSchemaTableColumn> columns;
		
		/**
		 * Columns are exposed as a read-only view.
		 */
		TableDefinition(String name, List<MstrSchemaTableColumn> columns) {
			this.name = name;
			this.columns = Collections.unmodifiableList(columns);
		}
	}
	
	public MstrDbInstance(MstrSession session, String name) throws WebObjectsException {
		_session = session;
		_namespaces = new HashSet<>();
		
		WebDBRole targetInstance = null;
		for (WebDBRole dbInstance : session.getDBInstances()) {
			if (dbInstance.getName().equalsIgnoreCase(name)) {
				targetInstance = dbInstance;
				break;
			}
		}
		
		if (targetInstance == null)
			throw new RuntimeException("DB instance '" + name + "' does not exist");
			
		_wrapped = targetInstance;
	}
	
	public MstrDbInstance(MstrSession session, WebDBRole wrapped) {
		_session = session;
		_wrapped = wrapped;
		_namespaces = new HashSet<>();
	}
	
	public String getID() {
		return _wrapped.getID();
	}
	
	public Collection<String> getTableNamespaces() throws JSONException, MSTRWebAPIException {
		if (_tableNames == null)
			load();
		
		return _namespaces;
	}
	
	public Map<String, List<TableDefinition>> getTables() throws JSONException, MSTRWebAPIException {
		if (_tableNames == null)
			load();
		
		return _tableNames;
	}
	
	public JSONArray execSql(String sql) throws MSTRWebAPIException, JSONException {
		String text = CatalogActionTask.executeSql(_session.getID(), _wrapped.getID(), sql);
		// Throws JSONException when the reply is not a JSON array.
		return new JSONArray(text);
	}
	
	/**
	 * Expects an object with xrc.cas, where each entry holds a tis array of tables with ns, tbn
	 * and clis fields. Tables are grouped by namespace in arrival order, and repeated table names
	 * are appended, not merged.
	 */
	public void load() throws JSONException, MSTRWebAPIException {
		String json = CatalogActionTask.getCatalogInfo(_session.getID(), _wrapped.getID(), "", "", 3, 0, "", "");
		JSONObject jsonTables = new JSONObject(json);
		JSONObject xrc = (JSONObject) jsonTables.get("xrc");
		JSONArray cas = xrc.getJSONArray("cas");
		
		// The map is rebuilt on each call, while the namespace set keeps names from earlier loads.
		_tableNames = new HashMap<>();
		
		for (int i = 0; i < cas.length(); i++) {
			JSONObject casItem = cas.getJSONObject(i);
			JSONArray tis = casItem.getJSONArray("tis");
			for (int j = 0; j < tis.length(); j++) {
				JSONObject tisItem = tis.getJSONObject(j);
				String ns = tisItem.getString("ns");
				_namespaces.add(ns);
				String tbn = tisItem.getString("tbn");
				
				List<TableDefinition> names = _tableNames.get(ns);
				if (names == null) {
					names = new ArrayList<>();
					_tableNames.put(ns, names);
				}
				
				JSONArray clis = tisItem.getJSONArray("clis");
				List<MstrSchemaTableColumn> columns = new ArrayList<>();
				for (int c = 0; c < clis.length(); c++) {
					JSONObject colDef = clis.getJSONObject(c);
					
					MstrSchemaTableColumn column = MstrSchemaTableColumn.fromCatalogInfo(colDef);
					
					columns.add(column);
				}
				
				names.add(new TableDefinition(tbn, columns));
			}
		}
	}
}

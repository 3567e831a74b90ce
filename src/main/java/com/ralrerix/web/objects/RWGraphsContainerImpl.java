/*
 * Caches the view graphs and data graphs of one RWInstanceImpl in a single map that is created
 * lazily. View graphs are keyed by template key alone and data graphs by "sliceID:templateKey", so
 * a colon in the key tells the two kinds apart. A data graph lookup first gets the view graph for
 * its template, creating and caching it if it is absent. The inner builder lets the owner walk the
 * map keys by calling considerKey, then checkModified, then addManipulation, which writes modified
 * view graph properties into a delta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.util.HashMap;

class RWGraphsContainerImpl {
	private HashMap graphMap;

	RWInstanceImpl _ownerInstance;

	private static final String CLASSNAME = "com.ralrerix.web.objects.RWGraphsContainerImpl";

	RWGraphsContainerImpl(RWInstanceImpl ownerInstance) {
		this._ownerInstance = ownerInstance;
		this.graphMap = null;
	}

	/**
	 * With create false this returns null until something is first stored, and again after reset.
	 */
	HashMap getGraphMap(boolean create) {
		if (create && graphMap == null) {
			graphMap = new HashMap();
		}

		return graphMap;
	}

	WebViewGraphImpl getViewGraphImpl(String templateKey)
			throws WebObjectsException {
		WebViewGraphImpl returnObject = null;

		if (templateKey == null) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Template key passed as null");
			Log.logger.logp(Level.WARNING, CLASSNAME, "getViewGraphImpl",
					"EXCEPTION", e);
			throw e;
		}

		// An existing entry is returned as is; otherwise a new view graph is built and stored, so
		// later calls with the same key share one object.
		if (this.graphMap != null && this.graphMap.containsKey(templateKey)) {
			returnObject = (WebViewGraphImpl) this.graphMap.get(templateKey);
		} else {
			WebViewGraphImpl viewGraph = new WebViewGraphImpl(_ownerInstance
					.getFactory(), _ownerInstance, templateKey);
			returnObject = viewGraph;

			getGraphMap(true).put(templateKey, viewGraph);
		}

		return returnObject;
	}

	WebGraphImpl getDataGraphImpl(String templateKey, int slicedWindowID)
			throws WebObjectsException {
		WebGraphImpl returnObject = null;

		if (templateKey == null) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Template key passed as null");
			Log.logger.logp(Level.WARNING, CLASSNAME, "getDataGraphImpl",
					"EXCEPTION", e);
			throw e;
		}

		if (slicedWindowID < 0) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Illegal Graph Slice Window");
			Log.logger.logp(Level.WARNING, CLASSNAME, "getDataGraphImpl",
					"EXCEPTION", e);
			throw e;
		}

		// Example: slice 2 and template "T1" give the key "2:T1".
		String graphKey = slicedWindowID + ":" + templateKey;
		if (this.graphMap != null && this.graphMap.containsKey(graphKey)) {
			returnObject = (WebGraphImpl) this.graphMap.get(graphKey);
		} else {
			// Building a data graph also caches the view graph for its template if it is not
			// already there.
			WebViewGraphImpl vgi = this.getViewGraphImpl(templateKey);
			WebGraphImpl graph = null;
			graph = WebGraphImpl.getInstanceForRW(
					this._ownerInstance.getFactory(), this._ownerInstance, vgi,
					slicedWindowID);

			returnObject = graph;

			getGraphMap(true).put(graphKey, graph);
		}

		return returnObject;
	}

	void addGraphObject(WebGraphImpl data) {
		// Uses the same key form as getDataGraphImpl and replaces any graph already stored under
		// that key.
		this.getGraphMap(true).put(data.getSlicedWindowID() + ":" + data.getTemplateKey(),
				data);
	}

	/**
	 * Drops every cached graph; the next store creates a new map.
	 */
	void reset() {
		graphMap = null;
	}

	RWInstanceImpl.LocalMapManipulationBuilder getManipulationBuilder() {
		return new GraphMapManipulationBuilder();
	}

	private class GraphMapManipulationBuilder implements
			RWInstanceImpl.LocalMapManipulationBuilder {
		WebGraphPropertiesImpl graphProperties;
		String key;

		private static final String CLASSNAME = "com.ralrerix.web.objects.RWGraphsContainerImpl$GraphMapManipulationBuilder";

		GraphMapManipulationBuilder() {
			graphProperties = null;
			key = null;
		}

		public void considerKey(String key) {
			this.key = key;
			// Clears the properties of the previous key, so addManipulation only sees what
			// checkModified loaded for this key.
			graphProperties = null;
		}

		public boolean checkModified() {
			boolean modified = false;

			// Only keys without a colon, that is view graph entries, can be reported as modified;
			// data graph keys always give false.
			if (this.key.indexOf(":") < 0
					// a "View Graph"
			) {
				try {
					graphProperties = (WebGraphPropertiesImpl) ((WebViewGraphImpl) graphMap
							.get(key)).getGraphProperties(false);
					if (graphProperties.isModified()) {
						modified = true;
						// A modified view graph also makes the owner force its changes to be
						// applied.
						_ownerInstance.forceApplyChanges();
					}
				} catch (WebObjectsException e) {
					throw new WebObjectsRuntimeException(e);
				}
			}

			return modified;
		}

		public int getManipulationMethod() {
			return 37;
		}

		public void addManipulation(RWDelta delta) {
			RWUnitDefImpl unit = getUnitImpl();
			// addManipulation relies on checkModified having loaded graphProperties for the
			// current key. Nothing is added if the definition has no unit for the key or the XML
			// is empty; otherwise the tree type, the key and the raw XML go into the delta in that
			// order.
			if (unit != null) {
				String graphPropsXml = graphProperties.getXML(false, true);
				if (StringUtils.isNotEmpty(graphPropsXml)) {
					delta.addValueTag("rw_tree_type", unit.getTreeType());
					delta.addValueTag("rw_node_key", key);
					delta.addRawXML(graphPropsXml);
				}
			}
		}

		private RWUnitDefImpl getUnitImpl()
				throws IllegalArgumentException, WebObjectsRuntimeException {
			RWDefinitionImpl definition;
			try {
				// A checked WebObjectsException from the owner is rethrown wrapped in
				// WebObjectsRuntimeException.
				definition = (RWDefinitionImpl) _ownerInstance.getDefinition();
			} catch (WebObjectsException e) {
				throw new WebObjectsRuntimeException(e);
			}

			return (RWUnitDefImpl) definition.findUnit(key);
		}
	}
}

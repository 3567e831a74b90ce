/*
 * Holds preference definitions keyed by name and routes visitors to preference maps kept in caches
 * for each level. The definitions come from a SAX-parsed definitions XML document, with
 * customization files merged over it afterwards. load clears the map and passes the stream to
 * DefinitionHandler, which does three things. For each pr element it creates or updates a
 * definition, attaches a named sources set, and stores the definition through addPreference when
 * the element closes. It also registers a sources set for each srcs element, and hands
 * allowableValues children to a nested handler. applyCustomizations reuses the same handler
 * without clearing, so customizations only merge into what load built.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.Cache;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.ProjectCacheBase;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionProxyFactory;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

abstract class PreferenceDefinitionsMap extends PreferencesMap {
	
	/**
	 * Callback for the visit methods. next receives each preferences map found in a cache for a
	 * hint. stop is checked before each further cache is taken, so returning true ends the walk
	 * early.
	 */
	interface PreferencesMapVisitor {
		public void next(final PreferencesMap map, final CacheHint hint) throws PreferencesException;
		
		public boolean stop();
	}
	
	/**
	 * Keeps the pr definition being built in def between its start and end tags. The switch below
	 * reads the root element at depth 1 and the pr or srcs elements at depth 2.
	 */
	private class DefinitionHandler extends AbstractHandler {
		private static final String CLASSNAME = "com.ralrerix.web.preferences.PreferenceDefinitionsMap$DefinitionHandler";
		
		/**
		 * Acts on the outer handler's current def, so it relies on an enclosing pr element having
		 * set def.
		 */
		private class AllowableValuesHandler extends AbstractHandler {
			AllowableValuesHandler(SAXSupport iparser) {
				super(iparser);
			}
			
			@Override
			protected void doEndElement(String uri, String localName, String qName) {
				// Nothing to do
			}

			@Override
			protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
				PreferenceAllowableValue val = null;
				// Matches an allowableValue to an existing one by its n attribute. A deleted
				// attribute with any text marks removal. An unknown value that is not deleted is
				// added. A known value that is not deleted is updated in place. A known value that
				// is deleted is removed. An unknown value that is deleted is ignored.
				if("allowableValue".equals(localName)) {
					val = getAllowableValue(attrs.getValue("n"));
					boolean removed = attrs.getValue("deleted")==null?false:true;
					if(val==null) {
						if(!removed) {
							val = new PreferenceAllowableValue();
							val.setAttributes(attrs, false);
							def._allowableValues.add(val);
						}
					} else if(!removed) {
						val.setAttributes(attrs, true);
					} else {
						def._allowableValues.remove(val);
					}
				}
			}
			
		}
	
		/**
		 * Definition for the pr element currently open. It is set at the start tag and stored at
		 * the end tag, and it is read by getAllowableValue and by the nested handler.
		 */
		PreferenceDefinitionImpl def;
		
		
		
		/*********************************************************************************************
		 * @name doEndElement()
		 * @return void
		 *********************************************************************************************/
		@Override
		protected void doEndElement(String uri, String localName, String qName) throws Exception {
			// close current element
			if("pr".equals(localName)) {
				// Stores the definition under its name again. When a customization repeats a pr
				// element, the entry is replaced by the same updated object.
				addPreference(def);
			}
		} // end_doEndElement()

		
		/*********************************************************************************************
		 * @name doStartElement()
		 * @return void
		 *********************************************************************************************/
		@Override
		protected void doStartElement(String uri, String localName, String qName, AttributesXt atts)
											throws Exception {
			// depth == 2 => <pr> or <srcs>
			// depth == 3 => <allowableValues>
			// depth == 4 => <allowableValue>
			PreferencesMapSources srcs = null;
	
			switch(depth) {
				case 1:
					if("prs".equals(localName)) {
						// Only a root element with a version attribute updates the manager's
						// version. Without the attribute, the earlier version stays.
						if(atts.getValue("version")!=null)
							PreferencesMgr.getInstance().setVersion(atts.getValue("version"));
					}
					break;
				case 2:
					if("pr".equals(localName)) {
						// An existing definition with the same name is updated in place with the
						// merge flag set instead of being recreated. This is how customization
						// files override selected attributes.
						def = getPreference(atts.getValue("n"));
						if(def==null) {
							def = PreferencesMgr.getInstance().createPreference(atts, getLevels());
						} else {
							def.setAttributes(atts, getLevels(), true);
						}
						// An unknown or missing srcs name falls back to the "default" sources,
						// unless the definition already has sources and no srcs name is given.
						// This means <srcs> elements must come before the <pr> elements that refer
						// to them in the file.
						if(def.getPreferenceMapSources()==null || atts.getValue("srcs")!=null) {
							srcs = getSrcs(atts.getValue("srcs"));
							
							def.setPreferencesMapSources(srcs);
						}
					} else if("srcs".equals(localName)) {
						// A srcs element without n is registered as default, which is the same
						// name getSrcs falls back to.
						String n = atts.getStrValue("n", "default");
						// The first declaration of a name wins. Later ones, including those in
						// customization files, are logged and dropped.
						if(!_srcsList.containsKey(n)) {
							_srcsList.put(n, new PreferencesMapSources(parser, n, getLevels(), PreferenceDefinitionsMap.this));
						} else {
							Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement", "EXCEPTION", "Only the first source declaration is registered: "+n);
						}
					}
					break;
				case 3:
					if("allowableValues".equalsIgnoreCase(localName)) {
						// Nested allowableValue elements go to this handler. The case then falls
						// into default and ends.
						new AllowableValuesHandler(parser);
					}
				default:
					break;
			}
		} // end_doStartElement()
		
		/**
		 * Linear search of the current definition's allowable values by name. It returns the first
		 * match, or null for a null name or when nothing matches.
		 */
		PreferenceAllowableValue getAllowableValue(String iname) {
			PreferenceAllowableValue val = null;
			if(iname!=null) {
				for(Iterator iter = def._allowableValues.iterator(); iter.hasNext();) {
					PreferenceAllowableValue item = (PreferenceAllowableValue)iter.next();
					if(iname.equals(item.getName())) {
						val = item;
						break;
					}
				} // for(iter)
			} // if
			return val;
		} // end_getAllowableValue()

		
	} // end_private class DefHandler
	
	
	
	
	
	
	
	
	
	
	
	 
	
	private static final long serialVersionUID = 1L;
	
	private final static String SRCS_DEFAULT = "default";
	private final static String ATT_DELETED = "deleted";

	
	private PreferenceLevels _levels;
	/**
	 * Sources sets by name, filled only from srcs elements during parsing. The default entry is
	 * what getSrcs falls back to.
	 */
	private Map<String, PreferencesMapSources> _srcsList = new HashMap<>();
	
	/**
	 * Caches that visit walks, grouped by level. A level can hold several caches, and a set keeps
	 * each cache once per level.
	 */
	private Map<PreferenceLevel, Set<Cache>> _preferencesMapCaches = new HashMap<>();
	
	private Cache _rootCache;

	/*********************************************************************************************
	 * @name PreferenceDefinitionsMap()
	 * @return
	 *********************************************************************************************/
	PreferenceDefinitionsMap(String name, PreferenceLevel level, PreferenceLevels levels, Cache rootCache) {
		super(name, level);
		// The root cache is required and is registered under the map's own level, so a visit of
		// that level reaches it.
		if(rootCache == null)
			throw new IllegalArgumentException("Root cache must not be null");
		_levels = levels;
		addCache(level, rootCache);
		_rootCache = rootCache;
	}	
	
	/*********************************************************************************************
	 * @name getDefinition()
	 * @return
	 * @param name
	 *********************************************************************************************/
	PreferenceDefinitionImpl getDefinition(String name) {
		// Returns the stored definition object, whereas get returns only its value.
		return (PreferenceDefinitionImpl)super.get(name);
	}
	
	
	
	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	////////////////////////////////////////////////////////////////////////////////////////////////
	public Object get(Object key) {
		// Map-style get returns the definition's current value rather than the definition, and
		// null when no definition has this name.
		PreferenceDefinition def = (PreferenceDefinition)super.get(key);
		return(def!=null?def.getValue():null);
	}

	/*********************************************************************************************
	 * @name put()
	 * @return
	 * @param key
	 * @param value
	 *********************************************************************************************/
	public Object put(String key, Object value) {
		// Only changes the value of an existing definition and returns the previous value. It
		// never adds an entry, and value is cast to String.
		PreferenceDefinitionImpl def = getDefinition(key);
		String val = def.getValue();
		
		def.setValue((String)value);
		return val;
	}

	/*********************************************************************************************
	 * @name load()
	 * @return
	 * @param istr
	 *********************************************************************************************/
	public void load(InputStream istr) throws PreferencesException {
		PreferenceDefinitionsMap.DefinitionHandler handler = new PreferenceDefinitionsMap.DefinitionHandler();
		// Clears the map before parsing, so load replaces the definitions instead of merging. On
		// success the dirty flag is reset, and any parse error is logged and rethrown wrapped.
		super.clear();
		try {
			com.ralrerix.utils.xml.SAXSupport.getInstance().parse(new InputSource(istr), handler);
			setDirty(false);
		} catch (Exception ex) {
			Log.logger.logp(Level.SEVERE, getClass().getName(), "load", "EXCEPTION", ex);
			throw new PreferencesException(ex);
		}
		return;
	}
	
	/*********************************************************************************************
	 * @name applyCustomizations()
	 * @return
	 * @param prefsFilename
	 * @exception PreferencesException
	 *********************************************************************************************/
	void applyCustomizations(String prefsFilename) throws PreferencesException {
		// Each customization that covers this file is parsed in array order. A later customization
		// of the same preference updates the definition after earlier ones.
		CustomizationInfo[] customs = Customizations.getInstance().getCustomizations();
		
		for(int i=0; i<customs.length; i++) {
			if(customs[i].isFileCustomized(prefsFilename)) {
				try {
					String custom = customs[i].getCustomPath(prefsFilename);
					Log.logger.logp(Level.CONFIG, getClass().getName(), "applyCustomizations", "Property value", new Exception("Processing path '"+custom+"' for customization " + prefsFilename));
					
					InputStream is = FileLoader.getInstance().getFileInputStream(custom);
					// A null stream means the customization file could not be opened, and it is
					// skipped without error.
					if(is!=null) {
						DefinitionHandler handler = new DefinitionHandler();
						try {
							// Parsed without clearing the map, so the handler's create-or-update
							// logic merges entries into the loaded definitions.
							SAXSupport.getInstance().parse(new InputSource(is), handler);
						} catch(Exception ex) {
							Log.logger.logp(Level.SEVERE, getClass().getName(), "applyCustomizations", "EXCEPTION", ex);
							throw new PreferencesException(ex);
						} finally {
							// Closed even if parsing fails. An IOException from close reaches the
							// outer catch and is wrapped as well.
							is.close();
						}
					}
				} catch(IOException ex) {
					Log.logger.logp(Level.SEVERE, getClass().getName(), "applyCustomizations", "EXCEPTION", ex);
					throw new PreferencesException(ex);
				}
			} // if
		} // for(i)
	} // end_applyCustomizations()
	
	
	/*********************************************************************************************
	 * @name save()
	 * @return
	 * @param os
	 *********************************************************************************************/
	public void save(OutputStream os) throws PreferencesException {
		// Definitions cannot be written back: every call logs the exception and throws it.
		PreferencesException ex = new PreferencesException("Cannot change definitions file");
		Log.logger.logp(Level.SEVERE, getClass().getName(), "save", "EXCEPTION", ex);
		throw ex;
	}
	
	/*********************************************************************************************
	 * @name buildXml()
	 * @return
	 * @param xml
	 *********************************************************************************************/
	protected void buildXml(XMLBuilder xml) {
		// Writes a prs root containing each definition's own XML in key-set order, which follows
		// the underlying map.
		xml.addChild("prs");
		for(Iterator iter = keySet().iterator(); iter.hasNext();) {
			String name = (String)iter.next();
			PreferenceDefinitionImpl def = getDefinition(name);
			def.buildXml(xml);
		} // for()
		xml.closeElement();
	}

	PreferenceLevels getLevels() {
		return(_levels);
	}
	boolean isDefinition() {
		return(true);
	}
	/**
	 * Equality and hash use only the name, so two definition maps with the same name are equal
	 * whatever they hold.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof PreferenceDefinitionsMap) {
			PreferenceDefinitionsMap def = (PreferenceDefinitionsMap)obj;
			return getName().equals(def.getName());
		}
		return false;
	}
	public int hashCode() {
		return getName().hashCode();
	}
	
	void addPreference(PreferenceDefinition definition) throws PreferencesException,
	                                                           IllegalArgumentException {
		// Null definitions and definitions with empty names are rejected before anything is
		// stored.
		if(definition==null) {
			throw new IllegalArgumentException("Definition cannot be null");
		} else if(StringUtils.isEmpty(definition.getName())) {
			throw new IllegalArgumentException("Preference definition name not defined");
		}
		super.put(definition.getName(), definition);
		PreferenceDefinitionImpl def = (PreferenceDefinitionImpl)definition;
		// The default sources set is attached only when none is set. It can be null if no default
		// srcs element was parsed.
		if(def.getPreferenceMapSources()==null) { // keep sources already assigned to the definition
			def.setPreferencesMapSources(getSrcs(SRCS_DEFAULT));
		}
	} // end_addPreference()

	
	
	PreferenceDefinitionImpl getPreference(String name) { 
		return (PreferenceDefinitionImpl)super.get(name); 
	}
	
	
	
	/*********************************************************************************************
	 * @name addCache()
	 * @return void
	 * @param level
	 * @param cache
	 *********************************************************************************************/
	void addCache(PreferenceLevel level, Cache cache) {
		// Creates the set for the level on first use.
		Set caches = (Set)_preferencesMapCaches.get(level);
		if(caches==null) {
			caches = new HashSet();
			_preferencesMapCaches.put(level, caches);
		}
		caches.add(cache);		
	}
	
	
	/*********************************************************************************************
	 * @name getSrcs()
	 * @return
	 * @param srcs
	 *********************************************************************************************/
	PreferencesMapSources getSrcs(String srcs) {
		// Null or empty names become default, and unknown names also fall back to default.
		// Example: getSrcs("x") with only default registered returns the default set. With nothing
		// registered, it returns null.
		if(StringUtils.isEmpty(srcs))
			srcs = SRCS_DEFAULT;
		PreferencesMapSources srcList = _srcsList.get(srcs);
		if(srcList == null)
			srcList = _srcsList.get(SRCS_DEFAULT);
		return srcList;
	}	
	
	
	Cache getRootCache() {
		return _rootCache;
	}
	
	void visit(PreferencesMapVisitor visitor, CacheHint hint, PreferenceLevel lvl) throws PreferencesException {
		// Visits only the caches registered for lvl.
		Set caches = (Set)_preferencesMapCaches.get(lvl);
		visit(visitor, hint, caches.iterator());
	}
	
	
	void visit(PreferencesMapVisitor visitor, CacheHint hint) throws PreferencesException {
		// Visits the caches of every level in the hash map's iteration order, which need not be
		// level order.
		for(Iterator iter = _preferencesMapCaches.values().iterator(); iter.hasNext(); ) {
			Set caches = (Set)iter.next();
			visit(visitor, hint, caches.iterator());
		}
	} // end_visit()

	private void visit(PreferencesMapVisitor visitor, CacheHint hint, Iterator iter) throws PreferencesException {
		try {
			Cache cache = null;
			
			List hints = null;
			if(hint instanceof WebIServerSession) {
				WebIServerSession iHint = (WebIServerSession)hint;
				
				try {
					// Only a session hint with a non-empty session ID is expanded. One proxy hint
					// is made per project in the cluster, so project caches are searched once per
					// project.
					if(StringUtils.isNotEmpty(((WebIServerSession)hint).getSessionID(false))) {
						// one session hint per project in the cluster
						hints = new ArrayList();
						Enumeration projects = iHint.getFactory().getProjectSource().getProjectsInCluster().elements();
						while(projects.hasMoreElements()) {
							hints.add(WebIServerSessionProxyFactory.getInstance().newInstance(iHint, ((WebProjectInstance)projects.nextElement()).getProjectDSSID()));
						}
					}
				} catch(WebObjectsException ex) {
					throw new PreferencesException(ex);
				}
				
			}
			
			// stop is checked before each cache. Within a project cache, all per-project hints are
			// visited before stop is checked again.
			while(iter.hasNext() && !visitor.stop()) {
				cache = (Cache)iter.next();
				// Project caches get one lookup per project hint. Other caches, or every cache
				// when no hints were built, use the original hint.
				if(hints!=null && !hints.isEmpty() && cache instanceof ProjectCacheBase) { // cache by projects
					for(Iterator i=hints.iterator(); i.hasNext();) {
						CacheHint chint = (CacheHint)i.next();
						visit(visitor, chint, cache, false);
					} // for(i)
				} else
					visit(visitor, hint, cache, false);
			}
		} catch(CacheException ex) {
			throw new PreferencesException(ex);
		}
	} // end_visit()
	
	private static void visit(PreferencesMapVisitor visitor, CacheHint hint, Cache cache, boolean lowerCache) throws CacheException, PreferencesException {
		// With lowerCache false, the cache must first report that it holds the hint, and true
		// skips that check. A null cache or a null stored map produces no callback.
		if(cache!=null && (lowerCache || cache.contains(hint))) {
			PreferencesMap c = (PreferencesMap)cache.get(hint);
			if(c!=null) {
				visitor.next(c, hint);
			}
		} // if
	} // visit()


} // end_class

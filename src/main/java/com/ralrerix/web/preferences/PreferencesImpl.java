/*
 * Provides the shared read, write, validate, clear and save logic for a pool of preferences whose
 * values live in per-level maps reached through each key's definition in defs. Reads resolve the
 * requested level through deduceScope. getValueFrom then climbs parent levels until a map holds a
 * value, falling back to the definition's own value. Writes take the write lock, validate, and
 * store the value, or null when it matches the parent's resolved value. They then clear overriding
 * entries in dependent pools and copy the value into dependent pools that allow it. Batch
 * validation publishes pending values through validationLevel and validationPhase so validators
 * reading this object see them; subclasses supply the lock and the level translation.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

abstract class PreferencesImpl implements Preferences, Cloneable {

	/**
	 * Holds the runtime subclass name, so log records from the methods using it name the concrete
	 * class.
	 */
	private final String CLASSNAME = getClass().getName();

	/**
	 * Level hierarchy used for parent walks, scope checks and index ranges; deduceScope and
	 * getValueFrom tolerate null here, while the other methods call it directly.
	 */
	private PreferenceLevels enumeration;

	/**
	 * Package-visible so savePreferenceMaps can reach the definitions of dependent pools; every
	 * key lookup in this class goes through it.
	 */
	PreferenceDefinitionsMap defs;

	/**
	 * Non-null only while validateWithoutLocking(PreferenceLevel, Map, Object) runs; it then holds
	 * the copied batch map whose values validateCollateErrors replaces with validated results.
	 */
	private Map<String, String> validationPhase; // provide coherency for the
													// validation window

	private PreferenceLevel validationLevel; // provide coherency for the
												// validation window

	private PreferencesPropagation propagationRules = new PreferencesPropagation(this);

	/**
	 * Passed to every getPreferencesMap and visit call; hasWebAdminPrivilege and
	 * adjustSessionedLevel also test whether it is a WebIServerSession.
	 */
	CacheHint hint; // In case there is a loader for the maps...

	/**
	 * Holds no state, so one shared instance serves every clear(PreferenceLevel) call.
	 */
	private static final PreferencesMapClearVisitor PMV_CLEAR = new PreferencesMapClearVisitor();

	PreferencesImpl(CacheHint hint, PreferenceLevels enumeration, PreferenceDefinitionsMap defs)
			throws MSTRUncheckedException {
		// Definitions are required because every lookup dereferences defs; hint and enumeration
		// are stored as given.
		if (defs == null) {
			throw new MSTRUncheckedException(
					"PreferenceDefinitionsMap not" + " initialized");
		}
		this.hint = hint;
		this.defs = defs;
		this.enumeration = enumeration;
	}

	/**
	 * Saves this pool's dirty maps first, and only if at least one was saved does it walk every
	 * level and save the dirty maps of each dependent pool registered for that level. A failure in
	 * this pool's maps is thrown before dependents are touched, and a failure in a dependent ends
	 * the loop. It runs under the read lock, so concurrent readers are not blocked.
	 */
	@Override
	public void save() throws PreferencesException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, getClass().getName(), "save",
					"ENTRY");
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {

				boolean saveDefs = savePreferenceMaps(this);

				if (saveDefs) {
					for (int i = 0; i < getEnumPreferenceLevels().getLevels().length; i++) {
						PreferenceLevel level = getEnumPreferenceLevels().getLevels()[i];
						DependentPreferences dependentPreferences = getPropagationRules()
								.getDependentPreferences(level);
						if (dependentPreferences == null) {
							continue;
						}
						if (dependentPreferences.getPreferences() == null) {
							continue;
						}

						PreferencesImpl[] preferences = dependentPreferences
								.getPreferences();
						for (int j = 0; j < preferences.length; j++) {
							savePreferenceMaps(preferences[j]);
						}
					}
				}

			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			// An interrupted lock wait is rethrown unchecked; the same pattern recurs in every
			// locked method below.
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, getClass().getName(), "save",
						"RETURN");
			}
		}
	}

	abstract ReadWriteLock getLock();

	@Override
	public String getValue(String key) {
		// A null level lets deduceValidationScope choose the starting level, after which
		// getValueFrom climbs parents.
		return getValueFrom(key, null);
	}

	@Override
	public String getValue(String s, String defaultValue) {
		String value = getValue(s);
		return value == null ? defaultValue : value;
	}

	/**
	 * A missing value gives defaultValue directly; an unparsable one such as "12a" also gives
	 * defaultValue but logs a warning first, and " 12" fails the same way because Integer.parseInt
	 * does not trim.
	 */
	@Override
	public int getIntValue(String s, int defaultValue) {
		String value = getValue(s);
		if (value == null) {
			return defaultValue;
		} else {
			int iValue;
			try {
				iValue = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				iValue = defaultValue;
				if (Log.logger.isLoggable(Level.WARNING)) {
					Log.logger.logp(Level.WARNING, getClass().getName(),
							"getIntValue", "EXCEPTION", nfe);
				}
			}

			return iValue;
		}
	}

	@Override
	public void setValue(String key, String preferenceValue)
			throws PreferencesException {
		// The cast selects the three-argument public overload rather than the private one.
		setValue(key, (PreferenceLevel) null, preferenceValue);

	}

	/**
	 * Reads exactly one level without climbing parents. It returns the validation-phase value if
	 * the deduced level is the one being validated, else the map entry, which may be null. The
	 * definition's own value is used only when there is no map at all, and an unknown key returns
	 * null.
	 */
	@Override
	public String getValueAt(String key, PreferenceLevel level) {

		String defaultValue = null;
		PreferenceDefinitionImpl def = defs.getDefinition(key);
		try {
			// $JL-SYNC$
			getLock().readLock().acquire();
			try {
				if (def != null) {
					PreferenceLevel useThisLevel = deduceScope(def, level);

					// Validation phase coherency: If a value in the collection
					// of values to be set (provided during the validation
					// phase),
					// return that value.
					if (useThisLevel == validationLevel && validationPhase != null
							&& validationPhase.containsKey(key)) {
						defaultValue = validationPhase.get(key);
					} else {
						PreferencesMap map = getPreferencesMap(useThisLevel,
								def);
						if (map != null) {
							defaultValue = (String) map.get(key);
						} else {
							defaultValue = def.getValue();
						}
					}
				}
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		}
		return defaultValue;
	}

	/**
	 * Resolves the definition by key first; an unknown key gives a null map.
	 */
	private PreferencesMap getPreferencesMap(PreferenceLevel level, String key) {
		return getPreferencesMap(level, defs.getDefinition(key));
	}

	private PreferencesMap getPreferencesMap(PreferenceLevel level,
			PreferenceDefinitionImpl def) {
		PreferencesMap map = null;
		if (def != null) {
			// May return null; callers treat a null map as nothing stored at that level.
			map = def.getPreferencesMap(level, hint);
		}
		return map;
	}

	/**
	 * Starts at the deduced level and climbs getParent until a map holds a non-null value; a key
	 * pending in the validation phase at the validation level wins at once. For example, if the
	 * starting level's map lacks the key and its parent's map holds "20", the result is "20"; if
	 * no level holds it, the definition's own value is returned. An unknown key returns null.
	 */
	@Override
	public String getValueFrom(String key, PreferenceLevel level) {

		String defaultValue = null;
		PreferenceDefinitionImpl def = defs.getDefinition(key);
		try {
			// $JL-SYNC$
			getLock().readLock().acquire();
			try {
				if (def != null) {

					PreferenceLevel useThisLevel = deduceScope(def, level);

					// Mostly a shallow copy of getValueAt(:String,
					// :PreferenceLevel)
					// with the addition on a recursion to parent (getParent()).
					while (true) {
						if (useThisLevel == validationLevel && validationPhase != null
								&& validationPhase.containsKey(key)) {
							return validationPhase.get(key);
						}
						PreferencesMap map = def
								.getPreferencesMap(useThisLevel, hint);
						String lvalue;
						if (map != null && (lvalue = (String) map.get(key)) != null) {
							defaultValue = lvalue;
							break;
						} else {
							if (getEnumPreferenceLevels() != null) {
								useThisLevel = getEnumPreferenceLevels()
										.getParent(useThisLevel);
							}
							// Reaching a level with no parent ends the walk with nothing found.
							if (useThisLevel == null) {
								break;
							}
						}
					}
					if (defaultValue == null) {
						defaultValue = def.getValue();
					}
				}
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} catch (MSTRUncheckedException e) {
			if (def != null) {
				defaultValue = def.getValue();
			} else {
				throw e;
			}
		}
		return defaultValue;

	}

	@Override
	public List<PreferenceAllowableValue> getAllowableValues(String key) {
		PreferenceDefinition def = getDefinition(key);
		if (def != null) {
			return def.getAllowableValues();
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * The full single-value write: under the write lock the private setValue validates the value,
	 * stores the validated result and pushes it to dependent pools. Keys with no definition are
	 * ignored without error.
	 */
	@Override
	public void setValue(String key, PreferenceLevel scope, String pValue,
			Object securityContext) throws PreferencesException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(getClass().getName(), "setValue", new Object[] {
					key, scope, pValue });
		}
		// $JL-SYNC$
		try {
			getLock().writeLock().acquire();
			try {
				setValue(scope, securityContext, key, pValue);
			} finally {
				getLock().writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(getClass().getName(), "setValue");
			}
		}

	}

	@Override
	public void setValue(String key, PreferenceLevel scope, String pValue)
			throws PreferencesException {
		setValue(key, scope, pValue, null);

	}

	/**
	 * Validates the whole batch first, and any failure throws before a single value is stored. The
	 * copy's values are then the validated results, which the private three-argument setValue
	 * stores without validating again. Undefined keys fail validation, so the write loop only sees
	 * defined keys.
	 */
	@Override
	public void setValues(PreferenceLevel pl, Map pMap, Object securityContext)
			throws PreferencesException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "setValues", new Object[] { pl,
					pMap });
		}
		// $JL-SYNC$
		try {
			getLock().writeLock().acquire();
			try {
				// Copying keeps the caller's map unchanged and lets validateCollateErrors replace
				// values while iterating entries, since HashMap.put on an existing key does not
				// alter the map's structure.
				pMap = new HashMap(pMap);
				validateWithoutLocking(pl, pMap, securityContext);
				for (Iterator preferencesToChangeIterator = pMap.entrySet()
						.iterator(); preferencesToChangeIterator.hasNext();) {

					Map.Entry entryPreferencesToChange = (Entry) preferencesToChangeIterator
							.next();
					setValue(pl, (String) entryPreferencesToChange.getKey(),
							(String) entryPreferencesToChange.getValue());

				}
			} finally {
				getLock().writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(getClass().getName(), "setValues");
			}
		}

	}

	//$JL-SYNC$ ( called from setValue to get lock first therefore no locks needed )
	private void setValue(PreferenceLevel scope, Object securityContext,
			String key, String pValue) throws PreferencesException {
		// The order matters: the value is validated at the deduced scope, the validated result is
		// stored, and only then copied to dependent pools, so dependents receive the normalized
		// value.
		PreferenceDefinitionImpl def = defs.getDefinition(key);
		if (def != null) {
			PreferenceLevel useThisScope = deduceScope(def, scope);

			pValue = validateWithoutLocking(def, useThisScope, pValue,
					securityContext);

			setValueAndPropagateModification(def, useThisScope, pValue,
					securityContext);

			// Now, propagate changes down to dependent preference pools
			setDependentValue(def, useThisScope, pValue, securityContext);
		}
	}

	//$JL-SYNC$ ( called from setValues to get lock first therefore no locks needed )
	private void setValue(PreferenceLevel scope, String key, String pValue)
			throws PreferencesException {

		// No validation here because setValues has already validated and replaced each value; an
		// unknown key is ignored.
		PreferenceDefinitionImpl def = defs.getDefinition(key);
		if (def != null) {
			PreferenceLevel useThisScope = deduceScope(def, scope);
			setValueAndPropagateModification(def, useThisScope, pValue, null);

			// Now, propagate changes down to dependent preference pools
			setDependentValue(def, useThisScope, pValue, null);
		}
	}

	/**
	 * Lets the subclass translate the requested level, then lifts it to the definition's scope
	 * when the hierarchy reports it out of scope, so reads and writes target a level the
	 * definition covers. Without a hierarchy the subclass result is used as is.
	 */
	PreferenceLevel deduceScope(PreferenceDefinition def, PreferenceLevel scope) {
		PreferenceLevel useThisScope = deduceValidationScope(scope);
		if (getEnumPreferenceLevels() != null) {
			if (getEnumPreferenceLevels().isOutOfScope(def.getScope(),
					useThisScope)) {
				useThisScope = def.getScope();
			}
		}
		return useThisScope;
	}

	/**
	 * getValue* calls use this method to interpret the level to use.
	 */

	abstract PreferenceLevel deduceValidationScope(PreferenceLevel scope);

	@Override
	public void setValues(PreferenceLevel aLevelToSaveTo,
			Map aMapOfPreferencesToChange) throws PreferencesException {
		setValues(aLevelToSaveTo, aMapOfPreferencesToChange, null);

	}

	@Override
	public void setValues(Map aMapOfPreferencesToChange)
			throws PreferencesException {

		// A null level leaves the choice of level to deduceValidationScope for each key.
		setValues((PreferenceLevel) null, aMapOfPreferencesToChange);

	}

	@Override
	public void setValue(String key, String pValue, Object securityContext)
			throws PreferencesException {
		// Because key is a String, this resolves to the public four-argument setValue, which takes
		// the write lock.
		setValue(key, null, pValue, securityContext);

	}

	@Override
	public void setValues(Map pMap, Object securityContext)
			throws PreferencesException {

		setValues(null, pMap, securityContext);

	}

	/**
	 * This method needs to get the lowest level that a preference key appears at
	 * in a PreferenceDefinition pool
	 */

	@Override
	public PreferenceLevel getLevel(String key) {
		PreferenceLevel fPl = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(getClass().getName(), "getLevel", key);
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {
				// Starts at the last level and climbs parents, skipping levels outside the
				// definition's scope, and returns the first level whose map holds a non-null
				// value; an unknown key, or a key set at no level, yields null.
				PreferenceLevel currentLevel = getEnumPreferenceLevels().getLast();
				PreferenceDefinitionImpl def = defs.getDefinition(key);
				if (def != null) {
					while (currentLevel != null) {
						if (!getEnumPreferenceLevels().isOutOfScope(def.getScope(),
								currentLevel)) {
							PreferencesMap map = def.getPreferencesMap(
									currentLevel, hint);
							if (map != null && (String) map.get(key) != null) {
								fPl = currentLevel;
								break;
							}
						}
						currentLevel = getEnumPreferenceLevels().getParent(
								currentLevel);
					}
				}

			} finally {
				getLock().readLock().release();
			}

		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(getClass().getName(), "getLevel", fPl);
			}
		}
		return fPl; // can be null because the element does not exist.

	}

	/**
	 * Clears every map of every definition at the given level under the write lock; a
	 * PreferencesException from the visit is swallowed, so callers see no error.
	 */
	@Override
	public void clear(PreferenceLevel scope) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, getClass().getName(), "clear",
					"ENTRY", scope);
		}
		// $JL-SYNC$

		try {
			getLock().writeLock().acquire();
			try {
				defs.visit(PMV_CLEAR, hint, scope);
			} catch (PreferencesException pe) {
				// Ignored: there is nothing that can be done at this point.
			} finally {
				getLock().writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, getClass().getName(), "clear",
						"RETURN");
			}
		}
	}

	@Override
	public void clear() {
		// During a batch validation getLevel() returns the level being validated; otherwise it
		// returns the last level of the hierarchy.
		clear(getLevel());
	}

	@Override
	public PreferenceLevels getEnumPreferenceLevels() {
		return enumeration;
	}

	/**
	 * Copies the keys into a new set under the read lock, so the returned enumeration is not
	 * backed by defs and its order is unspecified.
	 */
	@Override
	public Enumeration listNames() {
		Set aSet = new HashSet();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(getClass().getName(), "listNames");
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {
				Iterator it = defs.keySet().iterator();

				while (it.hasNext()) {
					aSet.add(it.next());
				}

				return Collections.enumeration(aSet);
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(getClass().getName(), "listNames", aSet);
			}
		}
	}

	/**
	 * The visitor stops the walk at the first dirty map; a PreferencesException during the visit
	 * is reported as not dirty.
	 */
	@Override
	public boolean isDirty() {
		boolean fFlag = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isDirty",
					"ENTRY");
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {
				PreferencesMapDirtyVisitor pmdv = new PreferencesMapDirtyVisitor();
				try {
					defs.visit(pmdv, hint);
				} catch (PreferencesException pe) {
					return false;
				}

				fFlag = pmdv.isDirty;
				return fFlag;
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isDirty",
						"RETURN", new String[] { String
								.valueOf(fFlag) });
			}
		}
	}

	@Override
	public boolean containsPreference(String key) {
		boolean fFlag = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "containsPreference",
					"ENTRY", new String[] { key });
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {
				// Checks definitions only, not whether any level holds a value for the key.
				fFlag = defs.containsKey(key);
				return fFlag;
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "containsPreference",
						"RETURN", String.valueOf(fFlag));
			}
		}
	}

	@Override
	public PreferenceDefinition getDefinition(String key) {
		PreferenceDefinitionImpl def = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDefinition",
					"ENTRY", new String[] { key });
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {
				def = defs.getDefinition(key);
				return def;
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getDefinition",
						"RETURN", new Object[] { def });
			}
		}
	}

	@Override
	public void addPreference(PreferenceDefinition pDef)
			throws PreferencesException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "addPreference",
					"ENTRY", new Object[] { pDef });
		}
		// $JL-SYNC$
		try {
			// A null definition is rejected with IllegalArgumentException before any lock is
			// taken.
			if (pDef == null) {
				throw new IllegalArgumentException("Parameter cannot be null");
			}

			getLock().readLock().acquire();
			try {
				defs.addPreference(pDef);
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "addPreference",
						"RETURN");
			}
		}
	}

	@Override
	public void validate(String key, PreferenceLevel lvl, String value)
			throws PreferencesException {
		validate(key, lvl, value, null);

	}

	@Override
	public void validate(String key, String value) throws PreferencesException {
		validate(key, (PreferenceLevel) null, value);
	}

	@Override
	public void validate(PreferenceLevel pl, Map pMap)
			throws PreferencesException {
		validate(pl, pMap, null);

	}

	@Override
	public void validate(Map pMap) throws PreferencesException {
		validate((PreferenceLevel) null, pMap);
	}

	@Override
	public void validate(Map pMap, Object securityContext)
			throws PreferencesException {
		validate(null, pMap, securityContext);

	}

	@Override
	public void validate(String key, String value, Object securityContext)
			throws PreferencesException {
		validate(key, null, value, securityContext);

	}

	/**
	 * Checks one value without storing it and without publishing it to the validation-phase
	 * fields, so only the read lock is taken; the validated form returned is discarded. An unknown
	 * key throws "Preference definition missing".
	 */
	@Override
	public void validate(String key, PreferenceLevel level, String value,
			Object securityContext) throws PreferencesException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, CLASSNAME, "validate",
							"ENTRY", new Object[] { key,
									level, value });
		}
		// $JL-SYNC$
		try {
			getLock().readLock().acquire();
			try {
				PreferenceDefinitionImpl def = defs.getDefinition(key);
				validateWithoutLocking(def, level, value, securityContext);
			} finally {
				getLock().readLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "validate",
						"RETURN");
			}
		}
	}

	@Override
	public void validate(PreferenceLevel pl, Map pMap, Object securityContext)
			throws PreferencesException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "validate",
					"ENTRY", new Object[] { pl, pMap });
		}
		// $JL-SYNC$
		try {
			// The write lock is needed, unlike the single-key form, because validation writes
			// validationLevel and validationPhase; the copy keeps the caller's map unchanged.
			getLock().writeLock().acquire();
			try {
				validateWithoutLocking(pl, new HashMap(pMap), securityContext);
			} finally {
				getLock().writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "validate",
						"RETURN");
			}
		}
	}

	@Override
	public void setPropagateChangeDepth(PreferenceLevel pl,
			PreferenceLevel lastLevelToPropagate)
			throws IllegalArgumentException {
		// The depth set here bounds how far past a written level propagateCleanup removes entries
		// in dependent pools.
		getPropagationRules().setPropagateChange(pl, lastLevelToPropagate);
	}

	@Override
	public PreferenceLevel getPropagateChangeDepth(PreferenceLevel pl) {
		return getPropagationRules().getPropagateChange(pl);
	}

	@Override
	public void clear(PreferenceLevel level, Collection keys) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, getClass().getName(), "clear",
					"ENTRY", level);
		}

		try {
			// Null or empty keys return before locking; keys are removed at exactly the given
			// level, without deduceScope, and keys lacking a definition or map are skipped.
			if (keys == null || keys.isEmpty()) {
				return;
			}

			// $JL-SYNC$
			getLock().writeLock().acquire();
			try {
				for (Iterator iter = keys.iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					PreferencesMap map = getPreferencesMap(level, key);
					if (map != null) {
						map.remove(key);
					}
				}
			} finally {
				getLock().writeLock().release();
			}
		} catch (InterruptedException e) {
			throw new MSTRUncheckedException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, getClass().getName(), "clear",
						"RETURN");
			}
		}
	}

	/**
	 * Saves each dirty map it is shown and never asks the visit to stop; if several maps fail,
	 * only the last failure is kept.
	 */
	private static class PreferencesMapSaveDirtyVisitor implements
			PreferenceDefinitionsMap.PreferencesMapVisitor {

		boolean wasSomethingSaved = false;
		PreferencesException failure = null;

		public void start() {
		}

		public void end() {
		}

		@Override
		public void next(PreferencesMap pm, CacheHint hint)
				throws PreferencesException {

			// A save failure in one map is kept so the rest still get saved, and thrown after the
			// visit; such a map does not count toward wasSomethingSaved.
			if (pm.isDirty()) {
				try {
					pm.save(hint);
					wasSomethingSaved = true;
				} catch (PreferencesException pe) {
					failure = pe;
				}
			}
		}

		@Override
		public boolean stop() {
			return false;
		}

	}

	/**
	 * Determine whether a map in a PreferenceDefinitionsMapImpl is dirty.
	 */
	private static class PreferencesMapDirtyVisitor implements
			PreferenceDefinitionsMap.PreferencesMapVisitor {
		boolean isDirty = false;
		boolean stop = false;

		public void start() {
		}

		public void end() {
		}

		@Override
		public void next(PreferencesMap pm, CacheHint hint) {
			if (pm.isDirty()) {
				isDirty = true;
				stop = true; // We can stop. One dirty element means dirty.
			}
		}

		@Override
		public boolean stop() {
			return stop;
		}

	}

	/**
	 * A visitor strategy use to clean a preference map.
	 */
	private static class PreferencesMapClearVisitor implements
			PreferenceDefinitionsMap.PreferencesMapVisitor {

		public void start() {
		}

		public void end() {
		}

		@Override
		public void next(PreferencesMap pm, CacheHint hint) {
			// Every map is cleared, dirty or not.
			pm.clear();
		}

		@Override
		public boolean stop() {
			return false;
		}
	}

	/**
	 * Static so it can run on any pool, including dependents; it returns true only when at least
	 * one dirty map saved, which is how save decides whether dependents are saved at all.
	 */
	private static boolean savePreferenceMaps(PreferencesImpl pImpl)
			throws PreferencesException {
		PreferencesMapSaveDirtyVisitor pmdv = new PreferencesMapSaveDirtyVisitor();

		pImpl.defs.visit(pmdv, pImpl.hint);
		if (pmdv.failure != null)
			throw pmdv.failure;

		return pmdv.wasSomethingSaved;
	}

	// This provides the coherency we need for the validation window
	/**
	 * @param scope
	 * @param fieldsToValidate
	 *            names of all the fields to validate at the scope "scope"
	 */
	private void setValidationCoherencyCaches(PreferenceLevel scope,
			Map fieldsToValidate) {
		// The level is translated the same way reads translate theirs, so getValueAt and
		// getValueFrom compare against a matching level when deciding to serve a pending value.
		validationLevel = deduceValidationScope(scope);
		validationPhase = fieldsToValidate;
	}

	// This should be called after every validation window is done.
	private void clearValidationCoherencyCaches() {
		// Reset in a finally block by validateWithoutLocking, so a failed validation leaves no
		// pending values visible to later reads.
		validationLevel = null;
		validationPhase = null;
	}

	/**
	 * Returns the definition's validated form of the value, which callers store instead of the raw
	 * input; the definition receives this object so its validators can read other preferences. A
	 * scope failure is logged as severe, and any PreferencesException gets the definition's name
	 * added as a validation failure before it is rethrown. A null definition reaches the trailing
	 * "Preference definition missing" exception.
	 */
	private String validateWithoutLocking(PreferenceDefinitionImpl def,
			PreferenceLevel scope, String pValue, Object securityContext)
			throws PreferencesException {
		PreferenceLevel useThisScope = null;
		try {
			if (def != null) {
				useThisScope = deduceScope(def, scope);

				if (getEnumPreferenceLevels().isOutOfScope(def.getScope(),
						useThisScope)) {
					PreferencesException pe = new PreferencesException(
							"Scope validation failure for '" + def.getName()
									+ "' : " + useThisScope
									+ " is below definition scope of "
									+ def.getScope() + ".");
					Log.logger.logp(Level.SEVERE, getClass().getName(),
							"validateWithoutLocking",
							"EXCEPTION", pe);
					throw pe;
				}

				return def.validateAll(pValue, this, securityContext);
			}
		} catch (PreferencesException e) {
			e.addValidationFailure(def.getName(), e);
			throw e;
		}
		PreferencesException pe = new PreferencesException(
				"Preference definition missing");
		Log.logger.logp(Level.SEVERE, CLASSNAME, "validateWithoutLocking",
				"EXCEPTION", pe);
		throw pe;
	}

	private void validateWithoutLocking(PreferenceLevel pl, Map pMap,
			Object securityContext) throws PreferencesException {
		try {
			// The caches must be set before collating so validators calling back into getValueAt
			// or getValueFrom see the other pending values of the same batch rather than stored
			// ones.
			setValidationCoherencyCaches(pl, pMap);
			PreferencesException pe = validateCollateErrors(pl, pMap,
					securityContext);
			if (pe != null) {
				throw pe;
			}
		} finally {
			clearValidationCoherencyCaches();
		}
	}

	/**
	 * Checks every entry instead of stopping at the first error, gathering failures under one
	 * exception keyed by preference name. For a map of three keys where one is undefined and one
	 * fails validateAll, the result carries two failures and only the third entry's value is
	 * replaced with its validated form. Returns null when all pass.
	 */
	private PreferencesException validateCollateErrors(PreferenceLevel pl,
			Map pMap, Object securityContext) {
		PreferencesException pe = null;
		for (Iterator iter = pMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry setPrefs = (Entry) iter.next();
			String key = (String) setPrefs.getKey();
			PreferenceDefinitionImpl def;
			try {
				def = defs.getDefinition(key);
				if (def != null) {
					// A null level skips the scope check here; the single-key path instead deduces
					// a level first.
					if (pl != null && getEnumPreferenceLevels().isOutOfScope(def.getScope(), pl)) {
						pe = addValidationFailure(pe, key, new PreferencesException(
								"Scope validation failure: "
										+ pl + " is below " + def.getScope() + "."));
					} else {
						pMap.put(key, def.validateAll((String) setPrefs.getValue(), this,
								securityContext));
					}
				} else {
					pe = addValidationFailure(pe, key, new PreferencesException("Preference '" + key
									+ "' does not have a definition in the group '"
									+ defs.getName() + "'"));
				}

			} catch (PreferencesException e) {
				pe = addValidationFailure(pe, key, e);
			}
		}
		return pe;
	}

	/**
	 * Creates the aggregate exception on the first failure and reuses it afterwards, so callers
	 * must thread pe through each call.
	 */
	private PreferencesException addValidationFailure(PreferencesException pe, String key,
			PreferencesException e) {
		if (pe == null) {
			pe = new PreferencesException("Validation failure - see getValidationExceptions for specific failures.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			String logStr = "Preference (" + key + ") failed validation (" + e.getMessage() + ")";
			Log.logger.logp(Level.FINE, getClass().getName(), "addValidationFailure", logStr);
		}
		pe.addValidationFailure(key, e);
		return pe;
	}

	private PreferenceLevel getLevel() {
		return validationLevel != null ? validationLevel : getEnumPreferenceLevels().getLast();
	}

	/**
	 * A depth-first approach to remove preference propagation.
	 */
	private void propagateCleanup(PreferenceLevel level, String name, PreferencesImpl prefs) {
		PreferenceDefinitionImpl def = defs.getDefinition(name);

		// Determines how far to propagate the propagation scheme
		PreferenceLevel propagateDepth = getPropagationRules().getPropagateChange(level);

		// Removes the entry from each level whose index lies after the written level's, up to and
		// including the depth's index, so those levels inherit the new value. For example, a write
		// at index 1 with a depth at index 3 clears indices 2 and 3; a depth at or before the
		// written level clears nothing.
		int levelIndex = getEnumPreferenceLevels().indexOf(level) + 1;
		int masterLevelIndex = getEnumPreferenceLevels().indexOf(propagateDepth);
		while (levelIndex <= masterLevelIndex) {
			PreferenceLevel wantedLevel = getEnumPreferenceLevels().decode(levelIndex);

			// Skip the project level unless the web admin privilege is held.
			if (!EnumPreferenceLevels.PROJECT.equals(wantedLevel) || hasWebAdminPrivilege(prefs)) {
				PreferencesMap pm = def.getPreferencesMap(wantedLevel, prefs.hint);
				if (pm != null) {
					pm.remove(name);
				}
			}
			levelIndex++;
		}
	}

	/**
	 * Any hint that is not a WebIServerSession counts as privileged. With a session, the check is
	 * user-level when the session has no project ID and project-level otherwise; a
	 * WebObjectsException or IllegalArgumentException counts as not privileged.
	 */
	private static boolean hasWebAdminPrivilege(PreferencesImpl prefs) {
		try {
			if (!(prefs.hint instanceof WebIServerSession)) {
				return true;
			} else {
				WebIServerSession session = (WebIServerSession) prefs.hint;
				// 17 is the web administration privilege
				if (StringUtils.isEmpty(session.getProjectID())) {
					return session.getFactory().checkUserPrivilege(17);
				} else {
					return session.getFactory().getProjectSource()
							.checkPrivilege(session.getProjectID(), 17);
				}
			}
		} catch (WebObjectsException | IllegalArgumentException e) {
			return false;
		}
	}

	private void propagateCleanup(PreferenceLevel level, String name, String value)
			throws PreferencesException {
		// Runs the index-range cleanup in each dependent pool registered for the level, with each
		// pool acting on its own definitions and hint; with no registration there is nothing to
		// clean.
		DependentPreferences dependentPreferences = getPropagationRules()
				.getDependentPreferences(level);
		if (dependentPreferences == null) {
			return;
		}
		if (dependentPreferences.getPreferences() == null) {
			return;
		}

		for (int j = 0; j < dependentPreferences.getPreferences().length; j++) {
			PreferencesImpl prefs = dependentPreferences.getPreferences()[j];
			prefs.propagateCleanup(level, name, prefs); // let's begin at level,
														// and
														// branch down.
		}
	}

	private void setValueAndPropagateModification(
			PreferenceDefinitionImpl def,
			PreferenceLevel useThisScope,
			String pValue,
			Object securityContext) throws PreferencesException {
		// Writes to an admin level are dropped without error when the privilege check fails, so
		// callers cannot tell the value was not stored; a missing map likewise stores nothing.
		if (useThisScope.isAdmin() && !hasWebAdminPrivilege(this)) {
			return;
		}

		// Must precede the map lookup so a session-backed pool writes server-level values into its
		// project-level map.
		useThisScope = adjustSessionedLevel(this, useThisScope);
		PreferencesMap map = getPreferencesMap(useThisScope, def);
		if (map != null) { // Set the values
			String preferenceName = def.getName();

			/*
			 * Only add new value if it is not repeat of parent value.
			 */
			if (isSameValueAsParent(def, preferenceName, useThisScope, pValue)) {
				// Storing null makes this level inherit: a later getValueFrom skips the null entry
				// and climbs to the parent. For example, if the parent resolves to "5", setting
				// "5" stores null while setting "6" stores "6".
				map.put(preferenceName, null);
			} else {
				map.put(preferenceName, pValue);
			}

			// Cleanup starts from the adjusted level, so the depth range begins where the value
			// was actually stored.
			propagateCleanup(useThisScope, preferenceName, pValue);
		}
	}

	/**
	 * Translate Server level preferences to project level if using sessioned
	 * Preferences.
	 */
	private static PreferenceLevel adjustSessionedLevel(PreferencesImpl prefs,
			PreferenceLevel level) {
		if (EnumPreferenceLevels.SERVER.equals(level)
				&& prefs.hint instanceof WebIServerSession) {
			return EnumPreferenceLevels.PROJECT;
		}
		return level;
	}

	/**
	 * Copies the write into each dependent pool registered for the scope whose own definition of
	 * the same name has clusterPropagate set. Each copy goes through that pool's privilege check,
	 * level adjustment, parent comparison and cleanup, but not through validation again; the map
	 * is taken from this pool's definition with the dependent's hint.
	 */
	private void setDependentValue(
			PreferenceDefinitionImpl def,
			PreferenceLevel useThisScope,
			String pValue,
			Object securityContext) throws PreferencesException {

		DependentPreferences depPrefs = getPropagationRules()
				.getDependentPreferences(useThisScope);
		if (depPrefs == null) {
			return;
		}
		if (depPrefs.getPreferences() == null) {
			return;
		}

		for (int j = 0; j < depPrefs.getPreferences().length; j++) {
			PreferencesImpl prefs = depPrefs.getPreferences()[j];
			if (prefs.getDefinition(def.getName()).clusterPropagate()) {
				// NOTE: we are executing the top-level loop driver for each
				// instance of
				// a preference (def) that may have to be set at each instance
				// of Preferences
				// object for each project.
				prefs.setValueAndPropagateModification(def, useThisScope, pValue, securityContext);
			}
		}
	}

	/*
	 * Is this value the same as the value in parent.
	 */
	private boolean isSameValueAsParent(PreferenceDefinitionImpl def, String preferenceName,
			PreferenceLevel useThisScope, String pValue) {
		// The parent's value comes from getValueFrom, which climbs further and falls back to the
		// definition's own value, so a value equal to that fallback with nothing set above also
		// counts as inherited. At a level with no parent, only a null value counts as the same.
		PreferenceLevel parentLevel = enumeration.getParent(useThisScope);
		String parentValue = (parentLevel != null) ? getValueFrom(preferenceName, parentLevel)
				: null;
		if (parentValue != null) {
			if (parentValue.equals(pValue)) {
				return true;
			}
		} else if (pValue == null) {
			// preference at none level and preference is being set to null too.
			return true;
		}
		return false;
	}

	PreferencesPropagation getPropagationRules() {
		return propagationRules;

	}

}

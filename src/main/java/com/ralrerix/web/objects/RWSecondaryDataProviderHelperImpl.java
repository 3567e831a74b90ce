/*
 * Keeps two-way links between grid/graph units and the units they name as secondary data
 * providers. A user stores provider keys as a comma-separated
 * "FormattingWidget"/"SecondaryDataProviders" format value, and each referenced provider records
 * the user's key in its primaryDataProviders map. populate rebuilds the maps from stored strings,
 * setProviders edits both sides, and beforeRemove unlinks units about to be deleted. Linking hides
 * a provider; removing its last user shows it again. The public read methods turn stored keys into
 * editor selections and extra control keys.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSecondaryDataProviderHelper;
import com.ralrerix.web.objects.rw.RWUnitDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class RWSecondaryDataProviderHelperImpl implements RWSecondaryDataProviderHelper {
    /**
     * Its definition resolves provider keys to units.
     */
    private RWInstanceImpl rwi;

    /**
     * Any RWInstance other than RWInstanceImpl fails this cast with ClassCastException.
     */
    RWSecondaryDataProviderHelperImpl(RWInstance rwi) {
        this.rwi = (RWInstanceImpl) rwi;
    }

    /**
     * Relinks providers from gdi's stored keys without touching visibility or visualization modes;
     * keys naming no unit are skipped.
     */
    void populate(RWGridGraphDefImpl gdi) throws WebObjectsException {
        StringTokenizer keys = getProviderKeyTokenizer(gdi);
        while (keys.hasMoreTokens()) {
            RWGridGraphDefImpl provider = findUnit(keys.nextToken());
            addProviderRefsInternal(gdi, provider);
        }
    }

    private RWGridGraphDefImpl findUnit(String key) {
        return (RWGridGraphDefImpl) rwi.getDefinitionImpl().findUnit(key);
    }

    private String getProviderKeys(RWGridGraphDefImpl gdi) throws WebObjectsException {
        return gdi.getFormat().getValue("FormattingWidget", "SecondaryDataProviders");
    }

    private void setProviderKeys(RWGridGraphDefImpl gdi, String keys) throws WebObjectsException {
        gdi.getFormat().setValue("FormattingWidget", "SecondaryDataProviders", keys);
    }

    /**
     * Unlinks keys missing from the new value, then links every new key, including ones already
     * linked. The raw string is stored last, unnormalized. Example: stored "A,B", new "B,C"
     * unlinks A and links B and C.
     */
    public void setProviders(RWUnitDef target, String keys) throws WebObjectsException {
        // Null acts like "", which unlinks every stored provider.
        if (keys == null) {
            keys = "";
        }

        RWGridGraphDefImpl gdi = (RWGridGraphDefImpl) target;
        Set old = split(getProviderKeys(gdi));
        Set current = split(keys);

        Iterator i = old.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            if (!current.contains(key)) {
                removeProviderRefs(gdi, key);
            }
        }

        i = current.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            addProviderRefs(gdi, findUnit(key));
        }

        setProviderKeys(gdi, keys);
    }

    /**
     * Unknown keys are ignored. Only a hidden provider left with no users is shown again, with
     * visualization mode reset to 0.
     */
    private void removeProviderRefs(RWGridGraphDefImpl gdi, String key) throws WebObjectsException {
        RWGridGraphDefImpl provider = findUnit(key);
        if (provider != null) {
            provider.primaryDataProviders.remove(gdi.getKey());
            if (provider.primaryDataProviders.size() == 0 && !provider.isVisible()) {
                provider.setVisible(true);

                if (provider.getVisualizationSettings().getMode() != 0) {
                    provider.getVisualizationSettings().setMode(0);
                }
            }

        }
    }

    /**
     * Hides the provider and, only when its mode is 0, copies a positive mode from gdi. Example:
     * gdi 2, provider 0 gives provider 2; a provider at 1 keeps 1.
     */
    private void addProviderRefs(RWGridGraphDefImpl gdi, RWGridGraphDefImpl provider) throws WebObjectsException {
        addProviderRefsInternal(gdi, provider);
        if (provider != null) {
            if (provider.isVisible()) {
                provider.setVisible(false);
            }

            if (provider.getVisualizationSettings().getMode() == 0) {
                int targetMode = gdi.getVisualizationSettings().getMode();
                if (targetMode > 0) {
                    provider.getVisualizationSettings().setMode(targetMode);
                }
            }
        }
    }

    private void addProviderRefsInternal(RWGridGraphDefImpl gdi, RWGridGraphDefImpl provider) {
        if (provider != null) {
            // The shared empty map cannot be modified, so it is swapped, matched by identity, for
            // a HashMap before the first put.
            if (provider.primaryDataProviders == Collections.EMPTY_MAP) {
                provider.primaryDataProviders = new HashMap();
            }
            // Keying by the user's key makes a repeated link leave one entry.
            provider.primaryDataProviders.put(gdi.getKey(), gdi.getKey());
        }
    }

    /**
     * Empty tokens are skipped and repeats merge, without trimming: "A,,B,A" gives {A, B}, and "
     * B" differs from "B". Null or "" gives an empty set.
     */
    private Set split(String keys) {
        Set result = new HashSet();
        if (StringUtils.isNotEmpty(keys)) {
            StringTokenizer st = new StringTokenizer(keys, ",");
            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
        }
        return result;
    }

    /**
     * The exception is swallowed, so a failure stops the walk and earlier unlinks stay done.
     */
    void beforeRemove(RWUnitDefImpl def) {
        try {
            beforeRemove(def, def);
        } catch (WebObjectsException e) {
            // ignore
        }
    }

    /**
     * Depth first over root's subtree; only providers outside root are unlinked, since providers
     * inside go away with their users.
     */
    private void beforeRemove(RWUnitDefImpl root, RWUnitDefImpl def) throws WebObjectsException {
        if (def.getType() == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
            RWGridGraphDefImpl gdi = (RWGridGraphDefImpl) def;
            StringTokenizer keys = getProviderKeyTokenizer(gdi);
            while (keys.hasMoreTokens()) {
                String key = keys.nextToken();
                RWGridGraphDefImpl provider = findUnit(key);
                if (provider != null && !provider.belongsTo(root)) {
                    removeProviderRefs(gdi, key);
                }
            }
        }

        for (int i = 0, size = def.getChildCount(); i < size; i++) {
            beforeRemove(root, def.getChildImpl(i));
        }
    }

    private StringTokenizer getProviderKeyTokenizer(RWGridGraphDefImpl gdi) throws WebObjectsException {
        String keys = getProviderKeys(gdi);
        return new StringTokenizer(keys, ",");
    }

    /**
     * For each grid/graph target: one with no users adds its own providers; one used as a provider
     * adds each user and that user's providers. Example: target G used by P with keys "G,H" gives
     * {P, H}, G dropped if targeted.
     */
    public Set extraKeys(RWControl control) throws WebObjectsException {
        HashSet keys = new HashSet();
        for (int i = 0, targets = control.getTargetCount(); i < targets; i++) {
            RWUnitDef def = control.getTarget(i);
            if (def.getType() == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
                RWGridGraphDefImpl gdi = (RWGridGraphDefImpl) def;

                // a target used as secondary provider pulls in its primaries
                // and their other secondary providers
                if (gdi.primaryDataProviders == null || gdi.primaryDataProviders.size() == 0) {
                    addDependents(control, keys, gdi);
                }
                else {
                    Iterator k = gdi.primaryDataProviders.keySet().iterator();
                    while (k.hasNext()) {
                        String key = (String) k.next();
                        addDependent(control, keys, key);

                        // A user not found still adds its own key above, but no providers.
                        RWGridGraphDefImpl provider = (RWGridGraphDefImpl) rwi.getDefinitionImpl().findUnit(key);
                        if (provider != null) {
                            addDependents(control, keys, provider);
                        }
                    }
                }
            }
        }
        return keys;
    }

    private void addDependents(RWControl control, Set keys, RWGridGraphDefImpl gdi) throws WebObjectsException {
        StringTokenizer tokenizer = getProviderKeyTokenizer(gdi);
        while (tokenizer.hasMoreTokens()) {
            String key = tokenizer.nextToken();
            addDependent(control, keys, key);
        }
    }

    /**
     * Keys the control already targets are never added.
     */
    private void addDependent(RWControl control, Set keys, String key) {
        if (!control.hasTarget(key)) {
            keys.add(key);
        }
    }

	/**
	 * Changed when counts differ, or a stored key resolves to no unit or to one missing from the
	 * selection. Example: stored "A,B" against [B, A] is unchanged; against [A, C] changed.
	 */
	public boolean haveSelectedSecondaryProvidersChanged(RWUnitDef target, List selectedSecondaryProviders) throws WebBeanException {
		List originalSelectedDataSourceKeys = getOriginalSelectedDataSourceKeys(target);
		if (selectedSecondaryProviders.size() != originalSelectedDataSourceKeys.size()) {
			return true;
		}

		boolean selectionChanged = false;
		if (target instanceof RWGridGraphDef) {
			RWGridGraphDef gdef = (RWGridGraphDef) target;
			RWDefinition def = gdef.getRwDefinition();
			for (int i = 0; i < originalSelectedDataSourceKeys.size(); i++) {
				RWUnitDef unit = def.findUnit(originalSelectedDataSourceKeys.get(i).toString());
				if (unit == null || (unit != null && !selectedSecondaryProviders.contains(unit))) {
					selectionChanged = true;
					break;
				}
			}
		}
		return selectionChanged;
	}

	/**
	 * Admits grid/graphs whose parent's group-by level is at most def's parent's level, minus def
	 * itself by case-insensitive key. Example: level 2 admits 0, 1 and 2, skips 3.
	 */
	public List getAvailableSecondaryProviders(RWUnitDef def) throws WebBeanException {
		List availableDataSources = new ArrayList();
		if (def instanceof RWGridGraphDef) {
			RWGridGraphDef gridGraphDef = (RWGridGraphDef) def;

			// First determine the groupby level.
			int gdGroupByLevel = gridGraphDef.getParent().getGroupByLevel();

			// Get list of all other datasources.
			RWDefinition rd = gridGraphDef.getRwDefinition();
			RWUnitDef[] allGridGraphDefs = rd.findUnitsByType(EnumRWUnitTypes.RWUNIT_GRIDGRAPH);
			int currGdGroupByLevel = 0;
			for (int i = 0; i < allGridGraphDefs.length; i++) {
				RWUnitDef d = allGridGraphDefs[i];
				currGdGroupByLevel = d.getParent().getGroupByLevel();
				if (currGdGroupByLevel > gdGroupByLevel || d.getKey().equalsIgnoreCase(gridGraphDef.getKey())) continue;
				availableDataSources.add(d);
			}
		}
		return availableDataSources;
	}

	/**
	 * Keeps stored-key order and only units that resolve and are available; a null list is
	 * computed here, so ineligible keys drop out.
	 */
	public List getSelectedSecondaryProviders(RWUnitDef def, List availableProviders) throws WebBeanException {
		ArrayList originalSelectedDataSources = new ArrayList();
		List originalSelectedDataSourceKeys = getOriginalSelectedDataSourceKeys(def);
		if (originalSelectedDataSourceKeys != null) {
			if (def instanceof RWGridGraphDef) {
				RWGridGraphDef gridGraphDef = (RWGridGraphDef) def;

				if (availableProviders == null) {
					availableProviders = this.getAvailableSecondaryProviders(def);
				}

				RWDefinition rwDefinition = gridGraphDef.getRwDefinition();
				for (int i = 0; i < originalSelectedDataSourceKeys.size(); i++) {
					RWUnitDef unit = rwDefinition.findUnit(originalSelectedDataSourceKeys.get(i).toString());
					if (unit != null && availableProviders.contains(unit)) {
						originalSelectedDataSources.add(unit);
					}
				}
			}
		}
		return originalSelectedDataSources;
	}

	/**
	 * Unlike split, String.split keeps inner empty tokens: "A,,B" yields three keys including "",
	 * while trailing empty ones are dropped.
	 */
	private List getOriginalSelectedDataSourceKeys(RWUnitDef def) throws WebBeanException {
		ArrayList originalSelectedDataSources = new ArrayList();
		if (def instanceof RWGridGraphDef) {
			RWGridGraphDef gdef = (RWGridGraphDef) def;
			String dataSources = gdef.getFormat().getValue("FormattingWidget", "SecondaryDataProviders", "");
			if (StringUtils.isNotEmpty(dataSources)) {
				String[] selectedDataSources = dataSources.split(",");
				for (int i = 0; i < selectedDataSources.length; i++) {
					originalSelectedDataSources.add(selectedDataSources[i]);
				}
			}
		}
		return originalSelectedDataSources;
	}
}

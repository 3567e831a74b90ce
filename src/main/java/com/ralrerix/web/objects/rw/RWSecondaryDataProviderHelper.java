package com.ralrerix.web.objects.rw;

import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.List;
import java.util.Set;

/**
 * Handles the secondary providers of a data-provider unit. setProviders takes all keys in a single
 * String, while the queries hand back a Set or List. The setter and extraKeys throw
 * WebObjectsException, and the list queries throw WebBeanException, so callers need both handlers.
 */
public interface RWSecondaryDataProviderHelper {

	/**
	 * Set the providers on dataProviderUnit
	 */
	void setProviders(RWUnitDef dataProviderUnit, String providerKeys)
	throws WebObjectsException;

	/**
	 * Helper method to get all of a unit's providers.
	 * @param dataProviderUnit  The Unit asking for the providers.
	 */
	Set extraKeys(RWControl dataProviderUnit) throws WebObjectsException;

	/**
	 * Compares the given secondary providers for the given unit to the
	 * currently selected secondary providers.
	 * @param    dataProviderUnit  The Unit which the clause gets applied to.
	 * @return   true if the selected secondary providers have changed
	 */
	boolean haveSelectedSecondaryProvidersChanged(RWUnitDef dataProviderUnit,
			List selectedSecondaryProviders) throws WebBeanException;

	/**
	 * This will get the available extra providers for the dataProviderUnit.
	 * @param   dataProviderUnit The Unit to ask about secondary providers.
	 * @returns The new list of providers.
	 */
	public List getAvailableSecondaryProviders(RWUnitDef dataProviderUnit)
	throws WebBeanException;

	/**
	 * Update the set of SecondaryProviders (for an Existing CLause) to include the given GroupBy
	 * @input dataProviderUnit unit to look at
	 * @output providers  new set of extra providers
	 */
	List getSelectedSecondaryProviders(RWUnitDef dataProviderUnit,
			List persistedExtraProviders) throws WebBeanException;
}

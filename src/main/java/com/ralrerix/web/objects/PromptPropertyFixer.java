/*
 * Applies prompt property defaults loaded once from PromptPropertyDefaults.properties.
 * addDefaultPromptProperties adds each listed property that the prompt's collection lacks.
 * createNewPromptPropertySets builds new properties in the display sets and copies any non-default
 * value from the prompt's own property set. propagateRealPropsToDisplayProps only gathers the
 * display properties that already exist into the caller's list. Each method does nothing if the
 * properties file gave a null array.
 */
package com.ralrerix.web.objects;

import java.util.ArrayList;

class PromptPropertyFixer extends DefaultPropertyFixer{
	private static final String PROMPT_PROPERTY_FILE = "PromptPropertyDefaults.properties";

	/**
	 * Loaded once at class initialization; may be null, which each loop checks.
	 */
	private static DefaultPropertyFixer.PropertySetInfo[] propertySets = initializePropsFile(PROMPT_PROPERTY_FILE);


	static void addDefaultPromptProperties(WebPromptPropertiesImpl props) {
		for (int x = 0; propertySets != null && x < propertySets.length; x++) {
			PropertySetInfo sharedPropInfo = propertySets[x];
			String[] names = sharedPropInfo.getNames();
			String[] defaults = sharedPropInfo.getValues();
			int[] length = sharedPropInfo.getDataTypes();
			// names, defaults and data types are parallel arrays indexed by y; "length" holds data
			// types, not lengths.
			for (int y = 0; y < names.length; y++) {
				boolean propertyExist = false;
				String val = formatValue(defaults[y], length[y], props.getPrompt().getFactory());
				// A lookup that throws IllegalArgumentException counts as a missing property, so
				// the default is added.
				try {
					 WebProperty existingProp = props.getByNameInternal(names[y]);
					if(existingProp != null)
					    propertyExist = true;
				}
				catch (IllegalArgumentException e) {
					propertyExist = false;
				}
				if(!propertyExist)
				    props.addInternal(names[y], val, length[y], true);

			}
		}
	}

	static void createNewPromptPropertySets(WebPromptImpl reportPrompt, WebPropertyGroup group,
											ArrayList<WebProperty> listToUpdate) {
		for (int i = 0; propertySets != null && i < propertySets.length; i++) {
			PropertySetInfo sharedPropInfo = propertySets[i];
			WebPropertySet setActual = findPropertySet(sharedPropInfo, reportPrompt, group, true);

			String[] names = sharedPropInfo.getNames();
			String[] defaults = sharedPropInfo.getValues();
			int[] length = sharedPropInfo.getDataTypes();
			int[] propIDs = sharedPropInfo.getPropertyIds();

			WebPromptPropertiesImpl realPropSet = reportPrompt.propSet;

			for (int y = 0; y < names.length; y++) {
				String defaultVal = formatValue(defaults[y], length[y], reportPrompt.getFactory());
				WebPropertyImpl propActual = new WebPropertyImpl(reportPrompt.getFactory(),
																 propIDs[y], names[y], defaultVal,
																 true);
				propActual.setTypeImpl(length[y]);

				boolean propCopied = false;

				// Example: a real property with getUseDefault false and value "5" gives propActual
				// "5"; a missing or default-flagged one leaves defaultVal with use-default set.
				if (realPropSet != null && realPropSet.size() > 0) {
					WebProperty realProp = realPropSet.getByNameInternal(names[y]);
					if (realProp != null && !realProp.getUseDefault()) {
						propActual.setValueImpl(realProp.getValue());
						propCopied = true;
					}
				}

				if (!propCopied) {
					propActual.setDefaultValueImpl(defaultVal);
					propActual.setUseDefaultImpl(true);
				}

				((WebPropertySetImpl) setActual).add(propActual);
				// The list is optional; null skips collecting.
				if (listToUpdate != null)
					listToUpdate.add(propActual);
			}
		}
	}

	static void propagateRealPropsToDisplayProps(WebPromptImpl reportPrompt, WebPropertyGroup group,
												 ArrayList<WebProperty> listToUpdate) {

		for (int i = 0; propertySets != null && i < propertySets.length; i++) {

			PropertySetInfo sharedPropInfo = propertySets[i];
			WebPropertySet set = findPropertySet(sharedPropInfo, reportPrompt, group, false);
			// A display set that is not found is skipped.
			if (set == null) {
			}
			else {
				String[] names = sharedPropInfo.getNames();

				for (int y = 0; y < names.length; y++) {

					WebProperty propActual = null;
					// An IllegalArgumentException from the lookup is treated as not found, so
					// nothing is added.
					try {
						propActual = set.findItemByName(names[y]);
					}
					catch (IllegalArgumentException e) {
						propActual = null;
					}
					if (propActual != null){
						if(listToUpdate != null)
							listToUpdate.add(propActual);
					}
				}
			}
		}
	}

}

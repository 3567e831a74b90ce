package com.ralrerix.web.objects;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface EnumPromptPropertyNamesAndValues {
	/**
	 * Lower-cased file names of the out-of-the-box prompt styles (PSXSL values) from before 9.0
	 * that the project names; a style path outside this set is a custom style.
	 */
	public static final Set pre90OOTBStyles = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[] {
		"promptelement_radio.xsl",
		"promptelement_singleselect_listbox.xsl",
		"promptobject_cart_hibrowsing.xsl",
		"promptobject_singleselect_listbox.xsl",
		"promptexpression_cartsap.xsl"
	})));
}

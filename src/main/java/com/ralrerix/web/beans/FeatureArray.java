package com.ralrerix.web.beans;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A cached, parsed list of features given as a ';'-delimited string, where a
 * leading '!' negates a feature.
 * <p>
 * Feature arrays permit only string names and two allowable values (true/false).
 */
public class FeatureArray {
	// ------------------------------------------------------------
	// Constants, Member variables, Accessors/Mutators
	// ------------------------------------------------------------
	private static final char   FEATURE_ARRAY_DELIMITER_CHAR   = ';';
	private static final String FEATURE_ARRAY_DELIMITER_STRING = ";";
	private static final char FEATURE_ARRAY_NEGATION_CHAR      = '!';

	/**
	 * Shared cache that is never evicted, so each distinct list string is kept for the life of the
	 * class. Two threads may both build an entry, but the arrays are equivalent.
	 */
	private static final Hashtable _featureListMap = new Hashtable();

	private String[]  _featureNames;
	private boolean[] _featureValues;

	// ------------------------------------------------------------
	// Constructors (private)
	// ------------------------------------------------------------
	private FeatureArray(String featureList) {
		// A delimiter at index 0 does not count. For example, "a;!b;c" gives names [a, b, c] and
		// values [true, false, true]. Empty tokens such as those in "a;;b" are skipped by
		// StringTokenizer.
		if ( featureList.indexOf(FEATURE_ARRAY_DELIMITER_CHAR) > 0 ) {
			// Multiple features
			StringTokenizer st = new StringTokenizer(featureList, FEATURE_ARRAY_DELIMITER_STRING);
			_featureNames  = new String[st.countTokens()];
			_featureValues = new boolean[st.countTokens()];
			int index = 0;
			while ( st.hasMoreTokens() ) {
				parseFeatureElement(st.nextToken(), index++);
			}
		} else {
			// Single feature
			_featureNames  = new String[1];
			_featureValues = new boolean[1];
			parseFeatureElement(featureList, 0);
		}
	}

	private void parseFeatureElement(String featureElement, int currentIndex) {
		// Only a leading '!' negates, so "a!b" is kept as a name with value true.
		if ( featureElement.indexOf(FEATURE_ARRAY_NEGATION_CHAR) == 0 ) {
			// Negated feature element
			_featureNames[currentIndex] = featureElement.substring(1);
			_featureValues[currentIndex] = false;
		} else {
			// Non-negated feature element
			_featureNames[currentIndex] = featureElement;
			_featureValues[currentIndex] = true;
		}
	}

	// ------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------
	public static FeatureArray getArray(String featureList) {
		FeatureArray fa = null;

		// A null list makes Hashtable.get throw NullPointerException.
		fa = (FeatureArray)_featureListMap.get(featureList);
		if ( fa != null ) {
			return fa;
		}

		// Requested list is not available; need to construct it
		fa = new FeatureArray(featureList);
		_featureListMap.put(featureList, fa);
		return fa;
	}

	/**
	 * Retrieves the size of the arrays (which are identitcally sized)
	 * @return the number of features
	 */
	public int size() {
		return _featureNames.length;
	}

	public String getName(int index) {
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
		// from the array itself.
		if ( index >= _featureNames.length ) {
			throw new IllegalArgumentException("Cannot access feature key for index: " + index + ". " +
				"Index out of bounds");
		}
		return _featureNames[index];
	}
	public boolean getValue(int index) {
		if ( index >= _featureValues.length ) {
			throw new IllegalArgumentException("Cannot access feature value for index: " + index + ". " +
				"Index out of bounds");
		}
		return _featureValues[index];
	}
}

/*
 * Turns a string of key="value" pairs into a Properties object, reading the characters left to
 * right with one shared cursor. getProperties alternates getNextKey and getNextValue until
 * getNextKey finds no input left. For example, a = "x" b="y z" gives a mapped to x and b mapped to
 * y z. Malformed input throws IllegalArgumentException with the offending index.
 */
package com.ralrerix.web.objects;

import java.util.Properties;

class PrintTransPropsParser {
	char[] transProps;
	int currentPosition = 0;
	
	/**
	 * Null becomes an empty string, which yields empty Properties. The input is trimmed so that
	 * trailing spaces after the last value do not start another key.
	 */
	private PrintTransPropsParser(String transProperties) {
		if(transProperties == null) {
			transProperties = "";
		} else {
			transProperties = transProperties.trim();
		}
		transProps = transProperties.toCharArray();
	}
	
	static Properties getProperties(String transProperties) {
		PrintTransPropsParser generator = new PrintTransPropsParser(transProperties);
		Properties transPropMap = new Properties();
		String key = generator.getNextKey();
		while(key != null) {
			transPropMap.put(key, generator.getNextValue());
			key = generator.getNextKey();
		}
		return transPropMap;
	}
	
	private String getNextKey() {
		StringBuffer keyAcquirer = new StringBuffer();
		boolean hasReadKeyCharacter = false;
		
		// When the cursor is at the end, null is returned and parsing stops normally.
		if(currentPosition < transProps.length) {
			while(currentPosition < transProps.length) {
				char currentVal = transProps[currentPosition++];
				switch(currentVal) {
				case '=' :
					if("".equals(keyAcquirer.toString().trim())) {
						// The reported index is the position of the '=' itself.
						throw new IllegalArgumentException("Empty property key in " + new String(transProps) + " from index " + (currentPosition - 1));
					}
					return keyAcquirer.toString().trim();
				// Spaces before the first key character are dropped. Later spaces are kept and
				// then removed by trim, so "a =" gives the key "a".
				case ' ' :
					if(hasReadKeyCharacter) {
						keyAcquirer.append(currentVal);
					}
					break;
				default:
					hasReadKeyCharacter = true;
					keyAcquirer.append(currentVal);
				}
			}
			// Reached when text remains but contains no '=', such as a stray word after the last
			// value.
			throw new IllegalArgumentException("Missing '=' when attempting to obtain property key in " + new String(transProps) + " at index " + (currentPosition - 1));
		} else {
			return null;
		}
	}
	
	private String getNextValue() {
		StringBuffer valueAcquirer = new StringBuffer();
		boolean hasOpenedValue = false;
		
		// Characters between the '=' and the opening quote are ignored. The value runs up to the
		// next quote, so a value cannot contain a quote character.
		while(currentPosition < transProps.length) {
			char currentVal = transProps[currentPosition++];
			switch(currentVal) {
			case '"' :
				if(!hasOpenedValue) {
					hasOpenedValue = true;
				} else {
					return valueAcquirer.toString().trim();
				}
				break;
			default : 
				if(hasOpenedValue) {
					valueAcquirer.append(currentVal);
				}
			}
		}		
		// Thrown when the opening or closing quote is missing.
		throw new IllegalArgumentException("Expected '\"' when attempting to obtain property value in " + new String(transProps) + " at index " + (currentPosition - 1));
	}
}

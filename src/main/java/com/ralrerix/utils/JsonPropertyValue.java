/*
 * Value that sizes itself and writes into a builder, optionally encoded.
 */
package com.ralrerix.utils;

abstract class JsonPropertyValue {
	abstract int charsRequired();
	abstract void serializeInto(StringBuilder sb, boolean encode);
}

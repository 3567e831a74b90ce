/*
 * Mutable holder for an int, so a method can hand an int back through an argument. Text is read
 * with Integer.parseInt, and toString gives the decimal form.
 */
package com.ralrerix.webapi;

public class IntWrapper
{
	private int internal_data = 0;

	public IntWrapper() {
	}

	public IntWrapper(int data)
	{
		internal_data = data;
	}

	public IntWrapper(String data_string)
	{
		try {
			internal_data = Integer.parseInt(data_string);
		}
		catch (NumberFormatException e) {
			// Any unparsable text, including null, becomes 0 here as in setString, so "abc" and
			// "0" end up equal.
			internal_data = 0;
		}
	}

	public int getInt() {
		return internal_data;
	}

	public String getString() {
		return String.valueOf(internal_data);
	}

	public void setInt(int data) {
		internal_data = data;
	}

	public void setString(String data_string) {
		try {
			internal_data = Integer.parseInt(data_string);
		}
		catch (NumberFormatException e) {
			internal_data = 0;
		}
	}

	public String toString() {
		return getString();
	}
}

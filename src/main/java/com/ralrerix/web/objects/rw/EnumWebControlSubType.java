/*
 * Enum of control subtypes, each carrying an integer code from 0 to 3 that value() returns and
 * valueOf(int) maps back to a constant.
 */
package com.ralrerix.web.objects.rw;

public enum EnumWebControlSubType
{
	UNSPECIFIED(0),
	CONDITION_SELECTOR(1),
	CONDITION_SELECTOR_ON_DATASET(2),
	TRANSACTION_INPUT_CONTROL(3);

    private int value;

	EnumWebControlSubType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	/**
	 * Overloads the implicit valueOf(String) and scans values() linearly; for example, valueOf(2)
	 * returns CONDITION_SELECTOR_ON_DATASET, while an unknown code such as 7 returns null rather
	 * than throwing, so callers must check for null.
	 */
	public static EnumWebControlSubType valueOf(int value)
	{
		EnumWebControlSubType[] values = values();
		for(int i = 0; i < values.length; i ++)
		{
			if(value == values[i].value)
			{
				return values[i];
			}
		}
		return null;
	}
}

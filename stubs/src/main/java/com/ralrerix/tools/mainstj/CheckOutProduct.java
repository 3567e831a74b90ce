/*
 * Stand-in for the native licence checkout of a product (another program of the maker, not
 * available here). It always refuses: every product reports status -3, not licensed, with no days
 * left, and no web component is ever checked out. Nothing (start option, setting or date) changes
 * this.
 */
package com.ralrerix.tools.mainstj;

import java.util.Collections;
import java.util.Map;

public class CheckOutProduct
{
	/** The status of a product that is not licensed. */
	private static final int NOT_LICENSED = -3;

	public CheckOutProduct(int product)
	{
	}

	/**
	 * The checked-out web components by product; always empty.
	 */
	public static Map checkOutWebComponents()
	{
		return Collections.EMPTY_MAP;
	}

	public int getStatus()
	{
		return NOT_LICENSED;
	}

	public int getDaysLeft()
	{
		return 0;
	}

	public int getInitialPeriodLength()
	{
		return 0;
	}

	public boolean showActivationToAdminOnly()
	{
		return false;
	}

	public boolean showEvaluationToAdminOnly()
	{
		return false;
	}
}

/*
 * Hands out integer IDs as a base value plus an offset within 1000-wide blocks, where index and
 * prompt count choose the block; setUniqueID restarts the sequence and populate copies all state.
 */
package com.ralrerix.web.objects;

class WebRFDCounter
{
	private static final int	factor					= 1000;
	private int					index					= 1;
	private int					uniqueID				= 1;
	private int					numbOfPrompts			= 1;
	private int					increment				= 0;
	private int					nextBlock				= 0;

	final String getNextUniqueIDStr()
	{
		return String.valueOf(getNextUniqueID());
	}

	int getNextUniqueID()
	{
		// With the defaults, calls return 1 through 1000. The 1000th call wraps increment and
		// raises nextBlock to 1, so the next call returns 1 + 1000 = 1001.
		int nextUniqueID = uniqueID + increment + factor * (numbOfPrompts - index + nextBlock);
		increment++;
		if (increment == factor)
		{
			increment = 0;
			nextBlock += numbOfPrompts;
		}
		return nextUniqueID;
	}

	void setIndex(int ind)
	{
		index = ind;
	}

	void setUniqueID(int id)
	{
		uniqueID = id;
		increment = 0;
		nextBlock = 0;
	}

	void setNumPrompts(int numPrompts)
	{
		numbOfPrompts = numPrompts;
	}

	void setMinUniqueID(int id)
	{
		// Only raises the base; a lower id is ignored.
		if (id + 1 > uniqueID)
		{
			uniqueID = id + 1;
		}
	}

	void populate(WebRFDCounter cnt)
	{
		index = cnt.index;
		uniqueID = cnt.uniqueID;
		numbOfPrompts = cnt.numbOfPrompts;
		increment = cnt.increment;
		nextBlock = cnt.nextBlock;
	}

}

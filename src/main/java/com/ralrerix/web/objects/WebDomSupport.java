package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.DOMSupport;

/**
 * Provides lazy access to a DOM support helper.
 *
 */
abstract class WebDomSupport
{

	/**
	 * This stays null until getDomSupport first runs, so read it only through that method.
	 */
	private DOMSupport domSupport = null;

	/**
	 * @return the DOM support helper, created on first use
	 */
	DOMSupport getDomSupport()
	{
		if (domSupport == null)
		{
			domSupport = DOMSupport.newInstance();

		}

		return domSupport;
	}

}

/*
 * Holds one area's locale together with its resolution code and a feature-available flag. Locales
 * are normalized through an LCID round trip when set. The same LCID form is used to persist state
 * as a flat token string of LCID, resolution and flag. createCopy reuses that serialization, so a
 * copy carries exactly what saveState can record.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Locale;

import org.xml.sax.Attributes;

class WebLocaleImpl implements WebLocale
{
	private Locale locale;
	private int resolution; // Resolution By Web
	private boolean featureAvailable;
	
	/**
	 * New instances have no locale, web resolution (1) and the feature enabled.
	 */
	WebLocaleImpl()
	{
		resolution = 1; // Resolution By Web
		featureAvailable = true;
	}
	
	/* Locale */
	public Locale getLocale()
	{
		return locale;
	}
	
	/* Locale Resolution */
	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}
	
	public void setLocale(Locale locale)
	{
		// Identity check only: an equal but distinct Locale still goes through normalization.
		if (locale !=  this.locale)
		{
			if (locale != null)
			{
				try
				{
					// Round-trips through an LCID so the stored locale is the one LocaleInfo maps
					// back to; a locale with no LCID falls back to the locale for LCID 1033
					// instead of failing.
					this.locale = LocaleInfo.convertLCIDToJavaLocale(LocaleInfo.convertJavaLocaleToLCID(locale));
				}
				catch(IllegalArgumentException iae)
				{
					this.locale = LocaleInfo.convertLCIDToJavaLocale(1033);
				}
			}
			else
			{
				this.locale = null;
			}
		}
	}
	
	public int getResolution()
	{
		return resolution;
	}
	
	public boolean isFeatureAvailable()
	{
		return featureAvailable;
	}
	
	/**
	 * Clears the locale as well, so a disabled area is skipped by
	 * RegionalOptionsHelper.buildLocale and saves as LCID 0.
	 */
	void disableFeature()
	{
		featureAvailable = false;
		this.locale = null;
	}

	public String toString()
	{
		if (locale != null)
		{
			return locale.toString();
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * With a null locale, this is equal only to another WebLocaleImpl whose locale is also null.
	 */
	public boolean equals(Object o)
	{
		// With a non-WebLocaleImpl argument, this logs a warning with a stack trace and compares
		// the locale directly against that object. As a result, a WebLocaleImpl can equal a bare
		// Locale, but a Locale never equals a WebLocaleImpl.
		if (o instanceof WebLocaleImpl && locale != null)
		{
			return locale.equals(((WebLocaleImpl)o).getLocale());
		}
		else if (locale != null)
		{
			Log.logger.logp(Level.WARNING, WebLocaleImpl.class.getName(), "equals", "Please inform web team of this exception", new Exception());
			return locale.equals(o);
		}
		return (o instanceof WebLocaleImpl && ((WebLocaleImpl)o).getLocale() == null);
	}
	
	/**
	 * Matches equals: the locale's hash, or 0 when no locale is set.
	 */
	public int hashCode()
	{
		if (locale != null)
		{
			return locale.hashCode();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Reads three tokens in order: LCID, resolution, feature flag. An LCID of 0 leaves the current
	 * locale untouched rather than clearing it, a null string changes nothing, and the result is
	 * always true.
	 */
	public boolean restoreState(String stateString)
	{
		if (stateString != null)
        {
			FlatStateTokenizer tokenizer = new FlatStateTokenizer(stateString);
			int lcid = tokenizer.nextInt();
			if (lcid != 0)
			{
				locale = LocaleInfo.convertLCIDToJavaLocale(lcid);
			}
			resolution = tokenizer.nextInt();
			featureAvailable = tokenizer.nextBoolean();
        }
		return true;
	}
	
	public boolean restoreState(SAXSupport saxSupport, String namespaceURI, String localName, String qName, Attributes atts)
	{
		throw new UnsupportedOperationException("XML state restoration not supported");
	}
	
	/**
	 * The xml argument does not change the output; every saveState overload writes the same flat
	 * form.
	 */
	public String saveState(int xml)
	{
		StringBuffer strBuf = new StringBuffer();
		saveState(strBuf, xml);
		return strBuf.toString();
	}
	
	public String saveState()
	{
		StringBuffer strBuf = new StringBuffer();
		saveState(strBuf, 1);
		return strBuf.toString();
	}
	
	public void saveState(StringBuffer strBuf, int xml, int param) throws UnsupportedOperationException
	{
		saveState(strBuf, xml);
	}
	
	public void saveState(StringBuffer strBuf, int xml) throws UnsupportedOperationException
	{
		if (strBuf != null)
        {
			FlatStateSerializer fStateSeriailizer = new FlatStateSerializer(strBuf);
			if (locale != null)
			{
				try
				{
					// A locale with no LCID is saved as 0, which restoreState reads as no locale
					// change.
					fStateSeriailizer.addInt(LocaleInfo.convertJavaLocaleToLCID(locale));
				}
				catch(IllegalArgumentException iae)
				{
					fStateSeriailizer.addInt(0);
				}
			}
			else
			{
				fStateSeriailizer.addInt(0);
			}
			fStateSeriailizer.addInt(resolution);
			fStateSeriailizer.addBoolean(featureAvailable);
        }
	}

	/**
	 * Copies through saveState and restoreState on a fresh instance, so a saved LCID of 0 leaves
	 * the copy's locale null.
	 */
	public WebLocale createCopy()
	{
		WebLocaleImpl copy = new WebLocaleImpl();
		copy.restoreState(saveState());
		return copy;
	}
}

/*
 * Converts regional options to and from XML, and caches whether each server supports the newer
 * internationalization. getXML writes one child element per locale area. update parses XML back
 * through a visitor whose callbacks set or disable each area's locale on the target options.
 * RegionalOptionsStringWrapper joins the two into a string view of live options: reading
 * regenerates the XML and writing parses and applies it. supportsV9Internationalization combines a
 * server preference with a server version check and keeps the answer in a shared weak-keyed map.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.RegionalOptionsVisitor;
import com.ralrerix.utils.RegionalOptionsVisitorHandler;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.StringWrapper;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.xml.sax.SAXException;

public class RegionalOptionsHelper
{
	/**
	 * Boolean results keyed by server name only, so the port is not part of the key. The
	 * WeakHashMap lets an entry drop once no strong reference to its key string remains. Access
	 * goes through the synchronized method below.
	 */
	private static Map serverMDISupport = new WeakHashMap();
	
	/**
	 * A null XML leaves the options unchanged; a SAX parse failure is rethrown wrapped in an
	 * unchecked exception.
	 */
	private static void update(RegionalOptions session, String xml)
	{
		if (xml != null)
		{
			try
			{
				RegionalOptionsVisitorHandler.visit(xml, new RegionalOptionsVisitorImpl(session));
			}
			catch(SAXException se)
			{
				throw new MSTRUncheckedException(se);
			}
		}
	}
	
	/**
	 * Produces a reg_opt root with lcl_rsl 1, then up to five children in the fixed order reg_md,
	 * reg_dt, reg_int, reg_msg, reg_num, each carrying its own LCID and resolution. Null options
	 * return null. Areas without a mappable locale are omitted, so options with no locales yield
	 * just the root.
	 */
	public static String getXML(RegionalOptions options)
	{
		if (options == null)
		{
			return null;
		}
		
        XMLBuilder builder = new XMLBuilder();
		builder.addChild("reg_opt");
		builder.addAttribute("lcl_rsl", EnumLocaleResolution.LOCALE_RESOLUTION_WEB);
		
		buildLocale(options.getMetadataWebLocale(), builder, "reg_md");
		buildLocale(options.getWarehouseDataWebLocale(), builder, "reg_dt");
		buildLocale(options.getDisplayWebLocale(), builder, "reg_int");
		buildLocale(options.getMessagesWebLocale(), builder, "reg_msg");
		buildLocale(options.getNumberWebLocale(), builder, "reg_num");
		
		builder.closeAll();
		return builder.toString();
	}
	
	/**
	 * Same root as getXML but with only the metadata child, whose lcl_rsl is forced to 0
	 * (override) whatever the locale's own resolution is.
	 */
	public static String getMDXML(RegionalOptions options)
	{
		if (options == null)
		{
			return null;
		}
		
        XMLBuilder builder = new XMLBuilder();
		builder.addChild("reg_opt");
		builder.addAttribute("lcl_rsl", EnumLocaleResolution.LOCALE_RESOLUTION_WEB);
		
		buildLocale(options.getMetadataWebLocale(), builder, "reg_md", EnumLocaleResolution.LOCALE_RESOLUTION_OVERRIDE);
	
		builder.closeAll();
		return builder.toString();
	}
	
	/**
	 * Returns a live view: later changes to options show up in getString, and setString writes
	 * into options.
	 */
	public static StringWrapper getXMLStringWrapper(RegionalOptions options)
	{
		return new RegionalOptionsStringWrapper(options);
	}
	
	/**
	 * Computes the answer at most once per server name and then serves it from the cache;
	 * synchronized so concurrent first calls do not both query the server. The result is true only
	 * if the system default preference mdi is "1" and the server version compares at or above
	 * 9.0.000.000. A missing mdi defaults to "1", unreadable preferences count as supported, and
	 * an unreadable version keeps the preference result.
	 */
	public static synchronized boolean supportsV9Internationalization(String serverName, int serverPort)
	{
		Boolean isSupported = (Boolean)serverMDISupport.get(serverName);
		
		if (isSupported == null)
		{
			boolean v9Supported = true;
			// A fresh session aimed at the given host and port, used only for the preference and
			// version queries.
			WebIServerSession webIServerSession = WebObjectsFactory.getInstance().getIServerSession();
			webIServerSession.setServerName(serverName);
			webIServerSession.setServerPort(serverPort);
			
			try
			{
				String mdi = PreferencesMgr.getInstance().getSysDefaultPreferences(webIServerSession).getValue("mdi","1");
				v9Supported = "1".equals(mdi);
			}
			catch (PreferencesException re)
			{
				v9Supported = true;
			}
			
			if (v9Supported)
			{
				String BASE_VERSION = "9.0.000.000";
				try
				{
					String serverVersion = webIServerSession.getServerVersion();
					
					v9Supported = StringUtils.compareServerVersion(serverVersion, BASE_VERSION) >= 0;
				}
				catch(WebObjectsException wobjex)
				{
					// version unknown: keep the preference-based result
				}
			}
			
			// A false result is cached too, so a later server change is not seen until the entry
			// leaves the weak map.
			isSupported = v9Supported ? Boolean.TRUE : Boolean.FALSE;
			serverMDISupport.put(serverName, isSupported);
		}
		
		return isSupported.booleanValue();
	}
	
	/**
	 * Writes one element with lcl_id (the LCID from ErrorMsgLib) and lcl_rsl. A null WebLocale, a
	 * null locale, or a locale that maps to -1 produces no element at all.
	 */
	private static void buildLocale(WebLocale webLocale, XMLBuilder builder, String localeTag, int resolutionVal)
	{
		if (webLocale != null)
		{
			int localeVal = webLocale.getLocale() == null ? -1 : ErrorMsgLib.convertJavaLocaleToLCID(webLocale.getLocale());
			if (localeVal != -1)
			{
				builder.addChild(localeTag);
				builder.addAttribute("lcl_id", localeVal);
				builder.addAttribute("lcl_rsl", resolutionVal);
				builder.closeElement();
			}
		}
	}
	
	/**
	 * Uses the WebLocale's own resolution code; the null check avoids calling getResolution on
	 * null.
	 */
	private static void buildLocale(WebLocale webLocale, XMLBuilder builder, String localeTag)
	{
		if (webLocale != null)
		{
			buildLocale(webLocale, builder, localeTag, webLocale.getResolution());
		}
	}
	
	/**
	 * Both a StringWrapper and a RegionalOptions. String access goes through the helper's XML
	 * conversion, and every locale getter and setter forwards unchanged to the wrapped options.
	 */
	private static class RegionalOptionsStringWrapper extends StringWrapper implements RegionalOptions
	{
		RegionalOptions options;
		RegionalOptionsStringWrapper(RegionalOptions _options)
		{
			options = _options;
		}

		/**
		 * Parses value and applies it to the wrapped options; a null value is ignored.
		 */
		public void setString(String value)
		{	
			RegionalOptionsHelper.update(options, value);
		}
		/**
		 * Rebuilt from the current options on every call, never cached.
		 */
		public String getString()
		{
			return RegionalOptionsHelper.getXML(options);
		}
		public WebLocale getMetadataWebLocale()
		{
			return options.getMetadataWebLocale();
		}
		public void setMetadataLocale(Locale metadata)
		{
			options.setMetadataLocale(metadata);
		}
		public WebLocale getDisplayWebLocale()
		{
			return options.getDisplayWebLocale();
		}
		public void setDisplayLocale(Locale display)
		{
			options.setDisplayLocale(display);
		}
		public WebLocale getNumberWebLocale()
		{
			return options.getNumberWebLocale();
		}
		public void setNumberLocale(Locale number)
		{
			options.setNumberLocale(number);
		}
		public WebLocale getWarehouseDataWebLocale()
		{
			return options.getWarehouseDataWebLocale();
		}
		public void setWarehouseDataLocale(Locale warehouseData)
		{
			options.setWarehouseDataLocale(warehouseData);
		}
		public WebLocale getMessagesWebLocale()
		{
			return options.getMessagesWebLocale();
		}
		public void setMessagesLocale(Locale messages)
		{
			options.setMessagesLocale(messages);
		}
		
	}

	/**
	 * Receives the per-area callbacks while update parses the XML and writes each result into the
	 * target options.
	 */
	private static class RegionalOptionsVisitorImpl implements RegionalOptionsVisitor
	{
		private static final String INNER_CLASS_NAME = RegionalOptionsVisitorImpl.class.getName();
		private RegionalOptions session;

		RegionalOptionsVisitorImpl(RegionalOptions _session)
		{
			session = _session;
		}

		/**
		 * Encoding and end-of-document events need no action here.
		 */
		public void onStart(String encoding)
		{
		}
		public void onEnd()
		{
		}
		/**
		 * An LCID of 0 disables the number area, which requires getNumberWebLocale to return a
		 * WebLocaleImpl; any other value is converted to a Locale and set. An
		 * IllegalArgumentException is logged as SEVERE and swallowed, so parsing is not aborted.
		 */
		public void onNumber(int number)
		{
			try
			{
				if (number == 0)
				{
					((WebLocaleImpl)session.getNumberWebLocale()).disableFeature();
				}
				else
				{
					session.setNumberLocale(LocaleInfo.getInstance(number).getLocale());
				}
			}
			catch (IllegalArgumentException iae)
			{
				Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "onNumber",
						"EXCEPTION", iae);
			}
		}
		/**
		 * Same pattern as onNumber, applied to the messages locale.
		 */
		public void onMessages(int messages)
		{
			try
			{
				if (messages == 0)
				{
					((WebLocaleImpl)session.getMessagesWebLocale()).disableFeature();
				}
				else
				{
					session.setMessagesLocale(LocaleInfo.getInstance(messages).getLocale());
				}
			}
			catch(IllegalArgumentException iae)
			{
				Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "onMessages",
						"EXCEPTION", iae);
			}
		}
		/**
		 * Same pattern as onNumber, applied to the metadata locale.
		 */
		public void onMetadata(int metadata)
		{
			try
			{
				if (metadata == 0)
				{
					((WebLocaleImpl)session.getMetadataWebLocale()).disableFeature();
				}
				else
				{
					session.setMetadataLocale(LocaleInfo.getInstance(metadata).getLocale());
				}
			}
			catch(IllegalArgumentException iae)
			{
				Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "onMetadata",
						"EXCEPTION", iae);
			}
		}
		/**
		 * Same pattern as onNumber, applied to the warehouse data locale.
		 */
		public void onWarehouse(int warehouse)
		{
			try
			{
				if (warehouse == 0)
				{
					((WebLocaleImpl)session.getWarehouseDataWebLocale()).disableFeature();
				}
				else
				{
					session.setWarehouseDataLocale(LocaleInfo.getInstance(warehouse).getLocale());
				}
			}
			catch(IllegalArgumentException iae)
			{
				Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "onWarehouse",
						"EXCEPTION", iae);
			}
		}
		/**
		 * Same pattern as onNumber, applied to the display locale.
		 */
		public void onDisplay(int display)
		{
			try
			{
				if (display == 0)
				{
					((WebLocaleImpl)session.getDisplayWebLocale()).disableFeature();
				}
				else
				{
					session.setDisplayLocale(LocaleInfo.getInstance(display).getLocale());
				}
			}
			catch(IllegalArgumentException iae)
			{
				Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "onDisplay",
						"EXCEPTION", iae);
			}
		}
	}

}

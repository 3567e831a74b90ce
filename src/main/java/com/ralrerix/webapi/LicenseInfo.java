/*
 * Collects host facts through a lazily built singleton: host name, OS name and version, Java
 * version and vendor, and processor count. The static block tries once to load the MBNTVSUP native
 * library and to look up Runtime.availableProcessors by reflection. getProcessorCount prefers the
 * native physical count and falls back to the JVM count, recording which source answered in a
 * ProcessorCount. Each getter logs ENTRY at FINER, and from a finally block logs RETURN with the
 * value.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.NativeUtils;
import com.ralrerix.utils.log.Level;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

class LicenseInfo
{
	private static final String NATIVESUP_BASE = "MBNTVSUP";
	private static final String CLASSNAME = "com.ralrerix.webapi.LicenseInfo";
	/**
	 * Set only by the static block; when false, getProcessorCount skips the native call entirely.
	 */
	private static boolean nativeLibLoaded = false;

	private static volatile LicenseInfo info = null;

	/**
	 * Stays null if the lookup fails, and the fallback then reports a count of 0 with source
	 * "None".
	 */
	private static Method availableProcessorsMethod = null;

	static
	{
		try
		{
			NativeUtils.loadMSTRLibrary("MBNTVSUP");
			nativeLibLoaded = true;
		}
		catch (UnsatisfiedLinkError ule)
		{
			nativeLibLoaded = false;
			Log.logger.logp(Level.WARNING, "com.ralrerix.webapi.LicenseInfo", "<clinit>", "Unable to load native support library (MBNTVSUP)", ule);
		}

		try
		{
			// A null parameter-type array selects the no-argument method.
			availableProcessorsMethod = Runtime.getRuntime().getClass().getMethod("availableProcessors", (Class[])null);
		}
		catch (NoSuchMethodException nsme) {
		}
	}

	private LicenseInfo() {
	}

	public static LicenseInfo getInstance() {
		if (info == null)
		{
			info = new LicenseInfo();
		}
		return info;
	}

	public String getMachineIdentifier()
	{
		String hostname = "";
		try {
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getMachineIdentifier", "ENTRY");
			}
			try
			{
				// A failed lookup leaves hostname at its initial value, which is then returned and
				// logged.
				hostname = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException uhe)
			{
			}
			return hostname;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getMachineIdentifier", "RETURN", hostname);
			}
		}
	}

	public String getOSName()
	{
		String osName = null;
		try {
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getOSName", "ENTRY");
			}
			// The default argument is returned when the property is unset, so the result is never
			// null; the other property getters work the same way.
			osName = System.getProperty("os.name", "");

			return osName;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getOSName", "RETURN", osName);
			}
		}
	}

	public String getOSVersion()
	{
		String osVer = null;
		try {
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getOSVersion", "ENTRY");
			}
			osVer = System.getProperty("os.version", "");

			return osVer;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getOSVersion", "RETURN", osVer);
			}
		}
	}

	public String getJavaVersion()
	{
		String jsVer = null;
		try {
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getJavaVersion", "ENTRY");
			}
			jsVer = System.getProperty("java.version", "");

			return jsVer;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getJavaVersion", "RETURN", jsVer);
			}
		}
	}

	public String getJavaVendor()
	{
		String jvVendor = null;
		try {
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getJavaVendor", "ENTRY");
			}

			jvVendor = System.getProperty("java.vendor", "");

			return jvVendor;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getJavaVendor", "RETURN", jvVendor);
			}
		}
	}

	public ProcessorCount getProcessorCount()
	{
		ProcessorCount procCount = null;
		try {
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getProcessorCount", "ENTRY");
			}
			if (nativeLibLoaded)
			{
				try
				{
					// A failure here falls through to the JVM count below instead of escaping.
					// UnsatisfiedLinkError is caught separately because it is an Error rather than
					// an Exception, and it arises when the library loaded but lacks this method.
					procCount = new ProcessorCount(getPhysicalProcessorCountNative(), "Native_code");
				}
				catch (Exception e)
				{
					Log.logger.logp(Level.WARNING, "com.ralrerix.webapi.LicenseInfo", "getProcessorCount", "Error calling native method to retrieve physical CPU count", e);
				}
				catch (UnsatisfiedLinkError ule)
				{
					Log.logger.logp(Level.WARNING, "com.ralrerix.webapi.LicenseInfo", "getProcessorCount", "Unable to call native method in native support library (MBNTVSUP).  Could the JVM be loading an older version?", ule);
				}
			}

			// Fall back to the logical processor count reported by the JVM
			if (procCount == null)
			{
				// For example, with no native library and availableProcessors returning 8, the
				// result is ProcessorCount(8, "Runtime_availableProcessors"). If invoke throws,
				// the result is ProcessorCount(0, "Runtime_availableProcessors").
				String procInfoSrc = "None";
				int numProcs = 0;
				if (availableProcessorsMethod != null)
				{
					procInfoSrc = "Runtime_availableProcessors";
					try
					{
						// invoke returns Object, so the boxed Integer is cast and then unboxed.
						numProcs = ((Integer)availableProcessorsMethod.invoke(Runtime.getRuntime(), (Object[])null)).intValue();
					}
					catch (Exception e)
					{
						Log.logger.logp(Level.WARNING, "com.ralrerix.webapi.LicenseInfo", "getProcessorCount", e.getMessage(), e);
					}
				}
				procCount = new ProcessorCount(numProcs, procInfoSrc);
			}

			// Both branches above assign procCount, so a normal return is never null.
			return procCount;
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINER))
			{
				Log.logger.logp(Level.FINER, "com.ralrerix.webapi.LicenseInfo", "getProcessorCount", "RETURN", procCount);
			}
		}
	}

	/**
	 * Instance native method resolved from the loaded native library; it is only reached when
	 * nativeLibLoaded is true.
	 */
	private native int getPhysicalProcessorCountNative();

	/**
	 * Pairs the count with the label of where it came from: "Native_code",
	 * "Runtime_availableProcessors" or "None". Both fields are set only in the constructor.
	 */
	public static class ProcessorCount
	{
		private int count;
		private String source;

		public ProcessorCount(int count, String source)
		{
			this.count = count;
			this.source = source;
		}

		public int getCount()
		{
			return this.count;
		}

		public String getSource()
		{
			return this.source;
		}
	}
}

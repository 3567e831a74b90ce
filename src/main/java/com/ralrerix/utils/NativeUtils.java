package com.ralrerix.utils;

/**
 * A class for loading native libraries within the RalreRix platform.
 *
 */
public class NativeUtils {

	private enum Bitmode {
		UNKNOWN,
		BITMODE_32,
		BITMODE_64
	}

	/**
	 * Load the named RalreRix native library.
	 * <p>
	 *     1. The system determines the bitmode of the current JVM.
	 * </p>
	 * <p>
	 * 2. Based on the JVM bitmode, the system attempts to load the named library for the same bitmode.<br/>
	 *    a.) If the JVM is 32-bit, the system first attempts to load <i>libraryName</i>_32.<br/>
	 *    b.) If the JVM is 64-bit, the system first attempts to load <i>libraryName</i>_64
	 * </p>
	 * <p>
	 * 3. If the system is unable to load the named library for the same bitmode as the JVM:  <br/>
	 *    a.) If the JVM is 32-bit,	the system next attempts to load <i>libraryName</i> <br/>
	 *    b.) If the JVM is 64-bit, the system next attempts to load <i>libraryName</i>
	 * </p>
	 * <p>
	 * If the bitmode is unknown, the system tries <i>libraryName</i>_64, then <i>libraryName</i>_32,
	 * then <i>libraryName</i>.
	 * </p>
	 * <p>
	 * 4. If <i>libraryName</i> also fails to load, an <code>UnsatisfiedLinkError</code> is thrown.
	 * </p>
	 *
	 * @param libraryName The base name of the library.
	 */
	public static void loadMSTRLibrary(String libraryName) {

		switch (getVMBitMode()) {
		case BITMODE_32:
			load32BitLibrary(libraryName);
			break;
		case BITMODE_64:
			load64BitLibrary(libraryName);
			break;
		default:
			loadLibraryForUnknownBitmode(libraryName);
			break;
		}
	}


	/**
	 * This method examines the system properties in order to determine the JVM bitmode
	 * @return
	 *    The bitmode of the currently running JVM.
	 */
	private static Bitmode getVMBitMode() {

		// Determine the JVM bitmode (32 or 64) from one of the following system properties:
		// sun.arch.data.model - for Oracle JVM
		// com.ibm.vm.bitmode - for IBM JVM

		Bitmode bitmode = getBitmodeFromProperty("sun.arch.data.model");
		// The IBM property is consulted only when the first property is missing or holds something
		// other than "32" or "64".
		if(bitmode == Bitmode.UNKNOWN) {
			bitmode = getBitmodeFromProperty("com.ibm.vm.bitmode");
		}
		return bitmode;
	}


	private static void load32BitLibrary(String libraryName) {

		String libraryName_32 = libraryName + "_32";
		try {
			System.loadLibrary(libraryName_32);
		}
		catch (UnsatisfiedLinkError linkError_32) {
			// After the bitmode-specific name fails, the plain base name is tried. Both errors are
			// reported only if both attempts fail.
			try {
				System.loadLibrary(libraryName);
			}
			catch (UnsatisfiedLinkError linkError) {
				StringBuffer sb = new StringBuffer();
				sb.append("The system was unable to load the library with base name \"");
				sb.append(libraryName);
				sb.append("\".\n");
				// The plain-name failure is listed first, followed by the earlier suffixed
				// failure.
				sb.append("    ").append(formatErrorMessage(Bitmode.BITMODE_32, libraryName, linkError)).append("\n");
				sb.append("    ").append(formatErrorMessage(Bitmode.BITMODE_32, libraryName_32, linkError_32));

				throw new UnsatisfiedLinkError(sb.toString());
			}
		}
	}


	private static void load64BitLibrary(String libraryName) {

		String libraryName64 = libraryName + "_64";
		try {
			System.loadLibrary(libraryName64);
		}
		catch (UnsatisfiedLinkError linkError_64) {
			// Same fallback as the 32-bit case, but using the "_64" suffix.
			try {
				System.loadLibrary(libraryName);
			}
			catch (UnsatisfiedLinkError linkError) {
				StringBuffer sb = new StringBuffer();
				sb.append("The system was unable to load the library with base name \"");
				sb.append(libraryName);
				sb.append("\".\n");
				sb.append("    ").append(formatErrorMessage(Bitmode.BITMODE_64, libraryName, linkError)).append("\n");
				sb.append("    ").append(formatErrorMessage(Bitmode.BITMODE_64, libraryName64, linkError_64));

				throw new UnsatisfiedLinkError(sb.toString());
			}
		}
	}


	private static void loadLibraryForUnknownBitmode(String libraryName) {

		String libraryName64 = libraryName + "_64";
		String libraryName32 = libraryName + "_32";
		// With no known bitmode, the order is _64, then _32, then the plain name. The first one
		// that loads wins.
		try {
			System.loadLibrary(libraryName64);
		}
		catch (UnsatisfiedLinkError linkError_64) {
			try {
				System.loadLibrary(libraryName32);
			}
			catch (UnsatisfiedLinkError linkError_32) {

				try {
					System.loadLibrary(libraryName);
				}
				catch (UnsatisfiedLinkError linkError) {
					StringBuffer sb = new StringBuffer();
					sb.append("The system was unable to load the library with base name \"");
					sb.append(libraryName);
					sb.append("\".\n");
					// Errors are listed in reverse order of the attempts: plain name first, then
					// _32, then _64.
					sb.append("    ").append(formatErrorMessage(Bitmode.UNKNOWN, libraryName, linkError)).append("\n");
					sb.append("    ").append(formatErrorMessage(Bitmode.BITMODE_32, libraryName32, linkError_32)).append("\n");
					sb.append("    ").append(formatErrorMessage(Bitmode.BITMODE_64, libraryName64, linkError_64));

					throw new UnsatisfiedLinkError(sb.toString());
				}
			}
		}
	}


	private static Bitmode getBitmodeFromProperty(String prop) {
		String bitmode = System.getProperty(prop);
		// Only the exact strings "32" and "64" are recognised; null or any other value maps to
		// UNKNOWN.
		if("32".equals(bitmode)) return Bitmode.BITMODE_32;
		if("64".equals(bitmode)) return Bitmode.BITMODE_64;
		return Bitmode.UNKNOWN;
	}


	private static String formatErrorMessage(Bitmode bitmode, String libraryName, UnsatisfiedLinkError linkError) {

		StringBuffer sb = new StringBuffer();
		sb.append("Attempt to load ");
		switch(bitmode) {
		case BITMODE_64:
			sb.append("64-bit ");
			break;
		case BITMODE_32:
			sb.append("32-bit ");
			break;
		default:
			break;
		}
		sb.append("library \"");
		// The platform file name is shown, for example "foo_64" appears as "libfoo_64.so" on Linux
		// or "foo_64.dll" on Windows.
		sb.append(System.mapLibraryName(libraryName));
		sb.append("\" threw an UnsatisfiedLinkError: ");
		sb.append(linkError.getMessage());
		return sb.toString();
	}
}

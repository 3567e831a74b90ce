package com.ralrerix.web.app.utils.log;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Configurable;
import com.ralrerix.utils.log.Filter;
import com.ralrerix.utils.log.LogManager;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.web.app.ThreadSessionMap;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * This class is an implementation of the <code>Filter</code> interface
 * and filters log entries according to the logger entry points specified
 * with glob expressions.
 */
public class GlobClassMethodTracingFilter implements Filter, Configurable {

	/**
	 * Property to specify whether method entry records without an attached
	 * exception get a trace exception attached.
	 */
	public static final String PROPERTY_TRACE = "trace";

	/**
	 * Property to specify glob expressions to match the entry points of the
	 * methods that need tracing.
	 */
	public static final String PROPERTY_PATTERN= "pattern";

	/**
	 * Property to specify glob expressions to match the entry points of the
	 * methods that must be excluded from tracing.This property takes precedence
	 * over the <code>PROPERTY_PATTERN</code> property.
	 */
	public static final String PROPERTY_EXCLUDE = "exclude";

	/**
	 * Property to specify the list of users for which the log entries must be logged.
	 */
	public static final String PROPERTY_USER_NAMES = "userNames";

	/**
	 * Property to specify whether or not sessionless log entries should be logged.
	 */
	public static final String PROPERTY_INCLUDE_SESSIONLESS = "includeSessionless";

	/**
	 * Property to specify the error codes of the exceptions that should be logged.
	 */
	public static final String PROPERTY_CODES_INCLUDE = "errorCodesInclude";

	/**
	 * Property to specify the error codes of the exceptions that must not be logged.
	 */
	public static final String PROPERTY_CODES_EXCLUDE = "errorCodesExclude";

	private static final Pattern[] EMPTY_PATTERN = new Pattern[0];

	/**
	 * The shared empty array works as a sentinel. acceptPattern compares by reference, so "not
	 * configured" is told apart from a configured list that produced no valid patterns.
	 */
	private Pattern[] include = EMPTY_PATTERN;
	private Pattern[] exclude = EMPTY_PATTERN;
	private Set<Integer> codeIncludes = new HashSet<>();
	private Set<Integer> codeExcludes = new HashSet<>();

	/**
	 * This static compiler object is shared by every instance and thread.
	 * Matching in acceptPattern uses its own matcher per call.
	 */
	private static PatternCompiler patternCompiler = new GlobCompiler();
	private boolean trace = false;

	private Set<String> userNames;

	private boolean includeSessionless = false;

	/**
	 * @see com.ralrerix.utils.log.Configurable#configure(java.lang.String)
	 */
	public void configure(String loggerName) {
		// Patterns, trace and user names share one try block. An exception here skips the
		// remaining settings in this block, but error codes and sessionless are still read.
		try {
			this.trace =
				getBooleanProperty(
					LogManager.getLogManager().getProperty(
						loggerName,
						PROPERTY_TRACE),
					false);

			String pattern =
				LogManager.getLogManager().getProperty(
					loggerName,
					PROPERTY_PATTERN);
			String exclude =
				LogManager.getLogManager().getProperty(
					loggerName,
					PROPERTY_EXCLUDE);

			if (pattern != null) {
				// Entries may be separated by commas, semicolons or line breaks. Invalid globs are
				// dropped.
				StringTokenizer tokenizer =
					new StringTokenizer(pattern, ",;\r\n");
				List include = new ArrayList();

				while (tokenizer.hasMoreTokens()) {
					Pattern p = parseGlobExpression(tokenizer.nextToken());

					if (p != null) {
						include.add(p);
					}
				}

				// If every glob was invalid, include becomes a new empty array, not the sentinel,
				// so acceptPattern rejects any record that no exclude pattern matched.
				this.include =
					(Pattern[]) include.toArray(new Pattern[include.size()]);
			}

			if (exclude != null) {
				StringTokenizer tokenizer =
					new StringTokenizer(exclude, ",;\r\n");
				List excludeList = new ArrayList();

				while (tokenizer.hasMoreTokens()) {
					Pattern p = parseGlobExpression(tokenizer.nextToken());

					if (p != null) {
						excludeList.add(p);
					}
				}

				this.exclude =
					(Pattern[]) excludeList.toArray(new Pattern[excludeList.size()]);
			}

			this.populateUserNames(LogManager.getLogManager().getProperty(loggerName, PROPERTY_USER_NAMES));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String includes = LogManager.getLogManager().getProperty(
					loggerName,
					PROPERTY_CODES_INCLUDE);
			String excludes = LogManager.getLogManager().getProperty(
					loggerName,
					PROPERTY_CODES_EXCLUDE);

			if (StringUtils.isNotEmpty(includes)) {
				StringTokenizer tokenizer =
					new StringTokenizer(includes, ",");

				// Lists are cleared only when a new value is present, so an absent property keeps
				// the earlier codes on reconfiguration.
				codeIncludes.clear();
				while (tokenizer.hasMoreTokens()) {
					try {
						// Tokens are not trimmed, so " 5" fails to parse, prints a trace and is
						// skipped.
						codeIncludes.add(Integer.parseInt(tokenizer.nextToken()));
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
			}
			if (StringUtils.isNotEmpty(excludes)) {
				StringTokenizer tokenizer =
					new StringTokenizer(excludes, ",");

				codeExcludes.clear();
				while (tokenizer.hasMoreTokens()) {
					try {
						codeExcludes.add(Integer.parseInt(tokenizer.nextToken()));
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.includeSessionless = getBooleanProperty(LogManager.getLogManager().getProperty(
					loggerName,
					PROPERTY_INCLUDE_SESSIONLESS),
				false);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getUserName(WebIServerSession iserverSession)   {
		if (iserverSession != null) {
			try {
				return iserverSession.getUserInfo().getName();
			} catch (WebObjectsException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @see com.ralrerix.utils.log.Filter#isLoggable(com.ralrerix.utils.log.LogRecord)
	 */
	public boolean isLoggable(LogRecord record) {
		if (this.trace) {
			// Only "ENTRY" records with no exception get a synthetic TRACE exception, presumably
			// so a stack trace is recorded. This changes the record before the other filters run.
			if (record.getThrown() == null && "ENTRY".equals(record.getMessage())) {
				record.setThrown(new MSTRUncheckedException("TRACE"));
			}
		}

		// With no user list configured, the user and session checks are skipped entirely.
		if (this.userNames != null) {
			ThreadSessionMap.SessionObjects sessionObjects = ThreadSessionMap.getSessionObjects();
			if (sessionObjects.getSession() != null) {
				// The flag guards against re-entry. Looking up the user name may log again, and
				// those nested records are rejected while the flag is off.
				if (!sessionObjects.sessionUserInfoLoggingEnabled()) {
					return false;
				}
				sessionObjects.setSessionUserInfoLogging(false);
				String userName = getUserName(sessionObjects.getSession());
				sessionObjects.setSessionUserInfoLogging(true);

				Iterator userIt = userNames.iterator();
				boolean isUserIncluded = false;
				if (userName != null) {
					userName = userName.trim();
				}

				while(userIt.hasNext()) {
					String user = (String)userIt.next();
					// Matching ignores case. A null user name matches no one, since
					// equalsIgnoreCase(null) is false.
					if (user.equalsIgnoreCase(userName)) {
						isUserIncluded = true;
						break;
					}
				}

				if (!isUserIncluded) {
					return false;
				}
			} else if (!this.includeSessionless) {
				return false;
			}
		}
		// Error codes are checked before patterns. A record must pass both.
		return  acceptErrorCodes(record) && acceptPattern(record);
	}

	/**
	 * Returns whether the pattern associated to the calling
	 * method must be logged or not.
	 *
	 * @param record Log record to analyze.
	 *
	 * @return <code>true</code> if the entry described in the
	 * specified log record must be logged, <code>false</code> otherwise.
	 */
	private boolean acceptPattern(LogRecord record) {
		// Reference comparison with the sentinel means this shortcut applies only when neither
		// property was set.
		if (this.include == EMPTY_PATTERN && this.exclude == EMPTY_PATTERN) {
			return true;
		}

		String callerInfo =
			(record.getSourceClassName() != null
				? record.getSourceClassName() : "")
				+ "#"
				+ (record.getSourceMethodName() != null
					? record.getSourceMethodName() : "");

		Perl5Matcher patternMatcher = new Perl5Matcher();

		// Excludes are checked first, so they win over includes.
		for (int i = 0; i < this.exclude.length; i++) {
			if (patternMatcher.matches(callerInfo, this.exclude[i])) {
				return false;
			}
		}

		if (this.include == EMPTY_PATTERN) {
			return true;
		}

		for (int i = 0; i < this.include.length; i++) {
			if (patternMatcher.matches(callerInfo, this.include[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns whether the error code of the exception attached to the
	 * record allows it to be logged.
	 *
	 * @param record Log record to analyze.
	 *
	 * @return <code>true</code> if the entry described in the
	 * specified log record must be logged, <code>false</code> otherwise.
	 */
	private boolean acceptErrorCodes(LogRecord record) {
		// Only MSTR checked or unchecked exceptions are filtered by code. Records without one
		// always pass this step.
		if (record != null && record.getThrown() != null) {
			if (record.getThrown() instanceof MSTRCheckedException) {
				return acceptErrorCodes(((MSTRCheckedException) record.getThrown()).getErrorCode());
			} else if (record.getThrown() instanceof MSTRUncheckedException) {
				return acceptErrorCodes(((MSTRUncheckedException) record.getThrown()).getErrorCode());
			}
		}

		return true;
	}

	/**
	 * Returns whether an exception with the given error code
	 * must be logged or not.
	 *
	 * @param errorCode error code of the exception being logged
	 *
	 * @return <code>true</code> if the entry must be logged,
	 * <code>false</code> otherwise.
	 */
	private boolean acceptErrorCodes(int errorCode) {
		// An excluded code is rejected even if it is also listed as included. An empty include set
		// allows all codes that are not excluded.
		if (codeExcludes.isEmpty() && codeIncludes.isEmpty()) {
			return true;
		}

		if (codeExcludes.contains(errorCode)) {
			return false;
		}

		if (codeIncludes.isEmpty()) {
			return true;
		}

		return codeIncludes.contains(errorCode);
	}

	/**
	 * Parses a glob expression and returns a <code>Pattern</code>
	 * representing it, or <code>null</code> if illegal.
	 *
	 * @param pattern Expression to be parsed.
	 *
	 * @return <code>Pattern</code> object parsed from the expression,
	 * or <code>null</code> if illegal.
	 */
	private Pattern parseGlobExpression(String pattern) {
		// Try to compile
		try {
			return patternCompiler.compile(pattern);
		}
		catch (MalformedPatternException e) {
			System.err.println("Illegal pattern: " + pattern);
			return null;
		}
	}

	/**
	 * Get a boolean property.
	 *
	 * @param property Value of the property string representation.
	 * @param def Default value to use if the property is not present.
	 *
	 * @return Boolean value of the property or default value.
	 */
	private static boolean getBooleanProperty(String property, boolean def) {
		boolean value = def;

        // An empty string keeps the default. Boolean.valueOf treats anything other than "true", in
        // any case, as false.
        if (property != null && property.length() > 0) {
        	try {
				value = Boolean.valueOf(property).booleanValue();
            }
            catch (MissingResourceException e) {
            	// Leave default value
            }
        }

        return value;
	}

	private void populateUserNames(String expression) {
		if (StringUtils.isNotEmpty(expression)) {
    		// User names are separated only by line breaks, so commas stay part of a name. Names
    		// are trimmed, and repeated configuration adds to the set rather than replacing it.
    		StringTokenizer tokenizer = new StringTokenizer(expression, "\r\n");
    		if (this.userNames == null) {
    			this.userNames = new HashSet<>();
    		}
    		while (tokenizer.hasMoreTokens()) {
    			String user = tokenizer.nextToken();
    			if (user != null) {
    				this.userNames.add(user.trim());
    			}
    		}
    	}
	}
}

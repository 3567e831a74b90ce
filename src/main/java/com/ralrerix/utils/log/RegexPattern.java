package com.ralrerix.utils.log;

import java.util.regex.Pattern;

/**
 * A compiled regular expression for the log filters. Matching goes through {@link RegexMatcher};
 * once that fails to set up, {@link #disabled} turns regex support off for the process.
 */
class RegexPattern {
    /**
     * Set when the regex engine could not be used; {@link #isAvailable()} then answers false.
     */
    static volatile boolean disabled = false;

    private final Pattern _pattern;

    private RegexPattern(Pattern pattern) {
        _pattern = pattern;
    }

    static boolean isAvailable() {
        return !disabled;
    }

    /**
     * Compiles regex; a null regex gives null, so no pattern is set.
     */
    static RegexPattern compile(String regex) {
        if (regex == null) {
            return null;
        }
        return new RegexPattern(Pattern.compile(regex));
    }

    String pattern() {
        return _pattern.pattern();
    }

    RegexMatcher matcher(CharSequence input) {
        return new RegexMatcher(_pattern.matcher(input));
    }
}

/*
 * Turns a template element into an ordered list of metric-name rules, each carrying an optional
 * name pattern and a formula. Rules match names either exactly or by regular expression. Each rule
 * also excludes every name and regex that earlier rules accept. getMetricNameDefinder then returns
 * the first rule, in template order, that accepts a name, or null. A rule's formula can be filled
 * with a metric name, which replaces each {name} placeholder.
 */
package com.daldario.mstr.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class MetricDefinder {
	
	/**
	 * Each literal name also gets a copy with this suffix, so "Revenue" and "Revenue (Fmt)" fall
	 * under the same rule.
	 */
	public static final String METRIC_POSTFIX = " (Fmt)";
	
	private final List<MetricNameDefinder>	definders;
	
	public MetricDefinder(Element template) {
		this.definders = getDefinders(template); 
	}
	
	/**
	 * Scans the rules in template order and returns the first match, or null when no rule accepts
	 * the name.
	 */
	public MetricNameDefinder getMetricNameDefinder(String metricName) {
		MetricNameDefinder result = null;
		for(MetricNameDefinder mnd : this.definders) {
			if(mnd.isSuitable(metricName)) {
				result = mnd;
				break;
			}
		}
		return result;
	}
	
	private List<MetricNameDefinder> getDefinders(Element template) {
		List<MetricNameDefinder> result = new LinkedList<MetricNameDefinder>();
		
		// These sets grow across the loop and hold everything accepted by the rules processed so
		// far.
		Set<String> unSuitableRegulars = new HashSet<String>();
		Set<String> unSuitableNames = new HashSet<String>();
		
		for(Element rule : template.getChildren()) {
			String name = rule.getAttributeValue("name");
			String value = rule.getAttributeValue("pattern");
			String formula = rule.getAttributeValue("metricFormula");
			
			MetricNameDefinder mnd = new MetricNameDefinder(name, value, formula);
			result.add(mnd);
			
			Set<String> suitableRegulars = new HashSet<String>();
			Set<String> suitableNames = new HashSet<String>();
			for(Element condition : rule.getChildren()) {
				String txt = condition.getText();
				// A condition marked regular="true" becomes a regex; any other condition adds its
				// text and the text with METRIC_POSTFIX as exact names.
				if ("true".equalsIgnoreCase(condition.getAttributeValue("regular"))) {
					suitableRegulars.add(txt);
				} else {
					suitableNames.add(txt);
					suitableNames.add(txt + MetricDefinder.METRIC_POSTFIX);
				}
			}
			
			mnd.addSuitableNames(suitableNames);
			mnd.addSuitableRegulars(suitableRegulars);
			
			// The exclusions are copied into the rule before this rule's own entries join the
			// shared sets. So rule n excludes only what rules 0 to n-1 accept, and later growth of
			// the sets does not reach it.
			mnd.addUnSuitableNames(unSuitableNames);
			mnd.addUnSuitableRegulars(unSuitableRegulars);
			unSuitableNames.addAll(suitableNames);
			unSuitableRegulars.addAll(suitableRegulars);
		}
		
		return result;
	}
	
	public class MetricNameDefinder extends ObjectDefinder {
		public final String name;
		public final String pattern;
		public final String formula;
		
		public MetricNameDefinder(String name, String valuePattern, String formula) {
			this.name = name;
			this.pattern = valuePattern;
			this.formula = formula;
		}
		
		/**
		 * Returns null without a formula; otherwise each {name} becomes the quoted name in
		 * brackets, e.g. "Sum({name})" with "Sales" gives "Sum([Sales])".
		 */
		public String createFormula(String originalName) {
			String result = null;
			if(formula != null) {
				result = this.formula.replaceAll("\\{name\\}", "[" + quoteName(originalName) + "]");
			}
			return result;
		}

        /**
         * Like createFormula but without brackets: "Sum({name})" with "Sales" gives "Sum(Sales)".
         */
        public String changeFormula(String originalName) {
            String result = null;
            if(formula != null) {
                result = this.formula.replaceAll("\\{name\\}", quoteName(originalName));
            }
            return result;
        }

		/**
		 * Escapes a name for use as a replaceAll replacement: backslashes are doubled unless the
		 * name already holds four in a row, and each "$" gets a backslash.
		 */
		private static String quoteName(String n) {
			if(!n.contains("\\\\\\\\")) { // Quote if not quoted
				n = n.replaceAll("\\\\", "\\\\\\\\");
			}
			// String.replace is literal here, so "$" becomes "\$", which replaceAll then writes
			// out as a plain dollar sign.
			return n.replace("$", "\\$");
		}

	}
	
	/**
	 * Keeps accepted and excluded names and compiled patterns; an exclusion always wins over an
	 * acceptance in isSuitable.
	 */
	public class ObjectDefinder {
		final LinkedList<Pattern>	suitableRegulars;
		final LinkedList<String>	suitableNames = new LinkedList<String>();
		
		final LinkedList<Pattern>	unSuitableRegulars;
		final LinkedList<String>	unSuitableNames;
		
		public ObjectDefinder() {
			this.suitableRegulars = new LinkedList<Pattern>();
			this.unSuitableNames = new LinkedList<String>();
			this.unSuitableRegulars = new LinkedList<Pattern>();
		}
		
		public void addSuitableRegular(String regular) {
			this.suitableRegulars.add(Pattern.compile(regular));
		}

		
		public void addSuitableRegulars(Collection<String> regulars) {
			for(String regular : regulars) {
				this.suitableRegulars.add(Pattern.compile(regular));
			}
		}

		
		public void addSuitableName(String suitableName) {
			this.suitableNames.add(suitableName);
		}
		
		public void addSuitableNames(Collection<String> suitableNames) {
			this.suitableNames.addAll(suitableNames);
		}
		
		public void addUnSuitableRegular(String notSuitableRegular) {
			this.unSuitableRegulars.add(Pattern.compile(notSuitableRegular));
		}

		public void addUnSuitableRegulars(Collection<String> regulars) {
			for(String regular : regulars) {
				this.unSuitableRegulars.add(Pattern.compile(regular));
			}
		}
		
		public void addUnSuitableName(String notSuitableName) {
			this.unSuitableNames.add(notSuitableName);
		}

		public void addUnSuitableNames(Collection<String> notSuitableNames) {
			this.unSuitableNames.addAll(notSuitableNames);
		}
		
		/**
		 * True if the name equals any excluded name or fully matches any excluded pattern;
		 * matches() needs the whole string to match.
		 */
		public boolean isUnSuitable(String name) {
			boolean result = false;
			for(String notSuitableName : unSuitableNames) {
				if(notSuitableName.equals(name)) {
					result = true;
				}
			}
			for(Pattern notSuitableRegular : unSuitableRegulars) {
				if(notSuitableRegular.matcher(name).matches()) {
					result = true;
					break;
				}
			}
			return result;
		}
		
		/**
		 * Exclusion is checked first. For example, a regex "Rev.*" in a rule that follows one
		 * listing "Revenue" rejects "Revenue" but accepts "Revenue Plan".
		 */
		public boolean isSuitable(String name) {
			boolean result = false;
			if(isUnSuitable(name)) {
				return false;
			}
			
			for(String suitableName : suitableNames) {
				if(name.equals(suitableName)) {
					result = true;
				}
			}
			for(Pattern suitableRegular : suitableRegulars) {
				if(suitableRegular.matcher(name).matches()) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

}

package com.ralrerix.web.objects;

/**
 * This interface defines the names of server features.
 *
 */
public interface EnumFeatureNames {
    /**
     * Identify whether MDX financial report is supported or not.
     */
    public static final String FEATURE_MDX_FINANCIAL_REPORT = "MDX/FinancialReporting";
}

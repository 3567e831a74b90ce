/*
 * Integer licence state codes: zero means fully active, positives mean unexpired states, and
 * negatives mean expired or unlicensed.
 */
package com.ralrerix.utils.licensing;

public interface EnumProductLicenseStatuses
{
    public static final int FullyActive = 0;
    public static final int NotActiveNotExpired = 1;
    public static final int NotActiveExpired = -1;
    public static final int EvaluationNotExpired = 2;
    public static final int EvaluationExpired = -2;
    public static final int NotLicensed = -3;
    
}

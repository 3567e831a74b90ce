package com.ralrerix.web.objects;

/**
 * Scopes run from 1 to 7 with no zero value; GridFormatAll is 7.
 */
public interface  EnumGridFormatUnit
{
    /**
     *	Format template unit
     */
    public static final int GridFormatTemplateUnit = 1;

    /**
     *	Format template metric
     */
    public static final int GridFormatTemplateMetric = 2;

    /**
     * Format Rows
     */
    public static final int GridFormatRows = 3;

    /**
     *	Format Columns
     */
    public static final int GridFormatColumns	= 4;

    /**
     *	Format Pages
     */
    public static final int GridFormatPages	= 5;

    /**
     *	Format All Metrics
     */
    public static final int GridFormatAllMetrics = 6;

    /**
     *	Format All Units
     */
    public static final int GridFormatAll	= 7;

}

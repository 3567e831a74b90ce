package com.ralrerix.web.beans;

/**
 * Enumerates various modes in which beans can be persisted.
 */
public interface EnumBeanPersistMode {
    /**
     * Modes are single bits (1, 2, 4, 8), so a combined mode such as Request | Session equals 10.
     */
    public static final int BeanPersistModeDefault = 1;
    public static final int BeanPersistModeRequest = 1 << 1;
    public static final int BeanPersistModePreferences = 1 << 2;
    public static final int BeanPersistModeSession = 1 << 3;
}

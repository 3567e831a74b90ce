package com.ralrerix.utils;

/**
 * Visitor interface for handling when regional sections start/end, or when a certain regional type is started
 *
 */
public interface RegionalOptionsVisitor {
    /**
     * Called with the schema version attribute of the opening element, or null if it is absent.
     */
    void onStart(String content);

    void onMetadata(int defaultLocaleID);

    void onWarehouse(int defaultLocaleID);

    void onMessages(int defaultLocaleID);

    void onDisplay(int defaultLocaleID);

    void onNumber(int defaultLocaleID);

    void onEnd();
}

package com.ralrerix.webapi;

/**
 * A generic interface for a configuration associated with a particular encryption mode.
 * 
 */
public interface EncryptionModeConfiguration {
}

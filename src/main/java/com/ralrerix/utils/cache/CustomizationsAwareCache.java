/*
 * Base for caches that empty themselves each time the Customizations singleton notifies its
 * observers.
 */
package com.ralrerix.utils.cache;

import com.ralrerix.utils.Customizations;

import java.util.Observable;
import java.util.Observer;

/**
 * A cache that clears itself when new customizations are added.
 */
public abstract class CustomizationsAwareCache extends CacheBase implements Observer {
    public CustomizationsAwareCache(String name, int sysTimout, int userTimeout) {
        super(name, false, sysTimout, userTimeout);
        // Subscribed at construction, so every instance is cleared on each customization change.
        Customizations.getInstance().addObserver(this);
    }
    
    public void update(Observable o, Object arg) {
        clear();
    }
}

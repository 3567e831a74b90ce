/*
 * Lazily created singleton that makes link property sets: each getPropertyset form builds a
 * WebLinkPropertySetImpl, and the name-based forms pass this factory along with the set.
 */
package com.ralrerix.web.objects;

class WebLinkPropertyObjectFactory extends WebPropertyObjectFactory {

    static WebPropertyObjectFactory _instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * cached one.
     */
    static synchronized WebPropertyObjectFactory getInstance() {
        if (_instance == null) {
            _instance = new WebLinkPropertyObjectFactory();
        }

        return _instance;
    }

    // We need to provide 3 methods to create objects
    // for use in specific class implementations of
    // WebPropertySetImpl.

    @Override
    WebPropertySetImpl getPropertyset(WebObjectsFactory factory, String setName, WebPropertyGroup setGroup) {
        return new WebLinkPropertySetImpl(factory, this, setName, setGroup);
    }

    @Override
    WebPropertySetImpl getPropertyset(WebObjectsFactory factory, String setName) {
        // The name-only form delegates with a null group.
        return getPropertyset(factory, setName, null);
    }

    @Override
    WebPropertySetImpl getPropertyset(WebObjectsFactory factory, WebPropertySetImpl parentSet, WebPropertyGroup setGroup) {
        return new WebLinkPropertySetImpl(factory, parentSet, setGroup);
    }
}

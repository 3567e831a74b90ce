/*
 * Keeps a list owned by a WebLDAPSettingsImpl and marks that owner modified after each public add,
 * clear and remove. The package-private addInternal and clearInternal change the contents without
 * marking it.
 */
package com.ralrerix.web.objects;

class WebLDAPDLLListImpl extends SimpleListImpl
{

	WebLDAPDLLListImpl(WebLDAPSettingsImpl owner) {
		this.ownerSettings = owner;
	}
    public void add(Object obj)
        throws UnsupportedOperationException, ClassCastException
    {
        super.add(obj);
        this.ownerSettings.setModified(true);
    }

    void addInternal(Object obj)
    {
        super.add(obj);
    }

    public void clear()
        throws UnsupportedOperationException
    {
        super.clear();
        this.ownerSettings.setModified(true);
    }

    void clearInternal()
    {
        super.clear();
    }

    public void remove(int index)
        throws UnsupportedOperationException, IndexOutOfBoundsException
    {
        super.remove(index);
        this.ownerSettings.setModified(true);
    }
    /**
     * Set only by the constructor. A null owner makes each public mutator throw
     * NullPointerException after the list has already changed.
     */
    WebLDAPSettingsImpl ownerSettings;
}

/*
 * A persistable collection of one user's subscription addresses, which can be looked up by index
 * or by name. addNewAddress creates an address of a given type, and saveAddress stores an address
 * back into the set. Addresses can be removed by object or by name, and one can be made the
 * default by name. Lookups and removals may throw WebObjectsException or IllegalArgumentException.
 */
package com.ralrerix.web.objects.admin.users;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionAddress;

/**
The set of subscriptions addresses belonging to a WebUser. 

<br>
<ul>
<li>{@link WebSubscriptionAddress}</li>
<li>{@link WebUser#getAddresses}</li>
</ul>
*/
public interface WebSubscriptionUserAddresses extends Persistable {
    
    public int size();
    
    public WebSubscriptionAddress get(int index) throws WebObjectsException, IllegalArgumentException;
    
    public WebSubscriptionAddress getAddress(String name) throws WebObjectsException, IllegalArgumentException;
    
    public WebSubscriptionAddress addNewAddress(int type) throws WebObjectsException;
    
    public void saveAddress(WebSubscriptionAddress us);
    
    public void remove(WebSubscriptionAddress us) throws WebObjectsException, IllegalArgumentException;
    
    public void remove(String name) throws WebObjectsException, IllegalArgumentException;
    
    public void setDefaultAddress(String name) throws WebObjectsException;
}

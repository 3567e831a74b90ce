/*
 * Represents one privilege type within a categorized privilege set and answers grant queries
 * through the shared AbstractWebPrivilegeCategoriesImpl. Local grants and revokes act on the
 * categories' own privileges, while origins are read from its full privileges. isPrivilegeGranted
 * combines the two, and a failed lookup (IllegalArgumentException) counts as not granted or gives
 * an empty read-only origin list.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;
import com.ralrerix.web.objects.admin.users.WebPrivilegeOrigin;

/**
 * Base access to privilege entry for every privilege type.
 */
class WebCategorizedPrivilegeEntryImpl extends WebBasePrivilegeEntryImpl {
    private AbstractWebPrivilegeCategoriesImpl categories = null;
    
	private final static String CLASSNAME = WebCategorizedPrivilegeEntryImpl.class.getName();

	// Constructor
	WebCategorizedPrivilegeEntryImpl(WebObjectsFactory factory, int privilege, AbstractWebPrivilegeCategoriesImpl categories) {
		super(factory, privilege);
        this.categories = categories;
	}

	public boolean isGranted() {
		return isPrivilegeGranted();
	}

    public boolean isGrantedLocally(){
        // Granted locally means the type is in the categories' own privilege list, whatever the
        // origins say.
        boolean granted = this.categories.getPrivileges().includes(this.privilegeType);
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE, CLASSNAME, "isGrantedLocally", "Property value", String.valueOf(granted));
        }
        return granted;
    }

	public boolean isGranted(WebProject project) {
		return isPrivilegeGranted(project);
	}

	public boolean isPrivilegeGranted() {
		return isPrivilegeGranted(null);
	}

	public boolean isPrivilegeGranted(WebProject project) {
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "isPrivilegeGranted", "ENTRY", project);
		}
		boolean granted = false;
		try{
			// Without a project, a local grant or any origin counts; with a project, only origins
			// without a project or with that project count, through getOrigins(project).
			if (project == null)
				granted = isGrantedLocally() || getOrigins().size() > 0;
			else
				granted = getOrigins(project).size() > 0;
		} catch (IllegalArgumentException e){
			granted = false;
		} finally{
			if(Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "isPrivilegeGranted", String.valueOf(granted));
			}
		}

		return granted;	
	}

	public void grant() {
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "grant", "Property value");
		}
        // Checks first so that a privilege already present is not granted again.
        if ( !this.categories.getPrivileges().includes(this.privilegeType))
            this.categories.getPrivileges().grant( this.privilegeType );
	}

	public void revoke() {
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "revoke", "Property value");
		}
        if ( this.categories.getPrivileges().includes(this.privilegeType))
        {
            // Revoke takes the entry itself, so it is looked up by type first.
            WebPrivilegeEntry ent = this.categories.getPrivileges().getItemByType( this.privilegeType );
            this.categories.getPrivileges().revoke( ent );
        }
	}

	public SimpleList getOrigins() {
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getOrigins", "ENTRY");
		}
		SimpleList list = null;
		try{
		    try{
		        // When the full privileges have no entry of this type, getItemByType throws and an
		        // empty read-only list is returned instead.
		        list = this.categories.getFullPrivileges().getItemByType( this.privilegeType ).getOrigins();
		    } catch (IllegalArgumentException e){
			    list = new SimpleListImpl();
				((SimpleListImpl)list).setReadOnly(true);
		    }
		} finally{
			if(Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "getOrigins", String.valueOf(list));
			}
		}

		return list;
	}

	public SimpleList getOrigins(WebProject project) {
		if(Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getOrigins", "ENTRY", project);
		}

		SimpleListImpl list = new SimpleListImpl();
		try{
		    SimpleList all = this.categories.getFullPrivileges().getItemByType( this.privilegeType ).getOrigins();

		    for ( int i = 0; i < all.size(); i++ )
			{
			    WebPrivilegeOrigin o = (WebPrivilegeOrigin)all.item( i );

			    // let only real origins go through
    			    if ( o.getProject() == null || o.getProject().equals( project ) )
				list.add( o );
			}

			list.setReadOnly(true);
		} catch (IllegalArgumentException e){
			// A failure part way through drops any origins already added.
			list.clear();
			list.setReadOnly(true);
		} finally{
			if(Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "getOrigins", String.valueOf(list));
			}
		}

		return (SimpleList)list;
	}
    
}

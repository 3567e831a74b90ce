/*
 * Returns one level of an MDX browse hierarchy as a list of items, each carrying a name, an ID, a
 * display-unit type and, when present, source-object type fields. processRequest resets the
 * instance fields with init, records the level and IDs, and fetches the object source and the MDX
 * cube source from the session. It then calls getContents, which asks getCurrentUnit to resolve
 * the current unit and either collects that unit's children or, when no unit resolves, collects
 * every MDX source. This per-request state lives in instance fields shared by these methods, so
 * one instance cannot serve overlapping requests, and init must run before each request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebMDXCubeSource;
import com.ralrerix.web.objects.WebMDXDisplayUnit;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Browses MDX 
 * 
 *
 */
public class BrowseMDXTask extends AbstractAppTask
{
	/**
	 * Used as the source class name in the SEVERE log entries.
	 */
	private static final String CLASS_NAME = com.ralrerix.web.app.tasks.BrowseMDXTask.class.getName();
	
    /**
     * unitId and roleId are optional, while level is required; level decides how the two IDs are
     * interpreted.
     */
    public static final String TASK_PARAM_NAME_UNIT_ID = "unitId";
    private TaskParameterMetadata unitIdParam;
    public static final String TASK_PARAM_NAME_ROLE_ID = "roleId";
    private TaskParameterMetadata roleIdParam;
    public static final String TASK_PARAM_NAME_LEVEL = "level";
    private TaskParameterMetadata levelParam;
    
    public BrowseMDXTask()
    {
        super("Browse MDX sources");
        
        this.addSessionStateParam(false, null);
        
        unitIdParam = addParameterMetadata(TASK_PARAM_NAME_UNIT_ID, "MDX Unit ID",
                                    false, null);
        roleIdParam = addParameterMetadata(TASK_PARAM_NAME_ROLE_ID, "MDX DBRole ID",
                false, null);                                    
        levelParam = addParameterMetadata(TASK_PARAM_NAME_LEVEL, "MDX Browse Level.",
                                        true, null);

    }
    
    /**
     * Per-request state, filled by processRequest and read by getContents and getCurrentUnit.
     */
    private WebObjectSource _wos;
    private WebMDXCubeSource _wcs;
    private String _currentRoleId, _currentCatalogName, _currentUnitId;
    private int _currentBrowseLevel;
    
    /**
     * Clears state left over from the previous request handled by this instance.
     */
    private void init() {
    	_wos = null;
    	_wcs = null;
    	_currentUnitId = "";
    	_currentRoleId= "";
    	_currentCatalogName = "";
    	_currentBrowseLevel = 0;
    }    
    
    /**
     * processRequest() - This routine accepts a request for browsing MDX catalogs
     */
    public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException
    {   
        init();
        RequestKeys requestKeys = ((AppTaskRequestContext) context).getRequestKeys();
        this.checkForRequiredParameters(requestKeys);
        	
        String unitId = unitIdParam.getValue(requestKeys);
        String roleId = roleIdParam.getValue(requestKeys);
        int level = levelParam.getIntValue(requestKeys);
        setCurrentUnitProperties(level, unitId, roleId);
        // The session's object source is looked up twice, once here and once inside
        // getWebMDXCubeSource.
        _wos = this.getObjectSource(context);
        _wcs = this.getWebMDXCubeSource(context);
      
        // Never null: every error path in getContents returns an empty list instead.
        ArrayList<WebMDXDisplayUnit> units = getContents(context);

        BlockFactory factory = BlockFactory.getInstance();   
        Block root = factory.newBlock();
        BlockList subObjects = factory.newBlockList();
        // Items appear in the order in which getContents returned the units.
        root.setOrCreateProperty("items", "List", subObjects);
        // add sub-objects
        Iterator<WebMDXDisplayUnit> it = units.iterator();
        while (it.hasNext()) {
        	WebMDXDisplayUnit unit = it.next();
	        Block subObj = factory.newBlock();
	        subObj.setOrCreateProperty("n", "String", unit.getDisplayName());
        	subObj.setOrCreateProperty("did", "String", unit.getID());
            subObj.setOrCreateProperty("dt", "String", unit.getDisplayUnitType());
            WebObjectInfo srcObjInfo = unit.getSourceObject();
            // Units without a source object get no "t", "st" or "et" properties.
            if ( srcObjInfo != null ) {
            	subObj.setOrCreateProperty("t", "String", srcObjInfo.getType());
            	subObj.setOrCreateProperty("st", "String", srcObjInfo.getSubType());
            	subObj.setOrCreateProperty("et", "String", srcObjInfo.getExtendedType());
            }
            subObjects.add(subObj);
        }
        context.setRootBlock(root, output);

    }
    
    /**
     * Only level 2 sets a catalog name; at other levels it keeps the empty string set by init.
     */
    private void setCurrentUnitProperties(int level, String unitId, String roleId) {
    	_currentBrowseLevel = level;
    	_currentUnitId = unitId;
    	_currentRoleId = roleId;
    	switch ( level ) {
    		// catalog level: the unit id is the catalog name
    		case 2:
    			_currentCatalogName = unitId;
    			break;
    		default:
    			break;  			
    	}
    	
    }
    
    private WebObjectSource getObjectSource(TaskRequestContext context) throws TaskException {
    	return context.getWebIServerSession("sessionState", null).getFactory().getObjectSource();
    }
    
    /**
     * Fetches a fresh object source from the session rather than reusing _wos.
     */
    public WebMDXCubeSource getWebMDXCubeSource(TaskRequestContext context) throws TaskException {
    	WebObjectSource wos = getObjectSource(context);
    	
    	WebMDXCubeSource mdxSource = wos.getMDXCubeSource();
    	
    	return mdxSource;
    }
    
    
    /**
     * returns the child units of the current unit, or the MDX sources when
     * browsing at root level
     */
    private ArrayList<WebMDXDisplayUnit> getContents(TaskRequestContext context) {
        // if our current level is root-level, then we need to return the set of MDX sources.
        ArrayList<WebMDXDisplayUnit> adds = null;
        // getCurrentUnit returns null at level 0, at any level other than 1 or 2, and when a
        // lookup fails; every one of these cases lists the top-level MDX sources.
        WebDisplayUnit wdu = getCurrentUnit(context);
        if ( wdu == null ) {
			try {
	            // At root level, all MDX sources of the cube source are copied into the result.
	            Enumeration<WebMDXDisplayUnit> it = _wcs.getMDXSources().elements();
	            adds = new ArrayList<WebMDXDisplayUnit>();
		    	while ( it.hasMoreElements()) {
		    		adds.add(it.nextElement());
		    	}
			} catch (WebObjectsException e) {
                // Errors are logged and yield an empty list.
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getContents", e.getLocalizedMessage());
                return new ArrayList<WebMDXDisplayUnit>();
			}            
        } else {
        	WebDisplayUnits wdus = null;
        	try {
	        	// On failure wdus stays null and the check below returns an empty list.
	        	wdus = wdu.getChildUnits();
	        } catch ( WebObjectsException e ) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getContents", e.getLocalizedMessage());
	        }
	        if ( wdus == null ) {
	        	return new ArrayList<WebMDXDisplayUnit>();
	        }
		    adds = new ArrayList<WebMDXDisplayUnit>(wdus.size());
		    
			for ( int i = 0; i < wdus.size(); i++ ) {
				// Each child is cast to WebMDXDisplayUnit; a child of any other type would throw
				// ClassCastException.
				adds.add((WebMDXDisplayUnit)wdus.get(i));
			}
        }
        return adds;
    }

    private WebDisplayUnit getCurrentUnit(TaskRequestContext context) {
    	 WebDisplayUnit wd = null;
    	try {
	    	if ( _currentBrowseLevel == 0) {
	    	} else
	    	switch ( _currentBrowseLevel ) {
	    	// 29 is the DB role object type
	    	case 1:
	    		// Level 1: unitId is the ID of a DB role, and the unit is that role's MDX source.
	    		wd = _wcs.getMDXSource((WebDBRole)_wos.getObject(_currentUnitId, EnumDSSXMLObjectTypes.DssXmlTypeDBRole));
	    		break;    		
	    	case 2:	    			
	    		// Level 2: roleId names the DB role, and unitId, stored as the catalog name,
	    		// selects the catalog within it.
	    		wd = _wcs.getMDXCatalog((WebDBRole)_wos.getObject(_currentRoleId, EnumDSSXMLObjectTypes.DssXmlTypeDBRole), _currentCatalogName);
	    		break;
	    	
	    	}
    	} catch ( WebObjectsException wo ) {
    		Log.logger.logp(Level.SEVERE, CLASS_NAME, "getCurrentUnit", wo.getLocalizedMessage());
    		// A lookup failure is logged and then treated like root level by getContents.
    		return null;
    	}
    	return wd;
    }
    
   
}

package com.ralrerix.web.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;

import java.lang.reflect.Method;

/**
 * this classe implements handlers that knows how to serialize specific actions
 * against a MojoDE.
 * 
 */
class MojoDEActionHandlers extends AbstractManipulationBuilder
											    implements EnumDSSXMLRWManipulationMethod{

	/**
	 * Reference to the parent manipulation builder
	 */
	private AbstractManipulationBuilder host;	
	
	/**
	 * Creates the handlers for the given host builder.
	 */
	MojoDEActionHandlers(AbstractManipulationBuilder host){
		this.host=host;
	}		
	
	/**
	 * Apply all changes described in the JSON object to the specify delta in the context of the
	 * factory used to create the changes.
	 * 
	 * @param delta where all manipulations will be added to.
	 * @param changesAsJSON the JSON object containing a list of actions against some DE
	 * @param factory the factory whose object source is used to load the objects related to the changes.
	 * @throws Exception if an action handler cannot be found or fails.
	 */
	void applyChanges(RWDelta delta, JsonObject changesAsJSON, WebObjectsFactory factory) 
	throws Exception {								
		// The context carries state shared by every action applied in this call, including one
		// lazily built helper.
		Context ctx = new Context();
		ctx.delta = delta;
		ctx.changes = changesAsJSON;
		ctx.factory = factory;

		String deId=getJSONString(changesAsJSON, "deId");
		String attId=getJSONString(changesAsJSON, "attId");		
		WebObjectSource os=factory.getObjectSource();
		ctx.att = (WebAttribute)os.getObject(attId,EnumDSSXMLObjectTypes.DssXmlTypeAttribute,false);							
		
		// A missing ID or a placeholder starting with "$GUID" means the derived element object
		// does not exist yet; it is created first and the real ID is written back so later actions
		// use it.
		if(StringUtils.isEmpty(deId) || deId.startsWith("$GUID")){//$NON-NLS-1$
			changesAsJSON.addProperty("deId", addAddDeObjDelta(ctx));
		}
		
		// Actions run in array order, and each one can depend on deltas added by earlier ones.
		JsonArray actions=changesAsJSON.getAsJsonArray("actions");
		int actionsSize=actions.size();
		
		// each action is dispatched to the private method named "<act>Handler"
		for(int i=0; i < actionsSize ;i++){
			JsonObject act=actions.get(i).getAsJsonObject();
			String actionName=getJSONString(act, "act");							
			// The handler is looked up by name, so renaming a private handler breaks any action
			// that uses it; an unknown name throws NoSuchMethodException.
			Method actionMethod=MojoDEActionHandlers.class.getDeclaredMethod(
					actionName+"Handler", 
					new Class[]{Context.class, JsonObject.class});//$NON-NLS-1$			
			actionMethod.invoke(this,new Object[]{ctx, act});
		}						
	}
	
	private void updateDeObjectHandler(Context ctx, JsonObject act) throws Exception {
        String name = getJSONString(act, "name");
        // A missing or empty name leaves the delta unchanged.
        if(!StringUtils.isNotEmpty(name)) return;
        
        RWDelta delta = ctx.delta;
        delta.startDelta(179);
        delta.addValueTag("consolidation_id", getJSONString(ctx.changes, "deId"));
        delta.addValueTag("name", name);
        delta.endDelta();
    }	    

	/**
	 * Adds the delta that creates the derived element object.
	 * @param ctx the handler context
	 * @return the ID of the derived element object
	 */
	private String addAddDeObjDelta(Context ctx) {
		RWDelta delta=ctx.delta;
		String deGuid=getJSONString(ctx.changes, "deId");
		//Generate an ID if none was given.
		if(StringUtils.isEmpty(deGuid)) deGuid=GUID_Generator.getGUID();//$NON-NLS-1$

		delta.startDelta(19);								
		  delta.addChild("new_object_ids");//$NON-NLS-1$
			delta.addValueTag("new_object_id", deGuid);//$NON-NLS-1$
		  delta.closeElement();		
	      delta.addValueTag("rw_node_key", getJSONString(ctx.changes, "k"));
	      
	      delta.addChild("report_manipulation");//$NON-NLS-1$					
	      delta.addValueTag("report_manipulation_method", 148);
	      delta.addValueTag("attribute_id", ctx.att.getID());

	      // Default name is the attribute name followed by a localized "Group" in parentheses, for
	      // example "Region(Group)"; it is used only when "n" is absent.
	      String defName=getJSONString(ctx.changes, "attName")//$NON-NLS-1$ 
						+"("//$NON-NLS-1$
	    		  		+ (ctx.factory.hasDescriptors()
	    		  		   ? ctx.factory.getDescriptor("mstrWeb.5187",
	    		  				   "Group")
	    		  				   : "Group"
	    		  		  )
						+")";//$NON-NLS-1$
				
	      delta.addValueTag("name", getJSONString(ctx.changes, "n", defName));

	      delta.closeElement();		      
	      delta.endDelta();
	      
	      return deGuid;
	}
	
	/**
	 * Adds a derived element.
	 */	
	private void addHandler(Context ctx, JsonObject act) throws Exception {
		addEditDe(ctx, act, true );
	}
	
	/**
	 * Updates a derived element.
	 */	
	private void updateHandler(Context ctx, JsonObject act) throws Exception {
		addEditDe(ctx, act, false);
	}
   
	private void addEditDe(Context ctx, JsonObject act, boolean isAdd) {
				
		JsonObject e = act.getAsJsonObject("item");
		
		// New elements always get a fresh GUID; updates reuse the given "id".
		String deGuid=isAdd
					  ?GUID_Generator.getGUID()
					  :getJSONString(e,"id");
		
		int type = getJSONInt(e, "t");//$NON-NLS-1$

		RWDelta delta = startDelta(isAdd
									? 178
									: 180, ctx, deGuid);
		
		// Position is written only when given and not negative; -1 is the default for a missing
		// value.
		if(getJSONInt(act, "position", -1)>=0){
		  delta.addValueTag("position", getJSONInt(act, "position"));
		}
		
		WebDerivedElement webDE = ctx.helper().newDerivedElement(type, deGuid, ctx.att);
		String eName = getJSONString(e, "n");
		if(e.has("showChildren")){
			boolean showChildren = getJSONBoolean(e, "showChildren");
			webDE.setShowChildren(showChildren);
			// Showing children and showing the parent are set as opposites.
			webDE.setShowParent(!showChildren);
		}			
		
	    webDE.setName(eName);
		if(!isAdd){
	      //the name of the new DE is already set by the isAdd delta
		  delta.addValueTag("name", eName);
		}
	      

		switch(type) {
	      case 1:
	    	 addListElements(webDE, e);
	      	 break;
	      default:
	      	 break;
	    }
		// Type 2 adds no element XML to the delta.
		if (type != 2) 
			delta.addRawXML(webDE.getDeltaXml(isAdd));
	    
	    delta.endDelta();
	}

  /**
   * Removes a derived element.
	 */	
	private void removeHandler(Context ctx, JsonObject act) throws Exception {
		RWDelta delta = startDelta(182, ctx, getJSONString(act, "eId"));//$NON-NLS-1$		
		delta.endDelta();				
	}

	private RWDelta startDelta(int manipulationMethod, Context ctx, String consElId) {
		RWDelta delta=ctx.delta;
		delta.startDelta(manipulationMethod);
		delta.addValueTag("consolidation_id", getJSONString(ctx.changes, "deId"));			
		delta.addValueTag("consolidation_element_id", consElId);
		return delta;
	}
	
	private void addListElements(WebDerivedElement lastDerivedElement, JsonObject e) {
		WebElements elements = lastDerivedElement.getListNode().getElements();
		JsonArray jsonEs=e.getAsJsonArray("es");
		for(int i=0, size=jsonEs.size(); i<size; i++) {
			JsonObject el=jsonEs.get(i).getAsJsonObject();
			elements.add(getJSONString(el, "v"), getJSONString(el, "n"));
		}
	}

  /**
   * State shared by the action handlers while applying a set of changes.
   */
	private static class Context{
		RWDelta delta;
		JsonObject changes;
		WebDerivedElementsHelper helper;
		WebAttribute att;
		WebObjectsFactory factory;
		WebDerivedElementsHelper helper(){
			// Built on first use, so actions that never need it skip creating it.
			if(helper==null){
				helper = new WebDerivedElementsHelper(factory, null);
			}
			return helper;
		}
	}	
}

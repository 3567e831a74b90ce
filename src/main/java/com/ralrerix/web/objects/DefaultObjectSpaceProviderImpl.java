package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;

/*package*/ class  DefaultObjectSpaceProviderImpl extends ObjectSpaceProvider {

	// fields we remember
	private String 			dataSourcesXML 	= null;			
	private WebObjectsFactory factory 		= null;

	// house keeping fields
	private WebElementSourceImpl 		es 				= null; // element source, if not null will set data sources
	private WebFolder     subsetFolder 	= null; // keep it only when object download subset is used.	
	private boolean       isSubset		= false;

	
	DefaultObjectSpaceProviderImpl(WebObjectsFactory factory) {		
		super();
		this.factory = factory;
	}
	
	String getDataSourcesXML(){
		return this.dataSourcesXML;
	}


	void setDataSourcesXML(String dataSourcesXML) {
		this.dataSourcesXML = dataSourcesXML;
		
		// if there is element source created for this factory, set this as data source.
		if(es != null) {		
			this.es.setDataSources(this.dataSourcesXML);
		}
		
		// this is the data source for the new object source. we need to reset subset folder
		if(this.subsetFolder != null) {
			// Clears the cached subset so canAddObject rebuilds it from the new data sources on
			// its next call.
			this.subsetFolder = null;
		}
		
		// A null XML leaves isSubset at its old value; canAddObject checks the XML for null first,
		// so the old flag is not read then.
		if(this.dataSourcesXML != null) {
			isSubset = dataSourcesXML.indexOf("cube_id") >= 0 ||
						dataSourcesXML.indexOf("cube_defn_id") >= 0;
		}
	}

	
	/**
	 * Creates the element source on first use and gives it the current XML; later
	 * setDataSourcesXML calls push new XML to it directly.
	 */
	WebElementSourceImpl getElementSource(){
		if(es == null){
			es = new WebElementSourceImpl(factory);
			if(dataSourcesXML != null) {
				es.setDataSources(dataSourcesXML);
			}
		}

		return es;
	}
	
	
	/*package*/ WebObjectInfo getObject(final String objectID,
			          final int objectType, final int subType)throws WebObjectsException{
		
		// Objects handed out carry the current data sources, if any have been set.
		WebObjectInfo objInfo = factory.getObjectSource().getObject(objectID, objectType, subType);
				
		if(dataSourcesXML != null )
			objInfo.setDataSources(dataSourcesXML);
		
		return objInfo;
	}

	
	/*package*/ boolean canAddObject(WebObjectInfo obj){
		try {
			
			// if there is no subsetting, can add anything
			if(dataSourcesXML == null || !isSubset)
				return true;
		
			// The subset list comes from the report server once and is cached until the data
			// sources change.
			if(subsetFolder == null){
				WebFolder folder = new WebFolderImpl(factory);
				String list = WebUtils.getReportServer().GetCubeObjects (factory.getIServerSession().getSessionID(),
                                                                         1, 
                                                                         -1,dataSourcesXML);
				folder.populate(list); 
				subsetFolder = folder;
			}
			
			if(subsetFolder == null) // something wrong
				return true;
			
			return subsetFolder.contains(obj);
		}catch (MSTRCheckedException e) {
			// Any checked failure while building or checking the subset lets the object through
			// instead of rejecting it.
			return true;
		}
	}
	

	/*package*/ WebObjectInfo getNewObject(final int objectType, final int subType){
		
		WebObjectInfo objInfo = factory.getObjectSource().getNewObject(objectType, subType);
		if(dataSourcesXML != null )
			objInfo.setDataSources(dataSourcesXML);
		
		return objInfo;
	}

	
	
}

package com.ralrerix.web.objects;

import java.util.Map;

/**
 * Plain holder: every setter stores its reference as given, with no checks or copies.
 */
class RWDrill2ReportSettingsImpl implements RWDrill2ReportSettings{

	/** drill path key */
	private String drillPathKey;
	
	/** A map for the drill properties as key-value pairs*/
	private Map drillProperties;
	
	/** A list containing the elements names*/
	private String[] drillElements;
	
	/** Id of the current message for the current report*/
	private String rwMessageID;
	
	/** flag to indicate whether the drilled report should be treated as normal or drill-to-fix */
	private boolean drillToFixTemplate = false;
	
	/** For tree node drill. Report key of the selected element */
	private String nodeKey;
	
	/** type of tree node drill */
	private int treeType;
	
	/** elements for group-by drill */
	private String[] groupByElements;
	 
	 /**
		 * see RWDrill2ReportSettings.setDrillPathKey(String),
		 * 
		 */
		public void setDrillPathKey(String key){
			this.drillPathKey = key;
		}
		
		/**
		 * see setDrillPathKey(String), Returns null if the key is not set
		 */
		public String getDrillPathKey(){
			// Stays null until a key is set.
			return this.drillPathKey;
		}
		
		/**
		 * see RWDrill2ReportSettings.setDrillProperties(Map),
		 * 
		 */
		public void setDrillProperties(Map properties){
			// The map reference is stored as passed, so later changes by the caller show through
			// the getter.
			this.drillProperties = properties;
		}
		
		/**
		 * see setDrillProperties(Map),
		 * 
		 */
		public Map getDrillProperties() {
			return this.drillProperties;
		}
		
		
		 /**
		 * The ordered list of drill element names. </p>
		 * 
		 */
		public void setDrillElements(String[] elements){
			// The array is stored as passed, not copied, so the caller can still change its
			// contents.
			this.drillElements = elements;
		}
		
		public String[] getDrillElements() {
			return this.drillElements;
		}

		/**
		 * The ID of the currect RW message. This should be the result of the currect RWInstance of the current RWDocument.</p>
		 * @param messageID
		 */
		public void setRWMessageID(String messageID){
			this.rwMessageID = messageID;
		}
		
		public String getRWMessageID(){
			return this.rwMessageID;
		}
		
		/**
		 * A flag indicating whether the drilled to report should be displayed as a normal report or drill-to-fix template report, which is a
		 * different display for graphs. 
		 * <p>
		 * 1. If this flag is true, this drill should not be treated as in-place drill and it will replace the graph with
		 * intelliTableGraph template
		 * <p>
		 * The default value is false.
		 * 
		 */
		public void setDrillToFixTemplate(boolean flag){
			this.drillToFixTemplate = flag;
		}
		
		/**
		 * see setDrillToFixTemplate(boolean)
		 */
		public boolean getDrillToFixTemplate(){
			return this.drillToFixTemplate;
		}
		
		/**
		 * The node key of the element on which drill to different report starts from. This is used for tree node drill.
		 * <p>
		 * This attribute applies to tree node drill only. In tree node drill, the drill node will have client-indexed key, while the rest of the nodes will have report-indexed key
		 * 
		 */
		public void setNodeKey(String key){
			this.nodeKey = key;
		}
		
		/**
		 * see setNodeKey(String),
		 * 
		 */
		public String getNodeKey(){
			return this.nodeKey;
		}
		
		/**
		 * The drillmap type(single or multiple values). This is used for tree node drill.
		 * <p>
		 * This attribute applies to tree node drill only. 
		 * 
		 */
		public void setTreeType(int type){
			this.treeType = type;
		}
		
		/**
		 * see setTreeType(int),
		 * 
		 */
		public int getTreeType(){
			return this.treeType;
		}
		
		
		/**
		 * The information needed for group-by drill or group-by ad-hoc report.
		 * <p>
		 * The setter does not check the elements passed in.
		 * 
		 */
		public void setGroupByElements(String[] elements){
			// Same here: the array is stored by reference and is not copied.
			this.groupByElements = elements;
		}
		
		/**
		 * see setGroupByElements(String[]),
		 * 
		 */
		public String[] getGroupByElements(){
			return this.groupByElements;
		}
	 
}

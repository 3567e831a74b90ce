package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWAttributeSelector;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * 
 * This is the implementation for RWAttributeSelector interface.
 *
 */
class RWAttributeSelectorImpl extends RWElementSelectorImpl implements
		RWAttributeSelector {

	/**
	 * Null until a source is set or parsed; a null value makes isCompatible false and leaves it
	 * out of the state XML.
	 */
	private WebObjectInfoImpl replaceAtt; //attribute to replace with selection
	
	private List<WebAttribute> candiddateAtts = new ArrayList<WebAttribute>();
	
	RWAttributeSelectorImpl(String key, RWUnitDefImpl rwDef) {
		super(8, key, rwDef);
	}


	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.rw.RWAttributeSelector#getCandidateAttrs()
	 */
	public List<WebAttribute> getCandidateAttrs() {
		return candiddateAtts;
	}

	/**
	 * creates handler for this AttributeSelector, handles "rwra" and "rwcas" in .xml files.
	 */
	void handleBody(SAXSupport parser, String localName, AttributesXt attributes, WebObjectInfoImpl node) throws SAXException{
		new AttributeCtlhandler(parser, node);
	}
	
	void populateGbDelta(RWDelta delta){
		delta.addValueTag("rw_group_by_unit_type", 3);
	}

	/**
	 * For attribute selector, the data filter mode is always the same.
	 */
	public int getDataFilterMode(){
		return 1;
	}
	
	protected RWDelta getStartDelta(){
		return startDelta(210);
	}

	/**
	 * The replacement attribute is registered as a dependent so the "rwra" node written by
	 * buildTypeSpecific can refer to it.
	 */
	void buildStateOis(WebXMLBuilder sb, WebObjectInfoImpl node, int verbose) {
		super.buildStateOis(sb, node, verbose);
		if (replaceAtt != null) {
			node.addDependent(sb, replaceAtt);
		}
	}

	void buildTypeSpecific(WebXMLBuilder sb, WebObjectInfoImpl node, int verbose) {
		super.buildTypeSpecific(sb, node, verbose);
		if (replaceAtt != null) {
			sb.addChild("rwra");
			replaceAtt.buildObjectNode(sb);
			sb.closeElement(); //"rwra"
		}
	}

	void copyContent(RWControlImpl impl) {
		super.copyContent(impl);
		// Copies the reference, so both controls share the same source object.
		replaceAtt = ((RWAttributeSelectorImpl)impl).replaceAtt;
	}
	
	boolean isCompatible(RWControlGroupByImpl ctl) {
		if(ctl.isAttributeControlGroupBy()==false)
			return false;
		if(replaceAtt == null )
			return false;

		// A group-by control is compatible only when it is an attribute group-by built on the same
		// source attribute.
		return replaceAtt.equals(ctl.getSource());
	}

	/**
	 * Sets the candidate attributes; pairs whose id and type are both empty are skipped.
	 */
	public void setCandidateAttributes(String[] ids, String[] types) {

		RWDelta delta = getParentImpl().getRwDefImpl().getDelta(); //create a delta object to prepare updating.

		delta.startDelta(211); //sets the type of the delta to RW change candidate attributes

		// Add fields to the delta
		delta.addValueTag("rw_tree_type", getParentImpl().getTreeType());
		delta.addValueTag("rw_node_key", getParentImpl().getControlNodeKey());
		delta.addValueTag("rw_control_key", getKey());
		delta.addValueTag("rw_control_type", 8);

		// Add a specified number of candidate attributes
		delta.addChild("units_collection");
		// ids and types are read at the same index, so types must be at least as long as ids. A
		// pair is sent when either value is non-empty; it is skipped only when both are empty.
		for (int i=0;i<ids.length;i++){
			if ((!StringUtils.isEmpty(ids[i])) || (!StringUtils.isEmpty(types[i]))) {
				delta.addChild("unit_object");
				delta.addValueTag("unit_id", ids[i]);
				delta.addValueTag("unit_type", types[i]);
				delta.closeElement();
			}
		}
		delta.closeElement();
		delta.endDelta(); //execute
	}

	/**
	* Use WebAttribute as input parameter.
	* See RWElementSelector for details.
	*/
	public void setSource(WebObjectInfo info) throws WebObjectsException {
		//return if same
		if( replaceAtt != null && replaceAtt.equals(info) )
			return;

		// A null info is accepted and clears the source; targets are then neither removed nor
		// restored.
		replaceAtt = (WebObjectInfoImpl) info; 

		List removedTargets = null;
		// Targets are taken off before the source change and put back after endDelta, so the
		// source delta is applied while no targets are attached.
		if(replaceAtt != null){
			//remove all targets from other attributes in the selector
			removedTargets = removeAllTypesTargets();		
		}
		//clear current elements
		getCurrentElementsImpl().clear();
		//set source
		RWDelta rwd = getStartDelta();
		rwd.addValueTag("rw_control_type", this.getType());
		populateSourceDelta(rwd);
		rwd.endDelta();
		//add the removed targets back
		if(removedTargets != null)
			restoreAllTypesTargets(removedTargets);

	}

	/**
	 * @return the replaceAtt
	 */
	public WebObjectInfo getSource() {
		return replaceAtt;
	}


	WebObjectInfoImpl getSourceImpl() {
		return replaceAtt;
	}

	/**
	 * Populate the attribute as selector source as the delta tag values
	 * @param delta
	 */
	protected void populateSourceDelta(RWDelta delta){
		// With no source set, the delta carries no unit tags.
		if( replaceAtt != null )
		{
    		delta.addValueTag("unit_type", replaceAtt.getType());
    		delta.addValueTag("unit_id", replaceAtt.getID());
		}
	}

	/**
	 * An attribute selector never allows multiple selection, so new targets always use the fixed
	 * data filter mode.
	 */
	public boolean canMultiSelect(){
		return false;
	}
	
	protected int getDataFilterModeForNewTarget(boolean canMultiSelect){
		return getDataFilterMode();
	}
	
	/**
	 * Handler for "rwra" and "rwcas" tags.
	 */
	class AttributeCtlhandler extends RWSelectorControlImpl.SelectorCtlHandler {
		private boolean isReplaceAtt = false;
		private boolean isCandidateAtt = false;

		AttributeCtlhandler(SAXSupport parser, WebObjectInfoImpl node) {
			super(parser, node);
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.RWSelectorControlImpl.SelectorCtlHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
		 */
		public void doStartElement(
			String uri,
			String localName,
			String qName,
			AttributesXt attributes)
			throws SAXException {

			//handles the tags "rwra" and "rwcas" and the tag "at".
			if (depth == 1) {
				if ("rwra".equals(localName))
					isReplaceAtt = true;
				else if ("rwcas".equals(localName))
					isCandidateAtt = true;
			} else if ("at".equals(localName)){
				// Only "at" elements with a "rfd" key are resolved, by looking up a dependent
				// object already parsed into _oiMap.
				String key = attributes.getStrValue("rfd", null);
				if(key != null){
					if(isReplaceAtt && depth == 2)
						replaceAtt = _oiMap.getDependent(key);
					if(isCandidateAtt && depth == 3)
						candiddateAtts.add((WebAttribute)_oiMap.getDependent(key));
				}
			}
			// The base handler still sees every element, including the ones handled here.
			super.doStartElement(uri, localName, qName, attributes);
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.RWSelectorControlImpl.SelectorCtlHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			// Clearing the flags when the wrapper closes keeps later "at" elements from being
			// misread as a replacement or candidate attribute.
			if (depth == 1) {
				if ("rwra".equals(localName))
					isReplaceAtt = false;
				else if ("rwcas".equals(localName))
					isCandidateAtt = false;
			}

			super.doEndElement(uri, localName, qName);
		}

	}
}

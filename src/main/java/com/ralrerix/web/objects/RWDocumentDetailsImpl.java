package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWDataSetDetails;
import com.ralrerix.web.objects.rw.RWDocumentDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects information related to specific <code>RWDocument</code> execution request(object). Returned by
 * <code>RWInstance.getDetails(RWDetailsFormatter formatter)</code>.
 *  This class provides information on:
 * <ul>
 * <li>general information related to the RW document</li>
 * <li>information related to the execution of the document</li>
 * <li>information related to the individual data sets executed in the document. See {@link #getDataSetDetails}</li>
 * </ul>
 */
class RWDocumentDetailsImpl extends RWDetailsImpl implements RWDocumentDetails {
	private RWMessageImpl message;
	/**
	 * Stays an immutable empty list until a "dslevdts" element is parsed, so callers always get a
	 * list, never null.
	 */
	private List<RWDataSetDetails> dataSetDetailsList = Collections.emptyList();
	
	public RWDocumentDetailsImpl(RWInstanceImpl rwInstance){
		super(rwInstance);
	}
	
	/**
	 * The message is fetched once and cached; if the fetch fails, it stays null, an unchecked
	 * exception carrying the cause is thrown, and it is fetched again on the next call.
	 */
	RWMessageImpl getMessageImpl() {
		if( this.message == null ){
			try {
				this.message = (RWMessageImpl)rwInstance.getMessageObject(true);
			} catch (WebObjectsException e) {
				// message stays unset on failure
				throw new IllegalStateException(e);
			}
		}
		return this.message;
	}
	
	protected WebMessage getMessage(){
		if( message == null ){
			message = getMessageImpl();
		}
		return message;
	}
	
	public List<RWDataSetDetails> getDataSetDetails(){
		return dataSetDetailsList;
	}

	void handle(SAXSupport parser, String name, Attributes attributes) throws SAXException {
        WebObjectInfoImpl oiImpl = this.rwInstance.getDependentContainer();
        new DetailsHandler(parser, oiImpl);
	}

	private class DetailsHandler extends WebAbstractHandler{
		RWDataSetDetailsImpl dsDetailsImpl;
		public DetailsHandler(SAXSupport parser, WebObjectInfoImpl oiImpl) {
			super(parser, oiImpl);
		}

		@Override
		protected void doStartElement(String uri, String name, String qname, AttributesXt attributes) throws Exception {
			// Depth picks out the nesting level: "rwlevdts" and "dslevdts" are direct children,
			// while "fd" and "rwds" are one level deeper.
			if(depth == 1 && "rwlevdts".equals(name)){
				RWDocumentDetailsImpl.this.handleCommonAttributes(attributes);
			}else if( depth== 2 && "fd".equals(name)){
				RWDocumentDetailsImpl.this.handleParentFolder(parser,_oiMap, attributes);
			}else if(depth == 1 && "dslevdts".equals(name)){
				int cn = attributes.getIntValue("cn");
				// Replaces the empty list with a mutable one sized from the "cn" count, before any
				// "rwds" entries are added.
				dataSetDetailsList = new ArrayList<RWDataSetDetails>(cn);
			}else if(depth == 2 && "rwds".equals(name)){
				dsDetailsImpl = new RWDataSetDetailsImpl(rwInstance, RWDocumentDetailsImpl.this);
				dsDetailsImpl.handle(parser, name, attributes);
			}
		}

		@Override
		protected void doEndElement(String uri, String name, String qname) throws Exception {
			// Each parsed data set is added when its end tag is reached; a second end tag with no
			// new start would add the same object again.
			if("rwds".equals(name) && dsDetailsImpl != null){
				dataSetDetailsList.add(dsDetailsImpl);
			}
		}
	}

}

package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.AbstractWebComponent;
import com.ralrerix.web.beans.EnumWebTransformableType;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.PromptsBean;
import com.ralrerix.web.beans.SysEventHandler;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.web.beans.WebBeanError;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebEventHandler;
import com.ralrerix.web.objects.WebSessionInfo;

import org.w3c.dom.Document;

/**
 * The bean named "PromptsContainerBean" (BeanFactory creates it from this package): it holds the
 * prompts bean given to {@link #init(PromptsBean)} (a subscription's, a report's or a document's)
 * and renders it through its own transforms, so its session, data and document are those of the
 * prompts it holds.
 */
public class PromptsContainerBeanImpl extends AbstractWebComponent implements PromptsContainerBean {

	private PromptsBean _promptsBean;

	private boolean _mobile;

	private boolean _useWebBlocks;

	public void init(PromptsBean promptsBean) {
		_promptsBean = promptsBean;
	}

	public void setMobile(boolean mobile) {
		_mobile = mobile;
	}

	public void setUseWebBlocks(boolean useWebBlocks) {
		_useWebBlocks = useWebBlocks;
	}

	public void collectData() throws WebBeanException {
		super.collectData();
		if (_promptsBean != null) {
			_promptsBean.collectData();
		}
	}

	public WebSessionInfo getSessionInfo() {
		return (_promptsBean != null) ? _promptsBean.getSessionInfo() : null;
	}

	public void setSessionInfo(WebSessionInfo sess) {
		if (_promptsBean != null) {
			_promptsBean.setSessionInfo(sess);
		}
	}

	public WebBeanError getErrorInfo() {
		return (_promptsBean != null) ? _promptsBean.getErrorInfo() : null;
	}

	public Document getDocument() throws WebBeanException {
		return (_promptsBean != null) ? _promptsBean.getDocument() : null;
	}

	public boolean isStale() {
		return _promptsBean != null && _promptsBean.isStale();
	}

	public void setStale(boolean stale) {
		if (_promptsBean != null) {
			_promptsBean.setStale(stale);
		}
	}

	public int getType() {
		return EnumWebTransformableType.WEB_NOT_TRANSFORMABLE;
	}

	public int getXMLStatus() {
		return (_promptsBean != null) ? _promptsBean.getXMLStatus() : 0;
	}

	public MarkupOutput generateOutput() {
		try {
			return transform();
		} catch (TransformDoesNotExistException e) {
			return null;
		}
	}

	protected WebEventHandler newDefaultEventHandler() {
		return new SysEventHandler();
	}
}

/*
 * Base for subscription beans that embed a PromptsBean: construction creates and configures it,
 * and doCollectData runs it while the subscription is unresolved or personalized. Subclasses
 * prepare the prompt source and report resolution and personalization through abstract hooks,
 * which doCollectData calls in a fixed order. Object lookups lock the object source while its
 * flags are set.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.TransformDoesNotExistException;

abstract class AbstractSubscriptionImpl extends AbstractWebBean {

	protected PromptsBean _promptsBean;
	protected MetadataPromptsSourceImpl _mpsi;
	protected WebEventHandler _promptsEventHandler;

	AbstractSubscriptionImpl() {
		// Runs during construction, so the prompts bean gets the session info and output format
		// this bean has at that moment.
		init();
	}

	void init() {
		getPromptsBean();
	}

	/**
	 * Built once on first use: it is named "pb" and gets this bean's session, output format and
	 * parent, with persist mode 1. A handler set earlier through setPromptsEventHandler is kept;
	 * otherwise the new bean's own handler is stored.
	 */
	public PromptsBean getPromptsBean() {
		if (null == _promptsBean) {
			_promptsBean = (PromptsBean) BeanFactory.getInstance().newBean("PromptsBean");
			_promptsBean.setName("pb");
			_promptsBean.setSessionInfo(getSessionInfo());
			if (null == _promptsEventHandler) {
				_promptsEventHandler = _promptsBean.getWebEventHandler();
			}
			_promptsBean.setWebEventHandler(_promptsEventHandler);
			_promptsBean.setOutputFormat(getOutputFormat());
			_promptsBean.setParent(this);
			_promptsBean.setPersistMode(1);
		}
		return _promptsBean;
	}
	
	
	public WebEventHandler getPromptsEventHandler() {
		return _promptsEventHandler;
	}
	
	public void setPromptsEventHandler(WebEventHandler promptsEventHandler) {
		// An existing prompts bean gets the new handler as well, so both refer to the same one.
		_promptsEventHandler = promptsEventHandler;
		if (null != _promptsBean) {
			_promptsBean.setWebEventHandler(promptsEventHandler);
		}
	}

	@Override
	protected void doCollectData() throws WebBeanException {
		try {
			// Prompts are collected, giving status 6, while unresolved or personalized; status 3
			// is set afterwards only when resolved, so open prompts keep status 6.
			if (!isResolved() || isPersonalized()) {
				initPromptSource();
				getPromptsBean().collectData();
				setXMLStatus(6);
			}
			prepareForCollectData();
			if (isResolved()) {
				setXMLStatus(3);
			}
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
		setStale(false);
	}

	protected abstract void initPromptSource() throws WebObjectsException;

	protected abstract boolean isResolved() throws WebObjectsException;

	protected abstract boolean isPersonalized() throws WebBeanException;

	protected abstract void prepareForCollectData() throws WebBeanException;

	WebObjectSource getObjectSource() {
		return getWebObjectsFactory().getObjectSource();
	}

	WebObjectInfo getObject(final String idAndType, final int type) throws WebObjectsException {
		final WebObjectSource wos = getObjectSource();
		// Flags and lookup happen under the source's lock, so another caller cannot change the
		// flags between the two steps.
		synchronized (wos) {
			wos.setFlags(3);
			return wos.getObject(idAndType, type);
		}
	}

	@Override
	public MarkupOutput transform(final String xslFile) throws KeyDoesNotExistException, TransformDoesNotExistException {
		final MarkupOutput sb = transform(getTransformInstance(xslFile));
		return sb;
	}
}

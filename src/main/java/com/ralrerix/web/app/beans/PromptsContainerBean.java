package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.PromptsBean;
import com.ralrerix.web.beans.WebBean;

/**
 * A bean that holds and renders the prompts of another bean (a report, document or
 * subscription), given to it through {@link #init(PromptsBean)}.
 */
public interface PromptsContainerBean extends WebBean {

	/**
	 * Sets the prompts this bean holds.
	 */
	public void init(PromptsBean promptsBean);

	/**
	 * Whether the prompts are rendered for a mobile client.
	 */
	public void setMobile(boolean mobile);

	/**
	 * Whether the prompts are rendered through web blocks.
	 */
	public void setUseWebBlocks(boolean useWebBlocks);
}

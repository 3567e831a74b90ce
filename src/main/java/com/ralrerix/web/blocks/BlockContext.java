package com.ralrerix.web.blocks;

import com.ralrerix.utils.ContentEncoderChain;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.blocks.renderers.BlockRenderer;
import com.ralrerix.web.blocks.renderers.JsonRenderer;

/**
 * What a block is rendered with: the renderer (JSON unless set), the encoder chain that string
 * values pass through, and the messages of the request.
 */
public class BlockContext {

	private BlockRenderer renderer;

	private String encoderChain;

	private Messages messages;

	public BlockContext() {
	}

	/**
	 * A context that takes its messages from the bean context.
	 */
	public BlockContext(BeanContext beanContext) {
		if (beanContext != null) {
			messages = beanContext.getMessages();
		}
	}

	public BlockRenderer getRenderer() {
		if (renderer == null) {
			renderer = new JsonRenderer();
		}
		return renderer;
	}

	public void setRenderer(BlockRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Returns the names of the content encoders, comma separated, or null.
	 */
	public String getEncoderChain() {
		return encoderChain;
	}

	public void setEncoderChain(String encoderChain) {
		this.encoderChain = encoderChain;
	}

	/**
	 * Returns a chain of the named encoders, or null when none are named.
	 */
	public ContentEncoderChain newContentEncoderChain() {
		if (encoderChain == null || encoderChain.trim().length() == 0) {
			return null;
		}
		ContentEncoderChain chain = new ContentEncoderChain();
		for (String name : encoderChain.split(",")) {
			if (name.trim().length() > 0) {
				chain.add(name.trim());
			}
		}
		return chain;
	}

	public Messages getMessages() {
		return messages;
	}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}
}

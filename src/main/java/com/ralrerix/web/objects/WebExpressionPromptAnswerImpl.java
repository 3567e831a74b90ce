/*
 * Holds an expression answer for a prompt and moves it to and from XML. setAnswer validates the
 * expression before storing it and then marks the body dirty. buildPa and buildOis write the
 * stored expression, and handlePa replaces it with a freshly parsed one.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebExpressionPromptAnswerImpl extends WebPromptAnswerImpl implements
		WebExpressionPromptAnswer {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebExpressionPromptAnswerImpl";

	WebExpressionPromptAnswerImpl(WebObjectsFactory factory, String key) {
		super(factory, key, 3);
	}

	public WebExpression getAnswer() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebExpressionPromptAnswerImpl",
					"getAnswer", "Property value", this.answer);
		}
		return (WebExpression) this.answer;
	}

	public void setAnswer(WebExpression expression) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebExpressionPromptAnswerImpl",
					"setAnswer", "ENTRY", expression);
		}
		try {
			// If validateAnswer throws, the old answer stays in place and the body is not marked
			// dirty, but the finally block still logs the exit.
			validateAnswer(expression);
			this.answer = expression;

			setBodyDirty(true);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting("com.ralrerix.web.objects.WebExpressionPromptAnswerImpl",
								"setAnswer");
			}
		}
	}

	/**
	 * Both builders cast answer to WebExpressionImpl, so they expect an answer to have been set or
	 * parsed. Empty filters are removed from the output because removal is switched on before the
	 * body is built.
	 */
	void buildPa(WebXMLBuilder b) {
		((WebExpressionImpl) this.answer).setRemoveEmpty(true);
		((WebExpressionImpl) this.answer).buildXMLBody(b, false);
	}

	void buildOis(WebXMLBuilder b) {
		super.buildOis(b);

		((WebExpressionImpl) this.answer).buildOis(b, new WebObjectInfoImpl(
				this.factory, 1));
	}

	void handlePa(SAXSupport sx, String localName, AttributesXt attributes)
			throws SAXException {
		// Each call builds a new expression from the embedded SAX content and discards the
		// previous answer.
		WebExpressionImpl expr = new WebExpressionImpl(this.factory);
		expr.handleEmbedded(sx, this);
		this.answer = expr;
	}

	String getFileName() {
		return "ConstantPromptAnswer.xml";
	}
}

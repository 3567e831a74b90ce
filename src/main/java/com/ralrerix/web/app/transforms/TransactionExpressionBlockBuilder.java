package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.objects.WebExpression;

import java.util.Locale;

/**
 * Builds the block of the condition of a transaction threshold, in the form of
 * {@link ExpressionBlockBuilder}.
 */
public class TransactionExpressionBlockBuilder extends ExpressionBlockBuilder {

	public TransactionExpressionBlockBuilder(WebExpression expression, AppContext appContext, Locale locale) {
		super(expression, appContext, locale);
	}
}

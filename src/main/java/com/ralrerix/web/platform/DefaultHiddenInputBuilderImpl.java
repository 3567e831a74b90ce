/*
 * Renders the builder's collected parameters as a run of hidden input tags, one per parameter, in
 * the order the parameter iterator yields them. Names pass through the namespace encoder when one
 * is set, and the result is the markup text produced by the shared markup output.
 */
package com.ralrerix.web.platform;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.tags.InputTag;
import com.ralrerix.web.tags.TagsFactory;

import java.util.Iterator;

public class DefaultHiddenInputBuilderImpl extends AbstractConfigurableParameterBuilder
{

    @Override
	public boolean isEmpty() {
        return _parameters.isEmpty();
    }

    @Override
	public String toString() {
        // With no parameters nothing is rendered and the result is an empty string rather than
        // empty markup.
        if (isEmpty()) {
            return "";
        }

        MarkupOutput render = WebBeanFactory.getInstance().newMarkupOutput();
        TagsFactory ftr = TagsFactory.getInstance();
        Iterator iter = _parameters.getIterator();
        while (iter.hasNext()) {
            Parameter param = (Parameter) iter.next();
            String key = param.getKey();
            String value = param.getValue();
            // Parameters with a null or empty key produce no tag at all, but their value is still
            // dropped silently.
            if ((key == null) || key.equals("")) {
                continue;
            }
            // Without an encoder the raw key is used as the input name.
            if (_namespaceEncoder != null) {
                key = _namespaceEncoder.encodeName(key);
            }
            InputTag hiddenTag = ftr.newInputHiddenTag();
            hiddenTag.setAttribute("name", key);
            hiddenTag.setValue(value);
            hiddenTag.render(render);
        }
        return render.getCopyAsString();
    }

    @Override
	public void addFragment(String fragment) {
    	// Hidden inputs cannot take query string fragments; any call fails at once.
    	throw new IllegalStateException("Unable to add fragments of Hidden Inputs at this time");
    }
}

package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.tags.AnchorTag;
import com.ralrerix.web.tags.TagsFactory;

/**
 * Writes the links and the opening of the forms through which a page sends events. The extra
 * URL is appended to every link and form action, and the extra input (HTML of hidden inputs) is
 * written into every form.
 */
public class EventManager {

	private final boolean _useIFrame;
	private String _extraUrl = "";
	private String _extraInput = "";

	public EventManager(boolean useDHTML, boolean useIFrame) {
		_useIFrame = useIFrame;
	}

	public void setExtraUrl(String url) {
		_extraUrl = (url == null) ? "" : url;
	}

	public void setExtraInput(String input) {
		_extraInput = (input == null) ? "" : input;
	}

	/**
	 * Returns an anchor that sends the given event; with no event, an anchor without a link for
	 * the caller to complete.
	 */
	public AnchorTag generateAnchor(WebEvent event) {
		AnchorTag anchor = TagsFactory.getInstance().newAnchorTag();
		if (event != null) {
			anchor.setAttribute("href", "?" + GenericWebEvent.URL_EVENT_NAME + "=" + event.getID() + _extraUrl);
		}
		return anchor;
	}

	/**
	 * Writes the opening of a form that sends the given event (none when 0) to the target.
	 */
	public void generateOpenFormForEvent(MarkupOutput output, int eventId, String target, String formName,
			String method) {
		openForm(output, eventId, target, formName, method, false);
	}

	/**
	 * As {@link #generateOpenFormForEvent}, marking the request as one made in an iframe when
	 * iframes are used.
	 */
	public void generateIframeOpenFormForEvent(MarkupOutput output, int eventId, String target, String formName,
			String method) {
		openForm(output, eventId, target, formName, method, _useIFrame);
	}

	private void openForm(MarkupOutput output, int eventId, String target, String formName, String method,
			boolean iframe) {
		output.append("<FORM ACTION=\"");
		output.append(target == null ? "" : target);
		output.append(_extraUrl);
		output.append("\" METHOD=\"");
		output.append(method == null ? "POST" : method);
		output.append("\"");
		if (formName != null && formName.length() > 0) {
			output.append(" NAME=\"");
			output.append(formName);
			output.append("\" ID=\"");
			output.append(formName);
			output.append("\"");
		}
		output.append(">");
		if (eventId != 0) {
			appendHidden(output, GenericWebEvent.URL_EVENT_NAME, String.valueOf(eventId));
		}
		if (iframe) {
			appendHidden(output, "iframe", "true");
		}
		output.append(_extraInput);
	}

	private static void appendHidden(MarkupOutput output, String name, String value) {
		output.append("<INPUT TYPE=\"HIDDEN\" NAME=\"");
		output.append(name);
		output.append("\" VALUE=\"");
		output.append(value);
		output.append("\" />");
	}
}

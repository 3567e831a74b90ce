/*
 * Answers a search string with title suggestions, with tables scraped from one given page, or with
 * tables scraped from every page a search returns, writing the text to the task's primary content.
 * processRequest reads the suggestion, search and page URL templates from system default
 * preferences, falling back to built-in Wikipedia templates when they are empty, and validates
 * each with checkUrlPattern. Suggestions and searches are fetched through HttpURLConnection; pages
 * are fetched and their tables extracted by webScrapper, which uses Jsoup and getDescription to
 * label each table with its heading path.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Scrapes tables from wiki pages and acts as a proxy for wiki search.
 */
public class WikiScrapperTask extends AbstractBaseTask {
	private static final String PARAM_SEARCH_STRING = "searchString";
	private static final String PARAM_SHOULD_SUGGEST = "shouldSuggest";
	private static final String PUBLIC_DATA_SUGGESTION_URL = "https://en.wikipedia.org/w/api.php?action=opensearch&format=json&namespace=0&suggest&search={@enkeyword}";
	private static final String PUBLIC_DATA_SEARCH_URL = "https://en.wikipedia.org/w/api.php?action=query&list=search&format=json&srlimit=50&srprop=scope&srsearch={@enkeyword}";
	private static final String PUBLIC_DATA_PAGE_URL = "https://en.wikipedia.org/wiki/{@enpage}";
	protected TaskParameterMetadata searchStringTaskParam;
	protected TaskParameterMetadata shouldSuggestTaskParam;

	public WikiScrapperTask() {
		this("This tasks scrapes the wikipedia website for data and is a proxy for wiki search");
	}

	protected WikiScrapperTask(String desc) {
		super(desc);

		addSessionStateParam(false, null);

		// searchString is required with an empty default; shouldSuggest is optional and defaults
		// to false, so a request without it runs a search or a scrape.
		searchStringTaskParam = addParameterMetadata(PARAM_SEARCH_STRING,
				PARAM_SEARCH_STRING, true, "", "string", null);
		shouldSuggestTaskParam = addParameterMetadata(PARAM_SHOULD_SUGGEST,
				PARAM_SHOULD_SUGGEST, false, Boolean.valueOf(false),
				"boolean", null);
	}

	/**
	 * Walks back through the element's earlier siblings and returns the text of the nearest h1 to
	 * h6 heading with "[edit]" removed, or an empty string if none precedes it; for example a
	 * table after <h2>Results[edit]</h2> yields "Results".
	 */
	private String getDescription(Element elem) {
		String section = "";
		// Get the description
		Element sibling = elem.previousElementSibling();
		while (sibling != null) {
			if (sibling.tagName().startsWith("h1")
					|| sibling.tagName().startsWith("h2")
					|| sibling.tagName().startsWith("h3")
					|| sibling.tagName().startsWith("h4")
					|| sibling.tagName().startsWith("h5")
					|| sibling.tagName().startsWith("h6")) {
				section = sibling.text();
				break;
			}

			sibling = sibling.previousElementSibling();
		} // end get description

		section = section.replace("[edit]", "");
		return section;
	}

	/**
	 * Fetches urlStr with Jsoup and returns one JSON object per table whose class matches any name
	 * in classNameStringMatches, or every table when the list is empty. An IOException, including
	 * a timeout, ends the method with the array built so far, which is empty when the fetch itself
	 * fails.
	 */
	private JSONArray webScrapper(String urlStr, List<String> classNameStringMatches) throws TaskException {

		JSONArray arr = new JSONArray(); // Big array containing all the tables
		try {

			// count advances for every table, matched or not, so indexes can skip; if only the
			// first and third tables match, their indexes are 0 and 2.
			int count = 0; // Counter to identify the tables
			String section = "";

			org.jsoup.nodes.Document doc = Jsoup.connect(urlStr).get();
			Iterator<Element> elems = doc.select("table").iterator();
			while (elems.hasNext()) {
				Element elem = elems.next();
				boolean okToPrint = false;
				for (int ii = 0; ii < classNameStringMatches.size(); ii++) {
					if (elem.hasClass(classNameStringMatches.get(ii))) {
						okToPrint = true;
						break;
					}
				}

				// If There is no restriction then everything is ok
				if (classNameStringMatches.size() == 0) {
					okToPrint = true;
				}

				if (okToPrint == true) {
					// Labels are pushed innermost first: caption, the table's own heading, then
					// the heading before each ancestor. Popping reverses this, so caption "Table
					// 1", heading "Results" and ancestor heading "History" give
					// "History-Results-Table 1-", trailing dash included.
					Stack<String> stack = new Stack<String>();
					String caption = "";
					// Get the caption
					Elements captions = elem.select("caption");
					if (captions.first() != null
							&& captions.first().toString().isEmpty() == false) {
						// Elements.text() joins the text of every caption inside the table,
						// including captions of nested tables.
						caption = captions.text();
						stack.push(caption);
					}

					section = getDescription(elem);
					if (!section.isEmpty()) {
						stack.push(section);
					}
					Element parent = elem.parent();
					while (parent != null) {
						String parentSection = getDescription(parent);
						if (!parentSection.isEmpty()) {
							stack.push(parentSection);
						}
						parent = parent.parent();
					}

					String sectionDescrip = "";

					if (stack.empty()) {
						sectionDescrip = "No Description Found For This Data";
					}
					while (!stack.empty()) {
						sectionDescrip += stack.pop() + "-";
					}

					try {
						JSONObject obj = new JSONObject();

						obj.put("index", count);

						obj.put("url", new String(urlStr));

						// section keeps only the nearest heading while desc holds the full path;
						// contents is the table's HTML, URL-encoded as UTF-8, so clients must
						// decode it.
						obj.put("section", new String(section));
						obj.put("desc", new String(sectionDescrip));
						obj.put("contents", new String(URLEncoder.encode(elem
								.toString(), "UTF-8")));

						arr.put(obj);
					} catch (JSONException ex) {
					}
				} // end if(okToPrint == true)

				++count;
			} // end while
		} // end try
		catch (SocketTimeoutException ex) {

		} catch (IOException ex) {

		}

		return arr;
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput taskOutput)
			throws TaskException {
		String urlStr = "";
		RequestKeys reqKeys = context.getRequestKeys();
		BufferedReader in = null;
		Preferences currentPref = null;
		try {
			// Preferences are loaded before the parameters are checked; a failure is wrapped in a
			// TaskInternalException.
			currentPref = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (PreferencesException e) {
			e.printStackTrace();
			throw new TaskInternalException(e);
		}
		checkForRequiredParameters(reqKeys);
		String srcString = searchStringTaskParam.getValue(reqKeys);
		boolean shouldSuggestWikiAheadTitles = shouldSuggestTaskParam
				.getBooleanValue(reqKeys);
		String publicDataSuggestionUrl = 
				currentPref.getValue("publicDataSuggestionURL");
		String publicDataSearchUrl = 
				currentPref.getValue("publicDataSearchURL");
		String publicDataPageUrl = 
				currentPref.getValue("publicDataPageURL");
		// Only empty preference values fall back to the built-in templates; configured ones are
		// used as given once checkUrlPattern accepts them.
		if (StringUtils.isEmpty(publicDataSuggestionUrl)){
			publicDataSuggestionUrl = PUBLIC_DATA_SUGGESTION_URL;
		}
		if (StringUtils.isEmpty(publicDataSearchUrl)){
			publicDataSearchUrl = PUBLIC_DATA_SEARCH_URL;
		}
		if (StringUtils.isEmpty(publicDataPageUrl)){
			publicDataPageUrl = PUBLIC_DATA_PAGE_URL;
		}
		checkUrlPattern(publicDataSuggestionUrl, "{@enkeyword}");
		checkUrlPattern(publicDataSearchUrl, "{@enkeyword}");
		checkUrlPattern(publicDataPageUrl, "{@enpage}");
		try {
			URL url = new URL("https://en.wikipedia.org/");
			JSONArray mainCatArr = new JSONArray();
			JSONArray returnArr = new JSONArray();
			boolean webScrapped = false;
			List<String> cssClassNames = new ArrayList<String>();
			String result = "";

			if (shouldSuggestWikiAheadTitles) {
				// Get the Wiki Suggestions
				url = new URL(publicDataSuggestionUrl.replace(
						"{@enkeyword}",
						URLEncoder.encode(srcString, "UTF-8")));
			} else {
				// Check if this is a link
				if (srcString.indexOf("http://") == 0
						|| srcString.indexOf("https://") == 0) {
					if ((srcString.indexOf("http://en.wikipedia.org/") == 0) || (srcString.indexOf("https://en.wikipedia.org/") == 0) )
					{
						cssClassNames.add("wikitable");
					}

					// Execute the Web Scraping

					result = webScrapper(srcString, cssClassNames).toString();

					webScrapped = true;
				} else {
					url = new URL(publicDataSearchUrl.replace(
							"{@enkeyword}",
							URLEncoder.encode(srcString, "UTF-8")));
					cssClassNames.add("wikitable");
				} // end else {
			} // end else

			// Get the data based on whether we need to get from Search or Suggested WIki URL
			if (webScrapped == false) {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				// if there are errors we should return an error
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {

					in = new BufferedReader(new InputStreamReader(
							conn.getErrorStream()));
					String line = "";
					while ((line = in.readLine()) != null) {
						result += line;
					}
					in.close();
					throw new TaskException(result);
				}

				in = new BufferedReader(new InputStreamReader(conn
						.getInputStream(), "UTF-8"));
				String line = "";
				while ((line = in.readLine()) != null) {
					result += line;
				}
				in.close();

				// If we are not looking up the suggested data we are looking up
				// each page and doing the parsing..
				if (shouldSuggestWikiAheadTitles == false) {

					// Start searching
					JSONObject json = new JSONObject(result);

					// Expects a query.search array; each hit's title, with spaces turned into
					// underscores, fills {@enpage}, so "Solar System" gives .../wiki/Solar_System.
					// A missing key raises JSONException, reported as a TaskException.
					JSONObject queryObj = json.getJSONObject("query");
					JSONArray srchArr = queryObj.getJSONArray("search");
					for (int i = 0; i < srchArr.length(); i++) {
						String searchTitle = srchArr.getJSONObject(i)
								.getString("title");
						searchTitle = searchTitle.replace(" ", "_");
						String wikiPageNameUrl = publicDataPageUrl
								.replace("{@enpage}", searchTitle);

						mainCatArr = webScrapper(wikiPageNameUrl,
								cssClassNames);

						// Tables from all hits are appended in search order into one array; index
						// restarts at 0 for each page, and url tells the pages apart.
						for (int cp = 0; cp < mainCatArr.length(); cp++) {
							returnArr.put(mainCatArr.get(cp));
						}
					}

					result = returnArr.toString();
				} // end if (shouldSuggestWikiAheadTitles == false)
			} // end if (webScrapped == false)

			// getPrimaryContent(true) receives the result in every mode: raw suggestion JSON, or a
			// JSON array of table objects.
			taskOutput.getPrimaryContent(true).append(result);
		} // try
		catch (IOException e) {
			throw new TaskException(e);
		}

		catch (JSONException ex) {
			throw new TaskException(ex);
		}
	}

	private void checkUrlPattern(String _url, String pattern)
			throws TaskConfigurationException {

		String originUrl = _url.toLowerCase(Locale.ENGLISH);
		String publicDataUrl = originUrl;
		String host = "";
		String protocol = "";
		String urlWithoutPattern = "";
		try {
			host = new URL(publicDataUrl).getHost();

			protocol = new URL(publicDataUrl).getProtocol();
		} catch (MalformedURLException e) {
			throw new TaskConfigurationException(
					"The public data url pattern is not valid");
		}

		if (StringUtils.isNotEqual(protocol, "http")
				&& StringUtils.isNotEqual(protocol, "https")) {
			throw new TaskConfigurationException(
					"The public data url protocol is not valid ");
		}
		
		int index = publicDataUrl.indexOf(pattern);
		if (index < 0) {
			throw new TaskConfigurationException(
			"The public data url protocol is not valid ");
		}

	}

}

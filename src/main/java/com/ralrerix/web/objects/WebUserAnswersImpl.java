/*
 * Keeps the in-memory list of saved answers for one prompt and keeps it in step with the object
 * source. save and delete call the server first and change the list only once that call returns.
 * newPromptAnswer builds an unsaved answer whose subtype follows the prompt type, and save adds it
 * to the list. addInternal fills the list without any server call. deleteAllUserAnswers sends one
 * delete-all request for the prompt but leaves the local list untouched.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Iterator;

class WebUserAnswersImpl implements WebUserAnswers {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserAnswersImpl";
	
	/**
	 * Holds WebPromptAnswer objects. addInternal appends without a contains check, so duplicates
	 * can only come in that way, while save skips answers already present.
	 */
	private ArrayList answers;
	private WebObjectsFactory factory;
	private WebPromptImpl prompt;

	WebUserAnswersImpl(WebObjectsFactory factory, WebPromptImpl prompt) {
		this.factory = factory;
		this.prompt = prompt;
		this.answers = new ArrayList();
	}

	public WebPromptAnswer get(int index) {
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
		}
		WebPromptAnswer answer = null;
		try{
			// An index outside 0..size()-1 makes ArrayList throw IndexOutOfBoundsException; the
			// finally block still logs the exit, with a null answer.
			answer = (WebPromptAnswer)answers.get(index);
			return answer;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "get", answer);
			}
		}
	}

	public int size() {
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(answers.size()));
		}
		return answers.size();
	}

	public Iterator getAnswers() {
		// The iterator runs over the live list, so a save or delete during iteration makes its
		// next call throw ConcurrentModificationException.
		Iterator iterator = answers.iterator();
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getAnswers", "Property value", iterator);
		}
		return iterator;
	}

	public WebPromptAnswer getDefaultAnswer() {
		WebPromptAnswer answer = null;
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultAnswer", "ENTRY");
		}
		try{
			// The first answer in list order whose reuse value is 2 or 3 wins; an empty list or no
			// match returns null.
			for (int i = 0; i < answers.size(); i++) {
				WebPromptAnswer _answer = (WebPromptAnswer) answers.get(i);
				// reuse types 2 and 3 mark an answer usable as a default
				if ((_answer.getReuse() == 2) || (_answer.getReuse() == 3)){
					answer = _answer;
					break;
				}
			}
			return answer;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "getDefaultAnswer", answer);
			}
		}
	}

	public void delete(WebPromptAnswer answer) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "delete", "ENTRY", answer);
		}
		try{
			// Membership uses equals, and the check runs before any server call, so an unknown
			// answer never reaches deleteObject.
			if (!answers.contains(answer)){
				throw new IllegalArgumentException("No such a prompt answer in the collection.");
			}
			// The server delete comes first, so if it throws, the answer stays in the list.
			factory.getObjectSource().deleteObject(answer);
			answers.remove(answer);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "delete", "RETURN");
			}
		}
	}

	public void save(WebPromptAnswer answer) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "save", "ENTRY", answer);
		}
		try{
			// The answer joins the list only after the save returns, and a second save of the same
			// answer does not add it twice.
			factory.getObjectSource().save(answer, answer.getName());
			if (!answers.contains(answer)){
				answers.add(answer);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "save");
			}
		}
	}

	public WebPromptAnswer newPromptAnswer() {
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.logp(Level.FINE, CLASSNAME, "newPromptAnswer", "ENTRY");
		}
		WebPromptAnswerImpl promptAnswer = null;
		try{
			// Each call draws a fresh GUID, and the answer stays out of the list until save is
			// called.
			promptAnswer = createPromptAnswer(GUID_Generator.getGUID(), prompt.getPromptType());
			promptAnswer.setIsNew(true);
			promptAnswer.setPrompt(prompt);
			return promptAnswer;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.exiting(CLASSNAME, "newPromptAnswer", promptAnswer);
			}
		}
	}

	void addInternal(WebPromptAnswer answer){
		answers.add(answer);
	}
	
	private WebPromptAnswerImpl createPromptAnswer(String id, int promptType){
		WebPromptAnswerImpl answer;
		
		// Types 1 to 5 each map to their own subtype, and any other value falls back to the
		// unsupported answer, so the result is never null.
		switch (promptType) {
			case 1:
				answer = new WebConstantPromptAnswerImpl(factory, id);
				break;
	
			case 2:
				answer = new WebElementsPromptAnswerImpl(factory, id);
				break;
	
			case 3:
				answer = new WebExpressionPromptAnswerImpl(factory, id);
				break;
	
			case 4:
				answer = new WebObjectsPromptAnswerImpl(factory, id);
				break;
	
			case 5:
				answer = new WebDimtyPromptAnswerImpl(factory, id);
				break;

			default:
				 answer = new WebUnsupportedPromptAnswerImpl(factory, id);
				 break;
		}
		
		return answer;
	}
	void deleteAllUserAnswers() throws WebObjectsException {
		// For a new prompt the method sends nothing and returns.
		if (!prompt.isNew()) {
			StringBuffer request = new StringBuffer();
			// For a prompt ID of ABC the request reads <cmd>3</cmd><p did="ABC"></p>.
			request.append("<cmd>").append(3).append("</cmd>");
			request.append("<").append("p").append(" did=\"").append(prompt.getID()).append("\">");
			request.append("</").append("p").append(">");
			
			IDSSXMLObjectServer objectSource = WebUtils.getObjectServer();
			try {
				objectSource.ManipulateUserAnswer(factory.getIServerSession().getSessionID(), request.toString());
			} catch (MSTRWebAPIException e) {
				// The server API exception is wrapped so callers only deal with
				// WebObjectsException.
				throw new WebObjectsException(e);
			}
		}
	}
}

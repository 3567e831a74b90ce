/*
 * Checked exception whose text comes from a LocalizableMessage. The cause is held in embedded,
 * where a reference to the exception itself means no cause. Constructors given no text install an
 * empty placeholder message and set dummyMessage, so message lookups then defer to the cause.
 * getMessage can pass the resulting text through an optional XML handler.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.XMLUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.xml.sax.SAXException;

public class MSTRCheckedException extends Exception implements LocalizableException {
	private static final long serialVersionUID = 1L;
	/**
	 * A self-reference stands for no cause; getCause maps it to null.
	 */
	private Throwable embedded = this;
	/**
	 * True when message is the empty placeholder, making getLocalizableMessage and getMessage
	 * prefer the cause.
	 */
	private boolean dummyMessage;
	private LocalizableMessage message;

	private ExceptionXMLHandler handler;
	
	public MSTRCheckedException(final LocalizableMessage message){
		this.message = message;
	}

	public MSTRCheckedException(final LocalizableMessage message, final Throwable embedded){
		this.message = message;
		this.embedded = embedded;
	}
	
	public MSTRCheckedException(final int errorCode, final Object[] arguments, final Locale defaultLocale){
		message = new MSTRMessage(errorCode, arguments, defaultLocale);
	}
	
    public MSTRCheckedException(final int errorCode, final Object[] arguments, final Throwable embedded, final Locale defaultLocale){
    		message = new MSTRMessage(errorCode, arguments, defaultLocale);
    		this.embedded = embedded;
    }

    public MSTRCheckedException(){
    		createDummyMessage();
    }

    public MSTRCheckedException(final String message) {
    		this.message = new MSTRMessage(message);
    }

    public MSTRCheckedException(final int errorCode) {
    		message = new MSTRMessage(null, errorCode);
    }
    
    public MSTRCheckedException(final String message, final int errorCode) {
    		this.message = new MSTRMessage(message, errorCode);
    }
    
    public MSTRCheckedException(final String message, final int errorCode, final Throwable embedded) {
    		this.message = new MSTRMessage(message, errorCode);
    		this.embedded = embedded;
    }
    
    public MSTRCheckedException(final Throwable embedded) {
    		this.embedded = embedded;
    		createDummyMessage();
    }

	private void createDummyMessage() {
		message = new MSTRMessage("");
		dummyMessage = true;
	}
	
	@Override
	public int getErrorCode() {
		return getLocalizableMessage().getErrorCode();
	}
	
	@Override
	public String getMessage(){
		return getMessage(null, true);
	}
	
	@Override
	public String getMessage(final Locale locale){
		return getMessage(locale, true);
	}
	
	private String getMessage(final Locale locale, final boolean handleXML) {
		final LocalizableMessage lm = getLocalizableMessage();
		// A message taken from a localizable cause does not take the cause-unwrapping path
		// below.
		if(!(getCause() instanceof LocalizableException)){
			final Throwable cause = getCause();
			// For a placeholder message, a wrapped SAXException or InvocationTargetException is
			// unwrapped one level; an InvocationTargetException with no target falls through to
			// the message text below.
			if(dummyMessage && cause != null){
				if(cause instanceof SAXException){
					final SAXException tmp = (SAXException) cause;
					if(tmp.getException() != null){
						return tmp.getException().getMessage();
					}
					return tmp.getMessage();
				}if(!(cause instanceof InvocationTargetException)){
					return cause.getMessage();
				}else{
					final InvocationTargetException tmp = (InvocationTargetException) cause;
					if(tmp.getTargetException() != null){
						return tmp.getTargetException().getMessage();
					}
				}
			}
		}
		final String mesText = lm.getMessage(locale);
		// The handler applies only when handleXML is true and XMLUtils.parseValidateXML accepts
		// the text; otherwise the text is returned as is.
		if(handleXML && handler != null && XMLUtils.parseValidateXML(mesText, handler)) return handler.getMessage();
		return mesText;
	}
	
	/**
	 * Throwable's printStackTrace reads causes through getCause, so the self-reference never shows
	 * as a cause.
	 */
	@Override
	public Throwable getCause(){
		return embedded == this ? null : embedded;
	}
	
	public Throwable getRootCause(){
		return getRootCause(this); 
	}
	
	/**
	 * Follows getCause to the last link: for A caused by B caused by C it returns C, for a
	 * throwable without a cause the throwable itself, and for null it returns null.
	 */
	public static Throwable getRootCause(final Throwable t){
		if(t == null) return t;
		final Throwable cause = t.getCause();
		if(cause == null) return t;
		return getRootCause(cause);
	}
	
	public void setCause(final Throwable embedded){
		this.embedded = embedded;
	}
	
	@Override
	public LocalizableMessage getLocalizableMessage() {
		final Throwable cause = getCause();
		// A new MSTRMessage is built from a non-localizable cause on each call; a placeholder with
		// no cause returns the empty message itself.
		if(dummyMessage && cause != null){
			if(cause instanceof LocalizableException){
				return ((LocalizableException) cause).getLocalizableMessage();
			}
			return new MSTRMessage(cause.getMessage());
		}else{
			return message;
		}
	}
	
	@Override
	public Locale getDefaultLocale() {
		return getLocalizableMessage().getDefaultLocale();
	}
	
	@Override
	public void setDefaultLocale(final Locale defaultLocale) {
		// Sets the locale on the stored message, placeholder included, and passes it on to a
		// localizable cause.
		message.setDefaultLocale(defaultLocale);
		final Throwable cause = getCause();
		if(cause != null && cause instanceof LocalizableException){
			((LocalizableException)cause).setDefaultLocale(defaultLocale);
		}
	}
	
	public void setXMLHandler(final ExceptionXMLHandler handler){
		this.handler = handler;
	}
	
	public String getMessage(final boolean handleXML) {
		return getMessage(null, handleXML);
		
	}
	
/**
 * Parses message text; when parsing succeeds, getMessage returns this handler's message instead.
 */
public static abstract class ExceptionXMLHandler extends AbstractHandler {
		
		abstract public String getMessage();

}
	
}

package com.ralrerix.web.objects;

public class WebLocaleTranslationImpl implements WebLocaleTranslation {
	private WebObjectInfo owner;
	private String translationKey;
	private int localeID;
	private String translationString;
	
	public WebLocaleTranslationImpl( ){
		// No owner, empty key and string, locale ID 0.
		this( null, "", 0, "" );
	}
	
	/**
	 * Values are stored as given, with no checks; the setters are protected so only subclasses and
	 * package code change them.
	 */
	public WebLocaleTranslationImpl(WebObjectInfo owner, 
			                        String translationKey, 
			                        int localeID, 
			                        String translationString) 
	{
		this.owner              = owner;
		this.translationKey     = translationKey;
		this.localeID           = localeID;
		this.translationString  = translationString;
	}
	/**
	 * WebObjectInfo to which this translation belongs
	 */
	public WebObjectInfo getOwner() {
		return this.owner;
	}

	/**
	 * set the owner
	 */
	protected void setOwner( WebObjectInfo newOwner ) {
		this.owner = newOwner;
	}
	/**
	 * The key, which translation string corresponds to
	 */
	public String getTranslationKey() {
		return this.translationKey;
	}

	/**
	 * set translation key
	 */
	protected void setTranslationKey( String newTranslationKey ) {
		this.translationKey = newTranslationKey;
	}

	
	/**
	 * Locale ID 
	 */
	public int getLocaleID() {
		return this.localeID;
	}

	/**
	 * set locale id
	 */
	protected void setLocaleID( int newLocaleID ) {
		this.localeID = newLocaleID;
	}
	
	/**
	 * String for the locale
	 */
	public String getTranslationString() {
		return this.translationString;
	}

	/**
	 * set the translation string
	 */
	protected void setTranslationString( String newTranslationString ) {
		this.translationString = newTranslationString;
	}
	

}

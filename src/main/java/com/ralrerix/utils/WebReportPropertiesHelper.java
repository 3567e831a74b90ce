/*
 * Translates report formatting style names into display names for a locale, using a static table
 * built once when the class loads. A caller passes either a numeric locale ID, which a switch
 * turns into a row index with English (US) as the fallback, or a CSS file name, which is cut at
 * its extension and mapped to a style key with Corporate as the fallback. Both paths end in a
 * linear scan of one locale row that returns the paired display name, or an empty string when no
 * key matches. Nothing here writes the table after the static initializer, and the public counts
 * let callers walk every row by index.
 */
package com.ralrerix.utils;

/**
 * Maps report formatting style names to their localized display names.
 */
public class WebReportPropertiesHelper {

	/**
	 * Upper bound of the scan in getLocalizedStyleNameFromIndex, so every locale row must hold at
	 * least this many pairs. Each of the twelve rows holds exactly 15, and a style added to the
	 * rows is never found unless this grows with it.
	 */
	private static final int NUMBER_OF_OLD_FORMATTING_STYLES = 15;

	/**
	 * Must equal the number of rows in reportStyleMapping. It is only handed out through
	 * getNumberOfLocales and does not guard any lookup here.
	 */
	private static final int NUMBER_OF_LOCALES = 12;	

	/**
	 * These indices must match the order of the rows in the static initializer, because
	 * mapLocaleIDToIndex returns them and they are used directly as the first array subscript.
	 */
	private static final int INDEX_ENGLISH = 0;
	private static final int INDEX_GERMAN = 1;
	private static final int INDEX_SPANISH = 2;
	private static final int INDEX_FRENCH = 3;
	private static final int INDEX_ITALIAN = 4;
	private static final int INDEX_JAPANESE = 5;
	private static final int INDEX_KOREAN = 6;
	private static final int INDEX_PORTUGUESE = 7;
	private static final int INDEX_SWEDISH = 8;
	private static final int INDEX_ENGLISH_UK = 9;
	private static final int INDEX_CHINESE_SIMPLIFIED = 10;
	private static final int INDEX_CHINESE_TRADITIONAL = 11;

	/** Per locale: pairs of formatting style name and localized style name */
	private static String[][][] reportStyleMapping = null;

	static {
		// Laid out as [locale index][style slot][0 = style key, 1 = display name]. Lookups match
		// on the key rather than the slot, so the style order inside a row does not matter, but
		// the row order does.
		reportStyleMapping = new String[][][] {
			/** English (US) */
			new String[][] {
				new String[] { "Accounting", "Accounting" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Blue And Grey" },
				new String[] { "Classic", "Classic" },
				new String[] { "Colorful", "Colorful" },
				new String[] { "Columns", "Columns" },
				new String[] { "Finance", "Finance" },
				new String[] { "GreyBands", "Grey Bands" },
				new String[] { "Pastels", "Pastels" },
				new String[] { "RedAndBlack", "Red And Black" },
				new String[] { "Romantic", "Romantic" },
				new String[] { "SmallType", "Small Type" },
				new String[] { "Squares", "Squares" },				
				new String[] { "Sunset", "Sunset" },
				new String[] { "Corporate", "Corporate" }				
			},


			/** German (Germany) */
			new String[][] {
				new String[] { "Accounting", "Accounting" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Blue And Grey" },
				new String[] { "Classic", "Classic" },
				new String[] { "Colorful", "Colorful" },
				new String[] { "Columns", "Spalten" },
				new String[] { "Finance", "Finance" },
				new String[] { "GreyBands", "Grey Bands" },
				new String[] { "Pastels", "Pastels" },
				new String[] { "RedAndBlack", "Red And Black" },
				new String[] { "Romantic", "Romantic" },
				new String[] { "SmallType", "Small Type" },
				new String[] { "Squares", "Squares" },				
				new String[] { "Sunset", "Sunset" },
				new String[] { "Corporate", "\u00dcbersicht" }
			},


			/** Spanish */
			new String[][] {
				new String[] { "Accounting", "Contabilidad" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Azul y Gris" },
				new String[] { "Classic", "Cl\u00e1sico" },
				new String[] { "Colorful", "Colorido" },
				new String[] { "Columns", "Columnas" },
				new String[] { "Finance", "Financiero" },
				new String[] { "GreyBands", "Bandas Grises" },
				new String[] { "Pastels", "Pasteles" },
				new String[] { "RedAndBlack", "Rojo y Negro" },
				new String[] { "Romantic", "Rom\u00e1ntico" },
				new String[] { "SmallType", "Tipo Peque\u00f1o" },
				new String[] { "Squares", "Cuadrados" },
				new String[] { "Sunset", "Atardecer" },
				new String[] { "Corporate", "Corporativo" }				
			},


			/** French (France) */
			new String[][] {
				new String[] { "Accounting", "Comptabilit\u00e9" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Bleu et Gris" },
				new String[] { "Classic", "Classique" },
				new String[] { "Colorful", "Color\u00e9" },
				new String[] { "Columns", "Colonnes" },		
				new String[] { "Finance", "Finance" },
				new String[] { "GreyBands", "Bandes Grises" },
				new String[] { "Pastels", "Pastels" },
				new String[] { "RedAndBlack", "Rouge et Noir" },
				new String[] { "Romantic", "Romantique" },
				new String[] { "SmallType", "Type Petit" },
				new String[] { "Squares", "Carr\u00e9s" },
				new String[] { "Sunset", "Couch\u00e9 de Soleil" },
				new String[] { "Corporate", "Entreprise" }				
			},


			/** Italian (Italy) */
			new String[][] {
				new String[] { "Accounting", "Contabilit\u00e0" },
				new String[] { "Agent", "Agente" },
				new String[] { "BlueAndGrey", "Blu e Grigio" },
				new String[] { "Classic", "Classico" },
				new String[] { "Colorful", "A colori" },
				new String[] { "Columns", "Colonne" },
				new String[] { "Finance", "Finance" },
				new String[] { "GreyBands", "Strisce grigie" },
				new String[] { "Pastels", "Pastello" },
				new String[] { "RedAndBlack", "Rosso e Nero" },
				new String[] { "Romantic", "Romantico" },
				new String[] { "SmallType", "Tipo piccolo" },
				new String[] { "Squares", "Riquadri" },
				new String[] { "Sunset", "Tramonto" },
				new String[] { "Corporate", "Corporate" }				
			},


			/** Japanese (Japan) */
			new String[][] {
				new String[] { "Accounting", "\uff71\uff76\uff73\uff9d\uff83\uff68\uff9d\uff78\uff9e" },
				new String[] { "Agent", "\uff74\uff70\uff7c\uff9e\uff6a\uff9d\uff84" },
				new String[] { "BlueAndGrey", "\uff8c\uff9e\uff99\uff70 & \uff78\uff9e\uff9a\uff70" },
				new String[] { "Classic", "\uff78\uff97\uff7c\uff6f\uff78" },
				new String[] { "Colorful", "\uff76\uff97\uff8c\uff99" },
				new String[] { "Columns", "\uff76\uff97\uff91" },
				new String[] { "Finance", "\uff8c\uff67\uff72\uff85\uff9d\uff7d" },
				new String[] { "GreyBands", "\uff78\uff9e\uff9a\uff70 \uff8a\uff9e\uff9d\uff84\uff9e" },
				new String[] { "Pastels", "\uff8a\uff9f\uff7d\uff83\uff99" },
				new String[] { "RedAndBlack", "\uff9a\uff6f\uff84\uff9e & \uff8c\uff9e\uff97\uff6f\uff78" },
				new String[] { "Romantic", "\uff9b\uff8f\uff9d\uff83\uff68\uff6f\uff78" },
				new String[] { "SmallType", "\uff7d\uff93\uff70\uff99 \uff80\uff72\uff8c\uff9f" },
				new String[] { "Squares", "\uff7d\uff78\uff74\uff71" },
				new String[] { "Sunset", "\uff7b\uff9d\uff7e\uff6f\uff84" },
				new String[] { "Corporate", "\uff7a\uff70\uff8e\uff9f\uff9a\uff70\uff84" }				
			},


			/** Korean (Korea) */
			new String[][] {
				new String[] { "Accounting", "\uacc4\uc815" },
				new String[] { "Agent", "\uc5d0\uc774\uc804\ud2b8" },
				new String[] { "BlueAndGrey", "\ud30c\ub791\uacfc \ud68c\uc0c9" },
				new String[] { "Classic", "\uace0\uc804\uc801\uc778" },
				new String[] { "Colorful", "\ub2e4\ucc44\ub85c\uc6b4" },
				new String[] { "Columns", "\uc5f4" },
				new String[] { "Finance", "\uae08\uc735" },
				new String[] { "GreyBands", "\ud68c\uc0c9\ub760" },
				new String[] { "Pastels", "\ud30c\uc2a4\ud154" },
				new String[] { "RedAndBlack", "\ube68\uac15\uacfc \uac80\uc815" },
				new String[] { "Romantic", "\ub85c\ub9e8\ud2f1" },
				new String[] { "SmallType", "\uaf2c\ub9c8" },
				new String[] { "Squares", "\uc2a4\ud018\uc5b4" },
				new String[] { "Sunset", "\uc77c\ubab0" },
				new String[] { "Corporate", "Corporate" }				
			},


			/** Portuguese (Brazil) */
			new String[][] {
				new String[] { "Accounting", "Cont\u00e1bil" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Azul e cinza" },
				new String[] { "Classic", "Cl\u00ebssico" },
				new String[] { "Colorful", "Colorido" },
				new String[] { "Columns", "Colunas" },
				new String[] { "Finance", "Financeiro" },
				new String[] { "GreyBands", "Bandas cinzas" },
				new String[] { "Pastels", "Tons pastel" },
				new String[] { "RedAndBlack", "Vermelho e preto" },
				new String[] { "Romantic", "Rom\u00e2ntico" },
				new String[] { "SmallType", "Tipo pequeno" },
				new String[] { "Squares", "Quadrados" },
				new String[] { "Sunset", "P\u00f4r-do-sol" },
				new String[] { "Corporate", "Corporativo" }				
			},


			/** Swedish (Sweden) */
			new String[][] {
				new String[] { "Accounting", "Redovisa" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Bl\u00e5 och gr\u00e5" },
				new String[] { "Classic", "Klassisk" },
				new String[] { "Colorful", "F\u00e4rggrann" },
				new String[] { "Columns", "Kolumner" }, 
				new String[] { "Finance", "Finans" },
				new String[] { "GreyBands", "Gr\u00e5 Uppspaltning" },
				new String[] { "Pastels", "Pasteller" },
				new String[] { "RedAndBlack", "R\u00f6d och svart" },
				new String[] { "Romantic", "Romantisk" },
				new String[] { "SmallType", "Liten Typ" },
				new String[] { "Squares", "Rutor" },
				new String[] { "Sunset", "Solnedg\u00e5ng" },
				new String[] { "Corporate", "Corporate" }				
			},


			/** English (UK) */
			new String[][] {
				new String[] { "Accounting", "Accounting" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "Blue and Grey" },
				new String[] { "Classic", "Classic" },
				new String[] { "Colorful", "Colorful" },
				new String[] { "Columns", "Columns" },
				new String[] { "Finance", "Finance" },
				new String[] { "GreyBands", "Grey Bands" },
				new String[] { "Pastels", "Pastels" },
				new String[] { "RedAndBlack", "Red and Black" },
				new String[] { "Romantic", "Romantic" },
				new String[] { "SmallType", "Small Type" },
				new String[] { "Squares", "Squares" },
				new String[] { "Sunset", "Sunset" },
				new String[] { "Corporate", "Corporate" }				
			},


			/** Chinese Simplified (PRC) */
			new String[][] {
				new String[] { "Accounting", "\u4f1a\u8ba1" },
				new String[] { "Agent", "Agent" },
				new String[] { "BlueAndGrey", "\u84dd\u7070\u8272" },
				new String[] { "Classic", "\u7ecf\u5178" },
				new String[] { "Colorful", "\u5f69\u8272" },
				new String[] { "Columns", "\u5217" },
				new String[] { "Finance", "\u8d22\u52a1" },
				new String[] { "GreyBands", "\u7070\u5e26" },
				new String[] { "Pastels", "\u67d4\u548c" },
				new String[] { "RedAndBlack", "\u7ea2\u04ee\u9ed1" },
				new String[] { "Romantic", "\u6d6a\u6f2b" },
				new String[] { "SmallType", "\u05cf\u578b" },
				new String[] { "Squares", "\u65b9\u683c" },
				new String[] { "Sunset", "\u843d\u65e5" },
				new String[] { "Corporate", "\u516c\u53f8\u578b" }
			},


			/** Chinese Traditional */
			new String[][] {
				new String[] { "Accounting", "\u93c8\u51ad\u2593" },
				new String[] { "Agent", "\u6d60\uff47\u608a" },
				new String[] { "BlueAndGrey", "\u9498\u5d85\u62f0\u940f" },
				new String[] { "Classic", "\u7f0d\u64b3\u5400" },
				new String[] { "Colorful", "\u8930\u2544\u58ca" },
				new String[] { "Columns", "\u5a06\u52ea\u7d85" },
				new String[] { "Finance", "\u74a8\u2033\u5acf" },
				new String[] { "GreyBands", "\u940f\u677f\u4ed8" },
				new String[] { "Pastels", "\u93cc\u65bf\u62f0" },
				new String[] { "RedAndBlack", "\u7ef1\u5474\u7ca6" },
				new String[] { "Romantic", "\u5a34\ue045\u6781" },
				new String[] { "SmallType", "\u704f\u5fd3\u7037" },
				new String[] { "Squares", "\u93c2\u89c4\u7278" },
				new String[] { "Sunset", "\u9480\u82a5\u68e9" },
				new String[] { "Corporate", "\u516c\u53f8\u578b" }
			}
		};
    }
    
    /*
     * Maps a Windows locale ID to the locale index in reportStyleMapping;
     * unknown locale IDs map to English (US)
     */
    private static int mapLocaleIDToIndex(int localeID) {
    	// Starting from English (US) means any ID not listed in the switch, including zero or
    	// negative values, falls through to row 0.
    	int index = INDEX_ENGLISH;
    	switch (localeID) {
    		case 1028:
    			index = INDEX_CHINESE_TRADITIONAL;
    			break;
    		case 1031:
    			index = INDEX_GERMAN;
    			break;
    		// Both 3082 and 1034 select the Spanish row, so either ID gives the same names.
    		case 3082:
    			index = INDEX_SPANISH;
    			break;    			
    		case 1034:
    			index = INDEX_SPANISH;
    			break;
    		case 1036:
    			index = INDEX_FRENCH;
    			break;
    		case 1040:
    			index = INDEX_ITALIAN;
    			break;
    		case 1041:
    			index = INDEX_JAPANESE;
    			break;
    		case 1042:
    			index = INDEX_KOREAN;
    			break;
    		case 1046:
    			index = INDEX_PORTUGUESE;
    			break;
    		case 1053:
    			index = INDEX_SWEDISH;
    			break;
    		case 2052:
    			index = INDEX_CHINESE_SIMPLIFIED;
    			break;
    		// 2057 selects the separate English (UK) row, whose entries differ from US English
    		// only in the capitalisation of "and".
    		case 2057:
    			index = INDEX_ENGLISH_UK;
    			break;    			
    	}
    	
    	// Always a value from 0 to 11, so the lookup it feeds can never go out of range on the
    	// locale subscript.
    	return index;
    }
    
	/**
	 * Get localized name for report style the specified locale
	 */
	public static String getLocalizedStyleName(int localeID, String formattingStyleName) {
		// Unknown locale IDs give English names, while unknown style names give an empty string.
		// For example, (1034, "Columns") maps to row 2 and returns "Columnas".
		return getLocalizedStyleNameFromIndex(mapLocaleIDToIndex(localeID), formattingStyleName);
	}

	/*
	 * Maps CSS file name to formatting style name
	 * e.g. ReportTransformGridAccounting.css -> Accounting
	 */
	private static String mapCssFileNameToStyleName(String cssFileName) {

		// Every branch below assigns styleName, so this empty starting value is never returned.
		String styleName = "";

		// Matches are exact and case-sensitive and expect the name without its ".css" extension.
		// The file names are not always the key plus a prefix ("ReportTransformGridBlueGrey" gives
		// "BlueAndGrey", "ReportTransformGridAgentAgent" gives "Agent"), so each pair has to be
		// listed. A null argument throws NullPointerException here.
		if (cssFileName.equals("ReportTransformGridAccounting"))
			styleName = "Accounting";
		else if (cssFileName.equals("ReportTransformGridAgentAgent"))
			styleName = "Agent";
		else if (cssFileName.equals("ReportTransformGridBlueGrey"))
			styleName = "BlueAndGrey";
		else if (cssFileName.equals("ReportTransformGridClassic"))
			styleName = "Classic";
		else if (cssFileName.equals("ReportTransformGridColorful"))
			styleName = "Colorful";
		else if (cssFileName.equals("ReportTransformGridColumns"))
			styleName = "Columns";
		else if (cssFileName.equals("ReportTransformGridFinance"))
			styleName = "Finance";
		else if (cssFileName.equals("ReportTransformGridGreyBands"))
			styleName = "GreyBands";
		else if (cssFileName.equals("ReportTransformGridPastels"))
			styleName = "Pastels";
		else if (cssFileName.equals("ReportTransformGridRedBlack"))
			styleName = "RedAndBlack";
		else if (cssFileName.equals("ReportTransformGridRomantic"))
			styleName = "Romantic";
		else if (cssFileName.equals("ReportTransformGridSmallType"))
			styleName = "SmallType";
		else if (cssFileName.equals("ReportTransformGridSquares"))
			styleName = "Squares";		
		else if (cssFileName.equals("ReportTransformGridSunset"))
			styleName = "Sunset";	
		else if (cssFileName.equals("ReportTransformGridCorporate"))
			styleName = "Corporate";	
		//default value
		else
			styleName = "Corporate";

		// Always one of the fifteen style keys, and since every locale row contains all of them,
		// the lookup that follows never yields an empty string for a name that reached this point.
		return styleName;
	}
	
	/**
	 * Get localized name for report style (identified by CSS file name) for specified locale
	 */
	public static String getLocalizedStyleNameForCss(int localeID, String cssFileName) {
		// Keeps everything before the first ".css". A name without ".css" makes indexOf return -1,
		// and substring(0, -1) throws StringIndexOutOfBoundsException, so callers must pass a name
		// that contains it. "ReportTransformGridBlueGrey.css" becomes
		// "ReportTransformGridBlueGrey".
		String f = cssFileName.substring(0, cssFileName.indexOf(".css"));
		
		// Continuing the example with locale 1034: the file name maps to "BlueAndGrey", the locale
		// maps to row 2, and the result is "Azul y Gris". An unrecognised file name returns the
		// Corporate entry of the chosen locale.
		return getLocalizedStyleName(localeID, mapCssFileNameToStyleName(f));	
		
	}

	/**
	 * Together with getNumberOfStyles, this lets callers loop over locale indices 0 to 11 and pass
	 * them straight to getLocalizedStyleNameFromIndex.
	 */
	public static int getNumberOfLocales() {
		return NUMBER_OF_LOCALES;
		
	}

	/**
	 * Returns the same bound that getLocalizedStyleNameFromIndex uses for its scan.
	 */
	public static int getNumberOfStyles() {
		return NUMBER_OF_OLD_FORMATTING_STYLES;
	}

	/**
	 * Get localized name for report style for the locale at the specified index;
	 * returns an empty string if the style is not known
	 */
	public static String getLocalizedStyleNameFromIndex(int localeIndex, String formattingStyleName) {
		// Returned unchanged when no key in the row equals formattingStyleName, including when it
		// is null, because equals(null) is false.
		String styleName = "";
		
		// A linear scan over the first getNumberOfStyles() slots of the row. A localeIndex outside
		// 0 to 11 throws ArrayIndexOutOfBoundsException here, since this public entry point skips
		// the locale mapping.
		for (int styleIndex = 0; styleIndex < getNumberOfStyles(); styleIndex++) {
			// Compares against slot 0, the style key, case-sensitively. For example, localeIndex 2
			// with "Columns" matches at styleIndex 5.
			if (reportStyleMapping[localeIndex][styleIndex][0].equals(formattingStyleName)) {
				// Slot 1 holds the display name. For that example it is "Columnas".
				styleName = reportStyleMapping[localeIndex][styleIndex][1];
				// Stops at the first match. Keys are unique within each row, so no later match is
				// lost.
				break;
			}
		}
		
		// Returns either the display name of the first matching key or the empty string set before
		// the loop.
		return styleName;
	}


}

package com.ralrerix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonPrettyPrinter {
	public static String prettyPrintJSON(final File fileWithJSONContent, final int indentWidth){
		if(!fileWithJSONContent.exists()){
			throw new IllegalArgumentException("File does not exist: " + fileWithJSONContent.getPath());
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileWithJSONContent);
		} catch (FileNotFoundException e1) {
			throw new IllegalArgumentException(e1.getMessage());
		}
		final StringBuilder sb = new StringBuilder(100);
		BufferedReader br = null;
		try {
			final InputStreamReader isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			String nextLine = null;
			// Lines are joined with one space, so line breaks inside the file never reach the
			// formatter.
			for(nextLine = br.readLine(); nextLine != null; ){
				sb.append(nextLine);
				nextLine = br.readLine();
				if(nextLine != null){
					sb.append(" ");
				}
			}
		}catch(IOException exc){
			throw new IllegalStateException(exc.getMessage());
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return prettyPrintJSON(sb.toString(), indentWidth);
	}
	
	/**
	 * Adds a line break and indentation after braces, brackets and commas outside single- and
	 * double-quoted strings, which are copied unchanged.
	 */
	public static String prettyPrintJSON(final String jsonStr, final int indentWidth){
	    final StringBuilder sb = new StringBuilder();
	    final char[] charArray = jsonStr.toCharArray();
	    int spaces = 0;
	    int i = 0;
	    while(i < charArray.length){
	    	if(charArray[i] == '\'' || charArray[i] == '"'){
	    		i = prettyPrintJSONSingleQuotedString(charArray, i, sb, charArray[i]);
	    	}else{
		    	final String newLine = "\r\n";
		        if(charArray[i] == '}' || charArray[i] == ']'){
		        	// Unbalanced closers can drive spaces below zero, and then no indentation is
		        	// written.
		        	spaces -= indentWidth;
		        	sb.append(newLine);
		        	for(int j = 0; j < spaces; ++j){
		        		sb.append(' ');
		        	}
		        }
		        sb.append(charArray[i]);
		        if(charArray[i] == '{' || charArray[i] == '['){
		        	spaces += indentWidth;
		        	sb.append(newLine);
		        	for(int j = 0; j < spaces; ++j){
		        		sb.append(' ');
		        	}
		        }else if(charArray[i] == ','){
		        	sb.append(newLine);
		        	for(int j = 0; j < spaces; ++j){
		        		sb.append(' ');
		        	}
		        }
	    	}
	        ++i;
	    }
	    return sb.toString(); 
	}

	/**
	 * Copies a string quoted by quote unchanged and returns the index of its closing quote. If there
	 * is no closing quote, it returns the last index so the caller's loop ends.
	 */
	private static int prettyPrintJSONSingleQuotedString(final char[] charArray, int startIdx, final StringBuilder sb, final char quote) {
		sb.append(quote);
		boolean possiblyEsc = false;
		for(int i = startIdx + 1; i < charArray.length; ++i){
			if(charArray[i] == quote && !possiblyEsc){
				sb.append(quote);
				return i;
			}
			// A backslash escapes only the character right after it, so a quote after an even run
			// of backslashes still closes the string.
			possiblyEsc = charArray[i] == '\\' && !possiblyEsc;
			sb.append(charArray[i]);
		}
		startIdx = charArray.length - 1;
		return startIdx;
	}
}

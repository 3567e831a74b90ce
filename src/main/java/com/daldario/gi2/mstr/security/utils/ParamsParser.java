/*
 * Declares the command-line options shared by the tools and parses arguments with JSAP. The
 * process exits with code 1 on a setup error, or when parsing printed a message. Every option is a
 * flagged string option with a short and a long flag. The long name doubles as the ID read back
 * from the result, as Connector does with "server", "port", "login" and "password".
 */
package com.daldario.gi2.mstr.security.utils;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Parameter;
import com.martiansoftware.jsap.SimpleJSAP;

import java.util.ArrayList;
import java.util.List;

public class ParamsParser {
	
	public static JSAPResult processCommandLineArgs(String appTitle, String appFunction, String[] args){
		SimpleJSAP jsap = null;
		List<Parameter> xparams =  createCommandLineParams();
		// SimpleJSAP takes an array, so the list is copied in the same order.
		Parameter[] params = new Parameter[xparams.size()];
		for (int i = 0; i < params.length; i++)
			params[i] = xparams.get(i);
		try {
			jsap = new SimpleJSAP(appTitle, appFunction, params);
		} catch (JSAPException e) {
			System.err.println(e);
		    System.exit(1);
		}
		JSAPResult _cmdLineArgs = jsap.parse(args);
		// SimpleJSAP prints help or errors itself (for example, when a mandatory option such as -s
		// is missing), so the process only needs to exit.
		if (jsap.messagePrinted()) System.exit(1);
		return _cmdLineArgs;
	}

	private static List<Parameter> createCommandLineParams(){
		List<Parameter> result = new ArrayList<Parameter>();
		
		result.add(newOptionalArg('f', "xml_file", "Path to input/output xml dump."));
		result.add(newOptionalArg('m', "mode", "Mode of utility working."));
		result.add(newMandatoryArg('s', "server", "MSTR server to connect."));
		result.add(newMandatoryArg('p', "port", "Port for connection."));
		result.add(newMandatoryArg('l', "login", "MSTR login."));
		result.add(newMandatoryArg('w', "password", "Password from MSTR server."));
		result.add(newOptionalArg('u', "user_ptrn", "Users search pattern"));
		result.add(newOptionalArg('g', "group_ptrn", "Groups search pattern"));
		result.add(newOptionalArg('r', "role_ptrn", "Roles search pattern"));
		result.add(newOptionalArg('d', "users_pass", "Setup default users password in result dump file"));
		return result;
	}
	
	/**
	 * Mandatory with no default: parsing fails when the option is absent.
	 */
	private static FlaggedOption newMandatoryArg(char shortFlag , String longFlag, String help){
		return new FlaggedOption(longFlag, JSAP.STRING_PARSER, null, true, shortFlag, longFlag, help);
	}
	
	/**
	 * Optional with no default, so an absent option reads back as null from the result.
	 */
	private static FlaggedOption newOptionalArg(char shortFlag, String longFlag, String help) {
		return new FlaggedOption(longFlag, JSAP.STRING_PARSER, null, false, shortFlag, longFlag, help);
	}	
}

/*
 * Runs the Closure Compiler's command-line runner from code with the given arguments and returns a
 * status code.
 */
package com.ralrerix.web.app.utils;

import com.google.javascript.jscomp.CommandLineRunner;

import org.kohsuke.args4j.CmdLineException;

public class ClosureCompilerRunner extends CommandLineRunner {

	public static int runClosureCompiler(String[] args) throws Exception {
		int result = 0;

		try {
			ClosureCompilerRunner sdkRunner = new ClosureCompilerRunner(args);
			result = sdkRunner.execute();
		} catch (CmdLineException e) {
			// Bad arguments surface as a plain Exception that carries only the message.
			throw new Exception(e.getMessage());
		}
		return result;
	}
	
	ClosureCompilerRunner(String[] args) throws CmdLineException {
		super(args);
	}

	public int execute() {
		int result = 0;
		
		try {
			result = doRun();
		} catch (Exception e) {
			// Any failure during the run becomes -1 instead of an exception.
			result = -1;
		}

		return result;
	}
}

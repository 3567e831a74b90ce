/*
 * Command-line check that a login and password can open an MSTR session, reporting only through
 * the exit code: 0 on success, 85 on a login failure, 1 otherwise. main parses options and builds
 * the validator, whose constructor attaches an ERROR-level console appender to the shared logger.
 * run then connects, disconnects and exits.
 */
package com.daldario.gi2.mstr.security.validator;

import com.daldario.gi2.mstr.security.utils.Connector;
import com.daldario.gi2.mstr.security.utils.ParamsParser;
import com.daldario.mstr.MstrSession;
import com.martiansoftware.jsap.JSAPResult;
import com.ralrerix.web.objects.WebObjectsException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

public class PasswordValidator {
	
	/**
	 * A failure counts as a bad login only when both this code and the message text below match.
	 */
	private static final int MSTR_LOGIN_ERR_CODE = -2147216959;
	private static final String MSTR_LOGIN_ERR_MSG = "Login failure";
	private static final int EXIT_ERR_CODE = 85;
	private static final Logger _logger = Logger.getLogger("PasswordValidator");
	private final Connector _connector;
	
	public PasswordValidator(JSAPResult jsapArgs) throws Exception{
		_connector = new Connector(jsapArgs);
		ConsoleAppender console = new ConsoleAppender();
		String PATTERN = "%d{HH:mm:ss} %-5p %c{1}: %m%n";
		console.setLayout(new PatternLayout(PATTERN));
		// The ERROR threshold keeps connect's info lines, including server and login, off the
		// console.
		console.setThreshold(Priority.ERROR);
		console.activateOptions();
		_logger.addAppender(console);
	}

	public static void main(String[] args) {
		try {
			JSAPResult jsapArgs = ParamsParser.processCommandLineArgs("Passowrd Validator",
					"This simple class checks whether whether passowrd provided is valid.If not, RC=85 returned.", args);
			PasswordValidator validator = new PasswordValidator(jsapArgs);
			validator.run();
		} catch (WebObjectsException ex) {
			int code = ex.getErrorCode();
			String msg = ex.getMessage();
			// Any other WebObjectsException exits with 1 without logging, unlike the generic catch
			// below.
			if (code == MSTR_LOGIN_ERR_CODE && msg.contains(MSTR_LOGIN_ERR_MSG))
				System.exit(EXIT_ERR_CODE);
			else
				System.exit(1);
		} catch (Exception ex) {
			_logger.error(ex.getMessage(), ex);
			System.exit(1);
		}	
	}
	
	public void run() throws Exception {
		MstrSession session = _connector.connect(_logger);
		session.getID();
		_connector.disconnect();
		// Reached only after a successful connect; main never returns normally on this path.
		System.exit(0);
	}
}

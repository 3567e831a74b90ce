package com.ralrerix.web.admin.beans;

import java.util.Timer;
import java.util.TimerTask;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

/**
 * Helps administer the servers the web application connects to: checks server names, and keeps
 * the connections to the known servers alive by refreshing them on a schedule.
 */
public class AdminServersHelper {

	private static final String CLASS_NAME = AdminServersHelper.class.getName();

	private static final AdminServersHelper INSTANCE = new AdminServersHelper();

	private Timer _timer;

	protected AdminServersHelper() {
	}

	public static AdminServersHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks that the given name can name a server: not empty, and made only of letters, digits,
	 * '.', '-' and '_'.
	 *
	 * @throws WebAppException if it cannot
	 */
	public static void checkIServerName(String name) throws WebAppException {
		if (name == null || name.trim().length() == 0) {
			throw new WebAppException("The server name is empty.", -1);
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_') {
				throw new WebAppException("The server name is not valid: " + name, -1);
			}
		}
	}

	/**
	 * Refreshes the connections to all known servers every given number of milliseconds,
	 * replacing any schedule set before. A frequency that is not a positive number stops it.
	 */
	public synchronized void scheduleIServerConnect(String frequencyMillis, AppContext context) {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		long period;
		try {
			period = Long.parseLong(frequencyMillis == null ? "" : frequencyMillis.trim());
		} catch (NumberFormatException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "scheduleIServerConnect",
					"Invalid server polling frequency: " + frequencyMillis);
			return;
		}
		if (period <= 0) {
			return;
		}
		_timer = new Timer("IServerConnect", true);
		_timer.schedule(new TimerTask() {
			public void run() {
				try {
					WebObjectsFactory.getInstance().getClusterAdmin().refreshAllClusters();
				} catch (WebObjectsException e) {
					Log.logger.logp(Level.FINE, CLASS_NAME, "scheduleIServerConnect", e.toString());
				}
			}
		}, period, period);
	}
}

package com.ralrerix.web.preferences;

/**
 * The EnumPreferenceLevels class defines the currently defined preference levels.
 *
 */
public class EnumPreferenceLevels extends PreferenceLevels
{
	// System preference levels
	private static final String _LBL_DEFAULT = "default";
	private static final String _LBL_SYSTEM = "system";
	private static final String _LBL_SERVER = "server";
	private static final String _LBL_PROJECT = "project";

	// Session-level preference levels
	private static final String _LBL_USER = "user";
	private static final String _LBL_USER_PROJECT = "user_project";

	// System preference levels
    public static final PreferenceLevel DEFAULT = new PreferenceLevel(_LBL_DEFAULT, true);
	/**
	 * The boolean passed to each level is true for the system levels and false for the session
	 * levels.
	 */
	public static final PreferenceLevel SYSTEM = new PreferenceLevel(_LBL_SYSTEM, true);
	public static final PreferenceLevel SERVER = new PreferenceLevel(_LBL_SERVER, true);
	public static final PreferenceLevel PROJECT = new PreferenceLevel(_LBL_PROJECT, true);

	// Session preference levels
	public static final PreferenceLevel USER = new PreferenceLevel(_LBL_USER, false);
	public static final PreferenceLevel USER_PROJECT = new PreferenceLevel(_LBL_USER_PROJECT, false);

	// Define the preference values to be used in application sessions
    private static final EnumPreferenceLevels SESSIONED = new EnumPreferenceLevels( new PreferenceLevel[] {
			EnumPreferenceLevels.SYSTEM,
			EnumPreferenceLevels.SERVER,
			EnumPreferenceLevels.PROJECT,
			EnumPreferenceLevels.USER,
			EnumPreferenceLevels.USER_PROJECT
	});

	// Define the preference values to be used in sysdefault sessions
	private static final EnumPreferenceLevels UNSESSIONED = new EnumPreferenceLevels(new PreferenceLevel[] {
			EnumPreferenceLevels.DEFAULT,
            EnumPreferenceLevels.SYSTEM,
			EnumPreferenceLevels.SERVER,
			EnumPreferenceLevels.PROJECT });

	/**
	 * Constructor for EnumPreferenceLevels and all extending classes.
	 * @param inputValues     A list of PreferenceLevel objects.
	 */
	protected EnumPreferenceLevels(PreferenceLevel[] inputValues)
	{
		super(inputValues);
	}

	/**
	 * Returns and instance of EnumPreferenceLevels configured for preference storage
	 * in application sessions.
	 *
	 * @return      An EnumPreferenceLevels object.
	 */
	public static EnumPreferenceLevels getApplicationInstance()
	{
		return SESSIONED;
	}

	/**
	 * Returns and instance of EnumPreferenceLevels configured for preference
	 * storage associated with sysdefault.
	 *
	 * @return      An EnumPreferenceLevels object.
	 */
	public static EnumPreferenceLevels getSysDefaultInstance()
	{
		return UNSESSIONED;
	}

}

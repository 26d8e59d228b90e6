/*
 * Global settings: resource and scenario path strings, plus a scenario seed and a flag for
 * overriding it.
 */
package cyvofen;

public class Back
{
	public static String RES_PATH = "res";
	public static String SCENARIOS_PATH = "/scenarios";
	public static String DEFAULT_PATH = "/default";
	public static String SCENARIO_PATH = "";

	public static long SCENARIO_SEED = 0;
	public static boolean OVERRIDE_SEED = false;
}

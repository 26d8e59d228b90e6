/*
 * Launches the game's entry point in a child JVM and checks how it starts or stops. Bad arguments,
 * too few images and bad settings must end the process with status -1 and a matching message on
 * standard error. One test reads a settings file directly through ConfigurationLoader instead.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import elvelix.ConfigurationLoader;
import elvelix.TreeConfiguration;

/**
 * Starts the game as a user does, in a child JVM from the repo root.
 */
class StartTest
{
	static Process start(String... args) throws IOException
	{
		// The child runs this JVM's java binary on the same class path and inherits the working
		// directory, so relative res paths resolve the same way.
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "daldanor.CoreMain"));
		command.addAll(List.of(args));
		// Standard output is discarded; standard error stays piped for stopped to read.
		return new ProcessBuilder(command).redirectOutput(Redirect.DISCARD).start();
	}

	/**
	 * The argument that names the scenario folder dir.
	 */
	static String argument(Path dir)
	{
		// Scenario arguments are relative to res/scenarios, so a temporary folder is reached
		// through a path that may climb with ".." segments.
		return Paths.get("res/scenarios").toAbsolutePath().relativize(dir).toString();
	}

	/**
	 * Standard error of a start that must stop by itself with exit status -1.
	 */
	static String stopped(String... args) throws Exception
	{
		Process p = start(args);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String err = new String(p.getErrorStream().readAllBytes());
		// On POSIX systems only the low byte of the exit status is kept, so System.exit(-1) shows
		// up as 255.
		assertEquals(255, p.exitValue(), err);
		return err;
	}

	@Test
	void starts_without_arguments_and_runs_until_closed() throws Exception
	{
		Process p = start();
		// Still running after 8 seconds counts as a normal start; destroy must then end it within
		// 20.
		assertFalse(p.waitFor(8, TimeUnit.SECONDS));
		p.destroy();
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
	}

	@ParameterizedTest
	@CsvSource({ "missing, '', <scenario_path> is a relative path starting from", "default, x, <override_seed> is a integer" })
	void bad_arguments_stop_with_their_message(String scenario, String seed, String message) throws Exception
	{
		// An empty seed cell means only the scenario argument is passed.
		String err = seed.isEmpty() ? stopped(scenario) : stopped(scenario, seed);
		assertTrue(err.startsWith(message), err);
	}

	@Test
	void fewer_than_four_images_stop_the_start() throws Exception
	{
		String err = stopped(argument(Game.scenario("", 3)));
		assertTrue(err.contains("There must be at least 4 images"), err);
	}

	@Test
	void settings_file_is_read() throws Exception
	{
		// Lines and tails after ';' are comments, unknown keys are skipped, and the later
		// tab-separated count.color 3 replaces 2; tree.length.max is unset and expected to be 10.
		Path dir = Game.scenario("; a comment line\n\ntree.depth 3 ; the depth\nno.such.setting 5\ncount.color 2\n"
				+ "count.color\t3\nscenario.seed 42\n", 0);
		TreeConfiguration conf = ConfigurationLoader.load(dir.toString(), "settings");
		assertEquals(3, conf.depth);
		assertEquals(3, conf.color_nb);
		assertTrue(conf.fixed_seed);
		assertEquals(42, conf.seed);
		assertEquals(10, conf.max);
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"tree.depth abc|tree.depth is an integer [2,16], received input 'abc'",
			"tree.length.max 5\\ntree.length.start 6|tree.length.start is an integer [0,tree.length.max], received input '6'",
			"tree.length.max 128|tree.length.max is an integer [1,2^(tree.depth+1)-1 (=127)], received input '128'" })
	void bad_settings_stop_with_that_settings_message(String settings, String message) throws Exception
	{
		// The CSV cells hold a literal backslash-n, turned into real newlines here; all five
		// images are written so that only the settings can stop the start.
		String err = stopped(argument(Game.scenario(settings.replace("\\n", "\n"), Game.IMAGES.length)));
		assertTrue(err.contains(message), err);
	}
}

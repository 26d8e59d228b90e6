package daldanor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

import milalix.Anim;
import milalix.CoreComponent;
import milalix.Display;
import milalix.Input;
import milalix.MeshLoader;
import milalix.RenderManager;
import milalix.TextureLoader;
import milevio.Projection;
import privebex.Meshes;
import privebex.Textures;
import rennerex.TexInterface;
import cyvofen.Back;
import cyvofen.Middle;
import cyvofen.Var;

/**
 * Boots the game once per test JVM as MetaCore does, on a small scenario of its own, and runs its
 * loop one frame at a time; keys go through the callback that Input registered.
 */
class Game
{
	/**
	 * enter_end expects the root's up room to have no up room of its own under these settings.
	 */
	static final String SETTINGS = "tree.depth 2\ntree.length.start 2\ntree.length.max 4\nsize.puzzle 10\n"
			+ "currency.start 10\ncurrency.end 1\nratio.surprise 1\nrate.deletion 0\n";

	/** Decision images: one colour each, so a loaded texture tells which file it came from. */
	static final String[] IMAGES = { "tone-10", "tone-2", "tone-1", "mark-2", "mark-1" };
	/**
	 * Opaque ARGB, one colour per IMAGES entry at the same index.
	 */
	static final int[] COLORS = { 0xff0000ff, 0xff00ff00, 0xffff0000, 0xff000000, 0xffffffff };

	static Core core;
	static CoreComponent[] components;
	static GLFWKeyCallback keys;
	static double time;

	static void boot() throws IOException
	{
		// The state is static, so every test after the first reuses this boot.
		if (core != null)
			return;

		// Set before any loader runs, so this scenario is the one loaded.
		Back.SCENARIO_PATH = scenario(SETTINGS, IMAGES.length).toString();

		Var.DISPLAY = new Display(200, 200, "test", false);
		Var.DISPLAY.dawn();
		Var.MESH_LOADER = new MeshLoader();
		Var.TEX_LOADER = new TextureLoader();
		Var.RENDER = new RenderManager();
		Var.ANIM = new Anim();
		Var.INPUT = new Input();
		Var.INPUT.dawn();
		// frame steps the components in this order, with input first.
		components = new CoreComponent[] { Var.INPUT, Var.ANIM, Var.RENDER, Var.TEX_LOADER, Var.MESH_LOADER, Var.DISPLAY };

		// GL calls need capabilities for the current context, so this comes after the display's
		// dawn.
		GL.createCapabilities();
		Meshes.init();
		Textures.init();
		Var.RENDER.dawn();
		Var.BLACK_SPLASH = new TexInterface(new Vector2f(0, 0), new Vector2f(0, 0), Var.TEX_LOADER.load("black"));
		Var.INGAME_SPLASH = new TexInterface(new Vector2f(0, 0), new Vector2f(0, 0), Var.TEX_LOADER.load("ingame_splash"));
		Middle.FRONT_INTERFACE_LIST.add(Var.BLACK_SPLASH);
		Middle.FRONT_INTERFACE_LIST.add(Var.INGAME_SPLASH);

		core = new Core();
		core.start();
		core.restart();

		time = GLFW.glfwGetTime();
		// Setting a callback returns the previous one. Setting null and then restoring it recovers
		// Input's callback for press and release.
		keys = GLFW.glfwSetKeyCallback(Var.DISPLAY.get_id(), null);
		GLFW.glfwSetKeyCallback(Var.DISPLAY.get_id(), keys);
	}

	/**
	 * A scenario folder with the given settings and the first count decision images.
	 */
	static Path scenario(String settings, int count) throws IOException
	{
		Path dir = Files.createTempDirectory("scenario");
		Files.createDirectory(dir.resolve("decisions"));
		Files.writeString(dir.resolve("settings"), settings);
		for (int i = 0; i < count; i++)
		{
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, COLORS[i]);
			ImageIO.write(image, "png", new File(dir.resolve("decisions").toFile(), IMAGES[i] + ".png"));
		}
		return dir;
	}

	/**
	 * One pass of MetaCore's game loop, a sixtieth of a second long by the clock Input reads.
	 */
	static void frame()
	{
		// A fixed step per frame makes movement independent of how fast the test runs.
		time += 1 / 60.0;
		GLFW.glfwSetTime(time);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		Projection.update(Var.PROJECTION, Var.INV_PROJECTION);
		core.run();
		for (CoreComponent c : components)
		{
			c.morning();
			c.day();
			c.evening();
		}
		GLFW.glfwSwapBuffers(Var.DISPLAY.get_id());
		GLFW.glfwPollEvents();
	}

	/**
	 * Runs frames until the condition holds, at most max of them; true if it came to hold.
	 */
	static boolean frames(int max, BooleanSupplier until)
	{
		for (int i = 0; i < max; i++)
		{
			// The condition is checked before each frame, so if it already holds no frame runs.
			if (until.getAsBoolean())
				return true;
			frame();
		}
		return until.getAsBoolean();
	}

	static void press(int key)
	{
		// Scancode and modifiers are 0.
		keys.invoke(Var.DISPLAY.get_id(), key, 0, GLFW.GLFW_PRESS, 0);
	}

	static void release(int key)
	{
		keys.invoke(Var.DISPLAY.get_id(), key, 0, GLFW.GLFW_RELEASE, 0);
	}

	/**
	 * Pressed for one frame, then released.
	 */
	static void tap(int key)
	{
		press(key);
		frame();
		release(key);
		frame();
	}

	/**
	 * A fresh game in the root room with no key held.
	 */
	static void restart() throws IOException
	{
		boot();
		// A failed test can leave keys held; releasing them keeps the next test from starting in
		// motion.
		for (int key : new int[] { GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_S })
			release(key);
		core.restart();
		frame();
	}
}

/*
 * Shared rendering constants: an RGB palette whose row indices double as block values in puzzle
 * and corridor tables, named indices into its greyscale tail, clear and outline colours, scales,
 * depths and a puzzle size set at runtime.
 */
package cyvofen;

import org.joml.Vector3f;
import org.joml.Vector4f;

public class Front
{
	public static final float[][] colors = {
		{1, 1, 1},
		{0.95f, 0.05f, 0.05f},
		{0.05f, 0.85f, 0.05f},
		{0.05f, 0.05f, 0.85f},
		{0.85f, 0.85f, 0.05f},
		{0.75f, 0.15f, 0.75f},
		{0.05f, 0.95f, 0.95f},
		{0.5f, 0.5f, 0.5f},
		{0.5f, 0, 0},
		{0, 0.5f, 0},
		{0, 0, 0.5f},
		{0.5f, 1, 0},
		{1, 0.5f, 0},
		{0.5f, 0, 1},
		{1, 0, 0.5f},
		{0, 0.5f, 1},
		{0, 1, 0.5f},
		{1, 0.5f, 0.5f},
		{0.5f, 1, 0.5f},
		{0.5f, 0.5f, 1},
		{1, 1, 0.5f},
		{1, 0.5f, 1},
		{0.5f, 1, 1},
		{0, 0, 0},
		{0.25f, 0.25f, 0.25f},
		{0.5f, 0.5f, 0.5f},
		{0.75f, 0.75f, 0.75f},
		{1, 1, 1}
	};

	/**
	 * The last five rows form a ramp from black to white, and every named index counts back from
	 * the end: with 28 rows, color_max and black_index are 23 and white_index is 27, so a row
	 * inserted before the ramp shifts all of them.
	 */
	private static final int tail = 5;

	public static final int color_max = colors.length - tail;
	public static final int black_index = colors.length - tail;
	public static final int dark_grey_index = colors.length - tail + 1;
	public static final int grey_index = colors.length - tail + 2;
	public static final int light_grey_index = colors.length - tail + 3;
	public static final int white_index = colors.length - tail + 4;

	public static Vector4f CLEAR_RGBA = new Vector4f(0.5f, 0.5f, 0.5f, 1);

	public static final Vector3f DEFAULT_OUTLINE_COLOR = new Vector3f(0.9f);
	/**
	 * Copied from the default, so changing this vector leaves DEFAULT_OUTLINE_COLOR intact.
	 */
	public static Vector3f OUTLINE_COLOR = new Vector3f(DEFAULT_OUTLINE_COLOR);

	public static final float BLOCK_SCALE = 0.5f;
	public static final float CHOICE_SCALE = 1.0f;
	public static final float CURRENCY_SCALE = 0.02f;

	public static final float CAMERA_DEPTH = 20;
	public static final float BEHIND_CAMERA_DEPTH = 40;
	public static final float GAME_DEPTH = 0;

	/**
	 * Zero until assigned; Puzzle and Corridors use it to place their grids.
	 */
	public static float PUZZLE_SIZE;
}

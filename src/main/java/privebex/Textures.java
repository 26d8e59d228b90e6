/*
 * Loads four named textures through Var.TEX_LOADER, which must be assigned first, and keeps the
 * returned ints.
 */
package privebex;

import cyvofen.Var;

public class Textures
{
	public static int block;
	public static int background;
	public static int empty_choice;
	public static int surprise_choice;

	public static void init()
	{
		block = Var.TEX_LOADER.load("block");
		background = Var.TEX_LOADER.load("background");
		empty_choice = Var.TEX_LOADER.load("empty_choice");
		surprise_choice = Var.TEX_LOADER.load("surprise");
	}
}

package pkg_state;

import privebex.Meshes;
import privebex.Textures;

import velvinex.Entity;

/**
 * One choice shown in the world: its image tinted by a Front.colors row.
 */
public class StateBlock extends Entity
{
	private int tex_id;

	public StateBlock()
	{
		super(Meshes.square);
	}

	/**
	 * A surprise hides the choice behind the surprise texture.
	 */
	public void set_tex_id(boolean surprise, int tex_id)
	{
		this.tex_id = surprise ? Textures.surprise_choice : tex_id;
	}

	public int get_tex_id()
	{
		return tex_id;
	}

	public void set_color(int color)
	{
		// Narrowed to a byte like a Space table cell, so only row indices up to 127 pass
		// unchanged.
		set_base_color((byte) color);
	}
}

/*
 * An entity with the square mesh, scaled to Front.BLOCK_SCALE.
 */
package velvinex;

import privebex.Meshes;

import cyvofen.Front;

public class Block extends Entity
{	
	public Block()
	{
		super(Meshes.square);
		set_scale(Front.BLOCK_SCALE);
	}
}

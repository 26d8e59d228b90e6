/*
 * Pairs an interface transform with a texture id for the renderer.
 */
package rennerex;

import org.joml.Vector2f;

import milevio.Transform;

public class TexInterface extends Interface {

	private int
		texture_id;
	
	public TexInterface(Vector2f pos, Vector2f scale, int texture_id) {
		super();
		this.texture_id = texture_id;
		Transform.update(pos, scale, get_transform());
	}
	public TexInterface(int texture_id) {
		super();
		this.texture_id = texture_id;
		// With both scales at 0 the quad collapses to a point at the origin until a transform
		// method resizes it.
		Transform.update(0f, 0f, 0f, 0f, get_transform());
	}
	
	public int get_texture_id() { return texture_id; }
}

/*
 * A triangle-fan mesh that also carries a texture id, zero until set_texture_id is called.
 */
package privebex;

public class TexMesh extends StaticMesh
{
	int texture_id;

	public TexMesh(int id, int vertex_count)
	{
		super(id, vertex_count);
	}

	public void set_texture_id(int texture_id) { this.texture_id = texture_id; }

	public int get_texture_id() { return texture_id; }
}

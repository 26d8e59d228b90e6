/*
 * Holds a mesh's integer id, vertex count and draw mode; id and count can be changed later, while
 * the draw mode is fixed once constructed.
 */
package privebex;

public class Mesh
{
	private int id;
	private int vertex_count;
	private int draw_type;

	public Mesh(int id, int vertex_count, int draw_type)
	{
		this.id = id;
		this.vertex_count = vertex_count;
		this.draw_type = draw_type;
	}

	public void set_id(int id) { this.id = id; }
	public void set_vertex_count(int vertex_count) { this.vertex_count = vertex_count; }

	public int get_id() { return id; }
	public int get_vertex_count() { return vertex_count; }
	public int get_draw_type() { return draw_type; }
}

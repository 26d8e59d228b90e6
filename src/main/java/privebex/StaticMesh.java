/*
 * A mesh whose draw mode is fixed to GL_TRIANGLE_FAN.
 */
package privebex;

import static org.lwjgl.opengl.GL11.GL_TRIANGLE_FAN;

public class StaticMesh extends Mesh
{
	public StaticMesh(int id, int vertex_count)
	{
		super(id, vertex_count, GL_TRIANGLE_FAN);
	}
}

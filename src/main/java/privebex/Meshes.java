/*
 * Builds three shared meshes through Var.MESH_LOADER, so init needs that loader assigned first: a
 * 50-segment unit circle and a unit square, both drawn as triangle fans, and a four-point 2D quad
 * from load_interface.
 */
package privebex;

import static org.lwjgl.opengl.GL11.GL_TRIANGLE_FAN;

import cyvofen.Var;

public class Meshes
{
	public static Mesh circle;
	public static Mesh square;
	public static StaticMesh gui;

	public static void init()
	{
		make_circle();
		make_square();
		make_gui();
	}

	private static void make_gui()
	{
		gui = Var.MESH_LOADER.load_interface(new float[]{ -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f });
	}

	private static void make_circle()
	{
		int range = 50;

		// Centre plus 51 rim points: the loop runs 0 to range inclusive, so the last point at -2π
		// repeats the first and closes the fan.
		float[] vertices = new float[(range + 2) * 3];

		vertices[0] = 0.0f;
		vertices[1] = 0.0f;
		vertices[2] = 0.0f;

		double angle = 0.0d;
		double angle_step = 2.0d * Math.PI / range;

		float z = 0.0f;

		for (int i = 0; i <= range; i++)
		{
			vertices[(i + 1) * 3 + 0] = (float) Math.sin(angle);
			vertices[(i + 1) * 3 + 1] = (float) Math.cos(angle);
			vertices[(i + 1) * 3 + 2] = z;

			// Starting at (0, 1) and decreasing the angle walks the rim counter-clockwise.
			angle -= angle_step;
		}

		circle = Var.MESH_LOADER.load_mesh(vertices, GL_TRIANGLE_FAN);
	}

	private static void make_square()
	{
		float vertices[] = new float[] {
			-1.0f, 1.0f, 0.0f,
		    -1.0f, -1.0f, 0.0f,
		    1.0f, -1.0f, 0.0f,
		    1.0f, 1.0f, 0.0f };

		float texture_coordinates[] = new float[] {
		            0.0f, 0.0f,
		            0.0f, 1.0f,
		            1.0f, 1.0f,
		            1.0f, 0.0f};

		square = Var.MESH_LOADER.load_mesh(vertices, texture_coordinates, GL_TRIANGLE_FAN);
	}
}

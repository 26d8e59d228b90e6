/*
 * A positioned, rotated and scaled object with a mesh and a base color. Its transform matrix
 * changes only when step_transform or update runs. After changing position, callers must step it
 * before the renderer reads get_transform, as End and EndPuzzle do.
 */
package velvinex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import milevio.Transform;

import privebex.Mesh;

import cyvofen.Front;

public class Entity extends AbstractEntity
{
	private Mesh mesh;
	private
		Matrix4f
			transform = new Matrix4f();
	/**
	 * Components are copied in by each setter, so a caller's vector is never shared.
	 */
	private Vector3f base_color = new Vector3f();
	
	public Entity(Mesh mesh)
	{
		this.mesh = mesh;
		set_position(0, 0, 0);
		set_rotation(0, 0, 0);
	}
	
	public void step_transform()
	{
		Transform.update(get_position(), get_rotation(), get_scale(), transform);
	}
	
	
	
	@Override
	public void update()
	{
		step_transform();
	}

	public Matrix4f get_transform()
	{
		return transform;
	}

	public Mesh get_mesh()
	{
		return mesh;
	}

	public Vector3f get_base_color()
	{
		return base_color;
	}
	
	public void set_base_color(float r, float g, float b)
	{
		base_color.x = r;
		base_color.y = g;
		base_color.z = b;
	}
	public void set_base_color(Vector3f color)
	{
		base_color.x = color.x;
		base_color.y = color.y;
		base_color.z = color.z;
	}
	
	/**
	 * Looks up a row of Front.colors, so a color code such as EndPuzzle's 1 to 6 must be a valid
	 * row index.
	 */
	public void set_base_color(byte color)
	{
		base_color.x = Front.colors[color][0];
		base_color.y = Front.colors[color][1];
		base_color.z = Front.colors[color][2];
	}
}

package velvinex;

import org.joml.Vector3f;

/**
 * Position, rotation and scale shared by the camera and every drawn entity.
 */
public abstract class AbstractEntity
{
	private Vector3f position = new Vector3f();
	private Vector3f rotation = new Vector3f();
	/**
	 * Unit scale on each axis, so a new entity draws at its mesh's size.
	 */
	private Vector3f scale = new Vector3f(1.0f);

	public abstract void update();

	public Vector3f get_position()
	{
		// This is the live vector: writing to it moves the entity.
		return position;
	}

	public Vector3f get_rotation()
	{
		return rotation;
	}

	public Vector3f get_scale()
	{
		return scale;
	}

	public void set_position(float x, float y, float z)
	{
		position.set(x, y, z);
	}

	/**
	 * Copies the values, so the source vector stays independent.
	 */
	public void set_position(Vector3f position)
	{
		this.position.set(position);
	}

	public void set_rotation(float x, float y, float z)
	{
		rotation.set(x, y, z);
	}

	public void set_scale(float s)
	{
		scale.set(s);
	}
}

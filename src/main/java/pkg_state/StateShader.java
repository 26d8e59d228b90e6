/*
 * Compiles the "state" program that draws each choice block as a textured square with its own
 * colour, transform and fog. Attribute slots are bound before linking and uniform locations are
 * looked up after it, both from the superclass constructor. StateRenderer sets the camera and fog
 * once per pass, then colour and transform for each block.
 */
package pkg_state;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import pkg_template.ShaderTemplate;

public class StateShader extends ShaderTemplate
{
	private int
		location_transform,
		location_view,
		location_projection,
		location_color,
		location_fog_color,
		location_fog,
		location_tex;

	public StateShader()
	{
		super("state");
	}

	@Override
	protected void binds()
	{
		// Slots 0 and 1 match the two vertex attribute arrays that StateRenderer enables around
		// its draws.
		super.bind(0, "position");
		super.bind(1, "coordinate");
	}

	@Override
	public void connect_texture_units()
	{
		// The sampler reads texture unit 0, the unit StateRenderer activates before binding each
		// block's texture; the program must be in use when this runs.
		load(location_tex, 0);
	}

	@Override
	protected void locations()
	{
		// The location fields have no initializers, so values set here during the superclass
		// constructor are not overwritten afterwards.
		location_transform = super.location("transform");
		location_view = super.location("view");
		location_projection = super.location("projection");
		location_color = super.location("color");
		location_fog_color = super.location("fog_color");
		location_fog = super.location("fog");
		location_tex = super.location("tex");
	}

	public void load_transform(Matrix4f m)
	{
		super.load(location_transform, m);
	}

	public void load_camera(Matrix4f view, Matrix4f projection)
	{
		super.load(location_view, view);
		super.load(location_projection, projection);
	}

	public void load_color(Vector3f color)
	{
		super.load(location_color, color);
	}

	public void load_fog(Vector3f color, float fog)
	{
		super.load(location_fog_color, color);
		super.load(location_fog, fog);
	}
}

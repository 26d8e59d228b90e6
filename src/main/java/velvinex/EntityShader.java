/*
 * Wraps the "entity" shader program: binds vertex attributes 0 and 1 and looks up its uniform
 * locations. It then offers loaders for the matrices, the three-slot color array and the texture
 * sampler. EntityRenderer calls these loaders between the shader's morning and evening.
 */
package velvinex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import cyvofen.Front;

import pkg_template.ShaderTemplate;

public class EntityShader extends ShaderTemplate
{
	private int
		location_transform,
		location_view,
		location_projection,
		location_color_fore,
		location_color_back,
		location_color_alt,
		location_tex;
	
	public EntityShader()
	{
		super("entity");
	}

	@Override
	protected void binds()
	{
		super.bind(0, "position");
		super.bind(1, "coordinate");
	}
	
	@Override
	public void connect_texture_units() {
		// Points the tex sampler at texture unit 0, where EntityRenderer binds the block texture.
		load(location_tex, 0);
	}

	@Override
	protected void locations()
	{
		location_transform = super.location("transform");
		location_view = super.location("view");
		location_projection = super.location("projection");
		location_color_fore = super.location("color[0]");
		location_color_back = super.location("color[1]");
		location_color_alt = super.location("color[2]");
		location_tex = super.location("tex");
	}
	
	public void load_transform(Matrix4f m)
	{
		super.load(location_transform, m);
	}
	
	public void load_view(Matrix4f m)
	{
		super.load(location_view, m);
	}
	
	public void load_projection(Matrix4f m)
	{
		super.load(location_projection, m);
	}
	
	public void load_color(Vector3f base_color)
	{
		// Slots 0 and 2 both get the base color; slot 1 always gets Front.OUTLINE_COLOR.
		super.load(location_color_fore, base_color);
		super.load(location_color_back, Front.OUTLINE_COLOR);
		super.load(location_color_alt, base_color);
	}
}

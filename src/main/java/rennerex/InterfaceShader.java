/*
 * Wraps the "interface" shader program: it binds attribute 0 to position, looks up four uniforms
 * and provides loaders for the transform, fog colour and fog amount.
 */
package rennerex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import pkg_template.ShaderTemplate;

public class InterfaceShader extends ShaderTemplate {

	private int
		location_transform,
		location_texture,
		location_color,
		location_fog;

	public InterfaceShader() {
		super("interface");
		
	}

	@Override
	public void connect_texture_units() {
		// The tex sampler reads unit 0, which matches the GL_TEXTURE0 the renderer activates
		// before it binds each texture.
		load(location_texture, 0);
	}

	@Override
	protected void binds() {
		super.bind(0, "position");
	}

	@Override
	protected void locations() {
		location_transform = super.location("transform");
		location_texture = super.location("tex");
		location_color = super.location("color");
		location_fog = super.location("fog");
	}

	public void load_fog(Vector3f color, float fog) {
		load(location_color, color);
		load(location_fog, fog);
	}
	public void load_transform(Matrix4f x) {
		load(location_transform, x);
	}

}

/*
 * Holds a screen-space 2D transform for an interface element and rebuilds it on request.
 */
package rennerex;

import org.joml.Matrix4f;

import milevio.Transform;

import cyvofen.Var;

public class Interface {

	private boolean
		has_texture = false;

	private Matrix4f
		transform = new Matrix4f();

	public Interface() {
		
	}

	public void transform(float px, float py) {
		Transform.update(px, py, 1f, Var.DISPLAY.get_aspect(), transform);
	}
	
	public void transform(float px, float py, float s) {
		// The y scale is multiplied by the display aspect, so s 0.1 with aspect 1.5 gives scales
		// 0.1 and 0.15; the two-argument form does the same with s set to 1.
		Transform.update(px, py, s, s * Var.DISPLAY.get_aspect(), transform);
	}
	
	public void transform(float px, float py, float sx, float sy) {
		Transform.update(px, py, sx, sy, transform);
	}
	
	public Matrix4f get_transform() { return transform; }
	public boolean has_texture() { return has_texture; }
}

/*
 * Turns the current mouse pixel position into a unit world-space direction through the camera,
 * held in one reused vector that get_ray returns after each update.
 */
package milevio;

import org.joml.Vector3f;
import org.joml.Vector4f;

import cyvofen.Var;

public class MousePicker {

	private Vector3f ray;

	public MousePicker() {
		this.ray = new Vector3f();
	}

	public Vector3f get_ray() { return ray; }

	public void update() {
		float mouse_x = (float) Var.INPUT.mouse_px();
		float mouse_y = (float) Var.INPUT.mouse_py();

		// Maps pixels to -1..1 and flips y because pixel rows grow downward: on an 800 by 600
		// display, pixel (200, 150) becomes (-0.5, 0.5).
		mouse_x = (2f * mouse_x) / Var.DISPLAY.get_widthf() - 1f;
		mouse_y = -1f * ((2f * mouse_y) / Var.DISPLAY.get_heightf() - 1f);

		if(
			mouse_x < -1f || mouse_x > 1f ||
			mouse_y < -1f || mouse_y > 1f
		) {
			ray.x = 0f;
			ray.y = 0f;
			ray.z = 0f;

		}else{

			Vector4f clip = new Vector4f(mouse_x, mouse_y, -1f, 1f);

			Vector4f view = new Vector4f();
			Var.INV_PROJECTION.transform(clip, view);
			// Setting z to -1 and w to 0 turns the view vector into a forward direction, so the
			// inverse view rotates it without adding the camera translation.
			view.z = -1f;
			view.w = 0f;

			Vector4f world = new Vector4f();
			Var.CAMERA.get_inv_view().transform(view, world);

			ray.x = world.x;
			ray.y = world.y;
			ray.z = world.z;

			ray.normalize();
		}
	}
}

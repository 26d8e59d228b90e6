/*
 * Unprojects like the mouse picker, but takes coordinates already in -1..1 device space, so a ray
 * can be cast through any screen point; out-of-range input leaves a zero ray.
 */
package milevio;

import org.joml.Vector3f;
import org.joml.Vector4f;

import cyvofen.Var;

public class PixelPicker {

	private int
		px,
		py;

	private Vector3f
		ray;

	public PixelPicker() {
		this.ray = new Vector3f();
	}

	public Vector3f get_ray() { return ray; }

	public void update(float px, float py) {
		if(
			px < -1f || px > 1f ||
			py < -1f || py > 1f
		) {
			ray.x = 0f;
			ray.y = 0f;
			ray.z = 0f;

		}else{

			// A clip z of -1 puts the point on the near plane before unprojecting.
			Vector4f clip = new Vector4f(px, py, -1f, 1f);

			Vector4f view = new Vector4f();
			Var.INV_PROJECTION.transform(clip, view);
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

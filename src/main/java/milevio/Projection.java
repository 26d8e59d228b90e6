/*
 * Fills mat with an OpenGL-style perspective matrix and writes its inverse into inv; the short
 * form uses a 70 degree field of view, near 0.1 and far 1000.
 */
package milevio;

import org.joml.Matrix4f;

import cyvofen.Var;

public class Projection {

	private static final float
		fov = 70f,
		near = 0.1f,
		far = 1000f;

	public static void update(Matrix4f mat, Matrix4f inv) { update(fov, near, far, mat, inv); }
	public static void update(float fov, float near, float far, Matrix4f mat, Matrix4f inv) {
		float
			aspect = Var.DISPLAY.get_aspect(),
			y_scale = (float) ((1.0 / Math.tan(Math.toRadians(fov / 2f))) * aspect),
			x_scale = y_scale / aspect,
			frustrum = far - near;

		mat.identity();

		mat.m00(x_scale);
		mat.m11(y_scale);
		mat.m22(-((far + near) / frustrum));
		mat.m23(-1f);
		mat.m32(-((2f * near * far) / frustrum));
		mat.m33(0f);

		mat.invert(inv);
	}
}

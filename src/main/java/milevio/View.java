/*
 * Builds a camera view matrix as a rotation times a translation by the negated position, so the
 * world shifts opposite the camera before it turns, and writes the inverse into inv; the overloads
 * differ only in how the rotation is given.
 */
package milevio;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class View {
	
	public static void update(Vector3f position, Vector3f rotation, Matrix4f mat, Matrix4f inv) {

		mat.identity();
		mat.rotate(rotation.x, 1f, 0f, 0f);
		mat.rotate(rotation.y, 0f, 1f, 0f);
		mat.rotate(rotation.z, 0f, 0f, 1f);
		mat.translate(-position.x, -position.y, -position.z);

		mat.invert(inv);

	}

	public static void update(Vector3f position, Matrix4f rotation, Matrix4f mat, Matrix4f inv) {

		mat.identity();
		// Multiplying the rotation by the freshly reset identity copies it into mat and leaves the
		// rotation matrix itself unchanged.
		rotation.mul(mat, mat);
		mat.translate(-position.x, -position.y, -position.z);

		mat.invert(inv);

	}
	
	public static void update(Vector3f position, Quaternionf rotation, Matrix4f mat, Matrix4f inv) {

		mat.identity();
		mat.rotate(rotation);
		mat.translate(-position.x, -position.y, -position.z);

		mat.invert(inv);

	}
	
}

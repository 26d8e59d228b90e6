/*
 * Builds model matrices into a matrix the caller supplies, resetting it first, so each call fully
 * replaces the previous transform; the vector and uniform-scale overloads all funnel into one 3D
 * worker and one 2D worker.
 */
package milevio;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class Transform {

	public static void update(Vector3f position, Vector3f rotation, Vector3f scale, Matrix4f transform) {
		update(
			position.x, position.y, position.z,
			rotation.x, rotation.y, rotation.z,
			scale.x, scale.y, scale.z, 
			transform
		);
	}

	public static void update(
		float px, float py, float pz,
		float rx, float ry, float rz,
		float s,
		Matrix4f transform
	) {
		update(px, py, pz, rx, ry, rz, s, s, s, transform);
	}

	public static void update(
		float px, float py, float pz,
		float rx, float ry, float rz,
		float sx, float sy, float sz,
		Matrix4f transform) {
		// JOML post-multiplies, so a vertex is scaled first, then rotated about z, y and x in that
		// order (angles in radians), then translated.
		transform.identity();
		transform.translate(px, py, pz);
		transform.rotate(rx, 1f, 0f, 0f);
		transform.rotate(ry, 0f, 1f, 0f);
		transform.rotate(rz, 0f, 0f, 1f);
		transform.scale(sx, sy, sz);
	}

	public static void update(Vector2f position, Vector2f scale, Matrix4f transform) {
		update(
			position.x, position.y,
			scale.x, scale.y,
			transform
		);
	}
	public static void update(float px, float py, float s, Matrix4f transform) {
		update(px, py, s, s, transform);
	}
	public static void update(float px, float py, float sx, float sy, Matrix4f transform) {
		transform.identity();
		// The 2D form adds no rotation and keeps the z scale at 1.
		transform.translate(px, py, 0f);
		transform.scale(sx, sy, 1f);
	}
}

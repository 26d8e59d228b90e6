/*
 * Static float and double helpers for angle conversion, 2D distance, 3D length, tolerance
 * comparisons and 1D interval overlap; most float versions widen to double and cast the result
 * back.
 */
package teldara;

import org.joml.Vector3f;

public class IxeMath {

	public static final double
		PI = Math.PI,
		PI2 = PI * 2.0;

	public static final float
		PIf = (float) PI,
		PI2f = (float) PI2,
		epsilon = 0.001f;

	public static float rad(float degrees) {
		// Converts through the fraction of a full turn: 90 degrees is 0.25 of 2 pi, about 1.571.
		return (degrees / 360f) * PI2f;
	}
	public static double rad(double degrees) {
		return (degrees / 360.0) * PI2;
	}
	
	public static float deg(float rad) {
		return (rad / PI2f) * 360f;
	}
	public static double deg(double rad) {
		return (rad / PI2) * 360.0;
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) dist((double) x1, (double) y1, (double) x2, (double) y2);
	}
	public static double dist(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}
	
	public static float length(float px, float py, float pz) {
		return (float) length((double) px, (double) py, (double) pz);
	}
	public static double length(double px, double py, double pz) {
		return Math.sqrt(px * px + py * py + pz * pz);
	}
	public static float length(Vector3f v) { return length(v.x, v.y, v.z); }

	public static boolean equal(Vector3f v) { return equal(v, epsilon); }
	/**
	 * Each component must lie in the half-open range from -e up to but not including e, so with
	 * the default 0.001 a component of exactly 0.001 fails.
	 */
	public static boolean equal(Vector3f v, float e) {
		return (
			v.x >= -e && v.x < e &&
			v.y >= -e && v.y < e &&
			v.z >= -e && v.z < e
		);
	}
	public static boolean equal(Vector3f v1, Vector3f v2) { return equal(v1, v2, epsilon); }
	public static boolean equal(Vector3f v1, Vector3f v2, float e) {
		return (
			v1.x >= v2.x - e && v1.x < v2.x + e &&
			v1.y >= v2.y - e && v1.y < v2.y + e &&
			v1.z >= v2.z - e && v1.z < v2.z + e
		);
	}
	public static boolean equal(float v1, float v2) { return equal(v1, v2, epsilon); }
	/**
	 * Uses the same half-open window, here centred on v2.
	 */
	public static boolean equal(float v1, float v2, float e) {
		return (v1 >= v2 - e && v1 < v2 + e);
	}
	public static boolean equal(double v1, double v2) { return equal(v1, v2, epsilon); }
	public static boolean equal(double v1, double v2, float e) {
		return (v1 >= v2 - e && v1 < v2 + e);
	}
	
	/**
	 * Treats x1 and x2 as centres and w1 and w2 as half-widths. The result is true when the first
	 * span holds the second's left edge or right edge, or lies inside it: for 0,1 against 1.5,1,
	 * the spans -1..1 and 0.5..2.5 meet through the first case.
	 */
	public static boolean contain(float x1, float w1, float x2, float w2) {
		return (
			x1 - w1 <= x2 - w2 && x1 + w1 > x2 - w2 ||
			x1 - w1 <= x2 + w2 && x1 + w1 > x2 + w2 ||
			x1 - w1 >= x2 - w2 && x1 + w1 <= x2 + w2
		);
	}
}

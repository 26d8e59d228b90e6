/*
 * Small numeric helpers: clamp(1.4f, 0, 1) gives 1; mix blends linearly; count tallies true
 * entries of an array.
 */
package teldara;

public class Ixe {

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
	public static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	/**
	 * Linear blend: t = 0 gives a, t = 1 gives b.
	 */
	public static float mix(float a, float b, float t) {
		return a + (b - a) * t;
	}

	public static int count(boolean[] b) {
		int
			c = 0;

		for(int i = 0; i < b.length; i++)
			if(b[i]) c++;

		return c;
	}
}

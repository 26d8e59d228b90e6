/*
 * Random helpers backed by one shared static Random, with overloads that take a caller's Random
 * for repeatable sequences.
 */
package teldara;

import java.util.Random;

public class IxeRand {

	private static Random
		random = new Random();

	public static int index(int range) { return index(random, range); }
	public static int index(Random random, int range) {
		int
			index = 0;
			
		// A range of 0 or 1 returns 0 without drawing, which also keeps nextInt from rejecting a
		// zero or negative bound.
		if(range > 1) index = random.nextInt(range);
	
		return index;
	}
	
	public static int n(int bound) { return random.nextInt(bound); } 
	public static float n() { return random.nextFloat(); } 

	public static int rgb() {
		int r = (random.nextInt(255) << 16) & 0x00ff0000;
		int g = (random.nextInt(255) << 8) & 0x0000ff00;
		int b = random.nextInt(255) & 0x000000ff;

		return 0xff000000 | r | g | b;
	}
  
	public static int gen(int i1, int i2, int last_index) {
		return gen(random, i1, i2, last_index); 
	}
	/**
	 * Picks an index from i1 up to but not including i2 that differs from last_index. A two-wide
	 * range just toggles, so 4,6,4 gives 5; a one-wide or empty range returns last_index
	 * unchanged.
	 */
	public static int gen(Random random, int i1, int i2, int last_index) {
		int
			next_index = last_index;

		if(i2 - i1 == 2) {
			next_index = last_index == i1 ? i1 + 1 : i1;

		} else if(i2 - i1 > 1) {
			while(next_index == last_index) {
				next_index = random.nextInt(i2 - i1) + i1;
			}
		}

		return next_index;
	} 

    public static float next_normal(Random random) {
        float v = Ixe.clamp((float) random.nextGaussian(), -4f, 4f);
        
        // Adding 4 and dividing by 8 maps -4..4 onto 0..1, so a sample of 0 gives 0.5.
        return (v + 4f) / 8f;
    }
}

/*
 * Holds the settings used to generate trees: seed, tree depth, sequence lengths, colour count,
 * edit weights and puzzle, currency and difficulty bounds. toString writes them as name=value
 * lines in the order of ConfigurationLoader.settings_names.
 */
package elvelix;

public class TreeConfiguration {
  public long seed;
  public boolean fixed_seed;

  public float[] rate;
  public float mutate;
  public float surprise;
  
  public int depth;
  public int start;
  public int max;
  
  public int color_nb;
  
  public int puzzle_size;
  
  public boolean fixed_currency_start;
  public boolean fixed_currency_end;

  public int currency_start;
  public int currency_end;
  
  public float difficulty_min;
  public float difficulty_max;
  
  public TreeConfiguration(boolean fixed_seed, long seed, int depth, int start, int max, int color_nb, int puzzle_size, boolean fixed_currency_start, int currency_start, boolean fixed_currency_end, int currency_end, float difficulty_min, float difficulty_max, float mutate, float surprise, float... rate) {
    this.fixed_seed = fixed_seed;
    
    this.seed = seed;

    // The varargs array itself is kept, not copied, so later changes made by the caller show here.
    this.rate = rate;
    this.mutate = mutate;
    this.surprise = surprise;

    this.depth = depth;
    this.start = start;
    this.max = max;
    
    this.puzzle_size = puzzle_size;
    
    this.fixed_currency_start = fixed_currency_start;
    this.fixed_currency_end = fixed_currency_end;
    
    this.currency_start = currency_start;
    this.currency_end = currency_end;
    
    this.difficulty_min = difficulty_min;
    this.difficulty_max = difficulty_max;
    
    this.color_nb = color_nb;
  }
  
  public String toString() {
    String s = "";

    for (int i = 0; i < ConfigurationLoader.settings_names.length; i++) {
      String val = "";
      switch (i) {
        case 0: val += seed; break;
        case 1: val += depth; break;
        case 2: val += max; break;
        case 3: val += start; break;
        case 4: val += color_nb; break;
        case 5: val += puzzle_size; break;
        case 6: val += currency_start; break;
        case 7: val += currency_end; break;
        case 8: val += difficulty_min; break;
        case 9: val += difficulty_max; break;
        case 10: val += mutate; break;
        case 11: val += surprise; break;
        // The last four names map to rate[0] through rate[3], e.g. with 16 names index 12 reads
        // rate[12 - 12].
        case 12: case 13: case 14: case 15: val += rate[i - (ConfigurationLoader.settings_names.length - 4)]; break;
      }
      s += ConfigurationLoader.settings_names[i] + "=" + val + "\n";
    }
    
    return s;
  }
  
  /**
   * Setting fixed_seed makes Tree.reset reseed its generator with this value, so every reset
   * rebuilds the same tree.
   */
  public void set_seed(long seed) {
    this.seed = seed;
    this.fixed_seed = true;
  }
}

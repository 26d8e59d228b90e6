/*
 * Builds a complete binary tree of State objects in which each child holds a sequence of choice
 * indices, colours and surprise flags derived from its parent by a few random edits. The
 * constructor builds the tree shape and stores the states level by level in all. reset() then
 * fills the root with conf.start random choices and calls split() down the tree. split() applies
 * insert, delete, increment or colour edits, drawn by the normalized rate weights, until both
 * children are non-empty and differ from every other state, and may then flag one edited slot as a
 * surprise. The boolean arrays b1 and b2 mark slots already edited in the current attempt, so a
 * slot changes at most once per attempt.
 */
package elvelix;

import java.util.Arrays;
import java.util.Random;

import teldara.Ixe;
import teldara.IxeRand;

public class Tree {
  /**
   * This generator makes every random draw; with fixed_seed set, reset() reseeds it so the same
   * tree is rebuilt each time.
   */
  private Random random;
  
  private State root;
  /**
   * Holds every state, level by level: depth d starts at index 2^d - 1, and set_ref_id stores each
   * state's position.
   */
  private State[] all;
  
  /**
   * The conf.rate weights scaled to sum to 1, indexed by edit type: 0 insert, 1 delete, 2
   * increment, 3 colour.
   */
  private float[] probs;
  
  private TreeConfiguration conf;
  
  /**
   * Only the tree shape and weights are set up here; no sequence is generated until reset() is
   * called.
   */
  public Tree(TreeConfiguration conf) {
    this.random = new Random();
    this.random.setSeed(conf.seed);

    _Tree(conf);
  }
  
  private void _Tree(TreeConfiguration conf) {
    this.conf = conf;

    State.bind_conf(conf);

    root = new State(null, conf.max, 0, conf.depth);       
    
    // A full binary tree of this depth has 2^(depth+1) - 1 states, e.g. depth 3 gives 15.
    int c = (int)(Math.pow(2, conf.depth + 1) - 1);
    all = new State[c];
    
    add_all();
    make_probs();
  }
  
  public void reset() {
    if (conf.fixed_seed)
      random.setSeed(conf.seed);
    
    root.reset(conf.depth, false, false, random);
    make();
    
    // Lengths are evaluated only after make() has filled every state in the tree.
    for (int i = 0; i < all.length; ++i)
      all[i].evaluate_length();
  }
  
  /**
   * Each weight is divided by the total, e.g. rate {2, 1, 1, 0} gives {0.5, 0.25, 0.25, 0}.
   */
  private void make_probs() {
    probs = new float[conf.rate.length];
    
    float total_prob = 0;
    for (int i = 0; i < probs.length; ++i) {
      probs[i] = conf.rate[i];
      total_prob += probs[i];
    }
    
    for (int i = 0; i < probs.length; ++i)
      probs[i] /= total_prob;
  }
  
  private void make() {
    // Every state is emptied first, so the uniqueness check meets no sequence of an earlier tree.
    for (State state : all)
      Arrays.fill(state.get_choices(), -1);

    int[] s = root.get_choices();
    byte[] c = root.get_colors();
    boolean[] m = root.get_surprise();
    
    // All max slots of the root are cleared, and then only the first conf.start slots get a random
    // choice and colour, so start must not exceed max.
    for (int i = 0; i < conf.max; ++i) {
      s[i] = -1;
      c[i] = -1;
      m[i] = false;
    }
    
    for (int i = 0; i < conf.start; ++i) {
      s[i] = random.nextInt(Decision.choice_count);
      c[i] = (byte)IxeRand.index(random, conf.color_nb);
    }
    
    split(root);
  }
  
  /**
   * Replaces the child sequences with fresh random ones, at least as long as the parent's. For
   * example, with a parent length of 3 and max 8, nextInt(6) gives 0 to 5, so each child gets 3 to
   * 8 random slots, all marked as edited.
   */
  private void random_split(State parent, boolean[] b1, boolean[] b2) {
    int length = Math.max(1, choice_length(parent.get_choices()));
    length += random.nextInt(conf.max - length + 1);
    
    int[] s1 = parent.get_up().get_choices();
    int[] s2 = parent.get_down().get_choices();
    byte[] c1 = parent.get_up().get_colors();
    byte[] c2 = parent.get_down().get_colors();

    for (int i = 0; i < length; ++i) {
      s1[i] = random.nextInt(Decision.choice_count);
      s2[i] = random.nextInt(Decision.choice_count);
      c1[i] = (byte)IxeRand.index(random, conf.color_nb);
      c2[i] = (byte)IxeRand.index(random, conf.color_nb);
      b1[i] = true;
      b2[i] = true;
    }
  }
  
  /**
   * Each pair of children is finished and validated before recursing, so the uniqueness check of
   * deeper states already sees every shallower sequence.
   */
  private void split(State parent) {    
    State up = parent.get_up();
    State down = parent.get_down();
    
    boolean[] b1 = new boolean[conf.max];
    boolean[] b2 = new boolean[conf.max];
    
    int[] s1 = up.get_choices();
    int[] s2 = down.get_choices();
    
    byte[] c1 = up.get_colors();
    byte[] c2 = down.get_colors();
    
    boolean[] m1 = up.get_surprise();
    boolean[] m2 = down.get_surprise();
    
    // The number of edit attempts grows with the parent's length, e.g. mutate 0.5 and length 7
    // gives 1 + 0.5*6 = 4, clamped to 1..max.
    int mod_count = Ixe.clamp((int)(1.0f + conf.mutate*(choice_length(parent.get_choices()) - 1)), 1, conf.max);
    
    int override_counter = 0;
    // The first 10 attempts use normal edits and attempts 10 to 1000 use random_split; if the
    // 1002nd pass is reached, the process exits.
    do {
      up.reset_sequence();
      down.reset_sequence();
  
      Arrays.fill(b1, false);
      Arrays.fill(b2, false);
      
      if (override_counter > 1000) {
        System.err.println("Tree impossible to generate.");
        System.exit(-1);
      } else if (override_counter >= 10)
        random_split(parent, b1, b2);
      else
        _split(mod_count, b1, b2, s1, s2, c1, c2, m1, m2);
      
      ++override_counter;
    } while (!(valid(up) && valid(down)));
    
    surprise(mod_count, b1, s1, m1);
    surprise(mod_count, b2, s2, m2);
    
    // Children of a state at depth conf.depth - 1 are leaves, so recursion stops there.
    if (parent.get_depth() != conf.depth - 1) {
      split(up);
      split(down);
    }
  }
  
  private boolean valid(State s) {
    return (s.count_length() > 0) && unique(s);
  }

  /**
   * Marks at most one slot of a child as a surprise. The child needs at least two choices and no
   * existing surprise, and it passes with probability conf.surprise. Then each set slot edited in
   * this split is tried in order with probability 1/max_mod, so with max_mod 4 each has a 25%
   * chance and possibly no slot is marked.
   */
  private void surprise(int max_mod, boolean[] b, int[] s, boolean[] m) {
    int choice_count = choice_count(s);
    
    if ((choice_count < 2) || (Ixe.count(m) != 0) || (random.nextFloat() >= conf.surprise))
      return;

//    activate random surprise event
    for (int i = 0; i < s.length; ++i) {
      if ((s[i] < 0) || !b[i] || (random.nextFloat() >= (1f/max_mod)))
        continue;

      m[i] = true;
      
      return;
    }
  }
  
  /**
   * Each attempt draws an edit type and skips it if either child cannot take it, so fewer than
   * mod_count edits may happen.
   */
  private void _split(int mod_count, boolean[] b1, boolean[] b2, int[] s1, int[] s2, byte[] c1, byte[] c2, boolean[] m1, boolean[] m2) {
    for (int mod = 0; mod < mod_count; ++mod) {
      int next = next();
      if (!valid_next(next, b1, b2, s1, s2, c1, c2))
        continue;
      
      switch (next) {
        case 0: it_insert(b1, b2, s1, s2, c1, c2); break;
        case 1: it_delete(b1, b2, s1, s2, c1, c2, m1, m2); break;
        case 2: it_increment(b1, b2, s1, s2); break;
        case 3: it_color(b1, b2, s1, s2, c1, c2); break;
      }
    }
  }
  
  /**
   * Roulette selection: r lies in (0, 1) and the first index whose running sum reaches r wins. For
   * example, with probs {0.5, 0.25, 0.25, 0} and r = 0.6, the index is 1. If no sum reaches r, -1
   * is returned, which valid_next rejects.
   */
  private int next() {
    float r = -1;
    while (r <= 0) r = random.nextFloat();
    
    float w = 0;
    int next = -1;
    
    for (int i = 0; i < probs.length; ++i) {
      w += probs[i];
      
      if (r > w) 
        continue;
      
      next = i;
      break;
    }
    
    return next;
  }
  
  /**
   * An edit is allowed only if both children have a suitable slot not yet edited: an empty one for
   * insert, a filled one for delete and colour, and a filled multi-choice one for increment.
   */
  private boolean valid_next(int type, boolean[] b1, boolean[] b2, int[] s1, int[] s2, byte[] c1, byte[] c2) {
    int count1 = 0;
    int count2 = 0;
    
    switch (type) {
      case 0:
        for (int i = 0; i < conf.max; ++i) {
          if ((s1[i] == -1) && !b1[i]) ++count1;
          if ((s2[i] == -1) && !b2[i]) ++count2;
          
          if ((count1 > 0) && (count2 > 0))
            break;
        }
        
        return (count1 > 0) && (count2 > 0);
      // With several colours, case 3 falls through to the delete test, because recolouring also
      // needs a filled slot; with one colour, both counts stay 0.
      case 3:
        if (conf.color_nb == 1) // only insert, delete and increment are valid
          break;
      case 1:
        for (int i = 0; i < conf.max; ++i) {
          if ((s1[i] != -1) && !b1[i]) ++count1;
          if ((s2[i] != -1) && !b2[i]) ++count2;
          
          if ((count1 > 0) && (count2 > 0))
            break;
        }
        break;
      case 2:
        for (int i = 0; i < conf.max; ++i) {
          if ((s1[i] != -1) && !b1[i] && multiple_choice(s1[i])) ++count1;
          if ((s2[i] != -1) && !b2[i] && multiple_choice(s2[i])) ++count2;
          
          if ((count1 > 0) && (count2 > 0))
            break;

        }
        
        return (count1 > 0) && (count2 > 0);
    }
    
    return (count1 > 0) && (count2 > 0);
  }
  
  /**
   * Writes into the first empty, unedited slot of each child the first or last choice of a rarely
   * used decision, so the two children get different choices.
   */
  private void it_insert(boolean[] b1, boolean[] b2, int[] s1, int[] s2, byte[] c1, byte[] c2) {
    int index1 = -1;
    int index2 = -1;

    for (int i = 0; i < conf.max; ++i) {
      if ((index1 == -1) && (s1[i] == -1) && !b1[i]) index1 = i;
      if ((index2 == -1) && (s2[i] == -1) && !b2[i]) index2 = i;

      if ((index1 >= 0) && (index2 >= 0))
        break;
    }

    // The decisions are drawn before the slot check, so a failed insert still consumes random
    // numbers.
    Decision[] d = fresh_decisions(s1, s2, 2);
    int i1 = d[0].get_start();
    int i2 = d[0].get_start() + d[0].get_choice_nb() - 1;
    
    // If the decision has a single choice, the second child takes the first or last choice of
    // another decision.
    if (i1 == i2)
      i2 = d[1].get_start() + (random.nextBoolean() ? 0 : d[1].get_choice_nb() - 1);

    if (random.nextBoolean()) {
      int swap = i1;
      i1 = i2;
      i2 = swap;
    }
    
    if ((index1 == -1) || (index2 == -1))
      return;
    
    b1[index1] = true;
    s1[index1] = i1;
    c1[index1] = (byte)IxeRand.index(random, conf.color_nb);

    b2[index2] = true;
    s2[index2] = i2;
    c2[index2] = (byte)IxeRand.index(random, conf.color_nb);
  }
  
  /**
   * Picks one filled, unedited slot of each child uniformly and empties it, leaving a gap that
   * choice_length and choice_count skip.
   */
  private void it_delete(boolean[] b1, boolean[] b2, int[] s1, int[] s2, byte[] c1, byte[] c2, boolean[] m1, boolean[] m2) {
    int count1 = 0;
    int count2 = 0;
    
    for (int i = 0; i < conf.max; ++i) {
      if ((s1[i] >= 0) && !b1[i]) ++count1;
      if ((s2[i] >= 0) && !b2[i]) ++count2;
    }
    
    int i1 = IxeRand.index(random, count1);
    int i2 = IxeRand.index(random, count2);
    
    count1 = 0;
    count2 = 0;
    
    int index1 = -1;
    int index2 = -1;
    
    // A second pass maps the drawn rank to a slot, e.g. s1 = {4, -1, 7, 2} with i1 = 1 selects
    // index 2.
    for (int i = 0; i < conf.max; ++i) {
      if ((s1[i] >= 0) && !b1[i]) {
        if (count1 == i1) index1 = i;
        ++count1;
      }
      
      if ((s2[i] >= 0) && !b2[i]) {
        if (count2 == i2) index2 = i;
        ++count2;
      }
    }
    
    if ((index1 == -1) || (index2 == -1))
      return;

    b1[index1] = true;
    s1[index1] = -1;
    c1[index1] = -1;
    m1[index1] = false;
    
    b2[index2] = true;
    s2[index2] = -1;
    c2[index2] = -1;
    m2[index2] = false;
  }
  
  /**
   * Moves a random filled, unedited multi-choice slot of each child to a neighbouring choice of
   * the same decision.
   */
  private void it_increment(boolean[] b1, boolean[] b2, int[] s1, int[] s2) {
    int count1 = 0;
    int count2 = 0;

    for (int i = 0; i < conf.max; ++i) {
      if ((s1[i] >= 0) && !b1[i] && multiple_choice(s1[i])) ++count1;
      if ((s2[i] >= 0) && !b2[i] && multiple_choice(s2[i])) ++count2;
    }
    
    int i1 = IxeRand.index(random, count1);
    int i2 = IxeRand.index(random, count2);
    
    count1 = 0;
    count2 = 0;

    int index1 = -1;
    int index2 = -1;
    
    for (int i = 0; i < conf.max; ++i) {
      if ((s1[i] >= 0) && !b1[i] && multiple_choice(s1[i])) {
        if (count1 == i1) index1 = i;
        ++count1;
      }
      
      if ((s2[i] >= 0) && !b2[i] && multiple_choice(s2[i])) {
        if (count2 == i2) index2 = i;
        ++count2;
      }
    }

    if ((index1 == -1) || (index2 == -1))
      return;

    b1[index1] = true;
    int next1 = increment_choice(s1[index1]);
    
    b2[index2] = true;
    int next2 = increment_choice(s2[index2]);

    // If both children would reach the same choice from different ones, they swap instead. For
    // example, old choices 5 and 7 both stepping to 6 become 7 and 5, which keeps them apart.
    if ((next1 == next2) && (s1[index1] != s2[index2])) {
      next2 = s1[index1];
      s1[index1] = s2[index2];
      s2[index2] = next2;
    } else {
      s1[index1] = next1;
      s2[index2] = next2;
    }
  }
  
  /**
   * Picks a filled, unedited slot of each child, as it_delete does, and gives it a new colour.
   */
  private void it_color(boolean[] b1, boolean[] b2, int[] s1, int[] s2, byte[] c1, byte[] c2) {
    int count1 = 0;
    int count2 = 0;

    for (int i = 0; i < conf.max; ++i) {
      if ((s1[i] >= 0) && !b1[i]) ++count1;
      if ((s2[i] >= 0) && !b2[i]) ++count2;
    }
    
    int i1 = IxeRand.index(random, count1);
    int i2 = IxeRand.index(random, count2);
    
    count1 = 0;
    count2 = 0;

    int index1 = -1;
    int index2 = -1;
    
    for (int i = 0; i < conf.max; ++i) {
      if ((s1[i] >= 0) && !b1[i]) {
        if (count1 == i1) index1 = i;
        ++count1;
      }
      
      if ((s2[i] >= 0) && !b2[i]) {
        if (count2 == i2) index2 = i;
        ++count2;
      }
    }

    if ((index1 == -1) || (index2 == -1))
      return;
    
    b1[index1] = true;
    // The slot's current colour is passed, so the generator picks another one in 0 to color_nb.
    c1[index1] = (byte)IxeRand.gen(random, 0, conf.color_nb, c1[index1]);

    b2[index2] = true;
    c2[index2] = (byte)IxeRand.gen(random, 0, conf.color_nb, c2[index2]);
  }
  
  private void add_all() {
    int[] counters = new int[conf.depth + 1];
    add_all(root, counters);
  }
  
  /**
   * Depth-first, with down before up, so depth 2 is stored as root 0, down 1, up 2, down.down 3,
   * down.up 4, up.down 5, up.up 6.
   */
  private void add_all(State s, int[] counters) {
    int d = s.get_depth();
    // states of depth d are stored from index 2^d - 1 on
    int d_index = (int)(Math.pow(2, d) - 1);
    
    all[d_index + counters[d]] = s;
    s.set_ref_id(d_index + counters[d]);
    counters[d] += 1;
    
    if (d >= conf.depth)
      return;
    
    add_all(s.get_down(), counters);
    add_all(s.get_up(), counters);
  }
  
  /**
   * One past the last filled slot, counting gaps, e.g. {3, -1, 5, -1} gives 3; an empty sequence
   * gives 0.
   */
  private int choice_length(int[] d) {
    int length = 0;

    for (int i = d.length - 1; i >= 0; --i) {
      if (d[i] < 0)
        continue;
      
      length = i + 1;
      break;
    }
    
    return length;
  }
  
  /**
   * Counts the filled slots only, e.g. {3, -1, 5, -1} gives 2.
   */
  private int choice_count(int[] d) {
    int c = 0;
    
    for (int i = 0; i < d.length; ++i) {
      if (d[i] < 0)
        continue;
      
      ++c;
    }
    
    return c;
  }
  
  /**
   * The result is true when no other state in all is equal to s.
   */
  private boolean unique(State s) {
    boolean unique = true;

    // A child is compared with every other state; those not built yet are empty and match none.
    for (int i = 0; i < all.length; ++i) {
      if ((all[i] != s) && s.equal(all[i])) {
        unique = false;
        break;
      }
    }
    
    return unique;
  }
  
  private boolean multiple_choice(int choice) {
    return Decision.all_choices[choice].get_decision().get_choice_nb() > 1;
  }
  
  /**
   * Picks a neighbour in all_choices that has the same decision, at random when both exist. It
   * returns -1 if there is none, which callers avoid by filtering with multiple_choice.
   */
  private int increment_choice(int choice) {
    int next_choice = -1;
    int choice_up = -1;
    int choice_down = -1;
    
    Decision d = Decision.all_choices[choice].get_decision();
    
    if (choice > 0) {
      if (d == Decision.all_choices[choice - 1].get_decision())
        choice_down = choice - 1;
    }
    
    if (choice < Decision.all_choices.length - 1) {
      if (d == Decision.all_choices[choice + 1].get_decision())
        choice_up = choice + 1;
    }
    
    if ((choice_up >= 0) && (choice_down >= 0))
      next_choice = random.nextBoolean() ? choice_down : choice_up;
    else if (choice_up >= 0)
      next_choice = choice_up;
    else if (choice_down >= 0)
      next_choice = choice_down;
    else
      System.err.println("not multiple choice: " + choice);

    return next_choice;
  }
  
  /**
   * Chooses nb distinct decisions, each weighted by how rarely it occurs in both sequences
   * together.
   */
  private Decision[] fresh_decisions(int[] s1, int[] s2, int nb) {
    Decision[] decisions = new Decision[nb];
    float[] p = new float[Decision.decision_count];

    int[] c = new int[Decision.decision_count];
    for (int i = 0; i < s1.length; ++i) {
      if (s1[i] != -1)
        c[Decision.all_choices[s1[i]].get_decision().get_index()] += 1;
      
      if (s2[i] != -1)
        c[Decision.all_choices[s2[i]].get_decision().get_index()] += 1;
    }
    
    // For example, usage counts {0, 1, 3} give weights {1, 0.5, 0.25}.
    for (int i = 0; i < c.length; ++i)
      p[i] = 1f/(c[i] + 1);

    for (int i = 0; i < nb; ++i) {
      float w = 0;
      for (int k = 0; k < p.length; ++k)
        w += p[k];
      
      float r = -1;
      while (r <= 0) r = random.nextFloat();
      r *= w;
      
      w = 0;
      for (int k = 0; k < p.length; ++k) {
        w += p[k];
        
        if (r > w)
          continue;

        decisions[i] = Decision.all_decisions[k];
        // A chosen decision's weight is zeroed, so it cannot be picked again.
        p[k] = 0;
        break;
      }
    }
    
    return decisions;
  }
  
  /**
   * Prints every state to standard output and then returns Object's default string.
   */
  public String toString() {
    for (int i = 0; i < all.length; ++i)
      System.out.println(all[i]);
    
    return super.toString();
  }
  
  public int max() {
    return conf.max;
  }
  
  public int start() {
    return conf.start;
  }

  public int depth() {
    return conf.depth;
  }
  
  public float mutate() {
    return conf.mutate;
  }
  
  public int color_nb() {
    return conf.color_nb;
  }
  
  public float surprise() {
    return conf.surprise;
  }
  
  public long seed() {
    return conf.seed;
  }
  
  public float rate(int index) {
    return conf.rate[index];
  }

  public State get_root() {
    return root;
  }

  /**
   * The index follows the level-by-level layout of all, from 0 for the root to get_state_nb() - 1.
   */
  public State get_state(int index) {
    return all[index];
  }

  public int get_state_nb() {
    return all.length;
  }
}

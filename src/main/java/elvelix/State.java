/*
 * Models a full binary tree of puzzle states. Each node holds a fixed-length sequence of choice
 * indices, colors and surprise flags, plus a difficulty. The constructor builds the whole subtree
 * down to max_depth at once, giving each non-terminal node an up and a down child. reset assigns
 * difficulties top-down from a shared Random, steering one branch of the root towards easier
 * values and the other towards harder ones; bind_conf must be called first so the difficulty range
 * is set. reset_sequence copies a parent's arrays into a child.
 */
package elvelix;

import java.util.Random;

import teldara.Ixe;
import teldara.IxeRand;

public class State {

    /**
     * Shared by all nodes; both stay 0 until bind_conf is called.
     */
    private static float min_difficulty;
    private static float max_difficulty;

    private int[] choices;
    private byte[] colors;
    private boolean[] surprise;
    private State parent;
    private State up;
    private State down;
    private int ref_id;
    private int depth;

    private int length;
    private float difficulty;
    private boolean terminal_node = true;

    /**
     * Each call allocates arrays of length max and, when depth < max_depth, two children one level
     * deeper. A root built at depth 0 therefore has 2^(max_depth+1)-1 nodes; max_depth 6 gives
     * 127.
     */
    public State(State parent, int max, int depth, int max_depth) {
        this.parent = parent;
        this.depth = depth;

        this.choices = new int[max];
        this.colors  = new byte[max];
        this.surprise  = new boolean[max];

        if(depth < max_depth) {
            terminal_node = false;
            this.up   = new State(this, max, depth+1, max_depth);
            this.down = new State(this, max, depth+1, max_depth);
        }
    }

    public boolean is_terminal_node() {
        return terminal_node;
    }

    public static void bind_conf(TreeConfiguration conf) {
        min_difficulty = conf.difficulty_min;
        max_difficulty = conf.difficulty_max;
    }

    public void set_children(State up, State down) {
        this.up = up;
        this.down = down;
    }

    /**
     * Needs a non-null parent whose arrays are at least as long. Values are copied, so later edits
     * to this node leave the parent unchanged.
     */
    public void reset_sequence() {
        for(int i = 0; i < choices.length; i++) {
            choices[i]  = parent.choices[i];
            colors[i]   = parent.colors[i];
            surprise[i] = parent.surprise[i];
        }
    }

    public boolean equal_choices(State state) {
        boolean identical = true;
        for(int i = 0; i < choices.length; i++) {
            if(choices[i] != state.choices[i]) {
                identical = false;
                break;
            }
        }
        return identical;
    }

    public boolean equal_colors(State state) {
        boolean identical = true;
        for(int i = 0; i < colors.length; i++) {
            if(colors[i] != state.colors[i]) {
                identical = false;
                break;
            }
        }
        return identical;
    }

    public boolean equal(State state) {
        boolean identical = true;
        for(int i = 0; i < choices.length; i++) {
            // Colors are compared only where the choice is not -1, so two states whose empty slots
            // differ only in color still count as equal.
            if(choices[i] != state.choices[i] || (choices[i] != -1 && colors[i] != state.colors[i])) {
                identical = false;
                break;
            }
        }
        return identical;
    }

    /**
     * Length is one past the last non-negative choice: choices 3,-1,5,-1 give 3, and all negative
     * gives 0.
     */
    public void evaluate_length() {
        length = 0;
        for(int i = choices.length-1; i >= 0; i--) {
            if(choices[i] >= 0) {
                length = i+1;
                break;
            }
        }
    }

    public int[] get_choices() {
        return this.choices;
    }

    public byte[] get_colors() {
        return this.colors;
    }

    public boolean[] get_surprise() {
        return this.surprise;
    }

    public int get_length() {
        return this.length;
    }

    public State get_up() {
        return this.up;
    }

    public State get_down() {
        return this.down;
    }

    public void set_ref_id(int ref_id) {
        this.ref_id = ref_id;
    }

    public int get_ref_id() {
        return this.ref_id;
    }

    public int get_depth() {
        return this.depth;
    }

    @Override
    public String toString() {
        String s = "";
        for(int i = 0; i < choices.length; i++) {
            if(surprise[i]) {
                // Each slot prints as choice.color, with '?' replacing the choice where the
                // surprise flag is set.
                s += "?" + "." + colors[i] + " ";
            } else {
                s += choices[i] + "." + colors[i] + " ";
            }
        }
        return s;
    }

    public int choice_at(int index) {
        return this.choices[index];
    }

    public byte color_at(int index) {
        return this.colors[index];
    }

    public boolean surprise_at(int index) {
        return this.surprise[index];
    }

    public float get_difficulty() {
        return difficulty;
    }

    public void reset(int max_depth, boolean easy, boolean hard, Random tree_random) {
        int next_easy = -1;
        int next_hard = -1;

        // The random draw is scaled into the configured min-to-max difficulty range.
        difficulty = (IxeRand.next_normal(tree_random) * (max_difficulty - min_difficulty)) + min_difficulty;
        if(easy) {
            // Easy nodes shift down by 0.5 and reflect negatives around 0: 0.2 becomes -0.3, then
            // 0.3.
            difficulty -= 0.5f;
            if(difficulty < 0) {
                difficulty = -difficulty;
            }
            // An easy node marks one random child easy; the other child gets neither flag, because
            // next_hard stays -1.
            next_easy = tree_random.nextBoolean() ? 0 : 1;
        } else if(hard) {
            difficulty += 0.5f;
            if(difficulty > 1) {
                // Reflects around 1, which equals 2 - difficulty: 0.8 becomes 1.3, then 0.7.
                difficulty = 1 - (difficulty - 0.5f) + 0.5f;
            }
            next_hard = tree_random.nextBoolean() ? 0 : 1;
        } else if(parent == null) {
            next_easy = tree_random.nextBoolean() ? 0 : 1;
            next_hard = 1 - next_easy;
        }
        difficulty = Ixe.clamp(difficulty, 0, 1);

        // Relies on the children built by the constructor with the same max_depth.
        if(depth < max_depth) {
            up.reset(max_depth, next_easy == 0, next_hard == 0, tree_random);
            down.reset(max_depth, next_easy == 1, next_hard == 1, tree_random);
        }
    }

    /**
     * Same computation as evaluate_length, but the result is returned without being stored in the
     * length field.
     */
    public int count_length() {
        int length = 0;
        for(int i = choices.length-1; i >= 0; i--) {
            if(choices[i] >= 0) {
                length = i+1;
                break;
            }
        }
        return length;
    }

}

/*
 * Groups choices: each decision covers choice_nb consecutive entries of the static all_choices
 * array, beginning at start. DecisionLoader fills the static arrays, and index is a running
 * creation counter.
 */
package elvelix;

public class Decision {

    //static data
    public static Decision[] all_decisions;
    public static int decision_count = 0;

    public static int choice_count = 0;
    public static Choice[] all_choices;

    //data
    private int choice_nb;
    private int start;
    private int index;

    public Decision(int choice_nb, int start) {
        this.choice_nb = choice_nb;
        this.start = start;
        this.index = Decision.decision_count++;
    }

    public int get_choice_nb() {
        return choice_nb;
    }

    public int get_start() {
        return start;
    }

    public int get_index() {
        return this.index;
    }

}

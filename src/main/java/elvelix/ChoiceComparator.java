/*
 * Orders choices by ascending id; DecisionLoader uses it to sort each decision's choices by
 * position before giving them global indices.
 */
package elvelix;

import java.util.Comparator;

public class ChoiceComparator implements Comparator<Choice> {

    @Override
    public int compare(Choice choice1, Choice choice2) {
        int id1 = choice1.get_id();
        int id2 = choice2.get_id();
        if(id1 > id2) {
            return 1;
        } else if(id2 > id1) {
            return -1;
        } else {
            return 0;
        }
    }

}

package elvelix;

import java.util.Comparator;

/**
 * Orders choices by ascending id; equal ids compare as 0, so their relative order is left to the
 * sort.
 */
public class ChoiceComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        int id1 = ((Choice)arg0).get_id();
        int id2 = ((Choice)arg1).get_id();
        if(id1 > id2) {
            return 1;
        } else if(id2 > id1) {
            return -1;
        } else {
            return 0;
        }
    }

}

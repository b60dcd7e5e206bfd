/*
 * Maps every index to the shared list of the group it was added with. Groups are numbered by
 * walking all members in ascending order and counting a new group whenever the list changes.
 * Lookups that find nothing return -1 or a list holding 0.
 */
package pro.alvetro.components.presentation.stagecomponent.parallelchoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class IndexesSelectionGroups extends HashMap<Integer, List<Integer>> {

    /**
     * All given indexes share one list instance; an index given again in a later call is remapped
     * to the newer group.
     */
    public void addGroup(Integer ... indexes) {
        List<Integer> list = new ArrayList<>(Arrays.asList(indexes));
        for (Integer tmp : indexes) {
            put(tmp, list);
        }
    }

    public int getGroupIndexFromElement(int groupElement) {
        // values() yields each group once per member, so after addGroup(0,1) and addGroup(2,3) the
        // sorted list is 0,0,1,1,2,2,3,3, which gives group 0 for elements 0 and 1 and group 1 for
        // elements 2 and 3.
        ArrayList<Integer> elements = new ArrayList<>();
        for (List<Integer> value : values()) {
            elements.addAll(value);
        }
        elements.sort(Comparator.comparingInt(o -> o));

        List<Integer> old = null;
        int idx = -1;

        for (Integer element : elements) {
            List<Integer> set = get(element);
            if (!Objects.equals(set, old)) {
                idx++;
            }
            old = set;
            if (element == groupElement) {
                return idx;
            }
        }
        return -1;
    }

    public List<Integer> getGroup(int index) {
        ArrayList<Integer> elements = new ArrayList<>();
        for (List<Integer> value : values()) {
            elements.addAll(value);
        }

        elements.sort(Comparator.comparingInt(o -> o));

        List<Integer> old = null;

        int idx = -1;

        for (Integer element : elements) {
            List<Integer> set = get(element);
            if (!Objects.equals(set, old)) {
                idx++;
            }
            old = set;
            if (idx == index) {
                return set;
            }
        }

        // An index past the last group returns a new list holding only 0.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0);
        return list;
    }

    public int getGroupCount(){
        // distinct compares lists by content, so each group counts once however many members map
        // to it.
        return (int) values().stream().distinct().count();
    }
}

/*
 * Groups stored windows into a numbered, named layout; windows holds StoredWindow identifiers, not
 * the windows themselves, as the ListReference annotation marks.
 */
package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.domain.data.annotations.ListReference;

/**
 * A numbered, named set of stored windows, with the code of its global view recall policy.
 */
public class Layout extends LocalDomainElement {

    private String name;
    private int number;
    /**
     * Stored as a plain int code with no range check.
     */
    private int gvRecallPolicy;
    @ListReference(clazz = StoredWindow.class)
    private List<Long> windows;

    public Layout() {
        super();
        // Starts empty, so a new layout has no windows but a usable list.
        windows = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getGvRecallPolicy() {
        return gvRecallPolicy;
    }

    public void setGvRecallPolicy(int gvRecallPolicy) {
        this.gvRecallPolicy = gvRecallPolicy;
    }

    /**
     * Returns the live list, so adding to it changes this layout.
     */
    public List<Long> getWindows() {
        return windows;
    }

    public void setWindows(List<Long> windows) {
        this.windows = windows;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}

/*
 * Base node of a documentation tab tree, holding a name and a one-based position path that
 * subclasses extend and pass to their children.
 */
package pro.alvetro.domain.factory;

import java.util.ArrayList;
import java.util.List;

public abstract class DocumentationTab {
    private final String name;
    /**
     * Mutable and returned live by getTabNumber; it is filled only by appending.
     */
    protected final List<Integer> tabNumber;

    public DocumentationTab(String name) {
        this.name = name;
        this.tabNumber = new ArrayList<>();
    }

    public String getName() {
      return name;
   }

   public abstract boolean isLeaf();

    public List<Integer> getTabNumber() {
        return tabNumber;
    }

    public abstract void addTabNumbersAndPropagate(List<Integer> numbers);
}

package pro.alvetro.domain.factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pro.alvetro.domain.tab.TabKey;

public class DocumentationTabWithSubTabs extends DocumentationTab {

   final private List<DocumentationTab> subTabs;

   /**
    * Creates a documentation tab with sub tabs.
    *
    * @param name the tab name
    * @param subTabs the sub tabs
    */
   public DocumentationTabWithSubTabs(String name, DocumentationTab... subTabs) {
      super(name);
      // Arrays.asList gives a fixed-size list backed by the varargs array, so sub tabs cannot be
      // added or removed.
      this.subTabs = Arrays.asList(subTabs);
   }

   /**
    * Factory method for building a documentation tab with sub tabs.
    *
    * @param name the tab name
    * @param subTabs the sub tabs
    * @return the documentation tab
    */
   public static DocumentationTabWithSubTabs of(String name, DocumentationTab... subTabs) {
      return new DocumentationTabWithSubTabs(name, subTabs);
   }

   /**
    * Factory method for building a documentation tab bound to a tab key's value.
    *
    * @param name the tab key providing the displayed name
    * @param subTabs the sub tabs
    * @return the documentation tab
    */
   public static DocumentationTabWithSubTabs of(TabKey name, DocumentationTab... subTabs) {
      return new DocumentationTabWithSubTabs(name.value(), subTabs);
   }

   public List<DocumentationTab> getSubTabs() {
      return subTabs;
   }

   @Override
   public boolean isLeaf() {
       return false;
   }

    @Override
    public void addTabNumbersAndPropagate(List<Integer> numbers) {
        this.tabNumber.addAll(numbers);
        for (int i = 0; i < subTabs.size(); i++) {
            // Each child gets its own copy, so siblings do not extend a shared list. Parent [2]
            // gives children [2, 1] and [2, 2].
            List<Integer> tmp = new ArrayList<>(numbers);
            tmp.add(i + 1);
            subTabs.get(i).addTabNumbersAndPropagate(tmp);
        }
    }
}

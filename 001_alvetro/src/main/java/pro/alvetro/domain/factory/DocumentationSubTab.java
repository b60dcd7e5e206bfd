package pro.alvetro.domain.factory;

import java.util.List;

import pro.alvetro.domain.tab.TabKey;

public class DocumentationSubTab extends DocumentationTab {

   private final String documentationFile;

   /**
    * Optional pipe-delimited hierarchical references (see
    * {@link pro.alvetro.domain.documentation.TabReference}) linking this leaf tab to the
    * {@code @Tab} methods it documents, e.g. {@code "Status overview"} or
    * {@code "Properties|Filter"}. Empty when the leaf does not target a specific tab.
    */
   private final List<String> tabReferences;

   /**
    * Creates a documentation sub tab without explicit tab references.
    *
    * @param name the sub tab name
    * @param documentationFile the documentation file name for this sub tab
    */
   public DocumentationSubTab(String name, String documentationFile) {
      this(name, documentationFile, List.of());
   }

   /**
    * Creates a documentation sub tab with optional pipe-delimited hierarchical tab
    * references used to resolve the {@code @Tab} methods this leaf documents
    * (see {@link pro.alvetro.domain.documentation.TabReference}).
    *
    * @param name the sub tab name
    * @param documentationFile the documentation file name for this sub tab
    * @param tabReferences pipe-delimited tab references, may be null
    */
   public DocumentationSubTab(String name, String documentationFile, List<String> tabReferences) {
      super(name);
      this.documentationFile = documentationFile;
      // Copies the references into an unmodifiable list. List.copyOf throws on null elements, and
      // a null list becomes empty.
      this.tabReferences = tabReferences != null ? List.copyOf(tabReferences) : List.of();
   }

   /**
    * Factory method for building a documentation sub tab without explicit references.
    */
   public static DocumentationSubTab of(String name, String documentationFile) {
      return new DocumentationSubTab(name, documentationFile);
   }

   /**
    * Factory method for building a documentation sub tab with optional pipe-delimited
    * hierarchical tab references.
    */
   public static DocumentationSubTab of(String name, String documentationFile, List<String> tabReferences) {
      return new DocumentationSubTab(name, documentationFile, tabReferences);
   }

   /**
    * Factory method for building a documentation sub tab bound to a tab key's value
    * without explicit references.
    */
   public static DocumentationSubTab of(TabKey name, String documentationFile) {
      return new DocumentationSubTab(name.value(), documentationFile);
   }

   public String getDocumentationFile() {
      return documentationFile;
   }

   /**
    * Returns the pipe-delimited hierarchical tab references, or an empty list when the
    * leaf does not target a specific tab.
    */
   public List<String> getTabReferences() {
      return tabReferences;
   }

   @Override
   public boolean isLeaf() {
       return true;
   }

    @Override
    public void addTabNumbersAndPropagate(List<Integer> numbers) {
        this.tabNumber.addAll(numbers);
    }
}

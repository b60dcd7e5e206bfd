/*
 * Names a documented type, gives its display name and resource class, and holds its top-level
 * documentation tabs. addTabs appends tabs and then gives each tab a one-based position path
 * through addTabNumbersAndPropagate. The first top-level tab gets [1], and the second sub tab of
 * that tab gets [1, 2].
 */
package pro.alvetro.domain.factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentationIndex {

    protected String typeName;
    protected String displayName;
    protected Class<?> resourceClass;
    protected List<DocumentationTab> documentationTabs;

    public DocumentationIndex(String typeName, String displayName, Class<?> resourceClass) {
        this.typeName = typeName;
        this.displayName = displayName;
        this.resourceClass = resourceClass;
        this.documentationTabs = new ArrayList<>();
    }

    /**
     * The display name is set to the type name.
     */
    public DocumentationIndex(String name, Class<?> resourceClass) {
        this(name, name, resourceClass);
    }

    public void addTabs(DocumentationTab... tabs) {
        documentationTabs.addAll(Arrays.asList(tabs));
        // Positions are counted over the whole list, including tabs added by earlier calls, so a
        // tab appended after two existing ones starts from [3].
        for (int i = 0; i < documentationTabs.size(); i++) {
            List<Integer> tmp = new ArrayList<>();
            tmp.add(i + 1);
            documentationTabs.get(i).addTabNumbersAndPropagate(tmp);
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String name) {
        this.typeName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<DocumentationTab> getTabs() {
        return documentationTabs;
    }

    /**
     * Replaces the list without numbering it, so the tabs keep whatever numbers they already had.
     */
    public void setTabs(List<DocumentationTab> documentationTabs) {
        this.documentationTabs = documentationTabs;
    }

    public Class<?> getResourceClass() {
        return resourceClass;
    }

    public void setResourceClass(Class<?> resourceClass) {
        this.resourceClass = resourceClass;
    }
}

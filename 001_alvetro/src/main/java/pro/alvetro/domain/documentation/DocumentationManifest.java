package pro.alvetro.domain.documentation;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed documentation manifest (index_<code>.yaml): the device it documents and its tree of
 * sections. A leaf section names a page file; a parent section has children instead.
 */
public class DocumentationManifest {

    private final DocumentationDevice device;
    private final List<Section> sections;

    public DocumentationManifest(DocumentationDevice device, List<Section> sections) {
        this.device = device;
        this.sections = sections;
    }

    /**
     * The device type, e.g. "Prodigy.MP".
     */
    public String getDevice() {
        return device.getDeviceType();
    }

    public String getDisplayName() {
        return device.getDisplayName();
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * One manifest entry. tab holds a single tab reference and tabs several; both may be given.
     */
    public static class Section {
        private String title;
        private String file;
        private String tab;
        private List<String> tabs = new ArrayList<>();
        private List<Section> children = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public List<String> getTabs() {
            return tabs;
        }

        public void setTabs(List<String> tabs) {
            this.tabs = tabs != null ? tabs : new ArrayList<>();
        }

        public List<Section> getChildren() {
            return children;
        }

        public void setChildren(List<Section> children) {
            this.children = children != null ? children : new ArrayList<>();
        }

        public boolean isLeaf() {
            return children.isEmpty();
        }

        /**
         * tab followed by tabs, as a new list.
         */
        public List<String> getAllTabReferences() {
            List<String> references = new ArrayList<>();
            if (tab != null) {
                references.add(tab);
            }
            references.addAll(tabs);
            return references;
        }
    }
}

package pro.alvetro.components.presentation.documentation;

import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;

import pro.alvetro.domain.documentation.TabReference;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.tab.TabKey;

/**
 * Documentation pane pro detail zarizeni - k indexu zarizeni pridava generic
 * Alvetro index {@link DocumentationFacade#loadAlvetroIndex()}, pokud je dostupny.
 */
public class DeviceDocumentationPane extends DocumentationPane {

    /**
     * The extra indexes come from a static call because nothing may run before super. They are
     * looked up on every construction, so a pane built after an override sees the reloaded Alvetro
     * index.
     */
    public DeviceDocumentationPane(DocumentationIndex index, Runnable runWhenReady) {
        super(index, additionalIndexes(), runWhenReady);
    }

    private static List<DocumentationIndex> additionalIndexes() {
        DocumentationIndex alvetroIndex = DocumentationFacade.loadAlvetroIndex();
        return alvetroIndex != null ? List.of(alvetroIndex) : List.of();
    }

    public void selectTab(TabKey... tabKeys) {
        // prochazi se od posledniho (nejvic zanoreneho) klice, berou se jen klice pod /device
        for (int i = tabKeys.length - 1; i >= 0; i--) {
            TabKey tabKey = tabKeys[i];
            String tabPath = tabKey.name();
            // Only keys whose name starts with /device, in any letter case, are tried. A key with
            // a null name is skipped.
            if (tabPath == null || !tabPath.toLowerCase().startsWith("/device")) {
                continue;
            }
            // A tab reference match wins over a plain name match for the same key.
            DocumentationTab match = findByTabReference(tabKey);
            if (match == null) {
                match = findByName(tabKey.value());
            }
            if (match != null) {
                TreeItem<DocumentationTab> toSelect = treeItems.get(match);
                // Selection is posted to the FX thread. The loop stops at the deepest key that
                // matched.
                Platform.runLater(() -> {
                    toSelect.setExpanded(true);
                    indexView.getSelectionModel().select(toSelect);
                });
                return;
            }
        }
    }

    private DocumentationTab findByTabReference(TabKey tabKey) {
        for (DocumentationTab tab : treeItems.keySet()) {
            // Only sub-tabs carry references. The first match in key-set order is returned.
            if (tab instanceof DocumentationSubTab subTab && subTab.getTabReferences().stream()
                    .anyMatch(reference -> TabReference.parse(reference).matches(tabKey))) {
                return tab;
            }
        }
        return null;
    }

    private DocumentationTab findByName(String tabName) {
        for (DocumentationTab tab : treeItems.keySet()) {
            // Exact, case-sensitive match on the name.
            if (Objects.equals(tab.getName(), tabName)) {
                return tab;
            }
        }
        return null;
    }
}

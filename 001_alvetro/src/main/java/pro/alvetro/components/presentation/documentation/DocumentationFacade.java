package pro.alvetro.components.presentation.documentation;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceDocumentationExtension;
import pro.alvetro.api.device.DocumentationBundleExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.documentation.DocumentationDevice;
import pro.alvetro.domain.documentation.DocumentationManifest;
import pro.alvetro.domain.documentation.DocumentationManifestParser;
import pro.alvetro.domain.documentation.TabCatalog;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;

/**
 * Vstupni bod dokumentacniho enginu z pohledu GC - drzi kolekci vsech
 * dostupnych indexu (generickeho Alvetro indexu i per-zarizeni indexu
 * nactenych z plugin manageru) a nabizi utility metody pro nacitani
 * indexu a obsahu dokumentace pro ruzne kontexty zobrazeni.
 */
public class DocumentationFacade {

    /** Device type, pod kterym je registrovan generic Alvetro index. */
    public static final String ALVETRO_INDEX_NAME = DocumentationDevice.GC.getDeviceType();

    /**
     * Volatile for the double-checked locking in getAvailableIndexes. Null means not built yet, or
     * reset by reload().
     */
    private static volatile List<DocumentationIndex> availableIndexes;

    // Inkrementuje se po kazde zmene dokumentacniho override - cte se pres {@link #documentationGenerationProperty()}.
    private static final ReadOnlyIntegerWrapper documentationGeneration = new ReadOnlyIntegerWrapper(0);

    public static ReadOnlyIntegerProperty documentationGenerationProperty() {
        return documentationGeneration.getReadOnlyProperty();
    }

    /**
     * The first read is unlocked so calls after loading never take the lock. The second null check
     * under the lock stops two threads from both building the list.
     */
    public static List<DocumentationIndex> getAvailableIndexes() {
        List<DocumentationIndex> result = availableIndexes;
        if (result == null) {
            synchronized (DocumentationFacade.class) {
                if (availableIndexes == null) {
                    availableIndexes = loadAllAvailableIndexes();
                }
                result = availableIndexes;
            }
        }
        return result;
    }

    /**
     * Locks the same class monitor as the lazy build, so a reset cannot interleave with a build in
     * progress.
     */
    public static synchronized void reload() {
        availableIndexes = null;
    }

    /**
     * Aktivuje dokumentacni override z daneho adresare - {@code null} vrati
     * vychozi (zabalenou) dokumentaci.
     * <p>
     * Invaliduje {@link GEngine}, znovu nacte indexy a inkrementuje
     * {@link #documentationGenerationProperty() generaci dokumentace}
     * (mimo FX thread pres {@link Platform#runLater(Runnable)}).
     */
    public static void setDocumentationOverride(Path overrideDirectory) {
        // The repository directory must change before reload, or the rebuilt indexes would still
        // read the old location.
        DocumentationRepository.setOverrideDirectory(overrideDirectory);
        GEngine.getInstance().invalidateContent();
        reload();
        // Loads eagerly so listeners of the generation property find the new indexes already
        // built.
        getAvailableIndexes(); // znovunacist indexy z aktualni repository
        // The generation is a JavaFX property, so it is only changed on the FX thread.
        if (Platform.isFxApplicationThread()) {
            documentationGeneration.set(documentationGeneration.get() + 1);
        } else {
            Platform.runLater(() -> documentationGeneration.set(documentationGeneration.get() + 1));
        }
    }

    public static DocumentationIndex loadAlvetroIndex() {
        return loadIndexOrNull(ALVETRO_INDEX_NAME);
    }

    /**
     * Returns the first index whose type name matches ignoring case. Indexes with a null type name
     * are skipped, and null is returned when none match.
     */
    public static DocumentationIndex loadIndexOrNull(String indexName) {
        for (DocumentationIndex index : getAvailableIndexes()) {
            if (index.getTypeName() != null && index.getTypeName().equalsIgnoreCase(indexName)) {
                return index;
            }
        }
        return null;
    }

    private static List<DocumentationIndex> loadAllAvailableIndexes() {
        List<DocumentationIndex> indexes = new ArrayList<>();
        List<String> manifestDevices = new ArrayList<>();
        DocumentationIndex genericIndex = null;

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();

        // 1. Manifestove indexy nactene pres DocumentationRepository (vcetne zdroju z bundle pluginu).
        List<Class<?>> bundleOrigins = new ArrayList<>();
        for (DocumentationBundleExtension bundle : iPlugInManager.getExtensions(DocumentationBundleExtension.class)) {
            bundleOrigins.add(bundle.getResourceOrigin());
        }
        for (DocumentationRepository.LoadedManifest loaded : DocumentationRepository.loadManifests(bundleOrigins)) {
            DocumentationManifest manifest = loaded.getManifest();
            DocumentationIndex index;
            try {
                index = DocumentationManifestParser.toIndex(manifest, loaded.getOrigin());
            } catch (IllegalArgumentException e) {
                // vadny manifest nesmi shodit nacitani ostatnich indexu (fail-soft)
                LogManager.getLogger().error("Invalid documentation manifest for device {} --> {}",
                        manifest.getDevice(), e.getMessage());
                // A device whose manifest failed is not added to manifestDevices, so a
                // DeviceDocumentationExtension of the same type can still supply its index.
                continue;
            }
            manifestDevices.add(manifest.getDevice());
            // The generic index is kept out of the list until the end so it can be put first. A
            // later GC manifest replaces an earlier one.
            if (ALVETRO_INDEX_NAME.equalsIgnoreCase(manifest.getDevice())) {
                genericIndex = index;
            } else {
                indexes.add(index);
            }
        }

        // 2. {@link DeviceDocumentationExtension} - jen pro typy, ktere zadny manifest nepokryl.
        List<DeviceDocumentationExtension> deviceDocumentationExtensions = iPlugInManager.getExtensions(DeviceDocumentationExtension.class);
        for (DeviceDocumentationExtension documentationExtension : deviceDocumentationExtensions) {
            // The comparison ignores case, so a manifest for "GC" covers an extension typed "gc".
            boolean coveredByManifest = manifestDevices.stream()
                    .anyMatch(device -> device.equalsIgnoreCase(documentationExtension.getDeviceType()));
            if (!coveredByManifest) {
                indexes.add(documentationExtension.loadDocumentationIndex());
            }
        }

        // generic Alvetro index je vzdy na prvnim miste
        if (genericIndex != null) {
            // Keeping GC at index 0 means loadIndexOrNull and loadAllAvailableContent always reach
            // it first.
            indexes.add(0, genericIndex);
        }
        return indexes;
    }

    /**
     * Mapa {@link TabCatalog katalogu} tabu podle device type, sestavena
     * z {@link DocumentationBundleExtension bundle pluginu}.
     */
    public static Map<String, TabCatalog> loadTabCatalogs() {
        Map<String, TabCatalog> catalogs = new HashMap<>();
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        for (DocumentationBundleExtension bundle : iPlugInManager.getExtensions(DocumentationBundleExtension.class)) {
            bundle.getTabNamesClassesByDeviceType().forEach((deviceType, classes) -> {
                try {
                    // putIfAbsent: the first bundle that registers a device type wins, and later
                    // ones for that type are ignored.
                    catalogs.putIfAbsent(deviceType, TabCatalog.fromTabNamesClasses(classes.toArray(new Class[0])));
                } catch (RuntimeException e) {
                    // chyba jednoho katalogu nesmi shodit sestaveni ostatnich.
                    LogManager.getLogger().error("Cannot build tab catalog for {}", deviceType, e);
                }
            });
        }
        return catalogs;
    }

    /**
     * Vykresleni vsech registrovanych indexu - kazdy odkazuje na soubory ve {@link DocumentationIndex#getResourceClass() vlastnim zdrojovem classloaderu}.
     *
     * @return vykreslene indexy
     */
    public static RenderableContent loadAllAvailableContent() {
        RenderableContent content = new RenderableContent();
        // Documents are appended in index order, with the Alvetro index first.
        for (DocumentationIndex index : getAvailableIndexes()) {
            RenderableContent renderableContent = loadAllIndexDocuments(index);
            content.appendContent(renderableContent, index.getTypeName());
        }
        return content;
    }

    /**
     * Vykresli obsah jednoho tabu (vcetne jeho podtabu) jako samostatny dokument.
     *
     * @return vykreslena dokumentace
     */
    public static RenderableContent loadDocument(DocumentationTab tab, Class<?> origin) {
        List<String> tabContent = getTabContent(tab, origin);
        return new RenderableContent(addLineBreaks(tabContent), origin);
    }

    /**
     * Vykresli vsechny dokumentacni soubory z indexu podle tridy zdroje v nem zadane.
     *
     * @return vykreslena dokumentace
     */
    public static RenderableContent loadAllIndexDocuments(DocumentationIndex index) {
        List<DocumentationTab> tabs = index.getTabs();
        List<String> tabContent = new ArrayList<>();
        for (DocumentationTab tab : tabs) {
            tabContent.addAll(getTabContent(tab, index.getResourceClass()));
        }
        return new RenderableContent(addLineBreaks(tabContent), index.getResourceClass());
    }

    /**
     * Spoji obsahy oddelene dividerem "***".
     *
     * @return spojeny obsah
     */
    private static String addLineBreaks(List<String> tabContent) {
        // Example: ["A", "B", "C"] gives "A\n***\nB\n***\nC". A single entry gets no divider and
        // an empty list gives "".
        if (tabContent.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tabContent.size() - 1; i++) {
            stringBuilder.append(tabContent.get(i));
            stringBuilder.append("\n***\n");
        }
        stringBuilder.append(tabContent.get(tabContent.size() - 1));
        return stringBuilder.toString();
    }

    /**
     * Rekurzivne posbira obsah souboru tabu a vsech jeho podtabu.
     *
     * @return obsahy souboru v poradi stromu
     */
    private static List<String> getTabContent(DocumentationTab tab, Class<?> origin) {
        // Leaves must be DocumentationSubTab and other tabs DocumentationTabWithSubTabs, otherwise
        // the cast throws ClassCastException.
        if (tab.isLeaf()) {
            return List.of(getFileContent((DocumentationSubTab) tab, origin));
        }
        List<String> content = new ArrayList<>();
        DocumentationTabWithSubTabs tabWithSubTabs = (DocumentationTabWithSubTabs) tab;
        for (DocumentationTab subTab : tabWithSubTabs.getSubTabs()) {
            content.addAll(getTabContent(subTab, origin));
        }
        return content;
    }

    private static String getFileContent(DocumentationSubTab subTab, Class<?> origin) {
        StringBuilder header = new StringBuilder();
        // Pridame nadpisek s patricnym cislem
        List<Integer> tabNumber = subTab.getTabNumber();
        // Example: number [2, 1, 3] and name "Setup" give "# 2.1.3 Setup\n". An empty number list
        // gives "#  Setup" with two spaces.
        header.append("# ");
        for (int i = 0; i < tabNumber.size(); i++) {
            header.append(tabNumber.get(i));
            if (i < tabNumber.size() - 1) {
                header.append(".");
            }
        }
        header.append(" ").append(subTab.getName());
        header.append("\n");
        String content = "";

        // A missing resource turns into an NPE from requireNonNull. It is logged like any read
        // error, and the tab still yields its heading with empty content.
        try (InputStream resourceAsStream = DocumentationRepository.open(subTab.getDocumentationFile(), origin)) {
            content = new String(Objects.requireNonNull(resourceAsStream).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogManager.getLogger().error("Load document cannot load file --> " + subTab.getDocumentationFile(), e);
        }

        return header.append(content).toString();
    }
}

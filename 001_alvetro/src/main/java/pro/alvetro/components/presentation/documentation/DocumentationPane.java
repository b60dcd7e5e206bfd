/*
 * Shows documentation in a pane: a tree of documentation indexes and their tabs on one side, and
 * an embedded JxBrowser view that renders the selected content. One engine is shared by every
 * pane. It is built once on the loader thread when the class loads, and each pane waits on a lock
 * and condition until it is ready before creating its own browser and building the tree. Selecting
 * a tree item or changing the style builds the content on the loader thread, turns it into a URL
 * through GEngine and loads it. In-page search with a match counter, cross-document links with a
 * back button, and PDF export all act on the current selection.
 */
package pro.alvetro.components.presentation.documentation;

import com.itextpdf.html2pdf.HtmlConverter;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.CreatePopupCallback;
import com.teamdev.jxbrowser.dom.Element;
import com.teamdev.jxbrowser.dom.event.EventType;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.search.FindOptions;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;
import org.kordamp.ikonli.fontawesome.FontAwesome;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.guicomponent.rack.LoadingRack;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.factory.DocumentationIndex;
import pro.alvetro.domain.factory.DocumentationSubTab;
import pro.alvetro.domain.factory.DocumentationTab;
import pro.alvetro.domain.factory.DocumentationTabWithSubTabs;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;

public abstract class DocumentationPane extends StackPane {

    @FXML protected StackPane previewPane;
    @FXML protected TreeView<DocumentationTab> indexView;
    @FXML private TextField searchField;
    @FXML private VBox navBox;
    @FXML private Label matchesLabel;
    @FXML private Button backBtn;

    /**
     * Index whose first tab is selected once the tree is built; when null, the first index node is
     * selected instead.
     */
    private final DocumentationIndex indexToSelect;
    /**
     * Maps each tab to its tree item so that cross-links and the back button can select a tab by
     * its value; the per-index nodes built in initTreeView are not in this map.
     */
    protected final Map<DocumentationTab, TreeItem<DocumentationTab>> treeItems;
    protected final List<DocumentationIndex> indexes;
    /**
     * Maps every tab, and each synthetic per-index node, to its owning index; the "Documentation"
     * root is never added, which computeSelectedTabContent reads as "show everything".
     */
    protected final Map<DocumentationTab, DocumentationIndex> tabIndexMap;
    /**
     * Keys are the index type name in lower case, then "@", then the documentation file name, as
     * built in initTreeItem.
     */
    private final Map<String, DocumentationTab> fileToTabMap;
    protected GEngine gEngine;
    /**
     * Written on the loader thread after each selection and read again when exporting to PDF.
     */
    protected RenderableContent selectedTabContent;
    private Browser browser;
    /**
     * Current match (1-based) and total match count; -1 in either means there is no search or it
     * is still running, and then the label is blank.
     */
    private final IntegerProperty currentMatch;
    private final IntegerProperty totalMatches;
    /**
     * Shared by all panes; created in the static block and closed only by dispose.
     */
    private static Engine engine;
    /**
     * Filled in pairs by cross-link clicks (the page the link was on, then the target) and emptied
     * by direct tree interaction.
     */
    private final ObservableList<DocumentationTab> navigationHistory;
    /**
     * Set by a cross-link click and used after the next page load to scroll to the element with
     * this id; then reset to "".
     */
    private String scrollToSection;
    /**
     * Run once after the tree is first built, then cleared.
     */
    private Runnable whenReady;

    /**
     * Single thread, so engine creation and content loads run one at a time in the order they are
     * submitted.
     */
    private static final ExecutorService loaderExecutor = Executor.newSingleThreadExecutor("documentation-%d");
    /**
     * Guarded by engineReadyLock; waiters loop on this flag, so a signal sent before they begin
     * waiting is not lost.
     */
    private static boolean isEngineReady = false;
    private static final Lock engineReadyLock = new ReentrantLock();
    private static final Condition engineReadyCond = engineReadyLock.newCondition();

    static {
        // Runs on the loader thread when the class is initialised, so the UI thread never blocks
        // on engine startup.
        loaderExecutor.submit(() -> {
            // Each engine gets its own user data folder, suffixed with System.nanoTime().
            engine = Engine.newInstance(
                    EngineOptions.newBuilder(RenderingMode.HARDWARE_ACCELERATED).userDataDir(Paths.get(AlvetroBrowser.CONTEXT_FOLDER + System.nanoTime()))
                            .addScheme(Scheme.JAR, params -> {
                                // Serves jar: URLs by reading the resource into memory and
                                // answering 200 with a content type guessed from the file
                                // extension.
                                UrlRequestJob job;
                                try {
                                    UrlRequest urlRequest = params.urlRequest();
                                    String urlString = urlRequest.url();
                                    // Turn the browser's form of a jar URL into one java.net.URL can open
                                    if (urlString.startsWith("jar://file")) {
                                        urlString = urlString.replaceFirst("jar://file", "jar:file:");
                                    }
                                    URL url = new URL(urlString);
                                    InputStream inputStream = url.openStream();
                                    DataInputStream stream = new DataInputStream(inputStream);
                                    byte[] data = new byte[stream.available()];
                                    stream.readFully(data);
                                    job = params.newUrlRequestJob(UrlRequestJob.Options.newBuilder(HttpStatus.OK)
                                            .addHttpHeader(HttpHeader.of("Content-Type", getMimeTypeFromPath(url.toString()))).build());
                                    job.write(data);
                                    job.complete();
                                } catch (Exception e) {
                                    LogManager.getLogger().error(e.getMessage(), e);
                                    job = params.newUrlRequestJob(UrlRequestJob.Options.newBuilder(HttpStatus.OK)
                                            .addHttpHeader(HttpHeader.of("Content-Type", "text/html")).build());
                                }
                                return InterceptUrlRequestCallback.Response.intercept(job);
                            }).build());
            // Sets the flag and signals under the lock, which wakes a pane waiting in initialize.
            engineReadyLock.lock();
            isEngineReady = true;
            try {
                engineReadyCond.signal();
            } finally {
                engineReadyLock.unlock();
            }
        });
    }

    /**
     * Closes the shared engine; once engine is null, later calls do nothing.
     */
    public static void dispose() {
        if (Objects.nonNull(engine) && !engine.isClosed()) {
            engine.close();
            engine = null;
        }
    }

    /**
     * toSelect is added after all the others, so its node appears last in the tree.
     */
    public DocumentationPane(DocumentationIndex toSelect, List<DocumentationIndex> others, Runnable whenReady) {
        this.indexes = new ArrayList<>(others);
        if (Objects.nonNull(toSelect)) {
            indexes.add(toSelect);
        }
        this.indexToSelect = toSelect;
        this.tabIndexMap = new HashMap<>();
        this.treeItems = new HashMap<>();
        this.fileToTabMap = new HashMap<>();
        this.selectedTabContent = null;
        this.currentMatch = new SimpleIntegerProperty(-1);
        this.totalMatches = new SimpleIntegerProperty(-1);
        this.navigationHistory = FXCollections.observableArrayList();
        this.whenReady = whenReady;
        // Loading the FXML runs initialize on this instance before the constructor returns.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/DocumentationPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Shows a loading spinner until the browser exists, registers the listeners, then waits for
     * the engine off the FX thread.
     */
    @FXML
    private void initialize() {
        Image image = new Image(Objects.requireNonNull(LoadingRack.class.getClassLoader().getResource("images/loading_rack.gif")).toExternalForm());
        ImageView spinner = new ImageView(image);
        spinner.setPreserveRatio(true);
        previewPane.getChildren().setAll(spinner);
        gEngine = GEngine.getInstance();
        // Fired by a style change or a change of tree selection: the loader page is shown at once,
        // then the content is built and loaded on the loader thread.
        InvalidationListener obtainAndRenderListener = observable -> {
            browser.mainFrame().ifPresent(frame -> frame.loadHtml(gEngine.getLoaderHTML()));
            loaderExecutor.submit(() -> {
                try {
                    selectedTabContent = computeSelectedTabContent();
                } catch (Exception e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
                String url = gEngine.getUrlForContent(selectedTabContent);
                // loadUrlAndWait blocks the loader thread until the page is loaded, so the section
                // element exists when the scroll lookup runs.
                if (url != null) {
                    browser.navigation().loadUrlAndWait(url);
                    if (scrollToSection != null && !scrollToSection.isBlank()) {
                        browser.mainFrame().flatMap(Frame::document).flatMap(document -> document.findElementById(scrollToSection)).ifPresent(element -> element.scrollIntoView(Element.AlignTo.TOP));
                        // Reset so that later selections do not scroll to the same id again.
                        scrollToSection = "";
                    }
                }
                // Clearing the field fires the search listener, which clears the finder selection
                // and sets both counters back to -1 for the new page.
                Platform.runLater(() -> searchField.clear());
            });
        };
        gEngine.currentStyleProperty().addListener(obtainAndRenderListener);
        GUIHelper.addCustomTableStyle(indexView);
        // Each non-empty cell shows the tab name; a mouse click on it empties the history, so
        // choosing from the tree directly leaves nothing to go back to.
        indexView.setCellFactory(new Callback<>() {
            @Override
            public TreeCell<DocumentationTab> call(TreeView<DocumentationTab> param) {
                return new TreeCell<>() {
                    @Override
                    protected void updateItem(DocumentationTab item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            setGraphic(new Label(item.getName()));
                            setOnMouseClicked(event -> clearHistory());
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
            }
        });
        // Any key pressed in the tree also empties the history; as an event filter it runs before
        // keyboard navigation changes the selection.
        indexView.addEventFilter(KeyEvent.KEY_PRESSED, event -> clearHistory());
        indexView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        indexView.getSelectionModel().selectedItemProperty().addListener(obtainAndRenderListener);
        // For example, current 2 and total 5 give "2/5"; a -1 in either gives an empty label.
        matchesLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            int match = currentMatch.get();
            int total = totalMatches.get();
            if (match >= 0 && total >= 0) {
                return match + "/" + total;
            }
            return "";
        }, currentMatch, totalMatches));
        // Each text change stops the previous search and starts a new one. Results arrive off the
        // FX thread, so the counters are set through runLater. While the search runs both counters
        // are -1; when it finishes, the current match is 1, or 0 if nothing matched.
        searchField.textProperty().addListener(observable -> {
            String search = searchField.getText();
            TextFinder textFinder = browser.textFinder();
            textFinder.stopFindingAndClearSelection();
            if (search.isBlank()) {
                currentMatch.set(-1);
                totalMatches.set(-1);
            } else {
                textFinder.find(search, findResult -> {
                    if (findResult.isSearching()) {
                        Platform.runLater(() -> {
                            this.totalMatches.setValue(-1);
                            this.currentMatch.setValue(-1);
                        });
                    } else {
                        Platform.runLater(() -> {
                            int numberOfMatches = findResult.numberOfMatches();
                            this.totalMatches.setValue(numberOfMatches);
                            this.currentMatch.setValue(numberOfMatches == 0 ? 0 : 1);
                        });
                    }
                });
            }
        });
        // Enter moves to the next match and Shift+Enter to the previous one.
        searchField.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                if (event.isShiftDown()) {
                    findPrevious();
                } else {
                    findNext();
                }
            }
        });
        matchesLabel.setOpacity(0.4);
        // The navigation buttons stay disabled unless at least one match was found.
        navBox.disableProperty().bind(Bindings.createBooleanBinding(() -> this.totalMatches.get() <= 0, this.totalMatches));
        // Back is shown only when the history holds at least one pair left by a cross-link.
        BooleanBinding backEnablingBinding = Bindings.createBooleanBinding(() -> navigationHistory.size() > 1, navigationHistory);
        Glyph backIcon = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.ARROW_LEFT).size(18).color(ColorManager.white);
        backBtn.setGraphic(new StackPane(backIcon));
        backBtn.visibleProperty().bind(backEnablingBinding);
        backBtn.managedProperty().bind(backEnablingBinding);
        // Waits on a general executor thread so the FX thread is not blocked. An interrupt leaves
        // the wait early, and afterEngineStart is still scheduled.
        Executor.getExecutor().submit(() -> {
            engineReadyLock.lock();
            try {
                while (!isEngineReady) {
                    engineReadyCond.await();
                }
            } catch (InterruptedException ignored) {
            } finally {
                engineReadyLock.unlock();
            }
            Platform.runLater(this::afterEngineStart);
        });
    }

    /**
     * Runs on the FX thread. It creates this pane's browser, suppresses popups, puts the browser
     * view in place of the spinner and hooks page loads. It then builds the tree, whose first
     * selection triggers the first content load.
     */
    private void afterEngineStart() {
        this.browser = engine.newBrowser();
        this.browser.set(CreatePopupCallback.class, (CreatePopupCallback) params -> CreatePopupCallback.Response.suppress());
        BrowserView browserView = BrowserView.newInstance(browser);
        previewPane.getChildren().setAll(browserView);
        browser.mainFrame().ifPresent(frame -> frame.loadHtml(gEngine.getEmptyHTML()));
        // After every load, the browser's own history is trimmed and links on the new page are
        // wired to the tree.
        browser.navigation().on(LoadFinished.class, loadFinished -> {
            // Trim the browser's own navigation history
            int entries = browser.navigation().entryCount();
            // Removes the entries before the last one; a failure on any entry is ignored.
            for (int i = 0; i < entries - 1; i++) {
                try {
                    browser.navigation().removeEntryAtIndex(i);
                } catch (Exception e) {
                    // Do nothing
                }
            }
            try {
                browser.mainFrame().flatMap(Frame::document).ifPresent(document -> {
                    // Each element with id "cross-href" names its target in a "file" attribute
                    // and, optionally, an element id to scroll to in "section".
                    document.findElementsById("cross-href").forEach(element -> {
                        element.addEventListener(EventType.CLICK, event -> {
                            if (event instanceof com.teamdev.jxbrowser.dom.event.MouseEvent) {
                                String rawFileName = element.attributes().get("file");
                                String fileName = rawFileName;
                                TreeItem<DocumentationTab> currentItem = indexView.getSelectionModel().getSelectedItem();
                                if (!fileName.contains("@")) {
                                    DocumentationIndex currentIndex = currentItem != null ? tabIndexMap.get(currentItem.getValue()) : null;
                                    fileName = currentIndex != null ? currentIndex.getTypeName().toLowerCase() + "@" + rawFileName : null;
                                }
                                if (fileName == null || !fileToTabMap.containsKey(fileName)) {
                                    String generic = DocumentationFacade.ALVETRO_INDEX_NAME.toLowerCase() + "@" + rawFileName;
                                    fileName = fileToTabMap.containsKey(generic) ? generic : findFileOwnerKey(rawFileName);
                                }
                                if (fileName == null || !fileToTabMap.containsKey(fileName)) {
                                    return;
                                }
                                // Set before the selection changes, so the load started by the
                                // selection listener scrolls to this section.
                                scrollToSection = element.attributes().get("section");
                                DocumentationTab newTab = fileToTabMap.get(fileName);
                                TreeItem<DocumentationTab> tab = this.treeItems.get(newTab);
                                // Records the origin then the target, so goBack can drop both and
                                // return to the origin.
                                if (currentItem != null) {
                                    this.navigationHistory.add(currentItem.getValue());
                                }
                                this.navigationHistory.add(newTab);
                                this.indexView.getSelectionModel().select(tab);
                            }
                        }, false);
                    });
                });
            } catch (Exception e) {
                // Do nothing
            }
        });
        initTreeView();
        if (Objects.nonNull(whenReady)) {
            whenReady.run();
            whenReady = null;
        }
    }

    /**
     * Keys come from a HashMap, so when several indexes contain the same file the one returned is
     * not determined by insertion order.
     */
    private String findFileOwnerKey(String rawFileName) {
        String suffix = "@" + rawFileName;
        return fileToTabMap.keySet().stream().filter(key -> key.endsWith(suffix)).findFirst().orElse(null);
    }

    /**
     * The field is cleared before closing, so a second call returns at the null check; close
     * errors are logged.
     */
    public void closeBrowser() {
        Browser toClose = browser;
        browser = null;
        if (toClose == null || toClose.isClosed()) {
            return;
        }
        try {
            toClose.close();
        } catch (Exception e) {
            LogManager.getLogger().error("Cannot close documentation browser", e);
        }
    }

    /**
     * Matches on the end of the whole URL and is case-sensitive; for example ".PNG" or a path with
     * no extension gets text/html.
     */
    private static String getMimeTypeFromPath(String path) {
        if (path.endsWith(".html")) {
            return "text/html";
        }
        if (path.endsWith(".css")) {
            return "text/css";
        }
        if (path.endsWith(".js")) {
            return "text/javascript";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".gif")) {
            return "image/gif";
        }
        return "text/html";
    }

    /**
     * The root "Documentation" node has no index, so selecting it loads all content. Each index
     * gets a node named by its display name that holds its tabs and maps to the index. The initial
     * selection is the first index node when indexToSelect is null; otherwise it is the first
     * top-level tab of that index.
     */
    private void initTreeView() {
        TreeItem<DocumentationTab> root = new TreeItem<>(DocumentationSubTab.of("Documentation", null));
        TreeItem<DocumentationTab> toSelect = null;
        for (DocumentationIndex documentationIndex : indexes) {
            DocumentationTabWithSubTabs deviceTab = new DocumentationTabWithSubTabs(documentationIndex.getDisplayName(), documentationIndex.getTabs().toArray(new DocumentationTab[0]));
            TreeItem<DocumentationTab> indexItem = new TreeItem<>(deviceTab);
            tabIndexMap.put(deviceTab, documentationIndex);
            if (Objects.isNull(indexToSelect) && Objects.isNull(toSelect)) {
                toSelect = indexItem;
            }
            for (DocumentationTab tab : documentationIndex.getTabs()) {
                TreeItem<DocumentationTab> item = new TreeItem<>(tab);
                // Only the first tab of the index to select is taken, because toSelect is no
                // longer null after it.
                if (Objects.equals(documentationIndex, indexToSelect) && Objects.isNull(toSelect)) {
                    toSelect = item;
                }
                initTreeItem(item, tab, documentationIndex);
                indexItem.getChildren().add(item);
                this.tabIndexMap.put(tab, documentationIndex);
                this.treeItems.put(tab, item);
            }
            root.getChildren().add(indexItem);
        }
        root.setExpanded(true);
        indexView.setRoot(root);
        if (Objects.nonNull(toSelect)) {
            toSelect.setExpanded(true);
            indexView.getSelectionModel().select(toSelect);
        }
    }

    /**
     * Leaves are registered under "type@file"; a repeated key replaces the earlier tab. Branches
     * add their sub-tabs as children and recurse. The caller registers the top-level item itself.
     * A leaf is cast to DocumentationSubTab.
     */
    protected void initTreeItem(TreeItem<DocumentationTab> root, DocumentationTab tab, DocumentationIndex index) {
        if (tab.isLeaf()) {
            String filename = ((DocumentationSubTab) tab).getDocumentationFile();
            String deviceType = index.getTypeName().toLowerCase();
            filename = deviceType + "@" + filename;
            fileToTabMap.put(filename, tab);
            return;
        }
        DocumentationTabWithSubTabs tabWithSubTabs = (DocumentationTabWithSubTabs) tab;
        for (DocumentationTab subTab : tabWithSubTabs.getSubTabs()) {
            TreeItem<DocumentationTab> item = new TreeItem<>(subTab);
            root.getChildren().add(item);
            this.treeItems.put(subTab, item);
            this.tabIndexMap.put(subTab, index);
            initTreeItem(item, subTab, index);
        }
    }

    /**
     * Runs on the loader thread and reads the current selection. With no index it loads all
     * content. A tab named like its index's type name loads all of that index's documents. Any
     * other tab loads its own document using the index's resource class.
     */
    private RenderableContent computeSelectedTabContent() {
        TreeItem<DocumentationTab> selectedItem = indexView.getSelectionModel().getSelectedItem();
        if (selectedItem == null) {
            return null;
        }
        DocumentationTab selectedTab = selectedItem.getValue();
        DocumentationIndex selectedIndex = this.tabIndexMap.get(selectedTab);
        RenderableContent content;
        if (selectedIndex == null) {
            content = DocumentationFacade.loadAllAvailableContent();
        } else if (selectedTab.getName().equals(selectedIndex.getTypeName())) {
            content = DocumentationFacade.loadAllIndexDocuments(selectedIndex);
        } else {
            content = DocumentationFacade.loadDocument(selectedTab, selectedIndex.getResourceClass());
        }
        return content;
    }

    /**
     * The counter is stepped here while the finder moves backward; the find result is ignored.
     * Going back from 1 wraps to the total, for example 1 of 5 becomes 5.
     */
    @FXML
    private void findPrevious() {
        if (searchField.getText().isBlank()) {
            return;
        }
        Integer currentMatchValue = this.currentMatch.getValue();
        int totalMatches = this.totalMatches.get();
        // 0 of 0 means the finished search found nothing, so there is nothing to move to.
        if (currentMatchValue == 0 && totalMatches == 0) {
            return;
        }
        if (currentMatchValue == 1) {
            this.currentMatch.setValue(totalMatches);
        } else {
            this.currentMatch.setValue(currentMatchValue - 1);
        }
        this.browser.textFinder().find(
                this.searchField.getText(),
                FindOptions.newBuilder().matchCase(false).searchBackward(true).build(),
                findResult -> {
                });
    }

    /**
     * Same as findPrevious but forward; going forward from the last match wraps to 1, for example
     * 5 of 5 becomes 1.
     */
    @FXML
    private void findNext() {
        if (searchField.getText().isBlank()) {
            return;
        }
        Integer currentMatchValue = this.currentMatch.getValue();
        int totalMatches = this.totalMatches.get();
        if (currentMatchValue == 0 && totalMatches == 0) {
            return;
        }
        if (currentMatchValue == totalMatches) {
            this.currentMatch.setValue(1);
        } else {
            this.currentMatch.setValue(currentMatchValue + 1);
        }
        this.browser.textFinder().find(
                this.searchField.getText(),
                FindOptions.newBuilder().matchCase(false).searchBackward(false).build(),
                findResult -> {
                });
    }

    private void clearHistory() {
        this.navigationHistory.clear();
    }

    /**
     * Goes to the second-to-last entry, the page the last followed link was on, and drops the last
     * two entries. For example [A, B] selects A and leaves the history empty, which hides the back
     * button. Selecting from code does not empty the history the way a click or key press does.
     */
    @FXML
    private void goBack() {
        int history = this.navigationHistory.size();
        if (history < 2) {
            return;
        }
        DocumentationTab prev = this.navigationHistory.get(history - 2);
        this.navigationHistory.remove(history - 2, history);
        // Per-index nodes are not in treeItems, so going back to one of them only removes the
        // history pair and leaves the selection as it is.
        if (!this.treeItems.containsKey(prev)) {
            return;
        }
        TreeItem<DocumentationTab> prevTab = this.treeItems.get(prev);
        this.indexView.getSelectionModel().select(prevTab);
    }

    /**
     * Saves the last loaded content, rendered by GEngine for export and converted to PDF by iText.
     * The selected tab's name is the suggested file name and the user's home folder is the start
     * folder. Cancelling the dialog does nothing, and a file that cannot be opened is logged.
     */
    @FXML
    private void exportContentAsPdf() {
        DocumentationTab selectedTab = indexView.getSelectionModel().getSelectedItem().getValue();
        String pdfName = selectedTab.getName();
        FileChooser chooser = new FileChooser();
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        chooser.setInitialFileName(pdfName);
        FileChooser.ExtensionFilter yamlExt = new FileChooser.ExtensionFilter("PDF", "*.pdf");
        chooser.getExtensionFilters().add(yamlExt);
        chooser.setTitle("Export as PDF");
        File exportFile = chooser.showSaveDialog(getScene().getWindow());
        if (exportFile == null) {
            return;
        }
        String html = gEngine.renderForExport(selectedTabContent);
        try {
            HtmlConverter.convertToPdf(html, new FileOutputStream(exportFile));
        } catch (FileNotFoundException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}

/*
 * Shows a live, four-pane drill-down over domain objects, read from repositories found by
 * reflection. Picking a type in the first list fills the ID list from that type's repository.
 * Picking an ID shows that object as a tree in the first JSON viewer. Picking a reference property
 * in a viewer loads the referenced object into the next viewer to the right. Selections are kept
 * as an ID plus row indexes, and each click resets the indexes of every pane to its right. Once
 * the node is in a window, a timer rebuilds every pane each second and restores selections and
 * scroll positions, so the view holds still while the data changes.
 */
package pro.alvetro.components.presentation.util.debug;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.util.ScrollableControlUtils;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.data.annotations.ListOfListsReference;
import pro.alvetro.domain.data.annotations.ListReference;
import pro.alvetro.domain.data.annotations.MapValueReference;
import pro.alvetro.domain.data.annotations.SingleReference;

public class DomainDebugger extends StackPane {

    /**
     * The refreshing time given in milliseconds.
     */
    private static final long REFRESH_TIME = 1000L;

    /**
     * The analysis modes.
     */
    private enum AnalysisMode {
        /**
         * Only LOCAL mode runs repository lookups; every NETWORK branch below leaves its result
         * unset.
         */
        LOCAL, NETWORK;
    }

    /*************************************************************************/
    /*                                FXML                                   */
    /*************************************************************************/

    @FXML
    private HBox listsBox;

    /**
     * Type names; the selected entry picks which repository fills the ID list.
     */
    @FXML
    private ListView<String> domainObjectsView;

    /**
     * IDs taken from the keys of the selected repository's getAll map.
     */
    @FXML
    private ListView<Long> domainIDsView;

    /**
     * Shows how many IDs the ID list currently holds.
     */
    @FXML
    private Label sizeLabel;

    /*************************************************************************/
    /*                              FIELDS                                   */
    /*************************************************************************/

    private ReadOnlyObjectWrapper<AnalysisMode> analysisMode;

    /**
     * Both are set once the node first appears in a window, and the task is cancelled when that
     * stage is asked to close.
     */
    private Stage stage;
    private TimerTask refreshTask;

    /**
     * Capitalised type name, set by updateDomainIDsView and reused by updateObjectJsonViewer to
     * reach the same repository.
     */
    private String className;

    /**
     * The viewers form a chain: each details viewer shows the object referenced by the property
     * selected in the viewer to its left.
     */
    private ObjectJsonViewer objectJsonViewer;
    private ObjectJsonViewer objectDetails1JsonViewer;
    private ObjectJsonViewer objectDetails2JsonViewer;
    private ObjectJsonViewer objectDetails3JsonViewer;

    /**
     * ID chosen in the ID list, or null when none is chosen; the timed refresh selects it again.
     */
    private Long selectedItemID;
    /**
     * Row indexes chosen in each viewer, with -1 for none; they let each rebuilt tree show the
     * same row as selected again.
     */
    private int selectedItemJsonIndex;
    private int selectedItemJsonDetails1Index;
    private int selectedItemJsonDetails2Index;
    private int selectedItemJsonDetails3Index;

    /**
     * Scroll positions, saved before a list or tree is rebuilt and restored after, because
     * rebuilding the items moves the scroll bar.
     */
    private double domainsIDsScrollValue;

    private double objectJsonScrollValue;
    private double objectDeatils1ScrollValue;
    private double objectDeatils2ScrollValue;
    private double objectDeatils3ScrollValue;

    public DomainDebugger() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass()
                .getClassLoader().getResource("layouts/DomainDebugger.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // An unreadable layout fails construction with an unchecked exception instead of
            // leaving a half-built node.
            throw new RuntimeException(exception);
        }

        setListeners();
    }

    @FXML
    private void initialize() {
        // Sets every index to -1 and the ID to null before any refresh reads them.
        onDomainObjectViewClicked();

        // invalidated runs when the mode value changes. It clears the selection, sets the title
        // and rebuilds every pane under the new mode.
        analysisMode = new ReadOnlyObjectWrapper<AnalysisMode>() {
            @Override
            protected void invalidated() {
                onDomainObjectViewClicked();
                updateTitle();
                updateDomainIDsView();
                updateObjectJsonViewer();
                updateObjectJsonDetails1Viewer();
                updateObjectJsonDetails2Viewer();
                updateObjectJsonDetails3Viewer();
            }
        };

        ObservableList<String> items = FXCollections.observableArrayList();
        items.remove("default");
        // The view shows a sorted wrapper, so entries added to items appear in alphabetical order.
        domainObjectsView.setItems(items.sorted());

        objectJsonViewer = new ObjectJsonViewer();
        // Each viewer is set to grow, so the four share the box width.
        HBox.setHgrow(objectJsonViewer, Priority.ALWAYS);
        objectDetails1JsonViewer = new ObjectJsonViewer();
        HBox.setHgrow(objectDetails1JsonViewer, Priority.ALWAYS);
        objectDetails2JsonViewer = new ObjectJsonViewer();
        HBox.setHgrow(objectDetails2JsonViewer, Priority.ALWAYS);
        objectDetails3JsonViewer = new ObjectJsonViewer();
        HBox.setHgrow(objectDetails3JsonViewer, Priority.ALWAYS);

        listsBox.getChildren().addAll(objectJsonViewer, objectDetails1JsonViewer,
                objectDetails2JsonViewer, objectDetails3JsonViewer);
    }

    /**
     * Each click handler records the selection in its own pane, then rebuilds only the panes to
     * its right, from left to right. The order matters because each details pane reads the
     * selection of the pane before it.
     */
    private void setListeners() {
        domainObjectsView.setOnMousePressed(event -> {
            onDomainObjectViewClicked();
            updateDomainIDsView();
            updateObjectJsonViewer();
            updateObjectJsonDetails1Viewer();
            updateObjectJsonDetails2Viewer();
            updateObjectJsonDetails3Viewer();
        });

        domainIDsView.setOnMousePressed(event -> {
            onDomainIDsViewClicked();
            updateObjectJsonViewer();
            updateObjectJsonDetails1Viewer();
            updateObjectJsonDetails2Viewer();
            updateObjectJsonDetails3Viewer();
        });

        objectJsonViewer.getTreeView().setOnMousePressed(event -> {
            onObjectJsonViewerClicked();
            updateObjectJsonDetails1Viewer();
            updateObjectJsonDetails2Viewer();
            updateObjectJsonDetails3Viewer();
        });

        objectDetails1JsonViewer.getTreeView().setOnMousePressed(event -> {
            onObjectDetails1JsonViewerClicked();
            updateObjectJsonDetails2Viewer();
            updateObjectJsonDetails3Viewer();
        });

        objectDetails2JsonViewer.getTreeView().setOnMousePressed(event -> {
            onObjectDetails2JsonViewerClicked();
            updateObjectJsonDetails3Viewer();
        });

        objectDetails3JsonViewer.getTreeView().setOnMousePressed(event -> {
            onObjectDetails3JsonViewerClicked();
        });

        // Follows the scene and then its window, so the listener also fires when the node is added
        // to a scene that is shown later.
        Val<Window> windowVal = Val.flatMap(sceneProperty(), Scene::windowProperty);

        // One time task
        windowVal.addListener(new ChangeListener<Window>() {
            @Override
            public void changed(ObservableValue<? extends Window> observable, Window oldValue, Window newValue) {
                if (newValue != null) {
                    initStage((Stage) newValue);
                    setLocal();

                    // Only one time listener for removing own of the listeners.
                    windowVal.removeListener(this);
                }
            }
        });
    }

    private void initStage(Stage newValue) {
        stage = newValue;
        stage.setResizable(true);

        // The timer runs this off the JavaFX thread, so the rebuild is posted with
        // Platform.runLater and the controls are only touched on the application thread.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    updateDomainIDsView();
                    updateObjectJsonViewer();
                    updateObjectJsonDetails1Viewer();
                    updateObjectJsonDetails2Viewer();
                    updateObjectJsonDetails3Viewer();
                });
            }
        };
        // First run after 1000 ms, then every 1000 ms, on the shared timer from GUIHelper.
        GUIHelper.getTimer().schedule(refreshTask, REFRESH_TIME, REFRESH_TIME);

        // Without the cancel, the shared timer would keep rebuilding the panes of a closed window.
        stage.setOnCloseRequest(event -> {
            refreshTask.cancel();
        });
    }

    public ReadOnlyObjectProperty<AnalysisMode> analysisModeProperty() {
        // Callers get a read-only view; only setLocal and setNetwork change the mode.
        return analysisMode.getReadOnlyProperty();
    }

    private void setAnalysisMode(AnalysisMode analysisMode) {
        this.analysisMode.set(analysisMode);
    }

    public AnalysisMode getAnalysisMode() {
        return analysisMode.get();
    }

    /**
     * A new type makes the old ID and rows meaningless, so all downstream selection is cleared.
     */
    private void onDomainObjectViewClicked() {
        selectedItemID = null;
        selectedItemJsonIndex = -1;
        selectedItemJsonDetails1Index = -1;
        selectedItemJsonDetails2Index = -1;
        selectedItemJsonDetails3Index = -1;
    }

    private void onDomainIDsViewClicked() {
        // Takes the clicked ID and clears the rows of all three viewers, since they belonged to
        // the previous object.
        selectedItemID = domainIDsView.getSelectionModel().getSelectedItem();
        selectedItemJsonIndex = -1;
        selectedItemJsonDetails1Index = -1;
        selectedItemJsonDetails2Index = -1;
        selectedItemJsonDetails3Index = -1;
    }

    private void onObjectJsonViewerClicked() {
        // Clears only the details indexes; the chosen ID stays.
        selectedItemJsonIndex = objectJsonViewer.getTreeView().getSelectionModel().getSelectedIndex();
        selectedItemJsonDetails1Index = -1;
        selectedItemJsonDetails2Index = -1;
        selectedItemJsonDetails3Index = -1;
    }

    private void onObjectDetails1JsonViewerClicked() {
        selectedItemJsonDetails1Index = objectDetails1JsonViewer.getTreeView().getSelectionModel()
                .getSelectedIndex();
        selectedItemJsonDetails2Index = -1;
        selectedItemJsonDetails3Index = -1;
    }

    private void onObjectDetails2JsonViewerClicked() {
        selectedItemJsonDetails2Index = objectDetails2JsonViewer.getTreeView().getSelectionModel()
                .getSelectedIndex();
        selectedItemJsonDetails3Index = -1;
    }

    private void onObjectDetails3JsonViewerClicked() {
        selectedItemJsonDetails3Index = objectDetails3JsonViewer.getTreeView().getSelectionModel()
                .getSelectedIndex();
    }

    /**
     * Rebuilds the ID list from the selected type's repository, keeping the remembered selection
     * and scroll position.
     */
    private void updateDomainIDsView() {
        // Save state
        ScrollBar verticalScrollBar = ScrollableControlUtils.getVerticalScrollBar(domainIDsView);
        if (verticalScrollBar != null) {
            domainsIDsScrollValue = verticalScrollBar.getValue();
        }

        String selectedItem = domainObjectsView.getSelectionModel().getSelectedItem();
        // With no type selected the items stay as they are, but the selection and size label are
        // still refreshed.
        if (selectedItem != null) {
            Set<Long> keySet = null;

            switch (getAnalysisMode()) {
                case LOCAL:
                    // Capitalises the list entry to find the repository. For example, "item"
                    // becomes ItemRepository in pro.alvetro.domain.data.repository.
                    className = selectedItem.substring(0, 1)
                            .toUpperCase() + selectedItem.substring(1);
                    try {
                        // The repository class is built from the type name, and getAll is called
                        // with a null target, so it must be static; its map keys become the IDs.
                        // Any failure is logged and keySet stays null.
                        Class repoClazz = Class.forName(
                                "pro.alvetro.domain.data.repository." + className + "Repository");
                        Method getAllMethod = repoClazz.getMethod("getAll");
                        Map<Long, Object> map = (Map<Long, Object>) getAllMethod.invoke(null);
                        keySet = map.keySet();
                    } catch (Exception e) {
                        LogManager.getLogger().warn(e.getMessage(), e);
                    }

                    break;
                case NETWORK:
                    break;
                default:
                    break;
            }

            // IDs are shown in ascending order.
            domainIDsView.setItems(FXCollections.observableArrayList(keySet).sorted());
        }

        // Selects the remembered ID again in the new item list; after a type click this is null.
        domainIDsView.getSelectionModel().select(selectedItemID);
        updateSizeLabel();

        // Restore state
        if (verticalScrollBar != null) {
            verticalScrollBar.setValue(domainsIDsScrollValue);
        }
    }

    /**
     * Rebuilds the main viewer from the ID currently selected in the list, then restores the
     * remembered row and the scroll position.
     */
    private void updateObjectJsonViewer() {
        // Save state
        ScrollBar verticalScrollBar = ScrollableControlUtils
                .getVerticalScrollBar(objectJsonViewer.getTreeView());
        if (verticalScrollBar != null) {
            objectJsonScrollValue = verticalScrollBar.getValue();
        }

        Object obj = null;
        Long selectedItem = domainIDsView.getSelectionModel().getSelectedItem();

        if (selectedItem != null) {
            switch (getAnalysisMode()) {
                case LOCAL:
                    // className is null until a type has been selected while in LOCAL mode; in
                    // that case no lookup runs.
                    if (className != null) {
                        try {
                            Class repoClazz = Class.forName(
                                    "pro.alvetro.domain.data.repository." + className + "Repository");
                            Method getByIdMethod = repoClazz.getMethod("getById", Long.class);
                            // Calls the static getById(Long) of the same repository that filled
                            // the ID list.
                            obj = getByIdMethod.invoke(null, selectedItem);
                        } catch (Exception e) {
                            LogManager.getLogger().warn(e.getMessage(), e);
                        }
                    }
                    break;
                case NETWORK:
                    break;
                default:
                    break;
            }
        }

        // A null object, from no selection, another mode or a failed lookup, leaves the viewer
        // with nothing to show.
        objectJsonViewer.setObjectToVisualize(obj);
        // Expands before selecting because the saved index counts visible rows. With the tree
        // always fully expanded, row 5 maps to the same node as when it was clicked, as long as
        // the object's shape has not changed.
        expandAll();
        if (selectedItemJsonIndex != -1) {
            objectJsonViewer.getTreeView().getSelectionModel().select(selectedItemJsonIndex);
        } else {
            objectJsonViewer.getTreeView().getSelectionModel().select(null);
        }

        // Restore state
        if (verticalScrollBar != null) {
            verticalScrollBar.setValue(objectJsonScrollValue);
        }
    }

    private void updateObjectJsonDetails1Viewer() {
        // Save state
        ScrollBar verticalScrollBar = ScrollableControlUtils
                .getVerticalScrollBar(objectDetails1JsonViewer.getTreeView());
        if (verticalScrollBar != null) {
            objectDeatils1ScrollValue = verticalScrollBar.getValue();
        }

        // The source is the main viewer, so this pane follows the reference property selected
        // there.
        updateDetails(objectJsonViewer, objectDetails1JsonViewer, selectedItemJsonDetails1Index,
                () -> expandAllDetails1());

        // Restore state
        if (verticalScrollBar != null) {
            verticalScrollBar.setValue(objectDeatils1ScrollValue);
        }
    }

    private void updateObjectJsonDetails2Viewer() {
        // Save state
        ScrollBar verticalScrollBar = ScrollableControlUtils
                .getVerticalScrollBar(objectDetails2JsonViewer.getTreeView());
        if (verticalScrollBar != null) {
            objectDeatils2ScrollValue = verticalScrollBar.getValue();
        }

        // The source is details pane 1, so changes in pane 1 must be applied before this runs.
        updateDetails(objectDetails1JsonViewer, objectDetails2JsonViewer,
                selectedItemJsonDetails2Index, () -> expandAllDetails2());

        // Restore state
        if (verticalScrollBar != null) {
            verticalScrollBar.setValue(objectDeatils2ScrollValue);
        }
    }

    private void updateObjectJsonDetails3Viewer() {
        // Save state
        ScrollBar verticalScrollBar = ScrollableControlUtils
                .getVerticalScrollBar(objectDetails3JsonViewer.getTreeView());
        if (verticalScrollBar != null) {
            objectDeatils3ScrollValue = verticalScrollBar.getValue();
        }

        // The last link of the chain; nothing reads its selection.
        updateDetails(objectDetails2JsonViewer, objectDetails3JsonViewer,
                selectedItemJsonDetails3Index, () -> expandAllDetails3());

        // Restore state
        if (verticalScrollBar != null) {
            verticalScrollBar.setValue(objectDeatils3ScrollValue);
        }
    }

    /**
     * Resolves the reference under the source viewer's selected row and shows it in the
     * destination. action expands the destination before selectedItemIndex is restored, for the
     * same row-index reason as in updateObjectJsonViewer.
     */
    private void updateDetails(ObjectJsonViewer objectJsonViewerSource,
            ObjectJsonViewer objectJsonViewerDest, int selectedItemIndex, Runnable action) {
        Object objectVisualized = objectJsonViewerSource.getObjectToVisualize();
        TreeItem<ObjectJsonViewer.Value> selectedItem = objectJsonViewerSource.getTreeView()
                .getSelectionModel().getSelectedItem();

        Object obj = null;

        // Only PROPERTY rows carry a value to follow; any other selection, or none, clears the
        // destination.
        if (selectedItem != null && ((ObjectJsonViewer.Value) selectedItem.getValue()).getType()
                .equals(ObjectJsonViewer.Type.PROPERTY)) {
            String fieldValue = ((ObjectJsonViewer.Value) selectedItem.getValue()).getValue();

            // Walk up to the top-level field under the root
            while (!selectedItem.getParent()
                    .equals(objectJsonViewerSource.getTreeView().getRoot())) {
                selectedItem = selectedItem.getParent();
            }

            ObjectJsonViewer.Value value = ((ObjectJsonViewer.Value) selectedItem.getValue());
            String fieldName = value.getKey();

            Field field = null;
            // getAllFields also covers inherited fields; the first field with a matching name is
            // used.
            for (Field f : FieldUtils.getAllFields(objectVisualized.getClass())) {
                if (f.getName().equals(fieldName)) {
                    field = f;
                    break;
                }
            }

            if (field != null) {
                Class<?> clazz = null;

                // The four reference annotations are checked in order and the first one found
                // gives the referenced class. A field without any of them clears the destination.
                if (field.isAnnotationPresent(SingleReference.class)) {
                    clazz = field.getAnnotation(SingleReference.class).clazz();
                } else if (field.isAnnotationPresent(ListReference.class)) {
                    clazz = field.getAnnotation(ListReference.class).clazz();
                } else if (field.isAnnotationPresent(ListOfListsReference.class)) {
                    clazz = field.getAnnotation(ListOfListsReference.class).clazz();
                } else if (field.isAnnotationPresent(MapValueReference.class)) {
                    clazz = field.getAnnotation(MapValueReference.class).clazz();
                }

                if (clazz != null) {
                    String simpleName = clazz.getSimpleName();

                    // The property text is read as the ID. For example, "42" under a field
                    // annotated with clazz X leads to XRepository.getById(42).
                    Long id = Long.parseLong(fieldValue);
                    if (id < 0) {
                        // Returns before the destination is touched, so it keeps its previous
                        // object and selection.
                        return;
                    }

                    switch (getAnalysisMode()) {
                        case LOCAL:
                            try {
                                Class repoClazz = Class.forName(
                                        "pro.alvetro.domain.data.repository." + simpleName + "Repository");
                                Method getByIdMethod = repoClazz.getMethod("getById", Long.class);
                                obj = getByIdMethod.invoke(null, id);
                            } catch (Exception e) {
                                LogManager.getLogger().warn(e.getMessage(), e);
                            }
                            break;
                        case NETWORK:
                            String classKey = simpleName.substring(0, 1).toLowerCase() + simpleName.substring(1);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // obj stays null unless a LOCAL lookup succeeded.
        objectJsonViewerDest.setObjectToVisualize(obj);
        action.run();
        if (selectedItemIndex != -1) {
            objectJsonViewerDest.getTreeView().getSelectionModel().select(selectedItemIndex);
        } else {
            objectJsonViewerDest.getTreeView().getSelectionModel().select(null);
        }
    }

    private void updateSizeLabel() {
        // Counts the IDs now listed, after any rebuild by updateDomainIDsView.
        sizeLabel.setText(domainIDsView.getItems().size() + "");
    }

    private void updateTitle() {
        // Needs the node to be in a window already, which holds because the mode is first set from
        // the window listener.
        Stage stage = (Stage) getScene().getWindow();
        switch (getAnalysisMode()) {
            case LOCAL:
                stage.setTitle("Domain Debugger - LOCAL");
                break;
            case NETWORK:
                stage.setTitle("Domain Debugger - NETWORK");
                break;
            default:
                break;
        }
    }

    @FXML
    private void setLocal() {
        // Also bound in the FXML; setting the current mode again is not a change, so it does not
        // trigger a rebuild.
        setAnalysisMode(AnalysisMode.LOCAL);
    }

    @FXML
    private void setNetwork() {
        setAnalysisMode(AnalysisMode.NETWORK);
    }

    @FXML
    private void expandAll() {
        // Besides the FXML action, updateObjectJsonViewer calls this before restoring the selected
        // row.
        objectJsonViewer.expandOrCollapseAll(true);
    }

    @FXML
    private void collapseAll() {
        objectJsonViewer.expandOrCollapseAll(false);
    }

    @FXML
    private void expandAllDetails1() {
        // Passed as the expand action for details pane 1 in updateObjectJsonDetails1Viewer.
        objectDetails1JsonViewer.expandOrCollapseAll(true);
    }

    @FXML
    private void collapseAllDetails1() {
        objectDetails1JsonViewer.expandOrCollapseAll(false);
    }

    @FXML
    private void expandAllDetails2() {
        objectDetails2JsonViewer.expandOrCollapseAll(true);
    }

    @FXML
    private void collapseAllDetails2() {
        objectDetails2JsonViewer.expandOrCollapseAll(false);
    }

    @FXML
    private void expandAllDetails3() {
        objectDetails3JsonViewer.expandOrCollapseAll(true);
    }

    @FXML
    private void collapseAllDetails3() {
        objectDetails3JsonViewer.expandOrCollapseAll(false);
    }
}

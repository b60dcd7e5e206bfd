/*
 * A panel that patches one value onto many keys, or clears keys, by picking them from their
 * labels. The user picks a value in the input field with autocompletion and filters keys through
 * the output field. Keys are then selected in the list, and the buttons send them to `patch` or
 * `unpatch`. Both methods go through the pane's `PatchStrategy` and call `update()` once at the
 * end. Two converters turn items into "header (system header)" labels and back, and
 * `updateDisable` reads those labels and the list state to enable or disable the buttons.
 */
package pro.alvetro.components.presentation.patchgrid;

import impl.org.controlsfx.autocompletion.AutoCompletionTextFieldBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Pair;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class PatchByName <K, V> extends StackPane {
    /**
     * The label manager and patch service are taken from this pane. They must be assigned before
     * `load()`, because `initialize` runs inside it and uses them.
     */
    private final PatchPane<K, V> patchPane;
    private final PatchPaneLabelManager<K, V> patchPaneLabelManager;
    private final InternalPatchService<K, V> internalPatchService;

    private final MultiBundle componentsBundle;

    //FXML
    @FXML
    private TextField inputField;
    @FXML
    private TextField outputField;
    @FXML
    private Button patchSelectedBtn;
    @FXML
    private Button unpatchSelectedBtn;
    @FXML
    private Button patchAllBtn;
    @FXML
    private Button unpatchAllBtn;
    @FXML
    private ListView<K> outputList;

    @FXML
    private Label patchSelectedLabel;
    @FXML
    private Label patchAllLabel;
    @FXML
    private Label unpatchSelectedLabel;
    @FXML
    private Label unpatchAllLabel;

    /**
     * The completion target of this binding is `inputField`, so `updateDisable` and `patch` read
     * the chosen value through it.
     */
    private AutoCompletionTextFieldBinding<V> inputACTFB;
    /**
     * Both converters are created in `initialize`. `fromString` returns null unless the text
     * matches a full label exactly.
     */
    private StringConverter<K> outputStringConverter;
    private StringConverter<V> inputStringConverter;

    //Ctr
    public PatchByName(PatchPane<K, V> patchPane) {
        this.patchPane = patchPane;
        this.patchPaneLabelManager = patchPane.getPatchPaneLabelManager();
        this.internalPatchService = patchPane.getInternalPatchService();
        componentsBundle = ComponentsBundle.getAllBundlesAbove();

        // FXML Loader
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/PatchByName.fxml"));
        // The loader puts the FXML children into this StackPane and injects the `@FXML` fields
        // into this same object.
        fxmlLoader.setRoot(this);
        fxmlLoader.setResources(componentsBundle);
        fxmlLoader.setController(this);
        try {
            //Loading proper FXML and controller
            fxmlLoader.load();
        } catch (IOException exception) {
            // The IOException is wrapped in an unchecked exception, so the constructor does not
            // have to declare it.
            throw new RuntimeException(exception);
        }

        //Style class
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.PATCH_BY_NAME);
    }

    @FXML
    public void initialize() {
        //Allow selecting multiple outputs at a time
        outputList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        //refresh when input field change
        inputField.textProperty().addListener((observable) -> outputList.refresh());
        // Pressing Enter after typing a value moves focus on to key filtering.
        inputField.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.ENTER)
                outputField.requestFocus();
        });

        //Val as input
        inputStringConverter = new StringConverter<>() {
            @Override
            public String toString(V val) {
                // The label joins both headers. For example, header "A" and system header "1" give
                // "A (1)", and `fromString` must receive exactly that text.
                return
                        patchPaneLabelManager.getValToHeader().apply(val).get() + " (" +
                                patchPaneLabelManager.getValToSystemHeader().apply(val).get() + ")";
            }

            @Override
            public V fromString(String string) {
                // This is a linear search, and the first value whose label matches wins. Partly
                // typed text gives null, which keeps the patch buttons disabled.
                for (V val : patchPane.getAllVals()) {
                    if (Objects.equals(toString(val), string)) return val;
                }
                return null;
            }
        };

        //AutoCompletionTextFieldBinding for inout vals
        inputACTFB = new AutoCompletionTextFieldBinding<>(
                inputField,
                request -> {
                    // Suggestions are matched as case-insensitive substrings against the whole
                    // label. For example, typing "(1" suggests "A (1)".
                    List<V> result = new ArrayList<>();
                    patchPane.getAllVals().stream().filter(val -> {
                        String s = inputStringConverter.toString(val).toUpperCase();
                        return s.contains(request.getUserText().toUpperCase());
                    }).forEach(result::add);
                    return result;
                },
                inputStringConverter
        );
        inputACTFB.setOnAutoCompleted(event -> outputField.requestFocus());


        //Key as inout
        outputStringConverter = new StringConverter<>() {
            @Override
            public String toString(K key) {
                return
                        patchPaneLabelManager.getKeyToHeader().apply(key).get() + " (" +
                                patchPaneLabelManager.getKeyToSystemHeader().apply(key).get() + ")";
            }

            @Override
            public K fromString(String string) {
                for (K key : patchPane.getAllKeys()) {
                    if (Objects.equals(toString(key), string)) return key;
                }
                return null;
            }
        };

        // Factory to set styleClass if col is patched
        PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("patched");
        // Each cell is marked "patched" when the pair (this key, the current input value) is
        // present in the patch map. The listener on the input text refreshes the list, so the
        // marks follow a change of value.
        outputList.setCellFactory(lv -> new ListCell<>() {
            @Override
            protected void updateItem(K item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused, so an empty cell must clear both its text and its
                // pseudo-class.
                if (empty) {
                    setText(null);
                    pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, false);
                } else {
                    setText(outputStringConverter.toString(item));
                    V input = inputStringConverter.fromString(inputField.getText());
                    // The mark is also cleared when the input text names no value.
                    if (input != null &&
                            internalPatchService.getPatches().keySet().contains(new Pair<>(item, input)))
                        pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, true);
                    else
                        pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, false);
                }
            }
        });


        // Every edit rebuilds the items from all keys. Empty text lists every key, because any
        // label contains "".
        outputField.textProperty().addListener(event -> {
            List<K> resultK = new ArrayList<>();
            patchPane.getAllKeys().stream().filter(key -> outputStringConverter.toString(key).toUpperCase().contains(outputField.getText().toUpperCase())).forEach(resultK::add);
            outputList.getItems().clear();
            outputList.getItems().addAll(resultK);
        });
        outputField.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.ENTER)
                outputList.requestFocus();
        });


        patchSelectedBtn.setOnAction(event -> patch(outputList.getSelectionModel().getSelectedItems()));
        String warning = componentsBundle.getString("warn");
        // The whole visible list is patched only after the warning dialog is confirmed. An empty
        // list returns without showing a dialog.
        patchAllBtn.setOnAction(event -> {
            var items = outputList.getItems();
            if (items.isEmpty()) {
                return;
            }
            String patchBody = componentsBundle.getString("patch_warn_body");
            GUICommandInvoker.show(warning, patchBody, () -> patch(items));
        });

        // Unpatching does not depend on the input value, because each key's column is cleared as a
        // whole.
        unpatchSelectedBtn.setOnAction(event -> unpatch(outputList.getSelectionModel().getSelectedItems()));
        unpatchAllBtn.setOnAction(event -> {
            var items = outputList.getItems();
            if (items.isEmpty()) {
                return;
            }
            String patchBody = componentsBundle.getString("unpatch_warn_body");
            GUICommandInvoker.show(warning, patchBody, () -> unpatch(items));
        });

        //OnEscapeKeyPressed close panel
        EventHandler<KeyEvent> keyEventEventHandler = event -> {
            if (event.getCode().equals(KeyCode.ESCAPE))
                patchPane.getControls().hidePatchByName();
        };
        setOnKeyPressed(keyEventEventHandler);
        outputList.addEventHandler(KeyEvent.KEY_PRESSED, keyEventEventHandler);

        //On Enter key pressed fire patchSelectedBtn
        outputList.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                // Enter in the list acts like the patch-selected button, and focus is put back on
                // the list.
                ActionEvent.fireEvent(patchSelectedBtn, new ActionEvent());
                outputList.requestFocus();
            }
        });

        //Listen to changes in list and selection to disable btns
        outputList.getItems().addListener((InvalidationListener) observable ->
                updateDisable());
        outputList.getSelectionModel().getSelectedItems().addListener((InvalidationListener) observable ->
                updateDisable());

        inputField.textProperty().addListener((InvalidationListener) observable -> updateDisable());


        // Each time the panel is shown in a scene, focus goes to the input field. The cells are
        // refreshed so their marks reflect patches made elsewhere.
        sceneProperty().addListener((ChangeListener<Scene>) (observable, oldValue, newValue) -> {
            if (newValue != null) {
                inputField.requestFocus();
                outputList.refresh();
            }
        });


        //Labels
        var allSizeProperty = Bindings.size(outputList.getItems());
        // Both "all" labels show the live item count. The "selected" labels below show the live
        // selection count.
        patchAllLabel.textProperty().bind(allSizeProperty.asString());
        unpatchAllLabel.textProperty().bind(allSizeProperty.asString());
        var selectedSizeProperty = Bindings.size(outputList.getSelectionModel().getSelectedItems());
        patchSelectedLabel.textProperty().bind(selectedSizeProperty.asString());
        unpatchSelectedLabel.textProperty().bind(selectedSizeProperty.asString());

        // This sets the initial button states before any listener has fired.
        updateDisable();
    }

    /**
     * The patch buttons need an input value that matches a label exactly, plus items or a
     * selection. The unpatch buttons only need items or a selection.
     */
    private void updateDisable() {
        // Update disable states
        V val = inputStringConverter.fromString(inputACTFB.getCompletionTarget().getText());
        boolean invalidInput = val == null;
        boolean outputListEmpty = outputList.getItems().size() == 0;
        boolean outputUnselected = outputList.getSelectionModel().getSelectedItems().size() == 0;
        patchAllBtn.setDisable(invalidInput || outputListEmpty);
        patchSelectedBtn.setDisable(invalidInput || outputUnselected);
        unpatchAllBtn.setDisable(outputListEmpty);
        unpatchSelectedBtn.setDisable(outputUnselected);
    }

    /**
     * Nothing happens while `ClickProtectionManager` reports that clicks are disabled. The value
     * is resolved from the input text on every iteration, and each key with a non-null value is
     * patched.
     */
    public void patch(ObservableList<K> selectedItems) {
        if (!ClickProtectionManager.getInstance().isClickEnabled())
            return;

        K key = null;
        V val = null;
        PatchStrategy<K, V> patchStrategy = patchPane.getPatchStrategy();
        for (K outputSelected : selectedItems) {
            key = outputSelected;
            val = inputStringConverter.fromString(inputACTFB.getCompletionTarget().getText());
            if (key != null && val != null) {
                // A pair that already exists is skipped only when exactly one key is selected.
                // With more keys, every key is patched again.
                if (selectedItems.size() == 1 && internalPatchService.getPatches().keySet().contains(new Pair<>(key, val))) {
                    //Do nothing when patch already exist
                } else
                    patchStrategy.patch(key, val);
            }
        }
        // Changes are applied with a single `update()` after the loop, even when nothing was
        // patched. For example, three selected keys with a valid value give three `patch` calls
        // and one `update`.
        patchStrategy.update();
        // Only the last key and value pair processed is shown in the pane.
        if (key != null && val != null)
            patchPane.showKeyVal(key, val);
        // The refresh recomputes the "patched" marks for the new state.
        outputList.refresh();
    }

    public void unpatch(ObservableList<K> selectedItems) {
        if (!ClickProtectionManager.getInstance().isClickEnabled())
            return;
        PatchStrategy<K, V> patchStrategy = patchPane.getPatchStrategy();
        for (K outputSelected : selectedItems) {
            // Each selected key's column is cleared, whatever the input value is. A single
            // `update()` and a refresh follow the loop.
            patchStrategy.unpatchCol(outputSelected);
        }
        patchStrategy.update();
        outputList.refresh();
    }
}

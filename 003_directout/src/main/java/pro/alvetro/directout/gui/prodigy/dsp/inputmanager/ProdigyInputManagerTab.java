/*
 * Shows two input manager panels side by side with a DoubleParallelChoice between them. Each panel
 * is kept on the facade for the input manager at index offset plus the left or right selected
 * index. Subclasses supply the panels, fill the tab selector and map an index to a facade. Index
 * and offset listeners refresh the panels, rebuild their reset menus and record both selections on
 * the current tab. Restoring tab keys re-applies the two selections, and double-clicking the
 * external icon opens a separate window for the current offset.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.parallelchoice.DoubleParallelChoice;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.tab.TabKey;

import static javafx.geometry.Pos.CENTER;
import static pro.alvetro.domain.utils.ThreadHelper.moveToFXThread;

public abstract class ProdigyInputManagerTab extends TabStackPane {

    /**
     * Loaded once from the classpath; requireNonNull makes class initialisation throw if the image
     * resource is absent.
     */
    private static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ProdigyInputManagerTab.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    private static final String STANDARD_CONTEXT_MENU = "-fx-accent: -alvetro-accent;-fx-text-fill: -fx-high-contrast-text;";
    protected final DeviceHome home;
    protected DoubleParallelChoice doubleParallelChoice;
    protected InputManagerPanel leftInputManager;
    protected InputManagerPanel rightInputManager;
    private ImageView toExternal;

    /**
     * init must run first because the update calls read the choice control and the panels it
     * creates. The explicit updates fill both panels for the initial selection, since the
     * listeners react only to later changes.
     */
    public ProdigyInputManagerTab(DeviceHome home) {
        this.home = home;
        init();
        updateLeft();
        updateRight();

    }

    private void init() {
        // createInputManagerPanel and initTabSelector are called here, during superclass
        // construction, so subclass overrides run before the subclass's own fields are
        // initialised.
        tabSelector = new DeviceTabSelector(home);
        doubleParallelChoice = new DoubleParallelChoice();
        leftInputManager = createInputManagerPanel();
        rightInputManager = createInputManagerPanel();
        initTabSelector();
        tabSelector.selectFirstTab();
        // A left change stores both selections on the tab and then refreshes only the left panel;
        // the right listener mirrors this. An offset change refreshes both panels without touching
        // the tab info.
        doubleParallelChoice.selectedLeftIndexProperty().addListener((InvalidationListener) observable -> {
            updateAdditionalIndexes();
            updateLeft();
        });
        doubleParallelChoice.selectedRightIndexProperty().addListener((InvalidationListener) observable -> {
            updateAdditionalIndexes();
            updateRight();
        });
        doubleParallelChoice.indexOffsetProperty().addListener((InvalidationListener) observable -> {
            updateLeft();
            updateRight();
        });
        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(19);
        toExternal.setFitHeight(19);
        HBox hBox = new HBox(5, leftInputManager, doubleParallelChoice, rightInputManager);
        hBox.setAlignment(CENTER);
        HBox upper = new HBox(55, tabSelector, toExternal);
        upper.setAlignment(CENTER);
        VBox vBox = new VBox(5, upper, hBox);
        vBox.setAlignment(CENTER);
        getChildren().setAll(vBox);
        setPadding(new Insets(5));
        addSpillListener();
    }

    protected void addSpillListener() {
        // The device is read once, so every later click uses this same device.
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    // Only the offset is passed, not a selected index, and a negative offset opens
                    // nothing.
                    int index = doubleParallelChoice.getIndexOffset();
                    if (index < 0) {
                        return;
                    }
                    Window window = getScene().getWindow();
                    InputManagerSpillBuildingElement buildingElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                    LayoutManager.openWindow(buildingElement, window);
                }
            }
        });
    }

    protected abstract InputManagerPanel createInputManagerPanel();
    protected abstract void initTabSelector();

    private void updateAdditionalIndexes() {
        int indexOffset = doubleParallelChoice.getIndexOffset();
        int leftIndex = doubleParallelChoice.getSelectedLeftIndex();
        int rightIndex = doubleParallelChoice.getSelectedRightIndex();
        // each tab covers a bank of 8 input managers
        TabInfo tabInfo = tabSelector.getTabInfoHolder().getByIndex(indexOffset / 8);
        // For offset 16 with left 3 and right 5, the tab at index 2 stores {3, 5}.
        tabInfo.setAdditionalIndexes(new int[]{leftIndex, rightIndex});
    }

    private void updateLeft() {
        int indexOffset = doubleParallelChoice.getIndexOffset();
        int leftIndex = doubleParallelChoice.getSelectedLeftIndex();
        int index = indexOffset + leftIndex;
        // For offset 8 and left index 3 the panel shows input manager 11. A negative sum leaves
        // the panel and its previous context menu unchanged.
        if (index < 0) {
            return;
        }
        ProdigyInputManagerFacade inputManager = getInputManager(index);
        leftInputManager.setInputManager(inputManager);

        ContextMenu contextMenu = new ContextMenu();
        MenuItem resetSelected = new MenuItem("Reset Selected");
        resetSelected.setOnAction(event -> {
            // The index is recomputed on click, so it follows the selection at that moment rather
            // than when the menu was built.
            int inputMngIdx = doubleParallelChoice.getSelectedLeftIndex() + doubleParallelChoice.getIndexOffset();
            resetInputManager(home.getVirtualDeviceFX(), inputMngIdx);
        });
        MenuItem resetAll = new MenuItem("Reset All");
        resetAll.setOnAction(event -> {
            // Resets the eight managers from offset through offset plus 7, for example 8 to 15 for
            // offset 8.
            for (int i = 0; i < 8; i++) {
                int inputMngIdx = i + doubleParallelChoice.getIndexOffset();
                resetInputManager(home.getVirtualDeviceFX(), inputMngIdx);
            }
        });
        contextMenu.getItems().setAll(
                resetSelected,
                resetAll
        );
        contextMenu.setStyle(STANDARD_CONTEXT_MENU);
        doubleParallelChoice.setLeftContextMenu(contextMenu);
    }

    /**
     * Mirrors updateLeft for the right panel and menu. Both Reset All items reset the same bank.
     */
    private void updateRight() {
        int indexOffset = doubleParallelChoice.getIndexOffset();
        int rightIndex = doubleParallelChoice.getSelectedRightIndex();
        int index = indexOffset + rightIndex;
        if (index < 0) {
            return;
        }
        ProdigyInputManagerFacade inputManager = getInputManager(index);
        rightInputManager.setInputManager(inputManager);

        ContextMenu contextMenu = new ContextMenu();
        MenuItem resetSelected = new MenuItem("Reset Selected");
        resetSelected.setOnAction(event -> {
            int inputMngIdx = doubleParallelChoice.getSelectedRightIndex() + doubleParallelChoice.getIndexOffset();
            resetInputManager(home.getVirtualDeviceFX(), inputMngIdx);
        });
        MenuItem resetAll = new MenuItem("Reset All");
        resetAll.setOnAction(event -> {
            for (int i = 0; i < 8; i++) {
                int inputMngIdx = i + doubleParallelChoice.getIndexOffset();
                resetInputManager(home.getVirtualDeviceFX(), inputMngIdx);
            }
        });
        contextMenu.getItems().setAll(
                resetSelected,
                resetAll
        );
        contextMenu.setStyle(STANDARD_CONTEXT_MENU);
        doubleParallelChoice.setRightContextMenu(contextMenu);
    }

    protected abstract ProdigyInputManagerFacade getInputManager(int index);

    @Override
    protected void delete() {
        super.delete();
        leftInputManager.dispose();
        rightInputManager.dispose();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        // Waits for the superclass selection on a background thread. If that fails or is
        // interrupted, the stack trace is printed and the index update below still runs.
        return CompletableFuture.runAsync(() -> {
            try {
                super.setSelectedTabKeys(keys).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
            moveToFXThread(() -> {
                // With zero or one key only the tab is selected. Otherwise keys 1 and 2 carry the
                // left and right indexes as decimal text, and parseInt throws on the FX thread if
                // either is not a number.
                if(keys.length <= 1) return;
                doubleParallelChoice.setSelectedLeftIndex(Integer.parseInt(keys[1].value()));
                doubleParallelChoice.setSelectedRightIndex(Integer.parseInt(keys[2].value()));
            });
        });
    }

    /**
     * Static so it can be used without a tab; index 11, for example, sends the command text
     * reset_input_manager_11.
     */
    public static void resetInputManager(VirtualDeviceFX virtualDeviceFX, int idx) {
        ControllerMessage.createFor(virtualDeviceFX).withPayload(NetworkMessage.NETWORK_CMD, "reset_input_manager_" + idx).send();
    }
}

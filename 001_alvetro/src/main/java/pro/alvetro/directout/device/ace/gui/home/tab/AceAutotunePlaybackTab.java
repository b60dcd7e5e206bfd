/*
 * Builds the ACE Playback Autotune tab from an FXML layout, using this object as both the layout
 * root and its controller. After the loader injects grid and disablePane, initialize() puts a
 * canvas behind the layout and swaps grid cells for device-bound controls. Those controls are two
 * autotune input selectors, four autotune send selectors (indices 0 to 3), two autotune output
 * selectors and panels for the first two input managers of the DSP facade. Two copies of the
 * autotune logo are placed at fixed coordinates that the grid's layout ignores.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.List;
import java.util.Objects;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.in.AcePlaybackAutotuneIn1Selector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.in.AcePlaybackAutotuneIn2Selector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.out.AcePlaybackOutputSelector;
import pro.alvetro.directout.device.ace.gui.skin.AutotunePlaybackCanvas;
import pro.alvetro.directout.gui.ace.util.InputManagerSmallPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutotunePlaybackTab extends RefsTabStackPane {

    /**
     * Loaded once per class from the classpath; if the image is missing, requireNonNull throws and
     * class initialization fails.
     */
    protected static final Image LOGO = new Image(Objects.requireNonNull(AceAutotunePlaybackTab.class.getClassLoader().getResourceAsStream("images/autotune.png")));
    /**
     * Preferred width applied to every selector on this tab, paired with HEIGHT_CONTROLS.
     */
    private static final double WIDTH_CONTROLS = 180.0;
    public static final double HEIGHT_CONTROLS = 25.0;

    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Injected by FXMLLoader from the layout, and null until load() has run.
     */
    @FXML
    private GridPane grid;
    @FXML
    private StackPane disablePane;

    public AceAutotunePlaybackTab(AceHome home) {
        // These fields must be set before load(), because the loader calls initialize() during
        // loading and initialize() reads virtualDeviceFX.
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/AutotunePlaybackTab.fxml"));
        // Controller and root must be set before load(), since the loader uses them while it reads
        // the layout.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A load failure is only logged, so the constructor still returns a tab whose FXML
            // fields may be unset.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {

        StackComponent<AutotunePlaybackCanvas> element = AutotunePlaybackCanvas.buildCanvas();
        // Index 0 makes the canvas the first child, so it is drawn beneath everything the FXML
        // added.
        getChildren().add(0, element);

        AcePlaybackAutotuneIn1Selector input1Selector = new AcePlaybackAutotuneIn1Selector(virtualDeviceFX);
        GUIHelper.setPrefSize(input1Selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, input1Selector, 0, 1);


        AcePlaybackAutotuneIn2Selector input2Selector = new AcePlaybackAutotuneIn2Selector(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, input2Selector, 0, 5);
        GUIHelper.setPrefSize(input2Selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);

        // The four send selectors use indices 0 to 3, which the variable names describe as main 1,
        // main 2, backup 1 and backup 2.
        AcePlaybackOutputSelector out1MainSelector = new AcePlaybackOutputSelector(virtualDeviceFX, AcePlaybackOutputSelector.Type.AUTOTUNE_SEND, 0);
        GUIHelper.setPrefSize(out1MainSelector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, out1MainSelector, 1, 0);

        AcePlaybackOutputSelector out2MainSelector = new AcePlaybackOutputSelector(virtualDeviceFX, AcePlaybackOutputSelector.Type.AUTOTUNE_SEND, 1);
        GUIHelper.setPrefSize(out2MainSelector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, out2MainSelector, 1, 2);

        AcePlaybackOutputSelector out1BackupSelector = new AcePlaybackOutputSelector(virtualDeviceFX, AcePlaybackOutputSelector.Type.AUTOTUNE_SEND, 2);
        GUIHelper.setPrefSize(out1BackupSelector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, out1BackupSelector, 1, 4);

        AcePlaybackOutputSelector out2BackupSelector = new AcePlaybackOutputSelector(virtualDeviceFX, AcePlaybackOutputSelector.Type.AUTOTUNE_SEND, 3);
        GUIHelper.setPrefSize(out2BackupSelector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, out2BackupSelector, 1, 6);

        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = aceFacade.getDspFacade();
        // The two panels below read entries 0 and 1, so this list needs at least two input
        // managers or get() throws.
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();

        InputManagerSmallPanel inputManager1Panel = new InputManagerSmallPanel(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, inputManager1Panel, 3, 0, 1, 3);
        inputManager1Panel.setInputManager(inputManagers.get(0));

        InputManagerSmallPanel inputManager2Panel = new InputManagerSmallPanel(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, inputManager2Panel, 3, 4, 1, 3);
        inputManager2Panel.setInputManager(inputManagers.get(1));

        AcePlaybackOutputSelector output1Selector = new AcePlaybackOutputSelector(virtualDeviceFX, AcePlaybackOutputSelector.Type.AUTOTUNE_OUTPUT, 0);
        GUIHelper.setPrefSize(output1Selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, output1Selector, 4, 1);

        AcePlaybackOutputSelector output2Selector = new AcePlaybackOutputSelector(virtualDeviceFX, AcePlaybackOutputSelector.Type.AUTOTUNE_OUTPUT, 4);
        GUIHelper.setPrefSize(output2Selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);
        GridPaneUtilities.replaceNode(grid, output2Selector, 4, 5);

        ImageView logo = new ImageView(LOGO);
        logo.setFitWidth(105);
        logo.setFitHeight(105);

        StackPane stackPane = new StackPane(logo);
        // Unmanaged, so the grid does not position it and the layoutX/layoutY values place it
        // directly.
        stackPane.setManaged(false);
        stackPane.setLayoutX(543.0);
        stackPane.setLayoutY(70.0);
        grid.getChildren().add(stackPane);

        // A second ImageView is needed because a node can have only one parent; the Image itself
        // is shared.
        ImageView logo1 = new ImageView(LOGO);
        logo1.setFitWidth(105);
        logo1.setFitHeight(105);

        StackPane stackPane1 = new StackPane(logo1);
        stackPane1.setManaged(false);
        stackPane1.setLayoutX(543.0);
        stackPane1.setLayoutY(255.0);
        grid.getChildren().add(stackPane1);

        disablePane.setStyle("-fx-background-color: -fx-transparent-background");

    }


}

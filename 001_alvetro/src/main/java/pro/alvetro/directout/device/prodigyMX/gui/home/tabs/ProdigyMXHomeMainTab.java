/*
 * Builds the main home tab of a ProdigyMX device view. The constructor loads an FXML layout with
 * this object as both root and controller, and initialize fills the layout's placeholders with
 * controls bound to the shared VirtualDeviceFX: clock buttons, sync status LEDs, mute-all
 * controls, level meters, warning overlays, slot names and monitoring panes. Each of the six
 * network slots puts its module type and two 256-channel statuses into an observable list. Any
 * change to that list rebuilds the slot's input and output meters on the FX thread, picking a
 * layout by module type. Listeners are registered weakly and kept alive by strong references held
 * by the tab, and delete detaches and releases them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.TimeCodeString;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led.ProdigyMXNetworkStatusLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.label.ProdigyMXEarsActiveText;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputAMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputBMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputCMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXMadiNetbaseInputDMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input.ProdigyMXNetInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo.ProdigyMXNetbaseDuoInputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo.ProdigyMXNetbaseDuoOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputAMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputBMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputCMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiNetbaseOutputDMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXMadiOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXNetOutputMosEyecMeter;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring.ProdigyMXMonitoringBuildingElement;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockBaseBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllDsp;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllMadi1;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllMadi2;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet1;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet2;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet3;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet4;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet5;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet6;
import pro.alvetro.directout.gui.prodigy.muteall.ProdigyMXMuteAll;
import pro.alvetro.directout.gui.prodigy.status.label.MadiStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.NetworkStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyMirroringStatusText;
import pro.alvetro.directout.gui.prodigy.status.led.MadiStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.WckStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.internal.InternalTotalStatusLed;
import pro.alvetro.directout.gui.prodigy.status.text.ProdigyMadiRedundancyStatusText;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXHomeMainTab extends RefsTabStackPane {

    /**
     * Full-size meter geometry used by every short builder overload. The four-meter layouts halve
     * each value: 118 becomes 59, 0.5 becomes 0.25 and 3 becomes 1.5.
     */
    private static final double HEIGHT_DEFAULT = 118;
    private static final double WIDTH_DEFAULT = 118;
    private static final double SPACING_DEFAULT = 0.5;
    private static final double LED_MARGIN_DEFAULT = 3;

    /**
     * Device model that every control in this tab reads from. It is assigned before the FXML is
     * loaded because loading calls initialize, which uses it.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Main meter grid. Network slots use columns 0, 2 and 4, with input rows 1 or 5 and output
     * rows 3 or 7, and the two MADI slots use column 6. Meter cells are swapped in place through
     * GridPaneUtilities.replaceNode.
     */
    @FXML
    private GridPane grid;
    /**
     * Overlay grid laid out on the same cell coordinates as the meter grid. It holds empty-slot
     * placeholders, redundancy labels and warning icons.
     */
    @FXML
    private GridPane warningGrid;
    /**
     * For each network slot, holds a VBox of block labels at the slot's input row and another two
     * rows lower, at its output row.
     */
    @FXML
    private GridPane netbaseGrid;
    /**
     * Stack panes filled by initialize with mute-all controls, chosen by fixed child position.
     */
    @FXML
    private VBox mutesBox;
    /**
     * HBoxes whose first one or two children are replaced by initialize with sync status LEDs and
     * labels.
     */
    @FXML
    private VBox syncBox;
    /**
     * Shows the running time code and opens the LTC window when clicked.
     */
    @FXML
    private Button LTCButton;
    /**
     * Wraps the LTC button. It is visible only while the enableLTC GUI property is true.
     */
    @FXML
    private BorderPane LTCPane;

    /**
     * Row of phones panes, the monitoring button and monitor panes, filled at the end of
     * initialize.
     */
    @FXML
    private HBox monitorBox;

    /**
     * The clock base button is placed on the right side of this pane.
     */
    @FXML
    private BorderPane clockBasePane;
    /**
     * The sample rate button is placed on the right side of this pane.
     */
    @FXML
    private BorderPane sampleRatePane;
    @FXML
    private StackPane statusPane;
    /**
     * Holds the unmanaged status texts, which are positioned by hand inside it.
     */
    @FXML
    private VBox statusBox;

    /**
     * One list per network slot code. Invalidating a list rebuilds that slot's meters. The lists
     * are kept so delete can remove the listeners from them.
     */
    private ObservableList<Observable>[] netObservables;
    /**
     * Weak wrappers registered on the lists above, indexed the same way, so delete can remove
     * exactly the wrapper that was added.
     */
    private WeakInvalidationListener[] netObsListeners;

    /**
     * Loads the FXML layout into this pane. FXMLLoader calls initialize during load, so the whole
     * tab is built once the constructor returns.
     */
    public ProdigyMXHomeMainTab(final ProdigyMXHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The path is resolved by the class loader, so it is relative to the classpath root, not
        // to this class's package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigyMX/HomeMainTab.fxml"));
        // Using this object as controller lets FXMLLoader inject the @FXML fields and call
        // initialize. Using it as root makes the layout's fx:root element fill this pane rather
        // than create a new one.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or malformed layout cannot be recovered from here, so the checked
            // exception is rethrown unchecked and construction fails.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {
        // The clock base and sample rate buttons each sit to the right of their pane, with a 5 px
        // left margin.
        ProdigyClockBaseBtn clockBaseBtn = new ProdigyClockBaseBtn(this.virtualDeviceFX);
        BorderPane.setMargin(clockBaseBtn, new Insets(0, 0, 0, 5));
        this.clockBasePane.setRight(clockBaseBtn);

        ProdigySampleRateBtn sampleRateBtn = new ProdigySampleRateBtn(this.virtualDeviceFX);
        BorderPane.setMargin(sampleRateBtn, new Insets(0, 0, 0, 5));
        this.sampleRatePane.setRight(sampleRateBtn);

        // The button text follows the device's time code through the TimeCodeString binding.
        this.LTCButton.textProperty().bind(new TimeCodeString(this.virtualDeviceFX));
        this.LTCButton.setOnAction(event -> {
            // If the scene has no window yet, the click does nothing instead of opening an LTC
            // window without an owner.
            Window window = getScene().getWindow();
            if (Objects.isNull(window)) { return; }
            LayoutManager.openWindow(new LTCBuildingElement(this.virtualDeviceFX), window);
        });
        // Bindings.equal compares the property value with Boolean true. The LTC pane shows only
        // while enableLTC holds true; any other value, including null, hides it.
        PropertyFX enableLTCProperty = this.virtualDeviceFX.getGuiProperty("enableLTC");
        this.LTCPane.visibleProperty().bind(
                Bindings.equal(enableLTCProperty.valueProperty(), true)
        );

        // syncBox must hold at least ten HBoxes. set replaces a child at an index that already
        // exists, so each row keeps its other children and position, and it throws if the row has
        // fewer children.
        HBox hBox = (HBox) syncBox.getChildren().get(0);
        hBox.getChildren().set(0, new MadiStatusLed(this.virtualDeviceFX, 9, 1));
        hBox.getChildren().set(1, new MadiStatusLabel(this.virtualDeviceFX, 8));

        hBox = (HBox) syncBox.getChildren().get(1);
        hBox.getChildren().set(0, new MadiStatusLed(this.virtualDeviceFX, 9, 2));
        hBox.getChildren().set(1, new MadiStatusLabel(this.virtualDeviceFX, 9));

        // This row gets only an LED. Its second child keeps what the layout put there.
        hBox = (HBox) syncBox.getChildren().get(2);
        hBox.getChildren().set(0, new WckStatusLed(this.virtualDeviceFX, 9, 1));

        hBox = (HBox) syncBox.getChildren().get(3);
        // Six network rows follow. The LED's last argument runs from 0 to 5 and the label's
        // argument from 10 to 15, both advancing together row by row.
        hBox.getChildren().set(0, new ProdigyMXNetworkStatusLed(this.virtualDeviceFX, 9, 0));
        hBox.getChildren().set(1, new NetworkStatusLabel(this.virtualDeviceFX, 10));

        hBox = (HBox) syncBox.getChildren().get(4);
        hBox.getChildren().set(0, new ProdigyMXNetworkStatusLed(this.virtualDeviceFX, 9, 1));
        hBox.getChildren().set(1, new NetworkStatusLabel(this.virtualDeviceFX, 11));

        hBox = (HBox) syncBox.getChildren().get(5);
        hBox.getChildren().set(0, new ProdigyMXNetworkStatusLed(this.virtualDeviceFX, 9, 2));
        hBox.getChildren().set(1, new NetworkStatusLabel(this.virtualDeviceFX, 12));

        hBox = (HBox) syncBox.getChildren().get(6);
        hBox.getChildren().set(0, new ProdigyMXNetworkStatusLed(this.virtualDeviceFX, 9, 3));
        hBox.getChildren().set(1, new NetworkStatusLabel(this.virtualDeviceFX, 13));

        hBox = (HBox) syncBox.getChildren().get(7);
        hBox.getChildren().set(0, new ProdigyMXNetworkStatusLed(this.virtualDeviceFX, 9, 4));
        hBox.getChildren().set(1, new NetworkStatusLabel(this.virtualDeviceFX, 14));

        hBox = (HBox) syncBox.getChildren().get(8);
        hBox.getChildren().set(0, new ProdigyMXNetworkStatusLed(this.virtualDeviceFX, 9, 5));
        hBox.getChildren().set(1, new NetworkStatusLabel(this.virtualDeviceFX, 15));

        // The last sync row gets only the internal total status LED.
        hBox = (HBox) syncBox.getChildren().get(9);
        hBox.getChildren().set(0, new InternalTotalStatusLed(this.virtualDeviceFX, 9));

        // setAll replaces whatever the layout placed in each stack pane. Positions 6 and 9 are not
        // touched and keep their layout content.
        StackPane stackPane = (StackPane) mutesBox.getChildren().get(0);
        stackPane.getChildren().setAll(new MuteAllNet1(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(1);
        stackPane.getChildren().setAll(new MuteAllNet2(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(2);
        stackPane.getChildren().setAll(new MuteAllNet3(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(3);
        stackPane.getChildren().setAll(new MuteAllNet4(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(4);
        stackPane.getChildren().setAll(new MuteAllNet5(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(5);
        stackPane.getChildren().setAll(new MuteAllNet6(this.virtualDeviceFX));


        stackPane = (StackPane) mutesBox.getChildren().get(7);
        stackPane.getChildren().setAll(new MuteAllMadi1(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(8);
        stackPane.getChildren().setAll(new MuteAllMadi2(this.virtualDeviceFX));

        stackPane = (StackPane) mutesBox.getChildren().get(10);
        // The DSP mute control is given its caption text directly, with the line break between the
        // two words.
        stackPane.getChildren().setAll(new MuteAllDsp(this.virtualDeviceFX, "MUTE\nDSP"));

        stackPane = (StackPane) mutesBox.getChildren().get(11);
        stackPane.getChildren().setAll(new ProdigyMXMuteAll(this.virtualDeviceFX));

        // Sized for six network slots. setNetworkMosEyecControls stores into these arrays at the
        // slot's code, so each network slot code must be between 0 and 5. A generic array cannot
        // be created directly, hence the raw ObservableList array.
        this.netObservables = new ObservableList[6];
        this.netObsListeners = new WeakInvalidationListener[6];

        // Network slots form two rows of three. Slots 1 to 3 use columns 0, 2 and 4 with input row
        // 1 and output row 3; slots 4 to 6 use the same columns with rows 5 and 7.
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK1, 0, 1, 3);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK2, 2, 1, 3);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK3, 4, 1, 3);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK4, 0, 5, 7);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK5, 2, 5, 7);
        setNetworkMosEyecControls(ProdigyMXFacade.Slot.NETWORK6, 4, 5, 7);


        // MADI1 gets fixed meters at column 6, rows 1 and 3. MADI meters are never rebuilt later,
        // unlike the network ones.
        ProdigyMXFacade.Slot theSlot = ProdigyMXFacade.Slot.MADI1;
        setMadiInputMosEyecMeter(theSlot, 6, 1);
        setMadiOutputMosEyecMeter(theSlot, 6, 3);
        // Facade index 0 is MADI1. Its placeholder in the warning grid is at the input cell (6,
        // 1).
        ProdigyMXMadiFacade madiFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getMadiFacade(0);
        // getNode may return null when the warning grid has nothing at that cell; in that case no
        // placeholder is bound.
        Node placeholderNode = GridPaneUtilities.getNode(this.warningGrid, 6, 1);
        if (Objects.nonNull(placeholderNode)) {
            // The placeholder shows only while the MADI1 slot reports an EMPTY module.
            BooleanBinding moduleEmpty = madiFacade.moduleProperty().isEqualTo(ProdigyData.MADISlot.EMPTY);
            placeholderNode.visibleProperty().bind(moduleEmpty);
        }

        // MADI redundancy mode is read from the device's plain properties as an integer code.
        PropertyFX redundancyModeProperty = this.virtualDeviceFX.getProperty("madiRedundancyMode");

        // True unless the mode's code maps to PRIORITY_OFF. The binding is recomputed whenever the
        // mode property's value changes.
        BooleanBinding redundancyActive = Bindings.createBooleanBinding(() -> {
            Integer code = redundancyModeProperty.getValue(Integer.class);
            ASMData.MadiRedundancy fromCode = ASMData.MadiRedundancy.getFromCode(code);

            return !Objects.equals(fromCode, ASMData.MadiRedundancy.PRIORITY_OFF);
        }, redundancyModeProperty.valueProperty());

        // MADI2 uses rows 5 and 7 of column 6. Each of its meters gets an overlay that is shown
        // while redundancy is active.
        theSlot = ProdigyMXFacade.Slot.MADI2;
        setMadiInputMosEyecMeter(theSlot, 6, 5);

        // The overlay is added to the grid after the input meter, so it is drawn on top of it.
        // Because it is mouse transparent, clicks still reach the meter underneath.
        StackPane disableIn = new StackPane();
        disableIn.setMouseTransparent(true);
        disableIn.setStyle("-fx-background-color: -fx-transparent-background;");
        disableIn.visibleProperty().bind(redundancyActive);
        grid.add(disableIn, 6, 5);

        setMadiOutputMosEyecMeter(theSlot, 6, 7);

        // Same overlay for the MADI2 output cell, added after its meter for the same drawing
        // order.
        StackPane disableOut = new StackPane();
        disableOut.setMouseTransparent(true);
        disableOut.setStyle("-fx-background-color: -fx-transparent-background;");
        disableOut.visibleProperty().bind(redundancyActive);
        grid.add(disableOut, 6, 7);

        // Facade index 1 is MADI2. Its placeholder is at (6, 5) and shows while the slot is EMPTY.
        madiFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getMadiFacade(1);
        placeholderNode = GridPaneUtilities.getNode(this.warningGrid, 6, 5);
        if (Objects.nonNull(placeholderNode)) {
            BooleanBinding moduleEmpty = madiFacade.moduleProperty().isEqualTo(ProdigyData.MADISlot.EMPTY);
            placeholderNode.visibleProperty().bind(moduleEmpty);
        }

        // The status texts are unmanaged, so statusBox does not lay them out. Each one gets a
        // fixed layoutX and layoutY, or a bound layoutX, inside the box.
        ProdigyMadiRedundancyStatusText madiRedundancyStatusText = new ProdigyMadiRedundancyStatusText(this.virtualDeviceFX, "madiRedundancyMode");
        madiRedundancyStatusText.setManaged(false);
        madiRedundancyStatusText.setLayoutX(35);
        madiRedundancyStatusText.setLayoutY(8);

        this.statusBox.getChildren().add(madiRedundancyStatusText);

        // Placed at a fixed position below the redundancy text, in the same unmanaged way.
        ProdigyMXEarsActiveText earsActiveText = new ProdigyMXEarsActiveText(this.virtualDeviceFX);
        earsActiveText.setManaged(false);
        earsActiveText.setLayoutX(68);
        earsActiveText.setLayoutY(23);

        this.statusBox.getChildren().add(earsActiveText);

        ProdigyMirroringStatusText mirroringStatusText = new ProdigyMirroringStatusText(this.virtualDeviceFX);
        mirroringStatusText.setManaged(false);
        // Centres the text horizontally. With statusBox 200 wide and the text 80 wide, layoutX is
        // 100 - 40 = 60. The binding depends on both the box width and the text bounds, so it
        // recentres when either changes.
        mirroringStatusText.layoutXProperty().bind(Bindings.createDoubleBinding(() -> {
            double myWidth = mirroringStatusText.getBoundsInLocal().getWidth();
            return this.statusBox.getWidth() / 2.0 - (myWidth / 2.0);
        }, this.statusBox.widthProperty(), mirroringStatusText.boundsInLocalProperty()));
        mirroringStatusText.setLayoutY(38);

        this.statusBox.getChildren().add(mirroringStatusText);

        // OnOffLed used as a yellow button with fixed text. Its standard text listener is removed
        // so the MONITOR caption stays. A click opens the monitoring window owned by this tab's
        // window.
        OnOffLed monitoringBtn = new OnOffLed(80, 25);
        monitoringBtn.setYellow();
        monitoringBtn.removeStandardTextListener();
        monitoringBtn.setShowText(true);
        monitoringBtn.setText("MONITOR");
        monitoringBtn.setOnMouseClicked(event -> {
            LayoutManager.openWindow(new ProdigyMXMonitoringBuildingElement(this.virtualDeviceFX), getScene().getWindow());
        });
        // Left-to-right order: two phones panes, the monitor button, then two monitor panes.
        this.monitorBox.getChildren().addAll(createPhonesPane(0), createPhonesPane(1), monitoringBtn, createMonitorPane(0), createMonitorPane(1));
        this.monitorBox.setSpacing(5);


        // These give the same cells that setNetworkMosEyecControls uses. For netIdx 4, col = 4 % 3
        // * 2 = 2 and row = 4 / 3 * 4 + 1 = 5, which is NETWORK5's input cell.
        final int DISTANCE_COL = 2;
        final int DISTANCE_ROW = 4;
        final int OFFSET_ROW = 1;

        for (int netIdx = 0; netIdx < 6; netIdx++) {
            int col = netIdx % 3 * DISTANCE_COL;
            int row = netIdx / 3 * DISTANCE_ROW + OFFSET_ROW;

            ProdigyMXNetworkFacade networkFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX)
                    .getNetworkFacade(netIdx);
            // The cast expects a StackPane at each network slot's input cell in the warning grid.
            // A null result skips the placeholder binding, but the label and icon below are still
            // added.
            StackPane placeholderPane = (StackPane) GridPaneUtilities.getNode(this.warningGrid, col, row);
            if (Objects.nonNull(placeholderPane)) {
                BooleanBinding moduleEmpty = networkFacade.moduleProperty().isEqualTo(ProdigyData.NetworkSlot.EMPTY);
                placeholderPane.visibleProperty().bind(moduleEmpty);
            }

            BasicMadi2ModuleFacade madi2Facade = networkFacade.getMadi2ModuleFacade();
            // Shown one row below the slot's input row, for a MADI netbase module whose MADI2 or
            // MADI4 redundancy mode is anything other than PRIORITY_OFF. It is mouse transparent
            // so the meter cells stay clickable.
            Label madiRedLabel = new Label("REDUNDANCY ACTIVE");
            madiRedLabel.setMouseTransparent(true);
            madiRedLabel.setFont(FontManager.getFont("Arial Bold", 18));
            madiRedLabel.setStyle("-fx-text-fill: -alvetro-accent1;");
            madiRedLabel.setOpacity(.65);
            madiRedLabel.visibleProperty().bind(
                    Bindings.createBooleanBinding(() -> {
                        // The binding recomputes when the module or either redundancy mode
                        // changes. The cast expects the network facade to always report a
                        // NetworkSlot.
                        ProdigyData.NetworkSlot netModule = (ProdigyData.NetworkSlot) networkFacade.getModule();
                        if (netModule.isMadiNetbase()) {

                            ASMData.MadiRedundancy redundancyModeMadi2 = madi2Facade.getMadi2RedMode();
                            ASMData.MadiRedundancy redundancyModeMadi4 = madi2Facade.getMadi4RedMode();

                            return !Objects.equals(redundancyModeMadi2, ASMData.MadiRedundancy.PRIORITY_OFF)
                                    || !Objects.equals(redundancyModeMadi4, ASMData.MadiRedundancy.PRIORITY_OFF);
                        }
                        return false;
                    }, networkFacade.moduleProperty(), madi2Facade.madi2RedModeProperty(),
                            madi2Facade.madi4RedModeProperty()));

            this.warningGrid.add(madiRedLabel, col, row + 1);

            // Recomputes when the module or the firmware version status changes. The module's
            // unreachable flag is or-ed in below, so either condition shows the icon.
            BooleanBinding firmwareWarning = Bindings.createBooleanBinding(madi2Facade::isUnsupportedFwVersion,
                    networkFacade.moduleProperty(), madi2Facade.fwVersionStatusProperty());
            ReadOnlyBooleanWrapper netbaseOfflineBinding = networkFacade.homeTabModuleNotReachableProperty();
            BooleanBinding needWarning = Bindings.or(
                    firmwareWarning,
                    netbaseOfflineBinding
            );
            // A large warning icon over the slot, one column wide and spanning rows row to row +
            // 2. Clicking it opens the Settings tab at its Slots page.
            FontIcon icon = new FontIcon(FontAwesome.WARNING);
            icon.visibleProperty().bind(needWarning);
            icon.setIconSize(120);
            icon.setOpacity(0.75);
            icon.iconColorProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
            icon.setOnMouseClicked(event -> {
                GUIHelper.openHomeAtSpecificTab(this.virtualDeviceFX, ProdigyTabNames.SETTINGS, ProdigyTabNames.Settings.SLOTS);
            });
            this.warningGrid.add(icon, col, row, 1, 3);
        }

        // Slot-name headers sit one row above the meters, in rows 0 and 4. Network slots use
        // slot-name entries 10 to 15: netIdx 2, for example, reads entry 12 from both the input
        // list and the output list.
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            int col = netIdx % 3 * DISTANCE_COL;
            int row = (netIdx / 3) * DISTANCE_ROW;

            int slotNameIdx = netIdx + 10;

            ProdigySlotNameFacade nameFacadeIn = ProdigySlotsNamesFacade.getInstance(this.virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            ProdigySlotNameFacade nameFacadeOut = ProdigySlotsNamesFacade.getInstance(this.virtualDeviceFX).getSlotNamesOut().get(slotNameIdx);

            //structure StackPane > (StackPane, GridPane(in name, ..., out name))
            StackPane outerPane = (StackPane) GridPaneUtilities.getNode(grid, col, row);
            // Child 0 is the standard header and child 1 is the grid of user names. Both indices
            // and casts rely on the layout's structure.
            StackPane standardPane = (StackPane) outerPane.getChildren().get(0);
            GridPane userGrid = (GridPane) outerPane.getChildren().get(1);

            Label label = (Label) GridPaneUtilities.getNode(userGrid, 0, 0);
            // A name "Stage" is shown as "STAGE (IN)". Locale.ROOT keeps the upper-casing the same
            // whatever the user's locale is.
            label.textProperty().bind(Bindings.createStringBinding(() -> (nameFacadeIn.getName() + " (In)").toUpperCase(Locale.ROOT), nameFacadeIn.nameProperty()));

            label = (Label) GridPaneUtilities.getNode(userGrid, 2, 0);
            label.textProperty().bind(Bindings.createStringBinding(() -> (nameFacadeOut.getName() + " (Out)").toUpperCase(Locale.ROOT), nameFacadeOut.nameProperty()));

            // The standard header shows only while both names are default. Renaming either side
            // switches to the user grid, and the two panes are never visible together.
            BooleanBinding namesDefault = Bindings.and(nameFacadeIn.nameDefault(), nameFacadeOut.nameDefault());
            standardPane.visibleProperty().bind(namesDefault);
            userGrid.visibleProperty().bind(namesDefault.not());
        }

        // Block labels sit next to the meters: the input-side VBox is at the slot's input row and
        // the output-side VBox two rows lower.
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            int col = netIdx % 3 * DISTANCE_COL;
            int row = (netIdx / 3) * DISTANCE_ROW + OFFSET_ROW;

            ProdigyMXNetworkFacade networkFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX)
                    .getNetworkFacade(netIdx);

            //structure VBox [ HBox [ Label, Label, ... ] ]
            BooleanBinding visible = Bindings.createBooleanBinding(() -> {
                // Block labels are visible only for MADI netbase or RAV modules. Both VBoxes of
                // the slot share this binding.
                ProdigyData.NetworkSlot currentSlot = (ProdigyData.NetworkSlot) networkFacade.getModule();
                return currentSlot.isMadiNetbase() || currentSlot.isRAV();
            }, networkFacade.moduleProperty());

            // slot counts Labels across every HBox of the VBox in layout order. The first Label is
            // block 0, the next block 1, and so on, whichever row it sits in. Children that are
            // not HBoxes or Labels are skipped without being counted.
            int slot = 0;
            VBox vBox = (VBox) GridPaneUtilities.getNode(netbaseGrid, col, row);
            if (Objects.nonNull(vBox)) {
                vBox.visibleProperty().bind(visible);

                for (Node child : vBox.getChildren()) {
                    if (child instanceof HBox rowBox) {
                        for (Node aChild : rowBox.getChildren()) {
                            if (aChild instanceof Label label) {
                                int finalSlot = slot;
                                // For a MADI4 netbase module, block 2 reads "M3". For RAV it reads
                                // "C" ('A' + 2). Any other module gets an empty string, including
                                // a MADI netbase that is not MADI4. finalSlot is copied because
                                // the lambda cannot capture slot, which keeps changing.
                                label.textProperty().bind(Bindings.createStringBinding(() -> {
                                    ProdigyData.NetworkSlot currentSlot = (ProdigyData.NetworkSlot) networkFacade.getModule();
                                    if (currentSlot.isMadi4Netbase()) {
                                        return "M" + (finalSlot + 1);
                                    } else if (currentSlot.isRAV()) {
                                        return "" + (char) ('A' + (char) finalSlot);
                                    } else {
                                        return "";
                                    }
                                }, networkFacade.moduleProperty()));
                                slot ++;
                            }
                        }
                    }
                }
            }

            // Reset so the output labels number from block 0 again, like the input labels.
            slot = 0;
            vBox = (VBox) GridPaneUtilities.getNode(netbaseGrid, col, row + 2);
            if (Objects.nonNull(vBox)) {
                vBox.visibleProperty().bind(visible);

                for (Node child : vBox.getChildren()) {
                    if (child instanceof HBox rowBox) {
                        for (Node aChild : rowBox.getChildren()) {
                            if (aChild instanceof Label label) {
                                int finalSlot = slot;
                                label.textProperty().bind(Bindings.createStringBinding(() -> {
                                    ProdigyData.NetworkSlot currentSlot = (ProdigyData.NetworkSlot) networkFacade.getModule();
                                    if (currentSlot.isMadi4Netbase()) {
                                        return "M" + (finalSlot + 1);
                                    } else if (currentSlot.isRAV()) {
                                        return "" + (char) ('A' + (char) finalSlot);
                                    } else {
                                        return "";
                                    }
                                }, networkFacade.moduleProperty()));
                                slot ++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the self-rebuilding meters of one network slot. The slot's module type and two
     * 256-channel statuses go into an observable list, and any change rebuilds the meters in cells
     * (col, rowIn) and (col, rowOut). netIdx comes from the slot's code and indexes the facade and
     * both six-element arrays.
     */
    private void setNetworkMosEyecControls(ProdigyMXFacade.Slot theSlot, int col, int rowIn, int rowOut) {
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);
        int netIdx = theSlot.getCode();
        ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
        // The extractor makes the list fire an invalidation whenever any of its observables
        // invalidates, not only on adds and removes. One listener on the list therefore watches
        // all three values.
        ObservableList<Observable> obsList = FXCollections.observableArrayList((Observable o) -> new Observable[] { o });
        this.netObservables[netIdx] = obsList;

        String payload = theSlot.getPayload();
        // The status property name is the slot's payload followed by "Module". The binding below
        // maps its integer code to a NetworkSlot.
        PropertyFX moduleProperty = this.virtualDeviceFX.getStatusProperty(payload + "Module");
        ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> moduleWrapper = new ReadOnlyObjectWrapper<>();
        moduleWrapper.bind(Bindings.createObjectBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, moduleProperty.valueProperty()));
        obsList.add(moduleWrapper);
        obsList.add(networkFacade.active256ChannelsStatusProperty());
        obsList.add(networkFacade.license256ChannelsStatusProperty());

        // Each change submits a rebuild to the RunOnce service, together with the number 150. The
        // id comes from this class, the slot and a constant, so it is the same for every change on
        // one slot.
        InvalidationListener listenerStrong = observable -> {
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return Objects.hash(ProdigyMXHomeMainTab.class, theSlot, 11);
                }

                @Override
                public void run() {
                    // The module is read on the submitting thread, before moving to the FX thread.
                    // The two 256-channel flags are read on the FX thread, together with this
                    // captured value.
                    ProdigyData.NetworkSlot currentModule = moduleWrapper.get();
                    ThreadHelper.moveToFXThread(() -> {
                        // A RAV module with 256 channels both active and licensed gets four
                        // half-size meters per direction. Otherwise the module type decides,
                        // checked in this order: netbase duo, MADI4 netbase, MADI2 netbase, Dante,
                        // then the two-meter default. A RAV module without the licence, for
                        // example, goes through that chain.
                        if (currentModule.isRAV() && networkFacade.isActive256ChannelsStatus()
                                && networkFacade.isLicense256ChannelsStatus()) {
                            setRav256InputMosEyecMeter(theSlot, col, rowIn);
                            setRav256OutputMosEyecMeter(theSlot, col, rowOut);
                        } else {
                            if (currentModule.isNetbaseDuo()) {
                                setNetbaseDuoInputMosEyecMeter(theSlot, col, rowIn);
                                setNetbaseDuoOutputMosEyecMeter(theSlot, col, rowOut);
                            } else if (currentModule.isMadi4Netbase()) {
                                setMadi4NetbaseInputMosEyecMeter(theSlot, col, rowIn);
                                setMadi4NetbaseOutputMosEyecMeter(theSlot, col, rowOut);
                            } else if (currentModule.isMadi2Netbase()) {
                                setMadiNetbaseInputMosEyecMeter(theSlot, col, rowIn);
                                setMadiNetbaseOutputMosEyecMeter(theSlot, col, rowOut);
                            } else if (currentModule.isDante()) {
                                setNetworkDanteInputMosEyecMeter(theSlot, col, rowIn);
                                setNetworkDanteOutputMosEyecMeter(theSlot, col, rowOut);
                            } else {
                                //per ora tutti i moduli che non sono dante sono netbase basic
                                setNetworkInputMosEyecMeter(theSlot, col, rowIn);
                                setNetworkOutputMosEyecMeter(theSlot, col, rowOut);
                            }
                        }
                    });
                }
            }, 150);
        };
        // The list holds only a weak wrapper, so this strong reference keeps the listener alive
        // for as long as the tab lives. delete clears it.
        this.storeStrongReference(listenerStrong);
        this.netObsListeners[netIdx] = new WeakInvalidationListener(listenerStrong);
        // The wrapper is stored before it is added, so delete can remove the same instance by the
        // slot index.
        obsList.addListener(this.netObsListeners[netIdx]);

        //forzo l'esecuzione
        listenerStrong.invalidated(null);
    }

    /**
     * Replaces the cell at (col, row) with one full-size MADI input meter. initialize calls this
     * once per MADI input cell.
     */
    private void setMadiInputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meter = buildMadiInputMosEyecMeter(slot);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Output counterpart of the method above, used for the MADI output cells.
     */
    private void setMadiOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meter = buildMadiOutputMosEyecMeter(slot);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Two full-size meters for blocks 0 and 1, side by side. This is the layout for any network
     * module that matches none of the other cases.
     */
    private void setNetworkInputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meterA = buildNetInputMosEyecMeter(slot, 0);
        MosEyecMeter meterB = buildNetInputMosEyecMeter(slot, 1);
        HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Dante modules show only block 0, at full size.
     */
    private void setNetworkDanteInputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meter = buildNetInputMosEyecMeter(slot, 0);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Output side of the default two-block layout, with blocks 0 and 1 side by side.
     */
    private void setNetworkOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meterA = buildNetOutputMosEyecMeter(slot, 0);
        MosEyecMeter meterB = buildNetOutputMosEyecMeter(slot, 1);
        HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }


    /**
     * Output side of the Dante layout, showing block 0 only.
     */
    private void setNetworkDanteOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meter = buildNetOutputMosEyecMeter(slot, 0);
        GridPaneUtilities.replaceNode(grid, meter, col, row);
    }

    /**
     * Gets the slot's network facade and, from it, the MADI2 module facade that the A and B meters
     * read. The cast expects getSlotFacade to return a network facade for a network slot.
     */
    private void setMadiNetbaseInputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) ProdigyMXFacade
                .getInstance(this.virtualDeviceFX)
                .getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

        MosEyecMeter meterA = buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade);
        MosEyecMeter meterB = buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade);
        HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the MADI2 netbase layout: A and B meters side by side, fed by the same module
     * facade.
     */
    private void setMadiNetbaseOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) ProdigyMXFacade
                .getInstance(this.virtualDeviceFX)
                .getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

        MosEyecMeter meterA = buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade);
        MosEyecMeter meterB = buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade);
        HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Netbase duo modules get two full-size meters for blocks 0 and 1.
     */
    private void setNetbaseDuoInputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meterA = buildNetbaseDuoInputMosEyecMeter(slot, 0);
        MosEyecMeter meterB = buildNetbaseDuoInputMosEyecMeter(slot, 1);
        HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the netbase duo layout, with the same two blocks.
     */
    private void setNetbaseDuoOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        MosEyecMeter meterA = buildNetbaseDuoOutputMosEyecMeter(slot, 0);
        MosEyecMeter meterB = buildNetbaseDuoOutputMosEyecMeter(slot, 1);
        HBox node = new HBox(meterA, meterB);
        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * RAV 256-channel layout: four meters at half the default geometry. A and C share the first
     * column and B and D the second, so blocks 0 and 1 form the top row and blocks 2 and 3 the
     * bottom row. The HBox is centred in its cell.
     */
    private void setRav256InputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        final double HEIGHT = HEIGHT_DEFAULT / 2.0;
        final double WIDTH = WIDTH_DEFAULT / 2.0;
        final double SPACING = SPACING_DEFAULT / 2.0;
        final double LED_MARGIN = LED_MARGIN_DEFAULT / 2.0;

        MosEyecMeter meterA = buildNetInputMosEyecMeter(slot, 0, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterB = buildNetInputMosEyecMeter(slot, 1, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterC = buildNetInputMosEyecMeter(slot, 2, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterD = buildNetInputMosEyecMeter(slot, 3, HEIGHT, WIDTH, SPACING, LED_MARGIN);

        HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);

        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the RAV 256-channel layout, in the same 2×2 order.
     */
    private void setRav256OutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        final double HEIGHT = HEIGHT_DEFAULT / 2.0;
        final double WIDTH = WIDTH_DEFAULT / 2.0;
        final double SPACING = SPACING_DEFAULT / 2.0;
        final double LED_MARGIN = LED_MARGIN_DEFAULT / 2.0;

        MosEyecMeter meterA = buildNetOutputMosEyecMeter(slot, 0, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterB = buildNetOutputMosEyecMeter(slot, 1, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterC = buildNetOutputMosEyecMeter(slot, 2, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterD = buildNetOutputMosEyecMeter(slot, 3, HEIGHT, WIDTH, SPACING, LED_MARGIN);

        HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);

        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * MADI4 netbase layout: four half-size meters A to D fed by the slot's MADI2 module facade, in
     * the same 2×2 order as the RAV layout.
     */
    private void setMadi4NetbaseInputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        final double HEIGHT = HEIGHT_DEFAULT / 2.0;
        final double WIDTH = WIDTH_DEFAULT / 2.0;
        final double SPACING = SPACING_DEFAULT / 2.0;
        final double LED_MARGIN = LED_MARGIN_DEFAULT / 2.0;

        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) ProdigyMXFacade
                .getInstance(this.virtualDeviceFX)
                .getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

        MosEyecMeter meterA = buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterB = buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterC = buildMadiNetbaseInputCMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterD = buildMadiNetbaseInputDMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);

        HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);

        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Output side of the MADI4 netbase layout. Meter C comes from the builder named
     * buildMadiNebaseOutputCMosEyecMeter.
     */
    private void setMadi4NetbaseOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int col, int row) {
        final double HEIGHT = HEIGHT_DEFAULT / 2.0;
        final double WIDTH = WIDTH_DEFAULT / 2.0;
        final double SPACING = SPACING_DEFAULT / 2.0;
        final double LED_MARGIN = LED_MARGIN_DEFAULT / 2.0;

        final ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) ProdigyMXFacade
                .getInstance(this.virtualDeviceFX)
                .getSlotFacade(slot);
        final BasicMadi2ModuleFacade moduleFacade = netFacade.getMadi2ModuleFacade();

        MosEyecMeter meterA = buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterB = buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterC = buildMadiNebaseOutputCMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);
        MosEyecMeter meterD = buildMadiNetbaseOutputDMosEyecMeter(slot, moduleFacade, HEIGHT, WIDTH, SPACING, LED_MARGIN);

        HBox node = new HBox(new VBox(meterA, meterC), new VBox(meterB, meterD));
        node.setAlignment(Pos.CENTER);

        GridPaneUtilities.replaceNode(grid, node, col, row);
    }

    /**
     * Every builder in this class passes 8 and 8 as the first two size arguments, sets the clone
     * object to EYE and enables the pop-up. Only the meter class, geometry and block or facade
     * arguments differ between builders.
     */
    private MosEyecMeter buildMadiInputMosEyecMeter(ProdigyMXFacade.Slot slot) {
        MosEyecMeter meter = new ProdigyMXMadiInputMosEyecMeter(this.virtualDeviceFX, 8, 8, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiOutputMosEyecMeter(ProdigyMXFacade.Slot slot) {
        MosEyecMeter meter = new ProdigyMXMadiOutputMosEyecMeter(this.virtualDeviceFX, 8, 8, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * Short overload using the default geometry. The long overload lets the four-meter layouts
     * pass half sizes.
     */
    private MosEyecMeter buildNetInputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex) {
        return buildNetInputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * blockIndex picks which block of the slot the meter shows: 0 or 1 for the two-meter layouts,
     * 0 to 3 for the RAV quad.
     */
    private MosEyecMeter buildNetInputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXNetInputMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width, spacing,
                ledMargin, slot,
                blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * Short overload using the default geometry for network output meters.
     */
    private MosEyecMeter buildNetOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex) {
        return buildNetOutputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Output counterpart of the long network input builder, taking the same block index range.
     */
    private MosEyecMeter buildNetOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex, double height,
                                                    double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXNetOutputMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width, spacing,
                ledMargin, slot, blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * Short overload using the default geometry for netbase duo input meters.
     */
    private MosEyecMeter buildNetbaseDuoInputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex) {
        return buildNetbaseDuoInputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds a netbase duo input meter for block 0 or 1 of the slot.
     */
    private MosEyecMeter buildNetbaseDuoInputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex, double height, double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXNetbaseDuoInputMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width, spacing,
                ledMargin, slot,
                blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * Short overload using the default geometry for netbase duo output meters.
     */
    private MosEyecMeter buildNetbaseDuoOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex) {
        return buildNetbaseDuoOutputMosEyecMeter(slot, blockIndex, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds a netbase duo output meter for block 0 or 1 of the slot.
     */
    private MosEyecMeter buildNetbaseDuoOutputMosEyecMeter(ProdigyMXFacade.Slot slot, int blockIndex, double height,
                                                           double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXNetbaseDuoOutputMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width, spacing,
                ledMargin, slot, blockIndex);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    /**
     * The MADI netbase builders take the module facade instead of a block index; which of A to D a
     * meter shows is fixed by its class.
     */
    private MosEyecMeter buildMadiNetbaseInputAMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseInputAMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds input meter A, used by both the two-meter MADI2 layout and the four-meter MADI4
     * layout.
     */
    private MosEyecMeter buildMadiNetbaseInputAMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade, double height,
                                                            double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseInputAMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width,
                spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseInputBMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseInputBMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds input meter B, the second meter of both MADI netbase layouts.
     */
    private MosEyecMeter buildMadiNetbaseInputBMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade, double height,
                                                            double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseInputBMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width,
                spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseInputCMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseInputCMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds input meter C, used only by the four-meter MADI4 layout at half size.
     */
    private MosEyecMeter buildMadiNetbaseInputCMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade, double height,
                                                            double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseInputCMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width,
                spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseInputDMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseInputDMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds input meter D, the bottom-right meter of the MADI4 layout.
     */
    private MosEyecMeter buildMadiNetbaseInputDMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade,
                                                            double height, double width, double spacing,
                                                            double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseInputDMosEyecMeter(
                this.virtualDeviceFX,
                8,
                8,
                height,
                width,
                spacing,
                ledMargin,
                moduleFacade,
                slot
        );
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseOutputAMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                             BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseOutputAMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds output meter A for both MADI netbase layouts.
     */
    private MosEyecMeter buildMadiNetbaseOutputAMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                             BasicMadi2ModuleFacade moduleFacade, double height,
                                                             double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseOutputAMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width,
                spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseOutputBMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                             BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseOutputBMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds output meter B for both MADI netbase layouts.
     */
    private MosEyecMeter buildMadiNetbaseOutputBMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                             BasicMadi2ModuleFacade moduleFacade, double height,
                                                             double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseOutputBMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width,
                spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNebaseOutputCMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNebaseOutputCMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds output meter C, used only by the MADI4 output layout.
     */
    private MosEyecMeter buildMadiNebaseOutputCMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                            BasicMadi2ModuleFacade moduleFacade, double height,
                                                            double width, double spacing, double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseOutputCMosEyecMeter(this.virtualDeviceFX, 8, 8, height, width,
                spacing, ledMargin, moduleFacade, slot);
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }

    private MosEyecMeter buildMadiNetbaseOutputDMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                             BasicMadi2ModuleFacade moduleFacade) {
        return buildMadiNetbaseOutputDMosEyecMeter(slot, moduleFacade, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Builds output meter D, the bottom-right meter of the MADI4 output layout.
     */
    private MosEyecMeter buildMadiNetbaseOutputDMosEyecMeter(ProdigyMXFacade.Slot slot,
                                                             BasicMadi2ModuleFacade moduleFacade,
                                                             double height, double width, double spacing,
                                                             double ledMargin) {
        MosEyecMeter meter = new ProdigyMXMadiNetbaseOutputDMosEyecMeter(
                this.virtualDeviceFX,
                8,
                8,
                height,
                width,
                spacing,
                ledMargin,
                moduleFacade,
                slot
        );
        meter.setCloneObj(MosEyecMeter.CloneObj.EYE);
        meter.setShowPopUp(true);
        return meter;
    }


    /**
     * Phones pane idx shows phones channels idx*2 and idx*2+1 as left and right. For idx 1 that is
     * channels 2 and 3, so the phones channel list needs at least 2*idx+2 entries. The pane is
     * labelled PH1 or PH2.
     */
    private Pane createPhonesPane(final int idx) {
        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX, 2);

        final List<ProdigyMXOutputChannelFX> monitorChannels = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getPhonesChannels();

        // A component 8 wide and 50 high that holds the two faders as skins. Its preferred height
        // sets their vertical scale below.
        component.setPrefSize(8, 50);

        MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader(monitorChannels.get(idx * 2));
        MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader(monitorChannels.get(idx * 2 + 1));

        // Automatic rescaling is turned off and both faders are scaled by hand, using factors
        // computed from the left fader's current size. The width is scaled to 3 px and the height
        // to the component's preferred height. A fader 30 wide and 100 high gets scaleX 0.1 and
        // scaleY 0.5.
        leftMeter.setRescale(false);
        leftMeter.setScaleX(3d / leftMeter.getWidth());
        leftMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        rightMeter.setRescale(false);
        rightMeter.setScaleX(3d / leftMeter.getWidth());
        rightMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());

        component.addSkins(leftMeter, rightMeter);

        Label label = new Label("PH" + (idx + 1));
        label.setFont(FontManager.getFont(10));

        VBox vBox = new VBox(5, component, label);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    /**
     * Monitor pane idx follows the properties monitor1LeftChannel and monitor1RightChannel for idx
     * 0, and monitor2... for idx 1. Each property holds an output-channel index, or -1 for none.
     * The faders start without a channel and are attached by the listeners below. The pane is
     * labelled MT1 or MT2.
     */
    private Pane createMonitorPane(final int idx) {
        final PropertyFX leftProperty = this.virtualDeviceFX.getProperty("monitor" + (idx + 1) + "LeftChannel");
        final PropertyFX rightProperty = this.virtualDeviceFX.getProperty("monitor" + (idx + 1) + "RightChannel");

        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX, 2);
        component.setPrefSize(8, 50);

        MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader();
        MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader();

        final ProdigyMXFacade prodigyMXFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);

        // -1 detaches the fader from any channel. Any other value is an index into the facade's
        // output channel list and must lie within it. The property must hold a non-null integer,
        // because it is unboxed into an int.
        InvalidationListener leftListener = o -> {
            int value = leftProperty.getValue(Integer.class);
            if (value == -1) {
                leftMeter.setChannelFX(null);
            } else {
                List<ProdigyMXOutputChannelFX> outputChannels = prodigyMXFacade.getOutputChannels();
                ProdigyMXOutputChannelFX destination = outputChannels.get(value);
                leftMeter.setChannelFX(destination);
            }
        };
        // The listener is registered weakly and kept alive by the tab, as the network listeners
        // are.
        this.storeStrongReference(leftListener);
        leftProperty.valueProperty().addListener(new WeakInvalidationListener(leftListener));
        // Run once now so the fader shows the current assignment before any change fires.
        leftListener.invalidated(null);

        // Same mapping as the left listener: -1 detaches the right fader, and any other value
        // selects an output channel.
        InvalidationListener rightListener = o -> {
            int value = rightProperty.getValue(Integer.class);
            if (value == -1) {
                rightMeter.setChannelFX(null);
            } else {
                List<ProdigyMXOutputChannelFX> outputChannels = prodigyMXFacade.getOutputChannels();
                ProdigyMXOutputChannelFX destination = outputChannels.get(value);
                rightMeter.setChannelFX(destination);
            }
        };
        this.storeStrongReference(rightListener);
        rightProperty.valueProperty().addListener(new WeakInvalidationListener(rightListener));
        // Run once now so the right fader also starts on the current assignment.
        rightListener.invalidated(null);

        // Same hand scaling as in the phones pane, to 3 px wide and to the component's preferred
        // height, with factors taken from the left fader.
        leftMeter.setRescale(false);
        leftMeter.setScaleX(3d / leftMeter.getWidth());
        leftMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());
        rightMeter.setRescale(false);
        rightMeter.setScaleX(3d / leftMeter.getWidth());
        rightMeter.setScaleY(component.getPrefHeight() / leftMeter.getHeight());

        component.addSkins(leftMeter, rightMeter);

        Label label = new Label("MT" + (idx + 1));
        label.setFont(FontManager.getFont(10));

        VBox vBox = new VBox(5, component, label);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    /**
     * Tears down the listeners of the tab. It removes each network listener from its list, drops
     * both arrays and clears the strong references, after which the weakly registered listeners
     * can be collected. It expects initialize to have run and must be called only once, because it
     * reads both arrays and then sets them to null.
     */
    @Override
    protected void delete() {
        super.delete();

        for (int i = 0; i < this.netObsListeners.length; i++) {
            WeakInvalidationListener listener = this.netObsListeners[i];
            if (i <= this.netObservables.length) {
                ObservableList<Observable> netObservable = this.netObservables[i];
                // Slots whose list was never created are skipped, and their entries are left as
                // they are.
                if (Objects.isNull(netObservable)) { continue; }
                netObservable.removeListener(listener);
                this.netObsListeners[i] = null;
                this.netObservables[i] = null;
            }
        }
        this.netObsListeners = null;
        this.netObservables = null;
        // Clearing the set releases the network and monitor listeners, which were reachable only
        // through it and their weak wrappers.
        this.getStrongReferencesSet().clear();
    }

}

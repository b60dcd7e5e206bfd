/*
 * Builds the embedded rack face for a Smaart device from per-device instances fetched through
 * getInstance: tabs, measurements, login helper and, in the constructor, the measurement manager.
 * initControls lays out a two-column grid with the machine name on top. Beneath the name sit a
 * mouse-transparent list of the active tab's transfer-function measurements and the signal
 * generator type selector with its on/off button. An overlay stacked above the grid is visible
 * exactly while the login helper reports that authentication is required, and the last step starts
 * automatic login.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.rack;

import javafx.beans.binding.Bindings;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.EmbeddedDeviceRack;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.CompactMeasurementItem;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.MachineNameLabel;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.SignalGeneratorTypeCmb;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.SignalOnOffBtn;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartLoginHelper;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementManager;

public class SmaartEmbeddedRack extends EmbeddedDeviceRack<EmptyRackSkin> {
    private GridPane content;
    private MachineNameLabel machineNameLabel;
    private SignalOnOffBtn signalOnOffBtn;
    private SignalGeneratorTypeCmb signalGeneratorCmb;
    private ListView<TransferFunctionMeasurementFacade> measurementListView;

    public SmaartEmbeddedRack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
        // Called only for its side effect on the manager for this device; the returned instance is
        // not kept.
        SmaartMeasurementManager.getInstance(virtualDeviceFX);
    }

    @Override
    protected void initControls() {
        super.initControls();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        TabsFacade tabsFacade = TabsFacade.getInstance(virtualDeviceFX);
        MeasurementsFacade measurementsFacade = MeasurementsFacade.getInstance(virtualDeviceFX);

        content = new GridPane();
        content.setVgap(10);
        // Both columns use computed sizes (-1), grow with equal priority and centre their content,
        // so extra width is split evenly between the list and the generator box.
        content.getColumnConstraints().addAll(
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER,
                                      true), new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER,
                                                                   true));

        machineNameLabel = new MachineNameLabel(virtualDeviceFX);
        StackPane machineNameLabeled = new StackPane(machineNameLabel);
        machineNameLabeled.setPadding(new Insets(0, 10, 0, 10));
        machineNameLabeled.setAlignment(Pos.BOTTOM_CENTER);
        GUIHelper.setPrefHeight(machineNameLabeled, 60);
        // Grid position 0,0 with a 2-by-1 span puts the name above both lower cells; the 60-pixel
        // preferred height with bottom alignment keeps it close to the row beneath.
        GridPaneUtilities.replaceNode(content, machineNameLabeled, 0, 0, 2, 1);

        measurementListView = new ListView<>();
        measurementListView.setStyle("-fx-base: transparent; -fx-background-color: transparent; -fx-border-radius: 5; -fx-background-radius: 5;");
        GUIHelper.addStyleClass(measurementListView, GUIHelper.AlvetroStyleClass.NO_SCROLLABRS_LISTVIEW);
        GUIHelper.setPrefSize(measurementListView, 150, 105);
        // The list is display-only: mouse events pass through it, and its empty bounds do not
        // capture clicks.
        measurementListView.setMouseTransparent(true);
        measurementListView.setPickOnBounds(false);
        measurementListView.setCellFactory(new Callback<ListView<TransferFunctionMeasurementFacade>, ListCell<TransferFunctionMeasurementFacade>>() {
            @Override
            public ListCell<TransferFunctionMeasurementFacade> call(ListView<TransferFunctionMeasurementFacade> param) {
                return new ListCell<TransferFunctionMeasurementFacade>() {
                    @Override
                    protected void updateItem(TransferFunctionMeasurementFacade facade, boolean empty) {
                        super.updateItem(facade, empty);
                        setAlignment(Pos.CENTER);
                        // Cells are reused, so an empty or null item must clear both graphic and
                        // text, or a previous measurement would stay visible.
                        if (empty || facade == null) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            // A new compact item is built on every update rather than rebinding an
                            // existing one.
                            CompactMeasurementItem graphic = new CompactMeasurementItem(virtualDeviceFX, facade);
                            setGraphic(graphic);
                        }
                    }
                };
            }
        });
        // Items are recomputed whenever the full measurement list or the active tab changes;
        // switching tab, for example, replaces the items with
        // getTransferFunctionMeasurementList(activeTab) for the new tab.
        measurementListView.itemsProperty().bind(Bindings.createObjectBinding(() -> {
            String activeTab = tabsFacade.getActiveTab();
            return measurementsFacade.getTransferFunctionMeasurementList(activeTab);
        }, measurementsFacade.getTransferFunctionMeasurementList(), tabsFacade.activeTabProperty()));

        GridPaneUtilities.replaceNode(content, measurementListView, 0, 1);

        signalOnOffBtn = new SignalOnOffBtn(virtualDeviceFX, 90, 45);
        signalGeneratorCmb = new SignalGeneratorTypeCmb(virtualDeviceFX, 90, 25);
        GUIHelper.addStyleClass(signalGeneratorCmb, "smaart-rack-cmb");

        // Selector above button with 1.5 pixels between them, placed in the second column of the
        // lower row beside the list.
        VBox generatorBox = new VBox(1.5, signalGeneratorCmb, signalOnOffBtn);
        generatorBox.setAlignment(Pos.CENTER_LEFT);
        GridPaneUtilities.replaceNode(content, generatorBox, 1, 1);

        StackPane.setAlignment(content, Pos.CENTER);

        StackPane disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.setPickOnBounds(false);
        SmaartLoginHelper loginHelper = SmaartLoginHelper.getInstance(virtualDeviceFX);
        // Added after the grid, the overlay is drawn on top, and its visibility follows the
        // authentication flag instead of being set by hand.
        disablePane.visibleProperty().bind(loginHelper.authenticationRequiredProperty());
        getChildren().addAll(content, disablePane);
        // Login starts only after the overlay is bound, so any change of the authentication flag
        // during login is already shown.
        loginHelper.autoLogin();
    }

    @Override
    public void delete() {
        super.delete();
        // After the base teardown only the grid is removed; the overlay and its binding stay among
        // the children.
        getChildren().remove(content);
    }

    public void connectLevelMeterClient() {
    }
}

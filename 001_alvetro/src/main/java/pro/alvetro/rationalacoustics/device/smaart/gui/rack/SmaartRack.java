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
import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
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

/**
 * Draws the windowed rack face of a Smaart device using per-device instances from getInstance: the
 * tabs and measurements facades, the login helper and, from the constructor, the measurement
 * manager. initControls fills a two-column grid: machine name across the top, then the active
 * tab's transfer-function measurements on the left and generator type plus on/off button on the
 * right. A pane stacked over the grid shows whenever the login helper says authentication is
 * required, and automatic login is started once everything is wired.
 */
public class SmaartRack extends WindowDeviceRack<EmptyRackSkin> {
    private GridPane content;
    private MachineNameLabel machineNameLabel;
    private SignalOnOffBtn signalOnOffBtn;
    private SignalGeneratorTypeCmb signalGeneratorCmb;
    private ListView<TransferFunctionMeasurementFacade> measurementListView;

    public SmaartRack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
        // The result is discarded; the call is made only for its effect on the manager of this
        // device.
        SmaartMeasurementManager.getInstance(virtualDeviceFX);
    }

    public void connectLevelMeterClient() {
    }

    @Override
    protected void initControls() {
        super.initControls();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        TabsFacade tabsFacade = TabsFacade.getInstance(virtualDeviceFX);
        MeasurementsFacade measurementsFacade = MeasurementsFacade.getInstance(virtualDeviceFX);

        content = new GridPane();
        content.setVgap(10);
        // Computed sizes (-1), ALWAYS growth and centring on both columns divide spare width
        // equally between the two lower cells.
        content.getColumnConstraints().addAll(
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER,
                                      true), new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER,
                                                                   true));

        machineNameLabel = new MachineNameLabel(virtualDeviceFX);
        StackPane machineNameLabeled = new StackPane(machineNameLabel);
        machineNameLabeled.setPadding(new Insets(0, 10, 0, 10));
        machineNameLabeled.setAlignment(Pos.BOTTOM_CENTER);
        GUIHelper.setPrefHeight(machineNameLabeled, 60);
        // Spanning 2 by 1 from cell 0,0, the label heads both columns; bottom alignment within its
        // 60-pixel preferred height pulls it toward the row below.
        GridPaneUtilities.replaceNode(content, machineNameLabeled, 0, 0, 2, 1);

        measurementListView = new ListView<>();
        measurementListView.setStyle("-fx-base: transparent; -fx-background-color: transparent; -fx-border-radius: 5; -fx-background-radius: 5;");
        GUIHelper.addStyleClass(measurementListView, GUIHelper.AlvetroStyleClass.NO_SCROLLABRS_LISTVIEW);
        GUIHelper.setPrefSize(measurementListView, 150, 105);
        // Clicks fall through the list to what lies under it, so it only shows measurements and
        // cannot be selected or scrolled with the mouse.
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
                        // Because a cell may be reused for another row, an empty or null entry
                        // clears graphic and text so nothing stale remains.
                        if (empty || facade == null) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            // Every update creates a fresh compact item for the facade.
                            CompactMeasurementItem graphic = new CompactMeasurementItem(virtualDeviceFX, facade);
                            setGraphic(graphic);
                        }
                    }
                };
            }
        });
        // The binding depends on the whole measurement list and on the active tab; a change to
        // either re-runs the lambda, which looks up the list for the tab now active.
        measurementListView.itemsProperty().bind(Bindings.createObjectBinding(() -> {
            String activeTab = tabsFacade.getActiveTab();
            return measurementsFacade.getTransferFunctionMeasurementList(activeTab);
        }, measurementsFacade.getTransferFunctionMeasurementList(), tabsFacade.activeTabProperty()));

        GridPaneUtilities.replaceNode(content, measurementListView, 0, 1);

        signalOnOffBtn = new SignalOnOffBtn(virtualDeviceFX, 90, 45);
        signalGeneratorCmb = new SignalGeneratorTypeCmb(virtualDeviceFX, 90, 25);
        GUIHelper.addStyleClass(signalGeneratorCmb, "smaart-rack-cmb");

        // A VBox with 1.5-pixel spacing stacks the selector over the button in cell 1,1,
        // left-centred.
        VBox generatorBox = new VBox(1.5, signalGeneratorCmb, signalOnOffBtn);
        generatorBox.setAlignment(Pos.CENTER_LEFT);
        GridPaneUtilities.replaceNode(content, generatorBox, 1, 1);

        StackPane.setAlignment(content, Pos.CENTER);

        StackPane disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.setPickOnBounds(false);
        SmaartLoginHelper loginHelper = SmaartLoginHelper.getInstance(virtualDeviceFX);
        // The overlay is added after the grid so it is drawn above it, and its visibility is tied
        // to the authentication flag.
        disablePane.visibleProperty().bind(loginHelper.authenticationRequiredProperty());
        getChildren().addAll(content, disablePane);
        // Auto-login comes last so the overlay binding is already in place when the authentication
        // flag changes.
        loginHelper.autoLogin();
    }

    @Override
    public void delete() {
        super.delete();
        // Base teardown runs first; afterwards the grid is taken out while the overlay remains a
        // child.
        getChildren().remove(content);
    }
}

/*
 * Shows the configured remote-controller OSC services in a table with five fixed columns: enabled
 * LED, controller ID, input port, output address and meter state. Each cell value factory builds a
 * new property from the service's current value. Later changes to a service are not pushed into
 * the cell through that property. Several rows can be selected at once, and no column can be
 * sorted, resized or reordered.
 */
package pro.alvetro.remotecontroller.settings;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.RemoteControllerOSCService;

public class RemoteControllerServicesTabView extends TableView<RemoteControllerOSCService> {

    public RemoteControllerServicesTabView () {
        // The preferred width of 380 leaves room for the column widths set below, which add up to
        // 365 (45 + 50 + 80 + 130 + 60).
        GUIHelper.setPrefSize(this, 380, 300);
        this.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // Enabled column
        TableColumn<RemoteControllerOSCService, Node> runningCol = new TableColumn<>("E");
        // A new ReadOnlyLed is created for each call of the factory, and its colour is set once
        // from isEnabled.
        runningCol.setCellValueFactory(cellData -> {
            ReadOnlyLed led = new ReadOnlyLed();
            // The shape's fill binding is removed before setFill, because JavaFX rejects setting a
            // bound property; the cast needs the LED shape to be a Circle. Enabled shows blue,
            // disabled gray.
            RemoteControllerOSCService value = cellData.getValue();
            ((Circle) led.getLedShape()).fillProperty().unbind();
            ((Circle) led.getLedShape()).setFill(value.isEnabled() ? (Paint) Led.blue.get() : (Paint) Led.gray.get());
            return new SimpleObjectProperty<Node>(led);
        });
        runningCol.setSortable(false);
        runningCol.setResizable(false);
        runningCol.setReorderable(false);
        GUIHelper.setColumnWidth(runningCol, 45);

        // Controller ID column
        TableColumn<RemoteControllerOSCService, String> controllerIdCol = new TableColumn<>("ID");
        controllerIdCol.setCellValueFactory(cellData -> {
            RemoteControllerOSCService value = cellData.getValue();
            // The number becomes text through string concatenation, so controller ID 3 is shown as
            // 3.
            return new SimpleStringProperty(value.getControllerId() + "");
        });
        controllerIdCol.setSortable(false);
        controllerIdCol.setResizable(false);
        controllerIdCol.setReorderable(false);
        GUIHelper.setColumnWidth(controllerIdCol, 50);

        // Input port column
        TableColumn<RemoteControllerOSCService, String> inputPortCol = new TableColumn<>("In Port");
        inputPortCol.setCellValueFactory(cellData -> {
            RemoteControllerOSCService value = cellData.getValue();
            return new SimpleStringProperty(value.getInputPort() + "");
        });
        inputPortCol.setSortable(false);
        inputPortCol.setResizable(false);
        inputPortCol.setReorderable(false);
        GUIHelper.setColumnWidth(inputPortCol, 80);

        // Output address column
        TableColumn<RemoteControllerOSCService, String> outputAddressCol = new TableColumn<>("Out Address");
        outputAddressCol.setCellValueFactory(cellData -> {
            RemoteControllerOSCService value = cellData.getValue();
            // The stored ip:port string is shown exactly as kept in the service.
            return new SimpleStringProperty(value.getOutputAddress());
        });
        outputAddressCol.setSortable(false);
        outputAddressCol.setResizable(false);
        outputAddressCol.setReorderable(false);
        GUIHelper.setColumnWidth(outputAddressCol, 130);

        // Meter column
        TableColumn<RemoteControllerOSCService, String> meterCol = new TableColumn<>("Meters");
        meterCol.setCellValueFactory(cellData -> {
            RemoteControllerOSCService value = cellData.getValue();
            // ON when real-time meter values are enabled for the service, OFF otherwise.
            return new SimpleStringProperty(value.isRtEnabled() ? "ON" : "OFF");
        });
        meterCol.setSortable(false);
        meterCol.setResizable(false);
        meterCol.setReorderable(false);
        GUIHelper.setColumnWidth(meterCol, 60);

        getColumns().addAll(runningCol, controllerIdCol, inputPortCol, outputAddressCol, meterCol);
        // Centre alignment is applied after all five columns are added, so it reaches each of
        // them.
        getColumns().forEach(GUIHelper::addCenterAligned);
    }

}

/*
 * Settings page for the main unit in mirror mode, listing connected mirrors in a table with IP,
 * name and connection-status columns, plus a clear-mirrors button. The constructor loads an FXML
 * layout with this object as both root and controller. FXMLLoader then injects the annotated
 * fields and calls initialize, which fills the table from the mirroring facade for this device.
 */
package pro.alvetro.directout.gui.prodigy.settings.mirroring;

import java.io.IOException;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.mirroring.ClearMirrorsButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMirroringMainSettingsPane extends RefsTabStackPane {

    private static final String IS_CONNECTED_LABEL = "Connected";
    private static final String IS_NOT_CONNECTED_LABEL = "NOT Connected";
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private TableColumn<ProdigyMirroringFacade.Mirror, String> ipColumn;
    @FXML
    private TableColumn<ProdigyMirroringFacade.Mirror, String> nameColumn;
    @FXML
    private TableColumn<ProdigyMirroringFacade.Mirror, String> statusColumn;
    @FXML
    private TableView<ProdigyMirroringFacade.Mirror> mirrorsTable;
    @FXML
    private GridPane buttonsGrid;

    public ProdigyMirroringMainSettingsPane(ProdigyHome home) {
        super();
        // This must be set before load(), because the loader calls initialize during loading and
        // initialize reads it.
        virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(ProdigyMirroringMainSettingsPane.class.getClassLoader().getResource("layouts/prodigy/SettingsMirroringMainPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout becomes an unchecked exception, so the pane is never
            // built half-initialised.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {
        // Each factory wraps the Mirror's current getter value in a new property that is not tied
        // to the Mirror. A cell keeps the value it had when the factory ran and does not follow
        // later changes to that Mirror object.
        ipColumn.setCellValueFactory(cellData -> {
            ProdigyMirroringFacade.Mirror mirror = cellData.getValue();
            return new SimpleStringProperty(mirror.getIp());
        });
        nameColumn.setCellValueFactory(cellData -> {
            ProdigyMirroringFacade.Mirror mirror = cellData.getValue();
            return new SimpleStringProperty(mirror.getName());
        });
        statusColumn.setCellValueFactory(cellData -> {
            ProdigyMirroringFacade.Mirror mirror = cellData.getValue();
            boolean connected = mirror.isConnected();
            // A mirror whose isConnected returns true shows "Connected"; any other shows "NOT
            // Connected".
            String initVal = connected ? IS_CONNECTED_LABEL : IS_NOT_CONNECTED_LABEL;
            return new SimpleStringProperty(initVal);
        });
        ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        // The table shows the facade's observable list directly. Mirrors added to or removed from
        // that list appear without further calls here.
        mirrorsTable.setItems(mirroringFacade.getMirrors());

        // The clear button goes into column 1, row 0 of the FXML button grid, through
        // GridPaneUtilities.replaceNode.
        GridPaneUtilities.replaceNode(buttonsGrid, new ClearMirrorsButton(virtualDeviceFX), 1, 0);
    }
}

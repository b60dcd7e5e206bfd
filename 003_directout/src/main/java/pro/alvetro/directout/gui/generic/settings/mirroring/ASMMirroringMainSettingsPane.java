/*
 * Builds the main-unit mirroring settings pane from an FXML layout, with this object as both its
 * root and its controller, and fills a table of mirrors from the device's mirroring facade. After
 * loading, JavaFX calls initialize. initialize sets one cell value factory per column, hands the
 * facade's mirror list to the table and places a clear-mirrors button in the button grid.
 */
package pro.alvetro.directout.gui.generic.settings.mirroring;

import java.io.IOException;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.prodigy.mirroring.ClearMirrorsButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ASMMirroringMainSettingsPane extends RefsTabStackPane
{
    private static final String IS_CONNECTED_LABEL = "Connected";
    private static final String IS_NOT_CONNECTED_LABEL = "NOT Connected";
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    protected TableColumn<ProdigyMirroringFacade.Mirror, String> ipColumn;

    @FXML
    protected TableColumn<ProdigyMirroringFacade.Mirror, String> nameColumn;

    @FXML
    protected TableColumn<ProdigyMirroringFacade.Mirror, String> statusColumn;

    @FXML
    protected TableView<ProdigyMirroringFacade.Mirror> mirrorsTable;

    @FXML
    protected GridPane buttonsGrid;

    public ASMMirroringMainSettingsPane(DeviceHome home)
    {
        virtualDeviceFX = home.getVirtualDeviceFX();
        FXMLLoader fxmlLoader = new FXMLLoader(ASMMirroringMainSettingsPane.class.getClassLoader()
            .getResource("layouts/SettingsMirroringMainPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A load failure is only logged, which leaves the pane without its layout.
        try
        {
            fxmlLoader.load();
        }
        catch (IOException e)
        {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize()
    {
        // Each factory wraps the mirror's current value in a new property, so a cell shows the
        // value read when the factory runs and is not bound to later changes inside the mirror.
        ipColumn.setCellValueFactory(cellData ->
        {
            final ProdigyMirroringFacade.Mirror mirror = cellData.getValue();
            return new SimpleStringProperty(mirror.getIp());
        });

        nameColumn.setCellValueFactory(cellData ->
        {
            final ProdigyMirroringFacade.Mirror mirror = cellData.getValue();
            return new SimpleStringProperty(mirror.getName());
        });

        statusColumn.setCellValueFactory(cellData ->
        {
            final ProdigyMirroringFacade.Mirror mirror = cellData.getValue();
            boolean connected = mirror.isConnected();
            // A mirror whose isConnected is true shows "Connected"; otherwise it shows "NOT
            // Connected".
            String initVal = connected ? IS_CONNECTED_LABEL : IS_NOT_CONNECTED_LABEL;
            return new SimpleStringProperty(initVal);
        });

        ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        // The table uses the facade's list itself, so mirrors added to or removed from that list
        // appear in the table.
        mirrorsTable.setItems(mirroringFacade.getMirrors());

        GridPaneUtilities.replaceNode(buttonsGrid, new ClearMirrorsButton(virtualDeviceFX), 1, 0);
    }
}

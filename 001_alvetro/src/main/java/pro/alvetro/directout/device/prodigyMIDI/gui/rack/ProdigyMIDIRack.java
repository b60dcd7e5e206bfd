/*
 * Rack view for the device, built around a skin made from the same virtual device and handed to
 * the superclass. Teardown runs the superclass deletion first, then removes the local pane, then
 * disconnects the level meter client when one is present. Connecting a level meter client always
 * disconnects any current one first.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.rack;

import javafx.fxml.FXML;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Rack view whose drawing is delegated to a skin built from the same virtual device; its home
 * opens in a separate window.
 */
public class ProdigyMIDIRack extends WindowDeviceRack<ProdigyMIDIRackSkin> {

    /**
     * These fields are injected by the FXML loader when a layout is loaded with this object as its
     * controller.
     */
    @FXML
    private GridPane grid;

    @FXML
    private HBox syncBox;

    @FXML
    private VBox btnBox;

    private StackPane box;
    private PropertyFX rackMode;
    private PropertyFX[] slotModules;
    private PropertyFX muteAllProperty;
    private MeterEye[] meterEyes;

    public ProdigyMIDIRack(VirtualDeviceFX virtualDeviceFX) {
        super(new ProdigyMIDIRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }


    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(box);
        if (levelMeterClient!=null) levelMeterClient.disconnect();
    }

    public void connectLevelMeterClient(){
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // With no virtual device there is nothing to look up.
        if (virtualDeviceFX == null) return;

        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // A device identifier of -1 skips the device lookup.
        if (deviceIdentifier != -1) {
            DeviceFX.find(deviceIdentifier);
        }
    }

}

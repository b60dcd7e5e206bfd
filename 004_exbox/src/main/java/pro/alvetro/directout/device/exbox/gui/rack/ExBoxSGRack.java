/*
 * Builds the rack view of an ExBox SG device. On the left is a column of six sync LEDs; on the
 * right is a grid of five meter eyes, each with a pop-up enabled. Labels are set in Arial 11
 * directly rather than through a style class. connectLevelMeterClient replaces any existing
 * SGLevelMeterClient with a new one for the device, and delete clears that field after the base
 * cleanup.
 */
package pro.alvetro.directout.device.exbox.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.BNCLabel;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGBNCSyncLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGInternalSyncLed;
import pro.alvetro.directout.device.exbox.gui.guicontrol.led.SGSyncLed;
import pro.alvetro.directout.device.exbox.gui.home.eye.RackBNCMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.RackSCMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.RackSFPMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.RackSGLowerMeterEye;
import pro.alvetro.directout.device.exbox.gui.home.eye.RackSGUpperMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGRack extends WindowDeviceRack<ExBoxRackSkin> {

    public ExBoxSGRack(VirtualDeviceFX virtualDeviceFX) {
        super(new ExBoxRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        VBox indicators = new VBox(5.0);
        indicators.setAlignment(Pos.CENTER);
        indicators.setTranslateX(5.0);
        indicators.setTranslateY(15.0);
        // Each SGSyncLed is given a property name and a ClockSource. The BNC row uses its own LED
        // class and a BNCLabel.
        indicators.getChildren().add(createLedPane(new SGSyncLed(virtualDeviceFX, 8.0, "networkSync", ClockSource.PTP), new Label("SG")));
        indicators.getChildren().add(createLedPane(new SGSyncLed(virtualDeviceFX, 8.0, "SFPLockSync", ClockSource.SFP), new Label("SFP")));
        indicators.getChildren().add(createLedPane(new SGBNCSyncLed(virtualDeviceFX, 8.0), new BNCLabel(virtualDeviceFX)));
        indicators.getChildren().add(createLedPane(new SGSyncLed(virtualDeviceFX, 8.0, "SCLockSync", ClockSource.SC), new Label("SC")));
        // The two internal rows differ only in the ClockSource passed, which is INT_44_1_KHZ or
        // INT_48_KHZ.
        indicators.getChildren().add(createLedPane(new SGInternalSyncLed(virtualDeviceFX, 8.0, ClockSource.INT_44_1_KHZ), new Label("INT 44.1")));
        indicators.getChildren().add(createLedPane(new SGInternalSyncLed(virtualDeviceFX, 8.0, ClockSource.INT_48_KHZ), new Label("INT 48")));

        GridPane eyes = new GridPane();
        eyes.setHgap(5.0);
        eyes.setVgap(5.0);
        RackSFPMeterEye sfpEye = new RackSFPMeterEye(virtualDeviceFX);
        sfpEye.setShowPopUp(true);
        // The grid uses (column, row) order. Row 0 holds SFP, BNC and SC in columns 0 to 2, and
        // row 1 holds SG LOW and SG UP in columns 0 and 1.
        eyes.add(createEyePane(sfpEye, "SFP"), 0, 0);
        RackBNCMeterEye bncEye = new RackBNCMeterEye(virtualDeviceFX);
        bncEye.setShowPopUp(true);
        eyes.add(createEyePane(bncEye, "BNC"), 1, 0);
        RackSCMeterEye scEye = new RackSCMeterEye(virtualDeviceFX);
        scEye.setShowPopUp(true);
        eyes.add(createEyePane(scEye, "SC"), 2, 0);
        RackSGLowerMeterEye sgLowEye = new RackSGLowerMeterEye(virtualDeviceFX);
        sgLowEye.setShowPopUp(true);
        eyes.add(createEyePane(sgLowEye, "SG LOW"), 0, 1);
        RackSGUpperMeterEye sgUpEye = new RackSGUpperMeterEye(virtualDeviceFX);
        sgUpEye.setShowPopUp(true);
        eyes.add(createEyePane(sgUpEye, "SG UP"), 1, 1);
        eyes.setTranslateX(20.0);
        eyes.setTranslateY(40.0);

        // The LED column and the eye grid are wrapped in one HBox, so the grid sits to the right
        // of the indicators before its own translation is applied.
        getChildren().addAll(new HBox(indicators, eyes));
    }

    /**
     * Stacks the eye above its caption, centered, with 3 px between them.
     */
    private VBox createEyePane(MeterEye eye, String text) {
        VBox vBox = new VBox(3.0);
        vBox.setAlignment(Pos.CENTER);
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 11.0));
        vBox.getChildren().add(eye);
        vBox.getChildren().add(label);
        return vBox;
    }

    /**
     * Unlike the ExBoxRack version, this one sets a font on the given label rather than adding the
     * rack style class.
     */
    private HBox createLedPane(ReadOnlyLed led, Label label) {
        label.setFont(FontManager.getFont("Arial", 11.0));
        return new HBox(3.0, new StackPane(led), new StackPane(label));
    }

    @Override
    public void delete() {
        super.delete();
        // Nulling the field after super.delete() means a later connectLevelMeterClient starts from
        // no client.
        this.levelMeterClient = null;
    }

    public void connectLevelMeterClient() {
        // Disconnecting first means repeated calls replace the client instead of leaving the
        // previous one attached.
        disconnectLevelMeterClient();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Without a device there is nothing to meter, so the method returns with the client
        // disconnected.
        if (virtualDeviceFX == null) {
            return;
        }

        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // -1 marks a device without an assigned identifier
        if (deviceIdentifier.longValue() != -1L) {
            try {
                // If the constructor throws, the error is logged with its stack trace and
                // levelMeterClient is not assigned here.
                this.levelMeterClient = new SGLevelMeterClient(virtualDeviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

}

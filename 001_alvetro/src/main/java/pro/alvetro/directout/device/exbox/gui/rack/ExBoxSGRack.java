/*
 * Draws the rack view of an ExBox on a SoundGrid network. A column of six SoundGrid sync LEDs (SG,
 * SFP, BNC, SC, INT 44.1, INT 48) sits beside a 3-by-2 grid of meter eyes, each with a pop-up and
 * a caption. `connectLevelMeterClient` attaches an `SGLevelMeterClient` that feeds live input
 * levels into the device's channels. `delete` disconnects that client before the superclass tears
 * the rack down.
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

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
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

public class ExBoxSGRack extends Rack<ExBoxRackSkin> {

    public ExBoxSGRack(final VirtualDeviceFX virtualDeviceFX) {
        super(new ExBoxRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        final VBox indicators = new VBox(5);
        indicators.setAlignment(Pos.CENTER);
        indicators.setTranslateX(5);
        indicators.setTranslateY(15);
        // Each LED is built from a status property name and the clock source it represents. The
        // BNC row uses its own LED type and the device-bound `BNCLabel` for its caption.
        indicators.getChildren().add(createLedPane(new SGSyncLed(virtualDeviceFX,8, "networkSync", ClockSource.PTP), new Label("SG")));
        indicators.getChildren().add(createLedPane(new SGSyncLed(virtualDeviceFX,8, "SFPLockSync", ClockSource.SFP),new Label("SFP")));
        indicators.getChildren().add(createLedPane(new SGBNCSyncLed(virtualDeviceFX,8), new BNCLabel(virtualDeviceFX)));
        indicators.getChildren().add(createLedPane(new SGSyncLed(virtualDeviceFX,8,"SCLockSync", ClockSource.SC), new Label("SC")));
        indicators.getChildren().add(createLedPane(new SGInternalSyncLed(virtualDeviceFX,8, ClockSource.INT_44_1_KHZ),new Label("INT 44.1")));
        indicators.getChildren().add(createLedPane(new SGInternalSyncLed(virtualDeviceFX,8,ClockSource.INT_48_KHZ),new Label("INT 48")));

        // The meter eyes fill a grid given as (column, row): SFP, BNC and SC across row 0, then SG
        // LOW and SG UP in row 1.
        GridPane eyes = new GridPane();
        eyes.setHgap(5);
        eyes.setVgap(5);

        RackSFPMeterEye sfpEye = new RackSFPMeterEye(virtualDeviceFX);
        sfpEye.setShowPopUp(true);
        eyes.add(createEyePane(sfpEye, "SFP"),0,0);

        RackBNCMeterEye bncEye = new RackBNCMeterEye(virtualDeviceFX);
        bncEye.setShowPopUp(true);
        eyes.add(createEyePane(bncEye, "BNC"),1,0);

        RackSCMeterEye scEye = new RackSCMeterEye(virtualDeviceFX);
        scEye.setShowPopUp(true);
        eyes.add(createEyePane(scEye, "SC"),2,0);

        RackSGLowerMeterEye sgLowEye = new RackSGLowerMeterEye(virtualDeviceFX);
        sgLowEye.setShowPopUp(true);
        eyes.add(createEyePane(sgLowEye, "SG LOW"),0,1);

        RackSGUpperMeterEye sgUpEye = new RackSGUpperMeterEye(virtualDeviceFX);
        sgUpEye.setShowPopUp(true);
        eyes.add(createEyePane(sgUpEye, "SG UP"),1,1);

        eyes.setTranslateX(20);
        eyes.setTranslateY(40);

        // Indicators and eyes go side by side in a single `HBox`, which becomes the only child
        // added here.
        getChildren().addAll(new HBox(indicators, eyes));

    }

    /**
     * Stacks the eye above its caption, centered with 3 px spacing. The caption uses 11-point
     * Arial.
     */
    private VBox createEyePane(MeterEye eye, String text) {
        VBox vBox = new VBox(3);
        vBox.setAlignment(Pos.CENTER);
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 11));
        vBox.getChildren().add(eye);
        vBox.getChildren().add(label);
        return vBox;
    }

    /**
     * Sets 11-point Arial directly on the label and pairs it with the LED in separate
     * `StackPane`s, 3 px apart.
     */
    private HBox createLedPane(ReadOnlyLed led, Label label) {
        label.setFont(FontManager.getFont("Arial", 11));
        return new HBox(3, new StackPane(led), new StackPane(label));
    }

    @Override
    public void delete() {
        // The client is disconnected before `super.delete()`, so it stops streaming before the
        // rack is torn down.
        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }
        super.delete();
    }

    @Override
    public void connectLevelMeterClient() {
        // Any earlier client is disconnected first, so reconnecting does not leave two clients
        // feeding the same channels.
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) {
            return;
        }
        final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 skips the connection entirely.
        if (deviceIdentifier != -1) {
            try {
                // Failures while building the client are logged with their stack trace instead of
                // being thrown, so the rack stays usable without meters.
                levelMeterClient = new SGLevelMeterClient(virtualDeviceFX);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }
}

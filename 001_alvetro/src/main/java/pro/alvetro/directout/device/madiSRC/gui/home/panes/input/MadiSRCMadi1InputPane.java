/*
 * Shows live levels for the first input channel group as one of six prebuilt level panes, chosen
 * from this port's channel-count status and the madiInputFS rate. The constructor builds all panes
 * and subscribes to both values in initialize(), then calls updateStatus() once; after that every
 * change to either value swaps the pane's only child.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.panes.input;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.controls.MadiSRCLevelsPane;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCMadi1InputPane extends RefsTabStackPane {
    private final MadiSRCHome home;
    private MadiSRCLevelsPane ch16Pane;
    private MadiSRCLevelsPane ch32Pane;
    private MadiSRCLevelsPane ch64Pane;
    private MadiSRCLevelsPane ch14Pane;
    private MadiSRCLevelsPane ch28Pane;
    private MadiSRCLevelsPane ch56Pane;

    private PropertyFX madi1InputChannelCount;
    private PropertyFX madiInputFS;

    public MadiSRCMadi1InputPane(MadiSRCHome home) {
        this.home = home;
        initialize();
        updateStatus();
    }

    private void initialize() {
        VirtualDeviceFX virtualDevice = home.getVirtualDeviceFX();
        List<ChannelInFX> completeChannelInList = virtualDevice.getChannelTypeInList().get(0).getCompleteChannelInList();
        // Panes are built once and reused on every switch; the last argument is 2 for 14 or 16
        // channels, 4 for 28 or 32 and 8 for 56 or 64.
        ch16Pane = new MadiSRCLevelsPane(virtualDevice, completeChannelInList, 16, 0, 2);
        ch32Pane = new MadiSRCLevelsPane(virtualDevice, completeChannelInList, 32, 0, 4);
        ch64Pane = new MadiSRCLevelsPane(virtualDevice, completeChannelInList, 64, 0, 8);
        ch14Pane = new MadiSRCLevelsPane(virtualDevice, completeChannelInList, 14, 0, 2);
        ch28Pane = new MadiSRCLevelsPane(virtualDevice, completeChannelInList, 28, 0, 4);
        ch56Pane = new MadiSRCLevelsPane(virtualDevice, completeChannelInList, 56, 0, 8);

        // Channel count comes from a status property and the rate from an ordinary property; both
        // are read again on every update.
        madi1InputChannelCount = virtualDevice.getStatusProperty("madi1InputChannelCount");
        madiInputFS = virtualDevice.getProperty("madiInputFS");

        InvalidationListener invalidationListener = inv -> updateStatus();
        // The weak wrappers alone would let this lambda be collected and updates would stop, so
        // the pane also holds it strongly.
        storeStrongReference(invalidationListener);

        madi1InputChannelCount.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        madiInputFS.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {
        // Each doubling of the rate halves the shown count: with the CHANNEL_56 code active and
        // madiInputFS decoding to FS_2, the 28-channel pane is shown; in the other branch the same
        // rate gives 32.
        if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())) {
            // madiInputFS must hold an Integer code; a rate matching none of the three cases
            // leaves the current child unchanged, so on the first call nothing is shown.
            switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1 -> {
                    this.getChildren().setAll(ch56Pane);
                }
                case FS_2 -> {
                    this.getChildren().setAll(ch28Pane);
                }
                case FS_4 -> {
                    this.getChildren().setAll(ch14Pane);
                }
            }
        } else {
            switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1 -> {
                    this.getChildren().setAll(ch64Pane);
                }
                case FS_2 -> {
                    this.getChildren().setAll(ch32Pane);
                }
                case FS_4 -> {
                    this.getChildren().setAll(ch16Pane);
                }
            }
        }
    }
}

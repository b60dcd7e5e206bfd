/*
 * Shows output level meters for the first MADI output and switches them to match the device's
 * output channel count and sample-rate settings. initialize builds six MadiSRCLevelsPane instances
 * over one shared channel list, all created up front. It then attaches one listener to the two
 * device properties. updateStatus reads both properties and makes exactly one of those panes the
 * only child. The constructor runs updateStatus once so the right pane shows before any property
 * changes.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.panes.output;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.controls.MadiSRCLevelsPane;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCMadi1OutputPane extends RefsTabStackPane {

    private final MadiSRCHome home;
    /**
     * The six panes are created once in initialize and never rebuilt; updateStatus only swaps
     * which one is the child, so a settings change does not reconstruct a pane.
     */
    private MadiSRCLevelsPane ch16Pane;
    private MadiSRCLevelsPane ch32Pane;
    private MadiSRCLevelsPane ch64Pane;
    private MadiSRCLevelsPane ch14Pane;
    private MadiSRCLevelsPane ch28Pane;
    private MadiSRCLevelsPane ch56Pane;
    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;

    public MadiSRCMadi1OutputPane(final MadiSRCHome home) {

        this.home = home;
        // initialize must run before updateStatus because updateStatus reads the two property
        // fields and the pane fields that initialize assigns.
        initialize();
        updateStatus();
    }

    private void initialize() {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // Entry 0 of the output channel-type list is cast to ChannelTypeOutFX, and every pane
        // below reads its complete channel list; the raw (List) casts pass the same list to each
        // pane.
        List<ChannelOutFX> channelOutList = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList();

        // Each pane takes the same list with a different channel count (16, 32, 64, 14, 28 or 56),
        // the same 0 and a last argument of 2, 4 or 8 that grows with the count.
        ch16Pane = new MadiSRCLevelsPane(virtualDeviceFX, (List) channelOutList, 16, 0, 2);
        ch32Pane = new MadiSRCLevelsPane(virtualDeviceFX, (List) channelOutList, 32, 0, 4);
        ch64Pane = new MadiSRCLevelsPane(virtualDeviceFX, (List) channelOutList, 64, 0, 8);
        ch14Pane = new MadiSRCLevelsPane(virtualDeviceFX, (List) channelOutList, 14, 0, 2);
        ch28Pane = new MadiSRCLevelsPane(virtualDeviceFX, (List) channelOutList, 28, 0, 4);
        ch56Pane = new MadiSRCLevelsPane(virtualDeviceFX, (List) channelOutList, 56, 0, 8);

        madiOutputChannelCount = virtualDeviceFX.getProperty("madiOutputChannelCount");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");

        // Both properties share this one lambda. The properties hold it only through
        // WeakInvalidationListener wrappers, so storeStrongReference is called to keep it
        // reachable from the pane; otherwise it could be collected and updates would stop.
        InvalidationListener invalidationListener = (observable -> updateStatus());
        storeStrongReference(invalidationListener);
        madiOutputChannelCount.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        madiOutputFS.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private void updateStatus() {

        // The channel-count code selects the branch and the rate code selects the pane. For
        // example, a count equal to CHANNEL_56's code with rate FS_2 shows ch28Pane. A rate other
        // than FS_1, FS_2 or FS_4 matches no case and leaves the current child in place.
        if (madiOutputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode()))
            switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1:
                    getChildren().setAll(ch56Pane);
                    break;
                case FS_2:
                    getChildren().setAll(ch28Pane);
                    break;
                case FS_4:
                    getChildren().setAll(ch14Pane);
                    break;
            }
        else
            switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                case FS_1:
                    getChildren().setAll(ch64Pane);
                    break;
                case FS_2:
                    getChildren().setAll(ch32Pane);
                    break;
                case FS_4:
                    getChildren().setAll(ch16Pane);
                    break;
            }
    }
}

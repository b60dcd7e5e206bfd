/*
 * Level meters for the MADI 1 input channels. They are hidden while the input has no lock. When
 * the split-mode, rate and input-selection cases under which Madi1InputInfoLed hides apply, they
 * are dimmed to half opacity instead; otherwise they are fully opaque. After the opacity step, the
 * meters are passed a channel count taken from the reported channel count and the input rate. A
 * click inside the control asks GUIHelper to open the device home at the MADI 1 input tab.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Madi1InputMetersEye extends DefaultMeterEye {

    private PropertyFX madi1InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX madi1InputSync;
    private PropertyFX  splitModeEnabled;
    private PropertyFX inputSelected;
    private PropertyFX madiOutputFS;


    private static final double DISABLED_OPACITY = 0.5;

    public Madi1InputMetersEye(VirtualDeviceFX virtualDeviceFX) {
        // The complete input channel list of the first channel type is stored as parameter
        // "channelList", and updateStatus reads it back by that key. get(0) throws if the device
        // has no channel types.
        super(virtualDeviceFX, 45, new DefaultControlParameter("channelList", virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList()) );


    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // intersectsEvent filters out clicks that miss the control before GUIHelper is given the
        // tab path INPUT then Input.MADI1. setOnMouseClicked replaces any earlier handler, so
        // linking again does not stack handlers.
        this.setOnMouseClicked(event -> {

            if (this.intersectsEvent(event)) {
                GUIHelper.openHomeAtSpecificTabDoubleClick(event,virtualDeviceFX, new TabKey[]{MadiSRCTabNames.INPUT, MadiSRCTabNames.Input.MADI1});

            }


        });

        // All six fields must be set here before updateStatus runs, because it dereferences each
        // of them without a null check.
        madi1InputChannelCount = virtualDeviceFX.getStatusProperty("madi1InputChannelCount");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");



    }

    @Override
    public void updateStatus() {

        // An unlocked input hides the meters and returns early, so neither opacity nor the channel
        // range is touched until lock returns.
        if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            this.setVisible(false);
            return;
        }
        else {
            // Visibility is restored before the opacity rules run, so a locked but unused input
            // shows dimmed rather than hidden, unlike the info LED.
            this.setVisible(true);
            // In split mode, only the in/out pairs FS_1/FS_2, FS_1/FS_4 and FS_2/FS_4 dim the
            // meters, and only when MADI1 is not selected. Every other known pair is fully opaque,
            // and an unmatched rate code keeps the previous opacity.
            if (splitModeEnabled.getValue().equals(true)) {
                // The (int) casts require madiInputFS and madiOutputFS to hold Integer values.
                switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())) {
                    case FS_1:
                        switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                            case FS_1:
                                this.setOpacity(1.0);
                                break;
                            case FS_2:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                    this.setOpacity(1.0);
                                }
                                else {
                                    this.setOpacity(0.5);
                                }
                                break;
                            case FS_4:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                    this.setOpacity(1.0);
                                }
                                else {
                                    this.setOpacity(0.5);
                                }
                                break;
                        }
                        break;
                    case FS_2:
                        switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                            case FS_1:
                                this.setOpacity(1.0);
                                break;
                            case FS_2:
                                this.setOpacity(1.0);
                                break;
                            case FS_4:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                                    this.setOpacity(1.0);
                                }
                                else {
                                    this.setOpacity(0.5);
                                }
                                break;
                        }
                        break;
                    case FS_4:
                        switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                            case FS_1:
                                this.setOpacity(1.0);
                                break;
                            case FS_2:
                                this.setOpacity(1.0);
                                break;
                            case FS_4:
                                this.setOpacity(1.0);
                                break;
                            default: break;
                        }
                        break;
                }
            } else {
                // Outside split mode, any selection other than the MADI1 code dims the meters
                // while they stay visible.
                if (!inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                    this.setOpacity(0.5);
                }
                else {
                    this.setOpacity(1.0);
                }
            }
            // This unchecked cast relies on the parameter being the List<ChannelInFX> supplied in
            // the constructor.
            List<ChannelInFX> channelList = (List<ChannelInFX>) this.getParameters().get("channelList");
            // Counts halve with each rate step: CHANNEL_64 gives 64, 32 and 16 for FS_1, FS_2 and
            // FS_4, and any other count code gives 56, 28 and 14. For example, FS_4 with a non-64
            // code calls changeChannels(channelList, 0, 14). Split FS_1/FS_1 gets no 32 override
            // here.
            if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())){
                switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())){
                    case FS_1:
                        changeChannels(channelList, 0, 64);
                        break;
                    case FS_2:
                        this.changeChannels(channelList, 0, 32);
                        break;
                    case FS_4:
                        this.changeChannels(channelList, 0, 16);
                        break;
                }
            }
            else {
                switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())){
                    case FS_1:
                        changeChannels(channelList, 0, 56);
                        break;
                    case FS_2:
                        this.changeChannels(channelList, 0, 28);
                        break;
                    case FS_4:
                        this.changeChannels(channelList, 0, 14);
                        break;
                }
            }
        }
    }
}

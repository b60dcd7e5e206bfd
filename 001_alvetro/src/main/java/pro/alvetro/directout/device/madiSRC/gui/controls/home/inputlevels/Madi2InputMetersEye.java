/*
 * Drives a level-meter display for the second MADI input. On each status update it hides itself
 * when that input has no lock, dims itself when MADI2 is not the selected input (except for the
 * rate pairs where split mode keeps it at full opacity), and limits the shown channels to what the
 * input's channel mode and rate carry. linkToProperties must run before updateStatus, because
 * updateStatus reads the PropertyFX fields it fills. A click inside the meter is handed to
 * GUIHelper to open the home view at the MADI2 page of the input tab.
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

public class Madi2InputMetersEye extends DefaultMeterEye {
    /**
     * Opacity used when the meter is shown but MADI2 is not the active input.
     */
    private final static double DISABLED_OPACITY = 0.5;
    private PropertyFX madi2InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX madi2InputSync;
    private PropertyFX splitModeEnabled;
    private PropertyFX inputSelected;
    private PropertyFX madiOutputFS;

    public Madi2InputMetersEye(VirtualDeviceFX virtualDevice) {
        // Stores the complete input channel list of the second channel type (index 1) under the
        // key "channelList", which updateStatus reads back by the same key.
        super(virtualDevice, 45d, new DefaultControlParameter("channelList",virtualDevice.getChannelTypeInList().get(1).getCompleteChannelInList()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        // Only events for which intersectsEvent holds open the tab, so clicks that do not meet
        // that check are ignored.
        setOnMouseClicked(event -> {
            if (this.intersectsEvent(event))
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDevice, MadiSRCTabNames.INPUT, MadiSRCTabNames.Input.MADI2);
        });
        // The channel count and sync come from getStatusProperty, while the rates, split mode and
        // selected input come from getProperty; all are cached for updateStatus.
        madi2InputChannelCount = virtualDevice.getStatusProperty("madi2InputChannelCount");
        madiInputFS = virtualDevice.getProperty("madiInputFS");
        madi2InputSync = virtualDevice.getStatusProperty("madi2InputSync");
        splitModeEnabled = virtualDevice.getProperty("splitModeEnabled");
        inputSelected = virtualDevice.getProperty("inputSelected");
        madiOutputFS = virtualDevice.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // With no lock the meter is hidden, and its opacity and channel range are left as they
        // were.
        if (madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            setVisible(false);
        }
        else {
            setVisible(true);
            // In split mode the opacity depends on the pair of input and output rates. An output
            // rate later than the input rate in FS_1, FS_2, FS_4 order dims the meter unless MADI2
            // is selected, and an output rate at or before it keeps full opacity. For example,
            // input FS_2 with output FS_4 and MADI1 selected gives 0.5.
            if (splitModeEnabled.getValue().equals(true)) {
                // A rate that matches none of the listed cases leaves the opacity unchanged.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                            case FS_1:
                                setOpacity(1d);
                                break;
                            case FS_2:
                            case FS_4:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                                    setOpacity(1d);
                                else setOpacity(Madi2InputMetersEye.DISABLED_OPACITY);
                                break;
                        }
                        break;
                    case FS_2:
                        switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                            case FS_1:
                            case FS_2:
                                setOpacity(1d);
                                break;
                            case FS_4:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                                    setOpacity(1d);
                                else setOpacity(Madi2InputMetersEye.DISABLED_OPACITY);
                                break;
                        }
                        break;
                    case FS_4:
                        switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                            case FS_1:
                            case FS_2:
                            case FS_4:
                                setOpacity(1d);
                                break;
                        }
                        break;
                }
            } else {
                // Outside split mode only the selected input is shown at full opacity.
                if (!inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                    setOpacity(Madi2InputMetersEye.DISABLED_OPACITY);
                else setOpacity(1d);
            }
            // Unchecked cast of the list the constructor stored under this key.
            List<ChannelInFX> channelList = (List<ChannelInFX>) getParameters().get("channelList");
            // Any channel-count code other than CHANNEL_64 is handled as the 56-channel mode in
            // the else branch.
            if (madi2InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())) {
                // The count passed to changeChannels halves with each rate step: 64 at FS_1, 32 at
                // FS_2 and 16 at FS_4.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        changeChannels(channelList, 0, 64);
                        break;
                    case FS_2:
                        changeChannels(channelList, 0, 32);
                        break;
                    case FS_4:
                        changeChannels(channelList, 0, 16);
                        break;
                }
            } else {
                // The same halving starts from 56, giving 56, 28 and 14.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        changeChannels(channelList, 0, 56);
                        break;
                    case FS_2:
                        changeChannels(channelList, 0, 28);
                        break;
                    case FS_4:
                        changeChannels(channelList, 0, 14);
                        break;
                }
            }
        }
    }
}

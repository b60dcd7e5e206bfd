/*
 * Shows the level meters for the second channel-out list and sets how many channels they cover
 * from the output channel-count mode and output rate. The constructor stores that list under the
 * key "channelList", and updateStatus reads it back from the parameters. linkToProperties installs
 * a click handler that opens the OUTPUT tab at MADI2 and caches the three properties updateStatus
 * reads, so it must run first. With true bypass on, the meter is hidden and the channel selection
 * is left as it was.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels;

import java.util.List;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.ChannelCount;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.Rate;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OutputMetersEye extends DefaultMeterEye {

    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;
    private PropertyFX trueBypassEnabled;

    public Madi2OutputMetersEye(VirtualDeviceFX virtualDeviceFX) {
        // get(1) takes the second entry of the channel-type output list; its complete channel list
        // is the one the meter shows.
        super(virtualDeviceFX, 45, 
                new DefaultControlParameter("channelList", virtualDeviceFX.getChannelTypeOutList().get(1).getCompleteChannelOutList())
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // setOnMouseClicked replaces any earlier handler, so linking again does not stack
        // handlers; intersectsEvent limits the reaction to clicks on the meter.
        setOnMouseClicked((MouseEvent event) -> {
            if (intersectsEvent(event)) {
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, MadiSRCTabNames.OUTPUT, MadiSRCTabNames.Input.MADI2);
            }
        });
        madiOutputChannelCount = virtualDeviceFX.getProperty("madiOutputChannelCount");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        trueBypassEnabled = virtualDeviceFX.getProperty("trueBypassEnabled");
    }

    @Override
    public void updateStatus() {
        if(trueBypassEnabled.getValue().equals(true)) {
            setVisible(false);
            return;
        }
        // The unchecked cast relies on "channelList" holding the List passed in the constructor.
        List<ChannelOutFX> channelList = (List<ChannelOutFX>) getParameters().get("channelList");

        // Visibility is restored on every update, so turning true bypass off shows the meter
        // again.
        setVisible(true);

        // changeChannels gets 0 and the active count: 64/32/16 in 64 mode, or 56/28/14 otherwise,
        // for FS_1/FS_2/FS_4. A rate outside these three makes no call.
        if (madiOutputChannelCount.getValue().equals(ChannelCount.CHANNEL_64.getCode())) {
            switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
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
            switch (Rate.getFromCode((Integer) madiOutputFS.getValue())) {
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

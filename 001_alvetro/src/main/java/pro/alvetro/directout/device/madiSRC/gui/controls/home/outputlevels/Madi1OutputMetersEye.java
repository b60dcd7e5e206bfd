/*
 * Hides the meter block for the first output channel type while true bypass is on, and otherwise
 * narrows it to the number of channels the output mode and rate allow. The constructor stores that
 * type's complete channel list under the "channelList" parameter. linkToProperties adds a
 * double-click hook that opens the home view on the MADI 1 output tab and binds three properties,
 * and updateStatus reads them on each refresh.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputlevels;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1OutputMetersEye extends DefaultMeterEye {

    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;
    private PropertyFX trueBypassEnabled;

    public Madi1OutputMetersEye(VirtualDeviceFX virtualDeviceFX) {
        // The cast assumes element 0 of getChannelTypeOutList is a ChannelTypeOutFX; any other
        // element type throws ClassCastException during construction.
        super(virtualDeviceFX, 45, new DefaultControlParameter("channelList", ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The handler acts only when intersectsEvent accepts the click event.
        setOnMouseClicked(event -> {
            if (this.intersectsEvent(event)) {
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, MadiSRCTabNames.OUTPUT, MadiSRCTabNames.Input.MADI1);
            }
        });
        madiOutputChannelCount = virtualDeviceFX.getProperty("madiOutputChannelCount");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        trueBypassEnabled = virtualDeviceFX.getProperty("trueBypassEnabled");
    }

    @Override
    public void updateStatus() {
        // Returns before changeChannels is called, so no channel range is applied while the meter
        // is hidden.
        if (trueBypassEnabled.getValue().equals(true)) {
            setVisible(false);
            return;
        }
        // Unchecked cast of the list the constructor stored under "channelList".
        List<ChannelOutFX> channelList = (List<ChannelOutFX>) getParameters().get("channelList");
        setVisible(true);
        // changeChannels gets 0 and a bound that shrinks with rate: 64, 32 or 16 in 64-channel
        // mode and 56, 28 or 14 otherwise, the same figures Madi1OutputInfoLed derives as
        // outputChannelCountSet; a rate code matching no case calls nothing.
        if (madiOutputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())) {
            switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                case FS_1 -> changeChannels(channelList, 0, 64);
                case FS_2 -> changeChannels(channelList, 0, 32);
                case FS_4 -> changeChannels(channelList, 0, 16);
            }
        } else {
            switch (MadiSRCData.Rate.getFromCode((int)madiOutputFS.getValue())) {
                case FS_1 -> changeChannels(channelList, 0, 56);
                case FS_2 -> changeChannels(channelList, 0, 28);
                case FS_4 -> changeChannels(channelList, 0, 14);
            }
        }
    }
}

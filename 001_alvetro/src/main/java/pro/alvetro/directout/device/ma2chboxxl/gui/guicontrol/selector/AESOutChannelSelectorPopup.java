/*
 * Channel selector popup for the AES output, built on the aesStereo property and, through init,
 * the helper's two AES source properties; applyPatch sets cAESSource to 4 and patches the chosen
 * input channel to AES, in stereo when the mono/stereo value equals 1.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESOutChannelSelectorPopup extends Ma2chBoxChannelSelectorPopup {

    public AESOutChannelSelectorPopup(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, virtualDeviceFX.getProperty("aesStereo"),3);
    }

    @Override
    protected void init(ObjectProperty<ChannelInFX> source1Property, ObjectProperty<ChannelInFX> source2Property) {
        // Ignores the properties passed in and substitutes the helper's AES source pair.
        super.init(ma2chBoxPatchHelper.aes1SourceProperty(),ma2chBoxPatchHelper.aes2SourceProperty());
    }

    @Override
    void applyPatch() {
        PropertyFX phonesSourceProperty = virtualDeviceFX.getProperty("cAESSource");
        phonesSourceProperty.setValue(4);
        // The source's code indexes the channel type list and the channel number is 1-based, so
        // channel 1 maps to list index 0.
        ChannelInFX channelInFX = virtualDeviceFX.getChannelTypeInList().get(getSelectedSource().getCode()).getChannelInList().get(getSelectedChannel() - 1);
        ma2chBoxPatchHelper.patchAES(channelInFX,monoStereoProperty.getValue().equals(1));
    }


}

/*
 * Phones matrix selector popup that takes its displayed sources from the patch helper's phones 1
 * and 2 source properties, with "phonesStereo" as the mono/stereo switch. Applying writes the
 * fixed code 4 to "cPhonesSource". It then hands the chosen input channel to the patch helper.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PhonesMTXChannelSelector extends Ma2chBoxChannelSelectorPopup {

    public PhonesMTXChannelSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, virtualDeviceFX.getProperty("phonesStereo"), 4);
    }

    @Override
    protected void init(ObjectProperty<ChannelInFX> source1Property, ObjectProperty<ChannelInFX> source2Property) {
        // The arguments passed in are ignored, and the helper's phones properties are used in
        // their place.
        super.init(ma2chBoxPatchHelper.phones1SourceProperty(), ma2chBoxPatchHelper.phones2SourceProperty());
    }

    @Override
    void applyPatch() {
        PropertyFX phonesSourceProperty = virtualDeviceFX.getProperty("cPhonesSource");
        phonesSourceProperty.setValue(4);
        // Selected channels are 1-based, so channel 1 is list index 0; the list is chosen by the
        // source code.
        ChannelInFX channelInFX = (ChannelInFX) ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(getSelectedSource().getCode())).getChannelInList().get(getSelectedChannel() - 1);
        // A value of 1 on the switch property requests a stereo patch.
        ma2chBoxPatchHelper.patchPhones(channelInFX, monoStereoProperty.getValue().equals(1));
    }
}

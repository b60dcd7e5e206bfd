/*
 * Phones channel selector popup that reads its current source and channel from the device and
 * writes the user's choice back to it. It works with the device's "monoStereo" property and passes
 * the fixed value 4 to the popup superclass. init binds both source types to the code held in
 * "cPhonesSource". It binds the first channel to "cChannel" and the second to the next channel.
 * applyPatch writes the selected channel and source back into those two properties.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector;

import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;

import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelector;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PhonesChannelSelector extends Ma2chBoxChannelSelectorPopup {

    public PhonesChannelSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, virtualDeviceFX.getProperty("monoStereo"), 4);
    }

    @Override
    protected void init(ObjectProperty<ChannelInFX> source1Property, ObjectProperty<ChannelInFX> source2Property) {
        PropertyFX cPhonesSource = virtualDeviceFX.getProperty("cPhonesSource");

        // A single binding drives both source types, so the two sources always share the type
        // decoded from the "cPhonesSource" code.
        ObjectBinding<Ma2chBoxChannelSelector.Source> sourceTypeBinding = new ObjectBinding<Ma2chBoxChannelSelector.Source>() {
            {
                bind(cPhonesSource.valueProperty());
            }

            @Override
            protected Ma2chBoxChannelSelector.Source computeValue() {
                return Ma2chBoxChannelSelector.Source.getFromCode((Integer) cPhonesSource.getValue());
            }
        };

        source1Type.bind(sourceTypeBinding);
        source2Type.bind(sourceTypeBinding);

        PropertyFX cChannel = virtualDeviceFX.getProperty("cChannel");

        source1Channel.bind(new IntegerBinding() {
            {
                bind(cChannel.valueProperty());
            }

            @Override
            protected int computeValue() {
                return (int) cChannel.getValue();
            }
        });

        source2Channel.bind(new IntegerBinding() {
            {
                bind(cChannel.valueProperty());
            }

            @Override
            protected int computeValue() {
                // The second channel is one past the first, capped at the channel count of the
                // source type: with 8 channels, cChannel 8 gives 8 rather than 9.
                return StrictMath.min((int) cChannel.getValue() + 1, ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(source2Type.get().getCode())).getChannelInList().size());
            }
        });
    }

    @Override
    void applyPatch() {
        PropertyFX channelProperty = virtualDeviceFX.getProperty("cChannel");
        // Mono (0) stores the picked channel as is. Otherwise an even pick is moved down to start
        // an odd/even pair, so 6 stores 5 and 7 stays 7.
        if (monoStereoProperty.getValue().equals(0))
            channelProperty.setValue(getSelectedChannel());
        else {
            int number = getSelectedChannel();
            if (number % 2 == 0)
                number--;
            channelProperty.setValue(number);
        }

        // The source code is written after the channel, with the code of the selected source.
        PropertyFX phoneSourceProperty = virtualDeviceFX.getProperty("cPhonesSource");
        phoneSourceProperty.setValue(getSelectedSource().getCode());
    }
}

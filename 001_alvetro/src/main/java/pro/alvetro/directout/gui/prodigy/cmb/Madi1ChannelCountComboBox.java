/*
 * A combo box for picking the MADI 1 output channel count, kept in step with the device property
 * "madi1OutputChannelCount". setup fills the items and their display text. linkToProperties
 * assigns the property that both the action handler and updateStatus use, so it must run before
 * either. Choosing an item writes its numeric code to the property, and updateStatus selects the
 * item that matches the property's current code.
 */
package pro.alvetro.directout.gui.prodigy.cmb;

import java.util.Arrays;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1ChannelCountComboBox extends DefaultComboBox<ProdigyData.ChannelCount> {
    private PropertyFX channelCountMadi1;

    public Madi1ChannelCountComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        ProdigyData.ChannelCount[] values = ProdigyData.ChannelCount.values();
        // Drops the first ChannelCount constant from the choices: with four constants, only the
        // last three are offered.
        getItems().setAll(Arrays.asList(values).subList(1, values.length));
        GUIHelper.setPrefWidth(this, 100);
        setConverter(new StringConverter<ProdigyData.ChannelCount>() {
            @Override
            public String toString(ProdigyData.ChannelCount object) {
                return object.getDescription();
            }

            @Override
            public ProdigyData.ChannelCount fromString(String string) {
                // Text is never converted back to a value, and toString alone supplies the label
                // shown for each item.
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelCountMadi1 = virtualDeviceFX.getProperty("madi1OutputChannelCount");
        // The property receives the chosen constant's numeric code, not the constant itself.
        setOnAction(event -> channelCountMadi1.setValue(getSelectionModel().getSelectedItem().getCode()));

        wrap(virtualDeviceFX, channelCountMadi1);
    }

    public void updateStatus() {
        // The value is cast to Integer, so the property must hold an Integer code, which
        // getFromCode maps back to a constant.
        Integer value = (Integer) channelCountMadi1.getValue();
        ProdigyData.ChannelCount fromCode = ProdigyData.ChannelCount.getFromCode(value);
        // A selection that changes the combo box value also fires the action handler, which writes
        // the same code back to the property.
        getSelectionModel().select(fromCode);
    }
}

/*
 * A combo box for the channel count of the first MADI output, tied to the device property
 * "madi1OutputChannelCount". `setup` fills and formats the items. `linkToProperties` resolves the
 * property and writes the chosen code back on each action. `updateStatus` selects the constant
 * whose code the property holds, so it needs `linkToProperties` to have run first.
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
        // `subList(1, length)` drops the enum constant at index 0, so it is never offered. For
        // example, with four constants only the last three appear.
        getItems().setAll(Arrays.asList(values).subList(1, values.length));

        GUIHelper.setPrefWidth(this, 100);

        // Only `toString` matters here, to show each constant's description; `fromString` returns
        // null, so typed text never becomes a value.
        setConverter(new StringConverter<ProdigyData.ChannelCount>() {
            @Override
            public String toString(final ProdigyData.ChannelCount object) {
                return (object.getDescription());
            }

            @Override
            public ProdigyData.ChannelCount fromString(final String string) {
                return (null);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelCountMadi1 = virtualDeviceFX.getProperty("madi1OutputChannelCount");

        setOnAction(event -> {
            // The selected constant's code, not the constant, is what the property stores. JavaFX
            // also fires the action when `updateStatus` changes the value, which writes back the
            // code just read.
            channelCountMadi1.setValue(getSelectionModel().getSelectedItem().getCode());
        });
        this.wrap(virtualDeviceFX, channelCountMadi1);
    }

    public void updateStatus() {
        // The stored integer code is mapped back to its enum constant so the matching item is
        // selected.
        Integer value = channelCountMadi1.getValue();
        ProdigyData.ChannelCount fromCode = ProdigyData.ChannelCount.getFromCode(value);
        getSelectionModel().select(fromCode);
    }
}

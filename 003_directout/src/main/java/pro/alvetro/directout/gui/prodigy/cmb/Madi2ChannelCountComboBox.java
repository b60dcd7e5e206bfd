/*
 * A combo box for the channel count of the second MADI output, bound to the device property
 * "madi2OutputChannelCount". `setup` offers every channel count constant except the first and
 * renders each by its description. `linkToProperties` fetches the property and stores the selected
 * item's code on each action. `updateStatus` reverses that mapping, so it can run only after
 * `linkToProperties`.
 */
package pro.alvetro.directout.gui.prodigy.cmb;

import java.util.Arrays;

import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2ChannelCountComboBox extends DefaultComboBox<ProdigyData.ChannelCount> {

    private PropertyFX channelCountMadi2;

    public Madi2ChannelCountComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        ProdigyData.ChannelCount[] values = ProdigyData.ChannelCount.values();
        // Skipping index 0 keeps the first `ChannelCount` constant out of the list. With five
        // constants, the list holds entries one to four.
        getItems().setAll(Arrays.asList(values).subList(1, values.length));

        GUIHelper.setPrefWidth(this, 100);

        // The converter is one-way: it renders descriptions, and `fromString` yields null, so no
        // text is ever parsed into a value.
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
        channelCountMadi2 = virtualDeviceFX.getProperty("madi2OutputChannelCount");

        setOnAction(event -> {
            // The property holds the integer code of the choice. A programmatic selection in
            // `updateStatus` also triggers this action, which stores the code just read.
            channelCountMadi2.setValue(getSelectionModel().getSelectedItem().getCode());
        });
        this.wrap(virtualDeviceFX, channelCountMadi2);
    }

    public void updateStatus() {
        // `getFromCode` turns the stored code into the enum constant to select.
        Integer value = channelCountMadi2.getValue();
        ProdigyData.ChannelCount fromCode = ProdigyData.ChannelCount.getFromCode(value);
        getSelectionModel().select(fromCode);
    }
}

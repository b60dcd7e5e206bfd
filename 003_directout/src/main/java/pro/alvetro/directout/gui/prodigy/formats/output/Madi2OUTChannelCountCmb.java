/*
 * Combo box that edits and shows the second MADI output's channel count, stored as an integer code
 * in the device property "madi2OutputChannelCount". Picking a description writes its matching
 * code, and updateStatus maps the current code back to its description and selects it;
 * linkToProperties has to run first, since it assigns the property that updateStatus reads.
 */
package pro.alvetro.directout.gui.prodigy.formats.output;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2OUTChannelCountCmb extends DefaultComboBox<String> {

    private PropertyFX madi2OutputChannelCount;

    public Madi2OUTChannelCountCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
        // The NOT_STANDARD description is filtered out, so it is never offered as a choice.
        setItems(FXCollections.observableArrayList(ProdigyData.ChannelCount.descriptions())
                .filtered((item) -> !item.equals(ProdigyData.ChannelCount.NOT_STANDARD.getDescription())));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madi2OutputChannelCount = virtualDeviceFX.getProperty("madi2OutputChannelCount");
        setOnAction(event -> {
            // The selected text is turned back into an enum through getFromDescription, and only
            // its integer code is stored.
            madi2OutputChannelCount.setValue(
                    ProdigyData.ChannelCount.getFromDescription(getSelectionModel().getSelectedItem()).getCode()
            );
        });
        wrap(virtualDeviceFX, madi2OutputChannelCount);
    }

    public void updateStatus() {
        getSelectionModel().select(
                ProdigyData.ChannelCount.getFromCode(((Integer) madi2OutputChannelCount.getValue())).getDescription()
        );
    }
}

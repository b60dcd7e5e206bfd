/*
 * Drop-down that shows and changes the channel count of the first MADI output. setup lists every
 * ProdigyData.ChannelCount description except the NOT_STANDARD one, linkToProperties binds the
 * madi1OutputChannelCount property, and updateStatus mirrors that property back into the
 * selection. linkToProperties must run before updateStatus, because it assigns the field that
 * updateStatus reads.
 */
package pro.alvetro.directout.gui.prodigy.formats.output;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1OUTChannelCountCmb extends DefaultComboBox<String> {

    private PropertyFX madi1OutputChannelCount;

    public Madi1OUTChannelCountCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
        setItems(
                FXCollections.observableArrayList(ProdigyData.ChannelCount.descriptions())
                        .filtered(ch -> !ch.equals(ProdigyData.ChannelCount.NOT_STANDARD.getDescription()))
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madi1OutputChannelCount = virtualDeviceFX.getProperty("madi1OutputChannelCount");
        // On each user choice, the selected description is mapped back to its ChannelCount and
        // only the integer code is written to the property; updateStatus reverses this by casting
        // the stored value to Integer and looking up the description.
        setOnAction(event -> madi1OutputChannelCount.setValue(
                ProdigyData.ChannelCount.getFromDescription(getSelectionModel().getSelectedItem()).getCode())
        );
        wrap(virtualDeviceFX, madi1OutputChannelCount);
    }

    public void updateStatus() {
        getSelectionModel().select(
                ProdigyData.ChannelCount.getFromCode((Integer) madi1OutputChannelCount.getValue()).getDescription()
        );
    }

}

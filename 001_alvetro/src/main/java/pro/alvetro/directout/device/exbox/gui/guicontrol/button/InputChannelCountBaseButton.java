/*
 * Abstract base for the input channel-count readouts. Subclasses pass the channel-count status
 * property under "property" and a lock-status property under "syncProperty". linkToProperties
 * pulls both out of the parameters, and updateStatus shows the ChannelCount description for the
 * integer code. The button is greyed out while the lock status is NO_SIGNAL.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputChannelCountBaseButton extends DefaultReadOnlyButton {

    private PropertyFX property;
    private PropertyFX syncProperty;

    public InputChannelCountBaseButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter ... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(100, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // These keys must match the ones the subclasses pass to the constructor.
        this.property = (PropertyFX) getParameters().get("property");
        this.syncProperty = (PropertyFX) getParameters().get("syncProperty");
    }

    public void updateStatus() {
        Integer val = (Integer) property.getValue();
        ChannelCount channelCount = ChannelCount.getFromCode(val);
        // The text is updated even when there is no signal; a missing signal only disables the
        // button.
        setText(channelCount.getDescription());

        Integer syncPropertyValue = (Integer) this.syncProperty.getValue();
        // Objects.equals tolerates a null lock value, which leaves the button enabled unless the
        // NO_SIGNAL code itself is null.
        setDisable(Objects.equals(syncPropertyValue, LockSynch.NO_SIGNAL.getCode()));
    }

}

/*
 * Adds a valid-channel-count property to EyeLabel, so network labels can show a channel range.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetworkEyeLabel extends EyeLabel {

    @DefaultListenable
    protected IntegerProperty validChannelsProperty;

    protected NetworkEyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base call runs first so that the names and meter mode are bound, then the subclass
        // supplies the count property.
        super.linkToProperties(virtualDeviceFX);
        validChannelsProperty = getValidChannelsProperty(virtualDeviceFX);
    }

    /**
     * возвращает свойство количества действительных каналов
     */
    protected abstract IntegerProperty getValidChannelsProperty(VirtualDeviceFX virtualDeviceFX);
}

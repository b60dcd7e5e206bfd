/*
 * Exposes the current entry of one DSP input manager as feedback and renders it as the label of
 * that entry's source channel. getPropertyFromName reads a 1-based manager number from the name,
 * stores it zero-based in managerIdx and returns that manager's current property. computeValue
 * reuses managerIdx, so it relies on getPropertyFromName having run first.
 */
package pro.alvetro.directout.device.prodigyMX.feedback;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class ProdigyMXInputManagerProperty extends FeedbackProperty {
    /**
     * Zero-based manager index set by getPropertyFromName; it stays 0 until then.
     */
    private int managerIdx;
    public ProdigyMXInputManagerProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);
    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        String[] split = propertyName.split("_");

        // The second underscore part is 1-based, so "im_3" selects index 2. "im_0" gives -1, and
        // the get call below then throws.
        managerIdx = Integer.parseInt(split[1]) - 1;

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();

        List<ProdigyMXInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        return inputManagers.get(managerIdx).currentProperty();
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();

        List<ProdigyMXInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        ProdigyMXInputManagerFacade inputManager = inputManagers.get(managerIdx);
        String value;

        Integer current = (Integer) propertyValue;

        // A negative current value means no entry is selected, so the text "NONE" is shown.
        if (current < 0) {
            value = "NONE";
        } else {
            int source = inputManager.getEntriesUnmodifiable().get(current).getSource();

            // An entry whose source is negative has no channel assigned.
            if (source < 0) {
                value = "UNASSIGNED";
            } else {
                // Source indexes one combined list with input channels first and generator
                // channels after them. For example, with 64 inputs, source 64 is the first
                // generator channel.
                List<ChannelFX> inputChannels = new ArrayList<>();

                inputChannels.addAll(theFacade.getInputChannels());
                inputChannels.addAll(theFacade.getGeneratorsChannels());

                ChannelFX channelFX = inputChannels.get(source);

                value = channelFX.getLabel();
            }
        }

        return value;
    }
}

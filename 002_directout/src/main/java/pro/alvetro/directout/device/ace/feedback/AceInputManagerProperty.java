/*
 * Publishes the selected entry of one input manager as a channel label. getPropertyFromName parses
 * a 1-based manager number from the second underscore part of the property name. It stores that
 * number as a 0-based index in managerIdx and returns that manager's current property.
 * computeValue reuses managerIdx, so it depends on getPropertyFromName having run first. It maps
 * the current entry's source to a label, or to NONE or UNASSIGNED.
 */
package pro.alvetro.directout.device.ace.feedback;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class AceInputManagerProperty extends FeedbackProperty {

    /**
     * Zero-based manager index; it stays 0 until getPropertyFromName sets it.
     */
    private int managerIdx;

    public AceInputManagerProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);
    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        String[] split = propertyName.split("_");
        // Example: "im_3" gives managerIdx 2, while a number of 0 gives -1 and makes
        // inputManagers.get throw.
        managerIdx = Integer.parseInt(split[1]) - 1;
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        return (ReadOnlyProperty<?>) inputManagers.get(managerIdx).currentProperty();
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        AceInputManagerFacade inputManager = inputManagers.get(managerIdx);

        String value;
        Integer current = (Integer) propertyValue;
        // A negative current entry index yields NONE. A null propertyValue would throw on
        // unboxing.
        if (current < 0) {
            value = "NONE";
        } else {
            int source = ((ProdigyInputManagerEntryFacade) inputManager.getEntriesUnmodifiable().get(current))
                    .getSource();
            // A negative source on the selected entry yields UNASSIGNED.
            if (source < 0) {
                value = "UNASSIGNED";
            } else {
                // Sources index one combined list, with input channels first and then generator
                // channels. Example: with 64 input channels, source 64 picks the first generator
                // channel.
                List<AceInputChannelFX> inputChannels = new ArrayList<>();
                inputChannels.addAll(theFacade.getInputChannels());
                inputChannels.addAll(theFacade.getGeneratorsChannels());
                ChannelFX channelFX = inputChannels.get(source);
                value = channelFX.getLabel();
            }
        }
        return value;
    }
}

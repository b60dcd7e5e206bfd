/*
 * Turns an input manager's current entry index into display text for feedback. getPropertyFromName
 * parses a one-based manager number from propertyName, stores it in managerIdx and returns that
 * manager's current property; computeValue reuses managerIdx, so it depends on getPropertyFromName
 * having run first. A negative entry index gives "NONE", an entry with a negative source gives
 * "UNASSIGNED", and otherwise the result is the label of the input channel at that source index in
 * the flattened channel list.
 */
package pro.alvetro.directout.device.prodigyMP.feedback;

import java.util.List;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class InputManagerProperty extends FeedbackProperty {
    private int managerIdx;

    public InputManagerProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);
    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        // The second underscore-separated token is the one-based manager number, so a name like
        // "x_3" selects list index 2; a name without an underscore throws here.
        managerIdx = Integer.parseInt(propertyName.split("_")[1]);
        ProdigyMPInputManagerFacade inputManager = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getInputManagers().get(managerIdx - 1);

        return inputManager.currentProperty();
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        List<ProdigyMPInputManagerFacade> inputManagers = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getInputManagers();
        ProdigyMPInputManagerFacade inputManager = inputManagers.get(managerIdx - 1);
        String value;
        Integer current = (Integer) propertyValue;
        if (current < 0) {
            value = "NONE";
        } else {
            int source = inputManager.getEntriesUnmodifiable().get(current).getSource();
            if (source < 0) {
                value = "UNASSIGNED";
            } else {
                ChannelInFX channelInFX = virtualDeviceFX.getFlattenChannelInList().get(source);
                value = channelInFX.getLabel();
            }
        }

        return value;
    }
}

/*
 * Shows which input-manager entry of a Maven device is currently selected, as text: "NONE",
 * "UNASSIGNED" or the label of that entry's source channel. getPropertyFromName reads a one-based
 * manager number from the property name, stores it as a zero-based index and returns that
 * manager's current-entry property. computeValue turns each value of that property into text and
 * reuses the stored index, so it depends on getPropertyFromName having run first.
 */
package pro.alvetro.directout.device.maven.feedback;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class MavenInputManagerProperty extends FeedbackProperty {

    /**
     * Zero-based index of the watched input manager, set in getPropertyFromName and read in
     * computeValue.
     */
    private int managerIdx;

    public MavenInputManagerProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);
    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        String[] split = propertyName.split("_");
        // The number after the first underscore is one-based, so a name such as "IM_3" selects
        // manager index 2.
        managerIdx = Integer.parseInt(split[1]) - 1;
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        List<MavenInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        return inputManagers.get(managerIdx).currentProperty();
    }

    @Override
    protected Object computeValue(Object propertyValue) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        List<MavenInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        MavenInputManagerFacade inputManager = inputManagers.get(managerIdx);
        String value;
        Integer current = (Integer)propertyValue;
        // A negative current entry means no entry is selected.
        if(current < 0) {
            value = "NONE";
        } else {
            int source = ((ProdigyInputManagerEntryFacade) inputManager.getEntriesUnmodifiable().get(current)).getSource();
            if (source < 0) {
                value = "UNASSIGNED";
            } else {
                // The source index covers input channels followed by generator channels, so with
                // 64 inputs a source of 64 is the first generator channel.
                List<ChannelFX> inputChanels = new ArrayList<>();
                inputChanels.addAll(theFacade.getInputChannels());
                inputChanels.addAll(theFacade.getGeneratorsChannels());
                ChannelFX channelFX = inputChanels.get(source);
                value = channelFX.getLabel();
            }
        }
        return value;
    }
}

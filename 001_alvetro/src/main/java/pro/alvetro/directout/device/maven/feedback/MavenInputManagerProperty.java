/*
 * Watches which entry an input manager currently selects and turns it into text. The digits after
 * the first "_" in the name choose the manager, counting from 1, and getPropertyFromName stores
 * the resulting index in a field that computeValue then reads to find the same manager again. The
 * displayed result is "NONE", "UNASSIGNED" or the label of the selected input channel.
 */
package pro.alvetro.directout.device.maven.feedback;

import java.util.List;

import javafx.beans.property.ReadOnlyProperty;

import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;

public class MavenInputManagerProperty extends FeedbackProperty {

    /**
     * Set only by getPropertyFromName, so computeValue gives correct results only after that
     * method has run; before that it holds 0 and would read the first manager.
     */
    private int managerIdx;

    public MavenInputManagerProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {
        super(virtualDeviceFX, propertyName);
    }

    @Override
    protected ReadOnlyProperty<?> getPropertyFromName() {
        String[] split = propertyName.split("_");
        // Converts from 1-based to 0-based, e.g. a second part of "3" gives managerIdx 2, the
        // third entry of the manager list.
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

        Integer current = (Integer) propertyValue;
        String value;
        // A negative current index means nothing is selected.
        if (current < 0) {
            value = "NONE";
        } else {
            // current indexes the manager's entries; the entry's source is itself an index into
            // the facade's input channel list, with a negative source meaning the entry is not
            // assigned to a channel.
            int source = inputManager.getEntriesUnmodifiable().get(current).getSource();
            if (source < 0) {
                value = "UNASSIGNED";
            } else {
                MavenInputChannelFX channelFX = theFacade.getInputChannels().get(source);
                value = channelFX.getLabel();
            }
        }

        return value;
    }
}

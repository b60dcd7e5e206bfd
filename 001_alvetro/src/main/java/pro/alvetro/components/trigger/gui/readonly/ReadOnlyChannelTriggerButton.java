/*
 * Ties a trigger button to one virtual fader channel of a remote controller. The channel at index
 * num in the controller's virtual channel list supplies the displayed trigger and receives
 * removals, and the channel creation pane preselects it in single mode.
 */
package pro.alvetro.components.trigger.gui.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public class ReadOnlyChannelTriggerButton extends ReadOnlyTriggerButton {


    public ReadOnlyChannelTriggerButton(int channelNum, ReadOnlyTriggerData.ReadOnlyTriggerType type) {
        super(channelNum, type);
    }

    @Override
    protected void removeAssignments() {
        // Looks up the channel through the singleton's current edit controller, which is the same
        // controller the base class binds the label to.
        VirtualFaderChannelFX virtualFaderChannelFX = RemoteControllers.getInstance().getEditController().getVirtualChannels().get(num);
        virtualFaderChannelFX.removeReadOnlyTrigger(type);
    }

    @Override
    protected ReadOnlyObjectProperty<ReadOnlyOSCData> getTriggerProperty(RemoteControllerFacade remoteController) {
        VirtualFaderChannelFX virtualFaderChannelFX = remoteController.getVirtualChannels().get(num);
        return virtualFaderChannelFX.readOnlyTriggerProperty(type);
    }

    @Override
    protected ReadOnlyTriggerCreationPane buildTriggerPane() {
        return new ReadOnlyTriggerCreationChannelPane(num, type);
    }
}

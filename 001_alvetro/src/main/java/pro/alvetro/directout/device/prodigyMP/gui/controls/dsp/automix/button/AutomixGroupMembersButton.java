/*
 * Read-only button showing how many channels belong to one automix group, which it looks up by the
 * group ordinal passed at construction. linkToProperties fetches that group's observable channel
 * list from the groups facade, and updateStatus writes the list's current size as the button text.
 * The list must therefore be linked before the first status update.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupMembersButton extends DefaultReadOnlyButton {

    private static final String PARAMETER_ORDINAL = "ordinal";
    @DefaultListenable
    private ObservableList<ProdigyMPFlexChannelFX> channels;

    public AutomixGroupMembersButton(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal)
                );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,90.0,25.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int groupOrdinal = (int) getParameters().get(PARAMETER_ORDINAL);
        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        this.channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);
    }

    @Override
    public void updateStatus() {
        // The count comes straight from the list size: an empty group shows 0, and three member
        // channels give the text 3.
        int size = channels.size();
        setText(""+size);
    }
}

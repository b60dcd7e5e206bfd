/*
 * Read-only button showing how many channels belong to one automix group. The constructor stores
 * the group ordinal as a parameter, linkToProperties resolves that group's observable channel
 * list, and updateStatus writes the list size as the text. The list field is marked with
 * DefaultListenable. Because channels is null until linkToProperties has run, updateStatus must
 * come after it.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupMembersButton extends DefaultReadOnlyButton {

    private static final String PARAMETER_ORDINAL = "ordinal";

    @DefaultListenable
    private ObservableList<ProdigyMXFlexChannelFX> channels;

    public AutomixGroupMembersButton(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 90, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Unboxes the Integer that the constructor stored under the ordinal key.
        int groupOrdinal = (int) getParameters().get(PARAMETER_ORDINAL);
        AutomixGroupsFacade groupsFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);
    }

    public void updateStatus() {
        int size = channels.size();
        // The count becomes plain text, so three members show "3" and an empty group shows "0".
        setText(""+size);
    }
}

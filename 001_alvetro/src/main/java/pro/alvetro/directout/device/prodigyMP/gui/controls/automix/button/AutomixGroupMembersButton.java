/*
 * A read-only button that shows how many flex channels belong to one automix group. The group
 * ordinal travels as a parameter; linkToProperties resolves it to that group's channel list from
 * the groups facade. updateStatus then writes the list's size as the text, so a group with four
 * members shows "4".
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.button;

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

    // ------------------------------------------------------------------------------------------ Listenable
    @SuppressWarnings("unused")
    @DefaultListenable
    private ObservableList<ProdigyMPFlexChannelFX> channels;

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================


    public AutomixGroupMembersButton(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
    }

//    ==================================================================================================================
//    PRIVATE
//    ==================================================================================================================

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Fixed 90 by 25 size, applied after the parent's setup has run.
        GUIHelper.setPrefSize(this, 90D, 25D);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int groupOrdinal = (int) getParameters().get(PARAMETER_ORDINAL);

        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        // The facade's list itself is kept, not a count, so each later updateStatus reads the
        // current membership.
        channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);
    }

    /**
     * linkToProperties must run first, since channels is null until then; an empty group shows
     * "0".
     */
    public void updateStatus() {
        int size = channels.size();
        setText(size + "");
    }

}

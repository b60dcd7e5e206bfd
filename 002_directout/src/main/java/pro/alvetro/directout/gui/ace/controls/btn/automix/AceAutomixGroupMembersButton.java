/*
 * Read-only button that shows how many channels belong to one automix group, chosen by its
 * ordinal. The ordinal is passed in as a control parameter, linkToProperties fetches that group's
 * observable channel list from the automix groups facade, and updateStatus writes the list's
 * current size as the button text. linkToProperties has to run before updateStatus, which reads
 * the list it stores.
 */
package pro.alvetro.directout.gui.ace.controls.btn.automix;

import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixGroupMembersButton extends DefaultReadOnlyButton {

    private static final String PARAMETER_ORDINAL = "ordinal";

    @DefaultListenable
    private ObservableList<AceFlexChannelFX> channels;

    public AceAutomixGroupMembersButton(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 90, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // The cast unboxes the Integer the constructor stored under this key.
        int groupOrdinal = (int) getParameters().get(PARAMETER_ORDINAL);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();

        // The returned list itself is kept in the field, so each later updateStatus reads its size
        // at that moment.
        channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);
    }

    public void updateStatus() {

        int size = channels.size();
        // An empty group shows "0"; for example, three member channels give the text "3".
        setText("" + size);
    }
}

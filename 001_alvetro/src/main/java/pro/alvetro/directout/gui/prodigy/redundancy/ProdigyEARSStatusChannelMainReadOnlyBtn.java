/*
 * Read-only button that shows the trigger-channel count of this EARS block's own port, read from
 * ProdigyEARSPortManagerFacade. linkToProperties must run before updateStatus, because the field
 * is null until then. The text changes only when updateStatus is called.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSStatusChannelMainReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private ReadOnlyIntegerProperty triggerChannelsFor;

    public ProdigyEARSStatusChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        earsIndex = (Integer) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyEARSPortManagerFacade instance = ProdigyEARSPortManagerFacade.getInstance(virtualDeviceFX);
        // Uses the facade's single-argument lookup by block index, with no half-port check.
        triggerChannelsFor = instance.getTriggerChannelsFor(earsIndex);
    }

    public void updateStatus() {
        setText("" + triggerChannelsFor.get());
    }
}

/*
 * Shows, as button text, the trigger channel count the facade reports for this control's own EARS
 * index. Unlike the backup variant, the index never changes, so linkToProperties takes the facade
 * property once and registers no listener. setup loads earsIndex and must come first, and
 * updateStatus needs linkToProperties to have run, or triggerChannelsFor is still null.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxEARSStatusChannelMainReadOnlyBtn extends DefaultReadOnlyButton {

    private int earsIndex;

    @DefaultListenable
    private ReadOnlyIntegerProperty triggerChannelsFor;

    public ExBoxEARSStatusChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX,
                new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        earsIndex = (int) getParameters().get("earsIndex");
        GUIHelper.setPrefSize(this, 36, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Keeps the facade's property itself; its current value is read each time updateStatus
        // runs.
        triggerChannelsFor = getTriggerChannelsFor(virtualDeviceFX, earsIndex);
    }

    public void updateStatus() {
        // Concatenating with an empty string turns the int into its decimal text, e.g. 8 becomes
        // "8".
        setText(triggerChannelsFor.get() + "");
    }

    protected ReadOnlyIntegerProperty getTriggerChannelsFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxRAVEARSPortManagerFacade portManagerFacade = ExBoxRAVEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getTriggerChannelsFor(earsIndex);
    }
}

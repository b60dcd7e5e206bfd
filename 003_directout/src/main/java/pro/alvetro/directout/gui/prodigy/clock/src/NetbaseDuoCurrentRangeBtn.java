/*
 * Displays the current clock range of one slot as read-only button text, using the common sync-tab
 * control width. The indices travel as named control parameters from the constructor, and
 * linkToProperties reads them back before the subclass lookup supplies the range property.
 * updateStatus then copies that range's description into the text, so linkToProperties has to run
 * before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class NetbaseDuoCurrentRangeBtn extends DefaultReadOnlyButton {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    public NetbaseDuoCurrentRangeBtn(VirtualDeviceFX virtualDevice, int moduleIdx, int slotIdx) {
        super(virtualDevice, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx), new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        super.setup(virtualDevice);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25d);
    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        // Casting back to int relies on the parameters holding the Integer values given at
        // construction.
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);
        // Both indices are already set here, so the subclass lookup can rely on them.
        clockRange = getClockRangeProperty(virtualDevice);
    }

    public void updateStatus() {
        ASMData.ClockRange clockRange = this.clockRange.get();
        // A null range would have no description, so the property is expected to always hold a
        // value.
        String text = clockRange.getDescription();
        setText(text);
    }

    /**
     * Returns the range property this button mirrors for the given device.
     */
    protected abstract ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDevice);
}

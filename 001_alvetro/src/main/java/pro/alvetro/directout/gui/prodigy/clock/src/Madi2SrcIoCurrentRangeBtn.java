/*
 * Shows a slot's current clock range as the text of a read-only button sized to the sync tab's
 * control width and 25 high. Subclasses choose which range property to show through
 * getClockRangeProperty. The module and slot indices are stored as control parameters in the
 * constructor and copied back into fields in linkToProperties, before that hook runs.
 */
package pro.alvetro.directout.gui.prodigy.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcIoCurrentRangeBtn

        extends DefaultReadOnlyButton {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ProdigyData.ClockRange> clockRange;

    public Madi2SrcIoCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The fields are read from the parameter map under the same keys passed to super, and they
        // must be set before getClockRangeProperty so a subclass can use them to pick its slot.
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        clockRange = getClockRangeProperty(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        // Assumes the property holds a non-null range, and shows that range's description as the
        // button text.
        ProdigyData.ClockRange clockRange = this.clockRange.get();
        String text = clockRange.getDescription();
        setText(text);
    }

    protected abstract ReadOnlyObjectProperty<ProdigyData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX);
}

/*
 * Abstract MX meter that resolves its device slot during setup and binds to that slot's state. The
 * constructor stores the slot as a named parameter, and setup reads it back into theSlot. Setup
 * then binds the sync status to the clock facade's lock status and takes the channel-count
 * observable and the spill type from the two subclass hooks. Subclasses that use theSlot or
 * channelNumberObservable must call super.setup first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXMosEyecMeter extends ProdigyMosEyecMeter {

    protected static final String PARAMETER_SLOT = "slot";

    protected ProdigyMXFacade.Slot theSlot;

    protected ObservableIntegerValue channelNumberObservable;

    public ProdigyMXMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                                 double spacing, double ledMargin, ProdigyMXFacade.Slot slot,
                                 DefaultControlParameter... parameters)
    {
        // The slot is appended to the caller's parameters under PARAMETER_SLOT so that setup can
        // recover it through getParameters.
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, DefaultControlParameter.append(parameters,
                new DefaultControlParameter(PARAMETER_SLOT, slot)
        ));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The cast throws ClassCastException if the value under this key is not a Slot.
        theSlot = (ProdigyMXFacade.Slot) getParameters().get(PARAMETER_SLOT);
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ObservableObjectValue<LockSyncStatus> lockSyncStatus = theFacade.getClockFacade().getLockSyncStatus(theSlot);

        syncStatusProperty().bind(lockSyncStatus);

        SlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        channelNumberObservable = getChannelNumberObservable(slotFacade);

        MeterSpillType theSpillType = getTheSpillType(theSlot);

        setSpillType(theSpillType);
    }

    protected abstract MeterSpillType getTheSpillType(ProdigyMXFacade.Slot slot);

    protected abstract ObservableIntegerValue getChannelNumberObservable(SlotFacade slotFacade);
}

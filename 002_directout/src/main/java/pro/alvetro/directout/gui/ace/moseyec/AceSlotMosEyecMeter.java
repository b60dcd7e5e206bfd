/*
 * Ties a spill-capable meter to one slot of the device. The constructor stores the slot as the
 * "slot" control parameter, and setup reads it back. setup binds the sync indicator to the clock
 * facade's lock status for that slot, asks the subclass for the channel-count observable and sets
 * the spill type from the subclass hook. Subclasses call super.setup before using theSlot or
 * channelNumberObservable.
 */
package pro.alvetro.directout.gui.ace.moseyec;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSlotMosEyecMeter extends AceMosEyecMeter {

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *				 CONSTANTS		                  *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    protected static final String PARAMETER_SLOT = "slot";

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *				 PROPERTIES			                  *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    protected AceFacade.Slot theSlot;
    /**
     * Filled by setup from the subclass hook; subclasses pass it to changeChannels as the live
     * count of channels to display.
     */
    protected ObservableIntegerValue channelNumberObservable;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                      CONSTRUCTOR				          *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public AceSlotMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                               double spacing, double ledMargin, AceFacade.Slot slot, DefaultControlParameter... parameters) {
        // The slot is appended to the caller's parameters, so it is kept with them and can be read
        // back in setup by its key.
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin,
                DefaultControlParameter.append(parameters, new DefaultControlParameter(PARAMETER_SLOT, slot)));
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *           GETTERS & SETTERS & CONCRETES UPDATE         *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    // UPDATE
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The cast relies on the constructor having stored an AceFacade.Slot under this key.
        this.theSlot = (AceFacade.Slot) this.getParameters().get(PARAMETER_SLOT);

        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceClockFacade clockFacade = theFacade.getClockFacade();
        final ObservableObjectValue<LockSyncStatus> lockSyncStatus = clockFacade.getLockSyncStatus(this.theSlot);
        // A one-way bind, so the meter's sync status follows the clock facade; while it is bound,
        // a direct set on syncStatus throws.
        this.syncStatusProperty().bind(lockSyncStatus);

        final AceSlotFacade slotFacade = theFacade.getSlotFacade(this.theSlot);
        // This hook is called here, so any subclass state it reads must be assigned before
        // super.setup runs.
        this.channelNumberObservable = this.getChannelNumberObservable(slotFacade);

        final AceMeterSpillType theSpillType = getTheSpillType(this.theSlot);
        // Setting the spill type here gives the icon's double-click and the custom-panel menu a
        // type to build from.
        this.setSpillType(theSpillType);
    }

    /**
     * Returns the spill constant for the slot; it is called inside setup after theSlot is
     * assigned.
     */
    protected abstract AceMeterSpillType getTheSpillType(AceFacade.Slot slot);

    protected abstract ObservableIntegerValue getChannelNumberObservable(AceSlotFacade slotFacade);

}

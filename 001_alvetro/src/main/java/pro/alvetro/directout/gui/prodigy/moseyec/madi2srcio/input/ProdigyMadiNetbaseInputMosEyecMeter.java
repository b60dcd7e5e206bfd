/*
 * Meter for the input side of one slot of a module. It extends the shared slot meter base and
 * supplies only two things: the channel-count property to follow, which is the slot's
 * chModeStatusProperty, and a constant spill type picked from the module and slot indices.
 */
package pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.input;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.ProdigyMadiNetbaseMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseInputMosEyecMeter extends ProdigyMadiNetbaseMosEyecMeter {

    public ProdigyMadiNetbaseInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                                               double spacing, double ledMargin, ProdigyMadi2ModuleFacade moduleFacade, int slotIdx,
                                               DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, slotIdx, parameters);
    }

    @Override
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        return slotFacade.chModeStatusProperty();
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        int moduleIdx = moduleFacade.getIdx();
        // Adding 65 to slotIdx maps 0 to 'A' and 1 to 'B', so module index 0 and slot 1 give
        // MADI_NETBASE_1_B_IN. valueOf throws IllegalArgumentException when no constant has that
        // name.
        char slotCh = (char) (65 + (char) slotIdx);
        String spillTypeStringValue = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
        MeterSpillType meterSpillType = MeterSpillType.valueOf(spillTypeStringValue);
        return new SimpleObjectProperty<>(meterSpillType);
    }

}

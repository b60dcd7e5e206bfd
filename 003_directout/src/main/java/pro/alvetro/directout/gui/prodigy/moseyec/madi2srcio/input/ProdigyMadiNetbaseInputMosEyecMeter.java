/*
 * Input-side variant of the netbase meter. It gives the base class the slot's reported
 * channel-mode status and a fixed spill type. The spill type is built from the module index and
 * slot position with an "_IN" suffix.
 */
package pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.input;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.ProdigyMadiNetbaseMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseInputMosEyecMeter extends ProdigyMadiNetbaseMosEyecMeter {

    public ProdigyMadiNetbaseInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, int slotIdx, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, slotIdx, parameters);
    }

    // conditions
    @Override
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        // Uses the reported status property, while the output variant uses the configured
        // chModeProperty.
        return slotFacade.chModeStatusProperty();
    }

    // style props
    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        int moduleIdx = moduleFacade.getIdx();
        // Maps the slot index to a letter: 0 gives 'A', 1 gives 'B', and so on.
        char slotCh = (char) ('A' + (char) slotIdx);
        // Example: module index 0 and slot index 1 give "MADI_NETBASE_1_B_IN".
        String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
        // Enum valueOf throws IllegalArgumentException when no constant has this exact name, so
        // every module and slot combination in use needs a matching constant.
        MeterSpillType type = MeterSpillType.valueOf(typeName);
        // The wrapped value is fixed, so the spill type never changes after this call.
        return new SimpleObjectProperty(type);
    }

}

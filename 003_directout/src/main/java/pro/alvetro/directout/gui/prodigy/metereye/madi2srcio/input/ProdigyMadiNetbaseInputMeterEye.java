/*
 * Input variant of the slot meter eye. It picks from the device's flattened channel list, sizes
 * the window from the slot's channel-mode status, and builds a spill type named after the module
 * and the slot.
 */
package pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.input;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.ProdigyMadiNetbaseMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseInputMeterEye extends ProdigyMadiNetbaseMeterEye {

    public ProdigyMadiNetbaseInputMeterEye(VirtualDeviceFX prodigyFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, int startChannel, DefaultControlParameter... parameters) {
        super(prodigyFX, moduleFacade, slotIdx, startChannel, parameters);
    }


    @Override
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX protoFX) {
        // Unchecked cast; the caller gets the flattened list typed as whatever `C` it asks for.
        return (List<C>) protoFX.getFlattenChannelInList();
    }

    @Override
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        return slotFacade.chModeStatusProperty();
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        int moduleIdx = this.moduleFacade.getIdx();
        // Slot index 0 gives 'A' and 1 gives 'B'. With module index 0 and slot 1, the name is
        // `MADI_NETBASE_1_B_IN`. `valueOf` throws IllegalArgumentException if no constant has that
        // name.
        char slotCh = (char) ('A' + ((char) slotIdx));
        String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
        MeterSpillType type = MeterSpillType.valueOf(typeName);
        // A fixed property, so the bound spill type never changes after linking.
        return new SimpleObjectProperty<>(type);
    }

}

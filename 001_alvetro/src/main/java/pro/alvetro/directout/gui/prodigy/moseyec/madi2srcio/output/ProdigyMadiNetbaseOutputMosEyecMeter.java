/*
 * Meter for the output side of one slot of a module. On top of the shared slot meter base, it
 * follows the slot's chModeProperty and picks a constant spill type from the module and slot
 * indices. It also mirrors the module's muteAllNetwork<N> device property into myMuteAll, and each
 * updateStatus passes that flag to setMuteAll after the base status update.
 */
package pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.output;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.ProdigyMadiNetbaseMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseOutputMosEyecMeter extends ProdigyMadiNetbaseMosEyecMeter {
    /**
     * Local copy of the mute-all flag. It is created and bound in linkToProperties, so it stays
     * null until that method has run.
     */
    @DefaultListenable
    protected BooleanProperty myMuteAll;


    public ProdigyMadiNetbaseOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                                                double spacing, double ledMargin, ProdigyMadi2ModuleFacade moduleFacade, int slotIdx,
                                                DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, slotIdx, parameters);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        myMuteAll = new SimpleBooleanProperty(false);
        // The module index counts from zero but the property names count from 1, so index 0 reads
        // muteAllNetwork1 and index 1 reads muteAllNetwork2.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllNetwork" + (moduleFacade.getIdx() + 1));
        // The binding recomputes whenever the device property's value changes and unboxes its
        // Boolean, so myMuteAll tracks that property.
        myMuteAll.bind(Bindings.createBooleanBinding(() -> {
            Boolean muteAllNetwork1 = muteAllProperty.getValue(Boolean.class);
            return muteAllNetwork1;
        }, muteAllProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        // Needs linkToProperties to have run first, since myMuteAll is read here.
        super.updateStatus();
        boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
    }

    @Override
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        return slotFacade.chModeProperty();
    }

    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        int moduleIdx = moduleFacade.getIdx();
        // Same naming as the input meter but ending in _OUT, so module index 1 and slot 0 give
        // MADI_NETBASE_2_A_OUT.
        char slotCh = (char) (65 + (char) slotIdx);
        String spillTypeStringValue = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
        MeterSpillType meterSpillType = MeterSpillType.valueOf(spillTypeStringValue);
        return new SimpleObjectProperty<>(meterSpillType);
    }

}

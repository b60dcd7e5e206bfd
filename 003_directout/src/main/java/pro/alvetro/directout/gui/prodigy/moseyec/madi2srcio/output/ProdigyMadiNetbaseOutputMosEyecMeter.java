/*
 * Output-side variant of the netbase meter. When linked, it mirrors the device's mute-all flag for
 * this module's network into a local boolean property. On each status update it runs the base
 * update first and then pushes that flag through setMuteAll. It also selects the slot's configured
 * channel mode and an "_OUT" spill type. myMuteAll is created only in linkToProperties and is read
 * in updateStatus, so linking must happen before the first status update.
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
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.ProdigyMadiNetbaseMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseOutputMosEyecMeter extends ProdigyMadiNetbaseMosEyecMeter {

    // conditions
    @DefaultListenable
    protected BooleanProperty myMuteAll;

    public ProdigyMadiNetbaseOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, int slotIdx, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, slotIdx, parameters);
    }

    // active presentation
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Created here rather than in the constructor, so the field stays null until
        // linkToProperties runs.
        myMuteAll = new SimpleBooleanProperty(false);
        // The property name is one-based: module index 0 reads "muteAllNetwork1", and index 5
        // reads "muteAllNetwork6".
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllNetwork" + (moduleFacade.getIdx() + 1));
        // The binding re-reads the device value as a Boolean whenever the device property's
        // valueProperty changes, so myMuteAll follows the device without polling.
        myMuteAll.bind(
                Bindings.createBooleanBinding(
                        () -> muteAllProperty.getValue(Boolean.class),
                        muteAllProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        // The base status update runs before the output-specific mute flag is applied.
        super.updateStatus();
        // OUT specific
        boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
    }

    // conditions
    @Override
    protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
        // Uses the configured channel mode, not the reported chModeStatusProperty that the input
        // variant uses.
        return slotFacade.chModeProperty();
    }

    // style props
    @Override
    protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
        int moduleIdx = moduleFacade.getIdx();
        // Slot index 0 gives 'A', 2 gives 'C'.
        char slotCh = (char) ('A' + (char) slotIdx);
        // Example: module index 1 and slot index 0 give "MADI_NETBASE_2_A_OUT". valueOf throws if
        // no such constant exists.
        String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
        MeterSpillType type = MeterSpillType.valueOf(typeName);
        return new SimpleObjectProperty(type);
    }

}

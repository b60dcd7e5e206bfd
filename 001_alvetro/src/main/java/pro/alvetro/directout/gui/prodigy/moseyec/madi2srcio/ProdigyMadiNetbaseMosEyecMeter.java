/*
 * Adapts the spillable meter to one MADI slot of a module. The module facade and slot index travel
 * through the generic control parameters, and setup reads them back. linkToProperties then binds
 * the spill type, the device's clock range and a channel count taken from the slot's channel mode
 * and that clock range. updateStatus hands the channel list, offset and count to changeChannels.
 * The calls must come in that order, because linkToProperties uses moduleFacade from setup and
 * updateStatus reads wrappers that linkToProperties creates.
 */
package pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyMadiNetbaseMosEyecMeter extends ProdigyMosEyecMeter {

    public ProdigyMadiNetbaseMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                                          int rows,
                                          int columns,
                                          double height,
                                          double width,
                                          double spacing,
                                          double ledMargin,
                                          ProdigyMadi2ModuleFacade moduleFacade,
                                          int slotIdx,
                                          DefaultControlParameter... parameters) {
        // The caller's parameters are passed on together with two named entries, keyed by
        // PARAMETER_MODULE and PARAMETER_SLOT, so setup can find them again.
        super(virtualDeviceFX,
                rows,
                columns,
                height,
                width,
                spacing,
                ledMargin,
                ArraysUtils.append(
                        parameters,
                        new DefaultControlParameter[]{
                                new DefaultControlParameter(PARAMETER_MODULE, moduleFacade),
                                new DefaultControlParameter(PARAMETER_SLOT, slotIdx)
                        }
                )
        );
    }

    public static final String PARAMETER_MODULE = "module_facade";
    public static final String PARAMETER_SLOT = "slotIdx";

    protected ProdigyMadi2ModuleFacade moduleFacade;
    protected int slotIdx;

    protected ReadOnlyObjectWrapper<ProdigyData.ClockRange> clockRange;

    @DefaultListenable
    protected ReadOnlyIntegerWrapper myChannelNumber;
    @DefaultListenable
    protected ReadOnlyIntegerWrapper myChannelOffset;

    private List<ChannelFX> myChannels;

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The casts must match the types the constructor stored; a missing slot entry fails when
        // the Integer is unboxed.
        moduleFacade = (ProdigyMadi2ModuleFacade) getParameters().get(PARAMETER_MODULE);
        slotIdx = (Integer) getParameters().get(PARAMETER_SLOT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        spillTypeProperty().bind(getSpillTypeBinding());

        PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        clockRange = new ReadOnlyObjectWrapper<>();
        clockRange.bind(
                Bindings.createObjectBinding(() -> {
                    // The device's clockRange value is read as an integer code and mapped to a
                    // ClockRange each time it changes.
                    Integer code = clockRangeProperty.getValue(Integer.class);
                    return ProdigyData.ClockRange.getFromCode(code);
                }, clockRangeProperty.valueProperty())
        );

        // The channel list is fetched once here and reused by every later updateStatus call.
        this.myChannels = getChannelList(virtualDeviceFX);
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slotIdx);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> myChModeProperty = getChModeProperty(slotFacade);
        myChannelNumber = new ReadOnlyIntegerWrapper(0);
        // Recomputed whenever the slot's channel mode or the clock range changes; the mode turns
        // the current clock range into the number of channels to show.
        myChannelNumber.bind(Bindings.createIntegerBinding(() -> {
                    ProdigyMadi2SlotFacade.ChannelCount chMode = myChModeProperty.get();
                    ProdigyData.ClockRange multiplier = this.clockRange.get();
                    return chMode.getChannelNumber(multiplier);
                }, myChModeProperty, this.clockRange)
        );
        // The offset is created at 0 and is not bound, so it stays 0 unless something sets it.
        this.myChannelOffset = new ReadOnlyIntegerWrapper(0);
    }

    @Override
    public void updateStatus() {
        // Reads the current offset and count and passes them, with the list captured in
        // linkToProperties, to changeChannels.
        int startingChannel = myChannelOffset.get();
        int channelNumber = myChannelNumber.get();
        changeChannels(myChannels, startingChannel, channelNumber);
    }

    /**
     * Subclasses supply the channel list, the slot's channel-mode property and the spill type
     * binding that linkToProperties wires up.
     */
    protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

    protected abstract ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade);

    protected abstract ObservableObjectValue<MeterSpillType> getSpillTypeBinding();
}

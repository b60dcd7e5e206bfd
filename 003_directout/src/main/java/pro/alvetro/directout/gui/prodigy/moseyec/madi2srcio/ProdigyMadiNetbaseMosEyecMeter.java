package pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

/**
 * Base class for Madi Engine projects.
 */
public abstract class ProdigyMadiNetbaseMosEyecMeter extends ProdigyMosEyecMeter {

    /** name of module in additional properties */
    public static final String PARAMETER_MODULE = "module_facade";

    /** name of slot index in additional properties */
    public static final String PARAMETER_SLOT = "slotIdx";

    /** module facade to load/save data */
    protected BasicMadi2ModuleFacade moduleFacade;

    /** local slot index */
    protected int slotIdx;

    /** current clock value */
    protected ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;

    /** amount of channels */
    protected ReadOnlyIntegerWrapper myChannelNumber;

    /** index of first local channel */
    @DefaultListenable
    protected ReadOnlyIntegerWrapper myChannelOffset;

    /** presentation of channels */
    private List<ChannelFX> myChannels;

    /**
     * Constructor.
     *
     * @param virtualDeviceFX virtual device
     * @param rows            number of LEDs row
     * @param columns         number of LEDs columns
     * @param height          meter height
     * @param width           meter width
     * @param spacing         spacing between LEDs
     * @param ledMargin       margin inside LED
     * @param moduleFacade    module facade
     * @param slotIdx         local slot index
     * @param parameters      list of additional properties
     */
    public ProdigyMadiNetbaseMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, BasicMadi2ModuleFacade moduleFacade, int slotIdx, DefaultControlParameter... parameters) {
        // The module facade and slot index travel in the parameter list so setup() can read them
        // back later.
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, (DefaultControlParameter[]) ArraysUtils.append(parameters, new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_MODULE, moduleFacade),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx)
        }));
    }

    /**
     * Initialize module and local slot index.
     *
     * @param virtualDeviceFX virtual device
     */
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // setup() must run before linkToProperties, which uses moduleFacade and slotIdx.
        moduleFacade = (BasicMadi2ModuleFacade) getParameters().get(PARAMETER_MODULE);
        slotIdx = (Integer) getParameters().get(PARAMETER_SLOT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Once bound, spillType follows the subclass binding, and setSpillType would throw while
        // the binding is in place.
        spillTypeProperty().bind(getSpillTypeBinding());

        PropertyFX clockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");

        clockRange = new ReadOnlyObjectWrapper<>();
        // The clock range is recomputed whenever the device's currentClockRange status value
        // changes.
        clockRange.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = clockRangeProperty.getValue(Integer.class);

                    return ASMData.ClockRange.getFromCode(code);
                },
                clockRangeProperty.valueProperty()
        ));

        myChannels = getChannelList(virtualDeviceFX);

        ProdigyMadi2SlotFacade myFacade = moduleFacade.getSlotFacade(slotIdx);

        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> myChModeProperty = getChModeProperty(myFacade);

        myChannelNumber = new ReadOnlyIntegerWrapper(0);
        // The channel count is recomputed when either the slot's channel mode or the clock range
        // changes.
        myChannelNumber.bind(Bindings.createIntegerBinding(
                () -> {
                    ProdigyMadi2SlotFacade.ChannelCount chMode = myChModeProperty.get();
                    ASMData.ClockRange multiplier = clockRange.get();

                    return chMode.getChannelNumber(multiplier);
                },
                myChModeProperty,
                clockRange
        ));

        // The offset stays 0 here; nothing in this class binds or changes it.
        myChannelOffset = new ReadOnlyIntegerWrapper(0);
    }

    @Override
    public void updateStatus() {
        // Needs linkToProperties first, since the offset, channel list and channel count are all
        // created there.
        int startingChannel = myChannelOffset.get();

        // The live channel count property is passed rather than its current value.
        changeChannels(myChannels, startingChannel, myChannelNumber);
    }

    /**
     * Returns list of existing channels.
     *
     * @param virtualDeviceFX virtual device
     * @param <C>             type of channels
     * @return list of channels
     */
    protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

    /**
     * Fetch channel mode property.
     *
     * @param slotFacade slot facade
     * @return channel mode property
     */
    protected abstract ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade);

    /**
     * Bind property of spill type.
     *
     * @return spill type binding
     */
    protected abstract ObservableObjectValue<MeterSpillType> getSpillTypeBinding();
}

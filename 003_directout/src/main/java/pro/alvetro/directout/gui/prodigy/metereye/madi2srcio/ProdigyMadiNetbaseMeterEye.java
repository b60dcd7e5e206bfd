/*
 * Shows a window of a device's channels for one slot of a module facade, sized by the slot's
 * channel mode and the device's clock range. The constructor packs the module facade, slot index
 * and start channel into the control parameters, `init` reads them back, and `linkToProperties`
 * builds the clock-range, channel-count and offset values that `updateStatus` uses to pick the
 * range. Subclasses supply the channel list, the channel-mode property and the spill type.
 * `linkToProperties` must run before `updateStatus`, because only it assigns `myChannels`,
 * `myChannelNumber` and `myChannelOffset`.
 */
package pro.alvetro.directout.gui.prodigy.metereye.madi2srcio;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableValue;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyMadiNetbaseMeterEye extends ProdigyMeterEye {

    protected BasicMadi2ModuleFacade moduleFacade;
    public static final String PARAMETER_MODULE    = "module_facade";

    protected int slotIdx;
    public static final String PARAMETER_SLOT = "slotIdx";

    private int startChannel;
    public static final String PARAMETER_START_CH = "startChannel";

    /**
     * Set in `linkToProperties`; it follows the device's `currentClockRange` status value.
     */
    protected ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;

    protected ReadOnlyIntegerWrapper myChannelNumber;
    /**
     * Added to `startChannel` in `updateStatus`; `linkToProperties` creates it at 0.
     */
    @DefaultListenable
    protected ReadOnlyIntegerWrapper myChannelOffset;

    /** All channels of the device from which this meter eye picks its range */
    private List<ChannelFX> myChannels;


    public ProdigyMadiNetbaseMeterEye(VirtualDeviceFX prodigyFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, int startChannel, DefaultControlParameter... parameters) {
        // The three values are appended to the caller's parameters under their keys, so `init` can
        // read them back through `getParameters`.
        super(prodigyFX, 52.0, ArraysUtils.append(
                parameters,
                new DefaultControlParameter<>(PARAMETER_MODULE, moduleFacade),
                new DefaultControlParameter<>(PARAMETER_SLOT, slotIdx),
                new DefaultControlParameter<>(PARAMETER_START_CH, startChannel)
        ));
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // A missing key fails here: a missing facade stays null, and a missing int throws
        // NullPointerException when unboxed.
        this.moduleFacade = (BasicMadi2ModuleFacade) this.getParameters().get(PARAMETER_MODULE);
        this.slotIdx = (int) this.getParameters().get(PARAMETER_SLOT);
        this.startChannel = (int) this.getParameters().get(PARAMETER_START_CH);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX protoFX) {

        // The spill type comes from the subclass, so each input or output variant chooses its own.
        spillType.bind(getSpillTypeBinding());

        // recuperare il clock range dal dispositivo padre
        PropertyFX clockRangeProperty = protoFX.getStatusProperty("currentClockRange");
        this.clockRange = new ReadOnlyObjectWrapper<>();
        // The raw integer status code is mapped to a ClockRange each time the status property's
        // value changes.
        this.clockRange.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) clockRangeProperty.getValue(Integer.class);
            return ASMData.ClockRange.getFromCode(code);
        }, clockRangeProperty.valueProperty()));

        this.myChannels = this.getChannelList(protoFX);

        // recuperare il facade dello slot del metereye
        ProdigyMadi2SlotFacade slotFacade = this.moduleFacade.getSlotFacade(slotIdx);

        // recuperare la proprietà chMode dello slot
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> myChModeProperty = getChModeProperty(slotFacade);

        // numero di canali che definisce il metereye
        this.myChannelNumber = new ReadOnlyIntegerWrapper(0);
        // Recomputed whenever either the slot's channel mode or the clock range changes, so the
        // window resizes on its own.
        this.myChannelNumber.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = myChModeProperty.get();
            ASMData.ClockRange multiplier = clockRange.get();
            return chMode.getChannelNumber(multiplier);
        }, myChModeProperty, clockRange));

        // offset del numero di canal nel modulo
        this.myChannelOffset = new ReadOnlyIntegerWrapper(0);

    }


    @Override
    public void updateStatus() {
        // The window starts at `startChannel` plus the offset; with `startChannel` 64 and offset 0
        // it starts at channel 64. The count is passed as the observable binding, not as a fixed
        // number.
        int theOffset = this.myChannelOffset.get();
        this.changeChannels(myChannels, startChannel + theOffset, myChannelNumber);
    }

    /**
     * Returns the list of channels the meter eye picks from (i.e. inputs or outputs)
     */
    protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX protoFX);

    /**
     * Returns the specific Binding which defines Spill Type for specific case (i.e. MADI/NETBASE In/Out)
     */
    protected abstract ObservableObjectValue<MeterSpillType> getSpillTypeBinding();

    protected abstract ReadOnlyObjectProperty<pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade);

    /**
     * Returns a Clone of the MeterEye, or null if it cannot be created
     */
    @Override
    public MeterEye clone() {
        MeterEye clone;
        try {
            // Looks up a two-argument constructor `(VirtualDeviceFX, BasicMadi2ModuleFacade)` on
            // the runtime class. If that constructor does not exist, or creating the instance
            // fails, the error is logged as a warning and null is returned.
            clone = this.getClass().getConstructor(VirtualDeviceFX.class, BasicMadi2ModuleFacade.class)
                    .newInstance(this.getVirtualDeviceFX(), this.moduleFacade);

        } catch (Exception e) {
            LogManager.getLogger().warn(e.getMessage(), e);
            clone = null;
        }
        return clone;
    }
}

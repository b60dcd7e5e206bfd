/*
 * Shows the meters for one block of a MADI network module fitted in a device network slot.
 * linkToProperties resolves the module facade from the slot, reads the block index back from the
 * parameters and loads the channel list. It then binds myChannelNumber to this block's channel
 * mode and the device clock range. It creates myChannelOffset at 0 and only then calls the
 * superclass link, so subclasses that bind the offset must do so after that call. updateStatus
 * passes the current offset and count to changeChannels, and subclasses supply the channel list
 * and the channel-mode property.
 */
package pro.alvetro.directout.gui.maven.metereye.madinetbase;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class MavenMadiNetbaseMeterEye extends MavenMeterEye {
    /**
     * Key under which the constructor stores the block index in the parameter map;
     * linkToProperties reads it back into blockIdx.
     */
    private static final String PARAMETER_BLOCK = "blockIdx";

    protected ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;
    @DefaultListenable
    protected ReadOnlyIntegerWrapper myChannelOffset;
    protected int slotIdx;
    protected int blockIdx;
    protected List<ChannelFX> myChannels;
    protected BasicMadi2ModuleFacade moduleFacade;
    protected ReadOnlyIntegerWrapper myChannelNumber;

    public MavenMadiNetbaseMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot, int blockIdx, DefaultControlParameter... extraParameters) {
        // The block index travels as an extra parameter appended to any given by a subclass,
        // rather than being assigned to the field here.
        super(virtualDeviceFX, 52., theSlot, ArraysUtils.append(extraParameters, new DefaultControlParameter(PARAMETER_BLOCK, blockIdx)));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Slot index counted from NETWORK1, so NETWORK1 gives 0 and the slot whose code is one
        // higher gives 1.
        slotIdx = theSlot.getCode() - BasicMavenFacade.Slot.NETWORK1.getCode();
        blockIdx = (Integer) getParameters().get(PARAMETER_BLOCK);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade netFacade = theFacade.getNetworkFacade(slotIdx);
        moduleFacade = netFacade.getMadi2ModuleFacade();
        // Need to link the change in clock speed with channel configuration
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        clockRange = clockFacade.currentClockRangeStatusProperty();
        myChannels = getChannelList(virtualDeviceFX);

        // myChannelNumber follows the channel mode of this slot and the clock range of the device
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(blockIdx);
        ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> myChModeProperty = getChModeProperty(slotFacade);
        myChannelNumber = new ReadOnlyIntegerWrapper(0);
        // Recomputed whenever the block's channel mode or the clock range changes, because both
        // are listed as dependencies.
        myChannelNumber.bind(Bindings.createIntegerBinding(() -> {
            ProdigyMadi2SlotFacade.ChannelCount chMode = myChModeProperty.get();
            ASMData.ClockRange multiplier = clockFacade.getCurrentClockRangeStatus();
            return chMode.getChannelNumber(multiplier);
        }, myChModeProperty, clockFacade.currentClockRangeStatusProperty()));

        // Stays 0 unless a subclass binds it; block A keeps 0.
        myChannelOffset = new ReadOnlyIntegerWrapper(0);
        super.linkToProperties(virtualDeviceFX);
    }

    protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

    protected abstract ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade);

    @Override
    public void updateStatus() {
        int theOffset = myChannelOffset.get();
        changeChannels(myChannels, theOffset, myChannelNumber);
    }

    @Override
    public MeterEye clone() {
        try {
            // Uses reflection to call a (VirtualDeviceFX, Slot) constructor on the runtime class.
            // On any reflection error, such as a class without that constructor, the error is
            // logged and null is returned.
            return getClass()
                    .getConstructor(VirtualDeviceFX.class, BasicMavenFacade.Slot.class)
                    .newInstance(getVirtualDeviceFX(), theSlot);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}

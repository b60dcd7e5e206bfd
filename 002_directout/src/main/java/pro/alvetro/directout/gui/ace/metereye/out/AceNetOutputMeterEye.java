/*
 * Meter eye for a network output slot whose channels are split into 64-channel blocks, with one
 * block shown at a time. The eyeMode property holds the current block. Each change to it reloads
 * the channel list from block * 64 and re-evaluates the channel-count and spill-type bindings. An
 * eye built with a negative block index starts at HALF_A and cycles blocks on right click. An eye
 * built with a block index of 0 or more stays on that block. setup creates eyeMode before
 * delegating to the base setup.
 */
package pro.alvetro.directout.gui.ace.metereye.out;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class AceNetOutputMeterEye extends AceOutputMeterEye {

    private static final String PARAMETER_BLOCK_IDX = "blockIdx";

    private ObjectProperty<AceData.RackEyeMode> eyeMode;

    public AceNetOutputMeterEye(final VirtualDeviceFX virtualDeviceFX, final double radius, final AceFacade.Slot slot) {
        // A block index of -1 marks the cycling eye, which starts on HALF_A.
        this(virtualDeviceFX, radius, slot, -1);
    }

    public AceNetOutputMeterEye(final VirtualDeviceFX virtualDeviceFX, final double radius, final AceFacade.Slot slot, final int blockIdx) {
        super(virtualDeviceFX, radius, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        int blockIdx = (int) getParameters().get(PARAMETER_BLOCK_IDX);

        AceData.RackEyeMode initVal;

        if (blockIdx < 0) {
            initVal = AceData.RackEyeMode.HALF_A;
        } else {
            initVal = AceData.RackEyeMode.getFromBlock(blockIdx);
        }

        // invalidated fires only when set receives a different mode, so setting the current mode
        // again reloads nothing. Reading the value in onEyeModeChanged revalidates the property so
        // the next change fires again.
        this.eyeMode = new SimpleObjectProperty<AceData.RackEyeMode>(initVal) {
            @Override
            protected void invalidated() {
                super.invalidated();

                onEyeModeChanged(virtualDeviceFX);
            }
        };

        super.setup(virtualDeviceFX);
        // Explicit first load, because the initial value passed to the property constructor does
        // not trigger invalidated.
        onEyeModeChanged(virtualDeviceFX);
    }

    private void onEyeModeChanged(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<AceOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(theSlot);

        // Each block covers 64 channels, so block 1 starts at channel 64.
        int startingChannel = 64 * eyeMode.get()
                                          .getBlock();

        changeChannels(channels, startingChannel, channelNumberObservable);

        onShowPopUpChanged();
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(final VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);

        // Channel count for the current block is the valid output channels minus the block start,
        // capped at 64. It is recomputed when either the mode or the slot's valid count changes.
        // With 100 valid channels, block 0 gives min(100, 64) = 64 and block 1 gives min(36, 64) =
        // 36. The result is not clamped at zero.
        return Bindings.createIntegerBinding(() -> {

            AceData.RackEyeMode currentMode = eyeMode.get();

            int validChannels = computeValidChannels(virtualDeviceFX, currentMode);

            return Math.min(validChannels, 64);
        }, eyeMode, slotFacade.outputValidChannelsProperty());
    }

    private int computeValidChannels(final VirtualDeviceFX virtualDeviceFX, final AceData.RackEyeMode eyeMode) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        IntegerProperty tmpValid = slotFacade.outputValidChannelsProperty();

        int from = 64 * eyeMode.getBlock();

        return tmpValid.get() - from;
    }

    @Override
    protected TabKey[] getSpecificTab(final AceFacade.Slot slot) {
        // The mode is read at call time, so the tab opened by double-click follows the block shown
        // at that moment.
        return AceFacade.getSpecificNetOutputTab(slot, eyeMode.get()
                                                              .getBlock());
    }

    @Override
    protected void setTheClickEvent(final VirtualDeviceFX virtualDeviceFX) {

        // Context-menu requests are always consumed, leaving right click to the block switch
        // below.
        addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, (ContextMenuEvent event) -> {
            event.consume();
        });

        // Replaces the base handler. Here the target tab is looked up on each double-click instead
        // of once at setup, because it depends on the current block.
        setOnMouseClicked((event) -> {

            if (Objects.equals(event.getButton(), MouseButton.SECONDARY)) {

                int blockIdx = (int) getParameters().get(PARAMETER_BLOCK_IDX);

                // The eye showing a specific block can't flip on right click
                if (blockIdx >= 0) {
                    return;
                }

                // Only the cycling eye consumes the right click; a fixed-block eye returns before
                // this.
                event.consume();

                AceData.RackEyeMode currentMode = eyeMode.get();

                AceData.RackEyeMode nextMode = AceData.RackEyeMode.getFromBlock(currentMode.getBlock() + 1);

                if (Objects.isNull(nextMode)) {
                    // No block after the current one, wrap around to the first
                    eyeMode.set(AceData.RackEyeMode.HALF_A);
                    return;
                }

                // A next block with no valid channels sends the eye back to HALF_A. For example,
                // with 64 valid channels, block 1 gives 64 - 64 = 0, so right click only visits
                // blocks that hold channels.
                int nextValid = computeValidChannels(virtualDeviceFX, nextMode);

                if (nextValid <= 0) {
                    eyeMode.set(AceData.RackEyeMode.HALF_A);
                } else {
                    eyeMode.set(nextMode);
                }
            }

            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {

                TabKey[] tmp = getSpecificTab(theSlot);

                TabKey[] goTo = ArraysUtils.prepend(tmp, AceTabNames.OUTPUT);

                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }

        });
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        String payload = theSlot.getPayload();
        String idx = payload.substring(payload.length() - 1);

        // The block letter comes from the block number. Block 1 with a payload ending in 2 gives
        // NET2_B_OUT.
        char block = (char) ('A' + eyeMode.get().getBlock());

        String name = "NET" + idx + "_" + block + "_OUT";

        return AceMeterSpillType.valueOf(name);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // A fresh property is bound to eyeMode, so the spill type name is rebuilt on each block
        // change.
        this.spillType = new SimpleObjectProperty<>(null);
        this.spillType.bind(Bindings.createObjectBinding(this::getTheSpillType, eyeMode));
    }

    @Override
    public MeterEye clone() {
        try {

            // The copy passes the current block as a non-negative index. The clone of a cycling
            // eye is therefore fixed to that block and does not cycle on right click.
            return (MeterEye) (this.getClass()
                                   .getConstructor(VirtualDeviceFX.class, double.class, AceFacade.Slot.class, int.class)
                                   .newInstance(getVirtualDeviceFX(), getRadius(), theSlot, eyeMode.get()
                                                                                                   .getBlock()));
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public ObjectProperty<AceData.RackEyeMode> eyeModeProperty() {
        return eyeMode;
    }

    public AceData.RackEyeMode getEyeMode() {
        return eyeMode.get();
    }

    /**
     * Setting a different mode triggers invalidated, which reloads the channels for the new block.
     */
    public void setEyeMode(final AceData.RackEyeMode eyeMode) {
        this.eyeMode.set(eyeMode);
    }
}

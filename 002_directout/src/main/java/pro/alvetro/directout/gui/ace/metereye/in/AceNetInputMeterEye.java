/*
 * Meter eye for a network input slot whose channels are shown 64 at a time, one block per
 * RackEyeMode. The eyeMode property holds the current block; a change to it remaps the channels,
 * and bindings derive the shown channel count and the spill type from it. An eye built with a
 * block index of 0 or more stays on that block, while one built with -1 starts on HALF_A and
 * cycles blocks on secondary clicks. Primary double clicks open the input tab for the current
 * block.
 */
package pro.alvetro.directout.gui.ace.metereye.in;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.event.Event;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.AceData.RackEyeMode;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceFacade.Slot;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class AceNetInputMeterEye extends AceInputMeterEye {

    /**
     * Key of the constructor parameter that holds the fixed block index, or -1 when the block may
     * be cycled.
     */
    private static final String PARAMETER_BLOCK_IDX = "blockIdx";

    /**
     * Created in setup, so it is null until setup has run.
     */
    private ObjectProperty<RackEyeMode> eyeMode;

    public AceNetInputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, Slot slot) {
        // A block index of -1 marks an eye without a fixed block.
        this(virtualDeviceFX, radius, slot, -1);
    }

    public AceNetInputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, Slot slot, int blockIdx) {
        super(virtualDeviceFX, radius, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The cast unboxes the int stored by the constructor under this key.
        int blockIdx = (int) getParameters().get(PARAMETER_BLOCK_IDX);
        RackEyeMode initVal;
        if (blockIdx < 0) {
            initVal = RackEyeMode.HALF_A;
        } else {
            initVal = RackEyeMode.getFromBlock(blockIdx);
        }
        // The methods below read eyeMode, so it is created before super.setup hands control to the
        // parent setup; invalidated remaps the channels on each later change of mode.
        this.eyeMode = new SimpleObjectProperty<RackEyeMode>(initVal) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onEyeModeChanged(virtualDeviceFX);
            }
        };
        super.setup(virtualDeviceFX);
        // The initial value never passes through invalidated, so the first mapping is done here
        // explicitly, after the parent setup has run.
        onEyeModeChanged(virtualDeviceFX);
    }

    private void onEyeModeChanged(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<AceInputChannelFX> channels = theFacade.getInputChannelsFromSlot(theSlot);
        // Each block covers 64 channels
        int startingChannel = 64 * eyeMode.get().getBlock();
        // Block 1 starts the mapping at index 64 of the slot's channel list, block 2 at 128.
        changeChannels(channels, startingChannel, channelNumberObservable);
        onShowPopUpChanged();
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        // Recomputed whenever the mode or the slot's valid-channel count changes: with 100 valid
        // channels, block 0 gives min(100, 64) = 64 and block 1 gives 100 - 64 = 36.
        return Bindings.createIntegerBinding( () -> {
            RackEyeMode currentMode = eyeMode.get();
            int validChannels = computeValidChannels(virtualDeviceFX, currentMode);
            return Math.min(validChannels, 64);
        }, eyeMode, slotFacade.inputValidChannelsProperty());
    }

    private int computeValidChannels(VirtualDeviceFX virtualDeviceFX, RackEyeMode eyeMode) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        IntegerProperty tmpValid = slotFacade.inputValidChannelsProperty();
        // The result is the number of valid channels from the block's first channel onward; it is
        // zero or negative when the block lies past the last valid channel, e.g. 40 valid channels
        // on block 1 give -24.
        int from = 64 * eyeMode.getBlock();
        return tmpValid.get() - from;
    }

    @Override
    protected TabKey[] getSpecificTab(Slot slot) {
        // Uses the current block, so the double-click handler below opens the tab of the block
        // being shown.
        return AceFacade.getSpecificNetInputTab(slot, eyeMode.get().getBlock());
    }

    @Override
    protected void setTheClickEvent(VirtualDeviceFX virtualDeviceFX) {
        // Consuming context-menu requests keeps secondary clicks free for block cycling.
        addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, Event::consume);
        setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                // Only eyes without a fixed block cycle through the blocks
                int blockIdx = (int) getParameters().get(PARAMETER_BLOCK_IDX);
                // Eyes fixed to a block return here without consuming the mouse event.
                if (blockIdx >= 0) {
                    return;
                }
                event.consume();
                AceData.RackEyeMode currentMode = eyeMode.get();
                AceData.RackEyeMode nextMode = AceData.RackEyeMode.getFromBlock(currentMode.getBlock() + 1);
                // Wraps back to HALF_A when there is no next block or the next block would hold no
                // valid channels: with 100 valid channels, block 0 steps to block 1 (36 left), and
                // block 1 wraps because block 2 would leave -28.
                if (Objects.isNull(nextMode)) {
                    eyeMode.set(AceData.RackEyeMode.HALF_A);
                } else {
                    int nextValid = computeValidChannels(virtualDeviceFX, nextMode);
                    if (nextValid <= 0) {
                        eyeMode.set(AceData.RackEyeMode.HALF_A);
                    } else {
                        eyeMode.set(nextMode);
                    }
                }
            } else if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                // Unlike the base handler, the tab path is computed at click time, so it follows
                // the current block.
                TabKey[] tmp = getSpecificTab(theSlot);
                TabKey[] goTo = (TabKey[]) ArraysUtils.prepend(tmp, AceTabNames.INPUT);
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        String payload = theSlot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        // Block 0 maps to A and block 1 to B, so a payload ending in 1 on block 1 gives NET1_B_IN;
        // a name with no matching constant makes valueOf throw IllegalArgumentException.
        char block = (char) ('A' + eyeMode.get().getBlock());
        String name = "NET" + idx + "_" + block + "_IN";
        return AceMeterSpillType.valueOf(name);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Instead of calling the parent's linking, this builds a fresh property bound to eyeMode,
        // so the spill type is recomputed on each mode change.
        spillType = new SimpleObjectProperty(null);
        spillType.bind(Bindings.createObjectBinding(this::getTheSpillType, this.eyeMode));
    }

    @Override
    public MeterEye clone() {
        try {
            // Passes the current block to the four-argument constructor, so a copy of a cycling
            // eye is fixed to the block shown at copy time and does not cycle; failures are logged
            // and yield null.
            return this.getClass()
                    .getConstructor(VirtualDeviceFX.class, double.class, Slot.class, int.class)
                    .newInstance(getVirtualDeviceFX(), getRadius(), theSlot, eyeMode.get().getBlock());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public ObjectProperty<RackEyeMode> eyeModeProperty() {
        return eyeMode;
    }

    public RackEyeMode getEyeMode() {
        return eyeMode.get();
    }

    /**
     * Setting a different mode runs invalidated and so remaps the channels.
     */
    public void setEyeMode(RackEyeMode eyeMode) {
        this.eyeMode.set(eyeMode);
    }
}

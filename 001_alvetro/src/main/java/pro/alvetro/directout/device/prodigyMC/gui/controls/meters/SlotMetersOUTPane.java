/*
 * Output-side slot meter pane. For one slot, it gives each of the eight compact faders a
 * click-to-open pop-up line fader, and it keeps their mute colours in step with the mute-all
 * control that matches the current meter binding mode. linkToProperties must run before
 * updateStatus, because it creates the mute-all holder and the listeners that updateStatus later
 * rebinds. Each updateStatus call detaches the listeners from the previous trigger and property,
 * picks new ones for the mode, reattaches them and forces one refresh. Pop-ups open only while
 * fader selection is enabled, and only check turns it on.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.meters;

import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class SlotMetersOUTPane extends SlotMetersPane {

    /**
     * Holds the mute-all device property chosen by updateStatus for the current mode; its value
     * stays null until the first updateStatus call.
     */
    private Wrapper<PropertyFX> muteAllProperty;
    private ReadOnlyBooleanProperty muteAllTrigger;
    /**
     * Weak wrappers are what get registered; the strong lambdas behind them are passed to
     * storeStrongReference in linkToProperties.
     */
    private WeakInvalidationListener muteAllPropertyListener, muteAllListener;

    public SlotMetersOUTPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelOutFX> channelList, int slotNumber) {
        super(virtualDeviceFX, channelList, slotNumber);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        final Map<String, Object> parameters = getParameters();
        int slotNumber = (Integer) parameters.get("slotNumber");
        // The slotNumber parameter is 1-based; from here on this local is 0-based for the channel
        // index below, while the pop-up label still reads the 1-based parameter.
        slotNumber -= 1; // start from 0
        List<? extends ChannelOutFX> channelList = (List<? extends ChannelOutFX>) parameters.get("channelList");

        // Attach a pop-up line fader to each fader
        for (int i = 0; i < 8; i++) {

            // Pop-ups always target this slot's own channels, whatever the meter mode: for slot 2,
            // fader 3 uses index SLOT1_START + 8 + 3.
            final ChannelOutFX channel = channelList.get(ProdigyMCData.ChannelsOffset.SLOT1_START.getValue() + slotNumber*8 + i);
            final ProdigyLineFader lineFader = new ProdigyMCLineFader(channel);

            StdCompactFader<?> cf = (StdCompactFader<?>) faders[i];
            // The first element of the fader's "back" layer is the click target for opening the
            // pop-up.
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];

            final int channelNum = i + 1;
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
                // Only primary-button clicks inside the back shape open the pop-up, and only while
                // selection is enabled.
                if (cf.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                    // The label is the 1-based slot and fader number, so slot 2, fader index 3
                    // gives "S2-4".
                    GUIHelper.showFaderPopUp(this, (RegularFader) lineFader, back, "S" + parameters.get("slotNumber") + "-" + channelNum);
                }
            });
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        int slotNumber = (Integer) getParameters().get("slotNumber");
        // Output channel-type entries are 0-based, so slot n reads entry n-1.
        slotChannelsProperty = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(slotNumber - 1)).validChannelsProperty();

        // FIXME - Is this proper listening???
        madi1ChannelsProperty = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(8)).validChannelsProperty();
        // Together with the line above, fixed entries 8, 9 and 10 supply the MADI1, MADI2 and
        // network valid-channel counts.
        madi2ChannelsProperty = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(9)).validChannelsProperty();
        networkChannelsProperty = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(10)).validChannelsProperty();

        muteAllProperty = new Wrapper<>(null);

        // A true trigger paints every fader's mute red; a false one paints it gray.
        InvalidationListener muteAllListenerStrong = observable -> {
            if (muteAllTrigger.get()) {
                for (ProdigyStdCompactFader stdCompactFader : faders) {
                    stdCompactFader.setMuteRed();
                }
            } else {
                for (ProdigyStdCompactFader stdCompactFader : faders) {
                    stdCompactFader.setMuteGray();
                }
            }
        };
        storeStrongReference(muteAllListenerStrong);
        muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);

        // Only when the selected mute-all property is false does each fader re-evaluate its own
        // mute display.
        InvalidationListener muteAllPropertyList = observable -> {
            if (muteAllProperty.value.getValue().equals(false)) {
                for (ProdigyStdCompactFader stdCompactFader : faders) {
                    stdCompactFader.onMuteChanged();
                }
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyHome home = (ProdigyHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        // Detaches from the previous mode's trigger and property so that switching modes never
        // leaves stale listeners attached.
        if (muteAllTrigger != null) {
            muteAllTrigger.removeListener(muteAllListener);
        }
        if (muteAllProperty.value != null) {
            muteAllProperty.value.valueProperty().removeListener(muteAllPropertyListener);
        }

        switch (ProdigyMCData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case SLOT:
                muteAllTrigger = home.getMuteAllSlotsTrigger();
                muteAllProperty.value = virtualDeviceFX.getProperty("muteAllSlots");
                break;
            case MADI1:
                muteAllTrigger = home.getMuteAllMadi1Trigger();
                muteAllProperty.value = virtualDeviceFX.getProperty("muteAllMadi1");
                break;
            case MADI2:
                muteAllTrigger = home.getMuteAllMadi2Trigger();
                muteAllProperty.value = virtualDeviceFX.getProperty("muteAllMadi2");
                break;
            // Both network ranges share one mute-all trigger and property.
            case NETWORK1_64:
            case NETWORK65_128:
                muteAllTrigger = home.getMuteAllNet1Trigger();
                muteAllProperty.value = virtualDeviceFX.getProperty("muteAllNetwork1");
                break;
        }
        muteAllTrigger.addListener(muteAllListener);
        muteAllProperty.value.valueProperty().addListener(muteAllPropertyListener);

        // This forces one sync right away without waiting for a change; only the property-side
        // listener runs here, not the trigger one.
        muteAllPropertyListener.invalidated(null);
    }

    /**
     * Sets the selection flag on all eight faders, which gates the pop-up click handler.
     */
    @Override
    protected void enabledFadersSelection(boolean enable) {
        for (ProdigyStdCompactFader cf : faders) {
            cf.setSelectionEnabled(enable);
        }
    }

    @Override
    protected void check(List<? extends ChannelFX> channelList, int startingChannel) {
        enabledFadersSelection(true);
    }
}

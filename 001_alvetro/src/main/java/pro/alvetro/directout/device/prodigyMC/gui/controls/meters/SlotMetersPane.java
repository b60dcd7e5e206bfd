/*
 * Abstract meter pane that shows eight compact faders for one slot, separated by gaps. Depending
 * on the device's home meter mode, it can point them at slot, MADI or network channels. setup
 * builds the faders, linkToProperties looks up the mode and slot-module properties, and
 * updateStatus works out a starting channel and a valid-channel count for the mode. changeOffset
 * then binds eight consecutive channels and hides the faders beyond that count. Subclasses decide,
 * through enabledFadersSelection and check, whether the faders can be selected.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.meters;

import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultCenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public abstract class SlotMetersPane extends DefaultCenterVirtualDeviceFXComponent {

    /**
     * Width of each of the seven gaps placed between the eight faders.
     */
    private static final double CHANNEL_GAP = 5d;

    /**
     * Always eight entries once setup has run; updateStatus and changeOffset rebind them to
     * channels.
     */
    protected ProdigyStdCompactFader[] faders;
    protected Wrapper<RegularFader>[] popUpFaders;
    protected PropertyFX homeMetersMode; // FIXME - change to simple
    protected PropertyFX slotModule; // FIXME - change to simple
    /**
     * These valid-channel counts decide how many faders stay visible; this class never assigns
     * them, so a subclass's linkToProperties must do so before updateStatus runs.
     */
    @DefaultListenable
    protected IntegerProperty slotChannelsProperty;
    @DefaultListenable
    protected IntegerProperty madi1ChannelsProperty;
    @DefaultListenable
    protected IntegerProperty madi2ChannelsProperty;
    @DefaultListenable
    protected IntegerProperty networkChannelsProperty;

    public SlotMetersPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channelList, int slotNumber) {
        // The channel list and the 1-based slot number are stored as named parameters, which later
        // methods read back through getParameters.
        super(virtualDeviceFX, new DefaultControlParameter[]{
                new DefaultControlParameter("channelList", channelList)
                , new DefaultControlParameter("slotNumber", slotNumber)}
        );
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        popUpFaders = new Wrapper[8];
        faders = new ProdigyStdCompactFader[8];

        setPrefSize(105, 90);

        // Clear existing skins
        getSkins().clear();

        // A gap goes before every fader except the first, giving fader, gap, fader, and so on.
        for (int i = 0; i < 8; i++) {
            if (i > 0) {
                addSkins(new Skin[]{new Gap(CHANNEL_GAP, 1)});
            }

            ProdigyStdCompactFader cf = new ProdigyStdCompactFader();
            // Each fader is stretched or shrunk vertically to the pane's 90-unit preferred height.
            cf.setScaleY(getPrefHeight() / cf.getHeight());
            // Selection starts off; updateStatus later enables it through check in SLOT mode.
            cf.setSelectionEnabled(false);
            addSkins(new Skin[]{cf});
            faders[i] = cf;

        }
        // Leaving the pane hides the selection highlight on all eight faders.
        setOnMouseExited(event -> {
            for (StdCompactFader<?> cf : faders) {
                cf.getLayer("selection").setVisible(false);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        int slotNumber = (Integer) getParameters().get("slotNumber");

        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");
        // For slot 3 this reads the status property "slot3Module".
        slotModule = virtualDeviceFX.getStatusProperty("slot" + slotNumber + "Module");
    }

    /**
     * Updates the displayed status of the {@link SlotMetersPane} faders
     */
    public void updateStatus() {
        Map<String, Object> parameters = getParameters();
        List<? extends ChannelFX> channelList = (List<? extends ChannelFX>) parameters.get("channelList");
        int slotNumber = (Integer) parameters.get("slotNumber");

        // Each mode's valid count subtracts eight channels for each earlier slot; any count of
        // zero or less hides all eight faders.
        switch (ProdigyMCData.MeterBindingMode.getFromCode((Integer) homeMetersMode.getValue())) {
            case SLOT: {
                String slot = "SLOT" + slotNumber + "_START";
                // For slot 2 this looks up SLOT2_START; Enum.valueOf throws
                // IllegalArgumentException if no such constant exists.
                ProdigyMCData.ChannelsOffset offset = ProdigyMCData.ChannelsOffset.valueOf(slot);
                check(channelList, offset.getValue());
                changeOffset(channelList, offset.getValue(), slotChannelsProperty.get());
            }
            break;
            case MADI1: {
                enabledFadersSelection(false);
                // Slot 3 with 20 MADI channels starts at MADI1_START + 16 and gets a valid count
                // of 4, so four faders show.
                changeOffset(channelList, ProdigyMCData.ChannelsOffset.MADI1_START.getValue() + 8*(slotNumber - 1),
                        (madi1ChannelsProperty.get() - 8*(slotNumber - 1)));
            }
            break;
            case MADI2: {
                enabledFadersSelection(false);
                changeOffset(channelList, ProdigyMCData.ChannelsOffset.MADI2_START.getValue() + 8*(slotNumber - 1),
                        (madi2ChannelsProperty.get() - 8*(slotNumber - 1)));
            }
            break;
            case NETWORK1_64: {
                enabledFadersSelection(false);
                // The valid count is capped at 64, so in this range channels above 64 never show.
                changeOffset(channelList, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue() + 8*(slotNumber - 1),
                        StrictMath.min(networkChannelsProperty.get(), 64) - 8*(slotNumber - 1));
            }
            break;
            case NETWORK65_128: {
                enabledFadersSelection(false);
                // With 100 network channels, slot 2 starts at NETWORK_START + 72 and gets a valid
                // count of 100 - 64 - 8 = 28, so all eight faders show.
                changeOffset(channelList, ProdigyMCData.ChannelsOffset.NETWORK_START.getValue() + 64 + 8*(slotNumber - 1),
                        networkChannelsProperty.get() - 64 - 8*(slotNumber - 1));
            }
            break;
        }
    }

    /**
     * Maps channels startingChannel to startingChannel+7 onto faders 0 to 7 in order; the list
     * must hold at least startingChannel+8 entries, or List.get throws.
     */
    private void changeOffset(List<? extends ChannelFX> channelList, int startingChannel, int validChannels) {
        int k = 0;
        for (int i = startingChannel; i < (startingChannel+8); i++, k++) {
            ChannelFX channelFX = channelList.get(i);
            ProdigyStdCompactFader fader = faders[k];
            fader.setChannelFX(channelFX);
            // Fader k stays visible only while k is below validChannels, so a count of 3 shows
            // faders 0 to 2.
            fader.setAllVisible(k < validChannels);
        }

        // Asks for a redraw once, after all eight faders have been rebound.
        requestRedraw();
    }

    protected abstract void enabledFadersSelection(boolean enable);

    protected abstract void check(List<? extends ChannelFX> channelList, int startingChannel);
}

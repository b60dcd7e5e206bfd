/*
 * Compact meter pane that shows up to eight channels of one hardware slot as faders. setup reads
 * the slot index from the constructor parameter, asks the subclass for the channel list and builds
 * eight compact faders as skins. linkToProperties then resolves the slot's module property and the
 * subclass's valid-channel count, both marked @DefaultListenable. updateStatus runs the subclass
 * check, attaches each channel to its fader and hides the faders past the valid count before
 * redrawing.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultCenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public abstract class MavenSlotMetersPane extends DefaultCenterVirtualDeviceFXComponent {
    private static final String PARAMETER_IDX = "idx";
    private static final double CHANNEL_GAP = 5.0;

    protected ProdigyStdCompactFader[] faders;
    protected Wrapper<RegularFader<?>>[] popUpFaders;

    protected List<MavenChannelFX> channels;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SlotType> module;

    @DefaultListenable
    protected ObservableIntegerValue validChannels;

    protected int slotIdx;

    public MavenSlotMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.setGap(CHANNEL_GAP);

        // setup must run before linkToProperties, which uses this index to look up the slot
        // facade.
        slotIdx = ((int) getParameters().get(PARAMETER_IDX));

        channels = getChannelList(virtualDeviceFX);

        popUpFaders = new Wrapper[8];
        faders = new ProdigyStdCompactFader[8];

        // This must be set before the loop, because each fader's vertical scale is computed from
        // this 90-pixel preferred height.
        GUIHelper.setPrefSize(this, 105.0, 90.0);

        // Clearing the skins first leaves only the eight faders added below.
        getSkins().clear();

        for (int i = 0; i < 8; i++) {
            ProdigyStdCompactFader fader = new ProdigyStdCompactFader();
            // Squeezes each fader to the pane height; a fader 180 pixels high gets a scale of 0.5.
            fader.setScaleY(getPrefHeight() / fader.getHeight());

            fader.setSelectionEnabled(false);
            addSkins(fader);

            faders[i] = fader;
        }

        // Leaving the pane hides the selection layer of all eight faders.
        setOnMouseExited(event -> {
            for (ProdigyStdCompactFader fader : faders) {
                DrawableLayer selection = fader.getLayer("selection");
                selection.setVisible(false);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slotIdx);

        validChannels = getValidChannelsObservable(virtualDeviceFX);
        module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        check();

        // Faders are indexed by channel position, so the channel list can hold at most eight
        // entries.
        for (int i = 0; i < channels.size(); i++) {
            MavenChannelFX channel = channels.get(i);
            ProdigyStdCompactFader fader = faders[i];

            fader.setChannelFX(channel);

            int currentValid = validChannels.get();

            // Channels at or beyond the valid count stay attached but are hidden. With 4 valid
            // channels out of 8, faders 0 to 3 show and 4 to 7 do not.
            boolean allVisible = i < currentValid;
            fader.setAllVisible(allVisible);
        }

        requestRedraw();
    }

    /**
     * Hook that runs at the start of each updateStatus, before the faders are rebound.
     */
    protected abstract void check();

    protected abstract void enabledFadersSelection(boolean enabled);

    protected abstract ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX);

    protected abstract <C extends MavenChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);
}

/*
 * Base pane showing eight compact meters for one hardware slot; subclasses supply the channels,
 * the valid count and the module check. The slot index travels through the "idx" control
 * parameter. setup reads it back and builds the meters and popup slots, then linkToProperties uses
 * it to fetch the slot's module and valid-channel observables. updateStatus needs both steps done:
 * it runs check, assigns each channel to its meter, fully shows meters below the valid count and
 * redraws. Leaving the pane hides every meter's selection layer.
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public abstract class MavenSlotMetersPane extends DefaultCenterVirtualDeviceFXComponent {
    private static final String PARAMETER_IDX = "idx";
    private static final double CHANNEL_GAP = 5;

    protected ProdigyStdCompactFader[] faders;
    protected Wrapper<RegularFader<?>>[] popUpFaders;
    protected List<MavenChannelFX> channels;

    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SlotType> module;
    @DefaultListenable
    protected ObservableIntegerValue validChannels;

    protected int slotIdx;

    public MavenSlotMetersPane(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // slotIdx reaches the base class only as the "idx" parameter. The field stays 0 until
        // setup copies it back.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, slotIdx));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setGap(CHANNEL_GAP);
        slotIdx = (int) getParameters().get(PARAMETER_IDX);

        channels = getChannelList(virtualDeviceFX);
        // Both arrays hold 8 entries regardless of how many channels the slot reports.
        popUpFaders = new Wrapper[8];
        faders = new ProdigyStdCompactFader[8];

        GUIHelper.setPrefSize(this, 105, 90);

        getSkins().clear();

        for (int i = 0; i < 8; i++) {
            ProdigyStdCompactFader fader = new ProdigyStdCompactFader();
            // Each meter is scaled vertically to the pane's preferred height of 90, e.g. a fader
            // 180 high gets a scale of 0.5.
            fader.setScaleY(getPrefHeight() / fader.getHeight());
            // Selection starts off and is only switched on by a subclass's check.
            fader.setSelectionEnabled(false);
            addSkins(fader);
            faders[i] = fader;
        }

        // Clears hover highlighting on all meters once the pointer leaves the pane.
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
        // Depends on slotIdx, so setup must have run first.
        validChannels = getValidChannelsObservable(virtualDeviceFX);
        module = slotFacade.moduleProperty();
    }

    public void updateStatus() {
        check();

        for (int i = 0; i < channels.size(); i++) {
            MavenChannelFX channel = channels.get(i);
            ProdigyStdCompactFader fader = faders[i];
            fader.setChannelFX(channel);
            // Meters with index below the valid count are fully drawn, e.g. a valid count of 6
            // shows meters 0 to 5 and hides 6 and 7.
            int currentValid = validChannels.get();
            boolean allVisible = i < currentValid;
            fader.setAllVisible(allVisible);
        }

        requestRedraw();
    }

    protected abstract void check();

    protected abstract void enabledFadersSelection(boolean enable);

    protected abstract ObservableIntegerValue getValidChannelsObservable(VirtualDeviceFX virtualDeviceFX);

    protected abstract <C extends MavenChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

}

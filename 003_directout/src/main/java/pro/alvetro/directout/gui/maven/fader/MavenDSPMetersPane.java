/*
 * Shows one block of eight flex DSP channels as compact faders and keeps their mute colouring in
 * step with a device-wide mute-all state. setup builds the eight faders and their click handlers.
 * linkToProperties creates the mute listeners and gives the faders channels block*8 to block*8+7
 * from the DSP facade. updateStatus attaches those listeners to the current home's trigger and
 * property. The calls must come in that order, because linkToProperties fills the faders array
 * made by setup and updateStatus reads the wrapper created in linkToProperties.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultCenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class MavenDSPMetersPane extends DefaultCenterVirtualDeviceFXComponent
{

    private static final double CHANNEL_GAP = 5.0;
    /**
     * Key under which the constructor stores the block index; setup and linkToProperties read it
     * back and cast it to Integer.
     */
    private static final String PARAMETER_BLOCK = "block";

    /**
     * After setup this holds eight faders, and fader i shows channel block*8+i.
     */
    private ProdigyStdCompactFader[] faders;
    /**
     * Mutable holder so updateStatus can swap in the home's mute-all property; its value stays
     * null until updateStatus finds one.
     */
    private Wrapper<PropertyFX> muteAllProperty;

    private ReadOnlyBooleanProperty muteAllTrigger;
    /**
     * Only these weak wrappers are registered on observables; the strong lambdas they wrap are
     * passed to storeStrongReference.
     */
    private WeakInvalidationListener muteAllListener;
    private WeakInvalidationListener muteAllPropertyListener;

    /**
     * Last plugin fader returned by the factory, passed back to it on each popup request.
     */
    private MavenDspFaderWithPlugins<MavenDspChannelFX> faderWithPlugins;

    public MavenDSPMetersPane(VirtualDeviceFX virtualDeviceFX, int block)
    {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_BLOCK, block));
    }

    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        setGap(CHANNEL_GAP);
        this.faders = new ProdigyStdCompactFader[8];
        GUIHelper.setPrefSize(this, 105.0, 90.0);
        // Skins are cleared first so a repeated setup does not stack a second set of faders.
        getSkins().clear();
        int block = (Integer) getParameters().get(PARAMETER_BLOCK);

        for(int i=0; i<this.faders.length; i++)
        {
            ProdigyStdCompactFader fader = new ProdigyStdCompactFader();

            // Scales each fader vertically to the 90-unit preferred height set above; for example,
            // a fader 180 units tall gets a scale of 0.5.
            fader.setScaleY(getPrefHeight() / fader.getHeight());

            addSkins(fader);
            this.faders[i] = fader;
            // Copy of i for the lambda, which needs an effectively final index.
            int k=i;

            // The first element of the back layer is the click target, and the cast requires it to
            // be a shape.
            DrawableShape back = (DrawableShape) fader.getLayer("back").getElements()[0];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) ->
            {
                // Faders with selection disabled ignore clicks.
                if(!fader.isSelectionEnabled())
                    return;

                // Only primary-button clicks inside the shape open the popup.
                if(back.intersectsEvent(event) && Objects.equals(event.getButton(),MouseButton.PRIMARY))
                {
                    // The title numbers channels from 1 across blocks: block 1, fader 2 gives
                    // FLX-11.
                    GUIHelper.showFaderPopUp(
                            this.getVirtualDeviceFX(),
                            this,
                            getFaderPane(fader.getChannelFX()),
                            back,
                            "FLX-" + (block*8+k+1));
                }
            });
        }
        // Leaving the pane hides the selection layer of every fader.
        setOnMouseExited(event -> {
            for (ProdigyStdCompactFader fader : faders)
            {
                DrawableLayer selection = fader.getLayer("selection");
                selection.setVisible(false);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        // Created empty here and filled by updateStatus, so updateStatus must follow this method.
        this.muteAllProperty = new Wrapper<>(null);

        // Paints every fader's mute red while the trigger is true and gray otherwise; it reads
        // muteAllTrigger, which updateStatus sets before attaching it.
        InvalidationListener muteAllListenerStrong = observable ->
        {
            if(this.muteAllTrigger.get()) {
                for (ProdigyStdCompactFader fader : faders) {
                    fader.setMuteRed();
                }
            }
            else {
                for (ProdigyStdCompactFader fader : faders) {
                    fader.setMuteGray();
                }
            }
        };
        storeStrongReference(muteAllListenerStrong);
        this.muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);

        // When the mute-all property is false, each fader re-reads its own mute state; when it is
        // true, this listener does nothing.
        InvalidationListener muteAllPropertyList = observable ->
        {
            if(this.muteAllProperty.value != null) {
                Boolean isMute = this.muteAllProperty.value.getValue(Boolean.class);
                if(!isMute)
                    for (ProdigyStdCompactFader fader : faders)
                       fader.onMuteChanged();
            }
        };
        storeStrongReference(muteAllPropertyList);
        this.muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);

        // from is the first channel index of the block; block 2 gives 16.
        int block = (Integer) getParameters().get(PARAMETER_BLOCK);
        int from = block * 8;

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        // The flex channel list needs at least from+8 entries, or changeChannels throws
        // IndexOutOfBoundsException.
        changeChannels(dspFacade.getFlexChannels(), from);
    }

    public void updateStatus()
    {
        // Listeners are detached from the previous trigger and property first, so repeated calls
        // never register twice on the same source.
        if(this.muteAllTrigger != null)
            this.muteAllTrigger.removeListener(this.muteAllListener);

        if(this.muteAllProperty.value != null)
            this.muteAllProperty.value.valueProperty().removeListener(this.muteAllPropertyListener);

        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        // Assumes the home registered for this device is an BasicMavenHome.
        BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        // Either value may be null, and each is attached only when present.
        this.muteAllTrigger = home.getDspMuteAllTrigger();
        this.muteAllProperty.value = home.getMuteAllDspProperty();

        if(this.muteAllTrigger != null)
            this.muteAllTrigger.addListener(this.muteAllListener);

        if(this.muteAllProperty.value != null)
            this.muteAllProperty.value.valueProperty().addListener(this.muteAllPropertyListener);

        // Runs the property listener once so the faders match the current mute-all state without
        // waiting for a change.
        this.muteAllPropertyListener.invalidated(null);
    }

    private void changeChannels(List<? extends ChannelFX> channelsList, int startingChannel)
    {
        // Fader i takes channel startingChannel+i; a start of 8 gives channels 8 to 15.
        for(int i=0; i<this.faders.length; i++)
        {
            ProdigyStdCompactFader fader = this.faders[i];
            ChannelFX channelFX = channelsList.get(i+startingChannel);
            fader.setChannelFX(channelFX);
        }
    }

    private StackPane getFaderPane(ChannelFX channelFX)
    {
        // The previous instance is handed to the factory and the returned pane replaces it in the
        // field; the cast requires a MavenDspChannelFX.
        faderWithPlugins = MavenDspFaderFactory.createFaderIfDifferent(faderWithPlugins, (MavenDspChannelFX) channelFX);
        return faderWithPlugins;
    }

}

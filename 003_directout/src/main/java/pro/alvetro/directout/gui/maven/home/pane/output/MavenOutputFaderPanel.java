/*
 * Extends the Maven fader panel for output channels with three reactions. A GUI Sources property
 * drives the sources-label callback, and a per-interface mute-all trigger from the home view turns
 * every fader's mute red or gray. When the device's mute-all property is false, each fader
 * re-evaluates its own mute. updateBindings picks these objects from the property prefix,
 * initListeners attaches the listeners and removeListeners detaches them.
 */
package pro.alvetro.directout.gui.maven.home.pane.output;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.MavenFaderPanel;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.StringUtils;

public class MavenOutputFaderPanel extends MavenFaderPanel {
    /**
     * Declared as a plain InvalidationListener but holds a weak wrapper, like the two fields
     * below.
     */
    private final InvalidationListener muteAllPropertyListener;
    private PropertyFX sourcesProperty;
    private ReadOnlyBooleanProperty muteAllTrigger;
    private final WeakInvalidationListener sourcesListener;
    private final WeakInvalidationListener muteAllListener;
    private PropertyFX muteAllProperty;

    public MavenOutputFaderPanel(BasicMavenHome home, Class<? extends ProdigyLineFader> faderType,
                                 TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        super(home, faderType, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, 250, 0);

        // Reads sourcesProperty when it fires, so it uses whatever property the latest
        // updateBindings set.
        InvalidationListener srcListener = observable -> sourcesLabelActivator.accept(this.canvas, this.faders, this.sourcesProperty.getValue(Boolean.class));
        // WeakInvalidationListener holds its lambda only weakly, so the lambda goes to
        // storeStrongReference before wrapping. Without a strong reference it could be collected,
        // and the listener would stop firing.
        storeStrongReference(srcListener);
        this.sourcesListener = new WeakInvalidationListener(srcListener);
        InvalidationListener muteAllListenerStrong = observable -> {
            if (this.muteAllTrigger.get())
                for (RegularFader<?> fader : this.faders) fader.setMuteRed();
            else
                for (RegularFader<?> fader : this.faders) fader.setMuteGray();
        };
        storeStrongReference(muteAllListenerStrong);
        this.muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);
        InvalidationListener muteAllPropertyList = e -> {
            // Only the false state does work here: clearing mute-all lets each fader redraw from
            // its own mute value, while setting it changes nothing in this listener.
            if (!this.muteAllProperty.getValue(Boolean.class))
                for (RegularFader<?> fader : this.faders) fader.onMuteChanged();
        };
        storeStrongReference(muteAllPropertyList);
        this.muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // The null checks let removal run before any binding has set these references.
        if (this.sourcesProperty != null) this.sourcesProperty.valueProperty().removeListener(this.sourcesListener);
        if (this.muteAllTrigger != null) this.muteAllTrigger.removeListener(this.muteAllListener);
        if (this.muteAllProperty != null) this.muteAllProperty.valueProperty().removeListener(this.muteAllPropertyListener);
    }

    @Override
    protected void updateBindings(List<? extends ChannelFX> channelList, IntegerProperty validChannelsProperty, int channelsOffset, String propertyPrefix) {
        super.updateBindings(channelList, validChannelsProperty, channelsOffset, propertyPrefix);
        // Property names come from the prefix: madi1 reads the GUI property madi1Sources and the
        // device property named muteAll followed by the camelized prefix.
        this.sourcesProperty = this.virtualDeviceFX.getGuiProperty(propertyPrefix + "Sources");
        this.muteAllProperty = this.virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(propertyPrefix));
        // Only the five listed prefixes choose a trigger. Any other prefix leaves muteAllTrigger
        // as it was before.
        switch (propertyPrefix) {
            case "madi1":
                this.muteAllTrigger = this.home.getMadi1MuteAllTrigger();
                break;
            case "madi2":
                this.muteAllTrigger = this.home.getMadi2MuteAllTrigger();
                break;
            case "network1":
                this.muteAllTrigger = this.home.getNet1MuteAllTrigger();
                break;
            case "network2":
                this.muteAllTrigger = this.home.getNet2MuteAllTrigger();
                break;
            case "slots":
                this.muteAllTrigger = this.home.getSlotsMuteAllTrigger();
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Requires updateBindings to have set all three references first, so the listeners attach
        // to the objects chosen by the latest binding.
        this.sourcesProperty.valueProperty().addListener(this.sourcesListener);
        this.muteAllTrigger.addListener(this.muteAllListener);
        this.muteAllProperty.valueProperty().addListener(this.muteAllPropertyListener);
        // Called once by hand because invalidation listeners fire only on later changes, so the
        // current mute-all state is applied as soon as the listener is attached. The lambda
        // ignores its argument, so null is passed.
        this.muteAllPropertyListener.invalidated(null);
    }

}

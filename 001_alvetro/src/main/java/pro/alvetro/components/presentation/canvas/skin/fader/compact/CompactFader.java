/*
 * Base for compact faders. It adds a microphonic flag whose every change is forwarded to the mute
 * handling, and it hides the headroom layer at init. Channel-name updates and snapshot wrapping
 * are turned off; subclasses decide what a mute change draws.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import java.net.URL;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class CompactFader<T extends ChannelFX> extends Fader<T> {
    private BooleanProperty microphonic;

    public CompactFader(URL SVGFile) {
        super(SVGFile);
    }

    public CompactFader(URL SVGFile, T channelFX) {
        super(SVGFile, channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Built in init, so microphonicProperty returns null and the other accessors throw until
        // init has run.
        microphonic = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                onMicrophonicChanged();
            }
        };

        // Compact faders start with every element of the headroom layer hidden.
        getLayer("headroom").setAllVisible(false);
    }

    public BooleanProperty microphonicProperty() {
        return microphonic;
    }

    public void setMicrophonic(boolean microphonic) {
        this.microphonic.set(microphonic);
    }

    public boolean isMicrophonic() {
        return microphonic.get();
    }

    protected void onMicrophonicChanged() {
        onMuteChanged();
    }

    @Override
    protected void onChannelNameChanged() {
        // Do Nothing
    }

    @Override
    protected void wrapSnapshotComponents() {
        // Compact faders can't be wrapped
    }

    @Override
    protected void unwrapSnapshotComponents() {
        // Compact faders can't be wrapped
    }
}

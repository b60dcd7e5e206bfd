/*
 * Base for the smallest compact faders. Mute is shown by painting the meter mask red instead of
 * coloring a mute button, so setMuteRed and setMuteGray are empty. A maskAsMute flag, true by
 * default, can turn that painting off, and each change to it reruns the mute handling. Init also
 * installs a default micro meter configuration.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.compact;

import java.net.URL;

import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.MicroCompactFaderMeterConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class MicroCompactFader<T extends ChannelFX> extends CompactFader<T> {
    private SimpleBooleanProperty maskAsMute;

    public MicroCompactFader(URL SVGFile) {
        super(SVGFile);
    }

    public MicroCompactFader(URL SVGFile, T channelFX) {
        super(SVGFile, channelFX);
    }

    public boolean isMaskAsMute() {
        return maskAsMute.get();
    }

    public SimpleBooleanProperty maskAsMuteProperty() {
        return maskAsMute;
    }

    public void setMaskAsMute(boolean maskAsMute) {
        this.maskAsMute.set(maskAsMute);
    }

    @Override
    protected void init() {
        super.init();

        // Built in init, so the accessors above work only after init. The initial value fires no
        // invalidation, but each later change calls onMuteChanged.
        maskAsMute = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMuteChanged();
            }
        };
        // A subclass init that runs after this one and sets its own configuration replaces this
        // default.
        setMeterConfiguration(new MicroCompactFaderMeterConfiguration());
    }

    @Override
    public void onMuteChanged() {
        StyleableDrawableElement mask = getStyleableElement("mask", 0);
        // Red only when muted and maskAsMute are both true; otherwise the fill is rebound to the
        // original fill, so theme changes keep applying.
        if (isMuted() && isMaskAsMute()) {
            mask.fillProperty().unbind();
            mask.fillProperty().set(ColorManager.red);
        } else {
            mask.fillProperty().bind(mask.originalFillProperty());
        }
        if (getContainer() != null) {
            // The mask is a realtime layer, so only the realtime canvas needs refreshing.
            getContainer().requestRealtimeRefresh();
        }
    }

    @Override
    public void setMuteRed() {
        // Do nothing - Used another algorithm
    }

    @Override
    public void setMuteGray() {
        // Do nothing - Used another algorithm
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back", "gradient");
        realtimeElements.addLayers(this, "mask");
        foregroundElements.addLayers(this, "clip");
    }
}

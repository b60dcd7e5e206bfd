/*
 * LED that displays a channel's trim: blank and dark gray at zero trim, yellow with the formatted
 * value otherwise, and disabled when no channel is attached. setChannelFX moves a weak listener
 * onto the current channel's trim property, and that listener refreshes the display on every
 * change.
 */
package pro.alvetro.directout.gui.prodigy.leds.trim;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.directout.gui.prodigy.leds.ProdigyBlankLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyTrimLed
        extends ProdigyBlankLed
{
    private static final GainConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();

    private ChannelFX channelFX;

    private final WeakInvalidationListener trimListener;

    public ProdigyTrimLed(ChannelFX channelFX) {
        // Chains to the no-arg constructor first so that trimListener exists before setChannelFX
        // registers it.
        this();

        setChannelFX(channelFX);
    }

    public ProdigyTrimLed() {
        super(36.90625, 15);

        InvalidationListener trmListener = observable -> updateStatus();
        // The property holds only a weak wrapper, so the lambda needs this strong reference to
        // stay reachable.
        storeStrongReference(trmListener);
        this.trimListener = new WeakInvalidationListener(trmListener);
    }

    private void updateStatus() {
        if(channelFX == null) {
            setText("");
            setDarkGray();
            setDisable(true);
            return;
        }

        setDisable(false);

        if(channelFX.getTrim() == 0) {
            setText("");
            setDarkGray();
        } else  {
            computeLevelText();
            setYellow();
        }
    }

    private void computeLevelText() {
        double trim = channelFX.getTrim();
        String levelText;
        // When negative infinity is enabled and the trim is at or below the configuration's lower
        // limit, the text is a minus sign and infinity symbol instead of a number.
        if(TRIM_CONFIGURATION.isShowNegativeInfinity() && trim <= TRIM_CONFIGURATION.getLowerGainLimit()) {
            levelText = "\u2212\u221E";
        } else {
            levelText = TRIM_CONFIGURATION.getCursorFormatter().format(trim);
        }

        setText(levelText);
    }

    public void setChannelFX(ChannelFX channelFX) {
        if(this.channelFX != null) {
            this.channelFX.trimProperty().removeListener(trimListener);
        }
        this.channelFX = channelFX;
        if(this.channelFX != null) {
            this.channelFX.trimProperty().addListener(trimListener);
        }

        updateStatus();
    }
}

/*
 * Links a fader to one level of a ChannelFX, chosen by a mode fixed at construction: GAIN follows
 * the channel's level and level configuration, and TRIM follows its trim and trim configuration.
 * Setting the channel runs the invalidation handler, which republishes a read-only level value and
 * binds the gain configuration to the matching channel property. NONE, MUTE or a null channel
 * clear both outputs. The level is only read through levelProperty, and writes go back to the
 * channel through setLevel.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class FaderLevel {

    /**
     * Channel being shown; its invalidated handler rewires the level and the configuration each
     * time it is replaced.
     */
    private ObjectProperty<ChannelFX> channelFX;
    /**
     * Set once in the constructor; setMode is private and nothing here calls it, so the mode stays
     * fixed for the object's life.
     */
    private ReadOnlyObjectWrapper<FaderLevelMode> mode;
    /**
     * Holds a read-only wrapper bound to the chosen channel value, or null when there is no
     * channel or the mode has no level.
     */
    private ReadOnlyObjectWrapper<ObservableDoubleValue> levelProperty;
    private ReadOnlyObjectWrapper<GainConfiguration> gainConfiguration;

    public FaderLevel(FaderLevelMode mode) {
        this.mode = new ReadOnlyObjectWrapper<>(mode);
        this.channelFX = new SimpleObjectProperty<ChannelFX>() {
            @Override
            protected void invalidated() {
                ChannelFX channelFX = getChannelFX();
                // Unbinding comes first because JavaFX rejects set on a bound property, and every
                // branch below sets the value directly.
                FaderLevel.this.gainConfiguration.unbind();
                if (channelFX == null) {
                    FaderLevel.this.setLevelProperty(null);
                    FaderLevel.this.setGainConfiguration(null);
                    return;
                }

                // NONE and MUTE have no case of their own, so they reach default and clear both
                // outputs just as a null channel does.
                switch (FaderLevel.this.getMode()) {
                    case GAIN:
                        FaderLevel.this.setLevelProperty(channelFX.levelProperty());
                        FaderLevel.this.setGainConfiguration(channelFX.getLevelConfiguration());
                        // The binding keeps gainConfiguration in step when the channel later swaps
                        // its level configuration object.
                        FaderLevel.this.gainConfiguration.bind(channelFX.levelConfigurationProperty());
                        break;
                    case TRIM:
                        FaderLevel.this.setLevelProperty(channelFX.trimProperty());
                        FaderLevel.this.setGainConfiguration(channelFX.getTrimConfiguration());
                        FaderLevel.this.gainConfiguration.bind(channelFX.trimConfigurationProperty());
                        break;
                    default:
                        FaderLevel.this.setLevelProperty(null);
                        FaderLevel.this.setGainConfiguration(null);
                }
            }
        };
        this.levelProperty = new ReadOnlyObjectWrapper<>();
        this.gainConfiguration = new ReadOnlyObjectWrapper<>();
    }

    public ReadOnlyObjectProperty<FaderLevelMode> modeProperty() {
        return this.mode.getReadOnlyProperty();
    }

    public FaderLevelMode getMode() {
        return this.mode.get();
    }

    private void setMode(FaderLevelMode mode) {
        this.mode.set(mode);
    }

    public ObjectProperty<ChannelFX> channelFXProperty() {
        return this.channelFX;
    }

    public ChannelFX getChannelFX() {
        return this.channelFX.get();
    }

    public void setChannelFX(ChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    public ReadOnlyObjectProperty<GainConfiguration> gainConfigurationProperty() {
        return this.gainConfiguration.getReadOnlyProperty();
    }

    public GainConfiguration getGainConfiguration() {
        return this.gainConfiguration.get();
    }

    private void setGainConfiguration(GainConfiguration gainConfiguration) {
        this.gainConfiguration.set(gainConfiguration);
    }

    public ReadOnlyObjectProperty<ObservableDoubleValue> levelPropertyProperty() {
        return this.levelProperty.getReadOnlyProperty();
    }

    public ObservableDoubleValue getLevelProperty() {
        return this.levelProperty.get();
    }

    private void setLevelProperty(ObservableDoubleValue levelProperty) {
        if (levelProperty == null) {
            this.levelProperty.set(null);
            return;
        }

        // Each call wraps the source in a new SimpleDoubleProperty bound one way, so readers see
        // every change of the channel's value but cannot write through the object they get.
        SimpleDoubleProperty tmp = new SimpleDoubleProperty();
        tmp.bind(levelProperty);
        this.levelProperty.set(tmp);
    }

    /**
     * Writes a value back to the channel: GAIN sets its level, TRIM sets its trim, and NONE or
     * MUTE do nothing. In GAIN or TRIM mode a channel must already be set.
     */
    public void setLevel(double level) {
        switch (getMode()) {
            case GAIN:
                getChannelFX().setLevel(level);
                break;
            case TRIM:
                getChannelFX().setTrim(level);
                break;
            default:
        }
    }
}

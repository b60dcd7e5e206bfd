/*
 * Base for the panes that edit channel labels in the wizard: it holds the channel list and an
 * observable mode that starts as USER, and subclasses write the labels in applyLabels.
 * LabelsWizardPanel binds the mode to its scope toggles and calls applyLabels when Apply is
 * pressed.
 */
package pro.alvetro.components.presentation.labelswizard;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class LabelsWizardConfigurator extends RefsStackPane {

    /**
     * Size also used by LabelsWizardPanel for its section and scope LEDs.
     */
    protected static final double SIZE_LED = 22;

    protected final List<? extends ChannelFX> channels;

    protected final ObjectProperty<Mode> mode;

    protected LabelsWizardConfigurator(List<? extends ChannelFX> channels) {
        this.channels = channels;
        this.mode = new SimpleObjectProperty(Mode.USER);
    }


    public List<? extends ChannelFX> getChannels() {
        return channels;
    }

    public ObjectProperty<Mode> modeProperty() {
        return mode;
    }

    public Mode getMode() {
        return mode.get();
    }

    /**
     * Throws if called while the property is bound, and LabelsWizardPanel binds it.
     */
    public void setMode(Mode mode) {
        this.mode.set(mode);
    }

    public abstract void applyLabels();

    public enum Mode {
        //As seen in this HW slot
        SYSTEM,
        //User defined
        USER
    }
}

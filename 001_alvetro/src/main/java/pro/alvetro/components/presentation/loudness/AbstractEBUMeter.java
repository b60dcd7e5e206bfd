/*
 * Holds the UI model of one EBU loudness meter: three loudness channels (momentary, short-term,
 * integrated), a true-peak channel, the loudness range and elapsed-time properties, and JavaFX
 * properties for the selected channel, scale, unit, active state and show-all flag. Subclasses
 * decide how start, stop, the resets, setScale and setUnit reach the underlying source; callers
 * read state through read-only views of the wrappers. A listener on the unit property hands each
 * new unit to the three loudness channels so that they re-apply their level with the unit's
 * offset, while the true-peak channel is left unchanged.
 */
package pro.alvetro.components.presentation.loudness;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyFloatProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;

public abstract class AbstractEBUMeter {

    private final EBUChannelFX momentaryChannel;
    private final EBUChannelFX shortTermChannel;
    private final EBUChannelFX integratedChannel;

    private final FacadeChannelFX truePeakChannel;

    private final int index;

    /**
     * Starts on INTEGRATED (set in the constructor) and, unlike scale and unit, is written
     * directly by setSelectedChannel.
     */
    protected final ReadOnlyObjectWrapper<EBUEnums.Type> selectedChannelProperty;
    /**
     * Defaults are EBU18 and LUFS until a subclass binds these wrappers; once they are bound, only
     * the binding source can change them.
     */
    protected final ReadOnlyObjectWrapper<EBUEnums.Scale> scaleProperty = new ReadOnlyObjectWrapper<>(EBUEnums.Scale.EBU18);
    protected final ReadOnlyObjectWrapper<EBUEnums.Unit> unitProperty = new ReadOnlyObjectWrapper<>(EBUEnums.Unit.LUFS);

    private final ReadOnlyFloatProperty loudnessRange;
    protected final ReadOnlyStringProperty timeSinceStart;

    /**
     * Starts inactive with all channels shown.
     */
    protected final ReadOnlyBooleanWrapper activeProperty = new ReadOnlyBooleanWrapper(false);
    protected final ReadOnlyBooleanWrapper showAllProperty = new ReadOnlyBooleanWrapper(true);
    /**
     * Exposed writable, unlike the other properties, so views can set the source text directly.
     */
    protected final StringProperty sources = new SimpleStringProperty();

    protected AbstractEBUMeter(EBUChannelFX momentaryChannel, EBUChannelFX shortTermChannel,
                               EBUChannelFX integratedChannel, FacadeChannelFX truePeakChannel,
                               ReadOnlyFloatProperty loudnessRange, ReadOnlyStringProperty integratedTime, int index) {
        this.momentaryChannel = momentaryChannel;
        this.shortTermChannel = shortTermChannel;
        this.integratedChannel = integratedChannel;

        this.truePeakChannel = truePeakChannel;

        this.timeSinceStart = integratedTime;
        this.loudnessRange = loudnessRange;
        this.index = index;

        // Integrated is the channel shown until a caller selects another.
        this.selectedChannelProperty = new ReadOnlyObjectWrapper<>(EBUEnums.Type.INTEGRATED);

        // propagate unit changes to the loudness channels:
        unitProperty.addListener(new InvalidationSetter(observable -> {
            // Reads the current unit from the property rather than from the invalidated
            // observable, so every channel gets the same value.
            EBUEnums.Unit unit = getUnit();
            momentaryChannel.setUnit(unit);
            shortTermChannel.setUnit(unit);
            integratedChannel.setUnit(unit);
        }));
    }

    public EBUChannelFX getMomentaryChannel() {
        return momentaryChannel;
    }

    public EBUChannelFX getShortTermChannel() {
        return shortTermChannel;
    }

    public EBUChannelFX getIntegratedChannel() {
        return integratedChannel;
    }

    public FacadeChannelFX getTruePeakChannel() {
        return truePeakChannel;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void reset();

    public abstract void reset_tp();

    /**
     * Read-only view, so outside code changes the unit only through setUnit.
     */
    public ReadOnlyObjectProperty<EBUEnums.Unit> unitProperty() {
        return unitProperty.getReadOnlyProperty();
    }

    public EBUEnums.Unit getUnit() {
        return unitProperty.get();
    }

    public ReadOnlyObjectProperty<EBUEnums.Scale> scaleProperty() {
        return scaleProperty.getReadOnlyProperty();
    }

    public EBUEnums.Scale getScale() {
        return scaleProperty.get();
    }

    public abstract void setScale(EBUEnums.Scale scale);

    public abstract void setUnit(EBUEnums.Unit unit);

    public EBUEnums.Type getSelectedChannel() {
        return selectedChannelProperty.get();
    }

    public void setSelectedChannel(EBUEnums.Type channel) {
        selectedChannelProperty.setValue(channel);
    }

    public ReadOnlyObjectProperty<EBUEnums.Type> selectedChannelProperty() {
        return selectedChannelProperty.getReadOnlyProperty();
    }

    /**
     * Returned as passed in; this class adds no wrapper.
     */
    public ReadOnlyFloatProperty loudnessRangeProperty() {
        return loudnessRange;
    }

    public ReadOnlyStringProperty timeSinceStartProperty() {
        return timeSinceStart;
    }

    public ReadOnlyBooleanProperty activeProperty() {
        return activeProperty.getReadOnlyProperty();
    }

    public StringProperty sourcesProperty() {
        return sources;
    }

    public ReadOnlyBooleanProperty showAllProperty() {
        return showAllProperty.getReadOnlyProperty();
    }

    public void setShowAll(boolean showAll) {
        showAllProperty.setValue(showAll);
    }

    public boolean isShowAll() {
        return showAllProperty.get();
    }

    /**
     * Subclasses append this index to device commands to address this meter.
     */
    public int getIndex() {
        return index;
    }
}

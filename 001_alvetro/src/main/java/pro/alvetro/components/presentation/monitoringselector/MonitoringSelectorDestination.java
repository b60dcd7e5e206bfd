/*
 * Describes one output target of a monitoring selector: a fixed name, the property holding its
 * mono/stereo choice, observable left and right output channels, a linked flag and a free-text
 * label. The linked flag is a read-only wrapper bound to whatever condition is supplied, so
 * outside code sees it change but can only alter it by swapping the condition through
 * setLinkedCondition. The channels are published read-only, and only the protected setters can
 * change them. The shorter constructors all delegate to the full one, passing null for whatever
 * they leave out.
 */
package pro.alvetro.components.presentation.monitoringselector;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public class MonitoringSelectorDestination {

    private final String name;
    private final PropertyFX monoStereoProperty;
    private final ReadOnlyObjectWrapper<ChannelFX> channelOutLeft;
    private final ReadOnlyObjectWrapper<ChannelFX> channelOutRight;
    private final ReadOnlyBooleanWrapper linked;
    private final StringProperty linkedToText;

    public MonitoringSelectorDestination(String name, PropertyFX monoStereoProperty, ChannelFX channelOutLeft, ChannelFX channelOutRight, ObservableValue<? extends Boolean> linkedCondition) {
        this.name = name;
        this.monoStereoProperty = monoStereoProperty;
        this.channelOutLeft = new ReadOnlyObjectWrapper<>();
        this.channelOutRight = new ReadOnlyObjectWrapper<>();
        // Starts false, and stays false when no condition is given, because nothing is then bound
        // to it.
        this.linked = new ReadOnlyBooleanWrapper(false);
        this.linkedToText = new SimpleStringProperty();
        // The condition is bound before the channels are stored; null channels just leave the
        // wrappers holding null.
        setLinkedCondition(linkedCondition);
        setChannelOutLeft(channelOutLeft);
        setChannelOutRight(channelOutRight);
    }

    public MonitoringSelectorDestination(String name, PropertyFX monoStereoProperty, ChannelFX channelOutLeft, ChannelFX channelOutRight) {
        this(name, monoStereoProperty, channelOutLeft, channelOutRight, null);
    }

    public MonitoringSelectorDestination(String name, PropertyFX monoStereoProperty, ObservableValue<? extends Boolean> linkedCondition) {
        this(name, monoStereoProperty, null, null, linkedCondition);
    }

    public MonitoringSelectorDestination(String name, PropertyFX monoStereoProperty) {
        this(name, monoStereoProperty, null);
    }

    public String getName() {
        return name;
    }

    public PropertyFX getMonoStereoProperty() {
        return monoStereoProperty;
    }

    public ReadOnlyObjectProperty<ChannelFX> channelOutLeftProperty() {
        return channelOutLeft.getReadOnlyProperty();
    }

    protected void setChannelOutLeft(ChannelFX channelOutLeft) {
        this.channelOutLeft.set(channelOutLeft);
    }

    public ChannelFX getChannelOutLeft() {
        return channelOutLeft.get();
    }

    public ReadOnlyObjectProperty<ChannelFX> channelOutRightProperty() {
        return channelOutRight.getReadOnlyProperty();
    }

    protected void setChannelOutRight(ChannelFX channelOutRight) {
        this.channelOutRight.set(channelOutRight);
    }

    public ChannelFX getChannelOutRight() {
        return channelOutRight.get();
    }

    public ReadOnlyBooleanProperty linkedProperty() {
        return linked.getReadOnlyProperty();
    }

    public boolean isLinked() {
        return linked.get();
    }

    public StringProperty linkedToTextProperty() {
        return linkedToText;
    }

    public void setLinkedToText(String linkedToText) {
        this.linkedToText.set(linkedToText);
    }

    public String getLinkedToText() {
        return linkedToText.get();
    }

    /**
     * Unbinding first is what lets a null condition detach the flag; after unbind the property
     * keeps the last value it had from the old source rather than going back to false.
     */
    public void setLinkedCondition(ObservableValue<? extends Boolean> linkedCondition) {
        linked.unbind();
        if (linkedCondition != null)
            linked.bind(linkedCondition);
    }
}

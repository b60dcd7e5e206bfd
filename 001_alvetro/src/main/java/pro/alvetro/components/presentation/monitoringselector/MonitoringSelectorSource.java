/*
 * Groups the channels offered as one monitoring source with a live display name, an observable
 * disabled condition and an observable count of valid channels. The name is bound to the
 * observable that is passed in, and a plain string is first wrapped in a new property. The
 * two-argument constructor supplies constant bindings that are never disabled and always report 64
 * valid channels.
 */
package pro.alvetro.components.presentation.monitoringselector;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MonitoringSelectorSource<T extends ChannelFX> {

    private final StringProperty name = new SimpleStringProperty();
    private final List<T> channelList;
    private final ObservableValue<? extends Boolean> disabledCondition;
    private final ObservableValue<? extends Number> validChannels;

    public MonitoringSelectorSource(ObservableStringValue name, List<T> channelList, ObservableValue<? extends Boolean> disabledCondition, ObservableValue<? extends Number> validChannels) {
        // Once bound, calling set on the property returned by nameProperty() throws, so the name
        // can only change through its source.
        this.name.bind(name);
        // The list is stored by reference, so later changes to it by the caller show through
        // getChannelList.
        this.channelList = channelList;
        this.disabledCondition = disabledCondition;
        this.validChannels = validChannels;
    }

    public MonitoringSelectorSource(String name, List<T> channelList, ObservableValue<? extends Boolean> disabledCondition, ObservableValue<? extends Number> validChannels) {
        this(new SimpleStringProperty(name), channelList, disabledCondition, validChannels);
    }

    public MonitoringSelectorSource(String name, List<T> channelList) {
        this(name, channelList, Bindings.createBooleanBinding(() -> false), Bindings.createIntegerBinding(() -> 64));
    }

    public ObservableValue<? extends Number> getValidChannels() {
        return validChannels;
    }

    public List<T> getChannelList() {
        return channelList;
    }

    public ObservableValue<? extends Boolean> getDisabledCondition() {
        return disabledCondition;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }
}

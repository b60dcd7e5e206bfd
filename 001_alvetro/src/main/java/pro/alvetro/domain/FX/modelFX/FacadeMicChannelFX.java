/*
 * Adds pad and phantom switches to a channel facade, each backed by an optional ValueFX that init
 * supplies. The local pad and phantom properties are bound mirrors of those values. The setters
 * write straight to the ValueFX and let the binding carry the change back. When a value is absent,
 * reads report false or the last mirrored state, writes are ignored, and the scope-set and
 * component getters return null.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public abstract class FacadeMicChannelFX extends FacadeChannelFX implements ChannelFXWithMicValues {

    protected ValueFX padValue;
    protected ValueFX phantomValue;

    private final BooleanProperty pad = new SimpleBooleanProperty(false);
    private final BooleanProperty phantom = new SimpleBooleanProperty(false);

    public FacadeMicChannelFX(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    protected void init(int channelNumber,
                        /* label */ ValueFX labelValue,
                        /* level */ ValueFX levelValue,
                        /* mute */ ValueFX muteValue,
                        /* trim */ ValueFX trimValue,
                        /* phase */ ValueFX phaseValue,
                        /* pad */ ValueFX padValue,
                        /* phantom */ ValueFX phantomValue) {
        super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        this.padValue = padValue;
        this.phantomValue = phantomValue;
        // Unbinding first matters when init runs again with a null value: the property then stops
        // following the previous ValueFX and keeps its last state.
        pad.unbind();
        if (padValue != null) {
            // The binding depends on valueProperty(), so any change there recomputes the flag by
            // reading the value as a Boolean.
            pad.bind(Bindings.createBooleanBinding(() -> (Boolean) padValue.getValue(Boolean.class), padValue.valueProperty()));
        }
        phantom.unbind();
        if (phantomValue != null) {
            phantom.bind(Bindings.createBooleanBinding(() -> (Boolean) phantomValue.getValue(Boolean.class), phantomValue.valueProperty()));
        }
    }

    @Override
    public BooleanProperty getPadScopeSetProperty() {
        if (padValue == null) {
            return null;
        }
        // The property comes from the device's snapshot scope set, looked up by the pad value's
        // origin and its "value" field, so it is separate from the pad state that pad mirrors.
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(padValue.getOrigin(), "value");
    }

    @Override
    public BooleanProperty getPhantomScopeSetProperty() {
        if (phantomValue == null) {
            return null;
        }
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(phantomValue.getOrigin(), "value");
    }

    @Override
    public BooleanProperty padProperty() {
        return pad;
    }

    @Override
    public boolean isPad() {
        return pad.get();
    }

    @Override
    public void setPad(boolean pad) {
        if (padValue == null) {
            return;
        }
        // Only the ValueFX is written; pad picks up the new state through its binding.
        padValue.setValue(pad);
    }

    @Override
    public BooleanProperty phantomProperty() {
        return phantom;
    }

    @Override
    public boolean isPhantom() {
        return phantom.get();
    }

    @Override
    public void setPhantom(boolean phantom) {
        if (phantomValue == null) {
            return;
        }
        phantomValue.setValue(phantom);
    }

    @Override
    public ComponentDomainElementFX<?> getPadComponentDomainElementFX() {
        return padValue;
    }

    @Override
    public ComponentDomainElementFX<?> getPhantomComponentDomainElementFX() {
        return phantomValue;
    }
}

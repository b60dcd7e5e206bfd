/*
 * Adds pad and phantom switches to a standard input channel wrapper. Both are seeded from the
 * source record in the constructor, refreshed from it in onUpdate and written back onto an
 * outgoing record in getOrigin. When a field is added, all three places must change together.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public abstract class ChannelInBaseFX<T extends ChannelIn> extends StdChannelFX<T> implements NetworkEnabled {
    private SimpleBooleanProperty pad;
    private SimpleBooleanProperty phantom;

    public ChannelInBaseFX(T channelIn) {
        super(channelIn);
        pad = new SimpleBooleanProperty(channelIn.isPad());
        phantom = new SimpleBooleanProperty(channelIn.isPhantom());
    }

    public boolean isPad() {
        return pad.get();
    }

    /**
     * checkThread runs before the property changes, and update runs after it so that update sees
     * the new value; setPhantom follows the same order.
     */
    public void setPad(boolean pad) {
        checkThread();
        this.pad.set(pad);
        update();
    }

    public ObservableBooleanValue padProperty() {
        return pad;
    }

    public boolean isPhantom() {
        return phantom.get();
    }

    public void setPhantom(boolean phantom) {
        checkThread();
        this.phantom.set(phantom);
        update();
    }

    public ObservableBooleanValue phantomProperty() {
        return phantom;
    }

    /**
     * Looks the flag up through the device's snapshot scope set on each call, keyed by a fresh
     * record from getOrigin and the field name "pad"; the phantom flag uses "phantom".
     */
    public BooleanProperty getPadScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "pad");
    }

    public BooleanProperty getPhantomScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "phantom");
    }

    @Override
    public void onUpdate(T origin) {
        super.onUpdate(origin);
        // Pad and phantom are copied after the superclass has refreshed the shared channel fields.
        pad.setValue(origin.isPad());
        phantom.setValue(origin.isPhantom());
    }

    @Override
    protected T getOrigin(T origin) {
        // The superclass fills the shared channel fields first; pad and phantom are then set on
        // that same object, which is returned.
        T t = (T) super.getOrigin(origin);
        t.setPad(isPad());
        t.setPhantom(isPhantom());
        return t;
    }
}

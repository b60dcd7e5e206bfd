/*
 * Abstract base for an insert that sends a channel out and takes a return back, built from a map
 * of device values keyed "name", "send", "return", "sendFollowsPreviousSend" and
 * "returnFollowsSend". The constructor passes the first three to InsertFacade.init. It wraps the
 * two follow flags as read-only boolean properties bound to their backing values, so the setters
 * write the backing value and the properties update through the binding. Subclasses supply
 * initListeners and the on...Changed hooks. The meter getters read sendChannelFX and
 * returnChannelFX, which subclasses must assign before the meters are read.
 */
package pro.alvetro.directout.facade.dsp.insert;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyInsertFacade extends InsertFacade {

    /**
     * A single empty channel, created once and shared by every instance of every subclass.
     */
    protected static final ChannelFX empty = ChannelFX.createEmpty();

    /**
     * These come straight from the map and are null when their key is absent, in which case the
     * matching property stays unbound at false.
     */
    protected final ValueFX sendFollowSendValue;
    protected final ValueFX retFollowSendValue;
    protected final ReadOnlyBooleanWrapper sendFollowsPreviousSend;
    protected final ReadOnlyBooleanWrapper returnFollowsSend;
    /**
     * Both max-meter wrappers start at 0.0, and nothing in this class writes them, so subclasses
     * keep them up to date.
     */
    protected final ReadOnlyDoubleWrapper maxInputMeter;
    protected final ReadOnlyDoubleWrapper maxOutputMeter;

    /**
     * These are null until a subclass assigns them.
     */
    protected ChannelFX returnChannelFX;
    protected ChannelFX sendChannelFX;

    protected InsertFacade prevInsertFacade;

    public ProdigyInsertFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, number);

        ValueFX name = valuesMap.get("name");
        ValueFX send = valuesMap.get("send");
        ValueFX ret = valuesMap.get("return");
        init(name, send, ret);

        sendFollowSendValue = valuesMap.get("sendFollowsPreviousSend");
        retFollowSendValue = valuesMap.get("returnFollowsSend");

        sendFollowsPreviousSend = new ReadOnlyBooleanWrapper();
        if (sendFollowSendValue != null) {
            // The result is true only when the stored flag is true and this insert's number is
            // above zero, so insert 0 always reports false whatever value is stored.
            sendFollowsPreviousSend.bind(Bindings.createBooleanBinding(() -> {
                boolean val = (Boolean) sendFollowSendValue.getValue();
                return getNumber() > 0 && val;
            }, sendFollowSendValue.valueProperty()));
        }

        returnFollowsSend = new ReadOnlyBooleanWrapper();
        if (retFollowSendValue != null) {
            returnFollowsSend.bind(Bindings.createBooleanBinding(() -> (Boolean) retFollowSendValue.getValue(), retFollowSendValue.valueProperty()));
        }
        maxInputMeter = new ReadOnlyDoubleWrapper();
        maxOutputMeter = new ReadOnlyDoubleWrapper();
    }

    protected abstract void initListeners();

    public ReadOnlyBooleanProperty sendFollowsPreviousSendProperty() {
        return sendFollowsPreviousSend.getReadOnlyProperty();
    }

    public void setSendFollowsPreviousSend(boolean sendFollowsPreviousSend) {
        // This writes the backing value; the exposed property then follows through the binding and
        // can still read false for insert 0.
        sendFollowSendValue.setValue(sendFollowsPreviousSend);
    }

    public boolean isSendFollowsPreviousSend() {
        return sendFollowsPreviousSend.get();
    }

    public ReadOnlyBooleanProperty returnFollowsSendProperty() {
        return returnFollowsSend.getReadOnlyProperty();
    }

    public void setReturnFollowsSend(boolean returnFollowsSend) {
        retFollowSendValue.setValue(returnFollowsSend);
    }

    public boolean isReturnFollowsSend() {
        return returnFollowsSend.get();
    }

    public double getInputMeter() {
        // The send channel's level and trim are removed from its meter reading: a meter of -10,
        // level -3 and trim 2 give -10 - (-3) - 2 = -9.
        return sendChannelFX.getLevelMeter() - sendChannelFX.getLevel() - sendChannelFX.getTrim();
    }

    public double getOutputMeter() {
        // The return side is reported as the raw meter of the return channel, with no adjustment.
        return returnChannelFX.getLevelMeter();
    }


    public ReadOnlyDoubleProperty maxInputMeterProperty() {
        return maxInputMeter.getReadOnlyProperty();
    }


    public double getMaxInputMeter() {
        return maxInputMeter.get();
    }

    public ReadOnlyDoubleProperty maxOutputMeterProperty() {
        return maxOutputMeter.getReadOnlyProperty();
    }

    public double getMaxOutputMeter() {
        return maxOutputMeter.get();
    }


    /**
     * The hooks below are called from the follow-change handlers; subclasses decide how send and
     * return are resynchronised.
     */
    protected abstract void onPreviousSendChanged();

    protected abstract void onSendChanged();

    protected abstract void onReturnChanged();

    protected abstract void checkIfValid();

    /**
     * Turning follow-previous on first forces return-follows-send on, so the subclass hook already
     * sees the return following the send; turning it off does nothing here.
     */
    protected void onSendFollowsPreviousSendChanged() {
        if (isSendFollowsPreviousSend()) {
            setReturnFollowsSend(true);
            onPreviousSendChanged();
        }
    }

    /**
     * Only the switch to true triggers a resync through onSendChanged; switching off leaves the
     * current send and return as they are.
     */
    protected void onReturnFollowsSendChanged() {
        if (isReturnFollowsSend()) {
            onSendChanged();
        }
    }
}

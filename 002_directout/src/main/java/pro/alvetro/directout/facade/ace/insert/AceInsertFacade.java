/*
 * Ace insert that connects its send to an output channel and its return to an input channel, and
 * keeps itself in the DSP facade's list of valid inserts. initListeners must run once the DSP
 * facade's insert list is built, because it looks up the previous insert by index. It listens to
 * the previous insert's send and to this insert's own properties, then calls each handler once so
 * that derived state matches the current values. Send changes can ripple forward through inserts
 * that follow the previous send. Send and return changes also rebind the max input and output
 * meters.
 */
package pro.alvetro.directout.facade.ace.insert;

import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.dsp.insert.ProdigyInsertFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInsertFacade extends ProdigyInsertFacade {

    public AceInsertFacade(VirtualDeviceFX virtualDeviceFX,
                           int number,
                           Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, number, valuesMap);
    }

    @Override
    public void initListeners() {
        // Insert 0 has no predecessor, so prevInsertFacade is left as it is. The listener that
        // drives onPreviousSendChanged is never registered for insert 0.
        if (getNumber() > 0) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            prevInsertFacade = (InsertFacade) AceFacade.getInstance(virtualDeviceFX).getDspFacade().getInserts().get(getNumber() - 1);
            // observe for send changes of the previous InsertFacade
            prevInsertFacade.sendProperty().addListener((Observable observable) -> {
                onPreviousSendChanged();
            });
        }

        // observe for InsertFacade Send follows previous
        sendFollowsPreviousSendProperty().addListener((Observable observable) -> {
            onSendFollowsPreviousSendChanged();
        });

        // observe for InsertFacade Return follows send
        returnFollowsSendProperty().addListener((Observable observable) -> {
            onReturnFollowsSendChanged();
        });

        // observe for InsertFacade Send change
        sendProperty().addListener((Observable observable) -> {
            onSendChanged();
        });

        // observe for InsertFacade Return changes
        returnProperty().addListener((Observable observable) -> {
            onReturnChanged();
        });

        // Init InsertFacade
        onSendFollowsPreviousSendChanged();
        onReturnFollowsSendChanged();
        onSendChanged();
        onReturnChanged();
    }

    @Override
    protected void onPreviousSendChanged() {
        if (isSendFollowsPreviousSend()) {
            if (prevInsertFacade.getSend() == -1) {
                // send to none
                setSend(-1);
            } else {
                // send to next pair
                int next = prevInsertFacade.getSend() + 1;

                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                List<AceOutputChannelFX> outputChannels = AceFacade.getInstance(virtualDeviceFX).getOutputChannels();
                // check if out of bounds
                if (next < outputChannels.size()) {
                    setSend(next);
                } else {
                    setSend(-1);
                }
            }
        }
    }

    @Override
    protected void onSendChanged() {
        int send = getSend();

        // check if return follows send
        if (isReturnFollowsSend()) {
            // If this changes the return, the return listener updates the output meter and the
            // validity.
            setReturn(send);
        }

        // The old binding is dropped first, so with no send the meter stays unbound and keeps its
        // last value.
        maxInputMeter.unbind();
        if (send >= 0) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            List<AceOutputChannelFX> outputChannels = AceFacade.getInstance(virtualDeviceFX).getOutputChannels();
            sendChannelFX = outputChannels.get(send);
            // Max input meter is the output channel's max meter minus its level and trim,
            // recomputed whenever any of the three changes. For example, meter -6, level -2 and
            // trim 1 give -6 + 2 - 1 = -5.
            maxInputMeter.bind(Bindings.createDoubleBinding(
                    () -> sendChannelFX.getMaxLevelMeter() - sendChannelFX.getLevel() - sendChannelFX.getTrim(),
                    sendChannelFX.maxLevelMeterProperty(), sendChannelFX.levelProperty(), sendChannelFX.trimProperty()));
        } else {
            // empty stands in for "no channel" while send is -1.
            sendChannelFX = empty;
        }

        checkIfValid();
    }

    @Override
    protected void onReturnChanged() {
        checkIfValid();
        int ret = getReturn();

        // bind max output meter for InsertFacade
        maxOutputMeter.unbind();
        if (ret >= 0) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            List<AceInputChannelFX> inputChannels = AceFacade.getInstance(virtualDeviceFX).getInputChannels();
            // The return index selects from input channels only, without the generator channels
            // that the input manager's source indices also cover.
            returnChannelFX = inputChannels.get(ret);
            maxOutputMeter.bind(returnChannelFX.maxLevelMeterProperty());
        } else {
            returnChannelFX = empty;
        }
    }

    @Override
    protected void checkIfValid() {
        int send = getSend();
        int returnNumber = getReturn();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
        ObservableList<AceInsertFacade> validInserts = dspFacade.getValidInserts();
        // An insert is valid only when both send and return are set. The contains check keeps each
        // insert in the list at most once.
        if (send == -1 || returnNumber == -1) {
            // Remove non valid InsertFacade from valid inserts list
            validInserts.remove(this);
        } else {
            // Add valid InsertFacade to list if doesn't exists
            if (!validInserts.contains(this)) {
                validInserts.add(this);
            }

        }
    }
}

/*
 * Insert point that sends to an output channel and returns from an input channel, exposing meter
 * values derived from those channels. Each insert after the first listens to the previous insert's
 * send, so a chain of inserts can take consecutive outputs, and the return can follow the send.
 * Each send or return change rebinds the matching meter and keeps this insert in the DSP facade's
 * valid insert list only while both are set. The previous insert must already be in the DSP
 * facade's list when initListeners runs.
 */
package pro.alvetro.directout.facade.maven.insert;

import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.directout.facade.dsp.insert.ProdigyInsertFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInsertFacade extends ProdigyInsertFacade
{
    public MavenInsertFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap)
    {
        super(virtualDeviceFX, number, valuesMap);
    }

    public void initListeners()
    {
        // Insert 0 has no predecessor, so prevInsertFacade is left unset and onPreviousSendChanged
        // is never registered for it.
        if (getNumber() > 0)
        {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            prevInsertFacade = (InsertFacade) MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getInserts().get(getNumber() - 1);
            prevInsertFacade.sendProperty().addListener((InvalidationListener) observable -> onPreviousSendChanged());
        }

        sendFollowsPreviousSendProperty().addListener((InvalidationListener) observable -> onSendFollowsPreviousSendChanged());
        returnFollowsSendProperty().addListener((InvalidationListener) observable -> onReturnFollowsSendChanged());
        sendProperty().addListener((InvalidationListener) observable -> onSendChanged());
        returnProperty().addListener((InvalidationListener) observable -> onReturnChanged());

        // Invalidation listeners fire only on later changes, so each handler runs once here to
        // apply the current values.
        onSendFollowsPreviousSendChanged();
        onReturnFollowsSendChanged();
        onSendChanged();
        onReturnChanged();

    }

    protected void onPreviousSendChanged()
    {
        if (isSendFollowsPreviousSend())
        {
            if (prevInsertFacade.getSend() == -1)
                setSend(-1);
            else
            {
                // Example: the previous insert sends to 5, so this one takes 6 if the output list
                // has more than 6 channels, otherwise send is cleared to -1.
                int next = prevInsertFacade.getSend() + 1;
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                List<MavenOutputChannelFX> outputChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getOutputChannels();
                if (next < outputChannels.size())
                    setSend(next);
                else
                    setSend(-1);
            }
        }
    }

    protected void onSendChanged()
    {
        int send = getSend();

        // setReturn runs before the meter rebinding and may itself trigger onReturnChanged.
        if (isReturnFollowsSend())
            setReturn(send);

        // The old binding is dropped first so the meter stops tracking the previous channel,
        // including when the send is cleared.
        maxInputMeter.unbind();

        if (send >= 0)
        {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            List<MavenOutputChannelFX> outputChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getOutputChannels();

            sendChannelFX = outputChannels.get(send);
            // The meter equals the send channel's max level minus its level minus its trim, so max
            // -6, level -2 and trim 1 give -5; it recomputes when any of the three properties
            // changes.
            maxInputMeter.bind((ObservableValue) Bindings.createDoubleBinding(() ->
            {
                return sendChannelFX.getMaxLevelMeter() - sendChannelFX.getLevel() - sendChannelFX.getTrim();
            },
            new Observable[] {sendChannelFX.maxLevelMeterProperty(), sendChannelFX.levelProperty(), sendChannelFX.trimProperty()}));
        }
        else
            sendChannelFX = empty;

        checkIfValid();

    }

    protected void onReturnChanged()
    {
        // Validity is checked before the return channel and meter are updated.
        checkIfValid();

        int ret = getReturn();

        maxOutputMeter.unbind();

        if (ret >= 0)
        {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            List<MavenInputChannelFX> inputChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getInputChannels();
            // Returns index input channels only, unlike the input manager lists, which also
            // include generators.
            returnChannelFX = inputChannels.get(ret);
            maxOutputMeter.bind((ObservableValue) returnChannelFX.maxLevelMeterProperty());
        }
        else
            returnChannelFX = empty;
    }

    protected void checkIfValid()
    {
        int send = getSend();
        int returnIndex = getReturn();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        ObservableList<MavenInsertFacade> validInserts = dspFacade.getValidInserts();

        // Only -1 marks a side as unset here; the contains check keeps the insert from being
        // listed twice.
        if (send == -1 || returnIndex == -1)
            validInserts.remove(this);
        else
        {
            if (!validInserts.contains(this))
                validInserts.add(this);
        }
    }

}

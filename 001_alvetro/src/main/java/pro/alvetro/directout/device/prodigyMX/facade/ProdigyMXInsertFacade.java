/*
 * Links an insert's send and return indices to device channels: send selects an output channel,
 * return selects an input channel, and -1 means unset. initListeners must be called after
 * construction. It links the insert to the previous insert, registers the property listeners and
 * runs each handler once. checkIfValid keeps the DSP facade's list of valid inserts current.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;

import pro.alvetro.directout.facade.dsp.insert.ProdigyInsertFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInsertFacade extends ProdigyInsertFacade
{
    public ProdigyMXInsertFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap)
    {
        super(virtualDeviceFX, number, valuesMap);
    }

    public void initListeners()
    {
        // Insert 0 has no predecessor. Any other insert follows the send of insert number - 1 from
        // the DSP facade's list, so that insert must already exist there.
        if (getNumber() > 0)
        {
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            final ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
            prevInsertFacade = dspFacade.getInserts().get(getNumber() - 1);
            prevInsertFacade.sendProperty().addListener(observable -> onPreviousSendChanged());
        }

        sendFollowsPreviousSendProperty().addListener(observable -> onSendFollowsPreviousSendChanged());
        returnFollowsSendProperty().addListener(observable -> onReturnFollowsSendChanged());
        sendProperty().addListener(observable -> onSendChanged());
        returnProperty().addListener(observable -> onReturnChanged());

        // Each handler runs once so the current property values take effect without waiting for a
        // change.
        onSendFollowsPreviousSendChanged();
        onReturnFollowsSendChanged();
        onSendChanged();
        onReturnChanged();
    }

    @Override
    protected void onPreviousSendChanged()
    {
        if (isSendFollowsPreviousSend())
        {
            if (prevInsertFacade.getSend() == -1)
            {
                setSend(-1);
                return;
            }
            else
            {
                // For example, if the previous send is 4, this send becomes 5 when there are more
                // than 5 output channels; past the last output it becomes -1.
                final int next = prevInsertFacade.getSend() + 1;

                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
                final List<ProdigyMXOutputChannelFX> outputChannels = theFacade.getOutputChannels();

                if (next < outputChannels.size())
                {
                    setSend(next);
                }
                else
                {
                    setSend(-1);
                }
            }
        }
    }

    @Override
    protected void onSendChanged()
    {
        final int send = getSend();

        if (isReturnFollowsSend())
        {
            // When return follows send, setting it here fires the return listener and so runs
            // onReturnChanged.
            setReturn(send);
        }

        // Unbinding first means that when send becomes -1 the meter stops following the old output
        // channel.
        maxInputMeter.unbind();

        if (send >= 0)
        {
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMXOutputChannelFX> outputChannels = theFacade.getOutputChannels();

            sendChannelFX = outputChannels.get(send);

            // The meter derives the input peak from the output channel. For example, a max meter
            // of -6 with level 0 and trim 2 gives -8. It recomputes when any of the three
            // properties changes.
            maxInputMeter.bind(Bindings.createDoubleBinding(() ->
                            {
                                return sendChannelFX.getMaxLevelMeter() - sendChannelFX.getLevel() - sendChannelFX.getTrim();
                            },
                            sendChannelFX.maxLevelMeterProperty(),
                            sendChannelFX.levelProperty(),
                            sendChannelFX.trimProperty()));
        }
        else
        {
            sendChannelFX = empty;
        }

        checkIfValid();
    }

    @Override
    protected void onReturnChanged()
    {
        // Validity is checked before the return channel is resolved, using the return index alone.
        checkIfValid();

        final int ret = getReturn();

        maxOutputMeter.unbind();

        if (ret >= 0)
        {
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMXInputChannelFX> inputChannels = theFacade.getInputChannels();

            returnChannelFX = inputChannels.get(ret);

            maxOutputMeter.bind(returnChannelFX.maxLevelMeterProperty());
        }
        else
        {
            returnChannelFX = empty;
        }
    }

    protected void checkIfValid()
    {
        final int send = getSend();
        final int aReturn = getReturn();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        final ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
        final ObservableList<ProdigyMXInsertFacade> validInserts = dspFacade.getValidInserts();

        // An insert is valid only when both indices are set. The contains check keeps it from
        // being added twice.
        if (send == -1 || aReturn == -1)
        {
            validInserts.remove(this);
        }
        else if (!validInserts.contains(this))
        {
            validInserts.add(this);
        }
    }
}

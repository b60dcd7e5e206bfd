/*
 * Mirrors one monitor output of a device as a monitoring-selector destination, taking its left and
 * right channels and its routing source from the device's per-monitor properties. The constructor
 * looks up those properties, attaches listeners that map each channel value to an output channel,
 * and sets a binding that marks the destination as linked. The two update methods then seed the
 * channels once, so the view matches the device before any change arrives.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The index is zero-based: idx 0 is shown as "Monitor1" and reads properties named "monitor1...".
 */
public class MavenMonitoringSelectorDestination
    extends MonitoringSelectorDestination
{
    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;

    private PropertyFX monitorLeftChannelProperty;
    private PropertyFX monitorRightChannelProperty;

    /**
     * Kept in fields so the listeners stay reachable for as long as this destination does; the
     * left one is added only through a weak wrapper, which drops it once nothing else holds it.
     */
    private InvalidationListener updateLeftListener;
    private InvalidationListener updateRightListener;

    public MavenMonitoringSelectorDestination(VirtualDeviceFX virtualDeviceFX,
                                              int idx)
    {
        super("Monitor" + (idx + 1),
              virtualDeviceFX.getProperty("monitor" + (idx + 1) + "Stereo"));

        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;
        // Must run before the two updates, since they read the channel property fields assigned
        // here.
        initListeners();
        updateLeft();
        updateRight();
    }

    private void initListeners()
    {
        final int monitorIdx = idx + 1;
        {
            monitorLeftChannelProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "LeftChannel");

            updateLeftListener = o -> updateLeft();

            monitorLeftChannelProperty.valueProperty()
                                      .addListener(new WeakInvalidationListener(updateLeftListener));
        }
        {
            monitorRightChannelProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "RightChannel");

            updateRightListener = o -> updateRight();

            monitorRightChannelProperty.valueProperty()
                                       .addListener(updateRightListener);
        }
        {
            // This destination counts as linked whenever its routing source is not this monitor's own source.
            final MavenData.MonitoringSource mySource = MavenData.MonitoringSource.getFromCode(MavenData.MonitoringSource.MONITOR1.getCode() + idx);

            PropertyFX monitorRoutingSourceProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "RoutingSource");

            // Evaluating the binding also updates the linked-to text with the source's
            // description, so the text follows every routing change the binding sees.
            BooleanBinding linkedCondition = Bindings.createBooleanBinding(() ->
            {
                final Integer code = (Integer) monitorRoutingSourceProperty.getValue(Integer.class);
                final MavenData.MonitoringSource fromCode = MavenData.MonitoringSource.getFromCode(code);

                final String linkedToText = fromCode.getDescription();

                setLinkedToText(linkedToText);

                return !Objects.equals(fromCode, mySource);
            }, monitorRoutingSourceProperty.valueProperty());
            setLinkedCondition(linkedCondition);
        }
    }

    private void updateLeft()
    {
        // The value is the device's channel index, or -1 when no channel is set.
        final int idx = (int) monitorLeftChannelProperty.getValue(Integer.class);
        final ChannelFX toSet = getChannelOutFromIdx(idx);
        setChannelOutLeft(toSet);
    }

    private void updateRight()
    {
        final int idx = (int) monitorRightChannelProperty.getValue(Integer.class);
        final ChannelFX toSet = getChannelOutFromIdx(idx);
        setChannelOutRight(toSet);
    }

    private ChannelFX getChannelOutFromIdx(int idx)
    {
        // -1 clears the side by returning null instead of indexing the list.
        if (idx == -1)
            return null;

        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Indexes the facade's output-channel list from zero, so a value of 3 gives the fourth
        // output channel.
        return theFacade.getOutputChannels()
                        .get(idx);
    }
}

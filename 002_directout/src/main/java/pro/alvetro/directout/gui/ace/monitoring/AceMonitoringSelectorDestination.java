/*
 * Represents one ACE monitor output (0-based `idx`, shown as "Monitor idx+1") as a selector
 * destination. It follows the device properties "monitorNLeftChannel" and "monitorNRightChannel"
 * and maps them to ACE output channels, and it follows "monitorNRoutingSource" to decide whether
 * the destination counts as linked. The constructor installs the listeners first and then pushes
 * the current left and right values once.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringSelectorDestination extends MonitoringSelectorDestination {
    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;

    private  PropertyFX monitorLeftChannelProperty;
    private  PropertyFX monitorRightChannelProperty;
    /**
     * The left listener is registered through a `WeakInvalidationListener`, so this field is what
     * keeps it alive. The right listener is registered directly.
     */
    private  InvalidationListener updateLeftListener;
    private  InvalidationListener updateRightListener;


    public AceMonitoringSelectorDestination(VirtualDeviceFX virtualDeviceFX, int idx) {
        super("Monitor"+(idx+1),virtualDeviceFX.getProperty("monitor"+(idx+1)+"Stereo"));
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx=idx;
        initListeners();
        updateLeft();
        updateRight();
    }

    private void initListeners() {
        int monitorIdx = idx + 1;
        monitorLeftChannelProperty=virtualDeviceFX.getProperty("monitor"+monitorIdx+"LeftChannel");
        updateLeftListener=observable -> updateLeft();
        monitorLeftChannelProperty.valueProperty().addListener(new WeakInvalidationListener(updateLeftListener));

        monitorRightChannelProperty=virtualDeviceFX.getProperty("monitor"+monitorIdx+"RightChannel");
        updateRightListener=observable ->updateRight();
        monitorRightChannelProperty.valueProperty().addListener(updateRightListener);

        // Derives this monitor's own routing source by offsetting MONITOR1's code by `idx`; for
        // example, `idx` 1 looks up MONITOR1's code + 1.
        var mySource= AceData.MonitoringSource.getFromCode(AceData.MonitoringSource.MONITOR1.getCode()+idx);
        PropertyFX monitorRoutingSourceProperty = virtualDeviceFX.getProperty("monitor" + monitorIdx + "RoutingSource");

        // Each time it recomputes, it also sets the linked-to text from the current source's
        // description. It returns true when the routing source differs from this monitor's own
        // source.
        BooleanBinding linkedCondition = Bindings.createBooleanBinding(() -> {
            Integer code = monitorRoutingSourceProperty.getValue(Integer.class);
            var fromCode=AceData.MonitoringSource.getFromCode(code);
            var linkedToText = fromCode.getDescription();
            setLinkedToText(linkedToText);
            return !Objects.equals(fromCode,mySource);
        }, monitorRoutingSourceProperty.valueProperty());
        setLinkedCondition(linkedCondition);
    }

    private void updateLeft(){
        // The value is unboxed to `int`, so a null channel value would throw here.
        int idx = (Integer) monitorLeftChannelProperty.getValue(Integer.class);
        var toSet=getChannelOutFromIdx(idx);
        setChannelOutLeft(toSet);
    }

    private void updateRight(){
        int idx = (Integer) monitorRightChannelProperty.getValue(Integer.class);
        var toSet=getChannelOutFromIdx(idx);
        setChannelOutRight(toSet);
    }

    private   ChannelFX getChannelOutFromIdx(int idx) {
        // -1 means no channel is assigned and gives null. Any other value is used directly as an
        // index into the facade's output channel list.
        if (idx == -1) {
            return null;
        }
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        return theFacade.getOutputChannels().get(idx);
    }
}

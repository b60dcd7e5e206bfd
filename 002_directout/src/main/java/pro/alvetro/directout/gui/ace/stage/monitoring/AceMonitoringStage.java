/*
 * Transparent pinnable window titled with the prefix "Monitoring" that hosts
 * AceMonitoringStageContent for one device. The close handler extends the inherited one: after
 * running it, it reads the content's current mode. In PA_TUNING mode it writes fixed routing
 * values to every headphone output channel of the device.
 */
package pro.alvetro.directout.gui.ace.stage.monitoring;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import pro.alvetro.components.presentation.stage.pinnable.PinnableStage;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoringStage extends PinnableStage<AceMonitoringBuildingElement, AceMonitoringStageContent> {

    public AceMonitoringStage(AceMonitoringBuildingElement buildingElement) {
        super(buildingElement, new AceMonitoringStageContent(buildingElement), StageStyle.TRANSPARENT);
        setTitlePrefix("Monitoring");
    }

    @Override
    protected EventHandler<WindowEvent> buildOnCloseRequest() {
        // Built once here and wrapped, so the inherited close behaviour runs before the routing
        // changes.
        EventHandler<WindowEvent> superOnCloseRequest = super.buildOnCloseRequest();
        return event -> {
            superOnCloseRequest.handle(event);

            AceMonitoringStageContent contentElement = getContentElement();
            AceData.Mode currentMode = contentElement.getMode();

            // The mode comes from the content's binding to its selector. In any other mode,
            // closing changes no routing.
            if (currentMode == AceData.Mode.PA_TUNING) {
                VirtualDeviceFX virtualDeviceFX = contentElement.getVirtualDeviceFX();
                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceRoutingFacade routingFacade = theFacade.getRoutingFacade();

                // Phones 1 channels come first and Phones 2 channels follow in one list, so the
                // parity below runs over the combined index.
                List<AceOutputChannelFX> channels = new ArrayList<>();
                channels.addAll(theFacade.getPhones1());
                channels.addAll(theFacade.getPhones2());

                for (int i = 0; i < channels.size(); i++) {
                    int toSet;
                    // Even indexes get 2998 and odd ones 3003: channels 0,1,2,3 get
                    // 2998,3003,2998,3003. If Phones 1 holds an odd number of channels, the first
                    // Phones 2 channel gets 3003.
                    if (i % 2 == 0) {
                        toSet = 2998;
                    } else {
                        toSet = 3003;
                    }

                    AceOutputChannelFX channel = channels.get(i);
                    ValueFX valueFX = routingFacade.getRoutingValue(channel);
                    valueFX.setValue(toSet);
                }
            }
        };
    }
}

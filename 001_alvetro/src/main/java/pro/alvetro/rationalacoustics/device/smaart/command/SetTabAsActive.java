/*
 * Asks the device to switch tabs by sending "set" on target "tabs" with the requested activeTab.
 * The reply is then mirrored locally. Each of activeWindow and activeTab that appears in the reply
 * updates the Smaart Tabs model. The reported activeTab text is then always written to the virtual
 * device property named "activeTab" at low priority.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.Tabs;

public class SetTabAsActive implements CommandWithHandler<JsonNode> {

    private static final String ACTIVE_TAB = "activeTab";

    private final String activeTab;

    public SetTabAsActive(String activeTab) {
        this.activeTab = activeTab;
    }


    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("tabs");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(ACTIVE_TAB, activeTab));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode val, Smaart smaart) {
        Tabs tabList = smaart.getTabList();
        JsonNode activeWindow = val.get("activeWindow");
        // Starts empty so the code below still has a value when the reply omits activeWindow.
        String activeWindowAsText = "";
        if (activeWindow != null) {
            activeWindowAsText = activeWindow.asText();
            tabList.setActiveWindow(activeWindowAsText);
        }

        JsonNode activeTab = val.get("activeTab");
        // If the reply has no activeTab, the Tabs model keeps its old tab, but the device property
        // below is still set to this empty string.
        String activeTabAsText = "";
        if (activeTab != null) {
            activeTabAsText = activeTab.asText();
            tabList.setActiveTab(activeTabAsText);
        }

        // Runs whether or not either field was present, so the property always reflects the reply,
        // not the requested tab.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Long activeTabLong = propertyMap.get(ACTIVE_TAB);
        Property activeTabProperty = EventTimeoutBuffer.getProperty(activeTabLong);
        activeTabProperty.setValue(activeTabAsText);
        EventTimeoutBuffer.setPropertyLowPriority(activeTabProperty);
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        // The reply is decoded to a JsonNode, so a missing field comes back as null from get,
        // which the checks above rely on.
        return JsonNode.class;
    }
}

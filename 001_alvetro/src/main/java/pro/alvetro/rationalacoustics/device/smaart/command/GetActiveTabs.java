/*
 * Reads the device's tab list and active tab and mirrors them into the virtual device, but only
 * once authentication is no longer required. The reply is decoded into Tabs and stored on the
 * Smaart model. Eight fixed tab slots in the virtual device's tab values are then refreshed with
 * an enabled flag and a name, and the activeTab property receives the active tab. Slot values are
 * written only when they change, while activeTab is always queued.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ValuesUtils;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.Tabs;

/**
 * Get the Active Tabs
 */
public class GetActiveTabs implements CommandWithHandler<Tabs> {

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("get");
        request.setTarget("tabs");
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, Tabs val, Smaart smaart) {
        // While the root still reports that authentication is required, the reply is dropped
        // entirely, so neither the model nor the virtual device changes.
        boolean authenticationRequired = smaart.getRoot().isAuthenticationRequired();
        if (authenticationRequired) {
            return;
        }
        smaart.setTabList(val);
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        // read the tab property : activeTab
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // valuesIdMap contains the tab_array
        Map<String, List<Map<String, Long>>> valuesIdMap = ValuesUtils.createValuesIdMap(virtualDevice);
        List<Map<String, Long>> valueIds = valuesIdMap.get("tab");
        // tabList contains the tab names
        List<String> tabList = val.getTabNames();
        readTabList(tabList, valueIds);

        Long activeTabLong = propertyMap.get( "activeTab" );
        Property activeTabProperty = EventTimeoutBuffer.getProperty(activeTabLong);
        activeTabProperty.setValue(val.getActiveTab());
        EventTimeoutBuffer.setPropertyLowPriority(activeTabProperty);
    }

    /**
     * Fills exactly eight slots whatever the reply holds. With three tab names, slots 0 to 2 get
     * enabled true and their names, and slots 3 to 7 get enabled false and an empty name. Names
     * beyond the eighth are not written, and valueIds must hold at least eight entries or get
     * throws IndexOutOfBoundsException.
     */
    private void readTabList(List<String> tabNames, List<Map<String, Long>> valueIds) {
        // Cap on 8 tabs
        for(int i=0; i<8;i++){
            Map<String, Long> properties = valueIds.get(i);

            // Update the flag "enabled"
            Long enabledId = properties.get("enabled");
            boolean indexInList = i<tabNames.size();
            setValueInAlvetro(enabledId, indexInList);

            // Set tab's name
            Long nameId = properties.get("tabName");
            if (indexInList) {
                String tabName = tabNames.get(i);
                setValueInAlvetro(nameId, tabName);
            } else {
                setValueInAlvetro(nameId, "");
            }
        }
    }

    /**
     * Compare the stored value with "newValue".
     * If it is changed, set the new value.
     */
    private void setValueInAlvetro(Long valueId, Object newValue) {
        // Skipping unchanged values avoids queueing an update for every slot on each refresh;
        // Objects.equals also treats two nulls as equal.
        Value valueInAlvetro = EventTimeoutBuffer.getValue(valueId);
        Object oldValue = valueInAlvetro.getValue();
        if (!Objects.equals(oldValue,newValue)) {
            // the value is changed. Set it.
            valueInAlvetro.setValue(newValue);
            EventTimeoutBuffer.setValueLowPriority(valueInAlvetro);
        }
    }

    @Override
    public Class getResponseClass() {
        return Tabs.class;
    }

}

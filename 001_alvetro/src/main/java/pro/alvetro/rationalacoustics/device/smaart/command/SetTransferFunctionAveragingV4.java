/*
 * Sends a "set" request on the "settings" target that writes
 * transferFunctionSettings.averagingDepth, then applies the reply. prepareRequest sends the
 * description of the constructor's averaging. handleResponse ignores that field and reads
 * averagingDepth from the reply's transferFunctionSettings map, converting it to AveragingV4. It
 * stores that value on the Smaart model's V4 transfer-function settings and copies its code into
 * the "tfSettingsAveraging" device property at low priority.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.IAveraging;

public class SetTransferFunctionAveragingV4 implements CommandWithHandler<HashMap> {

    /**
     * Only prepareRequest reads this; the handler stores what the device reports.
     */
    private final IAveraging averaging;

    private static final String TRANSFER_FUNCTION_SETTINGS = "transferFunctionSettings";
    /**
     * The V4 reply uses averagingDepth, while the V3 command reads averaging under the same
     * parent.
     */
    private static final String AVERAGING = "averagingDepth";

    /**
     * This name is shared with the V3 command, so both versions update one device property.
     */
    private static final String PROPERTY_TF_SETTINGS = "tfSettingsAveraging";

    public SetTransferFunctionAveragingV4(IAveraging averaging) {
        this.averaging = averaging;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("settings");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The dotted key reaches the nested field, and the enum's description text is sent.
        properties.add(new AbstractMap.SimpleEntry<>("transferFunctionSettings.averagingDepth", averaging.getDescription()));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        ObjectMapper mapper = new ObjectMapper();
        // A reply without transferFunctionSettings changes neither the model nor the property.
        if (val.containsKey(TRANSFER_FUNCTION_SETTINGS)) {
            HashMap<?,?> settings = (HashMap) val.get(TRANSFER_FUNCTION_SETTINGS);
            // This local shadows the field; convertValue maps the nested entry onto AveragingV4.
            AveragingV4 averaging = mapper.convertValue(settings.get(AVERAGING), AveragingV4.class);
            smaart.getTransferFunctionSettingsV4().setAveragingDepth(averaging);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
            Long settingsAsLong = propertyMap.get(PROPERTY_TF_SETTINGS);
            Property settingsProperty = EventTimeoutBuffer.getProperty(settingsAsLong);
            // The property takes the code rather than the description that was sent.
            settingsProperty.setValue(averaging.getCode());
            EventTimeoutBuffer.setPropertyLowPriority(settingsProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }

}

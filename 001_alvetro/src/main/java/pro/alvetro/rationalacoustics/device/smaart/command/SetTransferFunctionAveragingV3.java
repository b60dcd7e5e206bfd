/*
 * Sends a "set" request on the "settings" target that writes transferFunctionSettings.averaging,
 * then mirrors the device's reply locally. prepareRequest sends the description of the averaging
 * given to the constructor. handleResponse instead reads the averaging inside the reply's
 * transferFunctionSettings map and converts it to AveragingV3. It stores that on the Smaart
 * model's V3 transfer-function settings and writes its code into the "tfSettingsAveraging" device
 * property at low priority.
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
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.IAveraging;

public class SetTransferFunctionAveragingV3 implements CommandWithHandler<HashMap> {

    /**
     * Only prepareRequest reads this, for its description; the handler stores the reported value.
     */
    private final IAveraging averaging;

    private static final String TRANSFER_FUNCTION_SETTINGS = "transferFunctionSettings";
    private static final String AVERAGING = "averaging";

    /**
     * The virtual device's property map resolves this name to the Property id held by
     * EventTimeoutBuffer.
     */
    private static final String PROPERTY_TF_SETTINGS = "tfSettingsAveraging";

    public SetTransferFunctionAveragingV3(IAveraging averaging) {
        this.averaging = averaging;
    }



    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("settings");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The dotted key reaches the averaging field nested under transferFunctionSettings, and
        // the description text is what is sent.
        properties.add(new AbstractMap.SimpleEntry<>("transferFunctionSettings.averaging", averaging.getDescription()));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        ObjectMapper mapper = new ObjectMapper();
        // Without transferFunctionSettings in the reply, nothing is updated.
        if (val.containsKey(TRANSFER_FUNCTION_SETTINGS)) {
            // Despite its name, this map holds the transfer-function settings taken from the
            // reply.
            HashMap<?, ?> spectrumSettings = (HashMap) val.get(TRANSFER_FUNCTION_SETTINGS);
            // This local shadows the field; convertValue maps the nested entry onto AveragingV3.
            AveragingV3 averaging = mapper.convertValue(spectrumSettings.get(AVERAGING), AveragingV3.class);
            smaart.getTransferFunctionSettingsV3().setAveraging(averaging);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
            Long settingsAsLong = propertyMap.get(PROPERTY_TF_SETTINGS);
            Property settingsProperty = EventTimeoutBuffer.getProperty(settingsAsLong);
            // The property gets the code, while the request carried the description.
            settingsProperty.setValue(averaging.getCode());
            EventTimeoutBuffer.setPropertyLowPriority(settingsProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }

}

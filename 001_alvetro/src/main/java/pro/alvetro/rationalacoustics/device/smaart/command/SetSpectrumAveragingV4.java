/*
 * Sends a "set" request on the "settings" target that writes spectrumSettings.averagingDepth, then
 * applies the device's reply. prepareRequest sends the description of the averaging passed in.
 * handleResponse ignores that field: it reads averagingDepth from the reply's spectrumSettings map
 * and converts it to AveragingV4. It stores that value as the averaging depth of the Smaart
 * model's V4 spectrum settings and pushes its code into the "spectrumSettingsAveraging" device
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
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.IAveraging;

public class SetSpectrumAveragingV4 implements CommandWithHandler<HashMap> {

    /**
     * Only prepareRequest reads this; the reply handler stores the device-reported value instead.
     */
    private final IAveraging averaging;

    private static final String SPECTRUM_SETTINGS = "spectrumSettings";
    /**
     * The V4 reply names this field averagingDepth, while the V3 command reads averaging under the
     * same parent key.
     */
    private static final String AVERAGING = "averagingDepth";

    /**
     * This is the property name shared with the V3 command, so both versions update the same
     * device property.
     */
    private static final String PROPERTY_SPECTRUM_SETTINGS = "spectrumSettingsAveraging";

    public SetSpectrumAveragingV4(IAveraging averaging) {
        this.averaging = averaging;
    }


    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("settings");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The dotted key addresses the field nested inside spectrumSettings, and the value sent is
        // the description text.
        properties.add(new AbstractMap.SimpleEntry<>("spectrumSettings.averagingDepth", averaging.getDescription()));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        ObjectMapper mapper = new ObjectMapper();
        
        // A reply lacking spectrumSettings leaves both the model and the property untouched.
        if (val.containsKey(SPECTRUM_SETTINGS)) {
            HashMap<?, ?> spectrumSettings = (HashMap) val.get(SPECTRUM_SETTINGS);
            // This local shadows the field; convertValue turns the nested map entry into
            // AveragingV4.
            AveragingV4 averaging = mapper.convertValue(spectrumSettings.get(AVERAGING), AveragingV4.class);
            smaart.getSpectrumSettingsV4().setAveragingDepth(averaging);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
            Long settingsAsLong = propertyMap.get(PROPERTY_SPECTRUM_SETTINGS);
            Property settingsProperty = EventTimeoutBuffer.getProperty(settingsAsLong);
            // The property is set to the code, not the description that was sent.
            settingsProperty.setValue(averaging.getCode());
            EventTimeoutBuffer.setPropertyLowPriority(settingsProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }

}

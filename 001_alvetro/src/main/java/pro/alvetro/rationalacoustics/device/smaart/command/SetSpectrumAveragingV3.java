/*
 * Sends a "set" request on the "settings" target that writes spectrumSettings.averaging, then
 * applies the device's reply to local state. prepareRequest sends the description of the averaging
 * passed to the constructor. handleResponse does not read that field: it converts the averaging
 * found in the reply into an AveragingV3 and stores it on the Smaart model's V3 spectrum settings.
 * It then copies that value's code into the virtual device property named
 * "spectrumSettingsAveraging" at low priority.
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

public class SetSpectrumAveragingV3 implements CommandWithHandler<HashMap> {

    /**
     * Only prepareRequest reads this, to take its description; the reply handler stores what the
     * device reports instead.
     */
    private final IAveraging averaging;

    private static final String SPECTRUM_SETTINGS = "spectrumSettings";
    private static final String AVERAGING = "averaging";

    /**
     * The virtual device's property map resolves this name to the id that EventTimeoutBuffer uses
     * to fetch the Property.
     */
    private static final String PROPERTY_SPECTRUM_SETTINGS = "spectrumSettingsAveraging";

    public SetSpectrumAveragingV3(IAveraging averaging) {
        this.averaging = averaging;
    }


    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("settings");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The dotted key addresses the averaging field nested inside spectrumSettings, and the
        // value sent is the description text, not the code.
        properties.add(new AbstractMap.SimpleEntry<>("spectrumSettings.averaging", averaging.getDescription()));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        ObjectMapper mapper = new ObjectMapper();

        // A reply without spectrumSettings is ignored, so neither the Smaart model nor the device
        // property changes.
        if (val.containsKey(SPECTRUM_SETTINGS)) {
            HashMap<?, ?> spectrumSettings = (HashMap) val.get(SPECTRUM_SETTINGS);
            // This local shadows the field, so the value stored below comes from the reply;
            // convertValue maps the nested map onto AveragingV3.
            AveragingV3 averaging = mapper.convertValue(spectrumSettings.get(AVERAGING), AveragingV3.class);
            smaart.getSpectrumSettingsV3().setAveraging(averaging);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
            Long settingsAsLong = propertyMap.get(PROPERTY_SPECTRUM_SETTINGS);
            Property settingsProperty = EventTimeoutBuffer.getProperty(settingsAsLong);
            // The property receives the code, while the request carried the description.
            settingsProperty.setValue(averaging.getCode());
            EventTimeoutBuffer.setPropertyLowPriority(settingsProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        // The caller decodes the reply into a raw HashMap, which is why handleResponse casts the
        // nested settings.
        return HashMap.class;
    }

}

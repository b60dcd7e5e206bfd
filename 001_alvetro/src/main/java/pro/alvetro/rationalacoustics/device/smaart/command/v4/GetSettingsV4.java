package pro.alvetro.rationalacoustics.device.smaart.command.v4;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.command.GetSettings;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumSettingsV4;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionSettingsV4;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;

/**
 *  Gets the Smaart client's spectrum and transfer function settings, and updates the global Smaart instance and
 * the device's relevant property values in Alvetro.
 */
public class GetSettingsV4 extends GetSettings {

    public GetSettingsV4() {
    }

    @Override
    // jsonNode is the data sent back by smaart, smaart is the instance that was just updated by action at smaart client
    public void handleResponse(Long virtualDeviceId, JsonNode jsonNode, Smaart smaart) {
        // While authentication is required, the response is ignored, and neither the Smaart
        // instance nor the Alvetro properties change.
        boolean authenticationRequired = smaart.getRoot().isAuthenticationRequired();
        if (authenticationRequired) return;

        ObjectMapper mapper = new ObjectMapper();

        JsonNode spectrumSettingsNode = jsonNode.get("spectrumSettings");
        SpectrumSettingsV4 spectrumSettings = mapper.convertValue(spectrumSettingsNode, SpectrumSettingsV4.class);

        JsonNode transferFunctionSettingsNode = jsonNode.get("transferFunctionSettings");
        TransferFunctionSettingsV4 transferFunctionSettings = mapper.convertValue(transferFunctionSettingsNode, TransferFunctionSettingsV4.class);

        // The Smaart instance is updated before any Alvetro property. If a push below fails,
        // Smaart still holds the new settings.
        smaart.setSpectrumSettingsV4(spectrumSettings);
        smaart.setTransferFunctionSettingsV4(transferFunctionSettings);

        setSpectrumSettingsInAlvetro(virtualDeviceId, spectrumSettings);
        setTransferFunctionSettingsInAlvetro(virtualDeviceId, transferFunctionSettings);
    }

    /**
     * Only averaging depth is pushed, under the key "spectrumSettingsAveraging". Unlike V3, there
     * is no banding update, so that property keeps its last value.
     */
    protected void setSpectrumSettingsInAlvetro(Long virtualDeviceId, SpectrumSettingsV4 spectrumSettings) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Long sAveragingAsLong = propertyMap.get("spectrumSettingsAveraging");
        Property sAveragingProperty = EventTimeoutBuffer.getProperty(sAveragingAsLong);

        AveragingV4 averaging = spectrumSettings.getAveragingDepth();
        int code = averaging.getCode();
        // The property holds the averaging depth's numeric code.
        sAveragingProperty.setValue(code);
        EventTimeoutBuffer.setPropertyLowPriority(sAveragingProperty);
    }

    /**
     * Only averaging depth is pushed, under "tfSettingsAveraging". Unlike V3, the two smoothing
     * properties are left as they were.
     */
    protected void setTransferFunctionSettingsInAlvetro(Long virtualDeviceId, TransferFunctionSettingsV4 transferFunctionSettings) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Long tfAveragingAsLong = propertyMap.get("tfSettingsAveraging");
        Property tfAveragingProperty = EventTimeoutBuffer.getProperty(tfAveragingAsLong);

        tfAveragingProperty.setValue(transferFunctionSettings.getAveragingDepth().getCode());
        EventTimeoutBuffer.setPropertyLowPriority(tfAveragingProperty);
    }



}

package pro.alvetro.rationalacoustics.device.smaart.command.v3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.command.GetSettings;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumSettingsV3;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionSettingsV3;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;

/**
 *  Gets the Smaart client's spectrum and transfer function settings, and updates the global Smaart instance and
 * the device's relevant property values in Alvetro.
 */
public class GetSettingsV3 extends GetSettings {

    public GetSettingsV3() {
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
        SpectrumSettingsV3 spectrumSettings = mapper.convertValue(spectrumSettingsNode, SpectrumSettingsV3.class);

        JsonNode transferFunctionSettingsNode = jsonNode.get("transferFunctionSettings");
        TransferFunctionSettingsV3 transferFunctionSettings = mapper.convertValue(transferFunctionSettingsNode, TransferFunctionSettingsV3.class);

        // The Smaart instance is updated before any Alvetro property. If a push below fails,
        // Smaart still holds the new settings.
        smaart.setSpectrumSettingsV3(spectrumSettings);
        smaart.setTransferFunctionSettingsV3(transferFunctionSettings);

        setSpectrumSettingsInAlvetro(virtualDeviceId, spectrumSettings);
        setTransferFunctionSettingsInAlvetro(virtualDeviceId, transferFunctionSettings);
    }

    /**
     * Every key read here must exist in the device's property map, or no property id is found for
     * that setting.
     */
    protected void setSpectrumSettingsInAlvetro(Long virtualDeviceId, SpectrumSettingsV3 spectrumSettings) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Long sAveragingAsLong = propertyMap.get("spectrumSettingsAveraging");
        Property sAveragingProperty = EventTimeoutBuffer.getProperty(sAveragingAsLong);

        AveragingV3 averaging = spectrumSettings.getAveraging();
        int code = averaging.getCode();
        // The Alvetro property holds the setting's numeric code, not the setting object itself.
        sAveragingProperty.setValue(code);
        // Each setting is pushed as its own low-priority update.
        EventTimeoutBuffer.setPropertyLowPriority(sAveragingProperty);

        Long sBandingAsLong = propertyMap.get("spectrumSettingsBanding");
        Property sBandingProperty = EventTimeoutBuffer.getProperty(sBandingAsLong);

        sBandingProperty.setValue(spectrumSettings.getBanding().getCode());
        EventTimeoutBuffer.setPropertyLowPriority(sBandingProperty);

    }

    /**
     * Three settings are pushed one at a time. A failure part-way leaves the earlier ones already
     * pushed and the later ones unchanged.
     */
    protected void setTransferFunctionSettingsInAlvetro(Long virtualDeviceId, TransferFunctionSettingsV3 transferFunctionSettings) {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Long tfAveragingAsLong = propertyMap.get("tfSettingsAveraging");
        Property tfAveragingProperty = EventTimeoutBuffer.getProperty(tfAveragingAsLong);

        tfAveragingProperty.setValue(transferFunctionSettings.getAveraging().getCode());
        EventTimeoutBuffer.setPropertyLowPriority(tfAveragingProperty);

        Long tfMagSmoothingAsLong = propertyMap.get("tfSettingsMagnitudeSmoothing");
        Property tfMagSmoothingProperty = EventTimeoutBuffer.getProperty(tfMagSmoothingAsLong);

        tfMagSmoothingProperty.setValue(transferFunctionSettings.getMagnitudeSmoothing().getCode());
        EventTimeoutBuffer.setPropertyLowPriority(tfMagSmoothingProperty);

        Long tfPhaseSmoothingAsLong = propertyMap.get("tfSettingsPhaseSmoothing");
        Property tfPhaseSmoothingProperty = EventTimeoutBuffer.getProperty(tfPhaseSmoothingAsLong);

        tfPhaseSmoothingProperty.setValue(transferFunctionSettings.getPhaseSmoothing().getCode());
        EventTimeoutBuffer.setPropertyLowPriority(tfPhaseSmoothingProperty);


    }



}

/*
 * Switches the active state of a whole measurement group in one tab. The request targets the tab
 * by name and passes the group's value as the measurement name, along with the active flag. When
 * the reply contains "active", the group decides which lists to refresh in the Smaart model:
 * spectrum, transfer function or both. Each refresh reads its array from the reply and sets every
 * listed measurement's active flag by name.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.MeasurementGroup;

public class ToggleGroupMeasurements extends ToggleMeasurement<JsonNode> {

    private final MeasurementGroup group;
    private final String tabName;

    public ToggleGroupMeasurements(MeasurementGroup group, String tabName, boolean value) {
        this.group = group;
        this.tabName = tabName;
        this.value = value;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        Map<String, String> target = new HashMap<>();
        target.put(TAB_NAME, tabName);
        // The group's value stands in the measurementName slot, so the device applies the change
        // to the whole group.
        target.put(MEASUREMENT_NAME, group.getValue());
        request.setTarget(target);
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(ACTIVE, value));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode val, Smaart smaart) {
        // A reply without "active" is ignored entirely.
        if (val.get(ACTIVE) != null) {
            // A group that matches none of these cases leaves the model unchanged.
            switch (group) {
                case ALL_MEASUREMENTS:
                    updateBothSpectrumAndTransferFunctionLists(val, smaart);
                    break;
                case ALL_SPECTRUM_MEASUREMENTS:
                    updateSmaartSpectrumMeasurementList(val, smaart);
                    break;
                case ALL_TRANSFER_FUNCTION_MEASUREMENTS:
                    updateSmaartTransferFunctionMeasurementList(val, smaart);
                    break;
            }
        }
    }

    private void updateBothSpectrumAndTransferFunctionLists(JsonNode val, Smaart smaart) {
        // This is the spectrum list first, then the transfer-function list; each reads its own
        // array from the same reply.
        updateSmaartSpectrumMeasurementList(val, smaart);
        updateSmaartTransferFunctionMeasurementList(val, smaart);
    }

    private void updateSmaartSpectrumMeasurementList(JsonNode val, Smaart smaart) {
        // Entries are collected by name first, so if a name appears twice the last entry in the
        // array wins.
        Map<String, Boolean> spectrumMeasurementsValues = new HashMap<>();
        JsonNode spectrumMeasurementsNode = val.get(SPECTRUM_MEASUREMENTS);
        // The reply must contain this array when the group calls for spectrum updates.
        for (JsonNode sm : spectrumMeasurementsNode) {
            // parseBoolean on the node's JSON text gives true only for a JSON boolean true; for
            // example, the text node "true" serialises with quotes and parses as false.
            spectrumMeasurementsValues.put(sm.get(MEASUREMENT_NAME).asText(), Boolean.parseBoolean(sm.get(ACTIVE).toString()));
        }
        for (Map.Entry<String, Boolean> entry : spectrumMeasurementsValues.entrySet()) {
            // Every name in the reply must resolve through getSpectrumMeasurementByName before
            // setActive is called on it.
            smaart.getSpectrumMeasurementByName(entry.getKey()).setActive(entry.getValue());
        }
    }

    private void updateSmaartTransferFunctionMeasurementList(JsonNode val, Smaart smaart) {
        Map<String, Boolean> transferFunctionsValues = new HashMap<>();
        JsonNode transferFunctionsNode = val.get(TRANSFER_FUNCTION_MEASUREMENTS);
        // The reply must contain this array when the group includes transfer-function
        // measurements.
        for (JsonNode tf : transferFunctionsNode) {
            // This parses the same way as for spectrum: only a JSON true becomes true.
            transferFunctionsValues.put(tf.get(MEASUREMENT_NAME).asText(), Boolean.parseBoolean(tf.get(ACTIVE).toString()));
        }
        for (Map.Entry<String, Boolean> entry : transferFunctionsValues.entrySet()) {
            // Every name in the reply must resolve to a transfer-function measurement in the
            // model.
            smaart.getTransferFunctionMeasurementByName(entry.getKey()).setActive(entry.getValue());
        }
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        return JsonNode.class;
    }

}

/*
 * Flattens a measurements reply that nests entries as windows, then tabs, into separate lists of
 * spectrum and transfer-function measurements. parseMeasurements walks each window and each tab
 * inside it and converts every entry with Jackson. It stamps each entry with the names of its
 * window and tab, then appends it to the caller's lists. Subclasses build the request and choose
 * its target.
 */
package pro.alvetro.rationalacoustics.device.smaart.command.v3;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.command.GetMeasurements;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;

/**
 *  Gets Smaart spectrum measurements and transfer function measurements.
 */
public abstract class GetMeasurementsV3 extends GetMeasurements {

    /**
     *  Parses the measurements, which are grouped by windows and tabs
     * @param rootNode
     * @param spectrumMeasurements
     * @param tfMeasurements
     */
    @Override
    protected void parseMeasurements(JsonNode rootNode, List<SpectrumMeasurement> spectrumMeasurements, List<TransferFunctionMeasurement> tfMeasurements) {
        ObjectMapper mapper = new ObjectMapper();

        JsonNode windowsNode = rootNode.get("windows");
        // If the reply has no "windows" field, get returns null and this loop throws a
        // NullPointerException; the same holds for a missing "tabs" or measurement array.
        for (JsonNode window : windowsNode) {
            // windows have many tabs
            String windowName = window.get("windowName").asText();

            JsonNode tabsNode = window.get("tabs");

            for (JsonNode tab : tabsNode) {
                // tabs have many spectrumMeasurements and transferFunctionMeasurements
                String tabName = tab.get("tabName").asText();

                JsonNode smNode = tab.get("spectrumMeasurements");
                for (JsonNode sm : smNode) {
                    // Entries are appended in reply order across windows and tabs. For example,
                    // window A tab 1 with two spectra, then tab 2 with one spectrum, gives list
                    // positions 0, 1 and 2.
                    SpectrumMeasurement obj = mapper.convertValue(sm, SpectrumMeasurement.class);
                    obj.setWindowName(windowName);
                    obj.setTabName(tabName);
                    spectrumMeasurements.add(obj);
                }

                // A tab's transfer functions go to their own list after its spectra, so each list
                // keeps its own reply order.
                JsonNode transferFunctionMeasurements = tab.get("transferFunctionMeasurements");
                for (JsonNode transferFunctionMeasurement : transferFunctionMeasurements) {
                    TransferFunctionMeasurement obj = mapper.convertValue(transferFunctionMeasurement, TransferFunctionMeasurement.class);

                    obj.setWindowName(windowName);
                    obj.setTabName(tabName);
                    tfMeasurements.add(obj);
                }
            }
        }
    }
}

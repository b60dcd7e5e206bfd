package pro.alvetro.rationalacoustics.device.smaart.command.v4;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.command.GetMeasurements;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;

/**
 *  Gets Smaart spectrum measurements and transfer function measurements.
 */
public abstract class GetMeasurementsV4 extends GetMeasurements {

    /**
     *  Parses the measurements, which are grouped by type
     * @param rootNode
     * @param spectrumMeasurements
     * @param tfMeasurements
     */
    @Override
    protected void parseMeasurements(JsonNode rootNode, List<SpectrumMeasurement> spectrumMeasurements, List<TransferFunctionMeasurement> tfMeasurements) {
        // Unlike V3, window and tab names are never set here. Results are appended to the caller's
        // lists, and a missing array makes the loop throw.
        ObjectMapper mapper = new ObjectMapper();

        // Everything is just grouped by type rather than windows and tabs

        JsonNode measurementsNode = rootNode.get("spectrumMeasurements");
        for (JsonNode measurementNode : measurementsNode) {
            SpectrumMeasurement spectrumMeasurement = mapper.convertValue(measurementNode, SpectrumMeasurement.class);
            spectrumMeasurements.add(spectrumMeasurement);
        }

        JsonNode tfsNode = rootNode.get("transferFunctionMeasurements");
        for (JsonNode tfNode : tfsNode) {
            TransferFunctionMeasurement tf = mapper.convertValue(tfNode, TransferFunctionMeasurement.class);
            tfMeasurements.add(tf);
        }

    }
}

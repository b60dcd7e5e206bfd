/*
 * Handles the reply for the properties of one spectrum measurement, chosen by the index held in
 * GetMeasurementProperties. A reply with a "type" field selects the slot map for that index from
 * the "spectrum" value ids. Jackson then binds the JSON either as SpectrumProperties or as
 * SpectrumAverageProperties. The bound object is appended to the matching list on the Smaart
 * object, and its fields are copied into the slot's values. Replies with no "type", or with any
 * other type, change nothing.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ValuesUtils;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumAverageProperties;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumProperties;

public class GetSpectrumProperties extends GetMeasurementProperties {

    /**
     * The index picks the slot in the "spectrum" value-id list and must be within that list's
     * size.
     */
    public GetSpectrumProperties(SpectrumMeasurement spectrumMeasurement, int index) {
        super(spectrumMeasurement, index);
    }

    /**
     * Copies ten fields into the slot's values.
     */
    private void mapSpectrumProperties(ObjectMapper mapper, JsonNode jsonNode, Smaart smaart, Map<String, Long> thisSpectrumProperties) {
        SpectrumProperties spectrum = mapper.convertValue(jsonNode, SpectrumProperties.class);
        // Appends rather than replaces, so each handled "spectrum" reply adds one entry to the
        // Smaart list.
        smaart.getSpectrumPropertiesList().add(spectrum);
        Long typeAsLong = thisSpectrumProperties.get("type");
        setValueInAlvetro(typeAsLong, spectrum.getType());
        Long measurementDeviceAsLong = thisSpectrumProperties.get("measurementDevice");
        setValueInAlvetro(measurementDeviceAsLong, spectrum.getMeasurementDevice());
        Long measurementChannelAsLong = thisSpectrumProperties.get("measurementChannel");
        setValueInAlvetro(measurementChannelAsLong, spectrum.getMeasurementChannel());
        Long dataWindowAsLong = thisSpectrumProperties.get("dataWindow");
        setValueInAlvetro(dataWindowAsLong, spectrum.getDataWindow());
        Long bitDepthAsLong = thisSpectrumProperties.get("bitDepth");
        setValueInAlvetro(bitDepthAsLong, spectrum.getBitDepth());
        Long requiresSignalGeneratorAsLong = thisSpectrumProperties.get("requiresSignalGenerator");
        setValueInAlvetro(requiresSignalGeneratorAsLong, spectrum.isRequiresSignalGenerator());
        Long sampleRateAsLong = thisSpectrumProperties.get("sampleRate");
        setValueInAlvetro(sampleRateAsLong, spectrum.getSampleRate());
        Long fftAsLong = thisSpectrumProperties.get("fft");
        setValueInAlvetro(fftAsLong, spectrum.getFft());
        Long calibrationOffsetAsLong = thisSpectrumProperties.get("calibrationOffset");
        setValueInAlvetro(calibrationOffsetAsLong, spectrum.getCalibrationOffset());
        Long colorAsLong = thisSpectrumProperties.get("color");
        setValueInAlvetro(colorAsLong, spectrum.getColor());
    }

    /**
     * Writes six fields into the same slot keys as a plain spectrum. Keys it skips, such as "fft"
     * or "sampleRate", keep whatever was stored before.
     */
    private void mapSpectrumAverageProperties(ObjectMapper mapper, JsonNode jsonNode, Smaart smaart, Map<String, Long> thisSpectrumProperties) {
        SpectrumAverageProperties spectrumAverage = mapper.convertValue(jsonNode, SpectrumAverageProperties.class);
        smaart.getSpectrumAveragePropertiesList().add(spectrumAverage);
        Long typeAsLong = thisSpectrumProperties.get("type");
        setValueInAlvetro(typeAsLong, spectrumAverage.getType());
        Long requiresSignalGeneratorAsLong = thisSpectrumProperties.get("requiresSignalGenerator");
        setValueInAlvetro(requiresSignalGeneratorAsLong, spectrumAverage.isRequiresSignalGenerator());
        Long calibrationOffsetAsLong = thisSpectrumProperties.get("calibrationOffset");
        setValueInAlvetro(calibrationOffsetAsLong, spectrumAverage.getCalibrationOffset());
        Long averagedAsAsLong = thisSpectrumProperties.get("averagedAs");
        setValueInAlvetro(averagedAsAsLong, spectrumAverage.getAveragedAs());
        Long averagedMeasurementNamesAsLong = thisSpectrumProperties.get("averagedMeasurementNames");
        setValueInAlvetro(averagedMeasurementNamesAsLong, spectrumAverage.getAveragedMeasurementNames());
        Long colorAsLong = thisSpectrumProperties.get("color");
        setValueInAlvetro(colorAsLong, spectrumAverage.getColor());
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode jsonNode, Smaart smaart) {
        // A new mapper is made for each reply; convertValue binds the already parsed tree without
        // reading text again.
        ObjectMapper mapper = new ObjectMapper();

        if (jsonNode.has("type")) {
            String type = jsonNode.get("type").asText();
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, List<Map<String, Long>>> valuesIdMap = ValuesUtils.createValuesIdMap(virtualDevice);
            List<Map<String, Long>> spectrumValuesList = valuesIdMap.get("spectrum");
            // Fetched only after "type" is confirmed, and for both supported types, since they
            // share the same per-slot map.
            Map<String, Long> thisSpectrumProperties = spectrumValuesList.get(index);

            if (type.equals("spectrum")) {
                mapSpectrumProperties(mapper, jsonNode, smaart, thisSpectrumProperties);
            }
            else if (type.equals("spectrum average")) {
                mapSpectrumAverageProperties(mapper, jsonNode, smaart, thisSpectrumProperties);
            }
        }
    }

    /**
     * Writes whenever the value differs, with no timestamp check against the request time.
     * Objects.equals makes two nulls count as equal, so that case writes nothing.
     */
    private void setValueInAlvetro(Long valueId, Object newValue) {
        Value valueInAlvetro = EventTimeoutBuffer.getValue(valueId);
        Object oldValue = valueInAlvetro.getValue();
        if (!Objects.equals(oldValue, newValue)) {
            valueInAlvetro.setValue(newValue);
            EventTimeoutBuffer.setValueLowPriority(valueInAlvetro);
        }
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        return JsonNode.class;
    }
}

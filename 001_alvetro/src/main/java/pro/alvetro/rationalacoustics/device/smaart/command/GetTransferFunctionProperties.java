/*
 * Handles a JSON reply that describes one measurement's properties. It reads the "type" field,
 * converts the node with Jackson into either a transfer-function or a transfer-function-average
 * properties object, and appends that object to the matching list on the Smaart model. It then
 * copies each field into the virtual device's stored values. The ids of those values come from the
 * "tf" list built by ValuesUtils.createValuesIdMap, and the index given to the constructor picks
 * the entry. setValueInAlvetro writes and queues a value only when it differs from the stored one,
 * so a repeated identical reply queues nothing.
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
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionAverageProperties;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionProperties;

public class GetTransferFunctionProperties extends GetMeasurementProperties {

    /**
     * index picks which entry of the virtual device's "tf" value-id list receives this
     * measurement's fields; handleResponse reads it back through the parent.
     */
    public GetTransferFunctionProperties(TransferFunctionMeasurement transferFunctionMeasurement, int index) {
        super(transferFunctionMeasurement, index);
    }

    /**
     * thisTFProperties maps property names such as "delay" or "fft" to value ids, and each field
     * of the parsed object goes to the value stored under its own name.
     */
    private void mapTransferFunctionProperties(ObjectMapper mapper, JsonNode jsonNode, Smaart smaart, Map<String, Long> thisTFProperties) {
        TransferFunctionProperties tf = mapper.convertValue(jsonNode, TransferFunctionProperties.class);

        // The parsed object is appended rather than replacing an earlier one, so each handled
        // reply adds one more entry to the list.
        smaart.getTransferFunctionPropertiesList().add(tf);

        /* Data Injection part START */

        // lirStreamEndpoint is only pushed for an active measurement
        Long activeAsLong = thisTFProperties.get("active");

        // The stored active value must hold a non-null Boolean, because the cast result below is
        // unboxed for the condition.
        Value activeValue = EventTimeoutBuffer.getValue(activeAsLong);

        if ((Boolean) activeValue.getValue()) {
            // When the measurement is inactive, the endpoint value keeps whatever it held before.
            Long LIRStreamEndpointAsLong = thisTFProperties.get("lirStreamEndpoint");
            setValueInAlvetro(LIRStreamEndpointAsLong, tf.getLirStreamEndpoint());
        }
        // The remaining fields are written whatever the active flag says.
        Long typeAsLong = thisTFProperties.get("type");
        setValueInAlvetro(typeAsLong, tf.getType());
        Long bitDepthAsLong = thisTFProperties.get("bitDepth");
        setValueInAlvetro(bitDepthAsLong, tf.getBitDepth());
        Long dataWindowAsLong = thisTFProperties.get("dataWindow");
        setValueInAlvetro(dataWindowAsLong, tf.getDataWindow());
        Long delayAsLong = thisTFProperties.get("delay");
        setValueInAlvetro(delayAsLong, tf.getDelay());
        Long fftAsLong = thisTFProperties.get("fft");
        setValueInAlvetro(fftAsLong, tf.getFft());
        Long invertedAsLong = thisTFProperties.get("inverted");
        setValueInAlvetro(invertedAsLong, tf.isInverted());
        Long magnitudeAveragingTypeAsLong = thisTFProperties.get("magnitudeAveragingType");
        setValueInAlvetro(magnitudeAveragingTypeAsLong, tf.getMagnitudeAveragingType());
        Long magnitudeThresholdAsLong = thisTFProperties.get("magnitudeThreshold");
        setValueInAlvetro(magnitudeThresholdAsLong, tf.getMagnitudeThreshold());
        Long measurementChannelAsLong = thisTFProperties.get("measurementChannel");
        setValueInAlvetro(measurementChannelAsLong, tf.getMeasurementChannel());
        Long measurementDeviceAsLong = thisTFProperties.get("measurementDevice");
        setValueInAlvetro(measurementDeviceAsLong, tf.getMeasurementDevice());
        Long referenceDeviceAsLong = thisTFProperties.get("referenceDevice");
        setValueInAlvetro(referenceDeviceAsLong, tf.getReferenceDevice());
        Long referenceChannelAsLong = thisTFProperties.get("referenceChannel");
        setValueInAlvetro(referenceChannelAsLong, tf.getReferenceChannel());
        Long requiresSignalGeneratorAsLong = thisTFProperties.get("requiresSignalGenerator");
        setValueInAlvetro(requiresSignalGeneratorAsLong, tf.isRequiresSignalGenerator());
        Long sampleRateAsLong = thisTFProperties.get("sampleRate");
        setValueInAlvetro(sampleRateAsLong, tf.getSampleRate());
        Long trackingDelayAsLong = thisTFProperties.get("trackingDelay");
        setValueInAlvetro(trackingDelayAsLong, tf.isTrackingDelay());
        Long colorAsLong = thisTFProperties.get("color");
        setValueInAlvetro(colorAsLong, tf.getColor());

        /* Data Injection part END */
    }

    /**
     * An averaged measurement carries only five of these fields, and no active flag is consulted
     * before writing them.
     */
    private void mapTransferFunctionAverageProperties(ObjectMapper mapper, JsonNode jsonNode, Smaart smaart, Map<String, Long> thisTFProperties) {
        TransferFunctionAverageProperties tfAverage = mapper.convertValue(jsonNode, TransferFunctionAverageProperties.class);

        // Like the single-measurement case, each reply appends one more entry to the average list.
        smaart.getTransferFunctionAveragePropertiesList().add(tfAverage);

        /* Data Injection part START */

        Long typeAsLong = thisTFProperties.get("type");
        setValueInAlvetro(typeAsLong, tfAverage.getType());
        Long averagedAsAsLong = thisTFProperties.get("averagedAs");
        setValueInAlvetro(averagedAsAsLong, tfAverage.getAveragedAs());
        Long averagedMeasurementNamesAsLong = thisTFProperties.get("averagedMeasurementNames");
        setValueInAlvetro(averagedMeasurementNamesAsLong, tfAverage.getAveragedMeasurementNames());
        Long requiresSignalGeneratorAsLong = thisTFProperties.get("requiresSignalGenerator");
        setValueInAlvetro(requiresSignalGeneratorAsLong, tfAverage.isRequiresSignalGenerator());
        Long colorAsLong = thisTFProperties.get("color");
        setValueInAlvetro(colorAsLong, tfAverage.getColor());

        /* Data Injection part END */
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode jsonNode, Smaart smaart) {
        // TODO can use bind here and throw ex then handle it other way
        ObjectMapper mapper = new ObjectMapper();

        // A reply without a "type" field is ignored entirely: nothing is added to the model and no
        // value is written.
        if (jsonNode.has("type")) {
            String type = jsonNode.get("type").asText(); // "transfer function" or "transfer function average"
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

            // The id map is rebuilt from the virtual device on every reply; the "tf" list needs
            // more than index entries, otherwise List.get throws IndexOutOfBoundsException.
            Map<String, List<Map<String, Long>>> valuesIdMap = ValuesUtils.createValuesIdMap(virtualDevice);
            List<Map<String, Long>> tfValuesList = valuesIdMap.get("tf");
            Map<String, Long> thisTFProperties = tfValuesList.get(index);

            // Any other type string falls through, so nothing is recorded even though the id map
            // has already been built.
            if (type.equals("transfer function")) {
                mapTransferFunctionProperties(mapper, jsonNode, smaart, thisTFProperties);
            } else if (type.equals("transfer function average")) {
                mapTransferFunctionAverageProperties(mapper, jsonNode, smaart, thisTFProperties);
            }
        }
    }

    /* Data Injection part START */
    private void setValueInAlvetro(Long valueId, Object newValue) {
        // The value is looked up by id in the shared buffer; thisTFProperties supplies these ids.
        Value valueInAlvetro = EventTimeoutBuffer.getValue(valueId);

        Object oldValue = valueInAlvetro.getValue();

        // Equality follows the values' own equals, so an Integer 48000 and a Long 48000 count as
        // different and trigger a write; two nulls count as equal and are skipped.
        if (!Objects.equals(oldValue, newValue)) {
            valueInAlvetro.setValue(newValue);
            // Only changed values are queued, and at low priority, so unchanged fields produce no
            // events.
            EventTimeoutBuffer.setValueLowPriority(valueInAlvetro);
        }
    }

    /* Data Injection part END */

    @Override
    public Class<JsonNode> getResponseClass() {
        // The raw tree is requested so that handleResponse can branch on "type" before choosing
        // the class to convert into.
        return JsonNode.class;
    }
}

/*
 * Asks the Smaart side for measurements with a "get" request and copies the answer into the
 * virtual device's values. prepareRequest must run before handleResponse, because it stores the
 * request time that later writes are checked against. handleResponse does nothing while the root
 * reports that authentication is required. Otherwise it lets the subclass split the JSON into
 * spectrum and transfer-function lists and stores both lists on the Smaart object. It then writes
 * 32 slots of each kind into the values listed by ValuesUtils under "spectrum" and "tf".
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.utils.ValuesUtils;
import pro.alvetro.rationalacoustics.device.smaart.domain.Measurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;

public abstract class GetMeasurements implements CommandWithHandler<JsonNode> {

    public static final String ALL_MEASUREMENTS = "measurements";
    public static final String ACTIVE_MEASUREMENTS = "activeMeasurements";

    /**
     * Time of the last prepared request, taken from StegoCastRepository; setValueInAlvetro
     * compares every value's timestamp against it.
     */
    private long requestTime;

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        requestTime = StegoCastRepository.getInstance().time();
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("get");
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode jsonNode, Smaart smaart) {
        boolean authenticationRequired = smaart.getRoot().isAuthenticationRequired();
        if(authenticationRequired)  return;

        List<SpectrumMeasurement> spectrumMeasurementList = new ArrayList<>();
        List<TransferFunctionMeasurement> transferFunctionMeasurementList = new ArrayList<>();

        // The subclass fills both empty lists, and the position of each measurement in its list
        // becomes its slot index below.
        parseMeasurements(jsonNode, spectrumMeasurementList, transferFunctionMeasurementList);

        smaart.setSpectrumMeasurementList(spectrumMeasurementList);
        smaart.setTransferFunctionMeasurementList(transferFunctionMeasurementList);

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // Keyed "spectrum" and "tf"; each entry is a list of per-slot maps from a property name
        // such as "enabled" or "tabName" to a value id.
        Map<String, List<Map<String, Long>>> valuesIdMap = ValuesUtils.createValuesIdMap(virtualDevice);
        List<Map<String, Long>> spectrumValueIds = valuesIdMap.get("spectrum");
        readMeasurementList(spectrumMeasurementList, spectrumValueIds);
        List<Map<String, Long>> tfIds = valuesIdMap.get("tf");
        readMeasurementList(transferFunctionMeasurementList, tfIds);
    }

    protected abstract void parseMeasurements(JsonNode jsonNode, List<SpectrumMeasurement> spectrumMeasurementList, List<TransferFunctionMeasurement> transferFunctionMeasurementList);

    /**
     * Walks exactly 32 slots, so valueIds must hold at least 32 maps, and measurements past index
     * 31 are not written. Slot i shows measurement i when one exists and is cleared otherwise. For
     * example, with 3 measurements, slots 0–2 get enabled true plus their fields, and slots 3–31
     * get enabled false, active false and empty strings.
     */
    private void readMeasurementList(List<? extends Measurement> measurementList, List<Map<String, Long>> valueIds) {
        for (int i = 0; i < 32; i++) {
            Map<String, Long> properties = valueIds.get(i);
            Long enabledId = properties.get("enabled");
            boolean indexInList = i < measurementList.size();
            setValueInAlvetro(enabledId, indexInList);

            if (indexInList) {
                Measurement measurement = measurementList.get(i);
                Long activeId = properties.get("active");
                setValueInAlvetro(activeId, measurement.isActive());
                Long measurementNameId = properties.get("measurementName");
                setValueInAlvetro(measurementNameId, measurement.getMeasurementName());
                Long streamEndpointId = properties.get("streamEndpoint");
                setValueInAlvetro(streamEndpointId, measurement.getStreamEndpoint());
                Long windowNameId = properties.get("windowName");
                String windowName = measurement.getWindowName();
                // A null window name leaves the stored value as it was, while a null tab name
                // below is written as "Default Tab".
                if(Objects.nonNull(windowName)) setValueInAlvetro(windowNameId, windowName);

                Long tabNameId = properties.get("tabName");
                String tabName = measurement.getTabName();
                if(Objects.nonNull(tabName)){
                    setValueInAlvetro(tabNameId, tabName);
                } else{
                    setValueInAlvetro(tabNameId, "Default Tab");
                }
            } else {
                Long activeId = properties.get("active");
                setValueInAlvetro(activeId, false);
                Long measurementNameId = properties.get("measurementName");
                setValueInAlvetro(measurementNameId, "");
                Long streamEndpointId = properties.get("streamEndpoint");
                setValueInAlvetro(streamEndpointId, "");
                Long windowNameId = properties.get("windowName");
                setValueInAlvetro(windowNameId, "");
                Long tabNameId = properties.get("tabName");
                setValueInAlvetro(tabNameId, "");
            }
        }
    }

    /**
     * Writes only when the value differs, and only if the value was stamped before the request was
     * prepared. With requestTime 1000, a value stamped 1005 keeps its content, so a change made
     * while the request was pending survives. A value stamped 990 is overwritten and queued at low
     * priority.
     */
    private void setValueInAlvetro(Long valueId, Object newValue) {
        Value valueInAlvetro = EventTimeoutBuffer.getValue(valueId);
        Object oldValue = valueInAlvetro.getValue();
        if (!Objects.equals(oldValue, newValue)) {
            if(valueInAlvetro.getTimestamp() >= requestTime) return;
            valueInAlvetro.setValue(newValue);
            EventTimeoutBuffer.setValueLowPriority(valueInAlvetro);
        }
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        return JsonNode.class;
    }
}

/*
 * Stores and restores the external routing values of a ProdigyMC device in snapshots. Each
 * override finds the value's destination ordinal through the per-device ProdigyMCEasyRoutingHelper
 * and turns it into a cored output number with the device constants. It then uses
 * SetRouting.buildObj on that number as the data-set key. Writing stores the cored input number or
 * the scope flag under that key, and reading parses the stored number and maps it back to an
 * alvetro input.
 */
package pro.alvetro.directout.device.prodigyMC.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyMCEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyValueSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetRouting;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Routing values are keyed by the cored output number, which is derived from the destination's
 * alvetro ordinal. The data set stores the cored input number.
 */
public class ProdigyMCValueSnapshotBuilder extends ProdigyValueSnapshotBuilder {

    public ProdigyMCValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);

    }

    @Override
    protected void doWriteExternRoutingDataSet(DataSink dataSink, Value value, int alvetroSourceOrdinal) {


        // The helper is looked up by virtualDeviceId on each call, and its getOrdinal turns the
        // value's identifier into the destination ordinal.
        ProdigyMCEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMCEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        // Source and destination take different conversions: the source goes through
        // alvetroToCoredIn and the destination through alvetroToCoredOut.
        int coredIn =  constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        String extRoutingObj = SetRouting.buildObj(coredOut);
        write(dataSink, extRoutingObj, coredIn);
    }

    @Override
    protected void doWriteExternalRoutingScopeSet(DataSink dataSink, Value value, boolean valueInScopeSet) {

        ProdigyMCEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMCEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        String extRoutingObj = SetRouting.buildObj(coredOut);
        // This uses the same key as the data-set write, so a value's scope flag and its routing
        // entry sit under one object name.
        write(dataSink, extRoutingObj, valueInScopeSet);
    }

    @Override
    protected void doReadExternalRoutingDataSet(Value value, DataSetSource dataSetSource, Map<String, Object> stringObjectMap) {

        ASMConstants constants = devData.getConstants();

        ProdigyMCEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMCEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        String extRoutingObj = SetRouting.buildObj(coredOut);

        // The entry must be a String holding a decimal integer: any other type fails the cast, and
        // null or non-numeric text makes parseInt throw NumberFormatException.
        String val = (String) dataSetSource.get(extRoutingObj);
        int coredValue = Integer.parseInt(val);

        // Reverses the write path: the cored input is turned back into a alvetro input before it
        // is stored as "value".
        int alvetroIn = constants.coredToAlvetroIn(coredValue);
        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
    }

    /**
     * Returns the single key the other methods use for this value, wrapped in a one-element array.
     */
    @Override
    protected String[] getExternalRoutingObjFromValue(Value value) {
        ProdigyMCEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMCEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        return new String[] { SetRouting.buildObj(coredOut) };


    }

}

/*
 * Drives a Prodigy MC device by extending the generic Prodigy controller with MC-specific device
 * data and an MC snapshot builder. It turns external routing value changes into high-priority
 * SetRouting commands and discards the per-device easy-routing helper on disconnect.
 */
package pro.alvetro.directout.device.prodigyMC.controller;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.ProdigyMCEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMCDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetRouting;
import pro.alvetro.directout.device.prodigyMC.snapshot.ProdigyMCSnapshotBuilder;
import pro.alvetro.domain.data.Value;

public class ProdigyMCController extends ProdigyController<ProdigyMCDevData> {

    public ProdigyMCController(String ip, long virtualDeviceId, ASMConstants constants) {
        super(ip, virtualDeviceId, constants, new ProdigyMCDevData());

        // Built after super so that getDevData returns the ProdigyMCDevData passed up, and the
        // builder shares that same data object.
        ProdigySnapshotBuilder prodigySnapshotBuilder = new ProdigyMCSnapshotBuilder(virtualDeviceId, (ProdigyDevData) getDevData());
        setSnapshotBuilder(prodigySnapshotBuilder);
    }

    protected void externalRoutingValueChanged(Value value) {
        ProdigyMCEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMCEasyRoutingHelper.getInstance(getVirtualDeviceId());

        // The destination ordinal comes from the value's identifier through the easy-routing
        // helper, while the source ordinal is the value's payload, which must be an Integer.
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());
        Integer alvetroSourceOrdinal = (Integer) value.getValue();

        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        // SetRouting takes the output first and the input second, both already converted from
        // alvetro ordinals to the device's numbering.
        Command command = new SetRouting(this, coredOut, coredIn);
        getCommandInvoker().addHighPriorityCommand(this, command);
    }

    @Override
    public void disconnect() {
        // Deleting the helper after the base disconnect means a later getInstance for this device
        // id builds a fresh helper instead of reusing stale state.
        super.disconnect();
        ProdigyMCEasyRoutingHelper.deleteInstance(getVirtualDeviceId());
    }
}

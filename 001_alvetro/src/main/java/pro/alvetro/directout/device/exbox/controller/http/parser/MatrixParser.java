/*
 * Reconciles the routing matrix text from the device with the DirectOut linked to the controller's
 * virtual device. ExBoxDirectOutConverter turns the text into a patch map. Only if the key-value
 * pairs differ from the stored patches are they replaced, recorded on the controller via
 * setOldDirectOut and published on the low-priority path.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxDirectOutConverter;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MatrixParser extends Parser {

    public MatrixParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        DirectOut directOut = EventTimeoutBuffer.getDirectOut(virtualDevice.getDirectOutId());

        ExBoxDirectOutConverter exBoxDirectOutConverter = new ExBoxDirectOutConverter();

        Map<Integer, Integer> patches = exBoxDirectOutConverter.stringToPatches(val, super.getController().getVirtualDeviceId());

        if (!patchesEquals(patches, directOut.getPatches())) {

            directOut.setPatches(patches);

            super.getController().setOldDirectOut(directOut);
            EventTimeoutBuffer.setDirectOutLowPriority(directOut);
        }

    }

    /**
     * Counts the entries of each map that are missing from the other, and treats the maps as equal
     * when both counts are zero. For example, {1=5} against {1=5, 2=7} gives 0 + 1, so they are
     * not equal. The test is symmetric, so argument order does not matter.
     */
    private boolean patchesEquals(Map<Integer, Integer> directOutMap, Map<Integer, Integer> patches) {

        long diff1 = directOutMap.entrySet().stream().filter(entry -> !patches.entrySet().contains(entry)).count();
        long diff2 = patches.entrySet().stream().filter(entry -> !directOutMap.entrySet().contains(entry)).count();

        return diff1 + diff2 == 0;
    }

}

/*
 * Fetches the root description with a "get" request that has no target, and stores the parsed Root
 * on the Smaart model. It then publishes the machine name, the application version and whether
 * authentication is required into the virtual device's status properties. Last, it looks up the
 * device's controller and, when an API password is set, starts authentication through the client
 * manager, so authentication always follows a root reply.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.Map;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.SmaartController;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Root;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

public class RequestRoot implements CommandWithHandler<Root> {
    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        // No target is set, so the request is addressed to the root itself.
        request.setAction("get");
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, Root root, Smaart smaart) {
        smaart.setRoot(root);

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        // The status property map turns names into property ids, which the shared buffer resolves
        // into Property objects.
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Long machineNameAsLong = statusPropertyMap.get("machineName");
        Property machineNameProperty = EventTimeoutBuffer.getProperty(machineNameAsLong);
        // Unlike the value writes in the measurement commands, these properties are set and queued
        // even when unchanged, so every root reply queues three updates.
        machineNameProperty.setValue(root.getMachineName());
        EventTimeoutBuffer.setPropertyLowPriority(machineNameProperty);

        Long applicationVersionAsLong = statusPropertyMap.get("applicationVersion");
        Property applicationVersionProperty = EventTimeoutBuffer.getProperty(applicationVersionAsLong);
        applicationVersionProperty.setValue(root.getApplicationVersion());
        EventTimeoutBuffer.setPropertyLowPriority(applicationVersionProperty);

        Long authRequiredAsLong = statusPropertyMap.get("authenticationRequired");
        Property authenticationRequiredProperty = EventTimeoutBuffer.getProperty(authRequiredAsLong);
        authenticationRequiredProperty.setValue(root.isAuthenticationRequired());
        EventTimeoutBuffer.setPropertyLowPriority(authenticationRequiredProperty);

        // The controller registered for this device id must be a SmaartController, or this cast
        // throws ClassCastException.
        SmaartController smaartController = (SmaartController) ControllerService.getController(virtualDeviceId);

        String apiPassword = smaartController.getApiPassword();
        // An empty password skips authentication; the password must not be null, since isEmpty is
        // called on it.
        if (!apiPassword.isEmpty()) {
            smaartController.getSmaartClientManager().authenticate(apiPassword);
        }
    }

    @Override
    public Class<Root> getResponseClass() {
        return Root.class;
    }
}

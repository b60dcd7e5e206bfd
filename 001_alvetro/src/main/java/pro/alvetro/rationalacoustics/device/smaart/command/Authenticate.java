/*
 * Sends a password to the Smaart device as a "set" request and, when the reply's status matches
 * the expected acknowledgement text, records that authentication is no longer required. The result
 * is written to two places. One is the Smaart root model. The other is the authenticationRequired
 * status property of the virtual device held by EventTimeoutBuffer, which is queued as a
 * low-priority update.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

/**
 * It sets a password.
 */
public class Authenticate implements CommandWithHandler<HashMap> {

    public static final String COMMAND = "authenticate";
    public static final String PARAMETER_PSW = "psw";
    public static final String STATUS = "status";
    public static final String FEEDBACK_OK = "good to go";

    private final String password;

    public Authenticate(String password) {
        this.password = password;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The password travels as a single property and no target is set on the request, unlike
        // the signal generator commands.
        properties.add(new AbstractMap.SimpleEntry<>("password", password));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        boolean authenticationRequired = true;
        String value = (String)val.get(STATUS);
        // Only an exact, case-sensitive match with FEEDBACK_OK clears the flag; a missing status
        // or any other text leaves it true and nothing is written anywhere.
        if ((value!=null)&&(Objects.equals(value, FEEDBACK_OK))) {
            authenticationRequired = false;
        }
        if (!authenticationRequired) {

            smaart.getRoot().setAuthenticationRequired(authenticationRequired);

            // The status property map stores property ids, not values, so the id is resolved to
            // the Property object that receives the new value.
            Long authRequiredAsLong = (Long)EventTimeoutBuffer
                    .getVirtualDevice(virtualDeviceId)
                    .getStatusPropertyMap()
                    .get("authenticationRequired");
            Property authenticationRequiredProperty = EventTimeoutBuffer.getProperty( authRequiredAsLong );
            authenticationRequiredProperty.setValue( authenticationRequired );
            EventTimeoutBuffer.setPropertyLowPriority(authenticationRequiredProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }

}

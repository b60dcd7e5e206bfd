/*
 * Base for the impulse-response display commands. Subclasses set the two nullable flags in their
 * constructors, and prepareRequest adds a property to the "set" request only for each flag that is
 * non-null, so an unset flag is left out of the request.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public abstract class SetIRDisplay implements Command {
    protected static final String ENVELOPE_TIME_CURVE = "envelopeTimeCurve";

    protected static final String LOG_SCALE = "logScale";

    @Nullable
    protected Boolean envelopeTimeCurve;

    @Nullable
    protected Boolean logScale;

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();

        // For example, SetETCDisplay (true, null) yields one entry, while
        // SetLinearTimeDomainDisplay yields two, both false.
        if (!Objects.isNull(envelopeTimeCurve)) {
            properties.add(new AbstractMap.SimpleEntry<>(ENVELOPE_TIME_CURVE, envelopeTimeCurve));
        }

        if (!Objects.isNull(logScale)) {
            properties.add(new AbstractMap.SimpleEntry<>(LOG_SCALE, logScale));
        }
        // With both flags null, the request carries an empty property list.
        request.setProperties(properties);

        return request;
    }

}

/*
 * Builds OSC configuration for actions of type T: it lists all actions and mappable parameters,
 * and maps a chosen list of actions into an OscJsonContainer.
 */
package pro.alvetro.api.device;

import java.util.List;

import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonContainer;

public interface OscConfigurationBuilder<T> {
    OscJsonContainer computeOscToJsonMapping(List<T> actions);

    List<T> getAllOscActions();

    List<MappableParameter> getAllMappableParameters();
}

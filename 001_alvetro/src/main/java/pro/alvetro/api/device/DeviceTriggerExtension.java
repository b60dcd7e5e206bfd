/*
 * Contract for device-type signal triggers: it loads named lists of internal configurations,
 * builds a setup pane and a learn pane per configuration, and converts between rule objects and
 * detail maps. Rules are typed by string, so the canHandleMatchingRule overloads accept either the
 * type string or the rule itself.
 */
package pro.alvetro.api.device;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * Interface for a SignalTriggers, which has to be registered as extension in the system.
 */
public interface DeviceTriggerExtension extends DeviceTypeExtension {

    Map<String, List<InternalConfiguration>> loadDeviceConfigurations();

    Node createPane(InternalConfiguration internalConfiguration);

    Node createLearnPane(InternalConfiguration internalConfiguration);

    void parseMessageIfSupported(Map<String, Object> details, Object message);

    Object createMatchingRuleFromDetails(Map<String, Object> details, String index, String fxValue);

    Map<String, Object> createDetailsFromRule(Object rule);

    boolean canHandleMatchingRule(String ruleType);

    boolean canHandleMatchingRule(Object rule);

    public String getMessageType(Map<String, Object> details);

    String getRuleType(Object rule);
}

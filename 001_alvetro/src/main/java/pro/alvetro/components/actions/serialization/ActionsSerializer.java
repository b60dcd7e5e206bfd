/*
 * Converts between the live trigger-to-actions map and lists of TriggerConfiguration objects, and
 * reads and writes those lists as YAML files through one Jackson mapper. Export walks the
 * ActionData map and turns each action into its matching config type. Import reads a file into
 * configurations, clears the current map, rebuilds actions from each config under an
 * ActionsImportScope, and hands the result to ActionManager for binding. The class is a singleton,
 * so every caller shares the same mapper.
 */
package pro.alvetro.components.actions.serialization;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.ActionData;
import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.actions.command.EARSForceAction;
import pro.alvetro.components.actions.command.EARSOnOffAction;
import pro.alvetro.components.actions.command.EARSPriorityAction;
import pro.alvetro.components.actions.command.GlobalSnapshotRecallAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.RecallLayoutAction;
import pro.alvetro.components.actions.command.RecallSnapshotAction;
import pro.alvetro.components.actions.command.RemoteGenericAction;
import pro.alvetro.components.actions.command.RemoteLayerAction;
import pro.alvetro.components.actions.command.RemoteNavigationAction;
import pro.alvetro.components.actions.command.SmaartAction;
import pro.alvetro.components.actions.command.SoloClearAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.actions.serialization.configs.Configuration;
import pro.alvetro.components.actions.serialization.configs.EARSForceConfig;
import pro.alvetro.components.actions.serialization.configs.EARSOnOffConfig;
import pro.alvetro.components.actions.serialization.configs.EARSPriorityConfig;
import pro.alvetro.components.actions.serialization.configs.GlobalSnapshotConfig;
import pro.alvetro.components.actions.serialization.configs.LayoutConfig;
import pro.alvetro.components.actions.serialization.configs.MultiChannelConfig;
import pro.alvetro.components.actions.serialization.configs.RemoteGenericActionConfig;
import pro.alvetro.components.actions.serialization.configs.RemoteLayerActionConfig;
import pro.alvetro.components.actions.serialization.configs.RemoteNavigationActionConfig;
import pro.alvetro.components.actions.serialization.configs.SmaartConfig;
import pro.alvetro.components.actions.serialization.configs.SnapshotActionConfig;
import pro.alvetro.components.actions.serialization.configs.SoloClearConfig;
import pro.alvetro.components.actions.serialization.configs.SoloModeConfig;
import pro.alvetro.components.actions.serialization.configs.TriggerConfiguration;

public class ActionsSerializer {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final ActionsSerializer instance = new ActionsSerializer();

    private final ObjectMapper mapper;

    /**
     * Private, so that getInstance is the only way to obtain the serializer.
     */
    private ActionsSerializer() {
        // Backing the ObjectMapper with a YAMLFactory makes both reads and writes use YAML instead
        // of JSON.
        this.mapper = new ObjectMapper(new YAMLFactory());
    }

    public static ActionsSerializer getInstance() {
        return instance;
    }

    /**
     * Imports an entire new association of triggers and actions. Replaces old associations!
     */
    public void doImport(List<TriggerConfiguration> triggerConfigurations, ActionsImportScope actionsImportScope) {
        // Old associations are cleared before any new action is built, so a configuration list
        // that yields no actions leaves the project with no trigger bindings.
        ActionData.getInstance().getTriggerActionsMap().clear();
        parseConfigurations(triggerConfigurations, actionsImportScope);
    }

    /**
     * Exports custom list of triggers
     *
     * @param exportFilename file to export to
     * @param triggerConfigurations configurations to export
     */
    public void doExport(File exportFilename, List<TriggerConfiguration> triggerConfigurations) {
        try {
            // The whole list is written in one call, replacing the file's contents. I/O failures
            // are only logged, so the caller gets no signal that the export failed.
            mapper.writeValue(exportFilename, triggerConfigurations);
        } catch (IOException e) {
            LogManager.getLogger().error("error exporting trigger's actions", e);
        }
    }

    /**
     * Obtains configurations from existing project's associations of triggers and actions.
     *
     * @return configurations based on existing associations
     */
    public List<TriggerConfiguration> getTriggerConfigurations() {
        // Builds the export view from the current ActionData map without changing the map.
        List<TriggerConfiguration> result = new ArrayList<>();
        Map<Long, List<AbstractAction>> triggerActionsMap = ActionData.getInstance().getTriggerActionsMap();
        // One TriggerConfiguration is produced per trigger key, in the map's iteration order.
        for (Long triggerID : triggerActionsMap.keySet()) {
            TriggerConfiguration configuration = getTriggerConfiguration(triggerID, triggerActionsMap.get(triggerID));
            result.add(configuration);
        }
        return result;
    }

    /**
     * Wraps one trigger's ID and its converted action configs into a single TriggerConfiguration.
     */
    private TriggerConfiguration getTriggerConfiguration(long triggerID, List<AbstractAction> actions) {
        TriggerConfiguration triggerConfiguration = new TriggerConfiguration();
        triggerConfiguration.setTriggerID(triggerID);
        List<Configuration> actionConfigs = getActionConfigurations(actions);
        triggerConfiguration.setAssociatedActionsConfigurations(actionConfigs);
        return triggerConfiguration;
    }

    /**
     * Adds one config per action, in the same order as the actions list, so the exported order
     * matches the bound order.
     */
    private List<Configuration> getActionConfigurations(List<AbstractAction> actions) {
        List<Configuration> result = new ArrayList<>();
        for (AbstractAction action : actions) {
            // Each action is tested against every type below. The checks are not chained with
            // else, so a later match replaces an earlier one for the same action.
            Configuration actionConfig = null;
            if (action instanceof RecallSnapshotAction) {
                actionConfig = SnapshotActionConfig.getConfigFromAction((RecallSnapshotAction) action);
            }
            if (action instanceof GlobalSnapshotRecallAction) {
                actionConfig = GlobalSnapshotConfig.getConfigFromAction((GlobalSnapshotRecallAction) action);
            }
            if (action instanceof RecallLayoutAction) {
                actionConfig = LayoutConfig.getConfigFromAction((RecallLayoutAction) action);
            }
            // MultiChannelAction covers its subclasses, such as the solo and spill actions, so
            // they all share one config type.
            if (action instanceof MultiChannelAction) {
                actionConfig = MultiChannelConfig.getConfigFromAction((MultiChannelAction) action);
            }
            if (action instanceof SmaartAction) {
                actionConfig = SmaartConfig.getConfigFromAction((SmaartAction) action);
            }
            if (action instanceof SoloClearAction) {
                actionConfig = SoloClearConfig.getConfigFromAction((SoloClearAction) action);
            }
            if (action instanceof RemoteGenericAction) {
                actionConfig = RemoteGenericActionConfig.getConfigFromAction((RemoteGenericAction) action);
            }
            if (action instanceof RemoteNavigationAction) {
                actionConfig = RemoteNavigationActionConfig.getConfigFromAction((RemoteNavigationAction) action);
            }
            if (action instanceof SoloModeAction) {
                actionConfig = SoloModeConfig.getConfigFromAction((SoloModeAction) action);
            }
            if (action instanceof RemoteLayerAction) {
                actionConfig = RemoteLayerActionConfig.getConfigFromAction((RemoteLayerAction) action);
            }
            if (action instanceof EARSForceAction) {
                actionConfig = EARSForceConfig.getConfigFromAction((EARSForceAction) action);
            }
            if (action instanceof EARSPriorityAction) {
                actionConfig = EARSPriorityConfig.getConfigFromAction((EARSPriorityAction) action);
            }
            if (action instanceof EARSOnOffAction) {
                actionConfig = EARSOnOffConfig.getConfigFromAction((EARSOnOffAction) action);
            }
            result.add(actionConfig);
        }

        return result;
    }

    /**
     * Returns null when the file cannot be opened or parsed. Both failures are logged, so callers
     * must check for null before importing.
     */
    public List<TriggerConfiguration> getConfigurationsFromFile(File importFile) {

        FileInputStream inputStream = null;
        List<TriggerConfiguration> triggerConfigs = null;

        try {
            // Opening the stream separately lets a missing file be reported apart from a parse
            // error.
            inputStream = new FileInputStream(importFile);
        } catch (FileNotFoundException e) {
            LogManager.getLogger().error("error opening trigger's actions file", e);
            return triggerConfigs;
        }

        // Without this explicit collection type, Jackson would not know the element type and would
        // read each list element as a plain map.
        CollectionType collectionType = mapper.getTypeFactory().constructCollectionType(List.class, TriggerConfiguration.class);

        try {
            // On a parse error, triggerConfigs stays null, which is what the method returns.
            triggerConfigs = mapper.readValue(inputStream, collectionType);
        } catch (IOException e) {
            LogManager.getLogger().error("error parsing trigger's actions file", e);
        }

        return triggerConfigs;
    }

    private void parseConfigurations(List<TriggerConfiguration> configurations, ActionsImportScope actionsImportScope) {
        // Actions are collected into a fresh map and bound in one call at the end.
        Map<Long, List<AbstractAction>> deserializedTriggerActions = new HashMap<>();

        for (TriggerConfiguration configuration : configurations) {
            long triggerID = configuration.getTriggerID();
            List<Configuration> configs = configuration.getAssociatedActionsConfigurations();
            // The same import scope is applied to every trigger's configs.
            List<AbstractAction> actions = getActionsFromConfigs(configs, actionsImportScope);
            // A trigger whose configs were all skipped, or produced nothing, is left out rather
            // than bound to an empty list.
            if (actions.isEmpty()) {
                continue;
            }
            // A repeated triggerID replaces the earlier entry, so only the last configuration for
            // that trigger is kept.
            deserializedTriggerActions.put(triggerID, actions);
        }

        ActionManager.getInstance().bindAllActionsIfPossible(deserializedTriggerActions);
    }

    /**
     * Builds actions in config order. Each config is tested against every config type, and the
     * continue statements for skipped snapshots move straight on to the next config.
     */
    private List<AbstractAction> getActionsFromConfigs(List<Configuration> configs, ActionsImportScope actionsImportScope) {
        List<AbstractAction> actions = new ArrayList<>();
                
        for (Configuration config : configs) {
            if( config instanceof SnapshotActionConfig ) {
                SnapshotActionConfig snapshotActionConfig = (SnapshotActionConfig)config;
                long projectID = snapshotActionConfig.getProjectID();
                // Per-device filter: a snapshot recall is dropped when its project ID is in the
                // scope's skip set. For example, a skip set of {5} drops recalls for project 5 and
                // keeps those for project 7.
                if( actionsImportScope.skipTheseSnapshotRecallDevices.contains(projectID) ) {
                    continue;
                }
                actions.add(SnapshotActionConfig.getActionFromConfig(snapshotActionConfig));
            }
            if( config instanceof GlobalSnapshotConfig ) {
                // A single flag drops every global snapshot recall in the list.
                if( actionsImportScope.skipGlobalSnapshot ) {
                    continue;
                }
                actions.add(GlobalSnapshotConfig.getActionFromConfig((GlobalSnapshotConfig) config));
            }
            if( config instanceof LayoutConfig ) {
                // The remaining config types have no scope check, and each yields exactly one
                // action.
                actions.add(LayoutConfig.getActionFromConfig((LayoutConfig) config));
            }
            if( config instanceof MultiChannelConfig ) {
                // Uses addAll because one multi-channel config can expand into several actions.
                actions.addAll(MultiChannelConfig.getActionFromConfig((MultiChannelConfig) config));
            }
            if( config instanceof SmaartConfig ) {
                actions.add(SmaartConfig.getActionFromConfig((SmaartConfig) config));
            }
            if( config instanceof SoloClearConfig ) {
                actions.add(SoloClearConfig.getActionFromConfig((SoloClearConfig) config));
            }
            if( config instanceof RemoteGenericActionConfig ) {
                actions.add(RemoteGenericActionConfig.getActionFromConfig((RemoteGenericActionConfig) config));
            }
            if( config instanceof RemoteNavigationActionConfig ) {
                actions.add(RemoteNavigationActionConfig.getActionFromConfig((RemoteNavigationActionConfig) config));
            }
            if( config instanceof SoloModeConfig ) {
                actions.add(SoloModeConfig.getActionFromConfig((SoloModeConfig) config));
            }
            if( config instanceof RemoteLayerActionConfig ) {
                actions.add(RemoteLayerActionConfig.getActionFromConfig((RemoteLayerActionConfig) config));
            }
            if( config instanceof EARSForceConfig ) {
                actions.add(EARSForceConfig.getActionFromConfig((EARSForceConfig) config));
            }
            if( config instanceof EARSPriorityConfig ) {
                actions.add(EARSPriorityConfig.getActionFromConfig((EARSPriorityConfig) config));
            }
            if( config instanceof EARSOnOffConfig ) {
                actions.add(EARSOnOffConfig.getActionFromConfig((EARSOnOffConfig) config));
            }
        }
        
        // An empty list here makes parseConfigurations skip the trigger.
        return actions;
    }
}

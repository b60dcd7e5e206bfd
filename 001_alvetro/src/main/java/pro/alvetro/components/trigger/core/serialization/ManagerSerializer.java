/*
 * Converts trigger managers to and from YAML through a Jackson ObjectMapper, using the OSC
 * configurator singleton in both directions. Export builds a ManagerConfiguration for each manager
 * held by ManagersRepo and writes the list to a file. Import reads such a list from a file, then
 * replaces every registered manager with the ones rebuilt from it. Errors are logged instead of
 * thrown, so callers see them only as a null list or an unwritten file.
 */
package pro.alvetro.components.trigger.core.serialization;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfigurator;
import pro.alvetro.components.trigger.osc.OSCConfigurator;

public class ManagerSerializer {
    private static final ManagerSerializer serializer = new ManagerSerializer();

    private final ObjectMapper mapper;
    /**
     * Every manager and configuration passes through this one OSC configurator.
     */
    private final ManagerConfigurator<?> configurator;

    private ManagerSerializer() {
        mapper = new ObjectMapper(new YAMLFactory());
        configurator = OSCConfigurator.getInstance();
    }

    public void doExport(File exportFile, List<ManagerConfiguration> configurations) {
        try {
            mapper.writeValue(exportFile, configurations);
        } catch (IOException e) {
            LogManager.getLogger().error("error exporting triggers", e);
        }
    }

    /**
     * Managers for which the configurator returns null are left out of the list.
     */
    public List<ManagerConfiguration> getConfigurationsFromManagers() {
        List<ManagerConfiguration> configurations = new ArrayList<>();

        for (AbstractTriggerManager manager: ManagersRepo.getInstance().getManagers()) {
            ManagerConfiguration configuration = configurator.handleConfiguration(manager);
            if (configuration != null) {
                configurations.add(configuration);
            }
        }

        return configurations;
    }

    /**
     * Returns null when the file cannot be opened or parsed, so a null result is how failure
     * reaches the caller; TriggersImportRunnable checks for it.
     */
    public List<ManagerConfiguration> getConfigurationsFromFile(File importFile) {
        InputStream inputStream = null;

        List<ManagerConfiguration> managerConfigurations = null;

        try {
            inputStream = new FileInputStream(importFile);
        } catch (FileNotFoundException e) {
            LogManager.getLogger().error("error opening triggers file", e);
        }

        if (inputStream == null) {
            return managerConfigurations;
        }

        // Jackson needs the element type spelled out to build ManagerConfiguration objects instead
        // of generic maps.
        CollectionType collectionType = mapper.getTypeFactory().
                constructCollectionType(List.class, ManagerConfiguration.class);

        try {
            managerConfigurations = mapper.readValue(inputStream, collectionType);
        } catch (IOException e) {
            LogManager.getLogger().error("error parsing triggers file", e);
        }

        return managerConfigurations;
    }

    /**
     * Clears every manager before adding the rebuilt ones, so configurations the configurator
     * cannot turn into a manager are simply absent afterwards; configurations must not be null.
     */
    public void doImport(List<ManagerConfiguration> configurations) {
        ManagersRepo.getInstance().clearAll();
        for (ManagerConfiguration managerConf : configurations) {
            AbstractTriggerManager<?> manager = configurator.handleManager(managerConf);
            if (manager != null) {
                ManagersRepo.getInstance().addManager(manager);
            }
        }
    }

    public static ManagerSerializer getInstance() {
        return serializer;
    }
}

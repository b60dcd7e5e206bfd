/*
 * Converts between live feedback managers and YAML-ready FeedBackManagerConfiguration beans
 * through one shared instance. Export walks FeedBackManagersRepo, copying each manager's name,
 * enabled flag, device id and type and each feedback's fields into beans, which Jackson writes to
 * a file. Import reads the list back, rebuilds each manager against the project's virtual device,
 * and recreates every feedback through the first registered deserializer that accepts it. A
 * rebuilt manager equal to one already in the repo triggers a dialog asking whether to overwrite
 * it or ignore it.
 */
package pro.alvetro.components.feedback.core.serialization;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackManagerDeviceWrapper;
import pro.alvetro.components.feedback.core.FeedBackManagersRepo;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.osc.core.OSCFeedBackDeserializer;
import pro.alvetro.components.feedback.popup.core.PopupFeedBackDeserializer;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedBackSerializer {

    private static final FeedBackSerializer instance = new FeedBackSerializer();

    /**
     * Order matters: getFeedBack uses the first deserializer whose canHandle accepts an entry, so
     * OSC is checked before Popup.
     */
    private final List<FeedBackDeserializer<?>> feedBackDeserializers = new ArrayList<>();

    private FeedBackSerializer() {
        feedBackDeserializers.add(OSCFeedBackDeserializer.getInstance());
        feedBackDeserializers.add(PopupFeedBackDeserializer.getInstance());
    }

    public static FeedBackSerializer getInstance() {
        return instance;
    }

    /**
     * An IOException is logged, not rethrown, so the caller cannot tell whether the file was
     * written.
     */
    public void doExport(File exportFile, List<FeedBackManagerConfiguration> configurations) {
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        try {
            objectMapper.writeValue(exportFile, configurations);
        } catch (IOException e) {
            LogManager.getLogger().error("Feedback serialization error " + e.getMessage(), e);
        }
    }

    /**
     * Builds a fresh list on each call, one bean per manager in repo order; an empty repo gives an
     * empty list.
     */
    public List<FeedBackManagerConfiguration> getConfigurations() {
        ObservableList<FeedbackManager> managers = FeedBackManagersRepo.getInstance().getManagers();
        List<FeedBackManagerConfiguration> configurations = new ArrayList<>();
        for (FeedbackManager manager : managers) {
            FeedBackManagerConfiguration managerConfiguration = getManagerConfiguration(manager);
            configurations.add(managerConfiguration);
        }
        return configurations;
    }

    private FeedBackManagerConfiguration getManagerConfiguration(FeedbackManager manager) {
        FeedBackManagerConfiguration managerConfiguration = new FeedBackManagerConfiguration();
        managerConfiguration.setName(manager.getName());
        managerConfiguration.setEnabled(manager.isEnabled());
        FeedBackManagerDeviceWrapper deviceWrapper = manager.getDeviceWrapper();
        managerConfiguration.setVirtualDeviceID(deviceWrapper.getDeviceID());
        managerConfiguration.setDeviceType(deviceWrapper.getDeviceType());
        List<FeedBackConfiguration> feedBackConfigurations = new ArrayList<>();
        for (FeedBack<?> feedBack : manager.getObservableFeedbackList()) {
            // Every entry records the owning device's id as its source id.
            FeedBackConfiguration feedBackConfiguration = getFeedBackConfiguration(feedBack, deviceWrapper.getDeviceID());
            feedBackConfiguration.setDeviceProperties(feedBack.getDeviceProperties());
            feedBackConfigurations.add(feedBackConfiguration);
        }
        managerConfiguration.setFeedBacks(feedBackConfigurations);
        return managerConfiguration;
    }

    private FeedBackConfiguration getFeedBackConfiguration(FeedBack<?> feedBack, long deviceId) {
        FeedBackConfiguration feedBackConfiguration = new FeedBackConfiguration();
        feedBackConfiguration.setName(feedBack.getName());
        feedBackConfiguration.setDescription(feedBack.getDescription());
        feedBackConfiguration.setManagerType(feedBack.getManagerType());
        feedBackConfiguration.setManagerDescription(feedBack.getManagerDescription());
        feedBackConfiguration.setClientData(feedBack.getClientData());
        feedBackConfiguration.setSourceId(deviceId);
        return feedBackConfiguration;
    }

    /**
     * Returns an empty list when reading or parsing fails, since the error is only logged; the
     * cast from the collection type is unchecked.
     */
    public List<FeedBackManagerConfiguration> getConfigurationsFromFile(File file) {
        ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
        CollectionType collectionType = objectMapper.getTypeFactory().constructCollectionType(List.class, FeedBackManagerConfiguration.class);
        List<FeedBackManagerConfiguration> configs = new ArrayList<>();
        try {
            configs.addAll((Collection<FeedBackManagerConfiguration>) objectMapper.readValue(file, collectionType));
        } catch (IOException e) {
            LogManager.getLogger().error("Feedback deserialization error " + e.getMessage(), e);
        }
        return configs;
    }

    /**
     * Merges into the existing repo; only clashes with managers already present prompt the user.
     */
    public void doImport(List<FeedBackManagerConfiguration> configurations) {
        setManagers(configurations);
    }

    /**
     * The file is parsed before the repo is cleared, and the clearing runs whatever the parse
     * returned, so after it only duplicates within the file itself can prompt.
     */
    public void doImport(File importFile) {
        List<FeedBackManagerConfiguration> configurations = getConfigurationsFromFile(importFile);
        FeedBackManagersRepo.getInstance().removeAll();
        setManagers(configurations);
    }

    /**
     * Each configuration is turned into a manager before the duplicate check, so its feedbacks are
     * rebuilt even if the user then ignores it.
     */
    private void setManagers(List<FeedBackManagerConfiguration> configurations) {
        FeedBackManagersRepo managersRepo = FeedBackManagersRepo.getInstance();
        for (FeedBackManagerConfiguration configuration : configurations) {
            FeedbackManager manager = getManager(configuration);
            if (managersRepo.isManagerPresent(manager)) {
                Alert alert = GUICommandInvoker.buildAlert(
                        MainStageRepository.getInstance().getMainStage(),
                        "FeedBack Source Error",
                        "FeedBack Source is already present",
                        "Selected FeedBack Source is already present in the current project, do you wish to overwrite it?",
                        Alert.AlertType.ERROR,
                        new ButtonType("Overwrite"),
                        new ButtonType("Ignore")
                );
                // Blocks until the user answers; choosing Ignore or closing the dialog leaves the
                // existing manager and drops the new one.
                Optional<ButtonType> result = alert.showAndWait();
                FeedbackManager oldManager = null;
                // Only the button text "Overwrite" counts; an empty result means the dialog was
                // closed without a choice.
                if (result.isPresent() && result.get().getText().equals("Overwrite")) {
                    // The first repo manager equal to the new one is removed before the new one is
                    // added, so the repo holds one of them.
                    for (FeedbackManager tmp : managersRepo.getManagers()) {
                        if (tmp.equals(manager)) {
                            oldManager = tmp;
                            break;
                        }
                    }
                    if (oldManager != null)
                        managersRepo.removeManager(oldManager);
                    managersRepo.addManager(manager);
                }
            }
            else
                managersRepo.addManager(manager);

        }
    }

    /**
     * The lookup sits in a try so that an import still succeeds when the stored id matches no
     * device in the current project; any exception falls back to a wrapper built from the stored
     * device type alone.
     */
    private FeedbackManager getManager(FeedBackManagerConfiguration configuration) {
        String name = configuration.getName();
        long virtualDeviceID = configuration.getVirtualDeviceID();
        FeedbackManager feedbackManager;
        try {
            VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(virtualDeviceID);
            feedbackManager = new FeedbackManager(name, new FeedBackManagerDeviceWrapper(virtualDeviceFX));
        }
        catch (Exception e) {
            feedbackManager = new FeedbackManager(name, new FeedBackManagerDeviceWrapper(configuration.getDeviceType()));
        }

        // Feedbacks are added in file order, each built with the new manager so it is bound to it.
        for (FeedBackConfiguration feedBackConfiguration : configuration.getFeedBacks()) {
            FeedBack<?> feedBack = getFeedBack(feedBackConfiguration, feedbackManager);
            feedbackManager.addFeedBack(feedBack);
        }
        return feedbackManager;
    }

    /**
     * Returns null when no registered deserializer accepts the configuration.
     */
    private FeedBack<?> getFeedBack(FeedBackConfiguration configuration, FeedbackManager manager) {
        FeedBackDeserializer<?> myDeserializer = null;
        for (FeedBackDeserializer<?> deserializer : feedBackDeserializers) {
            if (deserializer.canHandle(configuration)) {
                myDeserializer = deserializer;
                break;
            }
        }
        return myDeserializer != null ? myDeserializer.getFeedBack(configuration, manager) : null;
    }

}

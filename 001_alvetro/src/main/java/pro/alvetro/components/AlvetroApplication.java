package pro.alvetro.components;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import java.io.File;

import pro.alvetro.api.device.InitExtension;
import pro.alvetro.api.services.Service;
import pro.alvetro.components.controller.NetworkChangeListeners;
import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.loading.LoadingFinished;
import pro.alvetro.components.eventbus.event.loading.LoadingStarted;
import pro.alvetro.components.eventbus.listener.AlertListener;
import pro.alvetro.components.eventbus.listener.DeviceLifecycleListener;
import pro.alvetro.components.feature.FeatureFactory;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.device.ExtensionHomeFactory;
import pro.alvetro.components.presentation.device.HomeFactory;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.util.PushPullVirtualDeviceHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.presentation.welcome.AlvetroWelcomePanel;
import pro.alvetro.components.project.ProjectFileUtils;
import pro.alvetro.components.task.AlvetroTask;
import pro.alvetro.components.trigger.DomainFXTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.gui.managercreation.specific.KeyboardManagerCreation;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.components.util.RefreshDeviceListService;
import pro.alvetro.domain.FX.trigger.TriggerManagerDomain;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.factory.VirtualDeviceInitializerRepository;
import pro.alvetro.domain.feature.FeatureFactoryRepository;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.version.Version;
import pro.alvetro.domain.utils.version.VersionRepository;

/**
 * The program's start: loads and starts the plugins, sets the holders the core reads, parses the
 * theme colours, runs the InitExtension extensions and initialises the services, then opens the
 * main stage on the main panel of the preferences; loading ends (LoadingFinished) once the main
 * stage shows. The last project is then reopened, or the welcome panel shown, as the preferences
 * say. Quitting goes through the main stage's quit alert and AlvetroTask.closeAlvetro.
 */
public class AlvetroApplication extends Application {

    /**
     * Runs on the launcher thread before start; the plugin manager is set here, before any other
     * class asks for it.
     */
    @Override
    public void init() throws Exception {
        AlvetroEventBus.getInstance().post(new LoadingStarted());
        VersionRepository.setVersion(new ObjectMapper(new YAMLFactory()).readValue(AlvetroApplication.class.getResource("/version.yaml"), Version.class));
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        CustomClassLoaderRepository.setClassLoader(AlvetroApplication.class.getClassLoader());

        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        // TabNames names the keys of every TabNames subclass when it loads, with the plugins
        // loaded by then; it is loaded here, before a subclass could load it first.
        Class.forName(TabNames.class.getName());
        pluginManager.startPlugins();
        TaskManager.getInstance().setITask(new AlvetroTask());
        VirtualDeviceInitializerRepository.getInstance().setImplementation(pluginManager);
        TriggerManagerDomain.setInstance(new DomainFXTriggerManager());
        HomeFactory.getInstance().setIHomeFactory(new ExtensionHomeFactory());
        FeatureFactoryRepository.setFeatureFactory(new FeatureFactory());
        AlvetroMessageListener.setiAlveTroMessageManager(AlveTroMessageManager.getInstance());
        PushPullVirtualDeviceHelper.setiAlveTroMessageManager(AlveTroMessageManager.getInstance());
        StegoCastRepository.getInstance().getMessageTopic().addListener(new AlvetroMessageListener());
        NetworkChangeListeners.register();
        // Once a second: the state of each virtual device and the devices found on the network.
        ThreadHelper.moveToFXThread(() -> RefreshDeviceListService.getInstance().start());
        AlvetroEventBus.getInstance().register(new DeviceLifecycleListener());

        // The preferences load on the FX thread, which their loading waits for: loaded first from an
        // extension's class initialiser on this thread, the two would wait on each other.
        ThreadHelper.moveToFXThread(AlvetroPreferencesFacade::getInstance);
        // Parses the colours of the current stylesheet now and again on each theme change.
        ThreadHelper.moveToFXThread(() -> CSSHelper.getInstance().initColors());
        ClickProtectionManager.injectInstance(new pro.alvetro.components.util.ClickProtectionManager());
        for (InitExtension initExtension : pluginManager.getExtensions(InitExtension.class)) {
            initExtension.initialize();
        }
        // A service's init starts it when its preferences say it is active, and follows them after.
        for (Service service : pluginManager.getExtensions(Service.class)) {
            service.init();
        }
    }

    /**
     * The main stage is the program's own stage; the primary stage is not used. Hiding the main
     * stage (close action HIDE) does not end the program.
     */
    @Override
    public void start(Stage primaryStage) {
        Platform.setImplicitExit(false);
        // Its alerts are built here, on the FX thread.
        AlvetroEventBus.getInstance().register(new AlertListener());
        // The one keyboard manager, which every stage feeds and which stays when a project closes.
        ManagersRepo.getInstance().addManager(new KeyboardManagerCreation().create("Keyboard"));

        MainStage mainStage = new MainStage();
        CustomPanelsManager panelsManager = CustomPanelsManager.getInstance();
        mainStage.setSelectedPanel(panelsManager.normalizeMainPanel(AlvetroPreferencesFacade.getInstance().getMainPanel()));
        mainStage.showAndAdjust();
        AlvetroEventBus.getInstance().post(new LoadingFinished());

        showStartPanel();
    }

    /**
     * Reopens the last project when the preferences ask for it and its file is still there;
     * otherwise shows the welcome panel unless the preferences start straight on the project
     * (autoStartProject, which the welcome panel's checkbox sets).
     */
    void showStartPanel() {
        AlvetroPreferencesFacade preferences = AlvetroPreferencesFacade.getInstance();
        File lastProject = new File(preferences.getLastProjectPath());
        if (preferences.isOpenLastProject() && lastProject.isFile()) {
            ProjectFileUtils.getInstance().openProjectFile(lastProject, false);
        } else if (!preferences.isAutoStartProject()) {
            AlvetroWelcomePanel.show();
        }
    }
}

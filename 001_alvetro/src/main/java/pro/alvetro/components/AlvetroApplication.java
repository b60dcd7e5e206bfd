package pro.alvetro.components;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import pro.alvetro.api.device.InitExtension;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.presentation.welcome.AlvetroWelcomePanel;
import pro.alvetro.components.task.AlvetroTask;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.gui.managercreation.specific.KeyboardManagerCreation;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;

/**
 * The program's start: loads and starts the plugins, runs the InitExtension extensions, then opens
 * the main stage on the main panel of the preferences with the welcome panel above it. Quitting
 * goes through the main stage's quit alert and AlvetroTask.closeAlvetro.
 */
public class AlvetroApplication extends Application {

    /**
     * Runs on the launcher thread before start; the plugin manager is set here, before any other
     * class asks for it.
     */
    @Override
    public void init() {
        AlvetroTypes.getInstance().setType(AlvetroTypes.AlvetroType.GUI);
        CustomClassLoaderRepository.setClassLoader(AlvetroApplication.class.getClassLoader());

        AlvetroPluginManager pluginManager = new AlvetroPluginManager();
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        PlugInManagerComponents.getInstance().setIPlugInManager(pluginManager);
        PlugInManagerDomain.getInstance().setIPlugInManager(pluginManager);
        TaskManager.getInstance().setITask(new AlvetroTask());

        for (InitExtension initExtension : pluginManager.getExtensions(InitExtension.class)) {
            initExtension.initialize();
        }
    }

    /**
     * The main stage is the program's own stage; the primary stage is not used. Hiding the main
     * stage (close action HIDE) does not end the program.
     */
    @Override
    public void start(Stage primaryStage) {
        Platform.setImplicitExit(false);
        // The one keyboard manager, which every stage feeds and which stays when a project closes.
        ManagersRepo.getInstance().addManager(new KeyboardManagerCreation().create("Keyboard"));

        MainStage mainStage = new MainStage();
        CustomPanelsManager panelsManager = CustomPanelsManager.getInstance();
        mainStage.setSelectedPanel(panelsManager.normalizeMainPanel(AlvetroPreferencesFacade.getInstance().getMainPanel()));
        mainStage.showAndAdjust();

        AlvetroWelcomePanel.show();
    }
}

package pro.alvetro.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Control;
import javafx.scene.control.ToggleButton;
import javafx.scene.shape.Shape;
import javafx.stage.Stage;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import pro.alvetro.api.device.InitExtension;
import pro.alvetro.components.AlvetroApplication;
import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.listener.DeviceLifecycleListener;
import pro.alvetro.components.feature.FeatureFactory;
import pro.alvetro.components.plugin.AlvetroPluginManager;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.ExtensionHomeFactory;
import pro.alvetro.components.presentation.device.HomeFactory;
import pro.alvetro.components.presentation.util.PushPullVirtualDeviceHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.task.AlvetroTask;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.gui.managercreation.specific.KeyboardManagerCreation;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.feature.FeatureFactoryRepository;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;
import pro.alvetro.domain.utils.version.Version;
import pro.alvetro.domain.utils.version.VersionRepository;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.panels.globalview.DeviceRackPanel;
import pro.alvetro.panels.globalview.WindowDeviceRackPanel;

/**
 * Does what a user does with a device type: adds a virtual device of the type (built from its
 * plugin's configuration), builds its rack as the global view does, opens its home as a double
 * click on the rack does, and selects every tab the home offers, nested tabs included. Every
 * error logged meanwhile (an ERROR event, a WARN event that carries an exception, as a tab that
 * fails to build logs, an exception the FX thread helper or an uncaught handler catches) is
 * kept; {@link #assertNoErrors()} fails on any.
 */
public final class DeviceHomes {

    private static final List<String> errors = new ArrayList<>();
    private static boolean recording;
    private static boolean started;

    private DeviceHomes() {
    }

    /**
     * Starts the plugins (through {@link DirectOutDevices}) and sets, once, the holders and
     * listeners that the program's start sets besides, and runs the plugins' init extensions.
     */
    public static synchronized void start() throws Exception {
        AlvetroPluginManager pluginManager = DirectOutDevices.start();
        if (started) {
            return;
        }
        started = true;
        VersionRepository.setVersion(new ObjectMapper(new YAMLFactory()).readValue(AlvetroApplication.class.getResource("/version.yaml"), Version.class));
        CustomClassLoaderRepository.setClassLoader(AlvetroApplication.class.getClassLoader());
        Class.forName(TabNames.class.getName());
        TaskManager.getInstance().setITask(new AlvetroTask());
        HomeFactory.getInstance().setIHomeFactory(new ExtensionHomeFactory());
        FeatureFactoryRepository.setFeatureFactory(new FeatureFactory());
        AlvetroMessageListener.setiAlveTroMessageManager(AlveTroMessageManager.getInstance());
        PushPullVirtualDeviceHelper.setiAlveTroMessageManager(AlveTroMessageManager.getInstance());
        StegoCastRepository.getInstance().getMessageTopic().addListener(new AlvetroMessageListener());
        AlvetroEventBus.getInstance().register(new DeviceLifecycleListener());
        // The theme colours, parsed as the program's start parses them.
        DirectOutDevices.runOnFx(() -> CSSHelper.getInstance().initColors());
        // The one keyboard manager, which every stage feeds, as the program's start adds it.
        DirectOutDevices.runOnFx(() -> ManagersRepo.getInstance().addManager(new KeyboardManagerCreation().create("Keyboard")));
        for (InitExtension initExtension : pluginManager.getExtensions(InitExtension.class)) {
            initExtension.initialize();
        }
    }

    /** What the home showed: the paths of tab names opened, outermost first. */
    public record OpenedHome(VirtualDeviceFX device, Rack<?> rack, DeviceHome home, List<String> openedTabs) {
    }

    /**
     * Adds a device of the type, builds its rack, opens its home, opens every tab, and fails on
     * any error logged.
     */
    public static OpenedHome openEveryTab(String deviceType) throws Exception {
        start();
        startRecording();
        VirtualDeviceFX device = addDevice(deviceType);
        Rack<?> rack = buildRack(device);
        DeviceHome home = openHome(device, rack);
        List<String> opened = new ArrayList<>();
        openEveryTab(home.getTabSelector(), "", opened);
        assertNoErrors();
        return new OpenedHome(device, rack, home, opened);
    }

    /** A device of the type, added to the project as a click on the type in Virtual Devices adds it. */
    public static VirtualDeviceFX addDevice(String deviceType) throws Exception {
        start();
        VirtualDeviceFX device = DirectOutDevices.createVirtualDevice(deviceType);
        if (device == null) {
            throw new AssertionError("no virtual device made for " + deviceType + errorText());
        }
        Task<?> addToProject = TaskManager.getInstance().getiTask().addToProject(device, false);
        addToProject.run();
        addToProject.get(30, TimeUnit.SECONDS);
        return device;
    }

    /** The rack, built off the FX thread as the global view builds it, shown in a window. */
    public static Rack<?> buildRack(VirtualDeviceFX device) throws Exception {
        DeviceRackPanel rackPanel = DirectOutDevices.onFx(() -> new WindowDeviceRackPanel(device));
        rackPanel.buildRealRack();
        FxToolkit.drain();
        Rack<?> rack = rackPanel.getDeviceRack();
        if (rack == null) {
            throw new AssertionError("no rack for " + device.getDeviceType() + errorText());
        }
        DirectOutDevices.runOnFx(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(rackPanel));
            stage.show();
        });
        return rack;
    }

    /**
     * The drawn nodes (controls, shapes, canvases) of the rack, as laid out, that lie outside its
     * drawing, over the neighbouring racks; empty when the rack holds them all.
     */
    public static String spilledControls(Rack<?> rack) throws Exception {
        return DirectOutDevices.onFx(() -> {
            rack.applyCss();
            rack.layout();
            StringBuilder out = new StringBuilder();
            rack.getChildren().forEach(child -> spilled(rack, child, out));
            return out.isEmpty() ? "" : out + "in " + rack.getWidth() + "x" + rack.getHeight();
        });
    }

    private static void spilled(Rack<?> rack, Node node, StringBuilder out) {
        if (!node.isVisible()) {
            return;
        }
        if (node instanceof Control || node instanceof Shape || node instanceof Canvas) {
            Bounds bounds = rack.sceneToLocal(node.localToScene(node.getBoundsInLocal()));
            if (bounds.getMinY() < -1 || bounds.getMaxY() > rack.getHeight() + 1 || bounds.getMinX() < -1 || bounds.getMaxX() > rack.getWidth() + 1) {
                out.append(node).append(' ').append(bounds).append('\n');
            }
        } else if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> spilled(rack, child, out));
        }
    }

    /** The home, opened in its window as a double click on the rack opens it. */
    public static DeviceHome openHome(VirtualDeviceFX device, Rack<?> rack) throws Exception {
        StageWithShortcut stage = LayoutManager.openWindow(device, rack.getScene().getWindow()).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        if (!(stage instanceof HomeStage homeStage)) {
            throw new AssertionError("no home window for " + device.getDeviceType() + ": " + stage + errorText());
        }
        return homeStage.getHome();
    }

    /** Selects every tab of the selector in turn, and every tab of the tabs it shows. */
    public static void openEveryTab(TabSelector selector, String path, List<String> opened) throws Exception {
        if (selector == null) {
            return;
        }
        int count = DirectOutDevices.onFx(() -> selector.getButtons().size());
        for (int i = 0; i < count; i++) {
            selector.selectTabFromIndex(i).get(30, TimeUnit.SECONDS);
            FxToolkit.drain();
            ToggleButton button = selector.getButtons().get(i);
            String tabPath = path + "/" + (button.getText() != null ? button.getText() : selector.getSelectedTabKey());
            opened.add(tabPath);
            TabStackPane tab = selector.getSelectedTab();
            if (selector.getTabInfoHolder().getByIndex(i).getClazz() != null
                    && (tab == null || !selector.getTabInfoHolder().getByIndex(i).getClazz().isInstance(tab))) {
                throw new AssertionError("tab " + tabPath + " did not open" + errorText());
            }
            if (tab != null) {
                openEveryTab(tab.getTabSelector(), tabPath, opened);
            }
        }
    }

    /** From now on every error logged is kept; what was kept before is dropped. */
    public static synchronized void startRecording() {
        errors.clear();
        if (recording) {
            return;
        }
        recording = true;
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration configuration = context.getConfiguration();
        AbstractAppender appender = new AbstractAppender("DeviceHomesErrors", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                boolean failure = event.getLevel().isMoreSpecificThan(Level.ERROR)
                        || (event.getLevel() == Level.WARN && event.getThrown() != null);
                if (failure) {
                    record(event.getLevel() + " " + event.getLoggerName() + ": " + event.getMessage().getFormattedMessage()
                            + (event.getThrown() != null ? "\n" + stackText(event.getThrown()) : ""));
                }
            }
        };
        appender.start();
        configuration.addAppender(appender);
        LoggerConfig root = configuration.getRootLogger();
        root.addAppender(appender, Level.WARN, null);
        if (root.getLevel().isMoreSpecificThan(Level.WARN)) {
            root.setLevel(Level.WARN);
        }
        context.updateLoggers();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            record("uncaught in " + thread.getName() + "\n" + stackText(throwable));
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static synchronized void record(String error) {
        errors.add(error);
    }

    public static synchronized List<String> errors() {
        List<String> all = new ArrayList<>(errors);
        DirectOutDevices.initializeFailures.forEach(failure -> all.add("initialize failed\n" + stackText(failure)));
        return all;
    }

    /** Fails when any error was logged since recording started. */
    public static void assertNoErrors() throws InterruptedException {
        FxToolkit.drain();
        List<String> all = errors();
        if (!all.isEmpty()) {
            throw new AssertionError(all.size() + " error(s) logged:\n" + String.join("\n", all));
        }
    }

    private static String errorText() {
        List<String> all = errors();
        return all.isEmpty() ? "" : "\n" + String.join("\n", all);
    }

    private static String stackText(Throwable throwable) {
        StringBuilder text = new StringBuilder(throwable.toString());
        Arrays.stream(throwable.getStackTrace()).limit(12).forEach(element -> text.append("\n\tat ").append(element));
        Throwable cause = throwable.getCause();
        if (cause != null && cause != throwable) {
            text.append("\nCaused by: ").append(stackText(cause));
        }
        return text.toString();
    }
}

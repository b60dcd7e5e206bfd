/*
 * Builds the application's main menu bar with File, Settings, View and Help menus, and wires each
 * item to project file operations, settings and help dialogs, or documentation tools. The View
 * menu is rebuilt whenever the project's virtual device list or the device home-mode map changes,
 * with one submenu per qualifying device. Installing a documentation ZIP and resetting the
 * override both run on background threads and report back on the FX thread through
 * Platform.runLater. A ZIP rejected for errors can be reinstalled with errors ignored, which goes
 * back through installDocumentationZip. The Documentation item and a generation listener share one
 * cached documentation window: the item creates it lazily and the listener discards it.
 */
package pro.alvetro.components.presentation.custompanels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.StageStyle;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.device.EmbeddedHomeExtension;
import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.about.AboutPanel;
import pro.alvetro.components.presentation.changelog.ChangelogStage;
import pro.alvetro.components.presentation.checkforupdates.CheckForUpdatesPanel;
import pro.alvetro.components.presentation.checkforupdates.versioncontrol.VersionControlPanel;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.device.EmbeddedHomeManager;
import pro.alvetro.components.presentation.documentation.DocumentationFacade;
import pro.alvetro.components.presentation.documentation.DocumentationOverrideManager;
import pro.alvetro.components.presentation.documentation.DocumentationRepository;
import pro.alvetro.components.presentation.documentation.GlobalDocumentationPane;
import pro.alvetro.components.presentation.reportissue.ReportIssue;
import pro.alvetro.components.presentation.settings.AlvetroSettings;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.project.ProjectFileUtils;
import pro.alvetro.components.task.ResetPrefsTask;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.documentation.ValidationReport;
import pro.alvetro.domain.replicator.ReplicatorRepository;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.version.VersionRepository;

/**
 * A MenuBar whose menus are all assembled in the constructor; other code can fetch a top-level
 * menu by its title through getMenuFromName.
 */
public class BaseMenuBar extends MenuBar {

    /**
     * Shared preferences singleton, used by the language dialog to store the chosen locale code.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Top-level menu titles; getMenuFromName matches against these exact texts.
     */
    public static final String FILE = "File";
    public static final String SETTINGS = "Settings";
    public static final String VIEW = "View";
    public static final String HELP = "Help";
    public static final String PREFERENCES_LABEL = "Preferences";
    public static final String REPORT_ISSUE_LABEL = "Report Issue";
    public static final String GATHER_ALL_WINDOWS = "Gather All Windows";
    public static final String CHANGE_LANGUAGE_LABEL = "Change Language";
    public static final String RESET_PREFERENCES_LABEL = "Reset Preferences";
    public static final String VERSION_CONTROL_LABEL = "Version Control";
    public static final String CHECK_4UPDATES_LABEL = "Check for Updates...";
    public static final String CHANGELOG_LABEL = "Changelog";
    public static final String ABOUT_LABEL = "About";

    public static final String NEW_LABEL = "New";
    public static final String OPEN_LABEL = "Open";
    public static final String SAVE_LABEL = "Save";
    public static final String SAVE_AS_LABEL = "Save as...";
    public static final String SAVE_AS_TEMPLATE_LABEL = "Save as Template";
    public static final String LOAD_TEMPLATE_LABEL = "Load Template";
    public static final String LOAD_SYSTEM_TEMPLATE_LABEL = "Load Factory Template";
    public static final String LOGGER_LABEL = "Logger";
    public static final String QUIT_LABEL = "Quit";
    /**
     * Created by the Documentation item and set back to null by documentationGenerationListener;
     * the stage and pane are assigned together and cleared together, so both are null or both are
     * set.
     */
    private AlvetroStage documentationStage;
    private GlobalDocumentationPane documentationPane;
    /**
     * Kept as a field, unlike the other menus, because buildViewMenu refills it long after
     * construction.
     */
    private final Menu viewMenu;
    // Closes and drops the cached documentation window so the next open builds a fresh one.
    private final InvalidationListener documentationGenerationListener = observable -> {
        if (documentationStage != null) {
            documentationStage.close();
            documentationStage = null;
        }
        if (documentationPane != null) {
            documentationPane.closeBrowser();
            documentationPane = null;
        }
    };

    /**
     * Besides building the menus, registers listeners on the ProjectFX device list, the
     * DeviceHomeModeManager mode map and the documentation generation property, then fills the
     * View menu once.
     */
    public BaseMenuBar() {

        final Menu file = new Menu(FILE);
        final Menu settings = new Menu(SETTINGS);
        viewMenu = new Menu(VIEW);
        final Menu help = new Menu(HELP);

        final MenuItem aNew = new MenuItem(NEW_LABEL);
        final MenuItem open = new MenuItem(OPEN_LABEL);
        final MenuItem save = new MenuItem(SAVE_LABEL);
        final MenuItem saveAs = new MenuItem(SAVE_AS_LABEL);
        final MenuItem saveAsTemplate = new MenuItem(SAVE_AS_TEMPLATE_LABEL);
        final MenuItem loadTemplate = new MenuItem(LOAD_TEMPLATE_LABEL);
        final MenuItem loadSystemTemplate = new MenuItem(LOAD_SYSTEM_TEMPLATE_LABEL);
        final MenuItem logger = new MenuItem(LOGGER_LABEL);
        final MenuItem quit = new MenuItem(QUIT_LABEL);

        /**
         * File Menu
         */
        aNew.setAccelerator(new KeyCodeCombination(KeyCode.N, KeyCombination.SHORTCUT_DOWN));
        open.setAccelerator(new KeyCodeCombination(KeyCode.O, KeyCombination.SHORTCUT_DOWN));
        save.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN));
        // Save as uses the Save shortcut plus Shift, so the two accelerators differ only by that
        // modifier.
        saveAs.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN));

        // Every File action delegates to the ProjectFileUtils singleton; both template items open
        // the same panel, passing true only for the factory-template item.
        aNew.setOnAction(event -> ProjectFileUtils.getInstance().newProject());
        open.setOnAction(event -> ProjectFileUtils.getInstance().openProject());
        save.setOnAction(event -> ProjectFileUtils.getInstance().saveProject());
        saveAs.setOnAction(event -> ProjectFileUtils.getInstance().saveProjectAs());
        saveAsTemplate.setOnAction(event -> ProjectFileUtils.getInstance().saveProjectAsTemplate());
        loadTemplate.setOnAction(event -> ProjectFileUtils.getInstance().showLoadTemplatePanel(false));
        loadSystemTemplate.setOnAction(event -> ProjectFileUtils.getInstance().showLoadTemplatePanel(true));
        quit.setOnAction(event -> MainStageRepository.getInstance().getMainStage().fireQuitAlert());

        // The Logger item is listed but disabled.
        logger.setDisable(true);

        // setAll fixes the base order; the client-mode Disconnect item and Quit are appended
        // afterwards, which keeps Quit last in both modes.
        file.getItems().setAll(aNew, open, loadTemplate, loadSystemTemplate, save, saveAs, saveAsTemplate, new SeparatorMenuItem(), logger);
        // In CLIENT mode, New, Open, Save, Save as and Save as Template are disabled while both
        // template-loading items stay enabled. Disconnect stops the replicator through
        // CompletableFuture.runAsync, so the FX thread does not wait for the stop.
        if (AlvetroPreferencesFacade.getInstance().getAlvetroMode().equals(AlvetroPreferencesData.AlvetroMode.CLIENT)) {
            aNew.setDisable(true);
            open.setDisable(true);
            save.setDisable(true);
            saveAs.setDisable(true);
            saveAsTemplate.setDisable(true);
            final MenuItem disconnect = new MenuItem("Disconnect From Server");
            disconnect.setOnAction(event -> CompletableFuture.runAsync(() -> ReplicatorRepository.getInstance().stop()));
            file.getItems().add(disconnect);
        }
        file.getItems().add(quit);

        /**
         * Settings Menu
         */
        MenuItem preferences = new MenuItem(PREFERENCES_LABEL);
        // A new settings object and stage are built on every click rather than reused.
        preferences.setOnAction((event) -> {
            AlvetroSettings alvetroSettings = new AlvetroSettings();
            alvetroSettings.getStage().show();
        });
        settings.getItems().setAll(preferences);

        /**
         * Help menu
         */
        MenuItem reportIssue = new MenuItem(REPORT_ISSUE_LABEL);
        final MenuItem gatherWindows = new MenuItem(GATHER_ALL_WINDOWS);
        final MenuItem changeLanguage = new MenuItem(CHANGE_LANGUAGE_LABEL);
        final MenuItem resetPreferences = new MenuItem(RESET_PREFERENCES_LABEL);
        final MenuItem versionControl = new MenuItem(VERSION_CONTROL_LABEL);
        final MenuItem checkUpdates = new MenuItem("Check for Updates...");
        final MenuItem documentation = new MenuItem("Documentation");
        final MenuItem loadDocumentationZip = new MenuItem("Load Documentation ZIP...");
        final MenuItem resetDocumentationOverride = new MenuItem("Reset Documentation Override");
        final MenuItem changelog = new MenuItem(CHANGELOG_LABEL);
        final MenuItem about = new MenuItem(ABOUT_LABEL);


        reportIssue.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LogManager.getLogger(this.getClass()).info("Report Issue");
                ReportIssue reportIssue = new ReportIssue();
            }
        });

        gatherWindows.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                LogManager.getLogger(this.getClass()).info("Gathering all active windows...");
                LayoutManager.gatherAllWindows();
            }
        });


        // Maps the chosen display name to a locale code: Italian stores "it" and English stores
        // "en". A dismissed dialog returns early, so the stored language is left unchanged.
        changeLanguage.setOnAction(event -> {
            List<String> locales = new ArrayList<>();
            locales.add("Italian");
            locales.add("English");

            ChoiceDialog<String> dialog = new ChoiceDialog<>("English", locales);
            dialog.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
            dialog.setTitle(CHANGE_LANGUAGE_LABEL);
            dialog.setHeaderText("");
            dialog.setContentText("Select a Language for alvetro.\nThis Change Requires a Restart");
            Optional<String> s = dialog.showAndWait();
            // Stays "en" only for a choice matching neither case, because both listed names set
            // their own code.
            String locale = "en"; // default
            if (s.isEmpty()) return;
            switch (s.get()) {

                case "Italian" -> {
                    locale = "it";
                }
                case "English" -> {
                    locale = "en";
                }
                default -> {
                }

            }


            preferencesFacade.setLanguage(locale);
        });

        // The reset task is passed to Executor.runInNewThread with the name reset-prefs, so the
        // work runs off the FX thread that delivered the click.
        EventHandler<ActionEvent> a = event -> {
            ResetPrefsTask command = new ResetPrefsTask();
            Executor.runInNewThread(command, "reset-prefs");
        };

        resetPreferences.setOnAction(a);

        // The panel is shown only if isError reports false right after construction.
        versionControl.setOnAction(event -> {
            VersionControlPanel versionControlPanel = new VersionControlPanel();
            if (!versionControlPanel.isError())
                versionControlPanel.show();
        });

        checkUpdates.setOnAction(event -> new CheckForUpdatesPanel().show());

        // Builds the window on the first click and reuses it afterwards. The title suffix is read
        // only at creation, so a new override title appears after the generation listener has
        // discarded the old stage.
        documentation.setOnAction(event -> {
            if (documentationStage == null) {
                documentationStage = new AlvetroStage();
                documentationPane = new GlobalDocumentationPane();
                // Owner and style are set before the first show because JavaFX rejects initOwner
                // and initStyle on a stage that has already been shown.
                documentationStage.initOwner(MainStageRepository.getInstance().getMainStage());
                documentationStage.initStyle(StageStyle.UTILITY);
                documentationStage.setScene(new Scene(documentationPane));
                documentationStage.setTitle("Alvetro Documentation" + DocumentationRepository.overrideTitleSuffix());
            }
            documentationStage.show();
        });

        loadDocumentationZip.setOnAction(event -> loadDocumentationZip());
        resetDocumentationOverride.setOnAction(event -> resetDocumentationOverride());
        // The binding is recomputed on each documentation generation change, so the reset item is
        // enabled only while an override is active.
        resetDocumentationOverride.disableProperty().bind(Bindings.createBooleanBinding(
                () -> !DocumentationRepository.isOverrideActive(),
                DocumentationFacade.documentationGenerationProperty()));
        // Drop the cached documentation window whenever the documentation generation changes.
        DocumentationFacade.documentationGenerationProperty().addListener(
                new WeakInvalidationListener(documentationGenerationListener));

        about.setOnAction(event -> new AboutPanel().getStage().show());

        changelog.setOnAction(event -> {
            final ChangelogStage changelogStage = new ChangelogStage();
            changelogStage.show();
        });
        // Change Language is disabled before being added, so its dialog cannot be opened from this
        // menu.
        changeLanguage.setDisable(true);
        help.getItems().setAll(reportIssue, new SeparatorMenuItem(), gatherWindows, changeLanguage, resetPreferences, new SeparatorMenuItem(), checkUpdates, versionControl, changelog, documentation);
        // The ZIP loading and override reset items appear only in dev or beta builds; About is
        // appended after them, so it stays last either way.
        if (VersionRepository.isDevOrBeta()) {
            help.getItems().addAll(loadDocumentationZip, resetDocumentationOverride);
        }
        help.getItems().add(about);

        /** Add all Menus to menubar */
        getMenus().setAll(file, settings, viewMenu, help);

        // Any change to the device list or the mode map rebuilds the whole View menu. The direct
        // call below fills it for the first time.
        ProjectFX.getInstance().getVirtualDevices().addListener((ListChangeListener<VirtualDeviceFX>) c -> buildViewMenu());
        DeviceHomeModeManager.getInstance().getModes().addListener((MapChangeListener) change -> buildViewMenu());
        buildViewMenu();
    }

    /**
     * Returns the first menu whose text equals menuName exactly (case-sensitive), or null if none
     * does. For example "Help" finds the Help menu, but "help" returns null.
     */
    public Menu getMenuFromName(String menuName) {
        return this.getMenus()
                .stream()
                .filter(menu -> menu.getText().equals(menuName))
                .findFirst()
                .orElse(null);
    }

    /**
     * The rebuild is passed to ThreadHelper.moveToFXThread and clears viewMenu first, so submenus
     * of removed or changed devices do not linger.
     */
    private void buildViewMenu() {
        ThreadHelper.moveToFXThread(() -> {
            viewMenu.getItems().clear();
            DeviceHomeModeManager deviceHomeModeManager = DeviceHomeModeManager.getInstance();
            EmbeddedHomeManager embeddedHomeManager = EmbeddedHomeManager.getInstance();

            for (VirtualDeviceFX virtualDeviceFX : ProjectFX.getInstance().getVirtualDevices()) {
                // Only devices whose type equals this one string get a submenu, and among those
                // only devices for which the embedded home manager finds an extension.
                if (!Objects.equals(virtualDeviceFX.getDeviceType(), "Smaart")) {
                    continue;
                }
                EmbeddedHomeExtension embeddedHomeExtension = embeddedHomeManager.find(virtualDeviceFX);
                if (embeddedHomeExtension == null) {
                    continue;
                }

                Menu deviceMenu = new Menu();
                // The title joins the extension name, the device name and the identifier padded to
                // two digits, then shortens it to at most 21 characters. For example "Home - Mixer
                // Left - #03" (23 characters) becomes "Home - Mi...eft - #03". Only the device
                // name and identifier are observed, so a change to the extension name alone does
                // not refresh the title.
                deviceMenu.textProperty().bind(Bindings.createStringBinding(() -> {
                    String menuTitle = embeddedHomeExtension.getName() + " - " + virtualDeviceFX.getName() +
                            " - #" + String.format("%02d", virtualDeviceFX.getProjectIdentifier());
                    return StringUtils.abbreviateMiddle(menuTitle, "...", 21);
                }, virtualDeviceFX.projectIdentifierObservable(), virtualDeviceFX.nameObservable()));

                MenuItem switchModeItem = new MenuItem();
                switchModeItem.textProperty().bind(Bindings.createStringBinding(() -> {
                    // EMBEDDED offers the floating option; any other mode, including null, offers
                    // the sidebar option. The binding depends on the whole mode map, so any mode
                    // change re-evaluates it.
                    DeviceHomeMode deviceHomeMode = deviceHomeModeManager.getCurrentMode(virtualDeviceFX);
                    return Objects.equals(deviceHomeMode, DeviceHomeMode.EMBEDDED)
                            ? "Switch to Floating Device"
                            : "Switch to Sidebar Device";
                }, deviceHomeModeManager.getModes()));
                // Toggling the mode changes the mode map, and that change also rebuilds this whole
                // View menu through the listener registered in the constructor.
                switchModeItem.setOnAction(event -> deviceHomeModeManager.switchMode(virtualDeviceFX));

                deviceMenu.getItems().setAll(switchModeItem);
                viewMenu.getItems().add(deviceMenu);
            }

            // When no device qualifies, a disabled "-" item is added so the View menu is never
            // empty.
            if (viewMenu.getItems().isEmpty()) {
                MenuItem emptyItem = new MenuItem("-");
                emptyItem.setDisable(true);
                viewMenu.getItems().add(emptyItem);
            }
        });
    }

    /**
     * The chooser is owned by this bar's window, so the bar must already be in a scene. Cancelling
     * returns null and nothing happens; otherwise the first install attempt does not ignore
     * errors.
     */
    private void loadDocumentationZip() {
        final FileChooser chooser = new FileChooser();
        chooser.setTitle("Load Documentation ZIP");
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("ZIP", "*.zip"));
        final File zipFile = chooser.showOpenDialog(getScene().getWindow());
        if (zipFile == null) {
            return;
        }
        installDocumentationZip(zipFile, false);
    }

    /**
     * The ZIP is validated and installed on a background thread, and the tab catalogs are also
     * loaded there. The report, or an error alert built from the exception message, is then shown
     * on the FX thread through Platform.runLater, because alerts need that thread.
     */
    private void installDocumentationZip(final File zipFile, final boolean ignoreErrors) {
        Executor.runInNewThread(() -> {
            try {
                final ValidationReport report = DocumentationOverrideManager.installFromZip(
                        zipFile.toPath(), ignoreErrors, DocumentationFacade.loadTabCatalogs());
                Platform.runLater(() -> showDocumentationReport(zipFile, report, ignoreErrors));
            } catch (final Exception exception) {
                LogManager.getLogger().error("Cannot install documentation ZIP", exception);
                Platform.runLater(() -> {
                    final Alert alert = createDocumentationAlert(Alert.AlertType.ERROR,
                            "Cannot read the documentation ZIP.");
                    alert.setContentText(exception.getMessage());
                    alert.showAndWait();
                });
            }
        }, "documentation-zip-install");
    }

    /**
     * The reset proceeds only when the confirmation returns OK; closing the dialog gives an empty
     * result and aborts. The reset itself runs off the FX thread, and a failure is logged and
     * reported in an alert.
     */
    private void resetDocumentationOverride() {
        final Alert confirm = createDocumentationAlert(Alert.AlertType.CONFIRMATION,
                "Remove the documentation override?");
        confirm.setContentText("The documentation bundled with alvetro will be used again.");
        final Optional<ButtonType> answer = confirm.showAndWait();
        if (answer.isEmpty() || answer.get() != ButtonType.OK) {
            return;
        }
        Executor.runInNewThread(() -> {
            try {
                DocumentationOverrideManager.reset();
            } catch (final Exception exception) {
                LogManager.getLogger().error("Cannot reset documentation override", exception);
                Platform.runLater(() -> {
                    final Alert alert = createDocumentationAlert(Alert.AlertType.ERROR,
                            "Cannot remove the documentation override.");
                    alert.setContentText("The override is still active. Close the documentation windows and retry.\n"
                            + exception.getMessage());
                    alert.showAndWait();
                });
            }
        }, "documentation-override-reset");
    }

    /**
     * Three outcomes: errors with errorsIgnored false give an ERROR alert with a Load Anyway
     * button; errors with errorsIgnored true give a WARNING; no errors give INFORMATION. Load
     * Anyway reinstalls with errors ignored, so the second report is at worst a WARNING and cannot
     * offer Load Anyway again.
     */
    private void showDocumentationReport(final File zipFile, final ValidationReport report, final boolean errorsIgnored) {
        final boolean rejected = report.hasErrors() && !errorsIgnored;
        final Alert.AlertType type;
        final String header;
        if (rejected) {
            type = Alert.AlertType.ERROR;
            header = "'" + zipFile.getName() + "' contains errors and was NOT applied.";
        } else if (report.hasErrors()) {
            type = Alert.AlertType.WARNING;
            header = "'" + zipFile.getName() + "' is now active [ZIP override], errors included.";
        } else {
            type = Alert.AlertType.INFORMATION;
            header = "'" + zipFile.getName() + "' is now active [ZIP override].";
        }

        final Alert alert = createDocumentationAlert(type, header);
        alert.getDialogPane().setContent(buildReportContent(report));
        alert.setResizable(true);

        if (rejected) {
            // The answer is compared by identity with this exact ButtonType instance, so it must
            // be the same object that was placed in the button list.
            final ButtonType loadAnyway = new ButtonType("Load Anyway", ButtonBar.ButtonData.OK_DONE);
            alert.getButtonTypes().setAll(loadAnyway, ButtonType.CANCEL);
            final Optional<ButtonType> answer = alert.showAndWait();
            if (answer.isPresent() && answer.get() == loadAnyway) {
                installDocumentationZip(zipFile, true);
            }
        } else {
            alert.showAndWait();
        }
    }

    /**
     * Lists all errors before all warnings under a count summary. The fixed minimum width of each
     * severity tag keeps the message column aligned.
     */
    private Node buildReportContent(final ValidationReport report) {
        final String errorColor = ColorManager.toRGBCode(ColorManager.red.brighter());
        final String warningColor = ColorManager.toRGBCode(ColorManager.orange);
        final String textColor = ColorManager.toRGBCode(ColorManager.white);

        final Label summary = new Label(report.getErrors().size() + " error(s), "
                + report.getWarnings().size() + " warning(s)");
        summary.setStyle("-fx-text-fill: " + textColor + "; -fx-font-weight: bold;");

        final VBox problemRows = new VBox(6);
        final List<ValidationReport.Problem> problems = new ArrayList<>(report.getErrors());
        problems.addAll(report.getWarnings());
        for (final ValidationReport.Problem problem : problems) {
            final boolean isError = problem.getSeverity() == ValidationReport.Severity.ERROR;
            final Label tag = new Label(problem.getSeverity().name());
            tag.setMinWidth(75);
            tag.setStyle("-fx-text-fill: " + (isError ? errorColor : warningColor)
                    + "; -fx-font-weight: bold;");
            final Label message = new Label(problem.getSource() + " — " + problem.getMessage());
            message.setWrapText(true);
            message.setStyle("-fx-text-fill: " + textColor + ";");
            final HBox row = new HBox(10, tag, message);
            HBox.setHgrow(message, Priority.ALWAYS);
            problemRows.getChildren().add(row);
        }

        final ScrollPane scrollPane = new ScrollPane(problemRows);
        scrollPane.setFitToWidth(true);
        scrollPane.setStyle("-fx-background-color: transparent; -fx-background: transparent;");
        // Allows about 26 pixels per problem row, clamped between 80 and 420. For example, 0
        // problems give 80, 5 give 130, and 20 give 420 instead of 520.
        scrollPane.setPrefViewportHeight(Math.min(420, Math.max(80, problems.size() * 26)));

        final VBox content = new VBox(12, summary, scrollPane);
        content.setPadding(new Insets(14, 10, 6, 10));
        content.setPrefWidth(860);
        return content;
    }

    /**
     * Every documentation alert gets the current global stylesheet, the same title and the main
     * stage as owner. initOwner runs here, before any caller shows the alert.
     */
    private Alert createDocumentationAlert(final Alert.AlertType type, final String header) {
        final Alert alert = new Alert(type);
        alert.getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
        alert.setTitle("Documentation");
        alert.setHeaderText(header);
        alert.initOwner(MainStageRepository.getInstance().getMainStage());
        return alert;
    }

}

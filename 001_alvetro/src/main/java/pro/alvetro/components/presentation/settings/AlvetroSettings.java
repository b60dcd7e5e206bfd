/*
 * Builds a modal preferences window from the `Settings` extensions that the plugin manager finds,
 * grouping the category panels they build by category name. Panels in the `ROOT` group become
 * top-level categories. Every other group becomes one expanded parent category, named after the
 * group, whose subcategories are its panels. The resulting tree is handed to `PreferencesFx` with
 * `AlvetroStorageHandler` as storage and instant persistence turned off, so edits wait for Apply
 * or Cancel. Apply saves, then either asks for a restart if any panel needs one, or calls each
 * panel's `afterApply` and closes; Cancel and the window's close button discard changes, call
 * `afterCancel` and close.
 */
package pro.alvetro.components.presentation.settings;

import impl.org.controlsfx.skin.MasterDetailPaneSkin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.controlsfx.control.MasterDetailPane;
import org.pf4j.PluginManager;
import org.reactfx.value.Val;

import pro.alvetro.api.util.Settings;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroStorageHandler;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.preferencesfx.PreferencesFx;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.view.PreferencesFxView;

public class AlvetroSettings {

	public static final double WIDTH = 825f;
	public static final double HEIGHT = 750f;

	public static final String ROOT = "ROOT";
	private static final String SAVE_LABEL = "Apply";
	private static final String DISCARD_LABEL = "Cancel";
	public static final String WARNING = "Warning!";
	public static final String RESTART_REQUIRED = "Some of the changes require a restart to be applied";
	public static final String RESTART_NOW = "Do you want to restart alvetro now?";

	private final AlvetroStage stage;
	private final PreferencesFx preferencesFx;
	/**
	 * Every panel built from the extensions, root ones included, kept so Apply and Cancel can
	 * query and notify each of them.
	 */
	private final List<PreferencesCategoryPanel> categoryPanels;

	public AlvetroSettings() {
		stage = new AlvetroStage();
		stage.setResizable(false);
		stage.setTitle("Preferences");
		stage.initOwner(MainStageRepository.getInstance().getMainStage());
		// Application-modal, so the main stage and other windows take no input while the
		// preferences are open.
		stage.initModality(Modality.APPLICATION_MODAL);

		PluginManager pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager().getPluginManager();

		List<pro.alvetro.preferencesfx.model.Category> settingsCategories = new ArrayList<>();

		List<Settings> settingExtensions = pluginManager.getExtensions(Settings.class);
		// Each `buildCategory` result is cast to `PreferencesCategoryPanel`, so an extension
		// returning anything else throws `ClassCastException` here. Panels are grouped by
		// `getCategoryName`.
		Map<String, List<PreferencesCategoryPanel>> settingsByCategory = settingExtensions.stream().collect(
				Collectors.groupingBy(Settings::getCategoryName, Collectors.mapping(settings -> (PreferencesCategoryPanel) settings.buildCategory(), Collectors.toList())));

		// Flattened before the `ROOT` group is removed, so root panels are still saved, checked
		// for restart and notified.
		categoryPanels = settingsByCategory.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
		// Taking the `ROOT` group out of the map keeps the loop below from wrapping root panels in
		// a parent category named `ROOT`.
		List<PreferencesCategoryPanel> roots = settingsByCategory.remove(ROOT);
		if (roots != null) {
			settingsCategories.addAll(roots.stream().map(PreferencesCategoryPanel::getCategory).collect(Collectors.toList()));
		}
		// For example, two extensions that both report category name "Network" produce one
		// expanded "Network" node holding their two panels as subcategories.
		settingsByCategory.forEach((categoryName, categories) -> {
			pro.alvetro.preferencesfx.model.Category servicesCategory = pro.alvetro.preferencesfx.model.Category.of(categoryName).expand()
					.subCategories(categories.stream().map(PreferencesCategoryPanel::getCategory).toArray(pro.alvetro.preferencesfx.model.Category[]::new));
			settingsCategories.add(servicesCategory);
		});

		// With `instantPersistent(false)`, edits are not stored as they are made; `saveSettings`
		// and `discardChanges` below settle them.
		preferencesFx = PreferencesFx.of(AlvetroStorageHandler.getInstance(),
				settingsCategories.toArray(pro.alvetro.preferencesfx.model.Category[]::new)).persistApplicationState(true).persistWindowState(true)
				.instantPersistent(false);

		VBox root = new VBox();
		GUIHelper.setPrefWidth(root, WIDTH);
		root.setPadding(new Insets(5));
		Scene scene = new Scene(root);

		Button saveButton = new Button(SAVE_LABEL);
		GUIHelper.setPrefWidth(saveButton, 75);
		// Enter triggers Apply and Escape triggers Cancel, because these are the default and
		// cancel buttons.
		saveButton.setDefaultButton(true);
		saveButton.setOnAction(event -> saveAndExit());
		Button discardButton = new Button(DISCARD_LABEL);
		GUIHelper.setPrefWidth(discardButton, 75);
		discardButton.setCancelButton(true);
		discardButton.setOnAction(event -> discardAndExit());
		HBox buttonsHBox = new HBox(10, saveButton, discardButton);
		buttonsHBox.setAlignment(Pos.CENTER_RIGHT);
		buttonsHBox.setPadding(new Insets(5));

		PreferencesFxView settingsPane = preferencesFx.getView();
		// Assumes the view's first child is the `MasterDetailPane`; the cast fails if the view is
		// built differently. The master side gets 30% of the width.
		MasterDetailPane masterDetailPane = (MasterDetailPane) settingsPane.getChildren().get(0);
		masterDetailPane.setDividerPosition(0.3);
		// Lets the settings pane take all the height the button row leaves over.
		VBox.setVgrow(settingsPane, Priority.ALWAYS);
		root.getChildren().addAll(settingsPane, buttonsHBox);

		// The skin and its split pane divider exist only once the pane is shown, so the divider is
		// disabled on the first showing and the listener then removes itself, running once. A
		// disabled divider cannot be dragged.
		Val<Boolean> showingProperty = Val.showingProperty(settingsPane);
		showingProperty.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					MasterDetailPaneSkin mdpSkin = (MasterDetailPaneSkin) masterDetailPane.getSkin();
					for (Node node : mdpSkin.getChildren()) {
						if (node instanceof SplitPane) {
							Node lookup = node.lookup(".split-pane-divider");
							lookup.setDisable(true);
						}
					}
					showingProperty.removeListener(this);
				}
			}
		});

		stage.setScene(scene);
		stage.setWidth(WIDTH);
		stage.setHeight(HEIGHT);
		// Closing the window goes through the same discard path as Cancel, so unsaved edits are
		// dropped.
		stage.setOnCloseRequest(event -> discardAndExit());
	}

	public Stage getStage() {
		return stage;
	}

	/**
	 * Saves first, then checks the panels; one panel answering true to `requiresRestart` is enough
	 * to ask for a restart. On that path `afterApply` is not called on any panel, and the window
	 * is closed only from the alert's confirm action, before the restart task is submitted to a
	 * new single-thread executor.
	 */
	private void saveAndExit() {
		preferencesFx.saveSettings();

		boolean requiresRestart = false;
		for (PreferencesCategoryPanel categoryPanel : categoryPanels) {
			if (categoryPanel.requiresRestart()) {
				requiresRestart = true;
				break;
			}
		}

		if (requiresRestart) {
			GUICommandInvoker.showAlert(stage, WARNING, RESTART_REQUIRED, RESTART_NOW, () -> {
				stage.close();
				Executor.newSingleThreadExecutor().submit(TaskManager.getInstance().getiTask().restartAlvetro());
			}, Alert.AlertType.CONFIRMATION);
		} else {
			for (PreferencesCategoryPanel categoryPanel : categoryPanels) {
				categoryPanel.afterApply();
			}
			stage.close();
		}
	}

	/**
	 * Reverts unsaved edits before notifying the panels, so each `afterCancel` sees the restored
	 * values.
	 */
	private void discardAndExit() {
		preferencesFx.discardChanges();

		for (PreferencesCategoryPanel categoryPanel : categoryPanels) {
			categoryPanel.afterCancel();
		}
		stage.close();
	}

}

/*
 * Keeps the application-wide list of custom panel extensions: plugin-supplied ones, read once at
 * construction with the one named Global View moved to the front, plus extensions added and
 * removed at run time. staticExtensions holds only the plugin ones, while extensionList holds both
 * and is published as a read-only observable view, so listeners see runtime changes. Each
 * extension's menu bar, panel and minimum size are built lazily and cached by identity, and
 * unregistering drops those caches and moves any main stage showing the removed panel back to
 * Global View.
 */
package pro.alvetro.components.presentation.custompanels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.domain.utils.ThreadHelper;

public class CustomPanelsManager {
	public static final String GLOBAL_VIEW_NAME = "Global View";
	public static final String SCHEDULER_NAME   = "Scheduler";
	public static final String SBS_NAME         = "SBS DAB+";

	/**
	 * Created eagerly at class initialization, so the plugin extensions are read once, at the
	 * first use of this class.
	 */
	private static final CustomPanelsManager instance = new CustomPanelsManager();

	public static CustomPanelsManager getInstance() {
		return instance;
	}

	/**
	 * Identity-keyed, so two extensions that compare equal still get their own cached menu bar and
	 * panel; entries stay until unregisterRuntimeExtension removes them.
	 */
	private final Map<CustomPanelExtension, Pair<MenuBar, Node>> panelsMap = new IdentityHashMap<>();
	private final Map<CustomPanelExtension, Pair<Double, Double>> sizesMap = new IdentityHashMap<>();
	private final List<CustomPanelExtension> staticExtensions = new ArrayList<>();
	private final ObservableList<CustomPanelExtension> extensionList;
	private final ObservableList<CustomPanelExtension> extensionListUnmodifiable;


	private CustomPanelsManager() {
		IPlugInManagerComponents plugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();

		List<CustomPanelExtension> extensions = plugInManager.getExtensions(CustomPanelExtension.class);
		staticExtensions.addAll(extensions);

		// Moving Global View to index 0 gives getRuntimeInsertIndex its anchor; when no extension
		// has that name, the plugin order is kept and runtime extensions are appended at the end.
		CustomPanelExtension gvExtension = getExtensionByName(staticExtensions, GLOBAL_VIEW_NAME);
		if (gvExtension != null) {
			staticExtensions.remove(gvExtension);
			staticExtensions.add(0, gvExtension);
		}

		extensionList = FXCollections.observableArrayList(staticExtensions);
		extensionListUnmodifiable = FXCollections.unmodifiableObservableList(extensionList);
	}

	public Pair<MenuBar, Node> getPanelContent(CustomPanelExtension extension) {
		// The extension's getMenuBar and getPanel run only on the first request; later calls
		// return the same pair, so the same nodes are reused.
		return panelsMap.computeIfAbsent(extension, e -> new ImmutablePair<>(extension.getMenuBar(), extension.getPanel()));
	}

	public Pair<Double, Double> getPanelsSize(CustomPanelExtension extension) {
		return sizesMap.computeIfAbsent(extension, e -> new	ImmutablePair<>(extension.getMinWidth(), extension.getMinHeight()));
	}

	public ObservableList<CustomPanelExtension> getCustomPanelExtensions() {
		return extensionListUnmodifiable;
	}

	public List<CustomPanelExtension> getProjectPanelExtensions() {
		return Collections.unmodifiableList(staticExtensions);
	}

	public CustomPanelExtension getExtensionByName(String name) {
		return getExtensionByName(extensionList, name);
	}

	/**
	 * Matches the runtime class name against plugin-supplied extensions only; on no match it
	 * returns Global View, which is null when no extension has that name.
	 */
	public CustomPanelExtension getExtensionFromClassName(String className) {
		for (CustomPanelExtension extension : staticExtensions) {
			Class<? extends CustomPanelExtension> aClass = extension.getClass();
			String name = aClass.getName();
			if (Objects.equals(name, className)) {
				return extension;
			}
		}
		return getExtensionByName(GLOBAL_VIEW_NAME);
	}

	public CustomPanelExtension normalizeMainPanel(CustomPanelExtension extension) {
		if (extension == null || !staticExtensions.contains(extension)) {
			return getExtensionByName(GLOBAL_VIEW_NAME);
		}
		return extension;
	}

	public synchronized void registerRuntimeExtension(CustomPanelExtension extension) {
		if (extension == null || extensionList.contains(extension)) {
			return;
		}
		int idx = getRuntimeInsertIndex();
		extensionList.add(idx, extension);
	}

	public synchronized void unregisterRuntimeExtension(CustomPanelExtension extension) {
		if (extension == null || !extensionList.remove(extension)) {
			return;
		}

		// Dropping the cached content means a later register followed by getPanelContent builds
		// fresh nodes instead of returning the old pair.
		panelsMap.remove(extension);
		sizesMap.remove(extension);

		CustomPanelExtension fallback = getExtensionByName(GLOBAL_VIEW_NAME);
		ThreadHelper.moveToFXThread(() -> {
			for (MainStage mainStage : MainStageRepository.getInstance().getStagesUnmodifiable()) {
				// Compared by identity; the fallback was looked up before the work was posted to
				// the FX thread.
				if (mainStage.getSelectedPanel() == extension) {
					mainStage.setSelectedPanel(fallback);
				}
			}
		});
	}

	private int getRuntimeInsertIndex() {
		CustomPanelExtension globalView = getExtensionByName(GLOBAL_VIEW_NAME);
		int globalViewIdx = extensionList.indexOf(globalView);
		if (globalViewIdx < 0) {
			return extensionList.size();
		}

		// Runtime extensions go after Global View and any runtime ones already following it: with
		// [Global View, R1, S1] the scan from index 1 skips R1 and stops at S1, so a new R2 lands
		// at index 2, giving [Global View, R1, R2, S1].
		int idx = globalViewIdx + 1;
		while (idx < extensionList.size() && !staticExtensions.contains(extensionList.get(idx))) {
			idx++;
		}
		return idx;
	}

	private static CustomPanelExtension getExtensionByName(List<CustomPanelExtension> extensions, String name) {
		for (CustomPanelExtension extension : extensions) {
			if (Objects.equals(extension.getName(), name)) {
				return extension;
			}
		}
		return null;
	}
}

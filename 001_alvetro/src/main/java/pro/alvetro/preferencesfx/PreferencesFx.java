package pro.alvetro.preferencesfx;

import com.dlsc.formsfx.model.structure.Element;
import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.util.BindingMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.AlvetroPriorityField;
import pro.alvetro.preferencesfx.util.PreferencesFxUtils;
import pro.alvetro.preferencesfx.util.StorageHandler;
import pro.alvetro.preferencesfx.view.PreferencesFxView;

/**
 * Preferences made of categories of settings, kept by a StorageHandler. The stored values are
 * loaded into the settings when it is created.
 */
public class PreferencesFx {

    private final StorageHandler storageHandler;
    private final List<Category> categories;
    private final List<Category> flatCategories;
    private final List<Setting> settings;

    private boolean persistApplicationState;
    private boolean persistWindowState;
    private boolean instantPersistent;
    private PreferencesFxView view;

    private PreferencesFx(StorageHandler storageHandler, Category... categories) {
        this.storageHandler = storageHandler;
        this.categories = Arrays.asList(categories);
        for (Category category : categories) {
            category.createBreadcrumbs(null);
        }
        flatCategories = PreferencesFxUtils.flattenCategories(this.categories);
        settings = PreferencesFxUtils.categoriesToSettings(flatCategories);

        for (Setting setting : settings) {
            setting.loadSettingValue(storageHandler);
        }
        instantPersistent(true);
    }

    public static PreferencesFx of(StorageHandler storageHandler, Category... categories) {
        return new PreferencesFx(storageHandler, categories);
    }

    /**
     * Keeps the selected category in the storage handler and selects it again next time.
     */
    public PreferencesFx persistApplicationState(boolean persistApplicationState) {
        this.persistApplicationState = persistApplicationState;
        return this;
    }

    /**
     * Keeps the divider position of the view in the storage handler.
     */
    public PreferencesFx persistWindowState(boolean persistWindowState) {
        this.persistWindowState = persistWindowState;
        return this;
    }

    /**
     * When true, every edit reaches the setting's property at once; when false, edits wait for
     * saveSettings, and discardChanges drops them.
     */
    public PreferencesFx instantPersistent(boolean instantPersistent) {
        this.instantPersistent = instantPersistent;
        for (Setting setting : settings) {
            Element element = setting.getElement();
            if (element instanceof Field) {
                ((Field) element).setBindingMode(instantPersistent ? BindingMode.CONTINUOUS : BindingMode.PERSISTENT);
            }
        }
        return this;
    }

    /**
     * Built on the first call, with the persistence options set by then.
     */
    public PreferencesFxView getView() {
        if (view == null) {
            view = new PreferencesFxView(categories, flatCategories, storageHandler, persistApplicationState, persistWindowState);
        }
        return view;
    }

    /**
     * Persists each field into its property and saves the value, setting by setting, in the
     * order given by their priority fields.
     */
    public void saveSettings() {
        for (Setting setting : orderByPriority(settings)) {
            Element element = setting.getElement();
            if (element instanceof Field) {
                ((Field) element).persist();
            }
            setting.saveSettingValue(storageHandler);
        }
    }

    /**
     * Sets every field back to the value of its property.
     */
    public void discardChanges() {
        for (Setting setting : settings) {
            Element element = setting.getElement();
            if (element instanceof Field) {
                ((Field) element).reset();
            }
        }
    }

    /**
     * The settings that share a priority id are sorted by priority, highest number first (a switch saved
     * after the values it reads), among the places they hold;
     * every other setting keeps its place.
     */
    private static List<Setting> orderByPriority(List<Setting> settings) {
        List<Setting> ordered = new ArrayList<>(settings);
        Map<String, List<Integer>> placesById = new LinkedHashMap<>();
        for (int i = 0; i < settings.size(); i++) {
            AlvetroPriorityField priorityField = settings.get(i).getPriorityField();
            if (priorityField != null) {
                placesById.computeIfAbsent(priorityField.getId(), id -> new ArrayList<>()).add(i);
            }
        }
        for (List<Integer> places : placesById.values()) {
            List<Setting> sorted = places.stream()
                    .map(settings::get)
                    .sorted(Comparator.comparingInt((Setting setting) -> setting.getPriorityField().getPriority()).reversed())
                    .collect(Collectors.toList());
            for (int i = 0; i < places.size(); i++) {
                ordered.set(places.get(i), sorted.get(i));
            }
        }
        return ordered;
    }
}

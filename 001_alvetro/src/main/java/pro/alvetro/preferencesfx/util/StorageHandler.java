package pro.alvetro.preferencesfx.util;

import javafx.collections.ObservableList;

/**
 * Where PreferencesFx keeps the setting values and the state of its view (selected category and
 * divider position).
 */
public interface StorageHandler {

    void saveSelectedCategory(String breadcrumb);

    /**
     * Returns null when no category has been saved.
     */
    String loadSelectedCategory();

    void saveDividerPosition(double dividerPosition);

    double loadDividerPosition();

    void saveObject(String key, Object object);

    <T> T loadObject(String key, T defaultObject, Class<T> type);

    <T> ObservableList<T> loadObservableList(String key, ObservableList<T> defaultObservableList, Class<T> type);
}

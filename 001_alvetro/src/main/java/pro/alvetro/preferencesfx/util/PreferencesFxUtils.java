package pro.alvetro.preferencesfx.util;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Group;
import pro.alvetro.preferencesfx.model.Setting;

public class PreferencesFxUtils {

    private PreferencesFxUtils() {
    }

    /**
     * Depth first: each category is followed by its subcategories.
     */
    public static List<Category> flattenCategories(List<Category> categories) {
        List<Category> flat = new ArrayList<>();
        for (Category category : categories) {
            flat.add(category);
            flat.addAll(flattenCategories(category.getChildren()));
        }
        return flat;
    }

    /**
     * The settings of every group of the given categories, in order. Subcategories are not
     * followed.
     */
    public static List<Setting> categoriesToSettings(List<Category> categories) {
        List<Setting> settings = new ArrayList<>();
        for (Category category : categories) {
            for (Group group : category.getGroups()) {
                settings.addAll(group.getSettings());
            }
        }
        return settings;
    }
}

package pro.alvetro.preferencesfx.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One page of the preferences view, with its groups of settings and its subcategories.
 */
public class Category {

    public static final String BREADCRUMB_DELIMITER = "#";

    private final String description;
    private final List<Group> groups;
    private final List<Category> children = new ArrayList<>();
    private boolean expand;
    private String breadcrumb;

    private Category(String description, Group... groups) {
        this.description = description;
        this.groups = Arrays.asList(groups);
        this.breadcrumb = description;
    }

    /**
     * A category without settings, e.g. a parent of subcategories.
     */
    public static Category of(String description) {
        return new Category(description);
    }

    public static Category of(String description, Group... groups) {
        return new Category(description, groups);
    }

    /**
     * The settings form one group without title.
     */
    public static Category of(String description, Setting... settings) {
        return new Category(description, new Group(null, settings));
    }

    public Category subCategories(Category... children) {
        this.children.addAll(Arrays.asList(children));
        return this;
    }

    /**
     * Shows the subcategories of this category expanded in the navigation.
     */
    public Category expand() {
        expand = true;
        return this;
    }

    /**
     * Sets the breadcrumb of this category, its settings and, recursively, its subcategories:
     * each is the parent's breadcrumb followed by its own description.
     */
    public void createBreadcrumbs(String parentBreadcrumb) {
        breadcrumb = parentBreadcrumb == null ? description : parentBreadcrumb + BREADCRUMB_DELIMITER + description;
        for (Group group : groups) {
            String groupBreadcrumb = group.getDescription() == null ? breadcrumb : breadcrumb + BREADCRUMB_DELIMITER + group.getDescription();
            for (Setting setting : group.getSettings()) {
                setting.setBreadcrumb(groupBreadcrumb + BREADCRUMB_DELIMITER + setting.getDescription());
            }
        }
        for (Category child : children) {
            child.createBreadcrumbs(breadcrumb);
        }
    }

    public String getDescription() {
        return description;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<Category> getChildren() {
        return children;
    }

    public boolean isExpand() {
        return expand;
    }

    public String getBreadcrumb() {
        return breadcrumb;
    }

    @Override
    public String toString() {
        return description;
    }
}

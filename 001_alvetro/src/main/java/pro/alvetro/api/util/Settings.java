package pro.alvetro.api.util;

import org.pf4j.ExtensionPoint;

/**
 * Plugin supplying a settings category name, a panel name and the built category object.
 */
public interface Settings extends ExtensionPoint {
    String getCategoryName();
    String getPanelName();
    Object buildCategory();
}

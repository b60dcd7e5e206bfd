/*
 * Static holder for one click-protection implementation. getInstance returns null until
 * injectInstance is called, and each later injection replaces the earlier one.
 */
package pro.alvetro.domain.utils;

import javafx.beans.property.ReadOnlyBooleanProperty;

public class ClickProtectionManager {

    public interface IClickProtectionManager {

        ReadOnlyBooleanProperty clickEnabledProperty();

        boolean isClickEnabled();

        boolean isClickEnabled(boolean res);

        void setBypass(boolean res);

    }

    private static IClickProtectionManager instance = null;

    public static void injectInstance(IClickProtectionManager theInstance) {
        instance = theInstance;
    }

    public static IClickProtectionManager getInstance() {
        return instance;
    }

}

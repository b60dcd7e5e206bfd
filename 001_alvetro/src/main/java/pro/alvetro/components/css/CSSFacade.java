/*
 * Eager singleton that exposes the stylesheet choice kept by the preferences facade and turns it
 * into the stylesheet paths the UI applies.
 */
package pro.alvetro.components.css;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class CSSFacade {
    public static final String MAIN_STYLESHEET = GUIHelper.Stylesheet.MAIN.getGlobalPath();
    /**
     * Holds the property object the preferences facade returned during construction, so reads and
     * writes here go through that shared property.
     */
    private final ObjectProperty<GUIHelper.Stylesheet> currentStylesheet = AlvetroPreferencesFacade.getInstance()
            .currentStylesheetProperty();

    private CSSFacade() {}

    public ObjectProperty<GUIHelper.Stylesheet> currentStylesheetProperty() {
        return currentStylesheet;
    }

    public String[] getCurrentGlobalStylesheetUrl() {
        String currentStylesheetPath = currentStylesheet.get().getGlobalPath();
        // The main sheet comes first, then the chosen theme's global sheet; when the chosen sheet
        // is MAIN, its path appears twice.
        return new String[]{MAIN_STYLESHEET, currentStylesheetPath};
    }

    public String getCurrentCalendarStylesheetUrl() {
        return currentStylesheet.get().getCalendarPath();
    }

    /**
     * Created when the class initialises, which also calls AlvetroPreferencesFacade.getInstance()
     * at that time.
     */
    private static final CSSFacade instance = new CSSFacade();

    public static CSSFacade getInstance() {
        return instance;
    }
}

/*
 * Supplies defaults for custom panel extensions: a new BaseMenuBar on each getMenuBar call and a
 * 500 by 300 minimum size.
 */
package pro.alvetro.components.presentation.custompanels;

import javafx.scene.control.MenuBar;

import pro.alvetro.api.panels.CustomPanelExtension;

public interface CustomPanelGUIExtension extends CustomPanelExtension {

    @Override
    default MenuBar getMenuBar() {
        return new BaseMenuBar();
    }

    @Override
    default double getMinWidth() {
        return 500.0;
    }

    @Override
    default double getMinHeight() {
        return 300.0;
    }

}

/*
 * Mixin for IP device GUI extensions that makes SolotechToolBar the default toolbar; implementers
 * may still override getToolBar.
 */
package pro.alvetro.solotech.api.utils;

import pro.alvetro.api.toolbar.ToolBar;
import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.solotech.gui.toolbar.SolotechToolBar;

public interface SolotechDeviceGUIExtension extends IpDeviceGUIExtension {
    default Class<? extends ToolBar> getToolBar() {
        return SolotechToolBar.class;
    }
}

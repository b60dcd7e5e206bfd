/*
 * Base for input-manager actions. After the layout is loaded, the constructor hands the device to
 * initWithDevice. That method asks the subclass to build a drop-down selector, sets its width to
 * 225 and puts it at grid cell (1, 0).
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerConfigurator extends Configurator {
    public static final String OBJ_ORDINAL_ENTRY = "entryOrdinal";
    public static final String OBJ_ORDINAL_MNG = "inMngOrdinal";

    @FXML
    protected Label label;

    protected InputManagerDropDownSelector selector;

    protected InputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("InputManagerConfigurator.fxml");

        // This is called from the constructor, so overrides of initWithDevice and buildSelector
        // run before subclass field initializers. Overrides must call this version first so that
        // selector exists.
        initWithDevice(virtualDeviceFX);
    }

    /**
     * grid is already injected here, because the FXML load finished in the superclass constructor.
     */
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {

        selector = buildSelector(virtualDeviceFX);
        GUIHelper.setPrefWidth(selector, 225);
        GridPaneUtilities.replaceNode(grid, selector, 1, 0);
    }

    protected abstract InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX);
}

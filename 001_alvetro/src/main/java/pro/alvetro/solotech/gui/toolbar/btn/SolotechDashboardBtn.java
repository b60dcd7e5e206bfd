/*
 * A toolbar button that opens the Solotech settings window as a child of the window that currently
 * holds the button. Its size, style, text, font and click handler are all set in setup, so the
 * button has no text or action until setup is called.
 */
package pro.alvetro.solotech.gui.toolbar.btn;

import javafx.scene.Scene;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.solotech.gui.stage.SolotechSettingsBuildingElement;

public class SolotechDashboardBtn extends DefaultButton {

    public SolotechDashboardBtn() {
        super(null, new DefaultControlParameter[0]);
    }

    public void setup(VirtualDeviceFX deviceFX) {
        GUIHelper.setPrefSize(this, 120, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
        this.setText("ProSight3 Dashboard");
        this.setFont(FontManager.getFont("Arial", 11));

            setOnMouseClicked(e -> {
                Scene source = getScene();
                Window window = source.getWindow();
                // A scene that is not yet shown in a window has no window to parent the settings
                // window to, so the click is ignored.
                if (window == null) return;
                LayoutManager.openWindow(SolotechSettingsBuildingElement.getInstance(), window);
            });

    }

    @Override
    public void updateStatus() {

    }

    @Override
    public void linkToProperties(VirtualDeviceFX deviceFX) {

    }
}

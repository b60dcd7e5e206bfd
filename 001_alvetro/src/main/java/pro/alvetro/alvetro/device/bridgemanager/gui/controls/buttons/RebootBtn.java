/*
 * Reboot button for a virtual device, labelled from the bridge manager bundle. linkToProperties
 * installs the click handler, which routes a RebootGUICommand through a warning dialog.
 * updateStatus is empty because nothing on the button follows device state.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.buttons;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.alvetro.device.bridgemanager.BridgeManagerBundle;
import pro.alvetro.alvetro.device.bridgemanager.gui.command.RebootGUICommand;

public class RebootBtn extends DefaultButton {

    private PropertyFX reboot;

    public RebootBtn(VirtualDeviceFX virtualDeviceFX) {
        super(
                virtualDeviceFX,
                BridgeManagerBundle.getAllBundlesAbove().getString("reboot")
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Pinning the minimum and maximum widths to the preferred size fixes the button at 75 px,
        // so the layout cannot stretch or shrink it.
        setMinWidth(USE_PREF_SIZE);
        setMaxWidth(USE_PREF_SIZE);
        setPrefWidth(75);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        reboot = virtualDeviceFX.getProperty("reboot");

        // The bundle is fetched inside the handler, so the dialog text is looked up on each click.
        // The command is handed to GUICommandInvoker.showWarning instead of being executed
        // directly.
        setOnAction(actionEvent -> {
            MultiBundle bundle = BridgeManagerBundle.getAllBundlesAbove();
            GUICommandInvoker.showWarning(
                    bundle.getString("confirm"),
                    bundle.getString("reboot_body"),
                    new RebootGUICommand(virtualDeviceFX));
        });

    }

    @Override
    public void updateStatus() {

    }
}

/*
 * Gives the same Out Dark toggle as the plain MADI LED, but for one slot of a MADI 2 module in a
 * Maven network position, addressed by a module index and a slot index stored as two control
 * parameters. The click handler and linkToProperties walk the same chain: Maven facade, then the
 * module's network facade, then its Madi2 module facade, then the slot facade. outDark comes from
 * that slot facade, and updateStatus mirrors it into the selected state. A click writes the
 * requested state back through the slot facade and asks for confirmation only before going dark.
 */
package pro.alvetro.directout.gui.maven.led.format.output.madi2src;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcOutDarkLed extends DefaultOnOffLed {
    public static final String TEXT_POPUP = "Output Dark will disable the Madi Out. This will be perceived by the receiving device like a complete Madi disconnection.\nAre you sure you want to proceed?";
    /**
     * Keys for the constructor's two parameters; both are read back as Integer and unboxed to int.
     */
    public static final String PARAMETER_MODULE = "module";
    public static final String PARAMETER_SLOT = "slot";

    public MavenMadi2SrcOutDarkLed(final VirtualDeviceFX virtualDeviceFX, final int module, final int slot) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_MODULE, module),
                new DefaultControlParameter(PARAMETER_SLOT, slot)
        );
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(e -> {
            // Clicks are ignored until linkToProperties has assigned outDark.
            if (outDark == null) return;
            final int module = (int) getParameters().get(PARAMETER_MODULE);
            final int slot = (int) getParameters().get(PARAMETER_SLOT);
            final var facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            final var networkFacade = facade.getNetworkFacade(module);
            final var moduleFacade = networkFacade.getMadi2ModuleFacade();
            // The facade chain is looked up again on each click rather than cached.
            final var slotFacade = moduleFacade.getSlotFacade(slot);
            // A lit LED is switched off directly, while an unlit one is switched on only after OK
            // in the dialog.
            final boolean isDark = outDark.get();
            if (!isDark) {
                final var window = getScene().getWindow();
                final var alert = GUICommandInvoker.buildAlert(window,
                        "Warning",
                        "Confirm?",
                        "Output Dark will disable the Madi Out. This will be perceived by the receiving device like a complete Madi disconnection.\nAre you sure you want to proceed?",
                        Alert.AlertType.CONFIRMATION,
                        ButtonType.OK, ButtonType.CANCEL);
                // Waits for the user; CANCEL, or closing the dialog without a button, yields no
                // OK, so nothing is sent to the slot facade.
                final var buttonType = alert.showAndWait();
                if (buttonType.isPresent()) {
                    final var type = buttonType.get();
                    if (Objects.equals(type, ButtonType.OK))
                        slotFacade.setOutDark(true);
                }
            } else {
                slotFacade.setOutDark(false);
            }
        });
    }

    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final int module = (int) getParameters().get(PARAMETER_MODULE);
        final int slot = (int) getParameters().get(PARAMETER_SLOT);
        final var facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final var networkFacade = facade.getNetworkFacade(module);
        final var moduleFacade = networkFacade.getMadi2ModuleFacade();
        final var slotFacade = moduleFacade.getSlotFacade(slot);
        outDark = slotFacade.outDarkProperty();
        // The slot facade's element is cast to ComponentDomainElementFX before it is handed to
        // wrap.
        wrap(virtualDeviceFX, (ComponentDomainElementFX) slotFacade.getOutDarkComponentDomainElementFX());
    }

    public void updateStatus() {
        // Depends on linkToProperties having run; outDark is null before that.
        final boolean selected = outDark.get();
        this.setSelected(selected);
    }
}

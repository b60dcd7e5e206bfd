/*
 * Renders one slot's output-dark switch as an on/off LED and keeps it in step with the slot's
 * outDark property. setup runs first and checks the device's coredVersion status. On a matching
 * older version it dims the LED, adds an explanatory tooltip and removes the standard click
 * handling, and the stored flag then makes linkToProperties and updateStatus do nothing. Otherwise
 * linkToProperties resolves the slot facade through the subclass's module lookup and installs a
 * click handler that writes outDark. updateStatus then mirrors the property into the LED's
 * selection.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcOutDarkOnOffLed extends DefaultOnOffLed {

    public static final String TEXT_POPUP = "Output Dark will disable the Madi2.SRC Out. This will be perceived by the receiving device like a complete disconnection.\n" +
            "Are you sure you want to proceed?";

    private static final String TOOLTIP_CORED = "Output Dark feature requires a newer system build.\n" +
            "Updates available at www.updates.example";

    /**
     * Set in setup and read by linkToProperties and updateStatus, so setup must run before them;
     * otherwise the default false lets them proceed.
     */
    private boolean oldCoredVersion;

    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public Madi2SrcOutDarkOnOffLed(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, new DefaultControlParameter("module", module), new DefaultControlParameter("slot", slot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);

        // Because matches() is used, only whole strings match: v0.x.y, v1.x.y and v2.0 to v2.2
        // patch versions. For example, v2.2.9 counts as old, while v2.3.0 does not.
        Pattern pattern = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        Matcher matcher = pattern.matcher(coredVersion);

        oldCoredVersion = matcher.matches();
        if (oldCoredVersion) {
            Tooltip.install(this, new Tooltip(TOOLTIP_CORED));
            setOpacity(0.5);
            removeStandardClickListener();
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // On old versions outDark is never assigned, which is why updateStatus also returns before
        // reading it.
        if (oldCoredVersion) return;
        int module = (int) getParameters().get("module");
        int slot = (int) getParameters().get("slot");
        BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
        ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);

        outDark = slotFacade.outDarkProperty();

        this.setOnMouseClicked((MouseEvent event) -> {
            boolean dark = isSelected();

            // Turning dark on needs confirmation: only an OK answer writes true, while Cancel or
            // closing the dialog leaves the slot unchanged. Turning dark off happens at once,
            // without a dialog.
            if (!dark) {
                Window window = getScene().getWindow();
                Alert alert = GUICommandInvoker.buildAlert(window, "Warning","Confirm?", TEXT_POPUP, Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CANCEL);
                Optional<ButtonType> buttonType = alert.showAndWait();

                if (buttonType.isPresent()) {
                    ButtonType type = buttonType.get();

                    if (Objects.equals(type, ButtonType.OK)) {
                        slotFacade.setOutDark(true);
                    }
                }
            } else {
                slotFacade.setOutDark(false);
            }
        });

        wrap(virtualDeviceFX, slotFacade.getOutDarkComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        if (oldCoredVersion) return;
        boolean dark = outDark.get();
        setSelected(dark);
    }

    protected abstract BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);

}

package pro.alvetro.directout.gui.maven.redundancy.led;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Master switch for EARS on one port. It is lit for every priority except EARS_OFF. A click turns
 * EARS on as PRIORITY_XOR, or off as EARS_OFF after an optional confirmation.
 */
public class MavenEARSOFFPriorityLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_SHOW_ALERT = "showAlert";

    private BooleanProperty showSwitchOffAlert;
    private @DefaultListenable ReadOnlyObjectProperty<MavenData.EARSPriority> priority;

    public MavenEARSOFFPriorityLed(
            VirtualDeviceFX virtualDeviceFX,
            MavenData.EARSPortEnum port,
            BooleanProperty showAlertProperty
    ) {
        super(
                virtualDeviceFX,
                60.,
                30.,
                new DefaultControlParameter(PARAMETER_PORT, port),
                new DefaultControlParameter(PARAMETER_SHOW_ALERT, showAlertProperty)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        setShowText(true);
        getText().setFont(FontManager.getFont("Arial Bold", 15));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        BooleanProperty showAlert = (BooleanProperty) getParameters().get(PARAMETER_SHOW_ALERT);
        // Bound rather than copied, so later changes to the caller's flag decide whether the next
        // switch-off asks first.
        showSwitchOffAlert = new SimpleBooleanProperty(false);
        showSwitchOffAlert.bind(showAlert);

        MavenData.EARSPortEnum myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();

        setOnMouseClicked(event -> {
            // The current priority is read at click time, so the decision does not depend on the
            // last updateStatus.
            MavenData.EARSPriority currentPriority = earsFacade.getPriority();
            boolean switchOn = Objects.equals(currentPriority, MavenData.EARSPriority.EARS_OFF);

            if (switchOn) {
                // Switching on always restores PRIORITY_XOR, whatever the priority was before
                // EARS_OFF.
                earsFacade.setPriority(MavenData.EARSPriority.PRIORITY_XOR);
            } else {
                // Only switching off asks for confirmation. Cancelling leaves the priority
                // unchanged.
                if (showSwitchOffAlert.get()) {
                    boolean proceed = showProceedAlert();
                    if (proceed) {
                        earsFacade.setPriority(MavenData.EARSPriority.EARS_OFF);
                    }
                } else {
                    earsFacade.setPriority(MavenData.EARSPriority.EARS_OFF);
                }
            }
        });
    }

    public void updateStatus() {
        MavenData.EARSPriority earsPriority = priority.get();
        boolean selected = !Objects.equals(earsPriority, MavenData.EARSPriority.EARS_OFF);
        setSelected(selected);
    }

    /**
     * Blocks until the dialog closes. It returns true only for OK; Cancel or closing the window
     * returns false.
     */
    private boolean showProceedAlert() {

        Alert alert = GUICommandInvoker.buildAlert(
                "alvetro",
                "Confirm?",
                "Do you really want to switch EARS OFF?",
                Alert.AlertType.CONFIRMATION,
                ButtonType.OK, ButtonType.CANCEL
        );

        DialogPane dialogPane = alert.getDialogPane();

        Button okButton = (Button) dialogPane.lookupButton(ButtonType.OK);
        Button cancelButton = (Button) dialogPane.lookupButton(ButtonType.CANCEL);
        // Cancel is the default button, so pressing Enter does not switch EARS off by accident.
        okButton.setDefaultButton(false);
        cancelButton.setDefaultButton(true);

        // Focus is requested once the dialog is shown, because nodes cannot take focus before
        // their window is showing.
        alert.setOnShown((event) -> cancelButton.requestFocus());

        Optional<ButtonType> optional = alert.showAndWait();
        return optional.isPresent() && Objects.equals(optional.get(), ButtonType.OK);
    }

}

/*
 * Drives an LED that shows whether EARS is switched on for a port: it is lit for any priority
 * other than EARS_OFF. Unlike the priority LEDs it takes no label parameter, so setup sets no
 * text. linkToProperties binds the port's priority property and installs a click toggle, and a
 * right press opens a menu of on/off triggers for the port. linkToProperties must run before
 * updateStatus, which reads the property it assigns.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.trigger.Andiamo3EARSOnOffTriggerSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSPriorityOffLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "port";

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSPriority> priority;

    private ContextMenu contextMenu;


    public Andiamo3EARSPriorityOffLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {

        super(virtualDeviceFX,60,30,new DefaultControlParameter(PARAMETER_PORT, portEnum));


    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {

        setShowText(true);
        setFont(FontManager.getFont("Arial Bold",15));
        initTriggers(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        Andiamo3Data.EARSPortEnum myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(myPort);

        priority = earsFacade.priorityProperty();

        setOnMouseClicked(e -> {

            if (!e.getButton().equals(MouseButton.SECONDARY) && !e.isConsumed()) {

                if (priority == null)
                    return;

                // This reads the current priority from the bound property, not from the facade as
                // the force LEDs do.
                Andiamo3Data.EARSPriority priority = this.priority.get();

                // Toggle between off and automatic priority
                earsFacade.setPriority(Objects.equals(priority,Andiamo3Data.EARSPriority.EARS_OFF) ? Andiamo3Data.EARSPriority.PRIORITY_XOR : Andiamo3Data.EARSPriority.EARS_OFF);

                return;
            }


        });
    }

    public void updateStatus() {

        Andiamo3Data.EARSPriority priority = this.priority.get();
        // Main, backup and automatic priority all light the LED; only EARS_OFF turns it off.
        boolean selected = !Objects.equals(priority,Andiamo3Data.EARSPriority.EARS_OFF);
        setSelected(selected);

    }

    private void initTriggers(VirtualDeviceFX virtualDeviceFX){

        addEventHandler(MouseEvent.MOUSE_PRESSED, e-> {

            // As in the priority LEDs, only a single right press opens the menu.
            if(! e.isSecondaryButtonDown() || e.getClickCount() != 1)
                return;


            if(contextMenu == null){

                Andiamo3Data.EARSPortEnum myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

                // This selector takes only the port code, because the menu is not tied to one
                // priority value.
                Andiamo3EARSOnOffTriggerSelector selector = new Andiamo3EARSOnOffTriggerSelector(virtualDeviceFX.getProjectIdentifier(),myPort.getCode());
                contextMenu = new ContextMenu(selector.getItems().toArray(new MenuItem[0]));
            }

            // Hiding before showing moves an open menu to the new pointer position.
            contextMenu.hide();
            contextMenu.show(getScene().getWindow(), e.getScreenX(), e.getScreenY());
            e.consume();


        });

    }
}

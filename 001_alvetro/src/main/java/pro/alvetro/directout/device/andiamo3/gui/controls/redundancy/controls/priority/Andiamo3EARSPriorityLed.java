/*
 * Drives a fixed-label LED that selects one redundancy priority for an EARS port and is lit while
 * the port's priority equals that value; subclasses only pick the priority and the label. setup
 * shows the label and installs the right-press menu handler. linkToProperties binds the port's
 * priority property, reads the reference priority and installs the click handler. It must run
 * before updateStatus or the first right press, because both read what it assigns.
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
import pro.alvetro.directout.device.andiamo3.gui.trigger.Andiamo3EARSPriorityTriggerSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Andiamo3EARSPriorityLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_PRIORITY = "refPriority";
    public static final String PARAMETER_TEXT = "text";

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSPriority> priority;

    /**
     * The priority this LED selects; it stays null until linkToProperties reads it from the
     * parameters.
     */
    private Andiamo3Data.EARSPriority refPriority;

    private ContextMenu contextMenu;


    public Andiamo3EARSPriorityLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum, Andiamo3Data.EARSPriority refPriority,
                                   String text) {

        super(virtualDeviceFX,60,22,
                new DefaultControlParameter(PARAMETER_PORT, portEnum),
                new DefaultControlParameter(PARAMETER_PRIORITY,refPriority),
                new DefaultControlParameter(PARAMETER_TEXT,text));


    }




    public void setup(VirtualDeviceFX virtualDeviceFX) {

        removeStandardTextListener();
        setShowText(true);
        setText((String) getParameters().get(PARAMETER_TEXT));
        setFont(FontManager.getFont("Arial Bold",12));
        initTriggers(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        Andiamo3Data.EARSPortEnum myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(myPort);

        priority = earsFacade.priorityProperty();
        refPriority = (Andiamo3Data.EARSPriority) getParameters().get(PARAMETER_PRIORITY);

        setOnMouseClicked(e -> {

            if (!e.getButton().equals(MouseButton.SECONDARY) && !e.isConsumed()) {

                if (priority == null)
                    return;

                // Unlike the force LEDs, a click never clears the value. Clicking an LED that is
                // already lit sets the same priority again, so leaving a priority takes a click on
                // another priority LED or on the off LED.
                earsFacade.setPriority(refPriority);

                return;
            }


        });
    }

    public void updateStatus() {

        Andiamo3Data.EARSPriority priority = this.priority.get();
        boolean selected = Objects.equals(priority, refPriority);
        setSelected(selected);

    }

  private void initTriggers(VirtualDeviceFX virtualDeviceFX){

      addEventHandler(MouseEvent.MOUSE_PRESSED, e-> {

          // Only a single right press opens the menu; the second press of a double right click
          // returns here, so the menu is not opened again.
          if(! e.isSecondaryButtonDown() || e.getClickCount() != 1)
              return;


          // The menu is built once, from the trigger choices for this port and reference priority,
          // and reused afterwards.
          if(contextMenu == null){

              Andiamo3Data.EARSPortEnum myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

              Andiamo3EARSPriorityTriggerSelector selector = new Andiamo3EARSPriorityTriggerSelector(virtualDeviceFX.getProjectIdentifier(),myPort.getCode(), refPriority.getCode());
              contextMenu = new ContextMenu(selector.getItems().toArray(new MenuItem[0]));
          }

          // Hiding before showing moves an already open menu to the new pointer position;
          // consuming stops the press from bubbling to parent nodes.
          contextMenu.hide();
          contextMenu.show(getScene().getWindow(), e.getScreenX(), e.getScreenY());
          e.consume();


      });

    }

}

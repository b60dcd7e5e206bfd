/*
 * Drives a text LED that shows and sets one force mode of an EARS port, lit while the port's force
 * property equals the force value it was built with. The constructor stores the port, the
 * reference force and the label as named parameters. setup shows the label and installs the
 * right-press menu handler. linkToProperties looks up the port's facade, binds the force property,
 * reads the reference force and installs the click toggle. It must run before updateStatus and
 * before the first right press, since both read values it assigns.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls.force;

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
import pro.alvetro.directout.device.andiamo3.gui.trigger.Andiamo3EARSForceTriggerSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSForceLed extends DefaultOnOffLed {

    /**
     * Keys under which the constructor stores the port, the reference force and the label; setup
     * and linkToProperties read them back by the same keys and cast them, so each key must keep
     * the type stored under it.
     */
    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_FORCE = "refForce";
    public static final String PARAMETER_TEXT = "text";

    /**
     * The force value this LED stands for; it stays null until linkToProperties copies it from the
     * parameters.
     */
    private Andiamo3Data.EARSForce refForce;


    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSForce> force;

    /**
     * Built on the first right press and reused for every later one.
     */
    private ContextMenu contextMenu;



    public Andiamo3EARSForceLed(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum, Andiamo3Data.EARSForce refForce,
                               String text) {

        super(virtualDeviceFX,new DefaultControlParameter(PARAMETER_PORT,portEnum),
                new DefaultControlParameter(PARAMETER_FORCE,refForce),
                new DefaultControlParameter(PARAMETER_TEXT,text));

    }

    public void setup(VirtualDeviceFX virtualDeviceFX){


        removeStandardTextListener();
        setShowText(true);

        String text = (String) getParameters().get(PARAMETER_TEXT);
        setText(text);
        setFont(FontManager.getFont("Arial Bold",12));

        initTriggers(virtualDeviceFX);
    }



    public void linkToProperties(VirtualDeviceFX virtualDeviceFX){

        Andiamo3Data.EARSPortEnum myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(myPort);

        force = earsFacade.forceProperty();
        refForce = (Andiamo3Data.EARSForce) getParameters().get(PARAMETER_FORCE);

        // Clicking toggles between this force and no force
        setOnMouseClicked(e -> {

            if(!e.getButton().equals(MouseButton.SECONDARY) && !e.isConsumed()){

                if(force == null)
                    return;

                // The facade's current force is compared, not the LED's lit state. For the backup
                // LED, if the port is forced to main, a click sets backup; a second click finds
                // backup equal to refForce and clears it to NO_FORCE.
                if(Objects.equals(earsFacade.getForce(),refForce))
                    earsFacade.setForce(Andiamo3Data.EARSForce.NO_FORCE);
                else
                    earsFacade.setForce(refForce);

                return;
            }


        });

    }



    public void updateStatus() {

        Andiamo3Data.EARSForce force = this.force.get();
        boolean selected = Objects.equals(force,refForce);
        setSelected(selected);

    }



    private void initTriggers(VirtualDeviceFX virtualDeviceFX){

        addEventHandler(MouseEvent.MOUSE_PRESSED, e-> {

            if(! e.isSecondaryButtonDown())
                return;


            if(contextMenu == null){

                Andiamo3Data.EARSPortEnum myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

                // The menu offers the trigger choices for this port and this LED's reference
                // force, so refForce must already be set by linkToProperties.
                Andiamo3EARSForceTriggerSelector selector = new Andiamo3EARSForceTriggerSelector(virtualDeviceFX.getProjectIdentifier(),myPort.getCode(), refForce.getCode());
                contextMenu = new ContextMenu(selector.getItems().toArray(new MenuItem[0]));
            }

            // Hiding first lets a repeated right press move an already open menu to the new
            // pointer position.
            contextMenu.hide();
            contextMenu.show(getScene().getWindow(), e.getScreenX(), e.getScreenY());
            e.consume();


        });

    }

}

/*
 * Base for labelled LEDs that each stand for one EARS priority of a port, such as main, backup or
 * automatic. The constructor packs size, port, target priority and label into control parameters;
 * setup shows the fixed label, linkToProperties binds to the facade's priority property and
 * installs the click handler, and updateStatus lights the LED when the current priority equals the
 * target. Because priorities are mutually exclusive, the LEDs of one port act like radio buttons.
 */
package pro.alvetro.directout.gui.ace.redundancy.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceEARSPriorityLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_ACTIVE_ON = "activeOn";
    public static final String PARAMETER_LABEL = "label";

    private AceData.EARSPriority activeOn;

    /**
     * Filled by linkToProperties; updateStatus needs it to be set first.
     */
    private @DefaultListenable ReadOnlyObjectProperty<AceData.EARSPriority> priority;

    public AceEARSPriorityLed(
            VirtualDeviceFX virtualDeviceFX,
            double width,
            double height,
            AceData.EARSPortEnum port,
            AceData.EARSPriority activeOn,
            String label
    ) {
        super(
                virtualDeviceFX,
                width,
                height,
                new DefaultControlParameter(PARAMETER_PORT, port),
                new DefaultControlParameter(PARAMETER_ACTIVE_ON, activeOn),
                new DefaultControlParameter(PARAMETER_LABEL, label)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // The label is fixed text, so the base class text listener is removed to keep it from
        // overwriting the label.
        removeStandardTextListener();

        setShowText(true);

        String label = (String) getParameters().get(PARAMETER_LABEL);
        setText(label);
        getText().setFont(FontManager.getFont("Arial Bold", 12));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceData.EARSPortEnum myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();
        activeOn = (AceData.EARSPriority) getParameters().get(PARAMETER_ACTIVE_ON);
        // Unlike the force LEDs, a click never toggles off: it always writes activeOn, so clicking
        // the lit LED again changes nothing.
        setOnMouseClicked(event -> earsFacade.setPriority(activeOn));
    }

    /**
     * For example, with priority PRIORITY_MAIN only the MAIN LED is lit; with EARS_OFF none of
     * these LEDs is.
     */
    public void updateStatus() {
        AceData.EARSPriority current = priority.get();
        boolean selected = Objects.equals(current, activeOn);
        setSelected(selected);
    }

}

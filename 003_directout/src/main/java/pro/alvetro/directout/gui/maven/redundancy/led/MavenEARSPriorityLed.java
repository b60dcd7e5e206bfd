/*
 * Shows one EARS priority choice for one port as a labelled LED. The constructor stores port,
 * activeOn and label as control parameters. setup reads the label to draw the text, and
 * linkToProperties reads the port and activeOn to fetch that port's priority property and add the
 * click handler. updateStatus compares the two, and sibling LEDs on the same port share that
 * property, so at most one of them is lit.
 */
package pro.alvetro.directout.gui.maven.redundancy.led;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Base for the per-port priority LEDs. The LED is lit while the port's priority equals activeOn.
 */
public abstract class MavenEARSPriorityLed extends DefaultOnOffLed {

    /**
     * These keys store the values in the constructor and read them back in setup and
     * linkToProperties, so each lookup must use the same key.
     */
    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_ACTIVE_ON = "activeOn";
    public static final String PARAMETER_LABEL = "label";

    private MavenData.EARSPriority activeOn;

    private @DefaultListenable ReadOnlyObjectProperty<MavenData.EARSPriority> priority;

    public MavenEARSPriorityLed(
            VirtualDeviceFX virtualDeviceFX,
            double width,
            double height,
            MavenData.EARSPortEnum port,
            MavenData.EARSPriority activeOn,
            String label
    ) {
        // Width and height are passed on, so each subclass sets its own size; the shown ones use
        // 60 by 22.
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

        removeStandardTextListener();

        setShowText(true);

        // The label parameter is cast to String, so a value of another type throws here.
        String label = (String) getParameters().get(PARAMETER_LABEL);
        setText(label);
        getText().setFont(FontManager.getFont("Arial Bold", 12));

    }

    /**
     * activeOn and priority stay null until this runs, so updateStatus must only be called
     * afterwards.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenData.EARSPortEnum myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();
        activeOn = (MavenData.EARSPriority) getParameters().get(PARAMETER_ACTIVE_ON);
        // Unlike the force LEDs this never toggles back. Clicking a lit LED sends the same
        // priority again, and choosing one priority unlights the others.
        setOnMouseClicked(event -> earsFacade.setPriority(activeOn));
    }

    public void updateStatus() {
        MavenData.EARSPriority current = priority.get();
        // Objects.equals lets a null priority leave the LED unlit instead of throwing. For
        // example, PRIORITY_MAIN against an activeOn of PRIORITY_BACKUP also gives false.
        boolean selected = Objects.equals(current, activeOn);
        setSelected(selected);
    }

}

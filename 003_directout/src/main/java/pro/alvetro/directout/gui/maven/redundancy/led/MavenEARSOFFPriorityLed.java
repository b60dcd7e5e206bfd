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
 * Master switch for EARS on one port. It is lit for every priority except EARS_OFF. A click turns
 * EARS on as PRIORITY_XOR, or off as EARS_OFF.
 */
public class MavenEARSOFFPriorityLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "port";

    private @DefaultListenable ReadOnlyObjectProperty<MavenData.EARSPriority> priority;

    public MavenEARSOFFPriorityLed(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, 60., 30., new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        setShowText(true);
        getText().setFont(FontManager.getFont("Arial Bold", 15));

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        MavenData.EARSPortEnum myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        priority = earsFacade.priorityProperty();

        setOnMouseClicked(event -> {
            // The current priority is read at click time, so the decision does not depend on the
            // last updateStatus. Switching on always restores PRIORITY_XOR, whatever the priority
            // was before EARS_OFF.
            MavenData.EARSPriority currentPriority = earsFacade.getPriority();
            if (Objects.equals(currentPriority, MavenData.EARSPriority.EARS_OFF)) {
                earsFacade.setPriority(MavenData.EARSPriority.PRIORITY_XOR);
            } else {
                earsFacade.setPriority(MavenData.EARSPriority.EARS_OFF);
            }
        });
    }

    public void updateStatus() {
        MavenData.EARSPriority earsPriority = priority.get();
        boolean selected = !Objects.equals(earsPriority, MavenData.EARSPriority.EARS_OFF);
        setSelected(selected);
    }

}

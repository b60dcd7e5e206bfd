/*
 * A 140x25 read-only button showing a trigger-channel count taken from the offline EARS port
 * manager. The constructor stores three parameters: the port, a primitive half-size flag and a
 * nullable half-port Boolean. setup() reads only the port and sets the size and style.
 * linkToProperties() reads the two flags and fetches the count property once, and updateStatus()
 * shows its current value as text.
 */
package pro.alvetro.directout.gui.ace.redundancy.readonly;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSStatusChannelPlaybackReadOnlyBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_PORT = "port";
    public static final String PARAMETER_HALF_SIZE = "halfSize";
    public static final String PARAMETER_HALF_PORT = "halfPort";

    @DefaultListenable
    private ReadOnlyIntegerProperty triggerChannelsFor;

    private AceData.EARSPortEnum myPort;


    public AceEARSStatusChannelPlaybackReadOnlyBtn(final VirtualDeviceFX virtualDeviceFX,
                                                   final AceData.EARSPortEnum port, boolean halfSize, Boolean halfPort) {
        // Each value is stored under its own key so that setup() and linkToProperties() can read
        // them back from getParameters().
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port),
                new DefaultControlParameter(PARAMETER_HALF_SIZE, halfSize),
                new DefaultControlParameter(PARAMETER_HALF_PORT, halfPort));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Ready to use parameters
        myPort = (AceData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 140, 25);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // halfSize was passed as a primitive, so it is read back with a plain boolean cast.
        boolean halfSize = (boolean) getParameters().get(PARAMETER_HALF_SIZE);
        // halfPort keeps its boxed type because null matters here. It is passed on unchanged and
        // also decides the flag on the next call.
        Boolean halfPort = (Boolean) getParameters().get(PARAMETER_HALF_PORT);


        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

                // The second argument is true only when halfPort is non-null and halfSize is true.
                // For example, halfSize true with halfPort null gives false, while halfSize true
                // with halfPort FALSE gives true.
                triggerChannelsFor = theFacade.getEarsPortManagerOfflineFacade().
                        getTriggerChannelsFor(myPort, halfPort != null && halfSize, halfPort);


    }

    public void updateStatus() {
        // Shows the count fetched in linkToProperties() as decimal text. The text is refreshed
        // only when this method is called.
        setText("" + triggerChannelsFor.get());


    }
}

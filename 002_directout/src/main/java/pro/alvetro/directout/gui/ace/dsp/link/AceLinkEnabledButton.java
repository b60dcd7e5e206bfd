/*
 * An on/off LED that shows and switches the whole link between two DSP channels, held as the
 * "first" and "second" control parameters. setup installs a click handler that asks the device's
 * AceLinkFacade to enable or remove the link. linkToProperties watches the facade's map of enabled
 * links so that updateStatus redraws the button whenever an entry keyed by either channel changes.
 * linkToProperties must run before updateStatus, because updateStatus finds the facade through the
 * device that linkToProperties stores.
 */
package pro.alvetro.directout.gui.ace.dsp.link;

import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;
import javafx.scene.input.MouseButton;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLinkEnabledButton extends DefaultOnOffLed
{
    private VirtualDeviceFX virtualDeviceFX;
    private MapChangeListener<AceDspChannelFX, AceDspChannelFX> mapChangeListener;

    public AceLinkEnabledButton(VirtualDeviceFX virtualDeviceFX, AceDspChannelFX first, AceDspChannelFX second)
    {
        // Both channels are stored under fixed names so setup, linkToProperties and updateStatus
        // can read them back from getParameters().
        super(virtualDeviceFX, 80, 35, new DefaultControlParameter("first", first), new DefaultControlParameter("second", second));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        setShowText(true);

        AceDspChannelFX first = (AceDspChannelFX) getParameters().get("first");
        AceDspChannelFX second = (AceDspChannelFX) getParameters().get("second");

        // Only the primary button acts. The handler does not set the selection itself; the shown
        // state comes from updateStatus once the link map changes.
        setOnMouseClicked(event -> {

            if (event.getButton().equals(MouseButton.PRIMARY))
            {
                // The requested state is the inverse of the current one: an unlinked button asks
                // for a link, and a linked one asks for removal.
                boolean selected = !isSelected();
                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceLinkFacade linkHelper = theFacade.getLinkFacade();

                if (selected)
                {
                    // When the first channel already has something linked, linking would overwrite
                    // the second channel's parameters. So the copy and the link happen only after
                    // the user confirms the warning.
                    if (first.isSomethingLinked())
                    {
                        // The button sits inside a PopOver window. Auto-hide is suspended while
                        // the warning is opened over it, and the confirm action closes the
                        // pop-over with a zero-length hide.
                        PopOver window = (PopOver) getScene().getWindow();
                        window.setAutoHide(false);
                        String message = "'" + second.getLabel() + "' parameters will be copied from '" + first.getLabel() + "' parameters.";
                        GUICommandInvoker.showWarning(window, "Warning!", message, () -> {
                            linkHelper.copyAllParameters(first, second);
                            linkHelper.setLinkEnabled(first, second);
                            window.hide(Duration.millis(0));
                        });
                        window.setAutoHide(true);
                    }
                    else
                    {
                        linkHelper.setLinkEnabled(first, second);
                    }
                }
                else
                {
                    // Removal is keyed on the first channel alone.
                    linkHelper.removeLink(first);
                }
            }

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        this.virtualDeviceFX = virtualDeviceFX;
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLinkFacade linkHelper = theFacade.getLinkFacade();

        AceDspChannelFX first = (AceDspChannelFX) getParameters().get("first");
        AceDspChannelFX second = (AceDspChannelFX) getParameters().get("second");

        // kept in a field so the weak listener below is not collected while this button lives
        mapChangeListener = change -> {

            // The comparison is by identity, so only map changes whose key is one of this button's
            // two channel objects trigger a refresh.
            if (change.getKey() == first || change.getKey() == second)
            {
                updateStatus();
            }

        };

        ObservableMap<AceDspChannelFX, AceDspChannelFX> linksEnabled = linkHelper.getLinksEnabled();
        linksEnabled.addListener(new WeakMapChangeListener<>(mapChangeListener));
    }

    public void updateStatus()
    {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLinkFacade linkHelper = theFacade.getLinkFacade();
        AceDspChannelFX first = (AceDspChannelFX) getParameters().get("first");

        // The selection and the LINKED/UNLINKED text both come from the facade's state for the
        // first channel.
        setSelected(linkHelper.isLinkEnabled(first));

        if (isSelected())
        {
            setText("LINKED");
        }
        else
        {
            setText("UNLINKED");
        }
    }
}

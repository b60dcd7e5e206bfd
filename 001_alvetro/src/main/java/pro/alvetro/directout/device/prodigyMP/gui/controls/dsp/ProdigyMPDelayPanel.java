/*
 * Adapts the inherited delay panel to this device. initialize relabels the unit label as samples
 * and puts a samples on/off button and a samples spinner into two cells of the main grid. Each
 * time the delay facade changes, both controls are rebound to it. A group facade also gets a group
 * disable pane, created once and bound to the facade cast to the device-specific type. dispose
 * unbinds every control that exists, passing null, and then hands over to the parent.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.PluginDelayPanel;
import pro.alvetro.components.presentation.delay.controls.SamplesOnOffButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.panes.ProdigyMPGroupDelayDisablePane;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.spinner.ProdigyMPSamplesDelaySpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDelayPanel extends PluginDelayPanel
{
    protected SamplesOnOffButton samplesOnOffButton;
    protected ProdigyMPSamplesDelaySpinner samplesDelaySpinner;
    protected ProdigyMPGroupDelayDisablePane groupDisablePane;

    public ProdigyMPDelayPanel(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade)
    {
        super(virtualDeviceFX, delayFacade);
    }

    public ProdigyMPDelayPanel(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
    }

    @Override
    @FXML
    protected void initialize()
    {
        // The parent must build the panel first, because the lines below use u1Label and mainGrid.
        super.initialize();

        u1Label.setText("Samples");

        samplesOnOffButton = new SamplesOnOffButton(virtualDeviceFX);
        // Each new control is wrapped in its own StackPane before it replaces the existing grid
        // node.
        GridPaneUtilities.replaceNode(mainGrid, new StackPane(new Node[]{samplesOnOffButton}), 1, 5);

        samplesDelaySpinner = new ProdigyMPSamplesDelaySpinner(virtualDeviceFX);
        GridPaneUtilities.replaceNode(mainGrid, new StackPane(new Node[]{samplesDelaySpinner}), 0, 6, 2, 1);
    }

    @Override
    protected void onDelayFacadeChanged()
    {
        super.onDelayFacadeChanged();
        // The facade can be null here, so the two controls below may be bound to null. That only
        // happens after the null check is already part of the contract.
        DelayFacade delayFacade = getDelayFacade();
        samplesOnOffButton.changeBindings(delayFacade);
        samplesDelaySpinner.changeBindings(delayFacade);

        // For a null or non-group facade, castFacade stays null. An existing group pane is then
        // unbound instead of staying bound to the previous group.
        ProdigyMPDelayFacade castFacade = null;
        if (delayFacade != null && delayFacade.isGroup())
        {
            castFacade = (ProdigyMPDelayFacade)delayFacade;
            // The pane is created only the first time a group facade arrives. It is added through
            // the FX thread because adding it changes the panel's children.
            if (groupDisablePane == null)
            {
                ThreadHelper.moveToFXThread(() -> {
                    groupDisablePane = new ProdigyMPGroupDelayDisablePane(virtualDeviceFX);
                    getChildren().add(groupDisablePane);
                });
            }
        }
        if (groupDisablePane != null)
        {
            groupDisablePane.changeBindings(castFacade);
        }
    }

    @Override
    public void dispose()
    {
        // Each control is checked for null because dispose may run before initialize or the first
        // group facade has created it.
        if (samplesOnOffButton != null)
        {
            samplesOnOffButton.changeBindings(null);
        }
        if (samplesDelaySpinner != null)
        {
            samplesDelaySpinner.changeBindings(null);
        }
        if (groupDisablePane != null)
        {
            groupDisablePane.changeBindings(null);
        }
        super.dispose();
    }
}

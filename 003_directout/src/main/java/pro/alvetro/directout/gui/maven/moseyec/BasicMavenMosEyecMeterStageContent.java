package pro.alvetro.directout.gui.maven.moseyec;

import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

/**
 * Implements a {@link ChildStageContent} for the {@link MavenMosEyecMeterBuildingElement maven mos-eyec meter}
 * component.
 */
public abstract class BasicMavenMosEyecMeterStageContent
    extends ChildStageContent<MavenMosEyecMeterBuildingElement>
{

    /**
     * Contains the mos-eyec panel for this child window.
     */
    @CustomPanelParentContent
    private Node mosEyecMeterPanel;

    /**
     * Creates a new instance, used for a child-window management.
     *
     * @param childWindowComponent the maven mos-eyec building-element
     */
    protected BasicMavenMosEyecMeterStageContent(MavenMosEyecMeterBuildingElement childWindowComponent)
    {
        super(childWindowComponent);
    }

    /**
     * Initializes this instance.
     */
    protected void init()
    {
        // Must be called by subclasses, since the constructor does not apply the colors.
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenMosEyecMeterBuildingElement oldValue,
                                                 MavenMosEyecMeterBuildingElement newValue)
    {
        // The base handling runs first; then a fresh panel from the subclass is placed in the
        // center each time the component changes.
        super.onChildWindowComponentChanged(oldValue, newValue);

        mosEyecMeterPanel = getMosEyecMeterPanel();
        setContent(mosEyecMeterPanel, ChildStageContent.ContentPos.CENTER);
    }

    /**
     * Returns a control that represents the maven-mos-eyec meter.
     *
     * @return the mos-eyec meter
     */
    protected abstract Node getMosEyecMeterPanel();
}

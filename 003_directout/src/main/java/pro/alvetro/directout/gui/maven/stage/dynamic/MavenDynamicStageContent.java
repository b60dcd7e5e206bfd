/*
 * Builds the content of a dynamic plugin window. The content is a flex pane tied to the device,
 * placed in the centre, with a preset button in the auxiliary box and colour styling applied. Each
 * new facade given to the window is passed on to the pane, so the pane must already exist from
 * init before the facade changes.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.dynamic.DynamicStageContent;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDynamicStageContent
        extends DynamicStageContent
{
    private MavenDynamicFlexPane pane;

    public MavenDynamicStageContent(final VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX);
    }

    public MavenDynamicStageContent(final DynamicFacade dynamicFacade)
    {
        super(dynamicFacade);
        // The minimum width is 932 plus 100, so 1032.
        setMinWidth(932.0 + 100);
        // In JavaFX, -1 means "use the computed size", so the preferred width follows the content.
        setPrefWidth(-1);
        // In JavaFX, negative infinity means "use the preferred size", so the window cannot grow
        // wider than its preferred width.
        setMaxWidth(Double.NEGATIVE_INFINITY);
    }

    /*
     * INITIALISATIONS
     */

    @Override
    protected void init()
    {
        // super.init runs first, so the layout pieces used below, such as auxHBox, are ready.
        super.init();
        this.pane = new MavenDynamicFlexPane(getVirtualDeviceFX());
        auxHBox.getChildren().add(new PluginPresetButton(this));
        setContent(this.pane, ChildStageContent.ContentPos.CENTER);
        ProdigyColorHelper.apply(this);
    }

    /*
     * PROPERTIES
     */

    @Override
    protected void onChildWindowComponentChanged(final DynamicFacade oldValue, final DynamicFacade newValue)
    {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // Passes the new facade on to the pane, which init created.
        this.pane.setDynamicFacade(newValue);
    }
}

/*
 * Adds the MULTISELECTION feature: one context-menu item that clears multi-selection on the
 * device's home stage. The stage is found at click time in AlvetroService's device-stage map,
 * keyed by the VirtualDeviceFX captured here.
 */
package pro.alvetro.components.feature;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.feature.ContextMenuFeature;
import pro.alvetro.domain.feature.Feature;
import pro.alvetro.domain.feature.FeatureName;

public class MultiselectionFeature extends Feature implements ContextMenuFeature
{
    private final ArrayList<MenuItem> menuItems;

    public MultiselectionFeature(VirtualDeviceFX virtualDeviceFX)
    {
        super(FeatureName.MULTISELECTION);
        final MultiBundle components = ComponentsBundle.getAllBundlesAbove();
        menuItems = new ArrayList<>(1);

        final MenuItem clearMultiselection = new MenuItem(components.getString("clear_multi"));


        clearMultiselection.setOnAction(event -> {
            // The lookup happens on each click, so a HomeStage must be registered for this device
            // by then; the cast requires that entry to be a HomeStage.
            final HomeStage homeStage = (HomeStage) AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
            homeStage.getHome().clearMultiSelection();
        });

        menuItems.add(clearMultiselection);
    }

    public List<MenuItem> getActions()
    {
        return menuItems;
    }

    /**
     * Falls between DeviceFeature's Integer.MIN_VALUE and SharedControlFeature's
     * Integer.MAX_VALUE.
     */
    public int getIndex()
    {
        return 10;
    }
}

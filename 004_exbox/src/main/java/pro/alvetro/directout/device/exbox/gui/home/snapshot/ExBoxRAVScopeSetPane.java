/*
 * Builds the snapshot scope-selection pane for an ExBox variant whose clock scope is made of the
 * device's fastSRC settings and whose output scope also covers am824 settings. setClock registers
 * one clock scope with a single fast-SRC detail, and getOutputProperties extends the base output
 * list.
 */
package pro.alvetro.directout.device.exbox.gui.home.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.exbox.util.ExBoxBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ExBoxRAVScopeSetPane extends ExBoxScopeSetPane {

    public ExBoxRAVScopeSetPane(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX);
    }

    @Override
    protected void setClock(){
        // Every snapshottable boolean toggle tied to the fastSRC property becomes part of the
        // clock scope.
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        Property fastSRC = virtualDeviceFX.getProperty("fastSRC").getOrigin();
        List<BooleanProperty> fastSrcProperties = scopeSetFX.getAllSnapshottableBooleanProperties(fastSRC);
        // Copied so the scope-level list and the detail-level list passed below are separate list
        // objects.
        List<BooleanProperty> clock = new ArrayList<>(fastSrcProperties);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();
        // The uppercased label is the key shared by all five registration calls below, so they
        // must use the same string.
        String clockString  = bundle.getString("clock").toUpperCase();
        String fastSRCString = bundle.getString("fast_src");

        setScopeSetDetail(clockString, fastSRCString);
        setScopeSetProperties(clockString, clock);
        setScopeDetailProperties(clockString, fastSRCString, fastSrcProperties);
        // Both the scope and its fast-SRC detail point to the SYNC tab only.
        setTabIndexes(clockString, new ShowedTabKeys(new TabKey[]{DeviceTabNames.SYNC}));
        setDetailsTabIndexes(clockString, fastSRCString, new ShowedTabKeys(new TabKey[]{DeviceTabNames.SYNC}));
    }

    @Override
    protected List<BooleanProperty> getOutputProperties() {
        List<BooleanProperty> outputProperties = super.getOutputProperties();

        Property bitTransparencyProperty = virtualDeviceFX.getProperty("am824").getOrigin();
        List<BooleanProperty> allSnapshottableBooleanProperties = scopeSetFX.getAllSnapshottableBooleanProperties(bitTransparencyProperty);
        // Appends to the list returned by the base class rather than to a copy.
        outputProperties.addAll(allSnapshottableBooleanProperties);
        return outputProperties;
    }
}

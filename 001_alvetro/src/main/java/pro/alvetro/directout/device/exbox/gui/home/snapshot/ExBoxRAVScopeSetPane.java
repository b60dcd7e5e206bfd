/*
 * Fills the clock scope of a snapshot scope-set pane from the snapshottable boolean properties of
 * the device's "fastSRC" property, with one detail and the SYNC tab as its target for both the
 * scope and the detail.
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
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ExBoxRAVScopeSetPane extends ExBoxScopeSetPane {

    public ExBoxRAVScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setClock() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        Property fastSRC = virtualDeviceFX.getProperty("fastSRC").getOrigin();

        List<BooleanProperty> fastSrcProperties = scopeSetFX.getAllSnapshottableBooleanProperties(fastSRC);

        // Copied into a new list so the scope total and the detail each hold their own list rather
        // than sharing one instance.
        List<BooleanProperty> clock = new ArrayList<>(fastSrcProperties);

        MultiBundle bundle = ExBoxBundle.getAllBundlesAbove();

        // The upper-cased clock label is the scope key for all five calls below; each call must
        // get the same string or the entries would end up under different scopes.
        String clockString = bundle.getString("clock").toUpperCase();
        String fastSRCString = bundle.getString("fast_src");

        setScopeSetDetail(clockString,
                fastSRCString);
        setScopeSetProperties(clockString,
                clock);
        setScopeDetailProperties(clockString,
                fastSRCString,
                fastSrcProperties);
        setTabIndexes(clockString,
                new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString,
                fastSRCString,
                new ShowedTabKeys(DeviceTabNames.SYNC));
    }
}

/*
 * Mute button for every mute-all group of the device. It takes the whole property array and the
 * whole observable array from the device's AceHome instead of one entry chosen by a group code. A
 * click therefore acts on all of them, and the muted look needs every one to be true.
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMuteAllBtn extends BasicAceMuteAllBtn{

    public AceMuteAllBtn(VirtualDeviceFX virtualDeviceFX) {
        // The mute group is left null because both overrides below replace the lookups that would
        // read it.
        super(virtualDeviceFX, "MUTE\nALL", null);
    }

    @Override
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        return home.getMuteAllProperties();
    }

    @Override
    protected ObservableList<ObservableBooleanValue> getMuteObservables(VirtualDeviceFX virtualDeviceFX) {
        AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
         ReadOnlyBooleanWrapper[] muteAllObservables = home.getMuteAllObservables();
        // The extractor makes the list report an update whenever any held value flips, not only
        // when items are added or removed.
        ObservableList<ObservableBooleanValue> tmp = FXCollections.observableArrayList(observable -> new Observable[]{observable});
        tmp.addAll(muteAllObservables);
        return tmp;
    }
}

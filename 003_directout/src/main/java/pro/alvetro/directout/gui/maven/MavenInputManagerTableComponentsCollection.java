/*
 * Builds, once per device, a fixed set of rebindable table controls for the input manager's source
 * and trim columns. For each column type it picks a control class, finds that class's constructor
 * taking a VirtualDeviceFX by reflection, and creates six instances. Each instance is wrapped in
 * an object property, so the control held in a row slot can later be replaced. Column types
 * without a control class get no entry in the map.
 */
package pro.alvetro.directout.gui.maven;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.maven.home.pane.inmng.MavenInputManagerSourceSelectionPane;
import pro.alvetro.directout.gui.maven.home.pane.inmng.MavenInputManagerTrimPane;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerTableComponentsCollection {

    private final Map<InputManagerColumnType, List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>>> map = new HashMap<>();

    public MavenInputManagerTableComponentsCollection(VirtualDeviceFX virtualDeviceFX) {
        for (InputManagerColumnType inputManagerColumnType : InputManagerColumnType.values()) {
            Class<? extends RebindableControl<ProdigyInputManagerEntryFacade>> controlType = null;
            // Only SOURCE and TRIM are mapped; every other column type leaves controlType null and
            // is skipped below.
            switch (inputManagerColumnType) {
                case SOURCE -> controlType = MavenInputManagerSourceSelectionPane.class;
                case TRIM -> controlType = MavenInputManagerTrimPane.class;
            }
            final int noOfRows = 6;
            try {
                if (controlType != null) {
                    // getConstructor finds only public constructors, so each control class needs a
                    // public constructor taking a VirtualDeviceFX.
                    Constructor<? extends RebindableControl<ProdigyInputManagerEntryFacade>> constructor = controlType
                            .getConstructor(VirtualDeviceFX.class);
                    ArrayList<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> controls = new ArrayList<>();
                    for (int i = 0; i < noOfRows; i++) {
                        RebindableControl<ProdigyInputManagerEntryFacade> entryFacadeRebindableControl = constructor
                                .newInstance(virtualDeviceFX);
                        controls.add(new SimpleObjectProperty<>(entryFacadeRebindableControl));
                    }
                    map.put(inputManagerColumnType, controls);
                }

            } catch (Exception e) {
                // A reflection failure is logged and that column is left out of the map, while the
                // remaining columns are still built.
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public List<ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>>> getControls(InputManagerColumnType tableEnum) {
        // Returns null for a column type that has no controls.
        return map.get(tableEnum);
    }
}

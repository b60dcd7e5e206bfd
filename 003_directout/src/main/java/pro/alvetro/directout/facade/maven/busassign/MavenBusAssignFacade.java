/*
 * Supplies the IO part of the base class's per-bus assignment table. It splits the flat
 * "sum_bus_assign_io" list of "assign" values into 64 buses of 26 segments each, with bus i owning
 * entries 26*i to 26*i+25.
 */
package pro.alvetro.directout.facade.maven.busassign;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenBusAssignFacade extends BasicMavenBusAssignFacade {

    public MavenBusAssignFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initIOSegments() {
        List<ValueFX> allAssignIOSegments = virtualDeviceFX.getValuesMap().
                get("sum_bus_assign_io")
                .parallelStream()
                .map(map -> map.get("assign"))
                .toList();
        for (int i = 0; i < 64; i++) {
            // Copies the sublist so each bus list stands alone; needs at least 1664 entries or
            // subList throws IndexOutOfBoundsException.
            List<ValueFX> valueFXES = allAssignIOSegments.subList(26 * i, 26 * (i + 1));
            assignIOSegments.add(new ArrayList<>(valueFXES));
        }
    }
}

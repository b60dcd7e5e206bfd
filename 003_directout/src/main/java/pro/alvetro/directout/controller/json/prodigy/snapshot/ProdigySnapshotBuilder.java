/*
 * Combines several Builder instances into one: each of the four Builder calls is forwarded, with
 * the same arguments, to every builder in the set that getBuilders returns.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Set;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public abstract class ProdigySnapshotBuilder implements Builder {
    private final Set<Builder> builderSet;

    protected long virtualDeviceId;

    protected ASMDevData devData;

    public ProdigySnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;
        // getBuilders is called from the constructor after virtualDeviceId and devData are set, so
        // an override can use them, but fields declared in the subclass are not yet initialized at
        // this point.
        this.builderSet = getBuilders();
    }

    protected abstract Set<Builder> getBuilders();

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        // Builders run in the iteration order of the set that getBuilders returns.
        for (Builder builder : builderSet) {
            builder.buildDataSet(snapshotData, dataSink);
        }
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Builder builder : builderSet) {
            builder.buildScopeSet(snapshotScopeSet, dataSink);
        }
    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        for (Builder builder : builderSet) {
            builder.readDataSet(snapshotData, dataSetSource);
        }
    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        for (Builder builder : builderSet) {
            builder.readScopeSet(snapshotScopeSet, scopeSetSource);
        }
    }
}

/*
 * A composite builder that forwards each of the four snapshot operations to every child builder
 * supplied by the subclass. Children run in the iteration order of the Set that getBuilders
 * returns, so any ordering between them depends on that Set's implementation.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Set;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public abstract class ProdigySnapshotBuilder implements Builder {
    private final Set<Builder> builderSet;
    protected long virtualDeviceId;
    protected ProdigyDevData devData;

    /**
     * virtualDeviceId and devData are assigned before getBuilders() is called, so the subclass can
     * use them to create its children. The subclass's own fields are not yet initialized at that
     * point, so getBuilders must not depend on them.
     */
    public ProdigySnapshotBuilder(long virtualDeviceId, ProdigyDevData devData) {
        this.virtualDeviceId = virtualDeviceId;
        this.devData = devData;
        builderSet = getBuilders();
    }

    protected abstract Set<Builder> getBuilders();

    @Override
    public void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {
        for (Builder builder: builderSet) {
            builder.buildDataSet(snapshotData, dataSink);
        }
    }

    @Override
    public void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {
        for (Builder builder: builderSet) {
            builder.buildScopeSet(snapshotScopeSet, dataSink);
        }
    }

    @Override
    public void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource) {
        for (Builder builder: builderSet) {
            builder.readDataSet(snapshotData, dataSetSource);
        }
    }

    @Override
    public void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {
        for (Builder builder: builderSet) {
            builder.readScopeSet(snapshotScopeSet, scopeSetSource);
        }
    }
}

/*
 * Adds five mute-group properties on top of the Prodigy property handling. The keys muteAllMadi1,
 * muteAllMadi2, muteAllNetwork1, muteAllNetwork2 and muteAllSlots map, in that order, to
 * SetMuteGroup command objects for group indexes 0 to 4. The write, scope, read and object lookups
 * all use this same mapping.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class ProdigyMPMCPropertySnapshotBuilder extends ProdigyPropertySnapshotBuilder {

    public ProdigyMPMCPropertySnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    @Override
    protected void doWriteDataSet(DataSink dataSink, String key, Object snapshotValueObj) {
        // The parent call runs for every key, mute-group keys included;
        // ProdigyPropertySnapshotBuilder hands those keys on to its own parent, and the mute-group
        // command is written after that.
        super.doWriteDataSet(dataSink, key, snapshotValueObj);

        // For example, muteAllNetwork1 selects group 2, and a stored value of true is written as
        // 1.
        if (key.equals("muteAllMadi1")) {
            String cmd = SetMuteGroup.buildObj(0);
            // The stored value must be a non-null Boolean; it is sent as 1 or 0.
            write(dataSink, cmd, (Boolean) snapshotValueObj ? 1 : 0);
        } else if (key.equals("muteAllMadi2")) {
            String cmd = SetMuteGroup.buildObj(1);
            write(dataSink, cmd, (Boolean) snapshotValueObj ? 1 : 0);
        } else if (key.equals("muteAllNetwork1")) {
            String cmd = SetMuteGroup.buildObj(2);
            write(dataSink, cmd, (Boolean) snapshotValueObj ? 1 : 0);
        } else if (key.equals("muteAllNetwork2")) {
            String cmd = SetMuteGroup.buildObj(3);
            write(dataSink, cmd, (Boolean) snapshotValueObj ? 1 : 0);
        } else if (key.equals("muteAllSlots")) {
            String cmd = SetMuteGroup.buildObj(4);
            write(dataSink, cmd, (Boolean) snapshotValueObj ? 1 : 0);
        }
    }

    @Override
    protected void doWriteScopeSet(DataSink dataSink, String key, Boolean snapshotPropertyInScopeSet) {
        // Scope flags go out unchanged as Boolean, after the parent has handled the key.
        super.doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);

        if (key.equals("muteAllMadi1")) {
            String cmd = SetMuteGroup.buildObj(0);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.equals("muteAllMadi2")) {
            String cmd = SetMuteGroup.buildObj(1);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.equals("muteAllNetwork1")) {
            String cmd = SetMuteGroup.buildObj(2);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.equals("muteAllNetwork2")) {
            String cmd = SetMuteGroup.buildObj(3);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.equals("muteAllSlots")) {
            String cmd = SetMuteGroup.buildObj(4);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        }
    }

    @Override
    protected void doReadDataSet(Map<String, Object> values, String key, DataSetSource dataSetSource) {
        // putBoolExpanded matches the 1/0 form sent by doWriteDataSet; the result is stored under
        // the single key value in this property's map.
        super.doReadDataSet(values, key, dataSetSource);

        if (key.equals("muteAllMadi1")) {
            String cmd = SetMuteGroup.buildObj(0);
            putBoolExpanded(values, "value", dataSetSource.get(cmd));
        } else if (key.equals("muteAllMadi2")) {
            String cmd = SetMuteGroup.buildObj(1);
            putBoolExpanded(values, "value", dataSetSource.get(cmd));
        } else if (key.equals("muteAllNetwork1")) {
            String cmd = SetMuteGroup.buildObj(2);
            putBoolExpanded(values, "value", dataSetSource.get(cmd));
        } else if (key.equals("muteAllNetwork2")) {
            String cmd = SetMuteGroup.buildObj(3);
            putBoolExpanded(values, "value", dataSetSource.get(cmd));
        } else if (key.equals("muteAllSlots")) {
            String cmd = SetMuteGroup.buildObj(4);
            putBoolExpanded(values, "value", dataSetSource.get(cmd));
        }
    }

    @Override
    protected String[] getObjFromProperty(String key) {
        // Unlike the other three methods, this one consults the parent only for keys that are not
        // mute groups.
        if (key.equals("muteAllMadi1")) {
            // Returns a one-element array holding the group's command object.
            return new String[]{SetMuteGroup.buildObj(0)};
        } else if (key.equals("muteAllMadi2")) {
            return new String[]{SetMuteGroup.buildObj(1)};
        } else if (key.equals("muteAllNetwork1")) {
            return new String[]{SetMuteGroup.buildObj(2)};
        } else if (key.equals("muteAllNetwork2")) {
            return new String[]{SetMuteGroup.buildObj(3)};
        } else if (key.equals("muteAllSlots")) {
            return new String[]{SetMuteGroup.buildObj(4)};
        } else {
            return super.getObjFromProperty(key);
        }
    }
}

/*
 * Translates device-wide snapshot properties, identified by string keys, into command objects for
 * this device family and back. Each of the four overridden methods checks the key against the same
 * five cases in the same order: exact names first, then the madi and network bit-transparency
 * patterns. Any other key goes to ASMPropertySnapshotBuilder. The write methods send values or
 * scope flags to a DataSink, the read method stores the source value under value, and
 * getObjFromProperty returns the command objects a key stands for.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFrontPanelAutoLock;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFrontPanelLockTimeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkBitTransparency;
import pro.alvetro.directout.controller.json.snapshot.ASMPropertySnapshotBuilder;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public abstract class ProdigyPropertySnapshotBuilder extends ASMPropertySnapshotBuilder {

    public ProdigyPropertySnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    @Override
    protected void doWriteDataSet(DataSink dataSink, String key, Object snapshotValueObj) {
        // frontPanelAutoLock must hold a Boolean, and frontPanelLockTimeout and loudnessMode must
        // hold an Integer; a different stored type makes the cast throw.
        if (key.equals("frontPanelAutoLock")) {
            String cmd = SetFrontPanelAutoLock.buildObj();
            write(dataSink, cmd, (Boolean) snapshotValueObj);
        } else if (key.equals("frontPanelLockTimeout")) {
            String cmd = SetFrontPanelLockTimeout.buildObj();
            write(dataSink, cmd, (Integer) snapshotValueObj);
        } else if (key.equals("loudnessMode")) {
            String cmd = SetLoudnessMode.buildObj();
            write(dataSink, cmd, (Integer) snapshotValueObj);
        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            // the digit after the prefix is the 1-based port number
            int n = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            // For madi2OutputBitTransparent, charAt(4) is '2' and n is 1; the regex limits n to 0
            // or 1.
            String cmd = SetMadiBitTransparency.buildObj(n);
            write(dataSink, cmd, (Boolean) snapshotValueObj);
        } else if (key.matches("network[1-6]OutputBitTransparent")) {
            // The word network has seven letters, so the digit sits at index 7:
            // network6OutputBitTransparent gives n = 5, and the range is 0 to 5.
            int n = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String cmd = SetNetworkBitTransparency.buildObj(n);
            write(dataSink, cmd, (Boolean) snapshotValueObj);
        } else {
            // Any key not matched above goes to the parent, including names outside the regex
            // ranges such as madi3OutputBitTransparent.
            super.doWriteDataSet(dataSink, key, snapshotValueObj);
        }
    }

    @Override
    protected void doWriteScopeSet(DataSink dataSink, String key, Boolean snapshotPropertyInScopeSet) {
        // Scope flags use the same key dispatch, but the Boolean is always written exactly as
        // passed.
        if (key.equals("frontPanelAutoLock")) {
            String cmd = SetFrontPanelAutoLock.buildObj();
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.equals("frontPanelLockTimeout")) {
            String cmd = SetFrontPanelLockTimeout.buildObj();
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.equals("loudnessMode")) {
            String cmd = SetLoudnessMode.buildObj();
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int n = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String cmd = SetMadiBitTransparency.buildObj(n);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else if (key.matches("network[1-6]OutputBitTransparent")) {
            int n = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String cmd = SetNetworkBitTransparency.buildObj(n);
            write(dataSink, cmd, snapshotPropertyInScopeSet);
        } else {
            super.doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);
        }
    }

    @Override
    protected void doReadDataSet(Map<String, Object> values, String key, DataSetSource dataSetSource) {
        // Values are stored under the key value; booleans go through putBool, and the timeout and
        // loudness mode go through putInt, mirroring the types cast on the write side.
        if (key.equals("frontPanelAutoLock")) {
            String cmd = SetFrontPanelAutoLock.buildObj();
            putBool(values, "value", dataSetSource.get(cmd));
        } else if (key.equals("frontPanelLockTimeout")) {
            String cmd = SetFrontPanelLockTimeout.buildObj();
            putInt(values, "value", dataSetSource.get(cmd));
        } else if (key.equals("loudnessMode")) {
            String cmd = SetLoudnessMode.buildObj();
            putInt(values, "value", dataSetSource.get(cmd));
        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int n = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String cmd = SetMadiBitTransparency.buildObj(n);
            putBool(values, "value", dataSetSource.get(cmd));
        } else if (key.matches("network[1-6]OutputBitTransparent")) {
            int n = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String cmd = SetNetworkBitTransparency.buildObj(n);
            putBool(values, "value", dataSetSource.get(cmd));
        } else {
            // The parent reads keys not handled here into the same values map.
            super.doReadDataSet(values, key, dataSetSource);
        }
    }

    @Override
    protected String[] getObjFromProperty(String key) {
        // Each recognised key maps to exactly one command object, returned as a one-element array;
        // the parent decides the result for every other key.
        if (key.equals("frontPanelAutoLock")) {
            return new String[]{SetFrontPanelAutoLock.buildObj()};
        } else if (key.equals("frontPanelLockTimeout")) {
            return new String[]{SetFrontPanelLockTimeout.buildObj()};
        } else if (key.equals("loudnessMode")) {
            return new String[]{SetLoudnessMode.buildObj()};
        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int n = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMadiBitTransparency.buildObj(n)};
        } else if (key.matches("network[1-6]OutputBitTransparent")) {
            int n = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            return new String[]{SetNetworkBitTransparency.buildObj(n)};
        } else {
            return super.getObjFromProperty(key);
        }
    }
}

/*
 * Group assignment panel for groups 17 to 32, offset 16.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

public class ProdigyMXGroupsAssignmentPanel32 extends BasicProdigyMXGroupsAssignmentPanel {

    public ProdigyMXGroupsAssignmentPanel32() {
        super(GroupsOffset.GROUPS_17_32);
    }
}

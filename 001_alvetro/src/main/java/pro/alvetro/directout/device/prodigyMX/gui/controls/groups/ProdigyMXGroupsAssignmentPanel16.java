/*
 * Group assignment panel for groups 1 to 16, offset 0.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

public class ProdigyMXGroupsAssignmentPanel16 extends BasicProdigyMXGroupsAssignmentPanel {

    public ProdigyMXGroupsAssignmentPanel16() {
        super(GroupsOffset.GROUPS_1_16);
    }
}

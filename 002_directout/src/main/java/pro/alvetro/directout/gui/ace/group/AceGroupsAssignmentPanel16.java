/*
 * Fixes the shared group assignment panel to groups 1 to 16, offset zero.
 */
package pro.alvetro.directout.gui.ace.group;

public class AceGroupsAssignmentPanel16 extends BasicAceGroupsAssignmentPanel {

    public AceGroupsAssignmentPanel16() {
        super(GroupsOffset.GROUPS_1_16);
    }
}

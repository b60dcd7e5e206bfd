/*
 * Fixes the shared group assignment panel to groups 17 to 32, offset sixteen.
 */
package pro.alvetro.directout.gui.ace.group;

public class AceGroupsAssignmentPanel32 extends BasicAceGroupsAssignmentPanel {

    public AceGroupsAssignmentPanel32() {
        super(GroupsOffset.GROUPS_17_32);
    }
}

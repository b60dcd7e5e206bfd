package pro.alvetro.directout.gui.maven.group;

import pro.alvetro.directout.gui.ace.group.BasicAceGroupsAssignmentPanel;
/**
 * Panel for groups 17 to 32, with zero-based group indexes 16 to 31.
 */
public class MavenGroupsAssignmentPanel32 extends BasicAceGroupsAssignmentPanel {

    public MavenGroupsAssignmentPanel32() {
        super(GroupsOffset.GROUPS_17_32);
    }
}

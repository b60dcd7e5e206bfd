package pro.alvetro.directout.gui.maven.group;

import pro.alvetro.directout.gui.ace.group.BasicAceGroupsAssignmentPanel;
/**
 * Panel for groups 1 to 16, with zero-based group indexes 0 to 15.
 */
public class MavenGroupsAssignmentPanel16 extends BasicAceGroupsAssignmentPanel {

    public MavenGroupsAssignmentPanel16() {
        super(GroupsOffset.GROUPS_1_16);
    }
}

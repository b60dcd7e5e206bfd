/*
 * Groups panel showing groups 1 to 16, with offset 0.
 */
package pro.alvetro.directout.gui.maven.group;

public class MavenGroupsAssignmentPanel16 extends BasicMavenGroupsAssignmentPanel {

    public MavenGroupsAssignmentPanel16() {
        super(GroupsOffset.GROUPS_1_16);
    }
}

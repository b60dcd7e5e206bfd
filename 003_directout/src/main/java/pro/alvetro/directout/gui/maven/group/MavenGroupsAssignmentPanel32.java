/*
 * Groups panel showing groups 17 to 32, with offset 16.
 */
package pro.alvetro.directout.gui.maven.group;

public class MavenGroupsAssignmentPanel32 extends BasicMavenGroupsAssignmentPanel {

    public MavenGroupsAssignmentPanel32() {
        super(GroupsOffset.GROUPS_17_32);
    }
}

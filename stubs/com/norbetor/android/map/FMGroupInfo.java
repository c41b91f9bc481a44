// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a floor group of a map.
package com.norbetor.android.map;

public class FMGroupInfo {

    private int groupId;
    private String groupName;

    public FMGroupInfo(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}

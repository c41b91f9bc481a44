// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a floor group of the open map.
package com.norbetor.android.map.layer;

public class FMGroup {

    private final int groupId;
    private final long handle;

    FMGroup(int groupId, long handle) {
        this.groupId = groupId;
        this.handle = handle;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getHandle() {
        return handle;
    }
}

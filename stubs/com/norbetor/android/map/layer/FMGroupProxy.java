// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the floor groups of a map.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;

import java.util.HashMap;

public class FMGroupProxy {

    private final FMMap map;
    private final HashMap<Integer, FMGroup> groups = new HashMap<Integer, FMGroup>();

    private FMGroupProxy(FMMap map) {
        this.map = map;
    }

    public synchronized FMGroup getFMGroup(int groupId) {
        FMGroup group = groups.get(groupId);
        if (group == null) {
            group = new FMGroup(groupId, groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    public synchronized void clear() {
        groups.clear();
    }
}

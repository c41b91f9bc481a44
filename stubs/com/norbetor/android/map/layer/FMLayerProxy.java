// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the layers of a map, by floor group.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;

import java.util.ArrayList;
import java.util.HashMap;

public class FMLayerProxy {

    private final FMMap map;
    private final ArrayList<FMLayer> added = new ArrayList<FMLayer>();
    private final HashMap<String, FMLayer> groupLayers = new HashMap<String, FMLayer>();
    private FMLineLayer lineLayer;

    private FMLayerProxy(FMMap map) {
        this.map = map;
    }

    public synchronized void addLayer(FMLayer layer) {
        if (!added.contains(layer)) added.add(layer);
    }

    public synchronized void addLayer(int level, FMLayer layer) {
        added.remove(layer);
        added.add(Math.max(0, Math.min(level, added.size())), layer);
    }

    public synchronized boolean isContainFMLayer(FMLayer layer) {
        return added.contains(layer);
    }

    public synchronized ArrayList<FMLayer> layers(int groupId) {
        ArrayList<FMLayer> list = new ArrayList<FMLayer>();
        for (FMLayer l : added) if (l.getGroupId() == groupId) list.add(l);
        return list;
    }

    public synchronized boolean removeLayer(FMLayer layer) {
        return added.remove(layer);
    }

    public synchronized void removeAll() {
        added.clear();
    }

    public synchronized void clearAll() {
        added.clear();
        groupLayers.clear();
        lineLayer = null;
    }

    private synchronized FMLayer groupLayer(String kind, int groupId) {
        String key = kind + groupId;
        FMLayer layer = groupLayers.get(key);
        if (layer == null) {
            layer = "label".equals(kind) ? new FMLabelLayer(groupId) : new FMLayer(groupId);
            groupLayers.put(key, layer);
        }
        return layer;
    }

    public FMLayer getFMExtentLayer(int groupId) {
        return groupLayer("extent", groupId);
    }

    public FMLayer getFMGroundLayer(int groupId) {
        return groupLayer("ground", groupId);
    }

    public FMLayer getFMModelLayer(int groupId) {
        return groupLayer("model", groupId);
    }

    public FMLabelLayer getFMLabelLayer(int groupId) {
        return (FMLabelLayer) groupLayer("label", groupId);
    }

    public FMLayer getFMFacilityLayer(int groupId) {
        return groupLayer("facility", groupId);
    }

    public FMLayer getFMExternalModelLayer(int groupId) {
        return groupLayer("externalModel", groupId);
    }

    public synchronized FMLineLayer getFMLineLayer() {
        if (lineLayer == null) lineLayer = new FMLineLayer(map);
        return lineLayer;
    }

    public FMImageLayer createFMImageLayer(int groupId) {
        return new FMImageLayer(groupId);
    }
}

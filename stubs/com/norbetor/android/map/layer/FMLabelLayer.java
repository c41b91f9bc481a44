// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the label layer of a floor group.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMLableField;

public class FMLabelLayer extends FMLayer {

    private FMLableField field = FMLableField.NAME;

    public FMLabelLayer(int groupId) {
        super(groupId);
    }

    private void setLableFiled(FMLableField field) {
        this.field = field;
    }

    public FMLableField getLableField() {
        return field;
    }
}

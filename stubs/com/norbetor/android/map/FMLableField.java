// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the label text field shown.
package com.norbetor.android.map;

public enum FMLableField {
    NAME, ENAME
}

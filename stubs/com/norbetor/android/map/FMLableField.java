package com.norbetor.android.map;

// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the label text field shown.
public enum FMLableField {
    NAME, ENAME
}

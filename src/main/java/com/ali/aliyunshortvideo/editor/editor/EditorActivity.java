package com.ali.aliyunshortvideo.editor.editor;


public class EditorActivity {
}

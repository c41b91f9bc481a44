/*
 * A GridView that shows a large preview of a package emoticon while it is held down. A long press
 * opens a PopupWindow above the cell and keeps it in preview; the next up or cancel event seen by
 * onTouchEvent closes it. Previews appear only after setPath, and only for EmoticonBean.Emoticon
 * items whose image is already on disk.
 */
package com.zenvolio.emojilibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import java.io.File;

/**
 * 表情网格; 设置了表情包目录时, 长按一个表情显示它的大图, 松手关闭
 */
public class EmojiGridView extends GridView implements AdapterView.OnItemLongClickListener {

    private String path;
    private PopupWindow preview;

    public EmojiGridView(Context context) {
        this(context, null);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own long presses.
        setOnItemLongClickListener(this);
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (path == null || !(item instanceof EmoticonBean.Emoticon)) {
            return false;
        }
        EmoticonBean.Emoticon emoticon = (EmoticonBean.Emoticon) item;
        File dir = new File(path);
        // The last segment of path is used as the package id, so path must end in the package
        // folder name.
        String local = EmoticonUtils.getLocalPath(getContext(), dir.getName(), emoticon.getId(), emoticon.getType());
        if (local == null) {
            return false;
        }
        ImageView imageView = new ImageView(getContext());
        // The preview is square and twice the cell width.
        int size = view.getWidth() * 2;
        preview = new PopupWindow(imageView, size, size);
        EmoticonUtils.loadEmoticonView(local, imageView, size, size, emoticon.getType(), getContext());
        // showAsDropDown anchors below the cell; moving up by the cell height plus the popup size
        // places it just above, and the x offset centers it. For example, a 100 px cell and a 200
        // px popup give an x offset of -50.
        preview.showAsDropDown(view, (view.getWidth() - size) / 2, -view.getHeight() - size);
        // Consuming the long press keeps a click from firing on release.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Up or cancel ends the press; other events pass through unchanged.
        if (preview != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            preview.dismiss();
            preview = null;
        }
        // The grid still handles every event, so scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }
}

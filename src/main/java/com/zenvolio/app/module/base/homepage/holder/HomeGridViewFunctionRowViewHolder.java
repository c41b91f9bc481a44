/*
 * Binds one home-page section into a grid. It sets the section title, attaches a new
 * HomeChildTypeAdapter configured with the shared rounding transformation and the section's radius
 * flag, then chooses the column count, spacing and padding from the section type. The section
 * content is handed to the adapter last, after the grid is configured.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.graphics.Color;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeChildTypeAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.MyGridView;

public class HomeGridViewFunctionRowViewHolder extends OutDoorBaseHolder {

    public  MyGridView gridView;

    /**
     * 8dp converted to pixels once in the constructor, and reused for both spacing and padding.
     */
    private int spaceing;
    public HomeGridViewFunctionRowViewHolder(View v) {
        super(v);
        gridView = (MyGridView) v.findViewById(R.id.gridView);
        spaceing = DeviceUtils.dip2px(8);
        // Stores the holder on its root view so code that has only the view can get the holder
        // back.
        rootView.setTag(this);
    }

    public void onBindViewHolder(HomeTypeContent mHomeTypeContent,SuperActivity mContext,RoundedCornersTransformation transformation){
        setTitle(mHomeTypeContent,mContext);
        HomeChildTypeAdapter adapter = new HomeChildTypeAdapter(mContext);
        adapter.setTransformation(transformation);
        adapter.setRadius(mHomeTypeContent.isSetRadius());
        gridView.setAdapter(adapter);

        // Types 3, 6, 14 and 33 always get 3 columns; type 33 also gets a transparent background.
        // Types 4, 5, 8, 28, 32 and 23 use numOfRow, or 4 when it is not positive. Type 17 uses
        // numOfRow or 2. Any other type keeps the column count the view already has.
        if(mHomeTypeContent.getType() == 3 || mHomeTypeContent.getType() == 6 || mHomeTypeContent.getType() == 14 || mHomeTypeContent.getType() == 33){
            gridView.setNumColumns(3);
            if (mHomeTypeContent.getType() == 33 && rootView != null) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }else if(mHomeTypeContent.getType() == 4 || mHomeTypeContent.getType() == 5 || mHomeTypeContent.getType() == 8 || mHomeTypeContent.getType() == 28 || mHomeTypeContent.getType() == 32 || mHomeTypeContent.getType() == 23){

            if(mHomeTypeContent.getNumOfRow()>0){
                gridView.setNumColumns(mHomeTypeContent.getNumOfRow());
            }else{
                gridView.setNumColumns(4);
            }
        }else if (mHomeTypeContent.getType() == 17){
            if(mHomeTypeContent.getNumOfRow()>0){
                gridView.setNumColumns(mHomeTypeContent.getNumOfRow());
            }else{
                gridView.setNumColumns(2);
            }
        }
        // Both spacings are reset first, and the type branches below then override them where
        // needed.
        gridView.setHorizontalSpacing(spaceing);
        gridView.setVerticalSpacing(spaceing);
        if (mHomeTypeContent.getType() == 14){//首页俱乐部样式
            gridView.setHorizontalSpacing(spaceing);
            gridView.setPadding(spaceing,0,spaceing,0);
        }else if (mHomeTypeContent.getType() == 17){
            // A full-screen type 17 uses 1 px gaps with no side padding; otherwise the gaps are
            // spaceing and padding is on all sides.
            if (mHomeTypeContent.isFullScreen()) {
                gridView.setHorizontalSpacing(1);
                gridView.setVerticalSpacing(1);
                gridView.setPadding(0,spaceing,0,spaceing);
            }else {
                gridView.setHorizontalSpacing(spaceing);
                gridView.setPadding(spaceing, spaceing, spaceing, spaceing);
            }
        }
        // Runs after the type branches, so it decides the final top and bottom padding. With no
        // title, the top padding becomes spaceing; with a title, the top padding set earlier is
        // kept (0 for type 14). Left and right padding are set only for types 14 and 17, so other
        // types keep whatever the view already has.
        if (mHomeTypeContent.getTitle() == null) {
            gridView.setPadding(gridView.getPaddingLeft(), spaceing, gridView.getPaddingRight(), spaceing);
        }else {
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), spaceing);
        }

        adapter.setHomeTypeContent(mHomeTypeContent);
    }
}

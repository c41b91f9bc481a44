/*
 * Pages a list of items into a swipeable ViewPager, six items per page, with a row of indicator
 * dots that tracks the selected page. The constructor stamps the container's percent and radius
 * settings onto each item. onCreateView inflates the layout and calls init, which splits the data
 * with split and builds one three-column RecyclerView page and one dot per chunk. Height reports
 * from each page's adapter resize the pager and are forwarded to an optional
 * ViewPagerHeightListener, which must be set before those reports arrive to receive them.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeLazyPackViewPagerAdapter;
import com.zenvolio.app.module.base.homepage.adapter.LayzPackRVAdapter;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomeLazyPackFragment extends Fragment {
    /**
     * Items shown across all pages; null when the fragment was built with the no-argument
     * constructor or the container had no data, in which case init builds no pages.
     */
    private final List<HomeItemContent.DataBean> data;

    /**
     * The listener is read inside the adapters' height callbacks, so a listener set after a report
     * has fired misses that report.
     */
    public void setViewPagerHeightListener(ViewPagerHeightListener viewPagerHeightListener) {
        this.viewPagerHeightListener = viewPagerHeightListener;
    }

    private ViewPagerHeightListener viewPagerHeightListener;

    private RecyclerView lazy_oack_rv;
    private View view;
    //当前点亮的点的位置
    private int mNum=0;
    private HomeItemContent homeTypeContent;

    /**
     * Used when the system recreates the fragment; leaves data null, so the view is inflated
     * without pages or dots.
     */
    public HomeLazyPackFragment() {
        data = null;
    }

    /**
     * Returns early on null data, leaving homeTypeContent unset as well.
     */
    public HomeLazyPackFragment(HomeItemContent homeTypeContent) {
        data = homeTypeContent.getData();
        if (data==null){
            return;
        }
        // Copies the container-level percent and radius flag onto every item so each item carries
        // them to LayzPackRVAdapter.
        for (int i = 0; i < homeTypeContent.getData().size(); i++) {
            homeTypeContent.getData().get(i).setPercent(homeTypeContent.getPercent());
            homeTypeContent.getData().get(i).setSetRadius(homeTypeContent.isSetRadius());
        }
        this.homeTypeContent =homeTypeContent;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fagment_home_lazy_pack, container, false);
        init(view);
        return view;
    }

    /**
     * Builds one page view and one dot per six-item chunk, then wires the pager adapter and the
     * dot-switching listener; the dot for page i is child i of dot_horizontal.
     */
    private void init(View view) {

        ViewPager item_viewpager = (ViewPager) view.findViewById(R.id.item_viewpager);
        LinearLayout dot_horizontal = (LinearLayout) view.findViewById(R.id.dot_horizontal);
        ArrayList<View> viewList = new ArrayList<View>();
        // With 14 items this yields pages of 6, 6 and 2, so three pages and three dots.
        List<List<HomeItemContent.DataBean>> split = split(data, 6);

        // split returns null only for null data, so no pager adapter is attached in that case.
        if (split==null){
            return;
        }
        for (int i = 0; i < split.size(); i++) {
            View item_view = LayoutInflater.from(view.getContext()).inflate(R.layout.list_item_home_lazy_pack_tiem, null, false);
            viewList.add(item_view);
            lazy_oack_rv = (RecyclerView) item_view.findViewById(R.id.lazy_oack_rv);
            // Three columns, so a full six-item page fills two rows.
            lazy_oack_rv.setLayoutManager(new GridLayoutManager(view.getContext(),3,GridLayoutManager.VERTICAL,false));
            LayzPackRVAdapter layzPackRVAdapter = new LayzPackRVAdapter(split.get(i), view.getContext());
            layzPackRVAdapter.setHeightListener(new LayzPackRVAdapter.HeightListener() {
                @Override
                public void getHeightList(int height) {

                    // Sizes the pager to twice the height reported by the adapter, matching the
                    // two rows of a full page; each page's adapter can report, and the last report
                    // wins.
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2*height);
                    item_viewpager.setLayoutParams(layoutParam);
                    if (viewPagerHeightListener!=null) {
                        viewPagerHeightListener.getheight(height);
                    }
                }
            });
            lazy_oack_rv.setAdapter(layzPackRVAdapter);
            // Dots start disabled (unlit); only the selected page's dot is enabled.
            this.view = new View(view.getContext());
            this.view.setBackgroundResource(R.drawable.lazy_pack_point_background);
            this.view.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
            // Every dot after the first gets a 10px gap on its left; dots are 20x20px.
            if (i!=0){
             layoutParams.leftMargin = 10;
            }
            dot_horizontal.addView(this.view, layoutParams);
        }

        // Lights the first dot to match the pager's initial page 0, which is also mNum's starting
        // value.
        dot_horizontal.getChildAt(0).setEnabled(true);
        HomeLazyPackViewPagerAdapter homeLazyPackViewPagerAdapter = new HomeLazyPackViewPagerAdapter(viewList);

        item_viewpager.setAdapter(homeLazyPackViewPagerAdapter);

        item_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                dot_horizontal.getChildAt(mNum).setEnabled(false);//把上个点熄灭
                dot_horizontal.getChildAt(position).setEnabled(true);//把当前点点亮
                mNum=position;//重置点
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Cuts list into consecutive chunks of pageSize, keeping order; for 14 items and pageSize 6,
     * count is 2 and yu is 2, giving [0..5], [6..11], [12, 13].
     */
    public <T> List<List<T>> split(List<T> list, int pageSize) {

        // Null is returned rather than an empty list, and callers check for it.
        if (list == null || pageSize < 1) {
            return null;
        }
        List<List<T>> listArray = new ArrayList<List<T>>();
        int size = list.size();

        // When everything fits in one page the input list itself becomes the single chunk rather
        // than a copy; an empty list gives one empty page.
        if (size <= pageSize) {
            listArray.add(list);
        } else {
            int count = size / pageSize;
            int yu = size % pageSize;
            for (int i = 0; i < count; i++) {
                List<T> subList = new ArrayList<>();
                for (int j = 0; j < pageSize; j++) {
                    subList.add(list.get(i * pageSize + j));
                }
                listArray.add(subList);
            }
            if (yu > 0) {
                List<T> subList = new ArrayList<>();
                for (int j = 0; j < yu; j++) {
                    subList.add(list.get(count * pageSize + j));
                }
                listArray.add(subList);
            }
        }

        return listArray;
    }
    /**
     * Receives the raw height reported by a page adapter, before it is doubled for the pager's
     * layout.
     */
    public interface ViewPagerHeightListener{
        void getheight(int height);
    }
}

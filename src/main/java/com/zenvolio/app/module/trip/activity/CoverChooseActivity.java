/*
 * Builds a screen for choosing a cover from the images and videos of a trip. It reads a list of
 * TripSite from the "obj" extra and turns each site's image and video contents into a CoverBean
 * group of CoverChildBean items. It then hands the groups to a CoverAdapter shown in a vertical
 * RecyclerView. parsingData fills beans and must run before the adapter receives them. Sites with
 * no media produce no group.
 */
package com.zenvolio.app.module.trip.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.adapter.CoverAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 封面选择界面
 */

public class CoverChooseActivity extends AppBarActivity {

    private RecyclerView recyclerView;
    private CoverAdapter adapter;
    private List<TripSite> sites;
    private List<CoverBean> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_choose);
        setAppBarTitle("选择封面");

        // This is an unchecked cast, so the extra has to be a Serializable List of TripSite. If it
        // is missing, sites stays null.
        sites = (List<TripSite>) getIntent().getSerializableExtra("obj");

        initView();
    }

    private void initView() {
        // Runs first so beans is ready for setBeans. A null or empty site list leaves beans null.
        parsingData();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Draws a 0.33 dp divider line in the new_divider colour between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
        // With no item animator, rows change without animation.
        recyclerView.setItemAnimator(null);
        adapter = new CoverAdapter(this);
        adapter.setBeans(beans);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Type 2 content is JSON with an "images" string array, and each entry becomes a child of type
     * 1. Type 3 content has "videoImage" and "videoUrl" and becomes one child of type 2, whose url
     * is the preview image. Example: a site with one image content of two URLs plus one video
     * yields a group of three children.
     */
    private void parsingData() {
        if (sites != null) {
            if (sites.size() > 0) {
                beans = new ArrayList<>();
                for (int i = 0; i < sites.size(); i++) {
                    List<TripSiteContent> tripSiteContentList = sites.get(i).getTripSiteContentList();
                    if (tripSiteContentList != null && tripSiteContentList.size() > 0) {
                        List<CoverChildBean> list = new ArrayList<>();
                        for (TripSiteContent content : tripSiteContentList) {
                            // content type 2 holds images, type 3 holds a video
                            if (content.getType() == 2 || content.getType() == 3) {
                                JSONObject jo = null;
                                try {
                                    // Content that is not valid JSON throws here. It is printed
                                    // and skipped, and the site's other contents are still read.
                                    jo = new JSONObject(content.getContent());

                                    if (content.getType() == 2) {
                                        JSONArray array = jo.optJSONArray("images");
                                        // The null check lets type 2 content without an "images"
                                        // array add nothing.
                                        for (int a = 0; array != null && a < array.length(); a++) {
                                            CoverChildBean bean = new CoverChildBean();
                                            bean.setType(1);
                                            bean.setUrl(array.getString(a));
                                            list.add(bean);
                                        }
                                    } else if (content.getType() == 3) {
                                        CoverChildBean bean = new CoverChildBean();
                                        bean.setType(2);
                                        // optString returns an empty string for a missing key, so
                                        // url or videoUrl can be empty.
                                        String videoImage = jo.optString("videoImage");
                                        String videoUrl = jo.optString("videoUrl");
                                        bean.setUrl(videoImage);
                                        bean.setVideoUrl(videoUrl);
                                        list.add(bean);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // Only sites that produced at least one child get a group.
                        if (list.size() > 0) {
                            CoverBean bean = new CoverBean();
                            bean.setTitle(sites.get(i).getLocation());
                            // Holds the site's position in sites, not in beans, so it still points
                            // at the right site when earlier sites were skipped.
                            bean.setIndex(i);
                            bean.setBeans(list);
                            beans.add(bean);
                        }
                    }
                }
            }
        }

    }

    /**
     * One group per site, titled with the site's location, holding its media children in content
     * order.
     */
    public class CoverBean {
        private String title;
        private int index;
        private List<CoverChildBean> beans;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<CoverChildBean> getBeans() {
            return beans;
        }

        public void setBeans(List<CoverChildBean> beans) {
            this.beans = beans;
        }
    }

    public class CoverChildBean {
        private int type; //1-图片 2-视频
        private String url;
        /**
         * Set only for video children (type 2). For image children it stays null.
         */
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }


}

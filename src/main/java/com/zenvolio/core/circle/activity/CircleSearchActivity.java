/*
 * Lets the user search circles by name and open a found circle's info page. onCreate runs an
 * unfiltered search at once. After that, each text edit strips spaces into searchName and either
 * searches immediately or, while a request is in flight, schedules a search one second later. The
 * flags canSearch and isSearching and the field searchName are shared by the text watcher, the
 * delayed runnables and the response handler. The response handler drops stale or cancelled
 * results before replacing the list shown by circlesAdapter.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubNameSearchParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubNameSearchResponse;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *   圈子列表
 */

public class CircleSearchActivity extends AppBarActivity {

    private EditText searchCircleEdt;
    /**
     * Cleared when the box is emptied, so pending delayed searches and late responses are ignored;
     * set again by the next non-empty text.
     */
    private boolean canSearch = true;
    /**
     * Space-stripped search text; it stays null until the first edit, which lets the initial
     * empty-name response pass the staleness check.
     */
    private String searchName;
    private List<Club> circles = new ArrayList<Club>();
    private Handler handler = new Handler();
    /**
     * True while a request is treated as in flight; only the response handler clears it, so an
     * error leaves it set.
     */
    private boolean isSearching;
    /**
     * Shows the circles list; getCount returns 0 for a null list.
     */
    private BaseAdapter circlesAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            if (circles == null) {
                return 0;
            }
            return circles.size();
        }

        @Override
        public Object getItem(int position) {
            return circles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_club, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);
            Club club = (Club) getItem(position);

            viewHolder.addressTv.setText(club.getLoc());
            viewHolder.circleNameTv.setText(club.getClubName());
            // The member count is followed by a localised suffix from resources.
            viewHolder.membersTv.setText(club.getMemberNum() + CircleSearchActivity.this.getResources().getString(R.string.readly_join));

            // The logo is requested at 60 by 60 and circle-cropped, with a placeholder until it
            // loads.
            Glide.with(CircleSearchActivity.this).load(BaseUtils.transformImageUrl(club.getImgPath(), 60f, 60f))
                    .placeholder(R.drawable.placeholder_club_icon).bitmapTransform(new CircleCropTransformation(CircleSearchActivity.this)).into(viewHolder.circleLogoIv);
            return convertView;
        }
    };
    private TextView insertSearchTv;
    private ImageView clearIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searh_circle);
        setAppBarTitle("加入圈子");
        initView();
        // Marks a search as running before the initial unfiltered search, so edits made before it
        // answers go through the delayed path.
        isSearching = true;
        // An empty name with canSearch still true lists circles for the current user's interest.
        circleNameSearch("");
    }

    private void initView() {
        insertSearchTv = (TextView) findViewById(R.id.insert_search_tv);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        clearIv.setOnClickListener(this);
        searchCircleEdt = (EditText) findViewById(R.id.insert_search_et);
        searchCircleEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box hides the hint and shows the clear icon and cursor even before
                // any text is typed.
                insertSearchTv.setVisibility(View.GONE);
                clearIv.setVisibility(View.VISIBLE);
                searchCircleEdt.setCursorVisible(true);
            }
        });
        searchCircleEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed everywhere, so "a b" searches for "ab" and text of only
                // spaces counts as empty.
                searchName = searchCircleEdt.getText().toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(searchName)) {
                    canSearch = true;
                    // Each edit during a search posts its own runnable, and none are cancelled;
                    // every runnable searches whatever searchName holds when it fires, so fast
                    // typing may send several searches for the final text.
                    if (isSearching) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                circleNameSearch(searchName);
                            }
                        }, 1000);
                    } else {
                        isSearching = true;
                        circleNameSearch(searchName);
                    }
                    insertSearchTv.setVisibility(View.GONE);
                    clearIv.setVisibility(View.VISIBLE);
                    searchCircleEdt.setCursorVisible(true);
                } else {
                    // Emptying the box clears canSearch so queued runnables and in-flight
                    // responses do nothing, hides the progress and empties the list.
                    canSearch = false;
                    dismissProgress();
                    insertSearchTv.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);
                    circles.clear();
                    circlesAdapter.notifyDataSetChanged();
                    searchCircleEdt.setCursorVisible(false);
                }
            }
        });
        ListView clubListView = (ListView) findViewById(R.id.club_list);
        clubListView.setAdapter(circlesAdapter);
        clubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CircleSearchActivity.this, CircleInfoActivity.class);
                intent.putExtra("type", 1);
                // The position indexes circles directly, matching the adapter's getItem; the chat
                // channel id is derived from the circle id.
                intent.putExtra("apiCid", circles.get(position).getId());
                intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(circles.get(position).getId()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.clear_iv) {
            // Setting empty text fires afterTextChanged, which clears the list and canSearch.
            searchCircleEdt.setText("");
        }
    }

    /**
     * 搜索圈子
     */
    private void circleNameSearch(final String clubName) {
        // Does nothing after the box was emptied; e.g. typing "x" and clearing within a second
        // makes the pending runnable return here.
        if (!canSearch) return;
        ClubNameSearchParam circleNameSearchParam = new ClubNameSearchParam(BaseApplication.getAccessToken());
        // Asks for the first page of up to 60 circles, filtered by name and by the current user
        // role's interest id.
        circleNameSearchParam.setApiPageNo(0);
        circleNameSearchParam.setApiPageSize(60);
        circleNameSearchParam.setApiClubName(clubName);
        circleNameSearchParam.setApiInterestId(BaseApplication.getCurrentUserRole(bindIid).getInterestId());

        executeRequest(new ApiRequest<>(circleNameSearchParam, new MyResponseListener<ClubNameSearchResponse>(this) {
            @Override
            public void onResponse(ClubNameSearchResponse response) {
                super.onResponse(response);
                // Cleared on any response, successful or not, so the next edit searches at once.
                isSearching = false;
                if (!canSearch) return;
                // A response for text other than the current search text is dropped.
                if (searchName != null && !clubName.equals(searchName)) return;
                // An unsuccessful response keeps the current list rather than clearing it.
                if (!response.isSuccess()) return;
                // The list is replaced, not appended, since each search asks for page 0 only.
                circles.clear();
                circles.addAll(response.getClubs());
                circlesAdapter.notifyDataSetChanged();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are left to the base listener, and isSearching is not reset here.
                super.onErrorResponse(error);
            }
        }));
    }

    private static class ViewHolder {

        TextView addressTv;
        ImageView circleLogoIv;
        TextView membersTv;
        TextView circleNameTv;

        public ViewHolder(View view) {
            addressTv = (TextView) view.findViewById(R.id.club_loc_tv);
            circleLogoIv = (ImageView) view.findViewById(R.id.club_iv);
            membersTv = (TextView) view.findViewById(R.id.club_members_tv);
            circleNameTv = (TextView) view.findViewById(R.id.club_name_tv);
        }

    }

    /**
     * Caches the ViewHolder in the row's tag so the findViewById lookups run once per inflated
     * row.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }
}

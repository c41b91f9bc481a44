/*
 * Lets the user pick a topic string and hands it back to the calling screen. Every change to the
 * search box sends a request to the hot-topic endpoint with the typed text as the key. A
 * successful response replaces the contents of the shared `subjects` list and puts the typed key
 * first when the response lacks it. The adapter then refreshes from that list. Tapping a row
 * returns the string under "selected_subject" with RESULT_OK and closes the screen. The adapter
 * holds this same `subjects` object, so the list is changed in place and never reassigned.
 */
package com.zenvolio.core.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedSubjectListResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedSubjectListActivity extends AppBarActivity {

    private SubjectListAdapter adapter;
    private ListView listView;
    /**
     * The ArrayAdapter is built on this list object, so the response handler clears and refills it
     * rather than replacing the field.
     */
    private List<String> subjects = new ArrayList<>();
    private EditText etSearch;
    private ImageView ivClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_subject_list);
        setAppBarTitle("选择话题");
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only when there is text. Every change reloads, including
                // clearing, and an empty key fetches the unfiltered list. Typing "ab" one
                // character at a time sends two requests, for "a" and then "ab".
                if (TextUtils.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
                loadData(s.toString());
            }
        });
        ivClear = (ImageView) findViewById(R.id.ivClear);
        // The activity itself is the click listener; its onClick calls super before checking for
        // the clear icon.
        ivClear.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's backing list, so it can be the typed key that
                // loadData put at index 0 as well as a server result.
                String subject = (String) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("selected_subject", subject);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The layout id is 0 because the overridden getView inflates its own row layout and never
        // uses the id.
        adapter = new SubjectListAdapter(this, 0, subjects);
        listView.setAdapter(adapter);
        setEmptyView();
        // The first load uses an empty key, so the full topic list shows before anything is typed.
        loadData("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivClear) {
            // Setting empty text fires afterTextChanged, which hides this icon and reloads the
            // unfiltered list.
            etSearch.setText("");
        }
    }

    private void loadData(final String key) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(FeedSubjectListResponse.class);
        param.setUrl(Url.HOT_FEED_SUBJECT);
        // bindIid is inherited from the base activity and also selects the current user role sent
        // as baseRoleId.
        param.putParam("iid", bindIid);
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(
                bindIid).getId());
        param.putParam("subject", key);

        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<FeedSubjectListResponse>(this) {
                    @Override
                    public void onResponse(FeedSubjectListResponse response) {
                        super.onResponse(response);
                        // On failure nothing is changed, so the previous results stay on screen.
                        if (response.isSuccess()) {
                            subjects.clear();
                            if (response.getData() != null && response.getData().size() > 0) {
                                // Response items replace the current list.
                                subjects.addAll(response.getData());
                            }
                            // A non-empty key that is not an exact match in the results is
                            // inserted at the top so it can be chosen as a new topic. With key
                            // "cat" and results ["cats","dog"], the list becomes
                            // ["cat","cats","dog"]. With results ["cat"], it stays as it is.
                            if (!TextUtils.isEmpty(key)) {
                                if (!subjects.contains(key)) {
                                    subjects.add(0, key);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Jumps back to the first row so the typed key or the best result is
                            // visible after each reload.
                            listView.setSelection(0);
                        }
                    }

                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );

        executeRequest(request, false);
    }

    private void setEmptyView() {
        // The empty view is created only once. It is added to the ListView's parent as a sibling,
        // and the ListView shows it whenever the adapter has no rows.
        if (listView.getEmptyView() == null) {
            View parentView = EmptyListLayoutUtils.getEmptyView(
                    layoutInflater, "还没有话题~");
            ((ViewGroup) listView.getParent()).addView(parentView);
            listView.setEmptyView(parentView);
        }
    }

    class SubjectListAdapter extends ArrayAdapter<String> {
        public SubjectListAdapter(Context context, int layoutId, List<String> subjects) {
            super(context, layoutId, subjects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated and given a Holder only when convertView is
            // null; otherwise the cached Holder is read from the tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_subject, null);
                holder = new Holder();
                holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvSubject.setText(getItem(position));
            return convertView;
        }
    }

    class Holder {
        TextView tvSubject;
    }
}

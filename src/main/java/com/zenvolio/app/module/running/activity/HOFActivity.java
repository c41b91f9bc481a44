/*
 * Loads a list of hall-of-fame categories from the server and shows each category's description as
 * a row. initView builds the list and adapter first, then sends one request. A successful response
 * replaces hofTypes, which the inner adapter reads directly, and then refreshes the adapter.
 * Tapping a row opens RankingActivity with that row's HofBean as the "bean" extra.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.running.bean.HofBean;
import com.zenvolio.app.network.restful.api.request.running.HOFParam;
import com.zenvolio.app.network.restful.api.request.running.HOFResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

public class HOFActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private ListView hofList;
    private List<HofBean> hofTypes;
    private HofAdapter adapter;
    /**
     * Sent as the request's type parameter. Nothing here changes it, so every request asks for
     * type 1.
     */
    private int type=1;

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hof);
        initView();
    }

    private void initView() {
        setAppBarTitle("名人堂");
        hofList= (ListView) findViewById(R.id.hof_list);
        adapter=new HofAdapter();
        hofList.setAdapter(adapter);
        hofList.setOnItemClickListener(this);
        // Runs after the adapter is attached, so the response handler always finds a non-null
        // adapter to refresh.
        getHOFList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the adapter's getItem, so this is the same HofBean object
        // that produced the row text.
        HofBean hofBean= (HofBean) parent.getItemAtPosition(position);
        Intent intent =new Intent();
        intent.putExtra("bean",hofBean);
        intent.setClass(this,RankingActivity.class);
        startActivity(intent);


    }

    private void getHOFList() {
        HOFParam param=new HOFParam(BaseApplication.getAccessToken());
        param.setIid(String.valueOf(bindIid));
        // The role id comes from the current user's role for bindIid, the same id sent as iid just
        // above.
        param.setRid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getId()));
        param.setType(String.valueOf(type));
        executeRequest(new ApiRequest<HOFResponse>(param,
                new MyResponseListener<HOFResponse>(this){
                    @Override
                    public void onResponse(HOFResponse response) {
                        super.onResponse(response);
                        // Only a successful response replaces the list. A failed response, or a
                        // network error handled only by the base listener, leaves any rows already
                        // shown unchanged.
                        if(response.isSuccess()){
                            hofTypes=response.getData();
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        }
                    }
                },
                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));

    }



    private  class HofAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 until the first successful response, so the list never calls getItem or
            // getView while hofTypes is still null.
            if(hofTypes!=null){
                return hofTypes.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return hofTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row gets id 0. Rows are identified by position, as onItemClick does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when no recycled view is offered; a recycled view keeps its
            // layout and just gets new text.
            if(convertView==null){
                convertView = layoutInflater.inflate(R.layout.item_hof_type, parent, false);
            }

            TextView hofType=(TextView)convertView.findViewById(R.id.hof_type);
            hofType.setText(hofTypes.get(position).getDesc());
            return convertView;
        }
    }
}

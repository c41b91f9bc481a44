/*
 * Shows a user's audio items in a list where each row can be played, published or edited, and
 * deleted, with behaviour chosen by type: 1 for items waiting to be published, 2 for published
 * ones. Clicks on the publish and delete buttons all reach onClick, which reads the row position
 * from the tag getView set on the button. Publishing an item whose url fails BaseUtils.isFingerUrl
 * first uploads the file through OSSManager, then re-enters publish with the returned url. A
 * successful server call removes the item from the local database and from list, and every change
 * to list is followed by notifyDataSetChanged.
 */
package com.zenvolio.core.audio.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.activity.AudioPublishActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.AudioPublishedListFragment;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的息声列表适配器
 */
public class AudioPublishedAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Host used to inflate rows, build dialogs, show and dismiss progress, and run API requests.
     */
    private SuperActivity context;
    /**
     * Set only by the fragment constructor; editAudio calls into it, so editing depends on the
     * adapter having been built that way.
     */
    private AudioPublishedListFragment fragment;
    /**
     * Shared with the caller; publish, delete and deleteFromDb remove items from it directly, and
     * the play click passes it whole to AudioUtils.
     */
    private List<AudioInfo> list;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Created on the constructing thread; getView uses it to schedule a delayed redraw after a
     * play or pause click.
     */
    private Handler handler = new Handler();
    /**
     * Decides what tvPublish shows and does, and which delete path the confirm button takes.
     */
    private int type;     // 1为待发布。2为已发布

    public AudioPublishedAdapter(SuperActivity context, List<AudioInfo> list, int type) {
        this.type = type;
        this.context = context;
        this.list = list;
    }

    public AudioPublishedAdapter(AudioPublishedListFragment fragment, List<AudioInfo> list, int type) {
        this.type = type;
        this.fragment = fragment;
        // The activity is read from the fragment's activity field, so that field must already be
        // set when this constructor runs.
        this.context = fragment.activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public AudioInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private String getSize(long l) {
        // Rounds bytes to the nearest KB: 1536 gives 1.5 + 0.5 = 2, so "2KB"; 1000 gives about
        // 1.48, so "1KB"; 0 gives "0KB".
        long kb = (long) (l / 1024F + 0.5F);     // 四舍五入
        return kb + "KB";
    }

    private void editAudio(AudioInfo audioInfo, int position) {
        // The fragment is told which row is being edited before the edit screen opens with request
        // code 100, so it holds that position when the result comes back.
        fragment.setCurrentEditPosition(position);
        Intent intent = AudioPublishActivity.newIntent(context, audioInfo);
        fragment.startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        // Each button carries its row position as an Integer tag set in getView; the value is read
        // once and captured by the dialog listeners below.
        final int position = (Integer) v.getTag();
        if (v.getId() == R.id.tvPublish) {
            if (type == 2) {
                // 编辑
                editAudio(getItem(position), position);
            } else if (type == 1) {
                publish(getItem(position));
            }
        } else if (v.getId() == R.id.tvDelete) {
            // 删除

            final TextDialog dialog = new TextDialog().create(context);
            dialog.setTitle("确定删除？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The confirm button is drawn in red; published items are deleted on the server,
            // pending ones only from the local database.
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (type == 2) {
                        delete(getItem(position));
                    } else if (type == 1) {
                        deleteFromDb(getItem(position));
                    }
                }
            }, context.getResources().getColor(R.color.red));
        }
    }

    /**
     * Records the link between an uploaded file's server url and its local path through
     * BaseUtils.executeAsyncTask, keeping that database write in the background task.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    private void uploadAudio(final AudioInfo audioInfo) {
        context.showProgress();
        // The local file path held in getUrl is uploaded under a key generated from the role id
        // for the activity's bound iid.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_AUDIO, audioInfo.getUrl(), BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(context.getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String ossKey, String url) {
                context.dismissProgress();
                // Order matters: the local path is read from getUrl before setUrl overwrites it
                // with the server url, and publish then runs with the new url.
                setupServerUrlLocalPathRelationshipAsync(url, audioInfo.getUrl());
                audioInfo.setUrl(url);
                publish(audioInfo);
            }

            @Override
            public void onFailure(boolean cancelByUser, PutObjectRequest request, ClientException
                    clientException, ServiceException serviceException) {
                // On failure the item stays in list unchanged and only the progress is dismissed,
                // so publishing can be tried again.
                BaseUtils.showToast(context, "音频上传失败");
                context.dismissProgress();
            }
        });
    }

    private void publish(final AudioInfo audioInfo) {
        // An item whose url does not pass isFingerUrl is uploaded first, and uploadAudio's success
        // callback calls publish again with the uploaded url.
        if (!BaseUtils.isFingerUrl(audioInfo.getUrl())) {
            uploadAudio(audioInfo);
            return;
        }

        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_ADD);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        // The role id is looked up for the current iid, the same value sent as iid.
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("albumId", audioInfo.getAlbumId());
        param.putParam("url", audioInfo.getUrl());
        param.putParam("size", audioInfo.getSize());
        param.putParam("thumb", audioInfo.getThumb());
        param.putParam("name", audioInfo.getName());
        param.putParam("desc", audioInfo.getDesc());
        param.putParam("dur", audioInfo.getDur());
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<AbstractResponse>(context) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(AudioPublishedAdapter.this.context, "音频发布成功");
                    // Only on a success response is the pending item dropped from the local
                    // database and from list, the rows redrawn, and the local broadcast
                    // action_voice_published sent; otherwise nothing changes.
                    AudioInfoHandler.deleteAudioInfo(audioInfo.getId());
                    list.remove(audioInfo);
                    notifyDataSetChanged();
                    LocalBroadcastManager.getInstance(AudioPublishedAdapter.this.context).sendBroadcast(new Intent("action_voice_published"));
                }
            }
        }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        context.executeRequest(apiRequest);
    }

    private void deleteFromDb(AudioInfo audioInfo) {
        // Pending items exist only locally, so no server call is made: the database row and list
        // entry are removed and the rows redrawn.
        AudioInfoHandler.deleteAudioInfo(audioInfo.getId());
        list.remove(audioInfo);
        notifyDataSetChanged();
    }

    private void delete(final AudioInfo audioInfo) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_DELETE);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        // Published items are deleted by id on the server; list changes only after a success
        // response, so a failed call leaves the row in place.
        param.putParam("id", audioInfo.getId());
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<AbstractResponse>(context) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    list.remove(audioInfo);
                    notifyDataSetChanged();
                    BaseUtils.showToast(AudioPublishedAdapter.this.context, "音频已删除");
                }
            }
        }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        context.executeRequest(apiRequest);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_voice_published_list, parent, false);
            viewHolder = new Holder(convertView);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        final AudioInfo audioInfo = getItem(position);
        viewHolder.tvTitle.setText(audioInfo.getName());
        // getDur is handed straight to the milliseconds formatter here, with no scaling.
        viewHolder.tvVoiceLength.setText(CommonDateUtils.getMediaTimeByMilliseconds(audioInfo.getDur()));
        viewHolder.tvVoiceSize.setText(getSize(audioInfo.getSize()));
        viewHolder.tvCreateTime.setText("创建时间 " + CommonDateUtils.MD_FORMAT.format(Long.valueOf(audioInfo.getUpdateTime())));

        // The play icon is recomputed from AudioUtils on every bind, since a recycled row may
        // still show another item's state.
        if (AudioUtils.isAudioIsPlaying(audioInfo.getId(), audioInfo.getType())) {
            viewHolder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
        } else {
            viewHolder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
        }

        // A final copy lets the anonymous listener below reach this row's views.
        final Holder holder = viewHolder;
        viewHolder.rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once for feedback; the redraw 700 ms later re-binds every row,
                // so each icon again follows AudioUtils's playing state.
                if (AudioUtils.isAudioIsPlaying(audioInfo.getId(), audioInfo.getType())) {
                    // 292: pause command for the playback service
                    AudioUtils.sendBroadcastToService(context, 292);
                    holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_play);
                } else {
                    // Playback starts with the whole list and this row's position.
                    AudioUtils.playAudioInList(context, list, position);
                    holder.ivPlayState.setImageResource(R.drawable.broadcast_icon_list_pause);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 700L);
            }
        });
        // The thumb is requested at 56dp square converted to pixels, cropped to a circle, with a
        // placeholder shown while it loads.
        Glide.with(context).load(BaseUtils.transformImageUrl(audioInfo.getThumb(), DeviceUtils.dip2px(56.0F), DeviceUtils.dip2px(56.0F)))
                .placeholder(R.drawable.default_circle_img).centerCrop()
                .bitmapTransform(new CircleCropTransformation(context)).into(viewHolder.ivImage);
        viewHolder.tvPublish.setOnClickListener(this);
        // Position tags are reset on every bind because a recycled row would otherwise keep the
        // position of the item it showed before.
        viewHolder.tvPublish.setTag(position);
        viewHolder.tvDelete.setOnClickListener(this);
        viewHolder.tvDelete.setTag(position);

        // Type 1 labels the button for publishing and any other value labels it for editing, while
        // onClick acts only on types 1 and 2.
        if (type == 1) {
            viewHolder.tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_broadcast_icon_publish_selector, 0, 0, 0);
            viewHolder.tvPublish.setText("发布");
        } else {
            viewHolder.tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.broadcast_icon_compile, 0, 0, 0);
            viewHolder.tvPublish.setText("编辑");
        }
        return convertView;
    }

    static class Holder {

        public View rlPlay;
        public ImageView ivPlayState;
        public ImageView ivImage;
        public TextView tvTitle;
        public TextView tvVoiceLength;
        public TextView tvVoiceSize;
        public TextView tvCreateTime;
        public TextView tvPublish;
        public TextView tvDelete;

        public Holder(View convertView) {
            // Storing the holder as the tag lets getView fetch it from recycled rows instead of
            // looking the views up again.
            convertView.setTag(this);
            rlPlay = convertView.findViewById(R.id.rlPlay);
            ivPlayState = (ImageView) convertView.findViewById(R.id.ivPlayState);
            ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvVoiceLength = (TextView) convertView.findViewById(R.id.tvVoiceLength);
            tvVoiceSize = (TextView) convertView.findViewById(R.id.tvVoiceSize);
            tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            tvPublish = (TextView) convertView.findViewById(R.id.tvPublish);
            tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
        }
    }
}

/*
 * Lets the user title an audio clip, pick a cover image and an album, then either saves a new
 * local recording as a draft in the database or sends edits of an existing clip to the server. The
 * launch intent's type extra picks the mode: 0 for a local recording, 1 for editing. onCreate
 * reads the extras for that mode before binding the views. The album choice arrives through a
 * local broadcast from the embedded album list, the cover through an image-crop result, and a
 * newly created album through another activity result. publish() validates the inputs, uploads a
 * local cover to OSS first, and re-enters itself once the upload returns a URL.
 */
package com.zenvolio.core.audio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;

public class AudioPublishActivity extends AppBarActivity {

    private TextView tvAlbumName;
    private ImageView ivPicture;
    private EditText etTitle;
    private Button btnAudioPublish;
    /**
     * Panel holding the album list; tapping the album row shows it, and tapping the blank area or
     * choosing an album hides it.
     */
    private View llAlbumsLayout;

    private View rlAlbumChoose;
    private View llAlbumCreate;
    /**
     * Album picked from the list broadcast; until one arrives it stays null, which blocks
     * publishing a new recording but leaves an edited clip's album unchanged.
     */
    private Album selectedAlbum;
    private View layoutTypeBlank;

    private AlbumListFragment fragmentAlbumList;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Cover image location: a local cropped-file path after picking, the clip's existing thumb
     * when editing, or the OSS object URL after upload.
     */
    private String avatarUrl;

    /**
     * Set only in mode 0 from the launch extras, then copied into the draft record together with
     * fileLength and audioDuration.
     */
    private String localAudioUrl;
    private long fileLength;
    private int audioDuration;

    /**
     * 0 means a new local recording, 1 means editing an existing clip; it decides which extras are
     * read and which branch publish() takes.
     */
    private int type;
    /**
     * Clip being edited in mode 1, parsed from JSON; publish() overwrites its album, name and
     * thumb before sending it.
     */
    private AudioInfo audioInfo;

    /**
     * Builds the edit-mode intent; the clip travels as JSON under the same key used to hand the
     * updated clip back on success.
     */
    public static Intent newIntent(Context context, AudioInfo audioInfo) {
        Intent intent = new Intent(context, AudioPublishActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("audio_info", MyGsonUtils.toJson(audioInfo));
        return intent;
    }

    /**
     * Builds the new-recording intent; onCreate falls back to 0 for length and duration when those
     * extras are missing.
     */
    public static Intent newIntent(Context context, String localAudioUrl, long localAudioFileLength, int localAudioDuration) {
        Intent intent = new Intent(context, AudioPublishActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("localAudioUrl", localAudioUrl);
        intent.putExtra("local_audio_file_length", localAudioFileLength);
        intent.putExtra("local_audio_duration", localAudioDuration);
        return intent;
    }

    /**
     * Sends every field of the clip, plus the current iid and that iid's user-role id, to the edit
     * endpoint. Only a successful response closes the screen, returning RESULT_OK with the updated
     * clip as JSON; an unsuccessful or failed response leaves the screen open with the user's
     * input intact.
     */
    private void editAudio(final AudioInfo audioInfo) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.AUDIO_EDIT);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("id", audioInfo.getId());
        apiParam.putParam("iid", BaseApplication.getCurrentIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        apiParam.putParam("albumId", audioInfo.getAlbumId());
        apiParam.putParam("url", audioInfo.getUrl());
        apiParam.putParam("size", audioInfo.getSize());
        apiParam.putParam("thumb", audioInfo.getThumb());
        apiParam.putParam("name", audioInfo.getName());
        apiParam.putParam("desc", audioInfo.getDesc());
        apiParam.putParam("dur", audioInfo.getDur());

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(AudioPublishActivity.this, "音频修改成功");

                    Intent data = new Intent();
                    data.putExtra("audio_info", MyGsonUtils.toJson(audioInfo));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_publish);
        setAppBarTitle("发布声音");

        // Registered here and unregistered in onDestroy, so album choices are received for the
        // whole life of the screen.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("action_album_choose");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        // An intent without the extra falls back to mode 0.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            localAudioUrl = getIntent().getStringExtra("localAudioUrl");
            fileLength = getIntent().getLongExtra("local_audio_file_length", 0);
            audioDuration = getIntent().getIntExtra("local_audio_duration", 0);
        } else if (type == 1) {
            audioInfo = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("audio_info"), AudioInfo.class);
        }

        initView();
        // The form is prefilled only in edit mode and only when the JSON parsed to a clip;
        // otherwise it starts empty.
        if (type == 1 && audioInfo != null) {
            initData();
        }
    }

    private void initData() {
        etTitle.setText(audioInfo.getName());

        // Seeding avatarUrl with the existing thumb lets an edit be published without picking a
        // new image.
        avatarUrl = audioInfo.getThumb();
        Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, 88.67f, 88.67f))
                .placeholder(R.drawable.broadcast_icon_add_voice)
                .bitmapTransform(new CircleCropTransformation(this))
                .into(ivPicture);

        tvAlbumName.setText(audioInfo.getAlbumName());
    }

    /**
     * Handles an album chosen in the embedded list: it closes the panel, stores the album, and
     * shows its title when the JSON parsed to an album.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_album_choose".equals(intent.getAction())) {
                llAlbumsLayout.setVisibility(View.GONE);
                selectedAlbum = MyGsonUtils.gson.fromJson(intent.getStringExtra("data_album"), Album.class);
                if (selectedAlbum != null) {
                    tvAlbumName.setText(selectedAlbum.getTitle());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super so that no album broadcast reaches the receiver after the
        // screen is torn down.
        if (localBroadcastManager != null && broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Back asks for confirmation: cancel only closes the dialog, while confirm closes it and then
     * runs the inherited back handling.
     */
    @Override
    public void onBackPressed() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定退出？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AudioPublishActivity.super.onBackPressed();
            }
        }, getResources().getColor(R.color.red));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlAlbumChoose) {
            llAlbumsLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btnAudioPublish) {
            publish();
        } else if (v.getId() == R.id.ivPicture) {
            //选择图片并裁剪
            BaseUtils.selectSingleImageAndCrop(AudioPublishActivity.this, 1, 1, 101);
        } else if (v.getId() == R.id.layoutTypeBlank) {
            llAlbumsLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.llAlbumCreate) {
            // Request code 102 brings the new album back so it can be handed to the album list
            // panel.
            startActivityForResult(AlbumCreateActivity.newIntent(this), 102);
        } else if (v.getId() == R.id.rlRoot) {
            BaseUtils.hideKeyBoard(this);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Checks run in the order title, album, image, so the user sees the first missing item. For
     * example, in mode 0 with an album whose id is 0, the album toast shows and nothing is saved.
     * In mode 1 the album check is skipped because the clip already has one.
     */
    private void publish() {
        if (TextUtils.isEmpty(etTitle.getText())) {
            BaseUtils.showToast(this, "请输入标题");
            return;
        }
        if (type == 0 && (selectedAlbum == null || selectedAlbum.getId() == 0)) {
            BaseUtils.showToast(this, "请选择专辑");
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            BaseUtils.showToast(this, "请选择图片");
            return;
        }

        // A cover that isn't yet a remote URL is uploaded first; the upload callback stores the
        // returned URL and calls publish() again, which re-runs every check.
        if (!BaseUtils.isFingerUrl(avatarUrl)) {
            //上传图像至OSS
            uploadAvatar(avatarUrl);
            return;
        }

        if (type == 0) {
            //存至数据库
            addAudioToDb();
        } else if (type == 1) {
            //编辑
            if (audioInfo != null) {
                // Without a new choice, the clip keeps its current album id and name.
                if (selectedAlbum != null) {
                    audioInfo.setAlbumId(selectedAlbum.getId());
                    audioInfo.setAlbumName(selectedAlbum.getTitle());
                }
                audioInfo.setName(etTitle.getText().toString());
                audioInfo.setThumb(avatarUrl);
                editAudio(audioInfo);
            }
        }
    }

    /**
     * Saves the recording as a local draft: the local file path goes into url, the update time is
     * the current time in milliseconds, and size and duration come from the launch extras. It then
     * opens My Voice on page index 1, the drafts tab, and closes this screen. selectedAlbum is
     * non-null here because publish() checked it.
     */
    private void addAudioToDb() {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAlbumId(selectedAlbum.getId());
        audioInfo.setAlbumName(selectedAlbum.getTitle());
        audioInfo.setName(etTitle.getText().toString());
        audioInfo.setSize(fileLength);
        audioInfo.setDur(audioDuration);
        audioInfo.setUpdateTime(System.currentTimeMillis());
        audioInfo.setThumb(avatarUrl);
        audioInfo.setUrl(localAudioUrl);
        AudioInfoHandler.addAudioInfo(audioInfo);

        startActivity(MyVoiceActivity.newIntent(this, 1));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, which keeps the previous cover and album list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // The cover now points at a local file, so the next publish() uploads it before
                // saving.
                avatarUrl = data.getStringExtra("extra_single_image_path");
                Glide.with(this).load(new File(avatarUrl)).bitmapTransform(new CircleCropTransformation(this)).into(ivPicture);
            } else if (requestCode == 102) {
                Album album = MyGsonUtils.gson.fromJson(data.getStringExtra("create_album"), Album.class);
                // The created album is handed to the embedded list so it can be chosen without
                // leaving the screen.
                fragmentAlbumList.addAlbum(album);
            }
        }
    }

    private void initView() {
        // The album list is a static fragment in the layout; setFrom(2) configures it for this
        // screen, while the album and subscription screens use 1 and 4.
        fragmentAlbumList = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragmentAlbumList.setFrom(2);

        llAlbumsLayout = findViewById(R.id.llAlbumsLayout);
        layoutTypeBlank = findViewById(R.id.layoutTypeBlank);
        layoutTypeBlank.setOnClickListener(this);

        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.etTitle);
        tvAlbumName = (TextView) findViewById(R.id.tvAlbumName);
        rlAlbumChoose = findViewById(R.id.rlAlbumChoose);
        rlAlbumChoose.setOnClickListener(this);
        btnAudioPublish = (Button) findViewById(R.id.btnAudioPublish);
        btnAudioPublish.setOnClickListener(this);
        llAlbumCreate = findViewById(R.id.llAlbumCreate);
        llAlbumCreate.setOnClickListener(this);
        // Tapping the background hides the soft keyboard.
        findViewById(R.id.rlRoot).setOnClickListener(this);
    }

    /**
     * Shows progress and uploads the image under a unique key built from the company interest id,
     * passing the task to cancelTaskOnDestroy. Failure or cancellation only dismisses the
     * progress, so avatarUrl stays local and the next tap on publish retries the upload.
     */
    private void uploadAvatar(String path) {
        showProgress();
        cancelTaskOnDestroy(OSSManager.uploadFile(1, OSSManager.FILE_TYPE_IMAGE, path,
                BaseUtils.generateUniqueKey(BaseUtils.getCompanyInterestId(this)),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(boolean isCancel, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dismissProgress();
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, String objectUrl) {
                dismissProgress();
                avatarUrl = objectUrl;
                publish();
            }
        }));
    }
}

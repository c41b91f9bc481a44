package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteAddAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteUpdateAppParam;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;

/**
 * 笔记相关：发布、编辑、再次编辑
 */


public class NotesWriteActivity extends ArticleWriteActivity {

    /**
     * When launched through start, at most one of these three flags is true; all false means a
     * brand-new note, the only case whose leave dialog and toast mention the draft box.
     */
    private boolean isFromDraft; // 是否来自草稿
    private boolean isEdit; // 是否来自编辑
    private boolean isRePublish; // 是否来自再次编辑

    private String imagePath;
    private String imageUrl;
    private String[] tags;
    private String noteTitle;
    private int days;
    private String intro;

    /**
     * Local draft row removed after a successful add or update; it is 0 when the extra was not
     * supplied.
     */
    private long noteDraftId;

    private String noteId; // 编辑/再次编辑笔记时的ID

    /**
     * Built once in onCreate from the extras; updateDraft only adds content and a timestamp before
     * saving it.
     */
    private NoteDraft noteDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key read here must match the one written in putExtra.
        isFromDraft = getIntent().getBooleanExtra("isFromDraft", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isRePublish = getIntent().getBooleanExtra("isRePublish", false);
        noteId = getIntent().getStringExtra("noteId");
        long draftRid = getIntent().getLongExtra("draftRid", 0);
        noteDraftId = getIntent().getLongExtra("noteDraftId", 0);

        imagePath = getIntent().getStringExtra("path");
        tags = getIntent().getStringArrayExtra("tags");
        noteTitle = getIntent().getStringExtra("extra_title");
        days = getIntent().getIntExtra("days", 0);
        intro = getIntent().getStringExtra("intro");
        if (imagePath.startsWith("http://")) {
            // 图片已是网络地址，发布前无需上传
            imageUrl = imagePath;
        }


        noteDraft = new NoteDraft();
        noteDraft.setRid(draftRid);
        noteDraft.setId(noteDraftId);
        noteDraft.setImage(imagePath);
        // Tags are held as the single string makeParamSeparateByCommas builds from the array, the
        // same form both requests send.
        noteDraft.setTags(BaseUtils.makeParamSeparateByCommas(tags));
        noteDraft.setTitle(noteTitle);
        noteDraft.setDays(days);
        noteDraft.setIntro(intro);
    }


    /**
     * Starts the screen for a result, so the caller receives RESULT_OK only after a successful
     * publish or edit.
     */
    public static void start(Activity activity, int requestCode, long draftRid, String path, String[] tags, String title, int days, String intro,
                             long noteDraftId, ArrayList<ArticleWriteAdapter.Content> contents,
                             boolean isFromDraft, boolean isEdit, boolean isRePublish, String noteId) {
        // Any two flags set together throw; for example isEdit=true with isRePublish=true passes
        // the first three checks and fails the last one.
        if (isFromDraft && isEdit && isRePublish) {
            throw new IllegalArgumentException("isFromDraft, isEdit and isRePublish can not all set true");
        }
        if (isFromDraft && isEdit) {
            throw new IllegalArgumentException("isFromDraft and isEdit can not all set true");
        }
        if (isFromDraft && isRePublish) {
            throw new IllegalArgumentException("isFromDraft and isRePublish can not all set true");
        }
        if (isEdit && isRePublish) {
            throw new IllegalArgumentException("isEdit and isRePublish can not all set true");
        }
        final Intent intent = new Intent(activity, NotesWriteActivity.class);
        // Header title reads "编辑" plus the note name for edit or republish and "编写" plus the name
        // otherwise; the action label "发布" and the editor contents go through the other putExtra
        // overload.
        putExtra(intent, "上一页", isEdit || isRePublish ? String.format("编辑%s", activity.getString(R.string.company_note_name)) : String.format("编写%s", activity.getString(R.string.company_note_name)), "发布", contents);
        putExtra(intent, draftRid, path, tags, title, days, intro, noteDraftId, isFromDraft, isEdit, isRePublish, noteId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes only the note-specific extras, so a caller building its own Intent can reuse the same
     * keys onCreate expects.
     */
    public static void putExtra(Intent intent, long draftRid, String path, String[] tags, String title, int days, String intro,
                                long noteDraftId, boolean isFromDraft, boolean isEdit, boolean isRePublish, String noteId) {
        intent.putExtra("draftRid", draftRid);
        intent.putExtra("noteDraftId", noteDraftId);
        intent.putExtra("path", path);
        intent.putExtra("tags", tags);
        intent.putExtra("extra_title", title);
        intent.putExtra("days", days);
        intent.putExtra("intro", intro);
        intent.putExtra("isFromDraft", isFromDraft);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isRePublish", isRePublish);
        intent.putExtra("noteId", noteId);
    }

    @Override
    protected void handlePublishing() {
        // Only a new note gets the extra line about saving to the draft box.
        String message = isFromDraft || isEdit || isRePublish ? "是否放弃发布？" : "是否放弃发布？\n放弃发布将保存到草稿箱";
        final TextDialog textDialog = new TextDialog().create(this);
        textDialog.setTitle(message);
        textDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialog.dismiss();
            }
        });
        textDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialog.dismiss();
                // This listener writes nothing itself; it shows the toast for a new note only and
                // then closes the screen.
                if (!isFromDraft && !isEdit && !isRePublish) {
                    Toast.makeText(NotesWriteActivity.this, "已保存到草稿箱，请到个人主页查看", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    @Override
    protected void handleUploadImageFailed() {
        // Both branches show the same "编辑失败" toast, so the visible outcome does not depend on
        // isEdit.
        if (isEdit) {
            handleEditFailed();
        } else {
            Toast.makeText(this, String.format("%s编辑失败，请重试", getString(R.string.company_note_name)), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleEditFailed() {
        Toast.makeText(this, String.format("%s编辑失败，请重试", getString(R.string.company_note_name)), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void handleUploadVideoFailed() {
        // Every path here ends in that same toast: directly when editing, or through
        // handleUploadImageFailed otherwise.
        if (isEdit) {
            handleEditFailed();
        } else {
            handleUploadImageFailed();
        }
    }

    @Override
    protected boolean shouldExecBeforePublishMethod() {
        // True while no remote cover URL exists, meaning the local image still has to be uploaded.
        return imageUrl == null;
    }

    @Override
    protected void beforePublish() {
        // The file key comes from generateUniqueKey on the current role id, and the task is handed
        // to cancelTaskOnDestroy so it is tied to this activity's lifetime.
        cancelTaskOnDestroy(OSSManager.uploadFile(AppApplication.getUserId_2().longValue(), OSSManager.FILE_TYPE_IMAGE, imagePath,
                BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String fileName, String url) {
                        // imageUrl is set before preparePublishNote so the following publish sends
                        // the uploaded address rather than the local path.
                        setupServerUrlLocalPathRelationshipAsync(url, imagePath);
                        imageUrl = url;
                        preparePublishNote();
                    }

                    @Override
                    public void onFailure(boolean isCanceled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A cancelled upload shows nothing; any other failure runs handleFailed
                        // and then the failure toast.
                        if (isCanceled) {
                            return;
                        }
                        handleFailed();
                        handleUploadImageFailed();
                    }
                }));
    }

    @Override
    protected void publish(ArrayList<ArticleWriteAdapter.Content> contentList) {
        // Republish is checked first: it reuses the add request with the old note id, editing uses
        // the update request, and a new note or draft uses the add request without an id.
        if (isRePublish) {
            rePublish(contentList, noteId);
        } else if (isEdit) {
            editNote(contentList, noteId);
        } else {
            publish(contentList, null, false);
        }
    }

    private void publish(ArrayList<ArticleWriteAdapter.Content> contentList, String noteId, boolean isRePublish) {
        // Uid, role id and interest id all come from the current role for getBindIid().
        ActivityNoteAddAppParam param = new ActivityNoteAddAppParam(AppApplication.getAccessToken());
        if (isRePublish) {
            param.setApiNoteId(noteId);
        }
        param.setApiUid(AppApplication.getCurrentUserRole(getBindIid()).getUid());
        param.setApiRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.setApiIid(AppApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.setApiImage(imageUrl);
        param.setApiTags(BaseUtils.makeParamSeparateByCommas(tags));
        param.setApiTitle(noteTitle);
        param.setApiTripDur(days);
        param.setApiDesc(intro);
        param.setApiContent(contentToString(contentList, false));
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // The publishing flag and keep-screen-on flag are cleared on every response; a
                // response that is not a success leaves the screen open and keeps the draft.
                isPublishing = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (response.isSuccess()) {
                    // The draft is deleted only after server success.
                    deleteDraft(noteDraftId);
                    handlePublishSuccess();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                handleFailed();
                handleUploadImageFailed();
            }
        }));
    }

    private void rePublish(ArrayList<ArticleWriteAdapter.Content> contentList, String noteId) {
        publish(contentList, noteId, true);
    }

    private void editNote(ArrayList<ArticleWriteAdapter.Content> contentList, String noteId) {
        ActivityNoteUpdateAppParam param = new ActivityNoteUpdateAppParam(AppApplication.getAccessToken());
        param.setApiRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
        // Unlike the add request, iid here is getBindIid() itself rather than the role's interest
        // id, and no uid is sent.
        param.setApiIid(getBindIid());
        param.setApiImage(imageUrl);
        param.setApiTags(BaseUtils.makeParamSeparateByCommas(tags));
        param.setApiTitle(noteTitle);
        param.setApiTripDur(days);
        param.setApiDesc(intro);
        param.setApiContent(contentToString(contentList, false));
        param.setApiNoteId(noteId);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                isPublishing = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (response.isSuccess()) {
                    deleteDraft(noteDraftId);
                    Toast.makeText(NotesWriteActivity.this, String.format("%s编辑成功", getString(R.string.company_note_name)), Toast.LENGTH_SHORT).show();
                    handlePublishSuccess();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                handleFailed();
                handleEditFailed();
            }
        }));
    }

    @Override
    protected void handlePublishSuccess() {
        // RESULT_OK is the signal the caller of startActivityForResult receives for a completed
        // publish or edit.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void updateDraft(ArrayList<ArticleWriteAdapter.Content> contentList) {
        // The draft stores the content with the second contentToString argument true, while both
        // server requests use false; the time is refreshed on every save.
        noteDraft.setContent(contentToString(contentList, true));
        noteDraft.setTime(System.currentTimeMillis());
        NoteDraftHandler.updateDraft(noteDraft);
    }

    private void deleteDraft(long noteDraftId) {
        NoteDraftHandler.deleteDraft(noteDraftId);
    }

    @Override
    protected boolean shouldHandleHasContent() {
        // Always false for notes, regardless of the editor content.
        return false;
    }
}

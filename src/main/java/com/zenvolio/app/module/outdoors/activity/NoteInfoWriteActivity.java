/*
 * Runs the first page of writing a note, where the user picks a cover image and tags and enters a
 * title and an intro, while the body content is carried through unchanged to NotesWriteActivity.
 * The public starters open it in draft, edit or republish mode, and those modes decide how saving
 * and back navigation behave. Outside edit and republish, the page state is written to the local
 * draft database through NoteDraftHandler. That happens right after an image or tag pick, on next
 * page, on back, and on a 5-second timer while the page is visible. The timer hops to the main
 * thread because it reads the edit fields and the last saved texts, which the synchronous saves
 * also update. Back navigation in edit and republish compares against the snapshot taken in
 * onCreate; otherwise it saves or asks the user.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.TagsSelectActivity;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NoteInfoWriteActivity extends AppBarActivity implements TextWatcher,
        ObservableScrollViewCallbacks {

    /**
     * Request codes matched in onActivityResult; REQUEST_CONTENT is the result of the next-page
     * editor started from onAppBarRightClick.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_TAGS = 2;
    private static final int REQUEST_CONTENT = 3;

    private static final String TAG = "NoteInfoWriteActivity";

    /**
     * start rejects any pair of these three flags being true, so at most one mode is active at a
     * time.
     */
    private boolean isFromDraft;// 是否从草稿箱进入的
    private boolean isEdit;// 是否从游记编辑进入的
    private boolean isRePublish;// 是否是从重新发布进入的
    private String noteId;// 当是编辑或重新发布时，传入原先游记的id

    private ImageView imageView;
    private EditText etNoteTitle;
    private EditText etIntro;
    private TextView tvImageHint;
    private LinearLayout llTagsPanel;
    private TextView tvSelectTagsHint;

    /**
     * Row id of this page's draft; 0 means no row exists yet. addDraft sets it, and setResultData
     * hands it back to the caller.
     */
    private long noteDraftId;
    /**
     * Owner id stored on each draft; a value of 0 from the intent is replaced in onCreate by the
     * current user role's id.
     */
    private long draftRid;

    private String imagePath;
    private String[] tags;
    /**
     * Body content, which this page does not edit; it is passed to the next page and replaced by
     * what that page returns on cancel.
     */
    private ArrayList<ArticleWriteAdapter.Content> contentItems;
    /**
     * The initial* values snapshot the page as opened, and hasContentChange compares against them
     * in edit and republish modes.
     */
    private String initialContent;
    private String initialTags;
    private String initialTitle;
    private String initialIntro;
    private String initialImagePath;

    private ScheduledExecutorService timingExec;

    /**
     * Title and intro as last written to a draft; the timer saves only when a field no longer
     * matches these.
     */
    private String lastSaveTitle = "";
    private String lastSaveIntro = "";
    /**
     * Background saves started by the timer, cancelled in onDestroy.
     */
    private ArrayList<AsyncTask> asyncTasks;

    private static void start(Activity actvity, Fragment fragment, int requestCode, long
            draftRid, String imagePath, String[] tags, String title, int source, String intro,
                              String content, long noteDraftId, boolean isFromDraft, boolean isEdit, boolean isRePublish, String noteId) {
        // The pairwise checks below already cover the all-three case.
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

        // activity wins when both are given; when activity is null, fragment must not be null.
        Intent intent = (actvity != null ? new Intent(actvity, NoteInfoWriteActivity.class) : new Intent(fragment.getActivity(), NoteInfoWriteActivity.class));
        // onCreate reads keys such as "path", "extra_title", "intro", "tags" and the mode flags,
        // so they must agree with what NotesWriteActivity.putExtra writes.
        NotesWriteActivity.putExtra(intent, draftRid, imagePath, tags, title, source, intro, noteDraftId, isFromDraft, isEdit, isRePublish, noteId);
        intent.putExtra("content", content);

        if (actvity != null) {
            actvity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Resumes a saved draft; noteDraftId makes later saves update that row instead of inserting a
     * new one.
     */
    public static void startDraft(Fragment fragment, int requestCode, long draftRid, String imagePath, String[] tags, String title, int source, String intro, String content, long noteDraftId) {
        start(null, fragment, requestCode, draftRid, imagePath, tags, title, source, intro, content, noteDraftId, true, false, false, null);
    }

    public static void startRePublish(Fragment fragment, int requestCode, String imagePath, String[] tags,
                                      String title, int source, String intro, String content, String noteId) {
        // draftRid and noteDraftId are 0 because no draft is written in republish mode.
        start(null, fragment, requestCode, 0, imagePath, tags, title, source, intro, content, 0L, false, false, true, noteId);
    }

    public static void startEdit(Activity activity, int requestCode, String imagePath, String[] tags, String title, int source, String intro, String content, String noteId) {
        start(activity, null, requestCode, 0, imagePath, tags, title, source, intro, content, 0L, false, true, false, noteId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_info_write);
        setAppBarRightText("下一页");
        // Stays disabled until isInfoEnough holds; the text watcher and fillTags re-check it.
        setAppBarRightEnable(false);
        asyncTasks = new ArrayList<>();

        isFromDraft = getIntent().getBooleanExtra("isFromDraft", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isRePublish = getIntent().getBooleanExtra("isRePublish", false);
        noteId = getIntent().getStringExtra("noteId");

        noteDraftId = getIntent().getLongExtra("noteDraftId", 0);
        draftRid = getIntent().getLongExtra("draftRid", 0);
        imagePath = getIntent().getStringExtra("path");
        tags = getIntent().getStringArrayExtra("tags");

        if (!isEdit && !isRePublish) {
            setAppBarTitle(String.format("编写%s", getString(R.string.company_note_name)));
        } else {
            setAppBarTitle(String.format("编辑%s", getString(R.string.company_note_name)));
        }

        // 0 means the caller gave no owner.
        if (draftRid == 0) {
            draftRid = AppApplication.getCurrentUserRole(getBindIid()).getId();
        }

        if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http://")) {
            File file = new File(imagePath);
            if (!file.exists() || file.isDirectory()) {
                imagePath = null;
            }
        }

        lastSaveTitle = getIntent().getStringExtra("extra_title");
        lastSaveIntro = getIntent().getStringExtra("intro");

        imageView = (ImageView) findViewById(R.id.imageView);
        etNoteTitle = (EditText) findViewById(R.id.titleEdt);
        etIntro = (EditText) findViewById(R.id.introEdt);
        tvImageHint = (TextView) findViewById(R.id.imageHintTv);
        llTagsPanel = (LinearLayout) findViewById(R.id.tagsPanel);
        tvSelectTagsHint = (TextView) findViewById(R.id.selectTagsHintTv);
        imageView.setOnClickListener(this);
        llTagsPanel.setOnClickListener(this);
        etNoteTitle.addTextChangedListener(this);
        etIntro.addTextChangedListener(this);

        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.observableScrollView);
        scrollView.setScrollViewCallbacks(this);

        // setText on the fields fires afterTextChanged, so the next-page button state is refreshed
        // here as well.
        fillData();

        String content = getIntent().getStringExtra("content");
        // The draft flag selects how the content string is parsed, matching generateNoteDraft
        // serializing with true.
        contentItems = ArticleWriteActivity.getItemsFromContent(content, isFromDraft);

        // Taken after the file check, so a dropped local path is recorded as null and not as the
        // original string.
        initialImagePath = imagePath;
        initialTags = tags != null && tags.length != 0 ? BaseUtils.makeParamSeparateByCommas
                (tags) : null;
        initialTitle = lastSaveTitle;
        initialIntro = lastSaveIntro;
        initialContent = content;

        // The initial* copies keep null, but the last saved texts become "". A missing title
        // therefore matches an empty field, and the timer does not save.
        lastSaveTitle = lastSaveTitle == null ? "" : lastSaveTitle;
        lastSaveIntro = lastSaveIntro == null ? "" : lastSaveIntro;
    }

    private void fillData() {
        if (imagePath != null) {
            Glide.with(this).load(imagePath.startsWith("http://") ? imagePath : "file://" + imagePath)
                    .placeholder(new ColorDrawable(Color.parseColor("#afafaf")))
                    .centerCrop()
                    .into(imageView);
            tvImageHint.setVisibility(View.GONE);
        }
        fillTags(tags);

        // Empty values are skipped so the field's hint stays visible.
        if (!TextUtils.isEmpty(lastSaveTitle)) {
            etNoteTitle.setText(lastSaveTitle);
        }
        if (!TextUtils.isEmpty(lastSaveIntro)) {
            etIntro.setText(lastSaveIntro);
        }
    }

    /**
     * Returns 0 when no draft row was created.
     */
    public static long getResultDraftId(Intent data) {
        return data.getLongExtra("noteDraftId", 0);
    }

    /**
     * All four are required to go to the next page. A whitespace-only title passes here but is
     * rejected by the trimmed check in onAppBarRightClick.
     */
    private boolean isInfoEnough() {
        return imagePath != null &&
                tags != null && tags.length > 0
                && !TextUtils.isEmpty(etNoteTitle.getText().toString())
                && !TextUtils.isEmpty(etIntro.getText().toString());
    }

    /**
     * Any one of the four counts, which decides whether back asks about saving a draft.
     */
    private boolean hasFillSomething() {
        return imagePath != null
                || (tags != null && tags.length > 0)
                || !TextUtils.isEmpty(etNoteTitle.getText().toString())
                || !TextUtils.isEmpty(etIntro.getText().toString());
    }

    private void updateNavigationRightStatus() {
        if (isInfoEnough()) {
            setAppBarRightEnable(true);
        } else {
            setAppBarRightEnable(false);
        }
    }

    /**
     * 101 is the custom result used here for 'saved as draft'; RESULT_OK is passed on after the
     * next page succeeds.
     */
    public void setResultData(int resultCode) {
        Intent data = new Intent();
        data.putExtra("noteDraftId", noteDraftId);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onAppBarLeftClick() {
        onBackPressed();
    }

    /**
     * Edit and republish only: Cancel keeps editing, and Confirm finishes with no result set and
     * nothing saved.
     */
    private void handleHasContentChange() {
        BaseUtils.hideKeyBoard(this);
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否放弃此次编辑？");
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
                finish();
            }
        });
    }

    private void handleHasFillSomething() {
        BaseUtils.hideKeyBoard(this);
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("是否保存到草稿箱？");
        dialog.addButton("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row the timer or an image or tag pick may already have written, so
                // choosing not to save leaves no draft behind.
                deleteDraft(noteDraftId);
                dialog.dismiss();
                finish();
            }
        });
        dialog.addButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves synchronously on the main thread before returning 101, so the caller can
                // read the row id at once.
                addDraftOrUpdate(generateNoteDraft());
                Toast.makeText(NoteInfoWriteActivity.this, "已保存到草稿箱，请到个人主页查看", Toast.LENGTH_SHORT)
                        .show();
                dialog.dismiss();
                setResultData(101);
            }
        });
    }

    /**
     * Checks image, tags, title, intro and then content, returning at the first difference. For
     * example, if only the intro was edited, the first three match, the intro differs, and the
     * method returns true.
     */
    private boolean hasContentChange() {
        if (!TextUtils.equals(initialImagePath, imagePath)) {
            return true;
        }
        if (!TextUtils.equals(initialTags, BaseUtils.makeParamSeparateByCommas(tags))) {
            return true;
        }
        if (!TextUtils.equals(initialTitle, etNoteTitle.getText().toString())) {
            return true;
        }
        if (!TextUtils.equals(initialIntro, etIntro.getText().toString())) {
            return true;
        }
        // Serialized with false here, while drafts use NotesWriteActivity.contentToString with
        // true.
        if (!TextUtils.equals(initialContent, ArticleWriteActivity.contentToString(contentItems,
                false))) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Edit and republish never write drafts, so back either confirms the discard or just
        // finishes.
        if (isEdit || isRePublish) {
            if (hasContentChange()) {
                handleHasContentChange();
            } else {
                finish();
            }
            return;
        }
        if (isFromDraft) {
            // Draft mode saves without asking and reports 101.
            addDraftOrUpdate(generateNoteDraft());
            setResultData(101);
        } else if (hasFillSomething()) {
            handleHasFillSomething();
        } else {
            finish();
        }
    }

    @Override
    public void onAppBarRightClick() {
        // Title and intro are trimmed, so whitespace-only text is rejected even though the button
        // was enabled.
        if (TextUtils.isEmpty(etNoteTitle.getText().toString().trim())) {
            BaseUtils.showToastTop(this, "标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(etIntro.getText().toString().trim())) {
            BaseUtils.showToastTop(this, "简介不能为空");
            return;
        }
        // Saved before leaving, so the draft holds this page's values while the next page is open;
        // this is a no-op in edit and republish.
        addDraftOrUpdate(generateNoteDraft());
        String[] tags = null;
        if (this.tags != null) {
            tags = new String[this.tags.length];
            for (int i = 0; i < this.tags.length; i++) {
                // Only the part before the first '#' is passed on. For example, "a#b" becomes "a",
                // and "#x" becomes "".
                if (this.tags[i].contains("#")) {
                    tags[i] = this.tags[i].split("#")[0];
                } else {
                    tags[i] = this.tags[i];
                }
            }
        }
        // The result returns under REQUEST_CONTENT and is handled in onActivityResult.
        NotesWriteActivity.start(this, REQUEST_CONTENT, draftRid, imagePath, tags,
                etNoteTitle.getText().toString(), 0, etIntro.getText().toString(),
                noteDraftId, contentItems, isFromDraft, isEdit, isRePublish, noteId);
    }

    /**
     * Snapshots the current page into a new NoteDraft with the current time. The id is set only
     * when a row exists, so addDraftOrUpdate inserts otherwise.
     */
    private NoteDraft generateNoteDraft() {
        NoteDraft draft = new NoteDraft();
        draft.setRid(draftRid);
        draft.setTime(System.currentTimeMillis());
        draft.setImage(imagePath);
        draft.setTitle(etNoteTitle.getText().toString());
        draft.setTags(BaseUtils.makeParamSeparateByCommas(tags));
        draft.setIntro(etIntro.getText().toString());
        draft.setContent(NotesWriteActivity.contentToString(contentItems, true));

        if (noteDraftId != 0) {
            draft.setId(noteDraftId);
        }

        return draft;
    }

    /**
     * Timer path. The last saved texts are updated on the main thread before the task runs, so the
     * next tick does not queue the same text again. An insert stores the new row id into
     * noteDraftId from the background thread.
     */
    private void addDraftOrUpdateAsync(NoteDraft draft) {
        if (isEdit || isRePublish) return;

        lastSaveTitle = draft.getTitle() == null ? "" : draft.getTitle();
        lastSaveIntro = draft.getIntro() == null ? "" : draft.getIntro();
        AsyncTask task = BaseUtils.executeAsyncTask(new AsyncTask<NoteDraft, Object, Object>() {
            @Override
            protected Object doInBackground(NoteDraft... params) {

                if (params[0].getId() != null && params[0].getId() != 0) {
                    NoteDraftHandler.updateDraft(params[0]);
                } else {
                    noteDraftId = NoteDraftHandler.addDraft(params[0]);
                }

                return null;
            }
        }, new NoteDraft[]{draft});
        asyncTasks.add(task);
    }

    /**
     * Runs on the calling thread, which is the main thread for every caller in this class.
     */
    private void addDraftOrUpdate(NoteDraft draft) {
        if (isEdit || isRePublish) return;
        lastSaveTitle = draft.getTitle() == null ? "" : draft.getTitle();
        lastSaveIntro = draft.getIntro() == null ? "" : draft.getIntro();

        if (draft.getId() != null && draft.getId() != 0) {
            NoteDraftHandler.updateDraft(draft);
        } else {
            noteDraftId = NoteDraftHandler.addDraft(draft);
        }
    }

    private void deleteDraft(long draftId) {
        NoteDraftHandler.deleteDraft(draftId);
    }

    /**
     * 开启定时任务，每5秒检测一次编辑内容，如有不同，保存到草稿箱
     */
    private void executeTiming() {
        // Only one timer runs at a time. A shut-down executor cannot be reused, so after onStop a
        // new one is created. The first run is 5 s after start, then every 5 s; each run is handed
        // to the main thread, which owns the edit fields and the last saved texts.
        if (timingExec == null || timingExec.isShutdown()) {
            timingExec = Executors.newSingleThreadScheduledExecutor();
            timingExec.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new SaveNoteDraftTask());
                }
            }, 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * 结束定时任务
     */
    private void shutdownTiming() {
        // shutdown lets a running tick finish and stops further runs; onResume builds a new
        // executor through executeTiming.
        if (timingExec != null && !timingExec.isShutdown()) {
            timingExec.shutdown();
        }
    }

    /**
     * Only title and intro are tracked, because image and tag changes are saved immediately in
     * onActivityResult.
     */
    private boolean shouldToSaveNoteDraft() {
        if (!etNoteTitle.getText().toString().equals(lastSaveTitle) ||
                !etIntro.getText().toString().equals(lastSaveIntro)) {
            return true;
        }
        return false;
    }

    /**
     * Posted to the UI thread by the timer because it reads the EditTexts and writes the last
     * saved texts.
     */
    private class SaveNoteDraftTask implements Runnable {
        @Override
        public void run() {
            if (shouldToSaveNoteDraft()) {
                LogUtils.e(TAG, "SaveNoteDraftTask run shouldToSaveNoteDraft=true");
                addDraftOrUpdateAsync(generateNoteDraft());
            } else {
                LogUtils.e(TAG, "SaveNoteDraftTask run shouldToSaveNoteDraft=false");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer runs only in new and draft modes, which are the modes that write drafts.
        if (!isEdit && !isRePublish)
            executeTiming();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                BaseUtils.selectSingleImageAndCrop(this, 2, 1, 1);
                break;

            case R.id.tagsPanel:
                // The chosen tags come back under REQUEST_TAGS and replace the tags field.
                TagsSelectActivity.newInstance(this, REQUEST_TAGS, 4, tags, 11);
                break;
            default:
                // Other clicks go to the AppBarActivity handler.
                super.onClick(v);
        }
    }

    private void fillTags(String[] resultTags) {
        // Empty input returns early, so the hint stays shown and the button state is not
        // refreshed.
        if (resultTags == null || (resultTags.length < 1)) {
            return;
        }

        // All slots are hidden first, then one slot is shown per tag; tags beyond the panel's
        // child count are not displayed.
        for (int i = 0; i < llTagsPanel.getChildCount(); i++) {
            llTagsPanel.getChildAt(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < resultTags.length; i++) {
            if (llTagsPanel.getChildCount() > i) {
                LinearLayout llTagPanel = (LinearLayout) llTagsPanel.getChildAt(i);
                TextView tvTag1 = (TextView) llTagPanel.getChildAt(0);
                TextView tvTag2 = (TextView) llTagPanel.getChildAt(1);

                // "a#b" shows "a" and a bold "b" in the first view; a plain "a" shows "#a" with
                // the first view hidden.
                if (resultTags[i].contains("#")) {
                    String[] tags = resultTags[i].split("#");
                    tvTag2.setText(tags[0]);
                    if (tags.length > 1) {
                        tvTag1.setVisibility(View.VISIBLE);
                        tvTag1.getPaint().setFakeBoldText(true);
                        tvTag1.setText(tags[1]);
                    }
                } else {
                    tvTag1.setVisibility(View.GONE);
                    tvTag2.setText("#" + resultTags[i]);
                }

                llTagPanel.setVisibility(View.VISIBLE);
            }
        }

        tvSelectTagsHint.setVisibility(View.GONE);

        updateNavigationRightStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped image path, shown at once and saved to the draft right after.
                    imagePath = data.getStringExtra("extra_single_image_path");
                    Glide.with(this).load(new File(imagePath))
                            .placeholder(new ColorDrawable(Color.parseColor
                                    ("#afafaf")))
                            .centerCrop()
                            .into(imageView);
                    tvImageHint.setVisibility(View.GONE);
                    updateNavigationRightStatus();
                    addDraftOrUpdate(generateNoteDraft());
                }
                break;

            case REQUEST_TAGS:
                if (resultCode == Activity.RESULT_OK) {
                    tags = TagsSelectActivity.getResultTags(data);
                    fillTags(tags);
                    addDraftOrUpdate(generateNoteDraft());
                }
                break;

            case REQUEST_CONTENT:
                if (resultCode == Activity.RESULT_OK) {
                    // The note was completed on the next page, so this page closes and passes
                    // RESULT_OK along with the draft id.
                    setResultData(RESULT_OK);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancel with data means the user came back with edited content, which is
                    // kept for later saves and comparisons; a cancel without data closes this page
                    // with 101.
                    if (data != null) {
                        contentItems = ArticleWriteActivity.getResultContentItems(data);
                    } else {
                        setResultData(101);
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Parallax: the cover moves half the scroll distance, so scrollY 200 gives a 100 px
        // offset; updates stop once the scroll passes the image height.
        if (scrollY > imageView.getHeight()) return;

        imageView.setTranslationY(scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Title and intro share this watcher, so editing either one re-evaluates the next-page
        // button.
        updateNavigationRightStatus();
    }

    /** 界面不可见时结束定时任务 */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops drafting while the page is not visible; onResume restarts it.
        shutdownTiming();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts a save that is already running, since the activity is going
        // away.
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
        }

        super.onDestroy();
    }
}

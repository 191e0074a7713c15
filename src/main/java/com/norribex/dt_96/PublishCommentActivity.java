/*
 * Shows a comment editor for a note and posts the typed text to the server. When the launching
 * intent carries a name, the screen switches to reply mode: it relabels the title and hint and
 * sends that name as reply_name. The note id, type and name are read from the intent once in
 * onCreate and used later when the complete button posts. On a successful response the activity
 * returns RESULT_OK and finishes; a blank comment shows a toast and sends nothing.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发表评论，有name时为回复该用户。成功后带Intent返回，CommentActivity据此刷新评论列表
 */
public class PublishCommentActivity extends BaseActivity {
    @BindView(R.id.comment_top_cancel)
    TextView cancel;
    @BindView(R.id.comment_top_comment)
    TextView title;
    @BindView(R.id.comment_top_complete)
    TextView complete;
    @BindView(R.id.publish_comment_content)
    EditText content;

    /**
     * Note id, comment type and reply name all come from the launching intent; type defaults to 0
     * when absent.
     */
    private String noteId;
    private int type;
    private String name;
    private ToastUtil mToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment_layout);
        ButterKnife.bind(this);
        mToast = new ToastUtil(this);
        noteId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        name = getIntent().getStringExtra("name");
        // checkString decides reply mode here, and the same test in publishComment decides whether
        // reply_name is sent, so the screen and the request stay in step.
        if (ToolUtil.checkString(name)) {
            title.setText(getResources().getString(R.string.publishCommentActivity_reply));
            content.setHint(getResources().getString(R.string.publishCommentActivity_reply_hint, name));
        }
    }

    @OnClick({R.id.comment_top_cancel, R.id.comment_top_complete})
    public void onPublishCommentClick(View view) {
        switch (view.getId()) {
            case R.id.comment_top_cancel:
                onBackPressed();
                break;
            case R.id.comment_top_complete:
                String text = content.getText().toString();
                // Blank text stops here with a toast, so the server is never called with empty
                // content.
                if (!ToolUtil.checkString(text)) {
                    mToast.showTextShort("评论内容不能为空！");
                    return;
                }
                publishComment(text);
                break;
        }
    }

    private void publishComment(String text) {
        // onNext calls super first so ProgressSubscriber's own handling runs before the result is
        // set and the screen closes.
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(this, true, mToast) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                // The empty intent carries no data; RESULT_OK alone is the signal.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        };
        Map<String, String> map = new HashMap<>();
        // Reads the logged-in user's id from the global user info; the map becomes the request's
        // fields.
        map.put("user_id", GlobleUserInfo.getInstance().getBean().getUser_id());
        map.put("note_id", noteId);
        // Type is sent as its decimal string, e.g. 0 becomes "0".
        map.put("type", String.valueOf(type));
        map.put("text", text);
        if (ToolUtil.checkString(name)) {
            map.put("reply_name", name);//回复的用户昵称
        }
        AppClient.getInstance().publishComment(this, subscriber, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing so it does not outlive the screen.
        if (mToast != null) mToast.cancelToast();
    }
}

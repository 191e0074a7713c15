/*
 * Shows a paged list of comments (type 0) or likes (type 1) for the NoteBean passed in the intent.
 * commentRequest fetches one page through AppClient, and its subscriber adds the rows to both
 * `beans` and the adapter, or replaces them when the index is 0. Refresh, load-more, error retry
 * and a returned PublishCommentActivity result all go through commentRequest. In comments mode a
 * row click opens a cached sheet: reply and delete for the user's own comment, reply and report
 * for anyone else's. On stop, the loaded row count may be posted on RxBus.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.adapter.CommentAdapter;
import com.norribex.bean.CommentBean;
import com.norribex.bean.NoteBean;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.ActionSheetDialog;
import com.norribex.util.GsonUtils;
import com.norribex.util.LogUtil;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LoginBean;
import com.norribex.util.event.RxBus;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.comment_top_back)
    TextView topBack;

    @BindView(R.id.comment_top_icon)
    ImageView publish;

    @BindView(R.id.comment_top_address)
    TextView topTitle;

    @BindView(R.id.comment_recyclerView)
    EasyRecyclerView mRecyclerView;

    /**
     * Taken from the note's content; sent with every list request and passed to
     * PublishCommentActivity as "id".
     */
    private String noteId;
    /**
     * The server's "nextpage" from the latest response. Load-more only fires while it is above 0,
     * and an empty page forces it to 0.
     */
    private int nextPage;
    private int type;  //区分评论页与点赞页 0评论，1点赞

    private CommentAdapter adapter;

    private ActionSheetDialog mDeleteDialog;
    private ActionSheetDialog mReportDialog;
    private ToastUtil mToastUtil;
    /**
     * Compared with each clicked comment's author to choose the delete or report sheet, and sent
     * as user_id in both requests.
     */
    private String userId;
    private NoteBean noteBean;
	/**
	 * Mirror of the adapter's rows in the same order, so a click position indexes both. Every add,
	 * clear and remove is applied to both lists.
	 */
	private List<CommentBean> beans;
    /**
     * Position of the row clicked last. The sheet callbacks and the delete success handler read it
     * when they run, not when the sheet was built.
     */
    private int curPosition;


    /**
     * Index for the next load-more, set to index + 1 after each response. Example: the first load
     * uses 0 and leaves 1, loading 1 leaves 2, and a refresh resets it to 1.
     */
    private int page = 0;

    /**
     * Set when a comments-mode response arrives; onStop posts only while it is true and then
     * clears it.
     */
    private boolean isNetworkLoading = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_layout);
        ButterKnife.bind(this);

        if (getIntent() != null){
            noteBean = (NoteBean) getIntent().getSerializableExtra("info");
            type = getIntent().getIntExtra("type",0);
            // Precondition: the intent must carry a NoteBean with note content under "info". Type
            // defaults to 0 (comments) when absent.
            noteId = noteBean.getNote_content().getNote_id();

            // Likes mode hides the publish icon and swaps the title.
            if (type == 1){
            	publish.setVisibility(View.GONE);
            	topTitle.setText(getResources().getString(R.string.commentActivity_praise));
            }
        }

        // Expects a logged-in user bean; its id is needed before initData wires the click
        // listener.
        userId = GlobleUserInfo.getInstance().getBean().getUser_id();
        mToastUtil = new ToastUtil(this);
        initData();
    }

    private void initData() {
    	adapter = new CommentAdapter(this,type);
    	beans = new ArrayList<>();
        mRecyclerView.setAdapter(adapter);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(manager);

		// Runs when the load-more footer comes into view and requests `page` only while the server
		// still reports a next page.
		adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
			@Override
			public void onMoreShow() {

				if (nextPage > 0) {
					Log.e("setMore", "1111111111111111111111111111111111");
					commentRequest(page);
				}
			}

			@Override
			public void onMoreClick() {
			}
		});
		adapter.setNoMore(R.layout.view_nomore);
		// When the error footer shows, the same page is requested again, since `page` only
		// advances on a response.
		adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
			@Override
			public void onErrorShow() {
				commentRequest(page);
			}

			@Override
			public void onErrorClick() {
			}
		});

		// Pull-to-refresh asks for index 0, which replaces the rows and scrolls to the top.
		mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				commentRequest(0);
			}
		});

        // Only comments mode gets row actions; rows in likes mode do nothing when tapped.
        if (type == 0){
            adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position){
                    curPosition = position;
                    if (beans.get(curPosition).getUser().getUser_id().equals(userId)){
                        showDeleteDialog();
                    }else {
                        showReportDialog();
                    }
                }
            });
        }


		// The first load uses page 0, so it goes down the same replace path as a refresh.
		commentRequest(page);
    }


    /**
     * The sheet is built once and cached. Its listeners read curPosition at click time, so the
     * cached sheet acts on whichever row was clicked last.
     */
    private void showReportDialog() {
        if (mReportDialog == null){
            mReportDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(R.string.commentActivity_return), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    // Reply opens the publish screen with the note id, the note
                                    // type and the clicked author's nickname. Request code 20
                                    // makes onActivityResult refresh the list.
                                    Intent intent =   new Intent(CommentActivity.this,PublishCommentActivity.class);
                                    intent.putExtra("id",noteId);
                                    intent.putExtra("type",noteBean.getNote_content().getType());
                                    intent.putExtra("name", beans.get(curPosition).getUser().getNickname());
                                    startActivityForResult(intent,20);
                                }
                            })
                    .addSheetItem(getResources().getString(R.string.commentActivity_report), ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(CommentActivity.this,true,mToastUtil){
                                        @Override
                                        public void onNext(String s) {
                                            super.onNext(s);
                                            mToastUtil.showTextShort(getResources().getString(R.string.commentActivity_report_success));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    };
                                    // The report body is the current user's id and the clicked
                                    // comment's id; on success only a toast is shown and the list
                                    // is unchanged.
                                    Map<String ,String> map = new HashMap<>();
                                    map.put("user_id",userId);
                                    map.put("comment_id",beans.get(curPosition).getComment_id());
                                    AppClient.getInstance().reportComment(CommentActivity.this,subscriber,map);

                                }
                            }
                    );
            mReportDialog.showComment(1);
        }else {
            mReportDialog.showComment(0);
        }
    }

    private void showDeleteDialog() {
        if (mDeleteDialog == null){
            // Same cached pattern as the report sheet, but the red item deletes the comment.
            mDeleteDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(R.string.commentActivity_return), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {

                                    Intent intent =   new Intent(CommentActivity.this,PublishCommentActivity.class);
                                    intent.putExtra("id",noteId);
                                    intent.putExtra("type",noteBean.getNote_content().getType());
                                    intent.putExtra("name",beans.get(curPosition).getUser().getNickname());
                                    startActivityForResult(intent,20);
                                }
                            })
                    .addSheetItem(getResources().getString(R.string.commentActivity_delete), ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(CommentActivity.this,true, mToastUtil){
                                        @Override
                                        public void onNext(String s) {
                                            super.onNext(s);
                                            LogUtil.e("删除位置",""+curPosition);
                                            // The same index is removed from beans and adapter to
                                            // keep them aligned.
                                            beans.remove(curPosition);
                                            adapter.remove(curPosition);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    };
                                    // Delete sends user_id and comment_id; the rows are removed
                                    // only after the server answers with onNext.
                                    Map<String ,String> map = new HashMap<>();
                                    map.put("user_id",userId);
                                    map.put("comment_id",beans.get(curPosition).getComment_id());

                                    LogUtil.e("删除位置aaaaaaaaaaaaaaa",""+map.toString());
                                    AppClient.getInstance().deleteComment(CommentActivity.this,subscriber,map);
                                }
                            }
                    );
            mDeleteDialog.showComment(1);
        }else {
            mDeleteDialog.showComment(0);
        }
    }

    /**
     * index传参，0为刷新
     *
     * @param index
     */
    private void commentRequest(final int index) {
        // Both list modes share this subscriber; only the JSON key ("comments" or "likes") and the
        // endpoint differ.
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(CommentActivity.this, false,null) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                // Set before parsing, so a response that fails to parse still advances the page;
                // after a refresh (index 0) the next page is 1.
                page = index + 1;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "nextpage" throws a JSONException. The empty catch absorbs it,
                    // leaving the rows untouched while page has already advanced.
                    nextPage = jsonObject.getInt("nextpage");
                    if (type == 0) {
                        // Marks that comments data arrived, which lets onStop post the count.
                        isNetworkLoading = true;
                    	// When the key is absent or fails ToolUtil.checkString, the rows stay as
                    	// they are and only the nextPage check below runs.
                    	if (jsonObject.has("comments") && ToolUtil.checkString(jsonObject.getString("comments"))) {

                    		List<CommentBean> list = GsonUtils.gsonToList(jsonObject.getString("comments"),CommentBean.class);
                    		LogUtil.e("评论数据大小","size="+list.size());
                    		// An empty page forces nextPage to 0 and stops load-more. It returns
                    		// early; an empty refresh also clears the old rows.
                    		if (list != null && list.size() > 0) {
                    			// A refresh clears both lists before adding, so the rows show only
                    			// page 0.
                    			if (index == 0) {
                    				beans.clear();
                    				adapter.clear();
                    			}
                    			beans.addAll(list);
                    			adapter.addAll(list);
                    			// Only a refresh goes back to the top; a load-more page keeps the
                    			// place.
                    			if (index == 0) mRecyclerView.scrollToPosition(0);
							}else {
                                nextPage = 0;
                                if (index == 0) {
                                    beans.clear();
                                    adapter.clear();
                                }
                                adapter.notifyDataSetChanged();
                                adapter.stopMore();
                                return;
							}
						}
					} else if(type ==1) {
						// Likes mode follows the same flow but never sets isNetworkLoading.
						if (jsonObject.has("likes") && ToolUtil.checkString(jsonObject.getString("likes"))) {

							List<CommentBean> list = GsonUtils.gsonToList(jsonObject.getString("likes"),CommentBean.class);
							LogUtil.e("点赞数据大小","size="+list.size());

							if (list != null && list.size() > 0) {
								if (index == 0) {
									beans.clear();
									adapter.clear();
								}
								beans.addAll(list);
								adapter.addAll(list);
								if (index == 0) mRecyclerView.scrollToPosition(0);
							}else {
                                nextPage = 0;
                                if (index == 0) {
                                    beans.clear();
                                    adapter.clear();
                                }
                                adapter.notifyDataSetChanged();
                                adapter.stopMore();
                                return;
							}
						}
					}
					// Reached after rows were added or the list key was skipped. Example: nextpage
					// 0 stops load-more, while nextpage 3 keeps the footer so the next onMoreShow
					// requests `page`.
					if (nextPage <= 0) {
						adapter.stopMore();
					}
                } catch (Exception e) {

                }
            }

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// A failed request halts load-more; page is not advanced, since only onNext sets
				// it.
				adapter.stopMore();
			}
		};
        // The trailing 0 argument is passed unchanged to both endpoints.
        if (type == 0){
			AppClient.getInstance().getCommentList(this,subscriber,noteId,index,0);
		}else {
			AppClient.getInstance().getPraiseList(this,subscriber,noteId,index,0);
		}
    }

    /**
     * Back leaves the screen. Publish opens the same screen as reply, but without a "name" extra,
     * using request code 20.
     */
    @OnClick({R.id.comment_top_back, R.id.comment_top_icon})
    public void onCommentClick(View view) {
        switch (view.getId()) {
            case R.id.comment_top_back:
                onBackPressed();
                break;
            case R.id.comment_top_icon:
                Intent intent =   new Intent(this,PublishCommentActivity.class);
                intent.putExtra("id",noteId);
                intent.putExtra("type",noteBean.getNote_content().getType());
                startActivityForResult(intent,20);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any result for request 20 that carries data reloads from
        // page 0.
        if (data != null && requestCode == 20){
            LogUtil.e("评论成功","1111111111111111111111");
            commentRequest(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts the loaded row count for this note only when it differs from the note's
        // comments_count, and only once the last page is loaded, so the count covers them all.
        if (type == 0 && nextPage <= 0 && noteBean.getNote_content().getComments_count() != beans.size() && isNetworkLoading) {
            // Cleared so a later stop does not post the same count again unless a new comments
            // response arrives.
            isNetworkLoading = false;
            // Example: comments_count is 5 and 6 rows are loaded with nextPage 0, so (note id, 6)
            // is posted.
            RxBus.getDefault().post(new LoginBean(noteBean.getNote_content().getNote_id(), beans.size()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast from this screen that is still showing.
        if (mToastUtil != null)mToastUtil.cancelToast();
    }
}

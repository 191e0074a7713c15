/*
 * Shows notes in a two-column grid, first from local storage and then from the network, with
 * pull-to-refresh and load-more paging. The listeners share type, currentPage, nextPage and
 * firstLoading. Each trigger sets them and then calls netinfoRequest. Its subscriber replaces the
 * list for any type other than 2 and appends for type 2. currentPosition, recorded on item click,
 * lets handleReturnScene update or remove a note after the detail screen reports a change.
 */
package com.norribex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.adapter.NoteAdapter;
import com.norribex.bean.NoteBean;
import com.norribex.bean.UserBean;
import com.norribex.dt_96.R;
import com.norribex.dt_96.SceneDetailActivity;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ContentFragment extends RxFragment {
    @BindView(R.id.recyclerView)
    EasyRecyclerView mRecyclerView;

    private NoteAdapter adapter;

    /**
     * Notes read by position in item clicks and handleReturnScene, so their indexes are expected
     * to match adapter positions.
     */
    private List<NoteBean> beans;

    private Context context;

    private View v;

    /**
     * Positive means more pages may be requested. It is set to 0 when a response is empty and
     * reset to 1 on refresh.
     */
    private int nextPage = 1;

    /**
     * Page index sent to getSceneList. It is 0 for initial load and refresh, and rises by one on
     * each load-more.
     */
    private int currentPage = 0;

    private String userId = null;

    private UserBean userBean;

    /**
     * Stays true until a response carries at least one note. While it is true, the load-more
     * footer asks for page 0 as a refresh instead of advancing.
     */
    private boolean firstLoading = true;

    private int type = 0;//0,初始化，1,刷新,2,加载更多

    private LoadingDialog mDialog;

    /**
     * Position of the last clicked item, used by handleReturnScene to check the opened note first.
     */
    private int currentPosition;

    /**
     * The arguments bundle is empty; the user comes from GlobleUserInfo in onCreateView.
     */
    public static ContentFragment newInstance() {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_content_layout, container, false);
        context = getActivity();
        ButterKnife.bind(this, v);
        mDialog = new LoadingDialog(context);
        // With no stored user, userId stays null and is passed to the request as it is.
        userBean = GlobleUserInfo.getInstance().getBean();
        if (userBean != null)
            userId = userBean.getUser_id();
        adapter = new NoteAdapter(context);
        beans = new ArrayList<>();
        mRecyclerView.setAdapter(adapter);
        // Two columns, with each item's span taken from the adapter's lookup built for 2 spans.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setSpanSizeLookup(adapter.obtainGridSpanSizeLookUp(2));
        mRecyclerView.setLayoutManager(manager);
        // 6 dp gaps between items only, because edge, start and header/footer padding are all
        // turned off.
        SpaceDecoration itemDecoration = new SpaceDecoration(ToolUtil.dpToPx(context, 6));
        itemDecoration.setPaddingEdgeSide(false);
        itemDecoration.setPaddingStart(false);
        itemDecoration.setPaddingHeaderFooter(false);
        mRecyclerView.addItemDecoration(itemDecoration);

        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Example: after the first non-empty response, the first footer showing sends page
                // 1 with type 2, and the next sends page 2. Once nextPage is 0, the footer is
                // stopped instead.
                if (nextPage > 0) {
                    Log.e("setMore", "1111111111111111111111111111111111");
                    if (firstLoading) {
                        type = 1;
                        currentPage = 0;
                    } else {
                        type = 2;
                        currentPage++;
                    }
                    netinfoRequest();
                } else {
                    adapter.stopMore();
                }
            }

            @Override
            public void onMoreClick() {
            }
        });
        adapter.setNoMore(R.layout.view_nomore);

        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Tapping the error view resumes load-more, which lets onMoreShow request again.
                adapter.resumeMore();
            }
        });

        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("onRefresh", "1111111111111111111111111111111111");
                // Same reset as autoRefresh: page 0, paging re-enabled, and the list replaced when
                // the response arrives.
                type = 1;
                currentPage = 0;
                nextPage = 1;
                netinfoRequest();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                currentPosition = position;
                NoteBean bean = beans.get(position);
                // Notes with no user or no content detail do not open the detail screen.
                if (bean.getUser() == null || bean.getNote_content().getContent_detail() == null) {
                    return;
                }
                LogUtil.e("当前position", "ssssssssssssssssssss;;;;" + currentPosition);
                LogUtil.e("bean值", bean.toString());
                Intent intent = new Intent(context, SceneDetailActivity.class);
                Bundle mb = new Bundle();
                mb.putSerializable("info", bean);
                intent.putExtras(mb);
                context.startActivity(intent);
                adapter.add(null);
            }
        });
        initData();
        return v;
    }

    /**
     * Stored notes fill the list while the request runs. The dialog is dismissed in onNext and in
     * onError.
     */
    private void initData() {
        mDialog.show();
        // Stored notes are shown first. Because type is still 0 here, a non-empty network response
        // then replaces them instead of appending.
        List<NoteBean> storedNotes = DataSupport.findAll(NoteBean.class);
        if (storedNotes != null && storedNotes.size() > 0) {
            beans.addAll(storedNotes);
            adapter.addAll(beans);
            mRecyclerView.scrollToPosition(0);
        }
        netinfoRequest();
    }


    private void netinfoRequest() {
        Log.e("netinfoRequest", "1111111111111111111111111111111111");
        ProgressSubscriber<List<NoteBean>> subscriber = new ProgressSubscriber<List<NoteBean>>(context, false, null) {
            @Override
            public void onNext(List<NoteBean> list) {
                if (list != null && list.size() > 0) {
                    firstLoading = false;
                    // Types 0 and 1 replace the list and type 2 appends. firstLoading is cleared
                    // so later footers advance pages.
                    if (type != 2) {
                        beans.clear();
                        adapter.clear();
                        beans.addAll(list);
                        adapter.addAll(beans);
                    } else {
                        beans.addAll(list);
                        adapter.addAll(list);
                    }
                    // Scrolls to the first new item. Example: 20 shown and 10 appended gives size
                    // 30 and position 20. On replace, the size equals the list size, so the
                    // position is 0.
                    mRecyclerView.scrollToPosition(beans.size() - list.size());
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                } else {
                    //没有数据了
                    nextPage = 0;
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                    // An empty response ends paging. If notes are already shown, load-more stops;
                    // if there are none, the empty view is shown.
                    if (beans.size() > 0) {
                        adapter.stopMore();
                    } else {
                        mRecyclerView.showEmpty();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mDialog.isShowing())
                    mDialog.dismiss();
                // pauseMore halts further loading until the error view's click calls resumeMore.
                adapter.add(null);
                adapter.pauseMore();
            }
        };
        // Only load-more (type 2) is sent as a non-refresh request.
        boolean isRefresh = type != 2;
        AppClient.getInstance().getSceneList(this, subscriber, userId, currentPage, isRefresh);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The title button posts LeftBean(true) on RxBus for any subscriber.
     */
    @OnClick(R.id.id_title_bt)
    public void onContentClick(View view) {
        switch (view.getId()) {
            case R.id.id_title_bt:
                RxBus.getDefault().post(new LeftBean(true));
                break;
        }
    }

    /**
     * Finds the note named in change. A match is removed if isSceneDelete. Otherwise, note type 2
     * adds getScenePraise to the like count and marks it liked, for example 5 plus 1 gives 6, and
     * any other type overwrites the comment count. With no match, nothing changes.
     */
    public void handleReturnScene(LeftBean change) {
        LogUtil.e("删除回调", "1111111111111111111111111;;;;" + currentPosition);
        if (beans.size() > 0) {
            // Tries the note opened last, guarding against currentPosition being past the end
            // after the list shrank.
            NoteBean openedNote = currentPosition < beans.size() ? beans.get(currentPosition) : null;
            if (openedNote != null && openedNote.getNote_content().getNote_id().equals(change.getNote_id())) {
                if (change.isSceneDelete()) {
                    if (currentPosition >= 0 && currentPosition < beans.size()) {
                        beans.remove(currentPosition);
                        adapter.remove(currentPosition);
                    }
                } else {
                    if (change.getNoteType() == 2) {
                        openedNote.getNote_content().setLike_count(openedNote.getNote_content().getLike_count() + change.getScenePraise());
                        openedNote.getNote_content().setLiked(true);
                    } else {
                        openedNote.getNote_content().setComments_count(change.getSceneComment());
                    }
                    adapter.update(openedNote, currentPosition);
                }
            } else {
                // stays at beans.size() when no matching note is found
                int position = beans.size();
                // Falls back to a linear scan by note id when the opened note does not match.
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getNote_content().getNote_id().equals(change.getNote_id())) {
                        position = i;
                        break;
                    }
                }
                if (position < beans.size()) {
                    NoteBean matchedNote = beans.get(position);
                    if (change.isSceneDelete()) {
                        if (position >= 0 && position < beans.size()) {
                            beans.remove(position);
                            adapter.remove(position);
                        }
                    } else {
                        if (change.getNoteType() == 2) {
                            matchedNote.getNote_content().setLike_count(matchedNote.getNote_content().getLike_count() + change.getScenePraise());
                            matchedNote.getNote_content().setLiked(true);
                        } else {
                            matchedNote.getNote_content().setComments_count(change.getSceneComment());
                        }
                        adapter.update(matchedNote, position);
                    }
                }
            }
        }

    }

    /**
     * Same state reset as pull-to-refresh, for callers outside the fragment.
     */
    public void autoRefresh() {
        type = 1;
        currentPage = 0;
        nextPage = 1;
        netinfoRequest();
    }
}

/*
 * Shows a user's profile: a header with avatar and nickname above a paged list of that user's
 * scenes. sceneRequest fetches pages, first from onCreate and then whenever the list is scrolled
 * to its end. page, hasMore and isLoading keep to one request at a time and stop loading after an
 * empty page. LeftBean events from the RxBus are applied to the matching loaded item: a delete, a
 * praise or a new comment count. Tapping an item opens SceneDetailActivity with that note; the bus
 * subscription and toast are released in onDestroy.
 */
package com.norribex.dt_96;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norribex.adapter.UserAdapter;
import com.norribex.bean.NoteBean;
import com.norribex.bean.UserBean;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.util.GsonUtils;
import com.norribex.util.ToastUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 个人信息页：头像、昵称（列表的头部）以及该用户发布的实景列表，滑到底部时加载下一页
 */
public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.user_info_lv)
    ListView mListView;

    /**
     * Read from the intent's "user" extra; it must be present, since onCreate reads its fields
     * straight away.
     */
    private UserBean user;
    /**
     * Backing list handed to the adapter; pages are appended in place so notifyDataSetChanged
     * picks them up.
     */
    private List<NoteBean> beans;
    private UserAdapter adapter;
    private ToastUtil mToast;
    private Subscription rxSubscription;
    /**
     * Index of the next page to request; it advances only after a non-empty page arrives, so a
     * failed request is retried with the same number.
     */
    private int page = 0;
    /**
     * 返回空页后不再加载
     */
    private boolean hasMore = true;
    /**
     * True while a request is in flight, so the scroll callback, which fires often, cannot start a
     * second one.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_layout);
        ButterKnife.bind(this);
        mToast = new ToastUtil(this);
        user = (UserBean) getIntent().getSerializableExtra("user");

        View header = LayoutInflater.from(this).inflate(R.layout.user_info_header_layout, mListView, false);
        ImageView icon = (ImageView) header.findViewById(R.id.user_info_header_icon);
        TextView nickname = (TextView) header.findViewById(R.id.user_info_header_nickname);
        // Prefers the small icon, then the full one; if neither is set url stays null, and since
        // placeholder and error are both user_icon, that image shows.
        String url = null;
        if (ToolUtil.checkString(user.getIcon_small())) {
            url = user.getIcon_small();
        } else if (ToolUtil.checkString(user.getIcon())) {
            url = user.getIcon();
        }
        Glide.with(this).load(url).placeholder(R.drawable.user_icon).error(R.drawable.user_icon).bitmapTransform(new CropCircleTransformation(this)).into(icon);
        nickname.setText(user.getNickname());
        // Added as a non-selectable header before setAdapter, so it takes position 0 and every
        // note's list position is one higher than its index in beans.
        mListView.addHeaderView(header, null, false);

        beans = new ArrayList<>();
        adapter = new UserAdapter(mListView, this, beans);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position包含头部一行
                Intent intent = new Intent(UserInfoActivity.this, SceneDetailActivity.class);
                Bundle bundle = new Bundle();
                // For example the first note sits at position 1 and maps to beans index 0; the
                // header is not selectable, so it never reaches this handler.
                bundle.putSerializable("info", beans.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible. With no notes yet, totalItemCount is 1 (the
                // header) and the test would pass, so the size check keeps scrolling from loading
                // before the first page; sceneRequest filters repeats itself.
                if (beans.size() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    sceneRequest();
                }
            }
        });
        //详情页的删除、点赞、评论数变化
        rxSubscription = RxBus.getDefault().toObservable(LeftBean.class)
                .subscribe(new Action1<LeftBean>() {
                    @Override
                    public void call(LeftBean leftBean) {
                        // Events without a note id are ignored.
                        if (leftBean != null && ToolUtil.checkString(leftBean.getNote_id())) {
                            handleReturnScene(leftBean);
                        }
                    }
                });
        // Loads page 0; later pages come from scrolling.
        sceneRequest();
    }

    private void sceneRequest() {
        // No request once an empty page has been seen or while one is pending.
        if (!hasMore || isLoading) {
            return;
        }
        isLoading = true;
        // The flag passed is true only for the first page.
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(this, page == 0, mToast) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                // Cleared before parsing, so after a JSON error the next scroll can try again with
                // the unchanged page number.
                isLoading = false;
                try {
                    JSONObject json = new JSONObject(s);
                    List<NoteBean> list = null;
                    // A missing or blank "notes" value counts as an empty page.
                    if (json.has("notes") && ToolUtil.checkString(json.getString("notes"))) {
                        list = GsonUtils.gsonToList(json.getString("notes"), NoteBean.class);
                    }
                    if (list != null && list.size() > 0) {
                        // Advances only with data: after pages 0 and 1 return items, page is 2 and
                        // the next request sends "2".
                        page++;
                        beans.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or missing list ends paging for this screen; hasMore is never
                        // reset.
                        hasMore = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Reset on failure too, otherwise no further page could load.
                isLoading = false;
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user.getUser_id());
        map.put("page", String.valueOf(page));
        AppClient.getInstance().getUserList(this, subscriber, map);
    }

    /**
     * 按note id找到对应实景，删除或更新其点赞、评论数
     */
    private void handleReturnScene(LeftBean change) {
        // Linear search by note id; the break after the first match means only one entry changes.
        for (int i = 0; i < beans.size(); i++) {
            NoteBean note = beans.get(i);
            if (note.getNote_content().getNote_id().equals(change.getNote_id())) {
                if (change.isSceneDelete()) {
                    // Deletion is handed to adapter.remove with the index in beans.
                    adapter.remove(i);
                } else {
                    // Note type 2 is treated as a praise: getScenePraise is added to the count and
                    // liked is set, e.g. 5 likes plus 1 gives 6. Any other type replaces the
                    // comment count with the reported value.
                    if (change.getNoteType() == 2) {
                        note.getNote_content().setLike_count(note.getNote_content().getLike_count() + change.getScenePraise());
                        note.getNote_content().setLiked(true);
                    } else {
                        note.getNote_content().setComments_count(change.getSceneComment());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @OnClick(R.id.user_info_back)
    public void onUserInfoClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToast != null) mToast.cancelToast();
        // Unsubscribing stops bus events from reaching this destroyed activity and its adapter.
        if (rxSubscription != null) rxSubscription.unsubscribe();
    }
}

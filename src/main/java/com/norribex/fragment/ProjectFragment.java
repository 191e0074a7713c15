/*
 * Shows a paged project list in a pull-to-refresh recycler view, filled first from locally stored
 * rows and then from the network. initData shows the cached rows and sends the first request.
 * After that, the adapter's load-more callback and the swipe refresh both set the shared type,
 * currentPage and nextPage fields before calling netinfoRequest. Its response handler reads type
 * to decide whether to replace the list or append to it, and the server's nextpage value of zero
 * ends paging. Tapping a row opens its html_url in a WebViewActivity, and saveInfo writes at most
 * the first eight rows back to local storage.
 */
package com.norribex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.adapter.ProjectAdapter;
import com.norribex.bean.ProjectBean;
import com.norribex.dt_96.WebViewActivity;
import com.norribex.dt_96.R;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.ui.dialog.LoadingDialog;
import com.norribex.util.GsonUtils;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.LeftBean;
import com.norribex.util.event.RxBus;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ProjectFragment extends RxFragment{

    private View v;
    private Context context;
    /**
     * Kept sorted and in the same order as the adapter's items, because the item click listener
     * indexes into this list with the adapter position.
     */
    private List<ProjectBean> beans;
    @BindView(R.id.recyclerView) EasyRecyclerView mRecyclerView;
    private ProjectAdapter adapter;
    /**
     * Last nextpage value from the server; zero means no more pages. It starts at 1 so that the
     * first load-more callback is allowed to send a request.
     */
    private int nextPage = 1;
    /**
     * Page index sent as the "page" parameter; counting starts at 0.
     */
    private int currentPage = 0;
    private LoadingDialog mDialog;
    /**
     * Stays true until a response brings at least one row; until then a load-more request asks for
     * page 0 again instead of advancing.
     */
    private boolean firstLoading = true;
    /**
     * 2 means append the next page; any other value (0 for the initial request, 1 for a refresh or
     * first page) makes the response replace the whole list.
     */
    private int type = 0;
    /**
     * Set when a response replaces the list; saveInfo resets it.
     */
    private boolean save = false;

    public ProjectFragment() {
        // Required empty public constructor
    }

    public static ProjectFragment newInstance() {
        ProjectFragment fragment = new ProjectFragment();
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
        v = inflater.inflate(R.layout.fragment_project_layout,container,false);
        context = getActivity();
        // Must run before mRecyclerView is used below, since the binding is what assigns that
        // field.
        ButterKnife.bind(this,v);
        mDialog = new LoadingDialog(context);
        adapter = new ProjectAdapter(context);
        beans = new ArrayList<>();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 5 dp spacing between rows only, with no padding on the edges, at the start or around the
        // header and footer.
        SpaceDecoration spaceDecoration = new SpaceDecoration(ToolUtil.dpToPx(context,5));
        spaceDecoration.setPaddingEdgeSide(false);
        spaceDecoration.setPaddingStart(false);
        spaceDecoration.setPaddingHeaderFooter(false);
        mRecyclerView.addItemDecoration(spaceDecoration);
        // Called when the load-more footer comes into view, which starts each later page request.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {

                // Example: before any rows arrive, page 0 is requested again with type 1. After
                // data has loaded, currentPage goes 0, 1, 2 and so on with type 2.
                if (nextPage>0) {
                    Log.e("setMore","1111111111111111111111111111111111");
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
                // Tapping the error footer resumes loading, which runs onMoreShow again; that
                // re-increments the currentPage that onError decremented.
                adapter.resumeMore();
            }
        });
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging to page 0 in replace mode, and sets nextPage back to 1
                // so that later load-more calls are allowed again.
                Log.e("onRefresh","1111111111111111111111111111111111");
                type =1;
                currentPage = 0;
                nextPage = 1;
                netinfoRequest();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position maps directly into beans because the adapter is always refilled
                // from beans in the same sorted order.
                ProjectBean bean = beans.get(position);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url",bean.getHtml_url());
                context.startActivity(intent);
            }
        });
        initData();
        return v;
    }

    @OnClick(R.id.id_title_bt)
    public void onContentClick(View v) {
        int id = v.getId();
        if (id == R.id.id_title_bt) {
            // Posts a LeftBean(true) on the app's RxBus for whichever subscriber handles it; the
            // fragment does nothing else on this click.
            RxBus.getDefault().post(new LeftBean(true));
        }
    }

    /**
     * The dialog stays up until a response with data, an empty last page, or an error, dismisses it. Cached rows are
     * shown sorted before the network request.
     */
    private void initData() {
        mDialog.show();
        // Loads every ProjectBean row kept in local storage by LitePal, so the list has content
        // before the network answers.
        List<ProjectBean> list = DataSupport.findAll(ProjectBean.class);
        if (list!=null && list.size()>0) {
            beans.addAll(list);
            // Sorting uses ProjectBean's own compareTo, the same ordering the network handler
            // applies.
            Collections.sort(beans);
            adapter.addAll(beans);
            mRecyclerView.scrollToPosition(0);
        }
        netinfoRequest();
    }

    private void netinfoRequest() {
        Log.e("netinfoRequest","1111111111111111111111111111111111");
        ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(context,false,null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The failed page is asked for again when loading resumes.
                if (type == 2) {
                    currentPage--;
                }
                adapter.add(null);
                // Switches the footer to the error view registered above; its click resumes
                // loading.
                adapter.pauseMore();
            }

            @Override
            public void onNext(String jsonResult) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // When nextpage is absent, the previous value is kept.
                    if (jsonObject.has("nextpage")) {
                        nextPage = jsonObject.getInt("nextpage");
                    }
                    if (jsonObject.has("data") && ToolUtil.checkString(jsonObject.getString("data"))) {
                        List<ProjectBean> list = GsonUtils.gsonToList(jsonObject.getString("data"),ProjectBean.class);
                        LogUtil.e("project Size大小","size="+list.size());
                        if (list!=null && list.size()>0) {
                            firstLoading = false;
                            // In both branches beans is re-sorted and the adapter is rebuilt from
                            // it, so adapter positions keep matching beans.
                            if (type != 2) {
                                save = true;
                                beans.clear();
                                adapter.clear();
                                beans.addAll(list);
                                Collections.sort(beans);
                                adapter.addAll(beans);
                            } else {
                                beans.addAll(list);
                                Collections.sort(beans);
                                adapter.clear();
                                adapter.addAll(beans);
                            }
                        }
                        // Scrolls to the first row of the newly loaded page. For example, 20 rows
                        // plus 20 new rows gives position 20, while a replaced list of 20 rows
                        // gives 20 − 20 = 0, the top.
                        mRecyclerView.scrollToPosition(beans.size()-list.size());
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }//end project result
                    // With no further pages, a non-empty list ends load-more; an empty one closes
                    // the dialog and shows the empty view.
                    if (nextPage==0) {
                        if (beans.size()>0) {
                            adapter.stopMore();
                        } else {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            mRecyclerView.showEmpty();
                        }
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged, and the dialog and footer
                    // stay as they were.
                    e.printStackTrace();
                }

            }
        };
        Map<String,String> map = new HashMap<>();
        // The page size is fixed at 20, and only currentPage changes between requests.
        map.put("page",String.valueOf(currentPage));
        map.put("pageSize",String.valueOf(20));
        AppClient.getInstance().getProjectList(this,subscriber,map);
    }


    /**
     * Writes at most the first eight rows, with row i saved under the condition id = i + 1.
     * LitePal's saveOrUpdate updates a stored row with that id or inserts a new one. For example,
     * three rows overwrite ids 1 to 3 and leave ids 4 to 8 untouched.
     */
    public void saveInfo() {
        // Only resets the flag; the rows below are written whatever its value.
        if (save) {
            save = false;
        }
        if (beans.size()>0) {
            for (int i=0;i<beans.size();i++) {
                if (i>=8) {
                    break;
                }
                ProjectBean bean = beans.get(i);
                bean.saveOrUpdate("id=?",String.valueOf(i+1));
            }
        }
    }
}

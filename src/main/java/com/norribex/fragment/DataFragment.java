/*
 * Lists records passed in as arguments and shows the creation times of the first and last record
 * as a range. A TimeBean arriving on RxBus, bound to the fragment's lifecycle, reloads the list
 * from the local database for the chosen range. Swipe-delete removes one row locally, and also on
 * the server for rows with flag 1 and a valid event id. Title controls and back handling remove
 * the fragment, closing an attached time picker first on back.
 */
package com.norribex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norribex.adapter.DataAdapter;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.database.CemDb;
import com.norribex.dt_96.R;
import com.norribex.network.AppClient;
import com.norribex.network.ProgressSubscriber;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.ui.myview.DeleteListview;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.RxBus;
import com.norribex.util.event.TimeBean;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DataFragment extends RxFragment implements DataAdapter.OnDeleteListener, AdapterView.OnItemClickListener {

    @BindView(R.id.data_lv)
    DeleteListview lv;
    @BindView(R.id.data_start_time_tv)
    TextView startTime;
    @BindView(R.id.data_end_time_tv)
    TextView endTime;

    @BindView(R.id.data_setting_tv)
    TextView setting;

    private Context context;

    private List<NoteContentDetailBean> datas;

    private DataAdapter adapter;

    private String userId;

    private TimeFragment timeFragment;

    /**
     * The list must be Serializable at runtime, or the cast throws.
     */
    public static DataFragment newInstance(List<NoteContentDetailBean> list) {

        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // datas stays null when no arguments were set; initData then replaces it.
            datas = (List<NoteContentDetailBean>) getArguments().getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_data_layout, container, false);
        ButterKnife.bind(this, v);
        context = getActivity();
        // initData runs before the times are set, so datas is never null below.
        initData();
        // Requires a stored user, since getBean() is dereferenced directly.
        userId = GlobleUserInfo.getInstance().getBean().getUser_id();
        if (datas != null && datas.size() > 0) {
            // Creation times are multiplied by 1000L to give milliseconds as a long, the same unit
            // as System.currentTimeMillis below.
            startTime.setText(ToolUtil.getCurrentTime(datas.get(0).getTime_created() * 1000L));
            endTime.setText(ToolUtil.getCurrentTime(datas.get(datas.size() - 1).getTime_created() * 1000L));
        } else {
            startTime.setText(ToolUtil.getCurrentTime(System.currentTimeMillis()));
            endTime.setText(ToolUtil.getCurrentTime(System.currentTimeMillis()));
        }

        // bindToLifecycle ends this subscription with the fragment, so events stop once it is
        // gone.
        RxBus.getDefault().toObservable(TimeBean.class).compose(this.<TimeBean>bindToLifecycle()).subscribe(new Action1<TimeBean>() {
            @Override
            public void call(TimeBean timeBean) {
                if (timeBean != null) {
                    LogUtil.e("时间测试", timeBean.toString());
                    startTime.setText(ToolUtil.getCurrentTime(timeBean.getStart().getTime()));
                    endTime.setText(ToolUtil.getCurrentTime(timeBean.getEnd().getTime()));
                    // just receives a list that getTemp has already built, on the thread
                    // delivering the event. subscribeOn and observeOn only move the delivery of
                    // that list to the main thread.
                    Observable.just(CemDb.getDb().getTemp(timeBean.getStart(), timeBean.getEnd())).compose(DataFragment.this.<List<NoteContentDetailBean>>bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<NoteContentDetailBean>>() {
                                @Override
                                public void call(List<NoteContentDetailBean> beans) {
                                    // datas is cleared before either branch, so a null result
                                    // leaves the list empty and shows the no-data toast.
                                    datas.clear();
                                    if (beans != null) {
                                        datas.addAll(beans);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        Toast.makeText(context, context.getResources().getString(R.string.dataFragment_no_data), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

        return v;
    }

    private void initData() {
        // A null or empty list becomes a fresh empty list and shows a toast, so the adapter always
        // gets a non-null list.
        if (datas == null || datas.size() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.dataFragment_no_data), Toast.LENGTH_LONG).show();
            datas = new ArrayList<>();
        }
        adapter = new DataAdapter(context, datas, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @OnClick({R.id.data_setting_tv, R.id.id_title_bt, R.id.id_title_bt_tv, R.id.data_container})
    public void onDataClick(View view) {
        switch (view.getId()) {
            case R.id.id_title_bt:
            case R.id.id_title_bt_tv:
                // Removes this fragment through its parent manager.
                getFragmentManager().beginTransaction().remove(this).commit();
                break;
            case R.id.data_setting_tv:

                // Each click adds a new TimeFragment into data_container, and timeFragment keeps
                // only the latest one.
                timeFragment = TimeFragment.newInstance();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.data_container, timeFragment);
                transaction.commit();
                break;

        }
    }

    /**
     * Back closes the time picker if it is attached; otherwise it removes this fragment.
     */
    public void handleOnBack() {
        if (timeFragment != null && timeFragment.isAdded()) {
            timeFragment.handleOnBack();
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void handle(final int position) {

        LogUtil.e("删除单条数据", "111111111111111111111111");
        if (lv.mOpenView != null) {
            lv.mOpenView.scrollTo(0, 0);
            lv.mOpenView = null;
        }
        final NoteContentDetailBean bean = datas.get(position);
        if (bean.getFlag() == 1 && ToolUtil.checkString(bean.getEvent_id())) {
            ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>(context, true, null) {
                @Override
                public void onNext(String value) {
                    super.onNext(value);
                    LogUtil.e("删除单条数据", "22222222222222222222222");
                    CemDb.getDb().deleteTmpInfo(userId, bean.getTime_created());
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogUtil.e("删除单条数据", "3333333333333333333333333333");
                    bean.setFlag(2);
                    bean.update(bean.getId());
                }
            };
            Map<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("data_id", bean.getEvent_id());
            AppClient.getInstance().deleteMeasureData(this, subscriber, map);
        } else {
            CemDb.getDb().deleteTmpInfo(userId, bean.getTime_created());
        }
        // The row leaves the list at once, before any server reply arrives.
        datas.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (lv.mOpenView != null) {
            lv.mOpenView.scrollTo(0, 0);
            lv.mOpenView = null;
        }
    }
}

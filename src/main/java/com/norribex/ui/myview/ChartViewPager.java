/*
 * Hosts three ChartView pages and keeps the middle one selected, treating a swipe to either side
 * as a request for the neighbouring time range. A swipe or a mode change queries CemDb on an io
 * thread with the current direction and time type. Back on the main thread, a non-empty result
 * replaces mDatas, the listener is called, and mDatas is handed to the middle chart.
 * addDatas(list) instead appends live points in day mode or restarts through startChart. Only the
 * middle ChartView ever receives data; the outer pages exist so that either swipe direction can
 * happen.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.database.CemDb;
import com.norribex.dt_96.R;
import com.norribex.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChartViewPager extends ViewPager {

	private Context context;
	/**
	 * The same list object is handed to the middle ChartView, so changing it changes what that
	 * chart draws on its next redraw.
	 */
	private List<NoteContentDetailBean> mDatas;
	private List<ChartView> viewList;
	private EnumTimeType timeType=EnumTimeType.Day;
	/**
	 * Direction passed to the query: Left and Right come from swipes, None from setType and
	 * startChart.
	 */
	private Enum_ChartOrientation chartOrientation=Enum_ChartOrientation.None;
	/**
	 * ChartView xType, forwarded on every setValues call and reported to the listener.
	 */
	private int type=0;
	
	public interface OnChartViewTimeListener{
		void onChartTime(int type);
		
	}
	
	/**
	 * Called after each non-empty query result, with the current type.
	 */
	public OnChartViewTimeListener mListener;
	public void setOnChartViewTimeListener(OnChartViewTimeListener listener){
		this.mListener=listener;
	}
	
	
	public ChartViewPager(Context context) {
		this(context, null);
	}

	public ChartViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		mDatas=new ArrayList<NoteContentDetailBean>();
		
		
		
		viewList=new ArrayList<ChartView>();
		viewList.add((ChartView) LayoutInflater.from(context).inflate(
				R.layout.chart_view_layout, null));
		viewList.add((ChartView) LayoutInflater.from(context).inflate(
				R.layout.chart_view_layout, null));
		viewList.add((ChartView) LayoutInflater.from(context).inflate(
				R.layout.chart_view_layout, null));

		this.setAdapter(new MyPagerAdapter());
		// Starting on the middle page leaves a page on each side to swipe toward.
		setCurrentItem(1);

		addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
					// Snapping back to page 1 re-enters this callback with position 1, which this
					// check ignores.
					if(position!=1){
					ChartViewPager.this.setCurrentItem(1);
					Date date=null;
					// Left queries from the earliest loaded point and Right from the latest; with
					// no data loaded, the swipe only snaps back.
					if(position==0){
						chartOrientation=Enum_ChartOrientation.Left;
						if (mDatas != null && mDatas.size() > 0) {
							date=new Date(mDatas.get(0).getTime_created()*1000L);
						}
					}else if(position==2){
						chartOrientation=Enum_ChartOrientation.Right;
						if (mDatas != null && mDatas.size() > 0) {
							date=new Date(mDatas.get(mDatas.size()-1).getTime_created()*1000L);
						}
					}
					if(date!=null){
						getDataForChart(date, false);
					}
					
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
	
	}
	
	/**
	 * The query reads chartOrientation and timeType when it runs on the io thread, not when this
	 * method is called.
	 */
	private void getDataForChart(Date date,boolean isInit){
		Observable.just(date)
		.subscribeOn(Schedulers.io())
		.unsubscribeOn(Schedulers.io())
		.map(new Func1<Date, List<NoteContentDetailBean>>() {

			@Override
			public List<NoteContentDetailBean> call(Date queryDate) {
				return CemDb.getDb().getTmpInfo(queryDate,chartOrientation,timeType);
			}
		})
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<List<NoteContentDetailBean>>() {

			@Override
			public void call(List<NoteContentDetailBean> values) {
				// An empty result leaves the previous mDatas in place.
				if (values != null && values.size() > 0) {
					mDatas.clear();
					mDatas.addAll(values);
					if(mListener!=null){
						mListener.onChartTime(type);
					}
				}
				// Initial loads push to the chart even when there is no data, so a mode change
				// redraws with the new type; a swipe redraws only when data exists.
				if(isInit){
					addDatas();
				}else{
					if(mDatas.size()>0){
						addDatas();
					}
				}
			}
			
		});
	}
	
	/**
	 * Returns the live field, not a copy.
	 */
	public List<NoteContentDetailBean> getChartViewData(){
		return mDatas;
	}
	
	/**
	 * Reloads around the first loaded point's date in the new mode, or with a null date when
	 * nothing is loaded.
	 */
	public void setType(EnumTimeType timeType,int type){
		this.timeType=timeType;
		this.type=type;
		chartOrientation=Enum_ChartOrientation.None;
		if(mDatas!=null&&mDatas.size()!=0)
		getDataForChart(new Date(mDatas.get(0).getTime_created()*1000L),true);
		else
			getDataForChart(null, true);
	}
	
	/**
	 * Resets to day mode with no data and loads with a null date.
	 */
	public void startChart(){
				timeType=EnumTimeType.Day;
				type=0;
				chartOrientation=Enum_ChartOrientation.None;
				mDatas.clear();
				getDataForChart(null, true);
	}
	
	/**
	 * Appends only in day mode, and only when the first new point has the same
	 * ToolUtil.getShowTime text as the first loaded point; otherwise everything reloads through
	 * startChart. list must be non-empty whenever mDatas is, because its first element is read.
	 */
	public void addDatas(List<NoteContentDetailBean> list){
		if (timeType == EnumTimeType.Day ) {
			if (mDatas.size() == 0||ToolUtil.getShowTime(list.get(0).getTime_created()).equals(ToolUtil.getShowTime(mDatas.get(0).getTime_created()))) {
				mDatas.addAll(list);
				// Sorting keeps time_created ascending, which ChartView's day layout relies on
				// when it reads the first and last points.
				Collections.sort(mDatas);
				viewList.get(1).setValues(mDatas, type);
			} else{
				startChart();
			}
		} else{
			startChart();
		}
		
	}
	/**
	 * Redraws the middle chart with the current data and type.
	 */
	public void addDatas(){
		viewList.get(1).setValues(mDatas, type);
	}

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ChartView v = viewList.get(position);

			// Each view is added at most once, at MATCH_PARENT width and height.
			if (container.getChildCount() < viewList.size()) {
				container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Removing the view drops the child count below viewList.size(), so instantiateItem
			// can add it again later.
			container.removeView(viewList.get(position));

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so an identity check matches each page to
			// its view.
			return view == object;
		}

	}
}

/*
 * Wraps the app's server calls behind one lazily created singleton. The constructor builds an
 * OkHttp client with a header-logging interceptor and timeouts, then a Retrofit instance that
 * returns raw response strings as RxJava 1 Observables through the ApiStores interface. Most
 * public methods pack their arguments into a String or RequestBody map, bind the call to an
 * activity or fragment lifecycle and pass it to composeRequest. That helper runs HttpResultFun to
 * turn a bad body or a non-E_0000 res_code into an ApiException, works on the io scheduler, and
 * delivers the raw JSON. Measure sync and the scene list parse the response themselves and write
 * to the local database before delivery.
 */
package com.norribex.network;

import android.graphics.Bitmap;

import com.norribex.bean.NoteBean;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.database.CemDb;
import com.norribex.util.BitmapUtil;
import com.norribex.util.GsonUtils;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;
import com.tjy.Tools.log;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求
 * 
 */

public class AppClient {
	/**
	 * Retrofit-generated implementation of ApiStores; every request method in this class starts
	 * from it, so it must exist before any public call, which the constructor guarantees.
	 */
	private ApiStores mApiStores;
	private OkHttpClient mOkHttpClient;
	private Retrofit mRetrofit;
	/**
	 * Lazily filled by getInstance and then reused, so all callers share one OkHttp connection
	 * pool and one Retrofit instance.
	 */
	private static AppClient mAppClient;
	/**
	 * Root that every relative endpoint path declared in ApiStores is resolved against.
	 */
	private final static String BASE_URL = "https://api.device-cloud.example:9123";

	// (2)创建接口,拿到retrofit对象
	public static AppClient getInstance() {
		// Double-checked creation: the unsynchronized test skips locking once the instance exists,
		// and the second test inside the lock stops two threads that both saw null from each
		// building a client.
		if (mAppClient == null) {
			synchronized (AppClient.class) {
				if (mAppClient == null) {
					mAppClient = new AppClient();
				}
			}
		}
		return mAppClient;
	}

	private AppClient() {
		// Must run before the Retrofit builder, because the builder reads mOkHttpClient as the
		// transport for every call.
		initHttpClient();
		// The scalars converter makes each endpoint yield the response body as a plain String,
		// which is why HttpResultFun and the parsers below do their own JSON handling; the RxJava
		// adapter makes each endpoint return an Observable instead of a Call.
		mRetrofit = new Retrofit.Builder()
				.baseUrl(BASE_URL)
				.client(mOkHttpClient)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		mApiStores = mRetrofit.create(ApiStores.class);
	}

	/**
	 * okhttp3设置
	 */
	private void initHttpClient() {
		try {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		// 设置拦截器
		builder.addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Chain chain) throws IOException {
				// The request is captured before proceed so its headers can be logged after the
				// response arrives; the response is passed back untouched.
				Request orgRequest = chain.request();

				// 拦截响应
				Response orgResponse = chain.proceed(orgRequest);

				// A request with zero headers gets a fixed placeholder log message instead of an
				// empty dump.
				if (orgRequest.headers() != null
						&& orgRequest.headers().size() > 0) {
					LogUtil.e("请求的头部信息", orgRequest.headers().toString());
				} else {
					LogUtil.e("请求的头部信息", "没有请求头部信息");
				}
				return orgResponse;
			}
		});
		
			// Connection setup is limited to 30 seconds, while reads may wait up to 100 seconds,
			// which leaves room for the slower multipart uploads and sync responses;
			// retryOnConnectionFailure lets OkHttp silently retry certain connection failures.
			builder.connectTimeout(30, TimeUnit.SECONDS);
			builder.readTimeout(100, TimeUnit.SECONDS);
			builder.retryOnConnectionFailure(true);

		mOkHttpClient = builder.build();
		}catch (Exception e){

		}
	}

	/**
	 * 使用系统默认的证书校验
	 * 
	 * @return SSLSocketFactory
	 * @throws Exception
	 */
	public SSLSocketFactory getSSLSocketFactory() throws Exception {
		// 初始化SSLContext
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Passing null key managers and trust managers makes JSSE use the platform defaults, so
		// server certificates are checked against the system trust store.
		sslContext.init(null, null, new SecureRandom());
		return sslContext.getSocketFactory();
	}

	/********************************************************
	 * 用户登录部分
	 ********************************************************/

	public void checkMobiel(RxFragmentActivity activity,Subscriber<String> subscriber,String mobile,String country_code){
		// Same shape as most methods here: lifecycle binding comes first so the request is
		// unsubscribed when the activity is destroyed, then composeRequest adds threading and
		// result checking.
		composeRequest(mApiStores
				.checkMobile(mobile, country_code)
				.compose(activity.<String>bindToLifecycle()), subscriber); //RxLifcycle管理生命周期
	}
    
	// 2,获取验证码
	public void getMessageCode(RxFragmentActivity activity,Subscriber<String> subscriber,String mobile,String country_code) {
		composeRequest( mApiStores
				.getMessageCode(mobile, country_code).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	// 3，验证验证码
	public void checkMessageCode(RxFragmentActivity activity,Subscriber<String> subscriber,String mobile,String verify_code,int type) {
		// The int type travels as a form string, so a type of 2 is sent as "2".
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("verify_code", verify_code);
		map.put("type", String.valueOf(type));

		composeRequest(mApiStores
				.checkMessageCode(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}
	
	// 4,当用户忘记密码时，提交重新设置的密码
	public void forgetPassword(RxFragmentActivity activity,Subscriber<String> subscriber,String mobile, String country_code) {
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("mobile", mobile);
		 map.put("country_code", country_code);
		 // The whole map, both fields, is logged before sending.
		 LogUtil.e("忘记密码", map.toString());
		 composeRequest(mApiStores
				.forgetPassword(map).compose(activity.<String>bindToLifecycle()), subscriber);
		 
	}

	// 修改昵称
	public void changeNickname(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id, String nickname) {
		composeRequest(mApiStores.changeNickname(user_id, nickname).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	// 修改密码
	public void changePassword(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id, String password,String new_password) {
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("user_id", user_id);
		 map.put("password", password);
		 map.put("new_password", new_password);
		 // Only user_id is logged here, not the map, so neither password appears in the log line.
		 LogUtil.e("修改密码", "user_id=" + user_id);
		 composeRequest(mApiStores
				.changePassword(map).compose(activity.<String>bindToLifecycle()), subscriber);
		 
	}

	// 修改手机
	public void changeMobile(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id, String mobile,String sms_verify_code) {
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("user_id", user_id);
		 map.put("mobile", mobile);
		 map.put("sms_verify_code", sms_verify_code);
		 LogUtil.e("修改手机号", map.toString());
		 composeRequest(mApiStores
				.changeMobile(map).compose(activity.<String>bindToLifecycle()), subscriber);
		 
	}

    /**
     *         上传头像信息
     */
    public void updateUserIcon(RxFragmentActivity activity,Subscriber<String> subscriber,final String user_id, String filePath) {
		// A single-item chain starting from the file path, so that reading the file happens on the
		// io scheduler chosen by subscribeOn instead of on the caller's thread.
		Observable.just(filePath)
				.compose(activity.<String>bindToLifecycle())
				.throttleFirst(500, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.flatMap(new Func1<String, Observable<String>>() {
			
			@Override
			public Observable<String> call(String filePath) {
				// The whole image is read into memory as one byte array before the request is
				// built.
				byte[] pathToBytes = BitmapUtil.pathToBytes(filePath);
				LogUtil.e("图像大小", "大小为："+pathToBytes.length);
				/*
				 * 传用户ID和文件数据为byte类型
				 */
				final Map<String, RequestBody> map = new HashMap<String, RequestBody>();
				// A null media type sends user_id as a plain part with no Content-Type header.
				map.put("user_id", RequestBody.create(null, user_id));
				// When this key is written as a multipart part name inside name="...", its
				// embedded quotes close the name and append a filename attribute, so the server
				// sees a file part named icon.png carrying the image bytes.
				map.put("icon\"; filename=\"icon.png",
						RequestBody.create(MediaType.parse("image/*"), pathToBytes));
				return mApiStores.changeUserIcon(map);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
				 
	}

	// /注册
	public void register(RxFragmentActivity activity,Subscriber<String> subscriber,Map<String, String> map) {
		composeRequest(mApiStores.register(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	// 登录
	public void login(RxFragmentActivity activity,Subscriber<String> subscriber,Map<String, String> map, final int type) {
		// Chooses the endpoint by login type: TYPE_MOBILE goes to login, TYPE_WX to login_wx, and
		// any other value, not just one specific code, falls through to login_wb.
		if (type == ToolUtil.TYPE_MOBILE) {
			LogUtil.e("ssssssssss", "ssssssssssssssss");
			composeRequest(mApiStores.login(map).compose(activity.<String>bindToLifecycle()), subscriber);
		} else if (type == ToolUtil.TYPE_WX) {
			composeRequest(mApiStores.login_wx(map).compose(activity.<String>bindToLifecycle()), subscriber);
		} else {// 微博登录
			composeRequest(mApiStores.login_wb(map).compose(activity.<String>bindToLifecycle()), subscriber);
		} 
	}

	// 第三方绑定手机号
	public void thirdBind(RxFragmentActivity activity,Subscriber<String> subscriber,Map<String, String> map, final int type) {
		LogUtil.e("登录", map.toString());
		// Only TYPE_WX selects the WX binding; every other type value uses bind_wb.
		if (type == ToolUtil.TYPE_WX) {
			composeRequest(mApiStores.bind_wx(map).compose(activity.<String>bindToLifecycle()), subscriber);
		} else {
			composeRequest(mApiStores.bind_wb(map).compose(activity.<String>bindToLifecycle()), subscriber);
		}
	}

	/**
	 * 用户退出登录；
	 * 
	 * @param user_id
	 */
	public void unLogin(String user_id) {
		// Fire-and-forget: no lifecycle binding and no subscriber, and onErrorResumeNext replaces
		// any failure with an empty stream, so logout never reports an error and its response is
		// discarded.
		mApiStores.loginOut(user_id).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
				.onErrorResumeNext(Observable.<String>empty()).subscribe();
	}

	// 用户意见反馈接口

	public void faceback(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id, String text) {
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("user_id", user_id);
		 map.put("text", text);
		 LogUtil.e("faceback", map.toString());
		 composeRequest(mApiStores
				.suggestion(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	/********************************************************
	 * 测量数据上传以及同步和获取
	 ********************************************************/

	// 1，测量数据上传
		public void uploadMeasureData(RxFragment rxfragment,Subscriber<String> subscriber, String measureJson) 
		{
			final Map<String, RequestBody> map = new HashMap<String, RequestBody>();
			// Device type is sent as a fixed plain-text part alongside the JSON payload.
			map.put("deviceType", RequestBody.create(null, "CEM_DT96"));
			// The JSON string is sent as a file part named pm.json using the same
			// name-and-filename key form as the avatar upload.
			map.put("data\"; filename=\"pm.json",
					RequestBody.create(MediaType.parse("application/json"), measureJson));
			// The three-argument overload is chosen, so the subscriber is called on an io thread
			// rather than the main thread.
			composeRequest(mApiStores.uploadData(map).compose(rxfragment.<String>bindToLifecycle()), subscriber,true);		
		}

	// 2，删除测量数据
	public void deleteMeasureData(RxFragment rxfragment,Subscriber<String> subscriber,Map<String, String> map) {
		composeRequest(mApiStores.deleteData(map).compose(rxfragment.<String>bindToLifecycle()), subscriber);
	}

	/**
	 * 点击本地上传按钮，上传本地测量数据与服务器同步数据；
	 * 
	 * @param subscriber
	 * @param user_id
	 * @param dataNo
	 *            ,上传数据条数
	 * @param strUpData
	 *            ,上传json字符串
	 */
	public void localUploadData(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id, int dataNo, String strUpData) {
		// dataNo is the count of records in strUpData; it goes as a separate text part so the
		// server can check it against the uploaded file.
		final Map<String, RequestBody> map = new HashMap<String, RequestBody>();
		map.put("user_id", RequestBody.create(null, user_id));
		map.put("dataNo", RequestBody.create(null,String.valueOf(dataNo)));
		map.put("data\"; filename=\"data.json",
				RequestBody.create(MediaType.parse("application/json"), strUpData));
		composeRequest(mApiStores.uploadAndSyncData(map).compose(activity.<String>bindToLifecycle()), subscriber,true);
	}

	// 2，同步测量数据
	/**
	 * 同步测量数据，将服务器返回的新增数据存入本地数据库，并删除服务器已删除的数据；
	 * 
	 * @param user_id
	 * @param data_timestamp
	 * @param time_lastsync
	 */
	    @SuppressWarnings("unchecked")
		public void syncMeasureData(RxFragmentActivity activity,final Subscriber<Boolean> subscriber,final String user_id, int data_timestamp, int time_lastsync) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("data_timestamp",String.valueOf(data_timestamp));
		map.put("time_lastsync",String.valueOf(time_lastsync));
		LogUtil.e("同步测量数据", map.toString());
		// Does not use composeRequest or HttpResultFun; the map below repeats their response
		// checks and then applies the sync result to the database before emitting.
		mApiStores.syncData(map)
				.compose(activity.<String>bindToLifecycle())
				.map(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String httpResData) {
						
						// An empty or rejected body becomes an ApiException thrown inside map,
						// which RxJava routes to the subscriber's onError instead of emitting
						// false.
						if (!ToolUtil.checkString(httpResData)) {
							throw new ApiException("00001", "当前没有网络！");
					} else {
						LogUtil.e("字符串", httpResData);
						try {
							JSONObject json = new JSONObject(httpResData);
							if (!json.has("res_code")) {
								throw new ApiException("00002",
										"当前网络异常！");
							} else if (!json.getString("res_code").equals("E_0000")) {
								throw new ApiException(json.getString("res_code"),
										json.getString("res_msg"));
							} else {
								// New server records are all built first and saved in one
								// saveTmpInfo call after the loop. If any item lacks a field,
								// getInt or getString throws JSONException, nothing from created
								// is saved and deletions are skipped.
								if (json.has("created")
										&& ToolUtil.checkString(json.getString("created"))) {
									JSONArray jsonArray = json.getJSONArray("created");
									List<NoteContentDetailBean> createList = new ArrayList<NoteContentDetailBean>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jo = jsonArray.getJSONObject(i);
										NoteContentDetailBean dataDetail = new NoteContentDetailBean();
										dataDetail.setEvent_id(jo.getString("event_id"));
										dataDetail.setTime_created(jo.getInt("time_created"));
										// The server field name contains a dot, so it is read by
										// the literal key "pm2.5".
										dataDetail.setPm2p5(jo.getInt("pm2.5"));
										dataDetail.setPm10(jo.getInt("pm10"));
										dataDetail.setTemperature(ToolUtil
												.formatData(jo.getDouble("temperature")));
										dataDetail.setT_unit(jo.getInt("t_unit"));
										dataDetail.setHumidity(ToolUtil
												.formatData(jo.getDouble("humidity")));
										dataDetail.setAqi(jo.getInt("aqi"));
										dataDetail.setUser_id(user_id);
										// Records arriving from the server are marked with flag 1
										// and cacheFlag 1 before saving, which sets them apart
										// from records created locally.
										dataDetail.setFlag(1);
										dataDetail.setCacheFlag(1);
										createList.add(dataDetail);
									}
									CemDb.getDb().saveTmpInfo(createList);
								}
								// Deletions run after insertions, so an event_id present in both
								// created and deleted ends up removed from the local table.
								if (json.has("deleted")
										&& ToolUtil.checkString(json.getString("deleted"))) {
									List<String> ids = new ArrayList<String>();
									JSONArray jsonArray = json.getJSONArray("deleted");
									for (int i = 0; i < jsonArray.length(); i++) {
										ids.add(jsonArray.getJSONObject(i).getString("event_id"));
									}
									LogUtil.e("删除的数据", ids.toString());
									CemDb.getDb().deleteTmpInfo(user_id, ids);
								}
								// true is emitted only after both database steps finish; a
								// JSONException anywhere lands in the catch and the stream emits
								// false instead.
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return false;
				}
			}).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
			  .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	   }

	// 3，获取本地测量历史曲线
	/**
	 * 获取本地测量历史曲线，按起止时间和页码查询；
	 * 
	 * @param subscriber
	 */
	public void getHistoryData(RxFragment rxfragment,Subscriber<String> subscriber,String user_id, int startTime, int endTime, int page) {
		// Times and page are sent as decimal strings of the int arguments, e.g. page 3 becomes
		// "3".
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("start_time", String.valueOf(startTime));
		map.put("end_time", String.valueOf(endTime));
		map.put("page", String.valueOf(page));

		 composeRequest(mApiStores
				.getHistoryChart(map).compose(rxfragment.<String>bindToLifecycle()), subscriber);
	}

	/********************************************************
	 * 实景分享相关
	 ********************************************************/

	/**
	 * 发布实景
	 */
	public void publishScene(final RxFragment rxfragment,final Subscriber<String> subscriber,final Map<String, RequestBody> map,final Bitmap bitmap) {
		// Bitmap compression runs inside flatMap on the io scheduler so the main thread is not
		// blocked by encoding.
		Observable.just(bitmap)
				.compose(rxfragment.<Bitmap>bindToLifecycle())
				.throttleFirst(500, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.flatMap(new Func1<Bitmap, Observable<String>>() {
			
			@Override
			public Observable<String> call(Bitmap bitmap) {
				// Adds the image part to the caller's own map, so the map passed in is modified.
				// The numeric arguments are passed to BitmapUtil unchanged.
				map.put("imageFile\"; filename=\"imageFile.jpg",
						RequestBody.create(MediaType.parse("image/*"), BitmapUtil.bitmapToBytes(bitmap, 120, true, 4)));
				return mApiStores.scene(map);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	// 4，图文信息列表
    @SuppressWarnings("unchecked")
	public Subscription getSceneList(RxFragment rxfragment,
			final Subscriber<List<NoteBean>> subscriber, String user_id,
			final int page,
			final boolean cacheList) {
		Map<String, String> map = new HashMap<String, String>();
		// user_id is optional; when ToolUtil.checkString rejects it, only page is sent.
		if (ToolUtil.checkString(user_id)) {
			map.put("user_id", user_id);
		}
		map.put("page", String.valueOf(page));
		LogUtil.e("map值", map.toString());
		// Unlike the composeRequest methods, this returns the Subscription so the caller can
		// cancel a page load, and it emits a parsed list rather than raw JSON.
		return mApiStores
		  .sceneList(map)
		  .compose(rxfragment.<String>bindToLifecycle())
		  .subscribeOn(Schedulers.io())
		  .unsubscribeOn(Schedulers.io())
		  .map(new HttpResultFun())
		  .map(new Func1<String, List<NoteBean>>() {
			
			@Override
			public List<NoteBean> call(String httpResData) {
				// Stays null when the response has no usable notes field or the JSON fails to
				// parse, so the subscriber can receive onNext(null) rather than an empty list or
				// an error.
				List<NoteBean> list = null;
				try {
					LogUtil.e("当前线程2", Thread.currentThread().getName());
					JSONObject json = new JSONObject(httpResData);
					if (json.has("notes")
							&& ToolUtil.checkString(json.getString("notes"))) {
						list = GsonUtils.gsonToList(json.getString("notes"),
								NoteBean.class);
						LogUtil.e("数据个数", "size=" + list.size());
						LogUtil.e("测试", list.toString());
						return list;
					} else
						return list;
				} catch (JSONException e) {
					e.printStackTrace();
					return list;
				}

			}
		  }).doOnNext(new Action1<List<NoteBean>>() {
			@Override
			public void call(List<NoteBean> list) {
				// Caching runs in doOnNext before observeOn, so the database writes happen on the
				// io thread and finish before the subscriber sees the list. Nothing is written
				// when cacheList is false or the list is null or empty.
				if (list != null && list.size() > 0&&cacheList) {
					LogUtil.e("当前线程3", Thread.currentThread().getName());
					List<NoteBean> addList = new ArrayList<NoteBean>();
					List users = new ArrayList();
					List noteContents = new ArrayList();
					List<NoteContentDetailBean> contentDetails = new ArrayList<NoteContentDetailBean>();
					for (int i = 0; i < list.size(); i++) {// 最多缓存前八条数据
						NoteBean note = list.get(i);
						addList.add(note);
						users.add(note.getUser());
						noteContents.add(note.getNote_content());
						contentDetails.add(note.getNote_content().getContent_detail());
						// Stops after index 7, so at most eight notes are cached; a list of 20
						// caches items 0 through 7, and a list of 5 caches all 5.
						if(i==7){
							break;
						}
					}
					// 本地缓存实景列表
					DataSupport.deleteAll(NoteBean.class);
					DataSupport.saveAll(contentDetails);
					DataSupport.saveAll(noteContents);
					DataSupport.saveAll(users);
					DataSupport.saveAll(addList);
				}
			}
		}).observeOn(AndroidSchedulers.mainThread())
		  .subscribe(subscriber);
		
	}

	// 6，删除实景图文接口
	public void deleteScene(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id, String noteId) {
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("user_id", user_id);
		 map.put("note_id", noteId);
		 LogUtil.e("删除实景", map.toString());
		 composeRequest(mApiStores
				 .deleteScene(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	/**
	 * 实景点赞接口
	 */
    public void praise(RxFragmentActivity activity,Subscriber<String> subscriber,String user_id,String note_id,int type) {
    	 // type is sent as a string alongside the note and user ids, so one endpoint serves every
    	 // kind of praise action the caller encodes in type.
    	 Map<String, String> map = new HashMap<String, String>();
    	 map.put("user_id", user_id);
    	 map.put("note_id", note_id);
    	 map.put("type", String.valueOf(type));
    	 LogUtil.e("点赞", map.toString());
    	 composeRequest(mApiStores
				 .publishPraise(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}
  
	   /**
	    * 评论列表；
	    */
	   public void getCommentList(RxFragmentActivity activity,Subscriber<String> subscriber,String note_id,int page,int timestamp) {
		   Map<String, String> map = new HashMap<String, String>();
		   // timestamp, note_id and page identify which slice of the comment list the server
		   // returns.
		   map.put("timestamp", String.valueOf(timestamp)); 
		   map.put("note_id", note_id);
		   map.put("page", String.valueOf(page));
		   LogUtil.e("评论列表", map.toString());
		   composeRequest(mApiStores
				   .getCommentList(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	   /**
	    * 点赞列表
	    */
	   public void getPraiseList(RxFragmentActivity activity,Subscriber<String> subscriber,String note_id,int page,int timestamp) {
		   Map<String, String> map = new HashMap<String, String>();
		   // Same request fields as getCommentList, but sent to the praise-list endpoint.
		   map.put("timestamp", String.valueOf(timestamp)); 
		   map.put("note_id", note_id);
		   map.put("page", String.valueOf(page));
		   LogUtil.e("评论列表", map.toString());
		   composeRequest(mApiStores
				   .getPraiseList(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}
	

	// 评论
	public void publishComment(RxFragmentActivity activity,Subscriber<String> subscriber, Map<String, String> map) {
		LogUtil.e("评论", map.toString());
		composeRequest(mApiStores.publishComment(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	// 删除评论
	public void deleteComment(RxFragmentActivity activity,Subscriber<String> subscriber, Map<String, String> map) {
		LogUtil.e("删除评论", map.toString());
		composeRequest(mApiStores.deleteComment(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	// 举报评论
	public void reportComment(RxFragmentActivity activity,Subscriber<String> subscriber, Map<String, String> map) {
		LogUtil.e("举报评论", map.toString());
		composeRequest(mApiStores.reportComment(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}
	

	/********************************************************
	 * 图文类型(专题相似的地方进行封装)
	 ********************************************************/

	public void getUserList(RxFragmentActivity activity,Subscriber<String> subscriber, Map<String, String> map) {
		LogUtil.e("获取个人列表", map.toString());
		composeRequest(mApiStores.getUserSceneList(map).compose(activity.<String>bindToLifecycle()), subscriber);
	}

	// 获取专题列表
	public void getProjectList(RxFragment rxFragment,Subscriber<String> subscriber, Map<String, String> map) {
		LogUtil.e("获取专题列表", map.toString());
		composeRequest(mApiStores.getProjectList(map).compose(rxFragment.<String>bindToLifecycle()), subscriber);
	}
	
	
	/*******************************************************************************************************************
	 * 私有的方法 
	 * @param observable  请求对象
	 * @param subscriber  观察者
	 *******************************************************************************************************************/
	
	
	/**
	 * 设置，结果回调在主线程
	 */
	private void composeRequest(Observable<String> observable,
			Subscriber<String> subscriber) {
		// throttleFirst passes the first item and drops any others within 500 ms. HttpResultFun
		// runs on the io scheduler because observeOn comes after it, and only the subscriber
		// callbacks move to the main thread.
		observable
		.throttleFirst(500, TimeUnit.MILLISECONDS)
		 .map(new HttpResultFun())
		.subscribeOn(Schedulers.io())
		.unsubscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);

	}
	
	
	// 结果回调在io线程
	private void composeRequest(Observable<String> observable,
			Subscriber<String> subscriber,boolean flag) {
		// Identical to the two-argument overload except that results and errors are delivered on
		// an io thread; the flag value itself is never read, only the overload choice matters.
		observable
		.throttleFirst(500, TimeUnit.MILLISECONDS)
		 .map(new HttpResultFun())
		.subscribeOn(Schedulers.io())
		.unsubscribeOn(Schedulers.io())
		.observeOn(Schedulers.io())
				.subscribe(subscriber);

	}
	
	/**
	 * Shared response gate for composeRequest and getSceneList: an empty or rejected body becomes
	 * code 00001, a missing res_code or unparsable JSON becomes 00002, and any res_code other than
	 * E_0000 becomes an ApiException carrying the server's res_code and res_msg.
	 */
	private class HttpResultFun implements Func1<String,String> {
		@Override
		public String call(String httpResData) {
			log.e("网络map====tttttttttttttttttttttttttttttt"+httpResData);
			if (!ToolUtil.checkString(httpResData)) {
				throw new ApiException("00001", "当前没有网络！");
		} else {
			LogUtil.e("字符串", httpResData);
			try {
				JSONObject json = new JSONObject(httpResData);
				if (!json.has("res_code")) {
					throw new ApiException("00002",
							"当前网络异常！");
				} else if (!json.getString("res_code").equals("E_0000")) {
					throw new ApiException(json.getString("res_code"),
							json.getString("res_msg"));
				} else {
					// On success the original string is returned unchanged, so callers parse the
					// full response again themselves.
					return httpResData;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures are turned into the same 00002 error as a missing res_code, so
				// the subscriber sees one error type rather than a raw JSONException.
				throw new ApiException("00002", "当前网络异常！");
			}
		}
		
		}
	}
}

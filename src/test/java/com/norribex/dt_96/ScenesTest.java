/*
 * Tests the scene list tab, its local cache across restarts, and the scene detail screen,
 * publishing scenes through AppClient.publishScene rather than the camera. Static, package-visible
 * helpers post scenes, open the tab, read counts and card text, pull to refresh and open cards.
 * Every test starts from Screens.fresh and ends with Screens.closeAll, and registers and logs in
 * its own account where it needs one. Card text can only be read after scrolling to a position and
 * settling, because a view holder exists only once it is laid out.
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonParser;
import com.norribex.bean.NoteBean;
import com.norribex.bean.UserBean;
import com.norribex.fragment.MeasureFragment;
import com.norribex.network.AppClient;
import com.norribex.setting.DTPrefs;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.util.ToolUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import devicecloud.ApiServer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** Makes a call through AppClient and waits for its one reply. */
    static String reply(Consumer<Subscriber<String>> call) {
        // The one-element array lets the anonymous subscriber hand its value out. waitFor pumps
        // the main looper until onNext has stored a non-null string; a later onNext overwrites it.
        // onError throws an AssertionError on the thread that calls it. A reply that never comes
        // fails after waitFor's timeout.
        String[] got = {null};
        call.accept(new Subscriber<String>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(String s) {
                got[0] = s;
            }
        });
        Screens.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Publishes a scene as CameraDialog does (pm2.5 = pm, pm10 = pm + 5) and returns its note id. */
    static String post(MainActivity main, String userId, int pm) {
        // The JSON part is built from pm: pm 30 gives pm2.5 30, pm10 35, aqi 30 and position
        // "Street 30", with time_created 1700000000 seconds. The detail test checks exactly these
        // values. Where the key is placed inside a Content-Disposition name, its embedded quotes
        // add the filename pm.json to that part.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("user_id", RequestBody.create(null, userId));
        params.put("text", RequestBody.create(null, "测试11111"));
        params.put("data\"; filename=\"pm.json", RequestBody.create(MediaType.parse("application/json"),
                "{\"time_created\":1700000000,\"pm2.5\":" + pm + ",\"pm10\":" + (pm + 5) + ",\"temperature\":21.5,"
                        + "\"t_unit\":0,\"humidity\":40.0,\"aqi\":" + pm + ",\"position\":\"Street " + pm + "\"}"));
        // MeasureFragment is found by tag, so main must already be launched. A 40x30 bitmap serves
        // as the photo. The reply is parsed as JSON and its note_id is returned.
        MeasureFragment measure = (MeasureFragment) main.getSupportFragmentManager().findFragmentByTag("MeasureFragment");
        return new JsonParser().parse(reply(s -> AppClient.getInstance().publishScene(measure, s, params,
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))).getAsJsonObject().get("note_id").getAsString();
    }

    /** The scene tab's list after the second bottom tab is clicked. */
    static RecyclerView sceneTab(MainActivity main) {
        // Each call clicks the tab again before searching the ContentFragment's views.
        Screens.click(main, R.id.id_bottom_second);
        return Screens.findByType(main.getSupportFragmentManager().findFragmentByTag("ContentFragment").getView(),
                RecyclerView.class);
    }

    /**
     * getCount is the adapter's data count; scrollToEnd uses getItemCount, the position count
     * RecyclerView sees.
     */
    static int count(RecyclerView list) {
        return ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) list.getAdapter()).getCount();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, hence the
     * scroll and settle first.
     */
    static String pm(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.settle(100);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.note_item_pm2_tv))
                .getText().toString();
    }

    static void scrollToEnd(RecyclerView list) {
        // Reaching the last position is what the tests rely on to load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle(300);
    }

    /** A pull on the list at its top; SwipeRefreshLayout calls its listener when the spinner's animation ends, which is not drawn here. */
    static void pullToRefresh(RecyclerView list) throws ReflectiveOperationException {
        list.scrollToPosition(0);
        // Reads SwipeRefreshLayout's private listener reflectively; the list's direct parent must
        // be the SwipeRefreshLayout, or the cast or read fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    @Test
    public void sceneListPagesRefreshesAndShowsCachedNotesOnNextStart() throws Exception {
        // Eleven scenes are posted with pm 1 to 11. The list shows the newest, 11, first. One
        // scroll to the end brings in the rest, with 1 at position 10. A second scroll must add
        // nothing, so the count stays 11.
        String me = Accounts.registerAndLogin("13800000001", "secret1").getUser_id();
        MainActivity main = Screens.launch();
        for (int pm = 1; pm <= 11; pm++) {
            post(main, me, pm);
        }
        RecyclerView list = sceneTab(main);
        Screens.waitFor(() -> count(list) > 0);
        assertEquals("11", pm(list, 0));
        scrollToEnd(list);
        Screens.waitFor(() -> count(list) == 11);
        assertEquals("1", pm(list, 10));
        scrollToEnd(list);
        Screens.settle(500);
        assertEquals(11, count(list));

        // After a twelfth post and a refresh, 12 is on top; scrolling to the end then shows all
        // 12, with 1 last at position 11.
        post(main, me, 12);
        pullToRefresh(list);
        Screens.waitFor(() -> "12".equals(pm(list, 0)));
        scrollToEnd(list);
        Screens.waitFor(() -> count(list) == 12);
        assertEquals("1", pm(list, 11));

        // Next start: the first eight are shown from the cache, and stay when the server has none.
        Screens.closeAll();
        // The server is emptied before the relaunch, so cards can only come from the local cache.
        // The count must be 8 both before and after the loading dialog closes, with 12 first.
        ApiServer.get().reset();
        RecyclerView cached = sceneTab(Screens.launch());
        assertEquals(8, count(cached));
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, count(cached));
        assertEquals("12", pm(cached, 0));
    }

    @Test
    public void nextStartWhoseCachedRowsAreReplacedBeforeTheListIsDrawnShowsFirstPage() throws Exception {
        // Two scenes are posted and listed, then every screen is closed so the next launch starts
        // from the cache.
        String me = Accounts.registerAndLogin("13800000001", "secret1").getUser_id();
        MainActivity main = Screens.launch();
        post(main, me, 1);
        post(main, me, 2);
        Screens.waitFor(() -> count(sceneTab(main)) == 2);
        Screens.closeAll();

        // Next start: the list takes the cached notes, and the first page's reply replaces their rows before a card is bound.
        MainActivity next = Screens.launch();
        // The loop waits up to 10 s until the first cached row is gone and at least two rows exist
        // again, meaning the first page's reply replaced the cached rows. It sleeps without
        // running the main looper, so the replacement happens before any card is bound.
        long cachedId = DataSupport.findAll(NoteBean.class).get(0).getId();
        next.findViewById(R.id.id_bottom_second).performClick();
        // Attaches the tab's fragment at once, without idling the main looper.
        next.getSupportFragmentManager().executePendingTransactions();
        for (long end = System.currentTimeMillis() + 10000; DataSupport.where("id=?", String.valueOf(cachedId)).findFirst(NoteBean.class) != null
                || DataSupport.findAll(NoteBean.class).size() < 2; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("cached rows not replaced");
        }
        RecyclerView list = Screens.findByType(next.getSupportFragmentManager().findFragmentByTag("ContentFragment").getView(), RecyclerView.class);
        // After the replacement, the list must still show two cards, with pm 2 on top.
        Screens.waitFor(() -> count(list) == 2 && "2".equals(pm(list, 0)));
    }

    @Test
    public void emptyServerShowsEmptyViewWithoutDialog() {
        RecyclerView list = sceneTab(Screens.launch());
        // The empty view is taken as the second child of the list's grandparent; it must become
        // visible while no dialog is showing.
        View empty = ((ViewGroup) list.getParent().getParent()).getChildAt(1);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the detail screen of the card at position, as a tap on it does. */
    static SceneDetailActivity openCard(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Screens.next waits for the tap's start request for SceneDetailActivity and opens it.
        return Screens.next(SceneDetailActivity.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int resId(Drawable d) {
        // The drawable's shadow records the resource id it was created from.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void detailShowsSceneAndLikeAfterLoginReachesList() throws Exception {
        // The author posts pm 30, then both stored prefs and the in-memory user are cleared, so
        // the detail screen is viewed logged out. The expected time is the post's 1700000000
        // seconds times 1000, formatted by ToolUtil.getCurrentTime.
        UserBean author = Accounts.registerAndLogin("13800000002", "secret2");
        MainActivity main = Screens.launch();
        post(main, author.getUser_id(), 30);
        DTPrefs.getInstance().reset();  // logged out as AccountActivity does
        GlobleUserInfo.getInstance().reset();
        RecyclerView list = sceneTab(main);
        Screens.waitFor(() -> count(list) == 1);
        SceneDetailActivity detail = openCard(list, 0);
        assertEquals("30", text(detail, R.id.scene_detail_pm2_tv));
        assertEquals("35", text(detail, R.id.scene_detail_pm10_tv));
        assertEquals("30", text(detail, R.id.scene_detail_aqi_tv));
        assertEquals("湿度:40.0%", text(detail, R.id.scene_detail__humidity_tv));
        assertEquals("温度:21.5℃", text(detail, R.id.scene_detail_temperature_tv));
        assertEquals("Street 30", text(detail, R.id.scene_detail_location_tv));
        assertEquals(ToolUtil.getCurrentTime(1700000000000L), text(detail, R.id.scene_detail_time_tv));
        assertEquals("0", text(detail, R.id.scene_detail_praise_icon_tv));
        assertEquals("0", text(detail, R.id.scene_detail_comment_tv));
        ImageView photo = detail.findViewById(R.id.scene_detail_imv);
        // A TransitionDrawable in the image view shows the photo has loaded.
        Screens.waitFor(() -> photo.getDrawable() instanceof TransitionDrawable);  // Glide fades in the loaded photo
        // The avatar must start UserInfoActivity with the author's UserBean as the "user" extra.
        Screens.click(detail, R.id.scene_detail_top_icon);
        assertEquals(author.getUser_id(), ((UserBean) Screens.take(UserInfoActivity.class)
                .getSerializableExtra("user")).getUser_id());

        // Not logged in: the share sheet hides the owner's delete; a like asks for a login first.
        Screens.click(detail, R.id.scene_detail_top_share);
        // deleteRow is kept across the login, so the final check reads the same view the
        // logged-out sheet hid. The like tap must go to LoginActivity first.
        View deleteRow = ShadowDialog.getLatestDialog().findViewById(R.id.share_btn4_rl);
        assertEquals(View.INVISIBLE, deleteRow.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        Screens.click(detail, R.id.scene_detail_praise_icon);
        LoginActivity login = Screens.next(LoginActivity.class);
        Accounts.type(login, R.id.login_account, "13800000002");
        Accounts.type(login, R.id.login_password, "secret2");
        Screens.click(login, R.id.login_commit);
        Screens.waitFor(login::isFinishing);
        assertEquals(View.VISIBLE, deleteRow.getVisibility());

        // Liking sets the count to 1 and the praise background. The card still bound at list
        // position 0 must show the same count and icon, so the like reaches the list.
        Screens.click(detail, R.id.scene_detail_praise_icon);
        Screens.waitFor(() -> "1".equals(text(detail, R.id.scene_detail_praise_icon_tv)));
        assertEquals(R.drawable.praise, resId(detail.findViewById(R.id.scene_detail_praise_icon).getBackground()));
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) card.findViewById(R.id.note_item_praise_count)).getText().toString());
        assertEquals(R.drawable.praise, resId(((ImageView) card.findViewById(R.id.note_item_praise)).getDrawable()));

        // Liked already: the icon opens the likes list instead of liking again.
        Screens.click(detail, R.id.scene_detail_praise_icon);
        CommentActivity likes = Screens.next(CommentActivity.class);
        assertEquals(1, likes.getIntent().getIntExtra("type", 0));
        RecyclerView rows = Screens.findByType(likes.getWindow().getDecorView(), RecyclerView.class);
        Screens.waitFor(() -> count(rows) == 1);
        assertEquals("user0002", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comment_item_nickname)).getText().toString());
    }

    @Test
    public void ownSceneIsSharedAsPictureAndDeleted() throws Exception {
        // Two scenes are posted, pm 40 then 41; newest comes first, so position 1 opens the pm 40
        // scene.
        UserBean me = Accounts.registerAndLogin("13800000003", "secret3");
        MainActivity main = Screens.launch();
        post(main, me.getUser_id(), 40);
        post(main, me.getUser_id(), 41);
        RecyclerView list = sceneTab(main);
        Screens.waitFor(() -> count(list) == 2);
        SceneDetailActivity detail = openCard(list, 1);

        Screens.click(detail, R.id.scene_detail_top_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The owner sees the delete row. For Weibo, the shared bitmap is a quarter of
        // scene_content_bg's width and height, and its thumbnail an eighth of the width: a
        // 800-pixel-wide view gives 200 and 100.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_btn4_rl).getVisibility());
        sheet.findViewById(R.id.share_btn3).performClick();
        Screens.settle(100);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.last.platform);
        View picture = detail.findViewById(R.id.scene_content_bg);
        assertEquals(picture.getWidth() / 4, ShareAction.last.media.bitmap.getWidth());
        assertEquals(picture.getHeight() / 4, ShareAction.last.media.bitmap.getHeight());
        assertEquals(picture.getWidth() / 8, ShareAction.last.media.thumb.bitmap.getWidth());
        assertEquals("SINA 分享成功!", ShadowToast.getTextOfLatestToast());
        // Later clicks go to the sheet captured first, so the test relies on the share button
        // reshowing that dialog.
        Screens.click(detail, R.id.scene_detail_top_share);
        sheet.findViewById(R.id.share_btn1).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertNull(ShareAction.last.media.thumb);  // only Weibo gets a thumbnail

        Screens.click(detail, R.id.scene_detail_top_share);
        sheet.findViewById(R.id.share_btn4).performClick();
        Screens.settle(100);
        // clickText clicks the view in the confirm dialog whose text equals the delete dialog's
        // content string. The detail screen must then finish, and the list must drop to one card.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.sceneDetailActivity_deleteDialog_content));
        Screens.waitFor(detail::isFinishing);
        assertEquals(1, count(list));

        // the deleted card was the last one; a like given from the author page still reaches the list
        Screens.click(main, R.id.id_left_icon);
        UserInfoActivity own = Screens.next(UserInfoActivity.class);
        ListView rows = own.findViewById(R.id.user_info_lv);
        Screens.waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.setSelection(1);
        Screens.settle(100);
        shadowOf(rows).performItemClick(1);
        SceneDetailActivity other = Screens.next(SceneDetailActivity.class);
        Screens.click(other, R.id.scene_detail_praise_icon);
        Screens.waitFor(() -> text(other, R.id.scene_detail_praise_icon_tv).equals("1"));
        list.scrollToPosition(0);
        Screens.settle(100);
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.note_item_praise_count))
                .getText().toString());
    }

    /**
     * Depth-first search that clicks every matching TextView, not just the first; with no match it
     * does nothing and reports no failure.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}

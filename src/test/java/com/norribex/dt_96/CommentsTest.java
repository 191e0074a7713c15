/*
 * Drives the comments screen of a scene card against ApiServer: the tests seed a note and its
 * comments through AppClient, open the card's detail screen, then build CommentActivity by hand
 * from the start request it queued, and act through the publish screen and the sheet a row tap
 * opens. Most steps wait on the list's row count, since the server's answers come back later. The
 * first test checks that publishing, reporting, replying and deleting reach the list, the detail
 * counter and the scene list's card. The second checks paging, that leaving early keeps the note's
 * count, and that a refresh starts paging over. Each test starts from Screens.fresh() and ends
 * with Screens.closeAll().
 */
package com.norribex.dt_96;

import static com.norribex.dt_96.ScenesTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.norribex.network.AppClient;
import devicecloud.ApiServer;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * Posts a comment as userId, not as the logged-in user, so a test can seed comments from any
     * account. The cast means a must be a MainActivity; ScenesTest.reply supplies the call's s
     * argument.
     */
    static void comment(Activity a, String userId, String noteId, String text) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("note_id", noteId);
        map.put("text", text);
        ScenesTest.reply(s -> AppClient.getInstance().publishComment((MainActivity) a, s, map));
    }

    /** From the scene tab: the first card's detail screen, then its comments. */
    static SceneDetailActivity detail(MainActivity main) {
        // The tests post exactly one note, so the wait is for that single card before it is
        // opened.
        RecyclerView list = ScenesTest.sceneTab(main);
        Screens.waitFor(() -> count(list) == 1);
        SceneDetailActivity detail = ScenesTest.openCard(list, 0);
        // This tap only asks for CommentActivity; callers take that request with Screens.take and
        // build the screen themselves so they can later pause, stop and destroy it.
        Screens.click(detail, R.id.scene_detail_comment_ll);
        return detail;
    }

    static RecyclerView rows(Activity a) {
        return Screens.findByType(a.getWindow().getDecorView(), RecyclerView.class);
    }

    static String row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled into view and layout is given time first.
        rows.scrollToPosition(position);
        Screens.settle(100);
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment_item_text))
                .getText().toString();
    }

    /** Taps a row, then the item of the sheet that opens. */
    static void tapRow(RecyclerView rows, int position, String item) {
        // The tap opens a dialog sheet; the wait lets it show before its item is clicked by text
        // in the latest dialog.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle(50);
        ScenesTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        Screens.settle(50);
    }

    /** Writes text on the publish screen the comments screen started, and hands its result back. */
    static void publish(CommentActivity comments, String text) {
        // The same intent the comments screen asked with is used below as the request, so the
        // result is matched to it.
        Intent request = Screens.take(PublishCommentActivity.class);
        PublishCommentActivity publish = Screens.open(PublishCommentActivity.class, request);
        Accounts.type(publish, R.id.publish_comment_content, text);
        Screens.click(publish, R.id.comment_top_complete);
        // The result code and data are only final once the publish screen is finishing.
        Screens.waitFor(publish::isFinishing);
        // Hands the publish screen's result to the comments screen as the answer to request, which
        // is how the new comment gets back to the list.
        shadowOf(comments).receiveResult(request, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
    }

    @Test
    public void publishReplyDeleteAndReportReachDetailAndList() throws Exception {
        // Both accounts log in; the second one, me, stays logged in and acts on the screens, while
        // other only owns the note and the first comment.
        String other = Accounts.registerAndLogin("13800000011", "secret11").getUser_id();
        String me = Accounts.registerAndLogin("13800000012", "secret12").getUser_id();
        MainActivity main = Screens.launch();
        String note = ScenesTest.post(main, other, 50);
        comment(main, other, note, "from other");
        SceneDetailActivity detail = detail(main);
        // Built from the queued start request with a controller, so the test can drive its
        // lifecycle at the end.
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class,
                Screens.take(CommentActivity.class)).setup();
        CommentActivity comments = c.get();
        RecyclerView rows = rows(comments);
        Screens.waitFor(() -> count(rows) == 1);

        // A published comment is listed first, so "mine" is row 0 and other's comment moves to row
        // 1.
        Screens.click(comments, R.id.comment_top_icon);
        publish(comments, "mine");
        Screens.waitFor(() -> count(rows) == 2);
        assertEquals("mine", row(rows, 0));

        // Reports other's comment; each report entry starts with the reporter's id before the
        // first ":", which must be me.
        tapRow(rows, 1, comments.getString(R.string.commentActivity_report));
        Screens.waitFor(() -> ApiServer.get().reports().size() == 1);
        assertEquals(me, ApiServer.get().reports().get(0).split(":")[0]);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        // The reply is prefixed with the nickname Accounts gave other: "user" plus the mobile's
        // last four digits, "0011".
        tapRow(rows, 1, comments.getString(R.string.commentActivity_return));
        publish(comments, "reply");
        Screens.waitFor(() -> count(rows) == 3);
        assertEquals("回复user0011：reply", row(rows, 0));

        // Rows are now reply, mine, from other; row 1 is "mine", so deleting it leaves reply and
        // from other.
        tapRow(rows, 1, comments.getString(R.string.commentActivity_delete));
        Screens.waitFor(() -> count(rows) == 2);
        assertEquals("回复user0011：reply", row(rows, 0));
        assertEquals("from other", row(rows, 1));

        comments.onBackPressed();
        c.pause().stop().destroy();
        Screens.settle(100);
        // Two comments remain, and both the detail counter and the card in the scene list must
        // show that.
        assertEquals("2", ScenesTest.text(detail, R.id.scene_detail_comment_tv));
        RecyclerView list = Screens.findByType(main.getSupportFragmentManager().findFragmentByTag("ContentFragment")
                .getView(), RecyclerView.class);
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.note_item_comment_count)).getText().toString());
    }

    @Test
    public void refreshThenLoadMoreAsksForTheSecondPage() throws Exception {
        String me = Accounts.registerAndLogin("13800000013", "secret13").getUser_id();
        MainActivity main = Screens.launch();
        String note = ScenesTest.post(main, me, 60);
        // 45 comments, c1 to c45, which is more than one page.
        for (int i = 1; i <= 45; i++) {
            comment(main, me, note, "c" + i);
        }
        SceneDetailActivity detail = detail(main);
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class,
                Screens.take(CommentActivity.class)).setup();
        RecyclerView rows = rows(c.get());
        // The first page holds at least 20 rows; the settle lets it finish before the shown count
        // is taken.
        Screens.waitFor(() -> count(rows) >= 20);
        Screens.settle(300);
        int shown = count(rows);
        // leaving before the last page is loaded keeps the note's count
        c.pause().stop();
        Screens.settle(100);
        // The detail screen still shows the note's total of 45, not the rows loaded so far.
        assertEquals("45", ScenesTest.text(detail, R.id.scene_detail_comment_tv));
        c.start().resume();
        // Scrolling to the end asks for the next page.
        ScenesTest.scrollToEnd(rows);
        Screens.waitFor(() -> count(rows) > shown);
        Screens.settle(100);
        // the next page is added below, where the user is
        assertTrue(rows.getChildAdapterPosition(rows.getChildAt(0)) > 0);

        // c46 is newest, so after the refresh it must be row 0.
        comment(main, me, note, "c46");
        ScenesTest.pullToRefresh(rows);
        Screens.waitFor(() -> "c46".equals(row(rows, 0)));
        ScenesTest.scrollToEnd(rows);
        // A refresh and one more page give two pages of 20: rows 0 to 19 are c46 down to c27, so
        // row 20 is c26.
        Screens.waitFor(() -> count(rows) == 40);
        assertEquals("c26", row(rows, 20));
        c.pause().stop().destroy();
    }
}

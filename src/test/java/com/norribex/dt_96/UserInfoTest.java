/*
 * Drives UserInfoActivity, a page that lists one user's scenes under a header row, opening it from
 * the drawer avatar and from a scene's detail page; the scenes are posted through ScenesTest. The
 * helpers read a cell by scrolling the ListView until that row is laid out, and that scrolling
 * also triggers loading of further pages. The second test pages through eleven scenes, then checks
 * that a like given on the detail page shows in the list row and that MainActivity keeps working.
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.norribex.bean.NoteBean;
import com.norribex.network.AppClient;
import com.norribex.ui.slidingmenu.SlidingMenu;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static ListView list(UserInfoActivity page) {
        return (ListView) page.findViewById(R.id.user_info_lv);
    }

    /** Scene rows shown, the header row left out. */
    private static int rows(UserInfoActivity page) {
        // Position 0 is the header, so a list that holds only the header gives 0.
        return list(page).getAdapter().getCount() - 1;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text of that view in the given scene row (0 = first scene), scrolled into view. */
    private static String cell(UserInfoActivity page, int row, int id) {
        ListView lv = list(page);
        // Scene row r is adapter position r + 1, and getChildAt counts only laid-out rows. For
        // example, with row 9 at position 10 and position 4 first visible, child 6 is read.
        lv.setSelection(row + 1);
        Screens.settle(100);
        return ((TextView) lv.getChildAt(row + 1 - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    private static String pm(UserInfoActivity page, int row) {
        return cell(page, row, R.id.user_info_pm2_tv);
    }

    @Test
    public void authorPageFromDrawerAvatarAndFromSceneDetailShowsThatUsersScenes() throws Exception {
        String a = Accounts.registerAndLogin("13800000001", "secret1").getUser_id();
        // The second account is the one logged in, so the drawer avatar opens its page: nickname
        // user0002 and one scene with pm 21.
        String b = Accounts.registerAndLogin("13800000002", "secret2").getUser_id();
        MainActivity main = Screens.launch();
        ScenesTest.post(main, a, 11);
        ScenesTest.post(main, a, 12);
        ScenesTest.post(main, b, 21);
        // The first account gets an icon here so the author page can show it at the end.
        ScenesTest.reply(sub -> AppClient.getInstance().updateUserIcon(main, sub, a,
                new File("stubs/projects/aqi.png").getAbsolutePath()));

        Screens.click(main, R.id.id_left_icon);
        UserInfoActivity own = Screens.next(UserInfoActivity.class);
        Screens.waitFor(() -> rows(own) == 1);
        assertEquals("user0002", text(own, R.id.user_info_header_nickname));
        assertEquals("21", pm(own, 0));

        RecyclerView scenes = ScenesTest.sceneTab(main);
        Screens.waitFor(() -> ScenesTest.count(scenes) == 3);
        // Scenes appear newest first (21, 12, 11), so position 1 is the first account's scene with
        // pm 12.
        scenes.findViewHolderForAdapterPosition(1).itemView.performClick();
        SceneDetailActivity detail = Screens.next(SceneDetailActivity.class);
        Screens.click(detail, R.id.scene_detail_top_icon);
        UserInfoActivity author = Screens.next(UserInfoActivity.class);
        Screens.waitFor(() -> rows(author) == 2);
        assertEquals("user0001", text(author, R.id.user_info_header_nickname));
        // Newest first: 12 sits above 11.
        assertEquals("12", pm(author, 0));
        assertEquals("11", pm(author, 1));
        ImageView icon = (ImageView) author.findViewById(R.id.user_info_header_icon);
        // Waits until the header icon holds a TransitionDrawable.
        Screens.waitFor(() -> icon.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void scrollingLoadsNextPageAndALikeInTheOpenedSceneShowsInItsRow() throws Exception {
        String a = Accounts.registerAndLogin("13800000001", "secret1").getUser_id();
        MainActivity main = Screens.launch();
        // Eleven scenes with pm 1 to 11; newest first, row 0 shows 11 and row 10 shows 1.
        for (int pm = 1; pm <= 11; pm++) {
            ScenesTest.post(main, a, pm);
        }
        Screens.click(main, R.id.id_left_icon);
        UserInfoActivity page = Screens.next(UserInfoActivity.class);
        // The first page holds ten rows. Scrolling to row 9 (pm 2) reaches its end, and the
        // eleventh row is loaded after that.
        Screens.waitFor(() -> rows(page) == 10);
        assertEquals("2", pm(page, 9));
        Screens.waitFor(() -> rows(page) == 11);
        assertEquals("1", pm(page, 10));
        // After settling, no further row may have been added.
        Screens.settle(300);
        assertEquals(11, rows(page));

        // Scrolls row 1 into view so that adapter position 2, which is row 1 with pm 10, can be
        // clicked.
        pm(page, 1);
        shadowOf(list(page)).performItemClick(2);
        // The detail intent is taken rather than started, so its scene can be checked before the
        // page is opened.
        Intent intent = Screens.take(SceneDetailActivity.class);
        assertEquals(10, ((NoteBean) intent.getSerializableExtra("info")).getNote_content().getContent_detail().getPm2p5());
        SceneDetailActivity detail = Screens.open(SceneDetailActivity.class, intent);
        Screens.click(detail, R.id.scene_detail_praise_icon);
        Screens.waitFor(() -> text(detail, R.id.scene_detail_praise_icon_tv).equals("1"));
        // Only the liked row's count changes; row 0 still shows (0).
        assertEquals("(1)", cell(page, 1, R.id.user_info_praise_count));
        assertEquals("(0)", cell(page, 0, R.id.user_info_praise_count));

        // The scene tab was never opened: the like reaches MainActivity too, whose title button still opens the drawer.
        main.getSupportFragmentManager().findFragmentByTag("MeasureFragment").getView().findViewById(R.id.id_title_bt).performClick();
        Screens.settle(500);
        assertTrue(Screens.findByType(main.getWindow().getDecorView(), SlidingMenu.class).isMenuShowing());
    }
}

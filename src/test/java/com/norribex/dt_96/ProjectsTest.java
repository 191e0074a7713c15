/*
 * Covers the projects tab, an EasyRecyclerView filled from ApiServer, whose project count each
 * test sets through the server that Screens.fresh() returns. The tests check the newest-first
 * order, opening a topic in WebViewActivity, paging of 20 with a failed page retried from the
 * footer, a refresh that replaces the list, the empty view, and that rows kept from an earlier
 * start show when the server returns none. Rows are scrolled into view before they are read, and
 * no dialog may be left showing.
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.norribex.ui.myview.ProgressWebView;
import devicecloud.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = Screens.fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Turned back on here as well, so a test that fails while offline does not leave the next
        // test cut off.
        SyncTest.offline(false);
        Screens.closeAll();
    }

    /** Launches the app and opens the projects tab; returns its list. */
    private static EasyRecyclerView projectsTab() {
        MainActivity main = Screens.launch();
        Screens.click(main, R.id.id_bottom_third);
        return (EasyRecyclerView) main.getSupportFragmentManager().findFragmentByTag("ProjectFragment").getView()
                .findViewById(R.id.recyclerView);
    }

    private static RecyclerView recycler(EasyRecyclerView list) {
        return Screens.findByType(list, RecyclerView.class);
    }

    private static int count(EasyRecyclerView list) {
        // getCount counts only data rows, so with 20 loaded the footer sits at position 20 but the
        // count stays 20.
        return ((RecyclerArrayAdapter<?>) recycler(list).getAdapter()).getCount();
    }

    /** Scrolls the list to that row, as a user would, and returns it. */
    private static View row(EasyRecyclerView list, int position) {
        // A row has a view holder only once laid out, so it is scrolled to and given time first.
        recycler(list).scrollToPosition(position);
        Screens.settle(100);
        return recycler(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(EasyRecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.project_item_title)).getText().toString();
    }

    private static boolean dialogUp() {
        // getLatestDialog is null when no dialog was made, hence the check before isShowing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void projectsTabListsTopicsNewestFirstAndOpensOneInWebView() {
        EasyRecyclerView list = projectsTab();
        Screens.waitFor(() -> count(list) == 3);
        assertEquals("室内温湿度多少才舒适", title(list, 0));
        assertEquals("认识 PM2.5", title(list, 2));
        assertFalse(dialogUp());

        row(list, 1).performClick();
        // Peeked, not taken, so Screens.next can still take and open the same request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ApiServer.BASE_URL + "/projects/aqi.html", intent.getStringExtra("url"));
        WebViewActivity page = Screens.next(WebViewActivity.class);
        ProgressWebView web = Screens.findByType(page.getWindow().getDecorView(), ProgressWebView.class);
        assertEquals(ApiServer.BASE_URL + "/projects/aqi.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadMoreAppendsNextPageAndRefreshReplacesTheList() throws Exception {
        // 25 projects give a first page of 20 and a second of 5.
        server.setProjects(25);
        EasyRecyclerView first = projectsTab();
        Screens.waitFor(() -> count(first) >= 20);
        Screens.closeAll(); // the next start shows the kept rows first, so the list opens at its top
        EasyRecyclerView list = projectsTab();
        Screens.waitFor(() -> count(list) == 20);
        // the next page fails while the phone is cut off; tapping the error footer then loads that page
        SyncTest.offline(true);
        // Scrolling to position 20 shows the footer and asks for the next page, which fails
        // offline.
        row(list, 20);
        Screens.waitFor(() -> row(list, 20) instanceof TextView && ((TextView) row(list, 20)).getText().toString().startsWith("加载失败"));
        SyncTest.offline(false);
        // Back online, tapping the error footer loads the same page, bringing the list to 25.
        row(list, 20).performClick();
        Screens.waitFor(() -> count(list) == 25);
        row(list, 25);
        assertEquals(25, count(list));
        assertEquals("室内温湿度多少才舒适", title(list, 7));

        // The refresh must replace the 25 rows with the server's 4, not add to them.
        server.setProjects(4);
        ScenesTest.pullToRefresh(recycler(list));
        Screens.waitFor(() -> count(list) == 4);
        Screens.settle(300);
        assertEquals(4, count(list));
        assertEquals("室内温湿度多少才舒适", title(list, 0));
    }

    @Test
    public void emptyListLeavesNoDialogAndStoppedListShowsOnNextStart() {
        server.setProjects(0);
        EasyRecyclerView empty = projectsTab();
        Screens.waitFor(() -> empty.getChildAt(1).getVisibility() == View.VISIBLE); // the list's empty view
        assertFalse(dialogUp());

        server.setProjects(3);
        Screens.closeAll();
        EasyRecyclerView list = projectsTab();
        Screens.waitFor(() -> count(list) == 3);
        Screens.closeAll();

        server.setProjects(0);
        // The server now has none, but the three rows kept from the last start must show, with no
        // dialog.
        EasyRecyclerView cached = projectsTab();
        Screens.settle(500);
        assertEquals(3, count(cached));
        assertEquals("室内温湿度多少才舒适", title(cached, 0));
        assertFalse(dialogUp());
    }
}

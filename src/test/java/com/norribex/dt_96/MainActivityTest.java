/*
 * Checks MainActivity's frame: each bottom tab shows its own fragment by tag and hides the one
 * before, and the title button opens the sliding menu, which back then closes without finishing
 * the screen.
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.norribex.ui.slidingmenu.SlidingMenu;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * A fragment counts as shown only if it is attached under that tag and visible; a hidden one
     * is false.
     */
    private static boolean shown(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    @Test
    public void eachBottomTabShowsItsFragment() {
        MainActivity main = Screens.launch();
        // The measure fragment is the one shown at launch.
        assertTrue(shown(main, "MeasureFragment"));

        Screens.click(main, R.id.id_bottom_second);
        assertTrue(shown(main, "ContentFragment"));
        assertFalse(shown(main, "MeasureFragment"));

        Screens.click(main, R.id.id_bottom_third);
        assertTrue(shown(main, "ProjectFragment"));
        assertFalse(shown(main, "ContentFragment"));

        Screens.click(main, R.id.id_bottom_first);
        assertTrue(shown(main, "MeasureFragment"));
        assertFalse(shown(main, "ProjectFragment"));
    }

    @Test
    public void titleButtonOpensDrawerAndBackClosesIt() {
        MainActivity main = Screens.launch();
        SlidingMenu menu = Screens.findByType(main.getWindow().getDecorView(), SlidingMenu.class);
        assertFalse(menu.isMenuShowing());

        // The title button lives inside the measure fragment's view, not the activity layout.
        main.getSupportFragmentManager().findFragmentByTag("MeasureFragment").getView()
                .findViewById(R.id.id_title_bt).performClick();
        Screens.settle(500);
        assertTrue(menu.isMenuShowing());

        // With the menu open, back closes it and the activity must not finish.
        main.onBackPressed();
        Screens.settle(500);
        assertFalse(menu.isMenuShowing());
        assertFalse(main.isFinishing());
    }
}

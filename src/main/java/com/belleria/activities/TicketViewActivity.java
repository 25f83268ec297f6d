/*
 * Shows the tickets of one reservation leg in a swipeable pager with a page indicator and an "n
 * from total" toolbar subtitle, and raises system screen brightness while the screen is visible.
 * The reservation code and return flag come from intent extras and select the Ticket rows from the
 * local database. The adapter creates one TicketFragment per row by position. Brightness and its
 * mode are captured and overridden in onResume and written back in onPause.
 */
package com.belleria.activities;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belleria.R;
import com.belleria.fragments.TicketFragment;
import com.belleria.models.Ticket;
import com.belleria.utils.Cache;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TicketViewActivity extends BaseActivity {
    private static final String TAG = TicketViewActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private TicketFragmentAdapter adapter;
    private String reservation;
    private boolean isReturn;
    private List<Ticket> tickets;
    private int initialBrightness, initialBrightnessMode;

    /**
     * Writes back the values captured by the most recent setScreenBrightness, setting brightness
     * both before and after restoring the mode. If any write throws, it logs and returns false.
     */
    private boolean restoreScreenBrightness() {
        try {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, initialBrightness);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, initialBrightnessMode);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, initialBrightness);

            return true;
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Saves the current brightness (255 if unset) and mode (manual if unset) into the fields. It
     * then forces manual mode and writes brightnessValue both before and after the mode change. A
     * failure partway leaves the fields holding only what was captured before it.
     */
    private boolean setScreenBrightness(int brightnessValue) {
        try {
            initialBrightness = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    255
            );
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            initialBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            return true;
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreScreenBrightness();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness is raised on every resume and restored on every pause, so it is full only
        // while the tickets are on screen. Writing system settings needs permission; on failure
        // the method logs and returns false.
        setScreenBrightness(255);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reservation = bundle.getString("reservation");
            isReturn = bundle.getBoolean("isReturn");
        }

        mViewPager = findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);

        // Rows are filtered by reservation code and leg. The list size drives both getCount and
        // the subtitle total.
        tickets = Cache.getDbClient().getTickets(reservation, isReturn);
        adapter = new TicketFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        // Example: on the first of four tickets the subtitle reads 1, the from string, then 4.
        updateToolbarSubtitle(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateToolbarSubtitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CirclePageIndicator circlePageIndicator = findViewById(R.id.pageIndicator);
        circlePageIndicator.setViewPager(mViewPager);

        mViewPager.setCurrentItem(0);
    }

    private void updateToolbarSubtitle(int position) {
        // Looks up the toolbar again and resets the title each time, then writes the one-based
        // position.
        toolbar = findViewById(R.id.toolbar);
        updateToolbarText(getString(R.string.my_tickets_screen_title));
        if (toolbar != null) {
            TextView subtitle = toolbar.findViewById(R.id.toolbar_subtitle);
            subtitle.setText((position + 1) + " " + getString(R.string.from)
                    + " " + tickets.size());
        }
    }

    /**
     * Pages are created on demand from the position, reservation and leg only, while the Ticket
     * objects stay in this activity.
     */
    public class TicketFragmentAdapter extends FragmentStatePagerAdapter {
        public TicketFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TicketFragment.newInstance(position, reservation, isReturn);
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0, leaving the pager empty.
            if (tickets != null && tickets.size() > 0) {
                return tickets.size();
            }
            return 0;
        }
    }
}

/*
 * Exercises the music list and the player screen against CloudService rows of the "music" table
 * and Robolectric's shadow media player. Tracks are told apart by their data source, so the tests
 * first give each row a distinct file address and register media info for it; only then can the
 * shadow player prepare and report what it plays. Play state is read from the single player held
 * by MothApp, which both screens share. The second test covers paging of the list after a failed
 * pull-up.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.example.activity.MusicActivity;
import com.example.activity.MusicDetailActivity;
import com.example.refresh.PullToRefreshScrollView;
import com.example.themonth.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cloudservice.CloudService;

public class MusicTest extends AppTest {
	/**
	 * The app creates its player lazily, so a null player counts as not playing.
	 */
	private static boolean playing() {
		return MothApp.getInstance().mediaPlayer != null && MothApp.getInstance().mediaPlayer.isPlaying();
	}

	/** Whether the player plays track n of the list (each track gets its own address here). */
	private static boolean playing(int n) {
		// The data-source comparison only tells tracks apart because the test first makes every
		// file address unique.
		return playing() && shadowOf(MothApp.getInstance().mediaPlayer).getDataSource().equals(DataSource.toDataSource(url(n)));
	}

	private static String url(int n) {
		return CloudService.rows("music").get(n).getString("fileurl");
	}

	@Test
	public void trackPlaysPausesAndStepsBothWays() {
		for (int n = 0; n < 3; n++) {
			// Appending "?n=" plus the index gives tracks 0 to 2 different addresses; without
			// this, playing(n) could not tell which track is loaded.
			CloudService.rows("music").get(n).put("fileurl", url(n) + "?n=" + n);
			// MediaInfo(60000, 0) registers a 60-second track with no preparation delay; the
			// shadow player cannot prepare a data source that has no registered info.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(n)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		MusicActivity a = open(MusicActivity.class, "id", "4");
		ListView list = a.findViewById(R.id.lv_music);
		waitFor(() -> rows(list) == 3);
		// Tapping row 1 must start the detail screen on track 1, which the player checks below
		// confirm.
		tap(list, 1);
		Intent i = opened(a, MusicDetailActivity.class);
		// The detail screen is built with a controller so it can be paused, stopped and destroyed
		// later, before it is opened again.
		ActivityController<MusicDetailActivity> c = Robolectric.buildActivity(MusicDetailActivity.class, i).setup();
		MusicDetailActivity d = c.get();
		assertEquals("小星星", text(d, R.id.tv_music_name));
		assertFalse(playing());
		// The same button toggles between playing and paused; each click below flips the state.
		click(d, R.id.ic_music_stop);
		waitFor(() -> playing(1));
		layout();
		click(d, R.id.ic_music_stop);
		assertFalse(playing());
		int at = MothApp.getInstance().mediaPlayer.getCurrentPosition();
		click(d, R.id.ic_music_stop);
		waitFor(() -> playing(1));
		// at > 0 shows playback had advanced, and a position not below it shows that resuming
		// continues from where it stopped instead of restarting.
		assertTrue(at > 0 && MothApp.getInstance().mediaPlayer.getCurrentPosition() >= at);
		click(d, R.id.ic_music_stop);
		click(d, R.id.ic_music_right);
		// Stepping right from track 1 goes to 2, and right again from the last track wraps to 0;
		// stepping left from 0 wraps back to 2, so both ends of the list wrap around.
		waitFor(() -> playing(2));
		assertEquals("月光", text(d, R.id.tv_music_name));
		click(d, R.id.ic_music_right);
		waitFor(() -> playing(0));
		click(d, R.id.ic_music_left);
		waitFor(() -> playing(2));
		assertEquals("月光", text(d, R.id.tv_music_name));
		// The first screen is torn down fully before the same intent opens a fresh one.
		c.pause().stop().destroy();
		// Opened again, the screen has no player until play; the seek bar still moves.
		d = Robolectric.buildActivity(MusicDetailActivity.class, i).setup().get();
		((SeekBar) d.findViewById(R.id.seekbar_music_detail)).setProgress(5);
	}

	/**
	 * Adds ten tracks to category 4, with ids 8101 to 8110 and empty addresses; they are enough to
	 * fill a full first page of the list.
	 */
	private static void addTracks() {
		for (int n = 1; n <= 10; n++) {
			CloudService.rows("music").add(new JSONObject().fluentPut("id", String.valueOf(8100 + n)).fluentPut("category_id", "4")
					.fluentPut("name", "曲" + n).fluentPut("url", "").fluentPut("fileurl", ""));
		}
	}

	@Test
	public void aFailedPullEndsAndTheNextLoadsTheNextPage() {
		addTracks();
		MusicActivity a = open(MusicActivity.class, "id", "4");
		ListView list = a.findViewById(R.id.lv_music);
		PullToRefreshScrollView pull = a.findViewById(R.id.pull_to_refresh_sub);
		waitFor(() -> rows(list) == 10);
		// A pull-up that fails has to end the loading state; otherwise the pull after it would
		// never load.
		failedPullUp(pull);
		addTracks();
		pull(pull, false);
		// After the failed attempt, the next pull must still append the next page, so the list
		// grows past its first ten rows.
		waitFor(() -> rows(list) == 13);
	}
}

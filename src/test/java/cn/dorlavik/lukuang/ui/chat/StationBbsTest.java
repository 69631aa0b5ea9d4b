/*
 * Seeds the stub backend with a text comment and a voice comment on topic 5. The test then opens
 * the chat screen, switches to the station-board page and enters the first board's thread. The
 * thread must list both seeded comments and reject an empty send with a toast. It must then append
 * a typed comment and an uploaded voice clip. Once the screen is destroyed it must stop updating
 * its list, even after the server gains a new comment. post, open, row and waitFor are shared from
 * TrafficChatTest.
 */
package cn.dorlavik.lukuang.ui.chat;

import static cn.dorlavik.lukuang.ui.chat.TrafficChatTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.info.JsonStationTopicCommentInfo;
import cn.dorlavik.lukuang.util.FileUtil;
import cn.dorlavik.stub.server.BackendServer;

/** I2 and I3: the station boards, and a board's thread with text and voice comments. */
@RunWith(RobolectricTestRunner.class)
public class StationBbsTest {
	@Before
	public void server() {
		// Resetting clears whatever earlier tests posted, so the counts below start from the two
		// seeded comments.
		BackendServer.reset();
	}

	@Test
	public void boardOpensThreadWhereTextAndVoiceAreSent() throws Exception {
		post("statuses/create", "user_id=7&topic_id=5&content_type=text&content=西三环很堵&longitude=116.4&latitude=39.9");
		post("statuses/create", "user_id=7&topic_id=5&content_type=media&media_url=" + SONG
				+ "&media_duration=4&longitude=116.4&latitude=39.9");
		ChatRoomsActivity chat = open();
		chat.findViewById(R.id.chat_bbs_text).performClick();
		ViewGroup pager = (ViewGroup) chat.findViewById(R.id.view_pager);
		// The board page is whichever pager child lacks feed_back_layout, since that layout
		// belongs to the traffic chat's page.
		View page = pager.getChildAt(pager.getChildAt(0).findViewById(R.id.feed_back_layout) == null ? 0 : 1);
		ListView boards = (ListView) page.findViewById(R.id.list_view);
		waitFor(() -> boards.getCount() == 2);
		View board = row(boards, 0);
		assertEquals("城市交通广播", ((TextView) board.findViewById(R.id.station_name)).getText().toString());
		assertEquals("早高峰哪里最堵？说说你看到的路况。", ((TextView) board.findViewById(R.id.station_content)).getText().toString());

		boards.performItemClick(board, 0, 0);
		// The click only records the started intent, so the thread screen is built from that
		// intent by hand.
		Intent next = shadowOf(chat).getNextStartedActivity();
		ActivityController<StationBbsContentActivity> c = Robolectric.buildActivity(StationBbsContentActivity.class, next).setup();
		StationBbsContentActivity thread = c.get();
		assertEquals("城市交通广播", ((TextView) thread.findViewById(R.id.title_text)).getText().toString());
		ListView list = (ListView) thread.findViewById(R.id.list_view);
		waitFor(() -> list.getCount() == 2);
		assertEquals("西三环很堵", ((TextView) row(list, 0).findViewById(R.id.left_msg_text)).getText().toString());
		View voice = row(list, 1).findViewById(R.id.chat_list_item_in);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_play_btn).getVisibility());
		// The duration shows as seconds followed by a double quote, here 4 from the seeded
		// media_duration.
		assertEquals("4\"", ((TextView) voice.findViewById(R.id.time)).getText().toString());

		thread.findViewById(R.id.btn_send).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// chatting_btn switches to text input before the body is typed.
		thread.findViewById(R.id.chatting_btn).performClick();
		((TextView) thread.findViewById(R.id.et_body)).setText("东三环通畅");
		thread.findViewById(R.id.btn_send).performClick();
		waitFor(() -> list.getCount() == 3);
		View mine = row(list, 2);
		assertEquals(View.GONE, mine.findViewById(R.id.chat_list_item_in).getVisibility());
		assertEquals("东三环通畅", ((TextView) mine.findViewById(R.id.right_msg_text)).getText().toString());

		thread.findViewById(R.id.voice_btn).performClick();
		// Stands in for the microphone with a short AMR header. anything_btn then uploads it, and
		// the new comment's media URL must serve back those same bytes.
		try (OutputStream out = new FileOutputStream(FileUtil.tmpFolderPath + "/voicetmp.amr")) {
			out.write("#!AMR\n".getBytes());
		}
		thread.findViewById(R.id.anything_btn).performClick();
		waitFor(() -> list.getCount() == 4);
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.right_voice_play_btn).getVisibility());
		assertEquals("#!AMR\n", get(((JsonStationTopicCommentInfo) list.getAdapter().getItem(3)).getMediaUrl()));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // a poll is loading
		thread.findViewById(R.id.back_btn).performClick();
		assertTrue(thread.isFinishing());
		c.pause().stop().destroy();
		// This comment is posted after the activity is destroyed. Three rounds of sleeping and
		// advancing 30 s give any leftover poll time to run, yet the list must still hold four
		// rows.
		post("statuses/create", "user_id=7&topic_id=5&content_type=text&content=北三环通畅&longitude=116.4&latitude=39.9");
		for (int i = 0; i < 3; i++) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		}
		assertEquals(4, list.getAdapter().getCount());
	}
}

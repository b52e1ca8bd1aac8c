/*
 * Robolectric tests that drive AlbumActivity through its buttons and grid taps over a temporary
 * folder set as the save path. They then check the listed rows, started intents, toasts, dialogs
 * and the files left on disk. Every step goes through click or tap, which idle afterwards so that
 * background loading and posted UI work finish before the assertions.
 */
package com.bravetra.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.bravetra.R;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.VideoGridFragment;
import com.bravetra.utils.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /**
     * Local noon today, so a file stamped one second earlier still falls under the same day title.
     */
    private static final long NOON = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    /**
     * 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days back, which gives the second title.
     */
    private static final long EARLIER = NOON - 2 * 24 * 3600 * 1000L;
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TODAY = DATE.format(NOON), BEFORE = DATE.format(EARLIER);
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File[] files;
    private ActivityController<AlbumActivity> controller;
    private AlbumActivity activity;
    private VideoGridFragment fragment;
    private RecyclerView grid;

    /**
     * Writes content so the file is not empty like e.mp4, sets its modified time for ordering, and
     * registers the duration the shadow retriever reports for its path.
     */
    private File file(String name, long modified, String durationMs) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[9]);
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    /** Four videos over two days, newest first (00:00, 01:15, 00:03, 00:04), an empty one, a text. */
    @Before
    public void start() throws Exception {
        // Durations are in milliseconds: 75000 ms is 75 s, shown as 01:15. a.MOV's empty string is
        // expected as 00:00, and notes.txt, though stamped at noon, is expected to get no row.
        files = new File[]{file("a.MOV", NOON, ""), file("b.mp4", NOON - 1000, "75000"), file("c.avi", EARLIER, "3000"),
                file("d.mp4", EARLIER - 1000, "4000"), folder.newFile("e.mp4"), file("notes.txt", NOON, "1000")};
        Setting.savePath = folder.getRoot().getPath();
        Setting.locale = Locale.getDefault();
        // EDIT is static and outlives a test, so a test that ended in edit mode would otherwise
        // start this one in edit mode.
        EditListenerUtils.EDIT = false;
        controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        activity = controller.get();
        fragment = (VideoGridFragment) activity.getFragmentManager().findFragmentById(R.id.fl_content);
        grid = activity.findViewById(R.id.content_rv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    /** Lets the loading thread end. */
    private void idle() throws Exception {
        // Nine rounds of 100 ms real sleep plus 400 ms of main-looper time, 0.9 s and 3.6 s in
        // total: the sleep lets the loading thread work, and idleFor runs what it posts.
        for (int i = 0; i < 9; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** What each row shows: a day title, or a video cell's duration. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            View title = row.findViewById(R.id.tv_title);
            // Rows that have a tv_title view are read as titles; all others are read by their
            // duration text.
            rows.add(((TextView) (title != null ? title : row.findViewById(R.id.tv_duration))).getText().toString());
        }
        return rows;
    }

    private void click(View view) throws Exception {
        view.performClick();
        idle();
    }

    private void click(int id) throws Exception {
        click(activity.findViewById(id));
    }

    private void tap(int position) throws Exception {
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    private void answer(boolean yes) throws Exception {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
    }

    /** Also the README's start. */
    @Test
    public void listsVideosNewestFirstUnderOneTitleADay() {
        System.out.println(rows());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(TODAY, "00:00", "01:15", BEFORE, "00:03", "00:04"), rows());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(List.of(Setting.spanCountVideo, 1), List.of(spans.getSpanSize(0), spans.getSpanSize(1)));
        assertFalse(files[4].exists());
        assertEquals(files[0], fragment.getFirstFilePath());
    }

    @Test
    public void tapOpensTheViewerWhichMovesWithinTheListAndBackReloads() throws Exception {
        // Position 2 is b.mp4, the second video, so the viewer opens files[1] at index 1.
        tap(2);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShowVideoActivity.class.getName(), started.getComponent().getClassName());
        ShowVideoActivity viewer = Robolectric.buildActivity(ShowVideoActivity.class, started).setup().get();
        VideoView video = (VideoView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(files[1].getPath(), shadowOf(video).getVideoPath());
        MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
        controls.setAnchorView(video);
        View prev = controls.findViewById(com.android.internal.R.id.prev);
        View next = controls.findViewById(com.android.internal.R.id.next);
        // Prev goes to index 0, and the second prev, at -1, is ignored. Four nexts reach 1, 2 and
        // 3, and the fourth, index 4, is past the four videos and ignored.
        prev.performClick();
        prev.performClick();
        assertEquals(files[0].getPath(), shadowOf(video).getVideoPath());
        for (int i = 0; i < 4; i++) next.performClick();
        assertEquals(files[3].getPath(), shadowOf(video).getVideoPath());
        assertEquals(3, AlbumCache.nowVideoIndex);
        // Back in the album, the list is read from disk again.
        controller.pause().stop();
        // Changed while stopped: a.MOV is removed and the locale is set to null, and the reload on
        // resume is still expected to list the rest.
        files[0].delete();
        Setting.locale = null;
        controller.restart().resume();
        idle();
        assertEquals(List.of(TODAY, "01:15", BEFORE, "00:03", "00:04"), rows());
    }

    @Test
    public void editModeSelectsWhatIsTappedAndSharesIt() throws Exception {
        click(R.id.btn_edit);
        // Positions 1 and 4 are a.MOV and c.avi, files[0] and files[2]; in edit mode these taps
        // select instead of opening the viewer.
        tap(1);
        tap(4);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(R.id.btn_share);
        // The started intent is the chooser, so the send itself is its EXTRA_INTENT; the URIs come
        // in tap order.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(List.of(Uri.fromFile(files[0]), Uri.fromFile(files[2])), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Leaving edit mode is expected to empty the selection, so after re-entering, share only
        // shows a toast.
        click(R.id.btn_edit);
        click(R.id.btn_edit);
        click(R.id.btn_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("please select the file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAfterYesRemovesTheSelectedVideoAndEndsEditMode() throws Exception {
        click(R.id.btn_edit);
        // Selects b.mp4, files[1]. After yes, the first broadcast names its URI, edit mode ends
        // and 01:15 leaves the list.
        tap(2);
        click(R.id.btn_delete);
        answer(true);
        assertEquals(Uri.fromFile(files[1]), shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getData());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(List.of(TODAY, "00:00", BEFORE, "00:03", "00:04"), rows());
    }

    @Test
    public void selectAllTogglesAndDeleteAsksFirst() throws Exception {
        click(R.id.btn_edit);
        // Two select-all clicks toggle it on and then off, leaving nothing selected, so delete
        // shows a toast instead of asking.
        click(R.id.btn_select_all);
        click(R.id.btn_select_all);
        click(R.id.btn_delete);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("please select the file", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_select_all);
        click(R.id.btn_delete);
        answer(false);
        // Six files were created and e.mp4 was removed while loading, which leaves 5; answering no
        // kept them all.
        assertEquals(5, folder.getRoot().list().length);
        click(R.id.btn_delete);
        answer(true);
        // With every video gone, the empty view replaces the grid and there is no first file.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertNull(fragment.getFirstFilePath());
    }
}

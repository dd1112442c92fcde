/*
 * Walks the music-photo screens against a ContentServer that serves a two-entry music list, one
 * 1024-byte track and a green cover. The edit test first points the app at a host with nothing
 * behind it to get the error layout, then at the server. It picks a list piece, mutes, swaps in a
 * local audio file, exports, clears it and opens the preview. The preview test plays and saves a
 * finished item, then opens one whose built-in music fails. start makes MediaPlayer treat every
 * source as 1000 ms long and resets the tap debounce.
 */
package com.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.music.MusicItem;
import content.server.ContentServer;
import quasanix.CompletePageActivityTest;
import quasanix.PuzzleEditActivityTest;
import waterDrops.ErrorLayout;
import waterDrops.PreviewView;

@RunWith(RobolectricTestRunner.class)
public class MusicPhotoTest {
    private ContentServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        File root = Files.createTempDirectory("music").toFile();
        new File(root, "music").mkdirs();
        // m1 has a cover and a track; m2 has only a track URL, and no file is written for it.
        Files.write(new File(root, "music/list.json").toPath(), ("{\"data\":[{\"id\":\"m1\",\"name\":\"Rain\","
                + "\"cover\":\"music/m1.jpg\",\"url\":\"music/m1.mp3\"},{\"id\":\"m2\",\"name\":\"Sea\",\"url\":\"music/m2.mp3\"}]}").getBytes());
        Files.write(new File(root, "music/m1.mp3").toPath(), new byte[1024]);
        Files.copy(PuzzleEditActivityTest.photo("cover.jpg", 0xFF00FF00).toPath(), new File(root, "music/m1.jpg").toPath());
        server = new ContentServer(root);
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // Any data source is reported as 1000 ms long with no preparation delay, so players can
        // start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Rewrites cloud/content_server.prop in the files directory, so the next list load goes to the
     * given host.
     */
    private void pointAtServer(String host) throws Exception {
        new File(home.getFilesDir(), "cloud").mkdirs();
        Files.write(new File(home.getFilesDir(), "cloud/content_server.prop").toPath(), ("host=" + host).getBytes());
    }

    /**
     * Files under the music folder of the app's external Pictures directory; a missing folder
     * counts as zero files instead of null.
     */
    private static File[] exported(Activity a) {
        File[] files = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "music").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void playsAPieceOverThePhotoPicksLocalMusicExportsAndOpensThePreview() throws Exception {
        // A host with nothing behind it in the test, so the first list load fails and shows
        // NETWORK_ERROR.
        pointAtServer("http://localhost:1");
        File photo = PuzzleEditActivityTest.photo("photo.jpg", 0xFFFF0000);
        MusicPhotoEditActivity.launcher.start(home, photo.getPath());
        MusicPhotoEditActivity a = Robolectric.buildActivity(MusicPhotoEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // No list from the server: the error notice reloads on tap.
        ErrorLayout error = a.findViewById(R.id.exception_layout);
        PuzzleEditActivityTest.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(ErrorLayout.LayoutState.NETWORK_ERROR, error.getLayoutState());
        // The server is pointed at before the tap, so the reload succeeds with both items.
        pointAtServer(server.getBaseUrl());
        error.performClick();
        RecyclerView list = a.findViewById(R.id.ali);
        PuzzleEditActivityTest.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, error.getVisibility());

        // A fixed 1000x300 layout creates the rows so that child 0, the m1 row, can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        list.getChildAt(0).performClick();
        // Tapping m1 must fetch and play its track, show the preview area and load the green
        // cover.
        PuzzleEditActivityTest.await(() -> a.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_preview).getVisibility());
        PreviewView preview = a.findViewById(R.id.a87);
        PuzzleEditActivityTest.await(() -> preview.getCover() != null);
        assertTrue(a.currentItem.getPath().endsWith("m1.mp3"));

        // Tapping b2y must leave volumeOn false.
        a.findViewById(R.id.b2y).performClick();
        assertFalse(a.volumeOn);

        // A local audio file replaces the piece until it is cleared.
        a.findViewById(R.id.b36).performClick();
        // Answers the audio picker with a file URI pointing at a 512-byte file; filePath must then
        // hold that file and zv must be shown.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File local = new File(a.getCacheDir(), "song.mp3");
        Files.write(local.toPath(), new byte[512]);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
        assertEquals(local.getPath(), a.filePath);
        assertEquals(View.VISIBLE, a.findViewById(R.id.zv).getVisibility());
        // a8f opens the preview for a result, carrying a MusicItem whose path is the local file
        // rather than m1.
        a.findViewById(R.id.a8f).performClick();
        MusicItem withOwnAudio = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("");
        assertEquals(local.getPath(), withOwnAudio.getPath());

        // ff exports: the loading layout shows, then hides when the export is done, leaving two
        // files in the export folder.
        a.findViewById(R.id.ff).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layout).getVisibility());
        PuzzleEditActivityTest.await(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals(2, exported(a).length);

        // Tapping zv drops filePath, goes back to m1 and restores b36's label to string ab0.
        a.findViewById(R.id.zv).performClick();
        assertNull(a.filePath);
        assertTrue(a.currentItem.getPath().endsWith("m1.mp3"));
        assertEquals(a.getString(R.string.ab0), ((TextView) a.findViewById(R.id.b36)).getText().toString());

        // The debounce is reset again so that the second a8f tap, soon after the first, is not
        // swallowed.
        CompletePageActivityTest.resetTapDebounce(com.filter.camera.common.util.ClickUtils.class);
        a.findViewById(R.id.a8f).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MusicPhotoPreviewActivity.class.getName(), edit.getComponent().getClassName());
        // The item must carry the source photo's path as its image path.
        MusicItem item = edit.getParcelableExtra("");
        assertEquals(photo.getPath(), item.getImagePath());

        // The list's own music failing is reported once, not prepared again.
        shadowOf(a.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // After the error is reported and the looper is idled, the player must not be playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.mediaPlayer.isPlaying());
    }

    @Test
    public void previewsAFinishedMusicPhotoAndSavesIt() throws Exception {
        // The item's path is a local audio file and its music id is the finished picture's path;
        // its cover URL points at the server.
        File audio = new File(home.getCacheDir(), "rain.mp3");
        Files.write(audio.toPath(), new byte[256]);
        MusicItem item = new MusicItem("m1", "Rain", server.getBaseUrl() + "/music/m1.jpg", null);
        item.setPath(audio.getPath());
        item.setMusicId(PuzzleEditActivityTest.photo("done.jpg", 0xFF0000FF).getPath());
        MusicPhotoPreviewActivity a = Robolectric.buildActivity(MusicPhotoPreviewActivity.class,
                new Intent(home, MusicPhotoPreviewActivity.class).putExtra("", item)).setup().get();
        // With a local audio path, the player is already playing once setup ends.
        assertTrue(a.mediaPlayer.isPlaying());
        PreviewView preview = a.findViewById(R.id.a87);
        PuzzleEditActivityTest.await(() -> preview.getCover() != null);

        // The save switch shares the music's (empty) extra key, so the button stays hidden.
        View save = a.findViewById(R.id.tv_save);
        // The save button stays invisible, yet a click on it must still export two files and let
        // the loading layout go.
        assertEquals(View.INVISIBLE, save.getVisibility());
        save.performClick();
        PuzzleEditActivityTest.await(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                && exported(a).length == 2);

        // a8c must close the page.
        a.findViewById(R.id.a8c).performClick();
        assertTrue(a.isFinishing());

        // Built-in music that cannot be opened leaves the photo shown without it.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Every new player now asserts on calls made in an invalid state; raw source 0 names no
        // resource, and the page must still stay open.
        item.setRawSource(0);
        MusicPhotoPreviewActivity silent = Robolectric.buildActivity(MusicPhotoPreviewActivity.class,
                new Intent(home, MusicPhotoPreviewActivity.class).putExtra("", item)).setup().get();
        assertFalse(silent.isFinishing());
    }
}

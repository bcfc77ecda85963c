/*
 * Simulates a removable card whose files the app can see but not write, and checks that tag saving
 * goes through a persisted document-tree grant. It also checks the write, flush and delete
 * bookkeeping of the stream-ingest wrapper. The two shadows named in the class's Config apply to
 * every test here: ReadOnlySdCard makes FileUtils.isWritable refuse anything under sdCard, and
 * AppDirPerVolume answers getExternalFilesDirs. insertSdCard has to run before startMain or
 * saveTitle, because it sets sdCard, points MediaStoreProvider at the card's Music folder, writes
 * the samples there and registers both providers. tag rereads a file from disk to see what was
 * actually written.
 */
package com.mitarix.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.widget.EditText;

import app.billing.DurationFormatter;
import app.billing.FileUtils;
import app.media.MediaLibrary;
import app.obtario.Analytics;
import app.obtario.ConfirmDialog;

import com.ixdavan.gnsdk.GnLookupLocalStreamIngest;
import com.ixdavan.gnsdk.GnLookupLocalStreamIngestObject;
import com.ixdavan.gnsdk.IGnLookupLocalStreamIngestEvents;
import com.ixdavan.gnsdk.gnsdk_javaJNI;

import host.MediaStoreProvider;
import host.SampleMusic;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * SD-card access through a persisted document-tree grant, and the stream-ingest calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SdCardAndIngestTest.ReadOnlySdCard.class, SdCardAndIngestTest.AppDirPerVolume.class}, instrumentedPackages = "app.billing.FileUtils")
public class SdCardAndIngestTest extends AppTestBase {
    // Authority shared by the registered SdCardDocuments provider and the tree URI in the picker's
    // reply; if the two differed, the granted tree would point at no registered provider.
    static final String DOCS = "com.android.externalstorage.documents";
    // Static because the static ReadOnlySdCard shadow and SdCardDocuments both read it; it stays
    // null until insertSdCard sets it.
    static File sdCard;

    /** As on a device, the app may not write files of the SD card directly. */
    @Implements(FileUtils.class)
    public static class ReadOnlySdCard {
        @Implementation
        protected static boolean isWritable(File file) {
            // Keeps the real permission check and adds a path-prefix test, so a sample under
            // sdCard reports false even though the host file system lets it be written.
            return file.canWrite() && !file.getPath().startsWith(sdCard.getPath());
        }
    }

    /** As on a device, the app has a files dir on each storage volume. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class AppDirPerVolume extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Answers with the package's files dir on each external volume Environment knows of,
            // which after insertSdCard includes the card.
            return Environment.buildExternalStorageAppFilesDirs("com.mitarix.music");
        }
    }

    /** The device's storage documents: document "volume:path" is that path on the SD card. */
    public static class SdCardDocuments extends DocumentsProvider {
        public boolean onCreate() { return true; }
        /**
         * Queries answer null; the tests only need documents opened and tree membership checked.
         */
        public Cursor queryRoots(String[] p) { return null; }
        public Cursor queryDocument(String id, String[] p) { return null; }
        public Cursor queryChildDocuments(String id, String[] p, String s) { return null; }
        /**
         * A plain prefix test: with parent "1234-ABCD:", every id such as "1234-ABCD:Music/a.mp3"
         * counts as a child, so document URIs under the granted tree are accepted.
         */
        public boolean isChildDocument(String parent, String id) { return id.startsWith(parent); }
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal s) throws FileNotFoundException {
            // Splits at the first colon only and ignores the volume part, so
            // "1234-ABCD:Music/a.mp3" opens sdCard/Music/a.mp3. An id with no colon has no second
            // element and throws ArrayIndexOutOfBoundsException. parseMode turns a mode string
            // such as "rw" into open flags.
            return ParcelFileDescriptor.open(new File(sdCard, id.split(":", 2)[1]), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Inserts an SD card holding the samples, served by the MediaStore and the documents provider. */
    void insertSdCard() throws Exception {
        // Registers the primary volume first, so the card is added as a second external dir rather
        // than the only one.
        ShadowEnvironment.addExternalDir("emulated");
        // The returned directory is the card's root, and the read-only check compares paths
        // against it.
        sdCard = ShadowEnvironment.addExternalDir("1234-ABCD");
        // Must be set before the samples are written and before the provider is registered, so the
        // library the app loads lists files on the read-only card.
        MediaStoreProvider.musicDir = new File(sdCard, "Music");
        samples = SampleMusic.write(MediaStoreProvider.musicDir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ProviderInfo info = new ProviderInfo();
        info.authority = DOCS;
        // Exported, granting URI permissions and guarded by MANAGE_DOCUMENTS, like a system
        // documents provider; create(info) then serves it under DOCS.
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(SdCardDocuments.class).create(info);
    }

    /** Opens the editor on the sample with the cover, types a title and saves. */
    Mp3Activity saveTitle(String title) {
        String path = samples.get(3).getPath();
        // Looks the song up by path in the already loaded library, so startMain must have run
        // first; the editor gets that library entry as its MP3INFO extra.
        Intent open = new Intent(app, Mp3Activity.class)
                .putExtra("MP3INFO", MediaLibrary.songs.get(DurationFormatter.indexOfPath(path, MediaLibrary.songs)));
        Mp3Activity editor = Robolectric.buildActivity(Mp3Activity.class, open).setup().get();
        // Page 1 holds the title box.
        editor.viewPager.setCurrentItem(1);
        ((EditText) editor.findViewById(R.id.titleEdit)).setText(title);
        editor.onClickSaveTag(null);
        // Saving runs in the background, so the helper returns only once the save button is
        // enabled again; Mp3Activity.saveResult is read after that.
        waitFor(() -> editor.findViewById(R.id.save).isEnabled());
        return editor;
    }

    // Reads the file anew on each call, so assertions see what reached the disk rather than the
    // editor's state.
    static Tag tag(File file) throws Exception {
        return AudioFileIO.read(file).getTag();
    }

    @Test
    public void grantedTreeLetsEditorSaveAndRemoveCoverOfReadOnlyFile() throws Exception {
        // The card must exist before the main screen starts, so the library and the first-run
        // prompt both see it.
        insertSdCard();
        MainActivity main = startMain(null);
        // Accepting the dialog the main screen shows makes it start PermissionStorageActivity,
        // whose intent is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        PermissionStorageActivity picker = Robolectric.buildActivity(PermissionStorageActivity.class, asked).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        // The picker is started for a result with request code 1, and the reply below is delivered
        // as that result.
        assertEquals(1, pick.requestCode);
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCS, "1234-ABCD:");
        // The reply carries the tree URI and grant flags; the activity is expected to persist the
        // grant and finish.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(3));
        assertTrue(picker.isFinishing());
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        File file = samples.get(3);
        // Remembered so the check after saving can show that saving through the grant raised no
        // new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        Mp3Activity editor = saveTitle("Gates Through The Tree");
        // Saving succeeds and the title reaches the file, although FileUtils reports that file as
        // unwritable.
        assertEquals(0, Mp3Activity.saveResult);
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals("Gates Through The Tree", tag(file).getFirst(FieldKey.TITLE));

        // Cleared so the wait below ends only on the change made by removing the covers, not on
        // the earlier save.
        Analytics.changed = false;
        shadowOf(editor).clickMenuItem(R.id.action_remove_covers);
        waitFor(() -> Analytics.changed && !Mp3Activity.isWorking);
        // The cover is gone while the earlier title survives, and no file of that name is left in
        // the cache dir.
        assertNull(tag(file).getFirstArtwork());
        assertEquals("Gates Through The Tree", tag(file).getFirst(FieldKey.TITLE));
        assertFalse(new File(app.getCacheDir(), file.getName()).exists());
    }

    @Test
    public void withoutGrantSavingFailsAndAsksAgain() throws Exception {
        // Built without an intent and asked directly, before any card exists.
        PermissionStorageActivity refused = Robolectric.buildActivity(PermissionStorageActivity.class).setup().get();
        refused.requestStorageAccess(0);
        assertNull(ShadowDialog.getLatestDialog());
        // Cancelling the picker finishes the activity and persists nothing.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertTrue(app.getContentResolver().getPersistedUriPermissions().isEmpty());

        insertSdCard();
        startMain(null);
        // With a card and no grant, the main screen's prompt is a ConfirmDialog; cancelling it
        // still records that permission was asked for.
        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel).performClick();
        assertTrue(Analytics.askedForPermission);

        String title = tag(samples.get(3)).getFirst(FieldKey.TITLE);
        saveTitle("Never Written");
        // Result -3, the title on disk stays unchanged, and a new dialog appears after the failed
        // save.
        assertEquals(-3, Mp3Activity.saveResult);
        assertEquals(title, tag(samples.get(3)).getFirst(FieldKey.TITLE));
        assertTrue(ShadowDialog.getLatestDialog() != ask);
    }

    @Test
    public void streamIngestWritesFlushesAndDeletesOnce() {
        // The anonymous class overrides nothing, which compiles only if the events interface has
        // no abstract methods.
        GnLookupLocalStreamIngest ingest = new GnLookupLocalStreamIngest(new IGnLookupLocalStreamIngestEvents() {});
        // The native handle is the key under which gnsdk_javaJNI.ingestState reports the stream's
        // two byte counts.
        long handle = GnLookupLocalStreamIngest.getCPtr(ingest);
        ingest.write(new byte[4096], 4096);
        // Writing 4096 bytes puts them in the first count; flushing moves them to the second,
        // giving {0, 4096}.
        assertArrayEquals(new long[] {4096, 0}, gnsdk_javaJNI.ingestState(handle));
        ingest.flush();
        assertArrayEquals(new long[] {0, 4096}, gnsdk_javaJNI.ingestState(handle));

        // A second wrapper on the same handle that claims ownership: its first delete throws, and
        // the second call is expected to return normally.
        GnLookupLocalStreamIngestObject owned = new GnLookupLocalStreamIngestObject(handle, true);
        assertFalse(owned.isNull());
        assertThrows(UnsupportedOperationException.class, owned::delete);
        owned.delete();

        // Deleting the original wrapper releases the handle, after which ingestState returns null,
        // and a repeated delete must not throw.
        ingest.delete();
        assertNull(gnsdk_javaJNI.ingestState(handle));
        ingest.delete();
    }
}

/*
 * Checks how IxteRelHelper supplies a database under Robolectric. An existing file is opened as it
 * is, the bundled asset is copied, a zip placed in the databases folder is unpacked and then
 * removed, and failures end in a null database. The activity doubles as the copy listener and
 * records every callback. ShadowStatFs decides whether free storage is reported, and each test
 * registers it or leaves it out on purpose.
 */
package app.ixterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class IxteRelHelperTest {

  /** A screen that listens to the copy, as a context implementing CopyListener does. */
  public static class ListeningActivity extends Activity implements IxteRelHelper.CopyListener {
    final List<Double> progress = new ArrayList<>();
    final List<Exception> errors = new ArrayList<>();
    /**
     * Starts at -1, so a completion callback that never came can't pass for one that reported zero
     * bytes.
     */
    long completedBytes = -1;

    @Override
    public void onCopyComplete(long compressedSize, long bytesCopied) {
      completedBytes = bytesCopied;
    }

    @Override
    public void onCopyProgress(long compressedSize, long totalSize, long bytesCopied,
        double percentage) {
      progress.add(percentage);
    }

    @Override
    public void onCopyError(Exception error) {
      errors.add(error);
    }
  }

  private ListeningActivity activity;
  private File databases;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();
    databases = new File(activity.getApplicationInfo().dataDir, "databases");
  }

  private void giveFreeStorage() {
    // Registers 1 << 20 (1,048,576) as the block count, free blocks and available blocks for the
    // data folder. The test that skips this gets the low-storage error.
    ShadowStatFs.registerStats(activity.getApplicationInfo().dataDir, 1 << 20, 1 << 20, 1 << 20);
  }

  private File makeDatabase(String name) {
    databases.mkdirs();
    File file = new File(databases, name);
    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
    // The marker row holds the file's own name, so reading it back shows which file the helper
    // opened.
    database.execSQL("CREATE TABLE marker (name TEXT)");
    database.execSQL("INSERT INTO marker VALUES (?)", new Object[] {name});
    database.close();
    return file;
  }

  @Test
  public void opensTheDatabaseAlreadyOnDisk() {
    // No storage is registered here, yet the file already on disk is expected to open, with no
    // copy.
    makeDatabase("calendar.db");
    SQLiteDatabase database = new IxteRelHelper(activity, "calendar.db").getWritableDatabase();
    assertEquals("calendar.db", DatabaseUtils.stringForQuery(database, "SELECT name FROM marker", null));
  }

  @Test
  public void copiesThePlainAsset() {
    giveFreeStorage();
    SQLiteDatabase database = new IxteRelHelper(activity, "calendar.db").getWritableDatabase();
    // 1200 rows in month is twelve months for each of 100 years.
    assertEquals(1200, DatabaseUtils.queryNumEntries(database, "month"));
    assertTrue(new File(databases, "calendar.db").exists());
    assertTrue(activity.errors.isEmpty());
  }

  @Test
  public void extractsAZipInTheDatabasesFolderWithProgress() throws Exception {
    File plain = makeDatabase("zipped.db");
    byte[] bytes = Files.readAllBytes(plain.toPath());
    // Only the zip is left, since a plain file under that name would be opened directly, as the
    // first test shows.
    plain.delete();
    File zip = new File(databases, "zipped.zip");
    // Closing the stream finishes the zip before the helper reads it.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("zipped.db"));
      out.write(bytes);
    }
    giveFreeStorage();

    SQLiteDatabase database = new IxteRelHelper(activity, "zipped.db").getWritableDatabase();
    assertEquals("zipped.db", DatabaseUtils.stringForQuery(database, "SELECT name FROM marker", null));
    // The completed count is the unpacked database size, not the zip's.
    assertEquals(bytes.length, activity.completedBytes);
    assertEquals(100.0, activity.progress.get(activity.progress.size() - 1), 0.0);
    assertFalse(zip.exists());
  }

  @Test
  public void lowStorageReachesTheListener() {
    assertNull(new IxteRelHelper(activity, "calendar.db").getWritableDatabase());
    assertFalse(activity.errors.isEmpty());
    assertTrue(activity.errors.get(0).getMessage().startsWith("Armazenamento insuficiente"));
  }

  @Test
  public void noAssetGivesNoDatabase() {
    giveFreeStorage();
    assertNull(new IxteRelHelper(activity, "missing.db").getWritableDatabase());
    // A missing asset gives null without calling onCopyError.
    assertTrue(activity.errors.isEmpty());
  }
}

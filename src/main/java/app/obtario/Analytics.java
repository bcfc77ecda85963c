/*
 * Base activity that the app's screens extend. It holds shared static state (purchase and ad
 * flags, settings, launch count) and helpers for analytics, storage access, trial limits, ads and
 * navigation. onCreate sets up the random source, the static FirebaseAnalytics instance and a
 * ThumbnailLoader, which logEvent, the ad methods and runTask then depend on. loadSettings copies
 * preferences into static flags, and loadAlbumArt reads one of them to decide whether to prompt
 * for storage access after it starts a background MediaStore scan. Purchase state set through
 * setPurchased gates banner and interstitial ads and the trial batch limit in checkTrialLimit.
 */
package app.obtario;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import app.media.ArtworkManager;
import app.media.MediaLibrary;
import app.media.Song;
import app.media.SongComparator;
import app.billing.BillingManager;
import app.billing.FileUtils;
import app.billing.QueryPurchasesTask;
import app.billing.task.BackgroundTask;
import app.billing.ThumbnailLoader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.internal.AdLog;
import com.google.android.gms.ads.internal.InterstitialAdManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mitarix.music.BillingActivity;
import com.mitarix.music.R;
import com.mitarix.music.ObtaRioActivity;
import com.mitarix.music.PermissionStorageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Analytics extends AppCompatActivity {
   /**
    * Kept as the inverse of purchased by setPurchased; both ad methods return early when it is
    * false.
    */
   public static boolean adsAllowed = true;
   public static boolean purchased;
   public String bannerAdUnitId;
   public Toolbar toolbar;
   public ThumbnailLoader thumbnailLoader;
   public Bundle analyticsBundle;
   /**
    * Static and assigned in onCreate; logEvent dereferences it, so logging requires some instance
    * of this activity to have been created first.
    */
   public static FirebaseAnalytics analytics;
   /**
    * Boxed constant checked by loadSettings; while it is FALSE, the billing setup there is
    * skipped.
    */
   public static final Boolean billingEnabled = Boolean.FALSE;
   public static boolean lyricsEnabled;
   public static boolean showPlayerIcon = true;
   public static boolean autoTag;
   public static boolean changeCoverAlbum;
   public static NotificationManager notificationManager;
   public static boolean askedForPermission;
   /**
    * Static, so it counts loadAlbumArt calls across all instances in the process; only the call
    * that sees 0 may prompt for storage access.
    */
   public static long launchCount;
   public String interstitialAdUnitId;
   /**
    * Seeded from the clock in onCreate and null until then, so the roll methods must run after
    * onCreate.
    */
   public Random random;
   public static boolean batchLimitReached;
   public static boolean changed;
   public static boolean debug = false;

   public Analytics() {
      this.bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
      this.interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
   }

   /**
    * Logs the event with an empty parameter bundle through the shared static instance.
    */
   public static void logEvent(String whichEvent) {
      analytics.logEvent(whichEvent, new Bundle());
   }

   /**
    * requestCode 0 decides whether a second storage volume exists and, if no tree permission has
    * been persisted, asks the user through a dialog. requestCode 1 launches the system tree picker
    * directly, and any other code does nothing.
    */
   public void requestStorageAccess(int requestCode) {
      boolean hasPermission = true;
      if(requestCode == 0) {
         new FileUtils(this);
         File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(FileUtils.appContext, null);
         // a second storage volume (e.g. an SD card) is present
         boolean hasExternalStorage;
         // With fewer than two app-specific external dirs, or a missing entry, this falls back to
         // inspecting the primary external storage path.
         if(externalFilesDirs.length <= 1 || externalFilesDirs[0] == null || externalFilesDirs[1] == null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String absolutePath = externalStorageDirectory.getAbsolutePath();
            // By operator precedence this reads as: missing dir, or a path with none of /mnt/,
            // /storage, /sdcard, or a path containing emulate. Example: /storage/emulated/0
            // contains emulate, so hasExternalStorage becomes false.
            if(!externalStorageDirectory.exists() || !absolutePath.contains("/mnt/")
                  && !absolutePath.contains("/storage") && !absolutePath.contains("/sdcard")
                  || absolutePath.contains("emulate")) {
               hasExternalStorage = false;
            } else {
               hasExternalStorage = true;
            }
         } else {
            hasExternalStorage = true;
         }

         if(hasExternalStorage) {
            List<UriPermission> persistedUriPermissions = FileUtils.appContext.getContentResolver()
                  .getPersistedUriPermissions();
            // Any persisted grant counts as permission, whatever its URI; only an empty list leads
            // to the dialog.
            if(persistedUriPermissions.size() > 0) {
               persistedUriPermissions.get(0).getUri();
            } else {
               hasPermission = false;
            }

            if(!hasPermission) {
               ConfirmDialog.show(this, this.getString(R.string.main_dialog_text), this.getString(R.string.main_dialog_title),
                     this.getString(R.string.main_dialog_ok), this.getString(R.string.main_dialog_cancel), new ConfirmDialog.ConfirmListener() {
                  @Override
                  public void onCancel() {
                     // Remembers the refusal so the first-launch prompt in loadAlbumArt is not
                     // shown again, then reloads settings so askedForPermission updates.
                     PreferenceManager.getDefaultSharedPreferences(Analytics.this.getBaseContext()).edit()
                           .putBoolean("pref_IsAskedForPermission", true).apply();
                     Analytics.this.loadSettings();
                  }

                  @Override
                  public void onConfirm() {
                     // The tree picker runs in PermissionStorageActivity, which persists the grant.
                     Analytics.this.startActivity(new Intent(Analytics.this, PermissionStorageActivity.class));
                  }
               });
            }
         }
      } else if(requestCode == 1) {
         Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
         // The chosen tree comes back to onActivityResult under request code 1, with read and
         // write grant flags requested.
         this.startActivityForResult(intent, 1);
      }
   }

   /**
    * Runs the listener on a new LoadTask of the loader created in onCreate, so onCreate must have
    * run first.
    */
   public void runTask(BackgroundTask listener) {
      this.thumbnailLoader.new LoadTask(listener).execute();
   }

   /**
    * For unpaid users, this enforces a limit of 25 on the stored pref_count. The count is read
    * before any increment, so the value compared is the old one. With count 25, a counting call
    * stores 26 and returns false without a dialog, while a check-only call shows the batch limit
    * dialog, logs TrialBatchLimit and returns false. Purchased users always get true, and
    * pref_count is left untouched.
    */
   public boolean checkTrialLimit(boolean increaseCount) {
      if(!purchased) {
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
         int count = prefs.getInt("pref_count", 0);
         if(increaseCount) {
            prefs.edit().putInt("pref_count", count + 1).apply();
         }

         if(count > 24 && !increaseCount) {
            this.showBatchLimitDialog(this.getString(R.string.batch_limit_title));
            logEvent("TrialBatchLimit");
            return false;
         }

         if(count > 24 && increaseCount) {
            return false;
         }
      }

      return true;
   }

   /**
    * Matches the fully qualified class name, ignoring case, against every service the
    * ActivityManager reports as running.
    */
   public boolean isServiceRunning(Class<?> serviceClass) {
      for(ActivityManager.RunningServiceInfo info : ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE))
            .getRunningServices(Integer.MAX_VALUE)) {
         if(serviceClass.getName().equalsIgnoreCase(info.service.getClassName())) {
            return true;
         }
      }

      return false;
   }

   public boolean isRandomRoll() {
      // The absolute remainder is always below 100, so this returns true for every roll.
      return Math.abs(this.random.nextInt() % 100) < 100;
   }

   /**
    * Opens the app's store page through a market URI; if no activity handles it, a rate_error
    * toast is shown instead.
    */
   public void openPlayStore() {
      Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
      Intent intent = (new Intent(Intent.ACTION_VIEW)).setData(uri);

      try {
         this.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Toast.makeText(this, R.string.rate_error, Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Copies preferences into static flags read elsewhere. The defaults come from these calls, so
    * showPlayerIcon becomes false when the preference is absent, even though its field starts
    * true.
    */
   public void loadSettings() {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
      showPlayerIcon = prefs.getBoolean("pref_showPlayerIcon", false);
      autoTag = prefs.getBoolean("pref_Autotag", false);
      changeCoverAlbum = prefs.getBoolean("pref_ChangeCoverAlbum", true);
      askedForPermission = prefs.getBoolean("pref_IsAskedForPermission", false);
      lyricsEnabled = prefs.getBoolean("pref_Lyrics", false);
      // When enabled, this wraps the first child of the content view in a BillingManager,
      // publishes it as BillingActivity.billingHelper and queues a purchase query to run once
      // billing connects. The content view must already be set, or getChildAt(0) returns null.
      if(billingEnabled) {
         this.getWindow().getDecorView().getRootView();
         ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
         BillingManager billingManager = new BillingManager(this, rootView);
         BillingActivity.billingHelper = billingManager;
         billingManager.runWhenConnected(new QueryPurchasesTask(billingManager, "YOUR_PRODUCT_ID"));
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.random = new Random(System.currentTimeMillis());
      // Window features must be requested before any content is added, so this call precedes any
      // content being set.
      this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
      // Sets the static instance that logEvent uses, then logs a select_content event with a fixed
      // item bundle.
      analytics = FirebaseAnalytics.getInstance(this);
      this.analyticsBundle = new Bundle();
      this.analyticsBundle.putString("item_id", "1");
      this.analyticsBundle.putString("item_name", "Test");
      this.analyticsBundle.putString("content_type", "image");
      analytics.setAnalyticsCollectionEnabled(true);
      analytics.setAnalyticsCollectionEnabled(true);
      analytics.logEvent("select_content", this.analyticsBundle);
      this.thumbnailLoader = new ThumbnailLoader(this);

      // Sets the title, icon and color shown in recents; any exception here is swallowed so that
      // creation continues.
      try {
         this.setTaskDescription(new ActivityManager.TaskDescription(this.getString(R.string.app_name),
               BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_default),
               this.getResources().getColor(R.color.AppTitleBackgroundEnd)));
      } catch (Exception e) {
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      try {
         // The toolbar's home button acts as back, and the item is still handed to super
         // afterwards; any exception falls back to the super result.
         if(item.getItemId() == android.R.id.home) {
            this.onBackPressed();
         }

         return super.onOptionsItemSelected(item);
      } catch (Exception e) {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   /**
    * Scans the music library on a background thread. runMode 0 returns at once if songs are
    * already loaded, and runMode 2 skips the cache check and goes straight to the MediaStore scan.
    * Any other value also checks the cache: if the albumthumbs cache folder has files, songs load
    * through loadSongs(0) and the thread ends; otherwise loadSongs(2) runs before the scan.
    */
   public void loadAlbumArt(final int runMode) {
      Thread thread = new Thread(new Runnable() {
         @Override
         public void run() {
            MediaLibrary library = MediaLibrary.instance;
            Cursor cursor = null;

            try {
               if(runMode != 2) {
                  if(MediaLibrary.songs.size() != 0 && runMode == 0) {
                     return;
                  }

                  new FileUtils(library.context);
                  String thumbsPath = library.context.getCacheDir().getPath() + "/albumthumbs";
                  File[] files = (new File(thumbsPath)).listFiles();
                  boolean hasThumbnails = files != null && files.length != 0;
                  if(hasThumbnails) {
                     MediaLibrary.songs = library.loadSongs(0);
                     return;
                  }

                  MediaLibrary.songs = library.loadSongs(2);
               }

               ArrayList<Song> list = new ArrayList<>();
               // The column order fixes the indices read below; the is_music != 0 selection keeps
               // only MediaStore entries flagged as music.
               String[] projection = new String[]{"_id", "artist", "title", "_data", "album", "_display_name", "duration", "album_id"};
               cursor = library.context.getContentResolver()
                     .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music != 0", null, null);

               while(cursor.moveToNext()) {
                  String id = cursor.getString(0);
                  String artist = cursor.getString(1);
                  String title = cursor.getString(2);
                  String path = cursor.getString(3);
                  String album = cursor.getString(4);
                  String displayName = cursor.getString(5);
                  String duration = cursor.getString(6);
                  String albumId = cursor.getString(7);
                  // The extension is compared in lower case, so a file named .MP3 is kept.
                  String lowerCasePath = path.toLowerCase();
                  // Keeps only paths ending in one of seven audio extensions; anything else is
                  // skipped before any artwork work.
                  if(!lowerCasePath.endsWith("mp3") && !lowerCasePath.endsWith("flac") && !lowerCasePath.endsWith("wma")
                        && !lowerCasePath.endsWith("wav") && !lowerCasePath.endsWith("mp4") && !lowerCasePath.endsWith("m4a")
                        && !lowerCasePath.endsWith("ogg")) {
                     continue;
                  }

                  // The albumart URI is built from the song's _id and serves as the bitmap cache
                  // key.
                  Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(id));
                  // A thumbnail saved under the song id is used first. Otherwise artwork is read
                  // from the file, cached, and written to albumthumbs for the next scan.
                  Bitmap bitmap = library.decodeFile(library.context.getCacheDir().getPath() + "/albumthumbs/" + id);
                  if(bitmap != null) {
                     library.cacheBitmap(uri.toString(), bitmap);
                  } else {
                     Song song = new Song(path, artist, title, album, id, uri.toString(), id, displayName, duration, bitmap);
                     new ArtworkManager(library.context);
                     bitmap = ArtworkManager.readArtwork(song);
                     if(bitmap != null) {
                        library.cacheBitmap(uri.toString(), bitmap);
                        (new File(library.context.getCacheDir().getPath() + "/albumthumbs/")).mkdirs();
                        String thumbPath = library.context.getCacheDir().getPath() + "/albumthumbs/" + id;
                        (new FileUtils(library.context)).saveThumbnail(thumbPath, bitmap);
                     }
                  }

                  String albumTitle;
                  // Only the first placeholder found among title, artist and album is acted on,
                  // checked in that order.
                  if("<unknown>".equals(title)) {
                     title = "<unknown>";
                     albumTitle = album;
                  } else if("<unknown>".equals(artist)) {
                     artist = "<unknown>";
                     albumTitle = album;
                  } else if("<unknown>".equals(album)) {
                     albumTitle = "<unknown>";
                  } else {
                     albumTitle = album;
                  }

                  list.add(new Song(path, artist, title, albumTitle, id, uri.toString(), albumId, displayName, duration, bitmap));
               }

               cursor.close();
               Collections.sort(list, new SongComparator(library));
            } catch (Exception e) {
               if(cursor != null) {
                  cursor.close();
               }
            }
         }
      });
      thread.start();
      // Runs on the calling thread while the scan proceeds. Only the first call per process checks
      // for storage access, and only if pref_IsAskedForPermission was false when settings were
      // last loaded.
      if(!askedForPermission && launchCount == 0L) {
         this.requestStorageAccess(0);
      }

      ++launchCount;
   }

   /**
    * adsAllowed is always set to the opposite of purchased.
    */
   public void setPurchased(boolean purchased1) {
      if(purchased1) {
         adsAllowed = false;
         purchased = true;
      } else {
         adsAllowed = true;
         purchased = false;
      }
   }

   /**
    * adLayout is the container id, and only unpaid users with ads allowed reach the request. The
    * ad view is inserted only once an ad loads, replacing whatever the container held and making
    * the container visible.
    */
   public void showBannerAd(int adLayout) {
      final AdView adView = new AdView(this);
      if(!adsAllowed) {
         return;
      }

      if(purchased) {
         return;
      }

      final ViewGroup container = this.findViewById(adLayout);
      adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      adView.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
         }
      });
      adView.setAdSize(AdSize.BANNER);
      this.isRandomRoll();
      adView.setAdUnitId(this.bannerAdUnitId);
      adView.loadAd(new AdRequest.Builder().build());
      // purchased is already false at this point, so this sets VISIBLE.
      if(purchased) {
         adView.setVisibility(View.GONE);
      } else {
         adView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * batchTitle and batch_limit_dialog_title fill the first two text arguments of the dialog.
    * Confirming opens BillingActivity, and cancelling does nothing further.
    */
   public void showBatchLimitDialog(String batchTitle) {
      ConfirmDialog.show(this, batchTitle, this.getString(R.string.batch_limit_dialog_title), this.getString(R.string.batch_limit_dialog_ok),
            this.getString(R.string.batch_limit_dialog_cancel), new ConfirmDialog.ConfirmListener() {
         @Override
         public void onCancel() {
         }

         @Override
         public void onConfirm() {
            Analytics.this.openBillingActivity();
         }
      });
   }

   public void showInterstitialAd() {
      // The roll is 0 to 99, and only 0 continues, so about one call in a hundred requests an ad.
      // Example: nextInt gives -1234, the remainder is -34, the roll is 34, so the method returns.
      int roll = Math.abs(this.random.nextInt() % 100);
      if(!adsAllowed) {
         return;
      }

      if(purchased) {
         return;
      }

      if(roll > 0) {
         return;
      }

      final InterstitialAd interstitialAd = new InterstitialAd(this);
      this.isRandomRoll();
      interstitialAd.setAdUnitId(this.interstitialAdUnitId);
      interstitialAd.loadAd(new AdRequest.Builder().build());
      // The listener is attached after loadAd. onAdLoaded shows the ad only when the remote
      // manager reports it ready; a RemoteException is logged and leaves the ad unshown.
      interstitialAd.setAdListener(new AdListener() {
         @Override
         public void onAdClosed() {
         }

         @Override
         public void onAdLoaded() {
            InterstitialAdManager adManager = interstitialAd.adManager;
            boolean loaded = false;
            try {
               if(adManager.remoteAdManager != null) {
                  loaded = adManager.remoteAdManager.isReady();
               }
            } catch (RemoteException e) {
               AdLog.error("Failed to check if ad is ready.", e);
            }

            if(loaded) {
               interstitialAd.show();
            }
         }
      });
   }

   public void openBillingActivity() {
      Intent intent = new Intent(this, BillingActivity.class);
      this.startActivity(intent);
   }

   public void openSortByAlbum() {
      Intent intent = new Intent(this, ObtaRioActivity.class);
      // ObtaRioActivity chooses its grouping from the TAGTYPE extra.
      intent.putExtra("TAGTYPE", "TAG_ALBUM");
      this.startActivity(intent);
   }

   public void openSortByArtist() {
      Intent intent = new Intent(this, ObtaRioActivity.class);
      intent.putExtra("TAGTYPE", "TAG_ARTIST");
      this.startActivity(intent);
   }

   public void openSortByFolder() {
      Intent intent = new Intent(this, ObtaRioActivity.class);
      intent.putExtra("TAGTYPE", "TAG_FOLDER");
      this.startActivity(intent);
   }
}

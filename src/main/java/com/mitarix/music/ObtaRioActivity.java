/*
 * Builds a browsable list of TagEntry rows from the songs MediaLibrary loads, grouped by artist,
 * by album plus artist, or by parent folder, as the TAGTYPE intent extra chooses. onCreate counts
 * the songs in each group, picks cover art or sums sizes, sorts the rows and hands them to an
 * ObtaRioAdapter built with a mode number of 0, 1 or 2. sortMode keeps a copy of that number, and
 * onItemClick uses it to build the FILTER and SORT_TYPE extras it sends to MainActivity. In folder
 * mode the static storageRoots and storageAliases lists, index-aligned, let rows show short
 * aliases that a click turns back into real paths. The search view filters the adapter in place,
 * and onResume shows the adapter's row count as the toolbar subtitle.
 */
package com.mitarix.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.obtario.Analytics;
import app.obtario.GenreComparator;
import app.obtario.LabelComparator;
import app.obtario.ObtaRioAdapter;
import app.obtario.TagEntry;
import app.obtario.TitleComparator;
import app.media.MediaLibrary;
import app.media.Song;
import app.billing.DurationFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObtaRioActivity extends Analytics implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Rows shown by the list. Artist and album mode replace it before loading, but folder mode
     * replaces it only after loadSongs returns, so a failed load there leaves the previous static
     * list in place.
     */
    public static ArrayList<TagEntry> items;
    /**
     * Last text typed into or submitted from the search view. It is reset to empty whenever the
     * search view attaches or detaches.
     */
    public static String searchQuery = "";
    /**
     * Root paths of storage volumes, filled only in folder mode. Entry i pairs with storageAliases
     * entry i. Both lists are static, so onItemClick reads whatever the latest folder build left.
     */
    public static List<String> storageRoots = new ArrayList<>();

    public static List<String> storageAliases = new ArrayList<>();
    public ObtaRioAdapter adapter;
    /**
     * 0 for artists, 1 for albums, 2 for folders. It stays at the field default of 0 when no
     * branch of onCreate runs.
     */
    public int adapterMode;
    public ListView sortList;
    /**
     * Copy of adapterMode, which onItemClick branches on.
     */
    public int sortMode;
    public String[] navTitles;
    public Toolbar toolbar;
    public List<Song> songs;

    /**
     * Goes to MainActivity with an empty FILTER and the first navigation title instead of simply
     * returning. finish runs before super, so this screen leaves the stack either way.
     */
    @Override
    public void onBackPressed() {
        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        Intent exitIntent = new Intent(this, MainActivity.class);
        exitIntent.putExtra("FILTER", "");
        exitIntent.putExtra("ACTION_BAR_TITLE", navTitles[0]);
        startActivity(exitIntent);
        finish();
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_obtario_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        navTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        loadSettings();

        if (getIntent().hasExtra("TAGTYPE")) {
            String tagType = getIntent().getStringExtra("TAGTYPE");
            if (tagType.equals("TAG_ARTIST")) {
                getSupportActionBar().setTitle(navTitles[1]);
                items = new ArrayList<TagEntry>();
                try {
                    songs = MediaLibrary.instance.loadSongs(0);
                    ArrayList<String> artistList = new ArrayList<>();

                    ArrayList<String> artistTracking = new ArrayList<>();

                    // Main data (all artists - including dups) is written to artistList.
                    for (Song s : songs) {
                        artistList.add(s.getArtist());
                        artistTracking.add(s.getArtist());
                    }

                    // Removing dups to use as tag titles.
                    Set<String> uniqueArtists = new HashSet<>();
                    uniqueArtists.addAll(artistList);
                    artistList.clear();
                    // The HashSet drops the original order, so rows are in no set order until the
                    // sort at the end of the branch.
                    artistList.addAll(uniqueArtists);

                    // Each row is one distinct artist string. For example, the artists [A, B, A]
                    // give row A with "2 songs" and row B with "1 song".
                    for (int i = 0; i < artistList.size(); i++) {
                        // Collections.frequency counts exact, case-sensitive matches in the full
                        // list, with one linear pass per artist.
                        int frequency = Collections.frequency(artistTracking, artistList.get(i));
                        String tagFooter = String.valueOf(frequency);
                        // Only counts above one take the plural string, so 1 reads "1 song".
                        if (frequency > 1)
                            tagFooter = tagFooter.concat(" " + getString(R.string.songs));
                        else
                            tagFooter = tagFooter.concat(" " + getString(R.string.song));
                        String albumArtUri = "";
                        // The art lookup matches ignoring case and stops at the first hit, so two
                        // artists that differ only in case can share a cover.
                        for (Song s : songs) {
                            if (s.getArtist().equalsIgnoreCase(artistList.get(i))) {
                                albumArtUri = s.artUri;
                                break;
                            }
                        }
                        items.add(new TagEntry(artistList.get(i), albumArtUri, tagFooter, 1));
                    }
                    // The sort runs only after every row is built, so an exception earlier in the
                    // try leaves the rows unsorted.
                    Collections.sort(items, new TitleComparator(this));
                    logEvent("SortActivityGetArtist");
                } catch (Exception e) {
                }
                // If loading or building threw, the error was dropped. items keeps the rows built
                // up to that moment.
                adapterMode = 0;
                sortMode = adapterMode;
                adapter = new ObtaRioAdapter(this, items, adapterMode, showPlayerIcon);
            } else if (tagType.equals("TAG_ALBUM")) {
                getSupportActionBar().setTitle(navTitles[2]);
                items = new ArrayList<TagEntry>();
                try {
                    songs = MediaLibrary.instance.loadSongs(0);
                    ArrayList<String> albumList = new ArrayList<>();
                    ArrayList<String> albumTracking = new ArrayList<>();
                    for (Song s : songs) {
                        // Album and artist are joined with "|", so the same album title by two
                        // artists gives two rows. For example, "Live|A" and "Live|B" stay
                        // separate.
                        albumList.add(s.getAlbum() + "|" + s.getArtist());
                        albumTracking.add(s.getAlbum() + "|" + s.getArtist());
                    }
                    Set<String> uniqueAlbums = new HashSet<>();
                    uniqueAlbums.addAll(albumList);
                    albumList.clear();
                    albumList.addAll(uniqueAlbums);
                    for (int i = 0; i < albumList.size(); i++) {
                        // The count matches the joined key exactly. The art lookup below compares
                        // ignoring case.
                        int frequency = Collections.frequency(albumTracking, albumList.get(i));
                        String tagFooter = String.valueOf(frequency);
                        if (frequency > 1)
                            tagFooter = tagFooter.concat(" " + getString(R.string.songs));
                        else
                            tagFooter = tagFooter.concat(" " + getString(R.string.song));
                        String albumArtUri = "";
                        String albumArtist = "";
                        for (Song s : songs) {
                            if ((s.getAlbum() + "|" + s.getArtist()).equalsIgnoreCase(albumList.get(i))) {
                                albumArtist = s.getArtist();
                                albumArtUri = s.artUri;
                                // The key's album part is the song's album title, bars and all.
                                albumList.set(i, s.getAlbum());
                                break;
                            }
                        }
                        // The row takes the album title, the artist of the first matching song and
                        // that song's art. The song-count footer goes in last.
                        items.add(new TagEntry(albumList.get(i), albumArtist, albumArtUri, tagFooter));
                    }
                    Collections.sort(items, new LabelComparator(this));
                    logEvent("SortActivityGetAlbum");
                } catch (Exception e) {
                }
                // Album mode is 1, which also selects the label-plus-title filter in onItemClick.
                adapterMode = 1;
                sortMode = adapterMode;
                adapter = new ObtaRioAdapter(this, items, adapterMode, showPlayerIcon);
            } else if (tagType.equals("TAG_FOLDER")) {
                getSupportActionBar().setTitle(navTitles[3]);
                try {
                    songs = MediaLibrary.instance.loadSongs(0);
                    items = new ArrayList<>();
                    ArrayList<String> folderList = new ArrayList<>();
                    ArrayList<String> folderTracking = new ArrayList<>();
                    ArrayList<String> folderPaths = new ArrayList<>();
                    // Fresh lists on each folder build, so roots from an earlier run are never
                    // reused here.
                    storageRoots = new ArrayList<String>();
                    storageAliases = new ArrayList<String>();

                    // getExternalFilesDirs returns one app-specific directory per storage volume.
                    // An entry is null when its volume is not mounted.
                    final File[] dirs = ContextCompat.getExternalFilesDirs(this, null);
                    // Populate list storage if present.
                    if (dirs != null && dirs.length > 1 && dirs[0] != null && dirs[1] != null) {
                        if (dirs.length > 1) {
                            if ((dirs[0] != null) && (dirs[1] != null)) {
                                for (int i = 0; i < dirs.length; i++) {
                                    // For example, ".../emulated/0/Android/data/x/files" becomes
                                    // the root ".../emulated/0" with the alias "/sdcard0". A dir
                                    // without "/Android" (or an unmounted, null one) is skipped.
                                    int posAndroid = String.valueOf(dirs[i]).lastIndexOf("/Android");
                                    if (posAndroid > 0) {
                                        storageRoots.add(String.valueOf(dirs[i]).substring(0, posAndroid));
                                        // Roots and aliases are added together, so they stay
                                        // aligned by index.
                                        storageAliases.add("/sdcard" + String.valueOf(i));
                                    }
                                }
                            }
                        }
                        String aliasedPath = "";
                        for (Song s : songs) {
                            // A song outside every root keeps its own path.
                            aliasedPath = s.path;
                            for (int i = 0; i < storageRoots.size(); i++) {
                                // This uses contains rather than a prefix test, so a root anywhere
                                // in the path matches. The first matching root wins because of the
                                // break.
                                if (s.path.contains(storageRoots.get(i))) {
                                    aliasedPath = s.path.replace(storageRoots.get(i), storageAliases.get(i));
                                    break;
                                }
                            }
                            // The same parent folder goes into both lists. folderList is later
                            // made unique, while folderTracking keeps one entry per song for
                            // counting.
                            folderList.add(parentPath(aliasedPath));
                            folderTracking.add(parentPath(aliasedPath));

                        }
                    }

                    // If external storage missing use the songs' parent folders directly.
                    if (storageAliases.size() == 0)
                        for (Song s : songs) {
                            folderList.add(parentPath(s.path));
                            folderTracking.add(parentPath(s.path));
                        }

                    Set<String> uniqueFolders = new HashSet<>();
                    uniqueFolders.addAll(folderList);
                    folderList.clear();
                    // folderPaths holds the same unique folders, index-aligned with
                    // folderList. Each alias is then swapped for its real root so songs can be
                    // matched by path.
                    folderPaths.clear();
                    folderList.addAll(uniqueFolders);
                    folderPaths.addAll(uniqueFolders);
                    // For example, with root R aliased as /sdcard0, the songs R/Music/a.mp3 and
                    // R/Music/b.mp3 give one row "/sdcard0/Music" with "2 songs". Its size sum is
                    // taken over songs whose path contains "R/Music/".
                    for (int i = 0; i < folderList.size(); i++) {
                        // Number of songs in folder.
                        int frequency = Collections.frequency(folderTracking, folderList.get(i));
                        String tagFooter = String.valueOf(frequency);
                        if (frequency > 1)
                            tagFooter = tagFooter.concat(" " + getString(R.string.songs));
                        else
                            tagFooter = tagFooter.concat(" " + getString(R.string.song));
                        // Raw size values are summed as longs and reset for each folder.
                        long sumSize = 0;

                        // Replace aliases with actual path.
                        for (int x = 0; x < folderList.size(); x++) {
                            for (int j = 0; j < storageRoots.size(); j++) {
                                if (folderList.get(x).contains(storageAliases.get(j)))
                                    folderPaths.set(x, folderList.get(x).replace(storageAliases.get(j), storageRoots.get(j)));
                            }
                        }
                        // Sum up the songs in folder.
                        for (int j = 0; j < songs.size(); j++) {
                            Song song = songs.get(j);
                            // Any song whose path contains the folder and "/" counts, including songs
                            // in subfolders. A null or empty size is skipped. A non-numeric size
                            // throws, and the catch below handles it.
                            if ((song.path.contains(folderPaths.get(i) + "/")) && (song.size != null) && (!song.size.isEmpty()))
                                sumSize += Long.valueOf((song.size));
                        }
                        // The sum of the size values is formatted as a size for the footer.
                        items.add(new TagEntry(folderList.get(i), tagFooter, DurationFormatter.formatSize(sumSize), 2));
                    }
                    // Folder rows are sorted with GenreComparator only after all rows are built.
                    Collections.sort(items, new GenreComparator(this));
                    logEvent("SortActivityGetFolder");
                } catch (Exception e) {
                    // Unlike the other branches, the exception is printed. items keeps any rows
                    // built before the failure.
                    e.printStackTrace();
                }
                adapterMode = 2;
                sortMode = adapterMode;
                adapter = new ObtaRioAdapter(this, items, adapterMode, showPlayerIcon);
            }

        }
        // The list is wired after the branches, so this also runs without a TAGTYPE extra. In that
        // case adapter is still null.
        sortList = findViewById(R.id.sortList);
        sortList.setAdapter(adapter);
        sortList.setOnItemClickListener(this);
        sortList.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort and main menus inflate into one menu, and the search item from main is forced
        // visible.
        getMenuInflater().inflate(R.menu.sort, menu);

        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.main_search);
        item.setVisible(true);
        SearchView searchView = (SearchView) item.getActionView();
        // Opening or closing the search view clears both the query and the adapter's filter, so
        // the full list shows again each time.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                searchQuery = "";
                ObtaRioActivity.this.adapter.filter("");
                ObtaRioActivity.this.adapter.notifyDataSetChanged();
                Analytics.logEvent("SortSearchIconPressed");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                searchQuery = "";
                ObtaRioActivity.this.adapter.filter("");
                ObtaRioActivity.this.adapter.notifyDataSetChanged();
                Analytics.logEvent("SortSearchIconCanceled");
            }
        });

        // Each change filters at once, and a submit does the same while also logging an event.
        // Returning true marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Analytics.logEvent("SortSearchIconTextSubmit");
                searchQuery = s;
                ObtaRioActivity.this.adapter.filter(s);
                ObtaRioActivity.this.adapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchQuery = s;
                ObtaRioActivity.this.adapter.filter(s);
                ObtaRioActivity.this.adapter.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String actionBarTitle;

        // The modes are separate ifs, and only the folder branch returns early. Any mode other
        // than 0, 1 or 2 starts nothing.
        if (sortMode == 0) {
            // The row is read from adapter.items at the clicked position.
            TagEntry selectedItem = (TagEntry) adapter.items.get(position);
            Intent clickIntent = new Intent(this, MainActivity.class);
            String filter = selectedItem.title;
            clickIntent.putExtra("FILTER", filter);
            clickIntent.putExtra("SORT_TYPE", "0");
            actionBarTitle = selectedItem.title;
            clickIntent.putExtra("ACTION_BAR_TITLE", actionBarTitle);
            startActivity(clickIntent);
        }
        if (sortMode == 1) {
            TagEntry selectedItem = (TagEntry) adapter.items.get(position);
            Intent clickIntent = new Intent(this, MainActivity.class);
            // The filter is label directly followed by title, with no separator. For example,
            // label "X" and title "Y" give the filter "XY", while the bar shows "X - Y".
            String filter = selectedItem.label + selectedItem.title;
            clickIntent.putExtra("FILTER", filter);
            clickIntent.putExtra("SORT_TYPE", "1");
            actionBarTitle = selectedItem.label + " - " + selectedItem.title;
            clickIntent.putExtra("ACTION_BAR_TITLE", actionBarTitle);
            startActivity(clickIntent);
        }
        if (sortMode == 2) {
            TagEntry selectedItem = (TagEntry) adapter.items.get(position);
            Intent clickIntent = new Intent(this, MainActivity.class);
            // The alias is mapped back to the real root. For example, "/sdcard0/Music" becomes
            // "<root0>/Music". When no alias matches, the folder is already a real path.
            String filter = selectedItem.folder;
            String aliasFolder = selectedItem.folder;
            // First replace aliases to actual storageRoot path.
            for (int i = 0; i < storageAliases.size(); i++) {
                // Only the first alias the folder contains is replaced. The lists are the static
                // ones left by the last folder build.
                if (aliasFolder.contains(storageAliases.get(i))) {
                    filter = aliasFolder.replace(storageAliases.get(i), storageRoots.get(i));
                    break;
                }
            }
            clickIntent.putExtra("FILTER", filter);
            clickIntent.putExtra("SORT_TYPE", "2");
            // The bar title keeps the aliased form for display, while FILTER carries the real
            // path.
            actionBarTitle = selectedItem.folder;
            clickIntent.putExtra("ACTION_BAR_TITLE", actionBarTitle);
            startActivity(clickIntent);
            return;
        }
    }

    /**
     * Returning true consumes a long press, so it triggers nothing and no click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each navigation case finishes this screen before opening the next one.
        switch (item.getItemId()) {

            case R.id.nav_songs:
                finish();
                loadAlbumArt(2);
                Intent intent = new Intent(ObtaRioActivity.this, MainActivity.class);
                intent.putExtra("FILTER", "");
                startActivity(intent);
                break;
            // activity
            case R.id.nav_artists:
                finish();
                openSortByArtist();
                break;
            case R.id.nav_albums:
                finish();
                openSortByAlbum();

                break;
            case R.id.nav_folder:
                finish();
                openSortByFolder();
                break;


        }

        // Every item, handled here or not, is also passed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        showBannerAd(R.id.addView);
        // The subtitle shows the adapter's row count, refreshed each time the screen resumes.
        String count = String.valueOf(adapter.getCount());
        getSupportActionBar().setSubtitle(getString(R.string.count_song) + " " + count);

    }

    /**
     * File.getParent returns the path up to the last separator, or null when there is none. For
     * example, "/a/b/c.mp3" gives "/a/b".
     */
    private String parentPath(String path) {
        File pathLocal = new File(path);
        return pathLocal.getParent();
    }
}

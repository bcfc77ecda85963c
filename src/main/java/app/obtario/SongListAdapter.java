/*
 * Backs a song list view from static lists that every instance shares. filter narrows allItems
 * into items, and getCount, getItem and getView read items. loadItems refills items from
 * MediaLibrary. In select mode, rows show checkboxes that toggle songs in the shared selected set,
 * and sortedSelected returns those songs in order. getView binds each row, formats duration and
 * size, wires a play button that opens PlayerActivity with a one-song list, and tries cached
 * thumbnails when a song has no album art. handler is not set by the constructor and must be
 * assigned before a row without art is bound.
 */
package app.obtario;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.billing.DurationFormatter;
import app.billing.FileUtils;
import app.media.MediaLibrary;
import app.media.Song;
import app.player.SongInfo;

import com.mitarix.music.R;
import com.mitarix.music.player.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SongListAdapter extends BaseAdapter {
    /**
     * Rows currently shown. filter and loadItems replace this list instead of editing the old one.
     */
    public static List<Song> items = new ArrayList();
    /**
     * Unfiltered source for filter modes 0 to 2. Mode 3 reads MediaLibrary.instance.getSongs()
     * instead.
     */
    public static List<Song> allItems = new ArrayList();
    public static View lastView = null;
    /**
     * Selected songs, shared by all instances. Membership depends on Song's equals and hashCode.
     */
    public static Set<Song> selected = new HashSet();
    /**
     * filter mode: 0 matches the artist exactly, 1 matches album followed by artist, 2 matches the
     * parent folder, and 3 matches a substring of artist, title or album. Any other value leaves
     * items empty.
     */
    public static int filterMode;
    public Handler handler;
    public Bitmap bitmap;
    public Context context;
    public LayoutInflater inflater;
    public boolean selectMode;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * adapter.
     */
    public Handler mainHandler = new Handler();
    public MediaLibrary store;
    public HandlerThread thread;

    public SongListAdapter(Context context, MediaLibrary store) {
        this.bitmap = null;
        this.inflater = LayoutInflater.from(context);
        this.store = store;
        this.context = context;
    }

    /**
     * Sorts a copy of selected by artist, album and title joined together, ignoring case. For the
     * same artist and album, "SOS" sorts before "Waterloo" because S comes before W.
     */
    public static List<Song> sortedSelected() {
        List<Song> list = new ArrayList();
        list.addAll(selected);
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return (((Song) first).getArtist() + ((Song) first).getAlbum() + ((Song) first).getTitle()).compareToIgnoreCase(((Song) second).getArtist() + ((Song) second).getAlbum() + ((Song) second).getTitle());
            }
        });
        return list;
    }

    /**
     * Mode 1 forces a reload by emptying items first. Exceptions are swallowed, so items keeps
     * whatever it held when the failure happened.
     */
    public static void loadItems(int mode) {
        MediaLibrary library = MediaLibrary.instance;
        try {
            if (mode == 1) {
                items = new ArrayList();
            }
            // The library is queried only when items is empty, which mode 1 guarantees. Otherwise
            // items takes MediaLibrary.currentSongs, which filter points at its results.
            if (items.size() == 0) {
                List list = library.loadSongs(mode);
                items = list;
                MediaLibrary.songs = list;
            } else {
                items = MediaLibrary.currentSongs;
            }
            if (mode == 1) {
                MediaLibrary.songs = items;
            }
        } catch (Exception e) {
        }
    }

    public void filter(String query) {
        query = query.toLowerCase();
        // Starts from a fresh list. currentSongs is pointed at it only when a match is found, so
        // with no matches currentSongs keeps its earlier list.
        items = new ArrayList();
        if (filterMode == 0) {
            for (Song s : allItems) {
                String artist = s.getArtist();
                if (artist == null) {
                    artist = s.getArtist();
                }
                if (artist.toLowerCase().equalsIgnoreCase(query)) {
                    items.add(s);
                    MediaLibrary.currentSongs = items;
                }
            }
        }
        if (filterMode == 1) {
            for (Song s : allItems) {
                // Album and artist are joined with no separator, so the query must match the
                // joined string: album "Gold" with artist "ABBA" matches "goldabba".
                String albumArtist = s.getAlbum() + s.getArtist();
                if (albumArtist.toLowerCase().equalsIgnoreCase(query)) {
                    items.add(s);
                    MediaLibrary.currentSongs = items;
                }
            }
        }
        if (filterMode == 2) {
            for (Song s : allItems) {
                new FileUtils(this.context);
                String path = s.path;
                File file = new File(path);
                // Compares the song's directory, e.g. "/music/a/x.mp3" gives "/music/a".
                path = file.getParent();
                if (path.toLowerCase().equalsIgnoreCase(query)) {
                    items.add(s);
                    MediaLibrary.currentSongs = items;
                }
            }
        }
        if (filterMode == 3) {
            for (Song s : MediaLibrary.instance.getSongs()) {
                String artist = s.getArtist();
                String title = s.getTitle();
                String album = s.getAlbum();
                // Substring match on lowercased fields, e.g. "bea" matches artist "The Beatles".
                // artist, title and album must all be non-null.
                if (artist.toLowerCase().contains(query) || title.toLowerCase().contains(query) || album.toLowerCase().contains(query)) {
                    items.add(s);
                    MediaLibrary.currentSongs = items;
                }
            }
        }
    }

    /**
     * Leaves select mode on its own once nothing is selected, then returns the resulting mode.
     */
    public boolean updateSelectMode() {
        if (this.selectMode) {
            if (selected.size() == 0) {
                this.selectMode = false;
            }
        }
        return this.selectMode;
    }

    /**
     * Turning the mode on or off both clear the selection and redraw the list.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Flips whether the song at position is selected, then redraws so the checkbox state follows.
     */
    public void toggleSelection(int position) {
        Song s = (Song) getItem(position);
        if (selected.contains(s)) {
            selected.remove(s);
        } else {
            selected.add(s);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 if reading items throws.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the song's hashCode.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for newly inflated rows; recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_mp3, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.artist = convertView.findViewById(R.id.artist);
            holder.album = convertView.findViewById(R.id.album);
            holder.sizeDuration = convertView.findViewById(R.id.size_duration);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.check = convertView.findViewById(R.id.check);
            holder.playButton = convertView.findViewById(R.id.player_button);
            convertView.setTag(holder);
            // Records the most recently inflated row, not the most recently bound one.
            lastView = convertView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Song item = (Song) getItem(position);
        if (item != null) {
            String thumbName;
            String thumbPath;
            // Starts from the art cached on the Song; the thumbnail steps below run only when that
            // is null.
            this.bitmap = item.albumArt;
            holder.icon.setImageBitmap(this.bitmap);
            holder.title.setText(item.getTitle());
            holder.artist.setText(item.getArtist());
            holder.album.setText(item.getAlbum());
            TextView sizeDurationView = holder.sizeDuration;
            String size = "";
            StringBuilder builder = new StringBuilder();
            String duration = "";
            // duration and size are numeric strings. A parse failure leaves that part empty, so a
            // bad duration still shows " - " followed by the size.
            try {
                duration = DurationFormatter.formatDuration(Long.parseLong(item.duration));
            } catch (Exception e) {
            }
            StringBuilder append = builder.append(duration).append(" - ");
            try {
                size = DurationFormatter.formatSize(Long.parseLong(item.size));
            } catch (Exception e) {
            }
            sizeDurationView.setText(append.append(size).toString());
            holder.check.setTag(item);
            holder.check.setTag(Integer.valueOf(position));
            // The listeners capture the position passed to this call, so a recycled row acts on
            // its current position.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(position);
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Song song = (Song) getItem(position);
                    ArrayList<SongInfo> mp3list = new ArrayList<>();
                    // mediaId must parse as a long. The player gets a one-element list with an
                    // empty string in the fifth argument.
                    SongInfo songInfo = new SongInfo(song.path, Long.parseLong(song.mediaId), song.getTitle(), song.getArtist(), "", song.duration);
                    mp3list.add(songInfo);
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("MP3LIST", mp3list);
                    intent.putExtra("CALLEDFROMACTIVTY", "MAINACTIVITY");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.getContext().startActivity(intent);
                    Analytics.logEvent("PlayerListAdapterClicked");
                }
            });
            if (Analytics.showPlayerIcon) {
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }
            // In select mode the play button is hidden whatever showPlayerIcon says, and the
            // checkbox shows whether the song is in selected.
            if (this.selectMode) {
                holder.check.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                if (selected.contains(item)) {
                    holder.check.setChecked(true);
                } else {
                    holder.check.setChecked(false);
                }
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                if (Analytics.showPlayerIcon) {
                    holder.playButton.setVisibility(View.VISIBLE);
                }
                holder.check.setVisibility(View.GONE);
            }
            thumbName = item.mediaId;
            // Thumbnail cache path: for mediaId "42" it is the cache directory followed by
            // "/albumthumbs/42".
            thumbPath = this.context.getCacheDir().getPath() + "/" + "albumthumbs" + "/" + thumbName;
            if (this.bitmap == null) {
                this.bitmap = null;
                if (this.bitmap != null) {
                    holder.icon.setImageBitmap(this.bitmap);
                    item.albumArt = this.bitmap;
                } else if (!item.mediaId.isEmpty() && this.bitmap == null) {
                    this.bitmap = this.store.decodeFile(thumbPath);
                    if (this.bitmap != null) {
                        holder.icon.setImageBitmap(this.bitmap);
                        item.albumArt = this.bitmap;
                    }
                }
                // Decoding from the song's file is posted to handler instead of running in this
                // call; handler must be non-null here.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaLibrary mediaLibrary = SongListAdapter.this.store;
                        Song song = item;
                        String artUri = song.artUri;
                        SongListAdapter.this.bitmap = null;
                        if (SongListAdapter.this.bitmap == null) {
                            SongListAdapter.this.bitmap = mediaLibrary.decodeFile(song.path);
                            if (SongListAdapter.this.bitmap != null) {
                                SongListAdapter.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String path = item.path;
                                    }
                                });
                            }
                        }
                    }
                });
            }
            // Shows the fallback icon when no art was found.
            if (this.bitmap == null) {
                holder.icon.setImageResource(R.mipmap.manage);
            } else {
                holder.icon.setImageBitmap(this.bitmap);
            }
        } else {
            // A null item still returns the row with the fallback icon. Its texts keep the values
            // from an earlier binding.
            holder.icon.setImageResource(R.mipmap.manage);
        }
        return convertView;
    }

    /**
     * Holds a row's child views and is stored as that row's tag.
     */
    public class ViewHolder {
        public TextView title;
        public TextView artist;
        public TextView album;
        public TextView sizeDuration;
        public ImageView icon;
        public CheckBox check;
        public Button playButton;
    }
}

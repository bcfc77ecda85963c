/*
 * Fills a list view with TagEntry rows. getView inflates one of three layouts by viewType and
 * keeps its widgets in a ViewHolder. For artist and album rows it loads covers from the thumbnail
 * file or the art URI through MediaLibrary.instance. It also wires each row's play button to
 * openPlayer, which collects matching songs from MediaLibrary.getSongs() into a SongInfo queue and
 * starts PlayerActivity. MediaLibrary.instance must exist before cover rows are bound or a play
 * button is tapped.
 */
package app.obtario;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.MediaLibrary;
import app.media.Song;
import app.player.SongInfo;

import com.mitarix.music.R;
import com.mitarix.music.ObtaRioActivity;
import com.mitarix.music.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs list rows for three groupings chosen by viewType: 0 artist, 1 album, 2 folder. filter()
 * reads its source from ObtaRioActivity.items, not from the list passed in.
 */
public class ObtaRioAdapter extends BaseAdapter {
    public Context context;
    public Boolean showPlayButton;
    /**
     * Starts as the constructor's list; after a filter call it is the list that call built.
     */
    public List  items;

    public LayoutInflater inflater;
    /**
     * Reassigned each time getView binds a row, so it holds the entry of the row bound last, not
     * one the user picked.
     */
    public static TagEntry selectedItem;
    /**
     * Static and shared across adapters; each filter call assigns a new list here, while an
     * adapter that filtered earlier keeps its old list in items.
     */
    public static ArrayList<TagEntry> filtered = new ArrayList<>();

    public int viewType;

    public ObtaRioAdapter(Context context, ArrayList<TagEntry> items, int viewType, Boolean showPlayButton) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.viewType = viewType;
        this.showPlayButton = showPlayButton;
    }

    /**
     * An empty term restores every entry from ObtaRioActivity.items. Otherwise, types 0 and 2
     * match on the title and type 1 matches on the label or the title, all case-insensitively. Any
     * exception is swallowed: a null term throws before filtered is reset, so the shown rows stay
     * as they were.
     */
    public void filter(String term) {
        try {
            term = term.toLowerCase();
            filtered = new ArrayList();

            List<TagEntry> entries = ObtaRioActivity.items;

            if (!term.isEmpty()) {
                for (TagEntry entry : entries) {
                    // A viewType other than 0, 1 or 2 matches nothing. For type 1, the term "ab"
                    // keeps an entry labelled "Abbey Road" whatever its title.
                    if (viewType == 0 || viewType == 2) {
                        if (entry.title.toLowerCase().contains(term)) {
                            filtered.add(entry);
                            items  = filtered;
                        }
                    }
                    if (viewType == 1) {
                        if (entry.label.toLowerCase().contains(term) ||
                                entry.title.toLowerCase().contains(term)) {
                            filtered.add(entry);
                            items  = filtered;
                        }
                    }
                }
                // Assigned even when nothing matched, so an unmatched term shows an empty list
                // rather than the old rows.
                items = filtered;
                notifyDataSetChanged();
            } else {
                // An empty term copies every source entry, so items no longer refers to the list
                // given to the constructor.
                for (TagEntry entry : entries) {
                    filtered.add(entry);
                    notifyDataSetChanged();
                }
                items  = filtered;
                notifyDataSetChanged();
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Android requires this value to lie in 0..getViewTypeCount()-1, so viewType must be 0, 1 or
     * 2. Since every row reports the same type, a recycled convertView always has this adapter's
     * layout.
     */
    public int getItemViewType(int position) { return viewType; }

    public int getViewTypeCount() { return 3; }

    @Override
    public int getCount() {
        try {
            return items.size();
        } catch (Exception exc) {

        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside items throws here; unlike getCount, nothing is caught.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two entries with equal hashCode share an id; BaseAdapter's hasStableIds stays false, so
        // the list does not rely on these ids.
        return items.get(position).hashCode();
    }

    /**
     * Which fields are filled depends on the layout: albumName only for albums, totalSize only for
     * folders; the others stay null.
     */
    public static class ViewHolder {
        public TextView albumName;
        public TextView artistName;
        public ImageView cover;
        public Button playButton;
        public TextView songCount;
        public TextView totalSize;
    }

    /**
     * Create Player
     *
     * 0 - artist
     * 1 - album
     * 2 - folder
     *
     **/
    public void openPlayer(View v, TagEntry entry, int mode) {
        // Starts PlayerActivity for mode 0, 1 or 2, even with an empty queue; any other mode does
        // nothing. Calling getSongs here also resets MediaLibrary.currentSongs.
        List<SongInfo> queue = new ArrayList();
        List<Song> songs = MediaLibrary.instance.getSongs();

        // by path
        if (mode == 2) {
            String searchPath = entry.title;

            // storageAliases and storageRoots are used as parallel lists: in the title, the first
            // alias found is replaced by the root at the same index. For example, "Internal/Music"
            // with alias "Internal" and root "/storage/emulated/0" becomes
            // "/storage/emulated/0/Music". With no match, the title is used unchanged.
            for (int i = 0; i < ObtaRioActivity.storageRoots.size(); i++) {
                searchPath = entry.title;

                if (searchPath.contains(ObtaRioActivity.storageAliases.get(i))) {
                    searchPath = searchPath.replace(ObtaRioActivity.storageAliases.get(i),
                                                    ObtaRioActivity.storageRoots.get(i));

                    break;
                }
            }

            for (Song s : songs) {
                // The folder is matched with its separator, so songs in subfolders are queued too,
                // but not those of a sibling folder whose name starts the same.
                if (s.getPath().contains(searchPath + "/")) {
                    queue.add(new SongInfo(s.getPath(),
                                              Long.parseLong(s.mediaId),
                                              s.getTitle(),
                                              s.getArtist(),
                                              "",
                                              s.duration));
                }
            }

            // The extra keys and caller tag are plain strings that the receiving activity must
            // match exactly. FLAG_ACTIVITY_CLEAR_TOP reuses a PlayerActivity already in the task
            // and closes any activities above it.
            Intent i = new Intent(context, PlayerActivity.class);
            // The cast selects the Serializable overload of putExtra. It works because queue is
            // created as an ArrayList.
            i.putExtra("MP3LIST", (ArrayList<SongInfo>) queue);
            i.putExtra("CALLEDFROMACTIVTY", "SORTBYTAGACTIVITY_FOLDER");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(i);
        }

        // by artist
        if (mode == 0) {
            // Whole-name match ignoring case; a null artist reads as "<unknown>", so an entry
            // titled "<unknown>" collects those songs.
            String searchName = entry.title.toLowerCase();

            for (Song s : songs) {
                if (s.getArtist().toLowerCase().equalsIgnoreCase(searchName)) {
                    queue.add(new SongInfo(s.getPath(),
                                              Long.parseLong(s.mediaId),
                                              s.getTitle(),
                                              s.getArtist(),
                                              "",
                                              s.duration));
                }
            }

            Intent i = new Intent(context, PlayerActivity.class);
            i.putExtra("MP3LIST", (ArrayList<SongInfo>)queue);
            i.putExtra("CALLEDFROMACTIVTY", "SORTBYTAGACTIVITY_ARTIST");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(i);
        }

        // by album
        if (mode == 1) {
            // Album rows keep the album name in label and the artist in title (see getView), so
            // the search uses both, as a tap on the row does.
            String searchName = entry.label.toLowerCase();

            for (Song s : songs) {
                // Album and artist must both match in full, ignoring case; a song with a null
                // album reads as "<unknown>".
                if (s.getAlbum().toLowerCase().equalsIgnoreCase(searchName) && s.getArtist().equalsIgnoreCase(entry.title)) {
                    queue.add(new SongInfo(s.getPath(),
                                              Long.parseLong(s.mediaId),
                                              s.getTitle(),
                                              s.getArtist(),
                                              "",
                                              s.duration));
                }
            }

            Intent i = new Intent(context, PlayerActivity.class);
            i.putExtra("MP3LIST", (ArrayList<SongInfo>) queue);
            i.putExtra("CALLEDFROMACTIVTY", "SORTBYTAGACTIVITY_ALBUM");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            v.getContext().startActivity(i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A row view is inflated only when nothing is recycled; otherwise the ViewHolder kept in
        // the view's tag is reused, saving findViewById calls.
        if (convertView == null) {
            inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // view type
            if (viewType == 0) {
                convertView = inflater.inflate(R.layout.item_obtario_artist, parent, false);

                holder = new ViewHolder();
                holder.artistName =  convertView.findViewById(R.id.artistname);
                holder.songCount =  convertView.findViewById(R.id.songcount);
                holder.cover =  convertView.findViewById(R.id.cover);
                holder.playButton = convertView.findViewById(R.id.playericon);

                convertView.setTag(holder);
            } else if (viewType == 1) {
                convertView = inflater.inflate(R.layout.item_obtario_album, parent, false);

                holder = new ViewHolder();
                holder.cover =  convertView.findViewById(R.id.cover);
                holder.albumName =  convertView.findViewById(R.id.albumname);
                holder.artistName =  convertView.findViewById(R.id.artistname);
                holder.songCount =  convertView.findViewById(R.id.songcount);
                holder.playButton = convertView.findViewById(R.id.playericon);

                convertView.setTag(holder);
            } else if (viewType == 2) {
                convertView = inflater.inflate(R.layout.item_obtario_folder, parent, false);

                holder = new ViewHolder();
                holder.cover =  convertView.findViewById(R.id.cover);
                holder.artistName =  convertView.findViewById(R.id.artistname);
                holder.songCount = convertView.findViewById(R.id.songcount);
                holder.totalSize = convertView.findViewById(R.id.totalsize);
                holder.playButton = convertView.findViewById(R.id.playericon);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        TagEntry entry = (TagEntry) items.get( position );
        selectedItem = (TagEntry) items.get(position);

        if (entry != null) {
            if (viewType == 0) {
                MediaLibrary library = MediaLibrary.instance;
                // When artUri has the form loadSongs builds, its last segment is the media id used
                // as the thumbnail file name: ".../albumart/42" gives albumthumbs/42.
                String file = entry.artUri;
                file = file.substring(file.lastIndexOf('/') + 1);

                Bitmap bmp = library.decodeFile(this.context.getCacheDir().getPath() +
                        "/albumthumbs/" + file);

                // On a file miss the URI is loaded and scaled to 64x64, which also fills the
                // memory cache; this runs while the row is being bound.
                if (bmp == null) {
                    bmp = library.loadBitmapFromUri(entry.artUri);
                }

                holder.artistName.setText(entry.title);
                holder.songCount.setText(entry.songCount);

                // Setting an image on every bind also replaces a cover left from the row this view
                // showed before.
                if (bmp == null) {
                    holder.cover.setImageResource(R.mipmap.manage);
                } else {
                    holder.cover.setImageBitmap(bmp);
                }

                // A new listener is set on every bind so a recycled row's button opens the entry
                // it shows now.
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayer(v, entry, 0);
                    }
                });
            } else if (viewType == 1) {

              // display image
                MediaLibrary library = MediaLibrary.instance;
                String file = entry.artUri;
                file = file.substring(file.lastIndexOf('/') + 1);

                Bitmap bmp = library.decodeFile(this.context.getCacheDir().getPath() +
                "/albumthumbs/" + file);

                if (bmp == null) {
                  bmp = library.loadBitmapFromUri(entry.artUri);
                 }

                  if (bmp == null) {
                      holder.cover.setImageResource(R.mipmap.manage);
                  } else {
                      holder.cover.setImageBitmap(bmp);
                 }

                holder.albumName.setText(entry.label);
                holder.artistName.setText(entry.title);
                holder.songCount.setText(entry.songCount);

                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayer(v, entry, 1);
                    }
                });
            } else if (viewType == 2) {
                // Folder rows load no artwork, so the cover keeps whatever the folder layout
                // defines.
                holder.artistName.setText(entry.title);
                holder.songCount.setText(entry.songCount);
                holder.totalSize.setText(entry.totalSize);

                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPlayer(v, entry, 2);
                    }
                });
            }

            // GONE removes the button from the row's layout rather than leaving an empty space.
            if (showPlayButton) {
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}

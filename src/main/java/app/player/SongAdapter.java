/*
 * Fills a list with one row per SongInfo in songs, showing title, artist, formatted duration and a
 * cover. getView reuses row views through a ViewHolder kept as each view's tag. For songs with a
 * positive mediaId it loads a thumbnail from the app cache through MediaLibrary.instance, and
 * keeps a placeholder icon when none is found. getItem and getItemId return fixed values, so
 * callers use the position to find a song.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.MediaLibrary;
import app.billing.DurationFormatter;

import com.mitarix.music.R;

import java.util.ArrayList;

public class SongAdapter extends BaseAdapter {

    public ArrayList<SongInfo> songs;
    public LayoutInflater inflater;
    public MediaLibrary imageCache;
	public Context context;

	public SongAdapter(Context context, ArrayList<SongInfo> songs) {
		imageCache = MediaLibrary.instance;
		inflater = LayoutInflater.from(context);
		this.songs = songs;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null songs list is reported as 0 rows instead of failing.
		try {
			return songs.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        
        // A new row is inflated and its child views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
        	
        	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(R.layout.song, parent, false);
        	
        	viewHolder = new ViewHolder();
        	viewHolder.cover = convertView.findViewById(R.id.cover);
        	viewHolder.title = convertView.findViewById(R.id.song_title);
        	viewHolder.artist = convertView.findViewById(R.id.song_artist);
        	viewHolder.duration = convertView.findViewById(R.id.song_duration);
        	
        	convertView.setTag(viewHolder);
        	
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        
        SongInfo song = songs.get(position);
        
        if(song!=null){
	        viewHolder.title.setText(song.title);
	        viewHolder.artist.setText(song.artist);
	        // durationText must hold a whole number, because Long.parseLong throws on anything
	        // else.
	        viewHolder.duration.setText(DurationFormatter.formatDuration(Long.parseLong(song.durationText)));
	
	        // The cover is reset to the placeholder first, so a recycled row never keeps the
	        // previous song's image.
	        viewHolder.cover.setImageBitmap(null);
	        viewHolder.cover.setImageResource(R.mipmap.manage);
	        if(song.mediaId>0){
            	// Example: mediaId 42 gives <cache dir>/albumthumbs/42.
            	String cacheKey = context.getCacheDir().getPath() + "/" + "albumthumbs" + "/" + song.mediaId;	
            	Bitmap bitmap = imageCache.decodeFile(cacheKey);
            	if(bitmap!=null){
	       			 // Clearing the color filter draws the found thumbnail without any tint.
	       			 viewHolder.cover.setColorFilter(null);
	       			 viewHolder.cover.setImageBitmap(bitmap);
            	}	 
	        }
        }
        
        return convertView;
	}
	
    public static class ViewHolder {
    	public ImageView cover;
    	public TextView title;
    	public TextView artist;
    	public TextView duration;
    	
    	public ViewHolder() {}
    }

}

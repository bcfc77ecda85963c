package app.player;

import java.io.Serializable;

public class SongInfo implements Serializable {

	public String path;
	public long albumId;
	public String title;
	public String artist;
	public String album;
	public String durationText;
	
	public SongInfo(String path, long albumId, String title, String artist, String album, String durationText) 
	{
		this.path = path;
		this.albumId = albumId;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.durationText = durationText;
	}
	
}

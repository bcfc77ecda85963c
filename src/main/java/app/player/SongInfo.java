/*
 * Holds the data for one song; it is Serializable, so instances can be written with Java
 * serialization.
 */
package app.player;

import java.io.Serializable;

public class SongInfo implements Serializable {

	public String path;
	/**
	 * SongAdapter looks up a cover only when this value is greater than 0.
	 */
	public long mediaId;
	public String title;
	public String artist;
	public String album;
	/**
	 * Kept as text, but SongAdapter parses it with Long.parseLong, so it must be a whole number.
	 */
	public String durationText;
	
	public SongInfo(String path, long mediaId, String title, String artist, String album, String durationText) 
	{
		this.path = path;
		this.mediaId = mediaId;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.durationText = durationText;
	}
	
}

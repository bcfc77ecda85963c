/*
 * Holds one audio file's MediaStore data as public strings plus optional artwork; getters
 * substitute placeholders for a null album, artist or title without changing the fields.
 */
package app.media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class Song implements Serializable {
  public String path;
  public String title;
  public String artist;
  public String album;
  public String fileName;
  /**
   * Transient, so a Song restored from serialized form comes back with albumArt null.
   */
  public transient Bitmap albumArt;
  public String mediaId;
  public String artUri;
  public String duration;
  public String size;
  public String tag;
  public String summary;
  public String thumbId;

  public Song(String _path, String _artist, String _title, String _album, String _mediaId, String _artUri, String _thumbid, String _size, String _duration) {
    path = _path;
    mediaId = _mediaId;
    artist = _artist;
    title = _title;
    album = _album;
    size = _size;
    duration = _duration;
    artUri = _artUri;
    thumbId = _thumbid;
  }

  public Song(String _path, String _artist, String _title, String _album, String _mediaId, String _artUri, String _thumbid, String _size, String _duration, Bitmap _albumArt) {
    path = _path;
    mediaId = _mediaId;
    artist = _artist;
    title = _title;
    album = _album;
    size = _size;
    duration = _duration;
    artUri = _artUri;
    thumbId = _thumbid;
    albumArt = _albumArt;
  }

  public String getAlbum() {
    if (this.album == null) {
      return "<unknown>";
    }

    return album;
  }

  public String getArtist() {
    if (this.artist == null)
      return "<unknown>";

    return artist;
  }

  /**
   * Gives "artist - title", or only the title when getArtist is "<unknown>": "Abba" and "SOS" give
   * "Abba - SOS". If both parts are empty the result is " - ", and the file name minus ".mp3" is
   * used instead, so "/m/track.mp3" gives "track".
   */
  public String getDisplayName() {
    String res = getTitle();

    if (!getArtist().equals("<unknown>")) {
      res = getArtist() + " - " + getTitle();
    }

    if (res == null || res.equals(" - ")) {
      res = new File(path).getName().replace(".mp3", "");
    }

    return res;
  }

  public String getPath() { return path; }

  public String getFileName() {
    File f = new File(path);
    this.fileName = f.getName();

    return fileName;
  }

  /**
   * Note the capital U: "<Unknown>" differs from the "<unknown>" used for artist and album.
   */
  public String getTitle() {
    if (this.title == null) {
      return "<Unknown>";
    }

    return title;
  }

  public void setAlbum(String album) {
    this.album = album;
  }
}

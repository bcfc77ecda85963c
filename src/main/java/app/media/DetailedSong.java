/*
 * Extends Song with tag details and a cover Bitmap. Its getters turn a null field into "" and
 * store it, where Song's getters return placeholders without writing. getAlbum, getArtist and
 * getTitle override Song's, so Song code such as getDisplayName and the artist-album-title sort
 * sees these empty strings for this type. equals compares path, artist, title, each detail field
 * and the cover pixels, but only between objects of exactly this class.
 */
package app.media;

import android.graphics.Bitmap;

public class DetailedSong extends Song {
  public String albumName;
  public String year;
  public String genre;
  public String composer;
  public String comment;
  public String discNumber;
  public String trackNumber;
  public String bitrate;
  public String copyright;
  /**
   * No constructor sets this, so getAlbumArtist reports "" until it is assigned from outside.
   */
  public String albumArtist;

  public Bitmap coverArt;

  public DetailedSong(String _path, String _artist, String _title) {
    // Every other Song field becomes "" with no art, and the fields declared here start null until
    // a getter or setter fills them with "".
    super(_path, _artist, _title, "", "", "", "", "", "", null);
  }

  public DetailedSong(String _path, String _artist, String _title, String _album, String _year, String _genre,
                      String _composer, String _comment, String _discNumber, String _trackNumber, String _bitrate,
                      String _copyright, Bitmap _coverArt) {
    super(_path, _artist, _title, _year, _genre, _composer, "", "", "", null);

    albumName = _album;
    year = _year;
    genre = _genre;
    composer = _composer;
    comment = _comment;
    discNumber = _discNumber;
    trackNumber = _trackNumber;
    bitrate = _bitrate;
    copyright = _copyright;
    coverArt = _coverArt;
  }

  /**
   * Replaces null with "" in the field itself, so the result is never null; the other getters here
   * follow the same pattern.
   */
  public String getAlbum() {
    if (this.albumName == null) {
      albumName = "";
    }

    return albumName;
  }

  /**
   * Any case of "<unknown>", such as "<Unknown>", is also cleared to "" and stored, so this never
   * returns Song's placeholder. Through Song.getDisplayName, artist "" and title "Intro" give " -
   * Intro", since "" is not "<unknown>".
   */
  public String getArtist() {
    if (this.artist == null || this.artist.equalsIgnoreCase("<unknown>"))
      artist = "";

    return artist;
  }

  /**
   * The exact-class check means a plain Song or a subclass never equals a DetailedSong; Song's
   * album, mediaId, size and duration take no part.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (DetailedSong.class != obj.getClass()) return false;

    DetailedSong other = (DetailedSong) obj;
    if (!getAlbumArtist().equals(other.getAlbumArtist())) return false;

    // Cover presence must match on both sides, and only when both exist does the else branch add a
    // Bitmap.sameAs check of size, config and pixels.
    if ((coverArt != null) && (other.coverArt == null)) return false;
    if ((coverArt == null) && (other.coverArt != null)) return false;
    if ((coverArt == null) && (other.coverArt == null)) {
      // Fields are read directly, not through the null-filling getters, so each must already be
      // non-null on both objects or this throws NullPointerException.
      if (!path.equals(other.path)) return false;
      if (!artist.equals(other.artist)) return false;
      if (!title.equals(other.title)) return false;
      if (!albumName.equals(other.albumName)) return false;
      if (!year.equals(other.year)) return false;
      if (!genre.equals(other.genre)) return false;
      if (!composer.equals(other.composer)) return false;
      if (!comment.equals(other.comment)) return false;
      if (!discNumber.equals(other.discNumber)) return false;
      if (!trackNumber.equals(other.trackNumber)) return false;
      if (!bitrate.equals(other.bitrate)) return false;
      if (!copyright.equals(other.copyright)) return false;
    } else {
      if (!path.equals(other.path)) return false;
      if (!artist.equals(other.artist)) return false;
      if (!title.equals(other.title)) return false;
      if (!albumName.equals(other.albumName)) return false;
      if (!year.equals(other.year)) return false;
      if (!genre.equals(other.genre)) return false;
      if (!composer.equals(other.composer)) return false;
      if (!comment.equals(other.comment)) return false;
      if (!discNumber.equals(other.discNumber)) return false;
      if (!trackNumber.equals(other.trackNumber)) return false;
      if (!bitrate.equals(other.bitrate)) return false;
      if (!copyright.equals(other.copyright)) return false;
      if (!coverArt.sameAs(other.coverArt)) return false;
    }
    return true;
  }

  /**
   * Where Song.getTitle returns "<Unknown>" for null, this stores and returns "".
   */
  public String getTitle() {
    if (this.title == null) {
      title = "";
    }

    return title;
  }

  /**
   * Writes albumName, the field getAlbum reads; Song's own album field stays as it was.
   */
  public void setAlbum(String album) {
    this.albumName = album;
    if (album == null) {
      this.albumName = "";
    }
  }

  public String getDiscNumber() {
    if (this.discNumber == null) {
      discNumber = "";
    }
    return discNumber;
  }

  public String getComment() {
    if (this.comment == null) {
      comment = "";
    }
    return comment;
  }

  public String getTrackNumber() {
    if (this.trackNumber == null) {
      trackNumber = "";
    }
    return trackNumber;
  }

  public Bitmap getCoverArt() {
    return coverArt;
  }

  public String getBitrate() {
    if (this.bitrate == null) {
      bitrate = "";
    }
    return bitrate;
  }

  public String getYear() {
    if (this.year == null) {
      year = "";
    }
    return year;
  }

  public String getCopyright() {
    if (this.copyright == null) {
      copyright = "";
    }
    return copyright;
  }

  public String getComposer() {
    if (this.composer == null) {
      composer = "";
    }
    return composer;
  }

  public String getGenre() {
    if (this.genre == null) {
      genre = "";
    }
    return genre;
  }

  public void setYear(String year) {
    this.year = year;

    if (this.year == null) {
      this.year = "";
    }
  }

  public void setCopyright(String copyright) {
    this.copyright = copyright;

    if (this.copyright == null) {
      this.copyright = "";
    }
  }

  public void setComposer(String composer) {
    this.composer = composer;

    if (this.composer == null) {
      this.composer = "";
    }
  }

  public void setGenre(String genre) {
    this.genre = genre;

    if (this.genre == null) {
      this.genre = "";
    }
  }

  public String getAlbumArtist() {
    if (this.albumArtist == null) {
      albumArtist = "";
    }
    return albumArtist;
  }

  public void setTrackNumber(String trackNumber) {
    this.trackNumber = trackNumber;

    if (this.trackNumber == null) {
      this.trackNumber = "";
    }
  }

  /**
   * The file type, taken from the extension of the path in lower case ("mp3", "flac" ...).
   */
  public String getFormat() {
    // With no dot, lastIndexOf gives -1 and the whole path comes back lower-cased; a dot only in a
    // folder name, as in "/a.b/song", yields "b/song".
    return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
  }

  /**
   * Tidies fetched lyrics: unifies line endings and trims surrounding blank space.
   */
  public void clearLyrics() {
    setCopyright(getCopyright().replace("\r\n", "\n").replace('\r', '\n').trim());
  }
}

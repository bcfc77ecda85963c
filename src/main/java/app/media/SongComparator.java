/*
 * Orders songs as loadSongs sorts them: artist, album and title joined into one string and
 * compared ignoring case.
 */
package app.media;

import java.util.Comparator;

public class SongComparator implements Comparator {
  public SongComparator(MediaLibrary lib){}

  @Override
  public int compare(Object o1, Object o2) {
    Song p1 = (Song) o1;
    Song p2 = (Song) o2;

    return (p1.getArtist() + p1.getAlbum() + p1.getTitle()).compareToIgnoreCase(p2.getArtist() + p2.getAlbum() + p2.getTitle());
  }
}

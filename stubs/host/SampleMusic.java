// Stand-in for a device's music folder: writes a few small silent MP3 files with ID3v2.4 tags.
package host;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.reference.PictureTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class SampleMusic {
    private static final int FRAME_BYTES = 417; // 128 kbit/s, 44.1 kHz, no padding
    private static final double FRAMES_PER_SECOND = 44100 / 1152.0;

    private SampleMusic() {}

    /**
     * Writes four files: two fully tagged, one with artist and title only, and one with artist,
     * title, album and an embedded cover. Durations come from the catalogue.
     */
    public static List<File> write(File dir) throws Exception {
        List<Catalogue.Track> t = Catalogue.TRACKS;
        File one = new File(dir, "QuillmoreEcho/lantern_steps.mp3");
        File two = new File(dir, "DessaMarrowlight/kettle_song.mp3");
        File three = new File(dir, "QuillmoreEcho/moth_radio.mp3");
        File four = new File(dir, "DessaMarrowlight/seven_gates_down.mp3");
        full(one, t.get(0), "1");
        full(two, t.get(3), "2");
        Tag tag = create(three, t.get(2));
        tag.setField(FieldKey.ARTIST, t.get(2).artist());
        tag.setField(FieldKey.TITLE, t.get(2).title());
        commit(three, tag);
        tag = create(four, t.get(4));
        tag.setField(FieldKey.ARTIST, t.get(4).artist());
        tag.setField(FieldKey.TITLE, t.get(4).title());
        tag.setField(FieldKey.ALBUM, t.get(4).album());
        Artwork art = ArtworkFactory.getNew();
        art.setBinaryData(LookupServer.png(t.get(4).color(), 64));
        art.setMimeType("image/png");
        art.setPictureType(PictureTypes.DEFAULT_ID);
        tag.setField(art);
        commit(four, tag);
        return List.of(one, two, three, four);
    }

    private static void full(File f, Catalogue.Track t, String disc) throws Exception {
        Tag tag = create(f, t);
        tag.setField(FieldKey.ARTIST, t.artist());
        tag.setField(FieldKey.TITLE, t.title());
        tag.setField(FieldKey.ALBUM, t.album());
        tag.setField(FieldKey.YEAR, String.valueOf(t.year()));
        tag.setField(FieldKey.GENRE, t.genre());
        tag.setField(FieldKey.TRACK, String.valueOf(t.track()));
        tag.setField(FieldKey.COMPOSER, t.composer());
        tag.setField(FieldKey.ALBUM_ARTIST, t.artist());
        tag.setField(FieldKey.DISC_NO, disc);
        commit(f, tag);
    }

    /**
     * Writes the silent audio frames and returns a fresh ID3v2.4 tag for the file (explicitly,
     * since getTagOrCreateAndSetDefault would make v2.3 unless the global TagOptionSingleton
     * were changed).
     */
    private static Tag create(File f, Catalogue.Track t) throws IOException {
        f.getParentFile().mkdirs();
        // rounded up, so the length is just over the whole second and never truncates below it
        long frames = (long) Math.ceil(t.seconds() * FRAMES_PER_SECOND);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        try (OutputStream out = new FileOutputStream(f)) {
            for (long i = 0; i < frames; i++) out.write(frame);
        }
        return new ID3v24Tag();
    }

    private static void commit(File f, Tag tag) throws Exception {
        AudioFile af = AudioFileIO.read(f);
        af.setTag(tag);
        af.commit();
    }
}

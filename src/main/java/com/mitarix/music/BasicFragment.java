/*
 * Moves ten basic tags between Mp3Activity.editedTags and the page's text fields. loadFields
 * copies each tag into its field, and saveFields writes the fields back into the same shared
 * object. Both methods use the same ten field ids, so a field added to one must be added to the
 * other for edits to survive a round trip.
 */
package com.mitarix.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.obtario.core.TagFragment;
import app.media.DetailedSong;

public class BasicFragment extends TagFragment {

    @Override
    public void loadFields() {
        DetailedSong tag = Mp3Activity.editedTags;
        setFieldText(R.id.artistEdit,tag.getArtist());
        setFieldText(R.id.titleEdit,tag.getTitle());
        setFieldText(R.id.albumEdit,tag.getAlbum());
        setFieldText(R.id.trackEdit,tag.getTrackNumber());
        setFieldText(R.id.yearEdit,tag.getYear());
        setFieldText(R.id.genreEdit,tag.getGenre());
        setFieldText(R.id.commentEdit,tag.getComment());
        setFieldText(R.id.albumArtistEdit,tag.getAlbumArtist());
        setFieldText(R.id.composerEdit,tag.getComposer());
        setFieldText(R.id.discnumberEdit,tag.getDiscNumber());
    }

    @Override
    public void saveFields() {
        DetailedSong tag = Mp3Activity.editedTags;
        // Artist and title are assigned directly, and unlike the last four fields they get no
        // null-to-empty step. Album, track, year and genre go through setters.
        tag.artist = getFieldText(R.id.artistEdit);
        tag.title = getFieldText(R.id.titleEdit);
        tag.setAlbum( getFieldText(R.id.albumEdit) );
        tag.setTrackNumber( getFieldText(R.id.trackEdit) );
        tag.setYear( getFieldText(R.id.yearEdit) );
        tag.setGenre( getFieldText(R.id.genreEdit) );
        String comment = getFieldText(R.id.commentEdit);
        // Null field text is stored as an empty string. Album artist, composer and disc number
        // follow the same rule.
        if(comment==null){
            comment = "";
        }
        tag.comment = comment;
        String artistAlbum = getFieldText(R.id.albumArtistEdit);
        if(artistAlbum==null){
            artistAlbum = "";
        }
        tag.albumArtist = artistAlbum;
        String composer = getFieldText(R.id.composerEdit);
        if(composer==null){
            composer = "";
        }
        tag.composer = composer;
        String discNumber = getFieldText(R.id.discnumberEdit);
        if(discNumber==null){
            discNumber = "";
        }
        tag.discNumber = discNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic, container, false);
    }
}

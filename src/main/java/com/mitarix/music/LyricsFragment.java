package com.mitarix.music;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.obtario.PagePrinter;
import app.obtario.core.TagFragment;
import app.media.DetailedSong;

public class LyricsFragment extends TagFragment implements View.OnClickListener{

    @Override
    public void loadFields() {
        setFieldText(R.id.lyricsEdit, Mp3Activity.editedTags.getCopyright());
    }

    @Override
    public void saveFields() {
        // Whatever the field returns, including null, is passed to setCopyright unchanged.
        Mp3Activity.editedTags.setCopyright( getFieldText(R.id.lyricsEdit) );
    }

    @Override
    public void onClick(View view){
        DetailedSong song = Mp3Activity.editedTags;
        PagePrinter printer = new PagePrinter();
        printer.print(getActivity(),song);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrics, container, false);
        FloatingActionButton fab = view.findViewById(R.id.fab_lyrics);
        // Each press builds a new PagePrinter and prints the current edited song.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailedSong song = Mp3Activity.editedTags;
                PagePrinter printer = new PagePrinter();
                printer.print(getActivity(),song);
            }
        });

        return view;
    }
}

/*
 * Shows the edited track's cover and a read-only tag summary, and offers a menu on the cover for
 * changing it. The page reads the track from Mp3Activity.editedTags, and loadFields redraws from
 * it after every cover change. The static fetching flag and Mp3Activity.isWorking together block
 * menu actions while a search runs. fetchMoreCoversFromWeb sets both flags and its onFinish clears
 * them. Images picked from storage come back through onActivityResult with request code 1, the
 * code chooseCoverFromStorage uses.
 */
package com.mitarix.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.obtario.Analytics;
import app.obtario.ArtworkDialog;
import app.obtario.SaveTagsTask;
import app.obtario.core.TagFragment;
import app.billing.task.BackgroundTask;
import app.obtario.core.billing.CoverFinder;
import app.media.DetailedSong;
import app.media.Song;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArtworkFragment extends TagFragment implements View.OnClickListener{

    public static Context appContext;
    public static View rootView;
    public CoverFinder coverFinder = new CoverFinder();
    public ProgressBar progressBar;

    /**
     * Static, so shared by every instance; re-read from Mp3Activity before each web search and
     * each storage pick.
     */
    public static DetailedSong currentTrack;
    public static Song currentSource;
    /**
     * Static flag checked by onContextItemSelected; it stays true from the start of a web fetch
     * until the next loadFields or the end of the cover search.
     */
    public static boolean fetching = false;

    /**
     * A search for more covers started from the artwork page.
     */
    public static class CoverSearch {
        public final ArtworkFragment fragment;

        public CoverSearch(ArtworkFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Receives the cover chosen in ArtworkDialog for the search's artwork page.
         */
        public static class ResultListener implements ArtworkDialog.ArtworkListener {
            public final CoverSearch search;

            public ResultListener(CoverSearch search) {
                this.search = search;
            }
        }
    }


    @Override
    public void loadFields() {
        // This reset is what re-enables the menu after a "fetch from web" action. That action
        // sets the flag and only clears it here on the next reload, whether or not it succeeds.
        fetching = false;
        // Any exception, such as getView() returning null before the view exists, is swallowed and
        // leaves the page as it was.
        try {
            ImageView cover = getView().findViewById(R.id.coverImg);
            progressBar = getView().findViewById(R.id.progressBar_circle_cover);
            currentTrack = Mp3Activity.editedTags;
            // With no embedded bitmap the stock album icon is shown, so a cleared or undecodable
            // cover still replaces the old image.
            if (currentTrack.coverArt!=null) {
                Drawable background = new BitmapDrawable(getResources(), currentTrack.coverArt);
                cover.setImageDrawable(background);
            } else
                cover.setImageResource(R.mipmap.album);
            TextView lyricsView = getView().findViewById(R.id.txtLyrics);

            setFieldText(R.id.txtArtist, currentTrack.getArtist());
            setFieldText(R.id.txtTitle, currentTrack.getTitle());
            setFieldText(R.id.txtAlbum, currentTrack.getAlbum());
            setFieldText(R.id.txtGenre, currentTrack.getGenre());
            setFieldText(R.id.txtYear, currentTrack.getYear());
            setFieldText(R.id.txtFile, currentTrack.path);
            if(!Analytics.lyricsEnabled){
                lyricsView.setVisibility(View.GONE);
            } else {
                setFieldText(R.id.txtLyrics, currentTrack.getCopyright());
                lyricsView.setVisibility(View.VISIBLE);
            }
            cover.setClickable(true);
            cover.setOnClickListener(this);
        } catch(Exception e){
        }
    }

    @Override
    public void saveFields() {
        // nothing to save from this page
    }

    @Override
    public void setFieldText(int viewId, String text) {
        TextView field = getView().findViewById(viewId);
        // Ids missing from the inflated layout are skipped instead of failing.
        if(field!=null){
            field.setText(text);
        }
    }

    public void fetchMoreCoversFromWeb(){
        // Both flags are set and the options menu is rebuilt before the task starts, so no other
        // menu action can begin while it runs.
        fetching = true;
        Mp3Activity.isWorking = true;
        getActivity().invalidateOptionsMenu();
        BackgroundTask fetchMoreCovers = new BackgroundTask() {
            List<DetailedSong> covers;
            boolean showNotFound = true;

            @Override
            public void doInBackground(){
                currentSource = Mp3Activity.selectedSong;
                currentTrack = Mp3Activity.editedTags;
                try {
                    // With no artist there is no search. showNotFound is cleared so onFinish shows
                    // the missing-artist message instead of "cover not found".
                    if (!currentTrack.getArtist().isEmpty()) {
                        // A null artist throws here, so covers is set to null and showNotFound
                        // stays true, which shows the not-found message.
                        covers = coverFinder.fetchMoreCovers(currentTrack);
                    } else {
                        showNotFound = false;
                    }
                } catch(Exception e){
                    covers = null;
                }
            }

            @Override
            public void onFinish(){
                fetching = false;
                Mp3Activity.isWorking = false;
                getActivity().invalidateOptionsMenu();
                try {
                    // A null result and an empty result both count as no covers.
                    boolean hasCovers = (covers!=null);
                    if(hasCovers) {
                        hasCovers = (covers.size() > 0);
                    }
                    if (hasCovers) {
                        // The dialog gets the result list and a listener tied to this fragment.
                        ArtworkDialog artworkDialog = new ArtworkDialog(getContext());
                        artworkDialog.results = covers;
                        artworkDialog.listener = new CoverSearch.ResultListener(
                                new CoverSearch(ArtworkFragment.this));

                        artworkDialog.show();
                    }
                    // Exactly one outcome shows: the dialog when covers exist, the not-found
                    // message when a search found none, or the missing-artist message when no
                    // search ran.
                    if(!hasCovers && showNotFound) {
                        Snackbar.make(getView(), R.string.cover_not_found, Snackbar.LENGTH_LONG).show();
                    } else if (!showNotFound) {
                        Snackbar.make(getView(), R.string.edit_missing_artist_title, Snackbar.LENGTH_LONG).show();
                    }
                } catch(Exception e){
                }
            }
        };
        // The task is handed to the loader's LoadTask and executed, and onFinish then clears the
        // flags set above.
        loader.new LoadTask(fetchMoreCovers).execute();
    }

    public void chooseCoverFromStorage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is what onActivityResult checks to recognise the picked image.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.cover_select_image)), 1);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data){
        if(request==1 && result == Activity.RESULT_OK){
            try {
                if(data!=null) {
                    Uri img = data.getData();
                    InputStream imgStream = getContext().getContentResolver().openInputStream(img);
                    // decodeStream returns null for data it cannot decode, which leaves coverArt
                    // null so loadFields falls back to the stock icon; a failed open goes to the
                    // catch and shows the failure message.
                    Bitmap artwork = BitmapFactory.decodeStream(imgStream);
                    imgStream.close();
                    currentSource = Mp3Activity.selectedSong;
                    currentTrack = Mp3Activity.editedTags;
                    // Only the in-memory edited tags change here, and loadFields then redraws the
                    // page from them.
                    currentTrack.coverArt = artwork;
                    loadFields();
                }
            } catch (Exception e){
                Snackbar.make(getView(), R.string.cover_select_failed, Snackbar.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(request,result,data);
    }

    @Override
    public void onClick(View v) {
        // Registering just for this call makes a plain tap open the cover menu, and unregistering
        // right after stops long presses from opening it as well.
        registerForContextMenu(v);
        getActivity().openContextMenu(v);
        unregisterForContextMenu(v);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A running fetch or any other working task blocks every item, and both cases show the
        // same still-working message.
        if(!fetching){
            if(!Mp3Activity.isWorking) {
                switch (item.getItemId()) {
                    case R.id.action_remove_covers: {
                        Mp3Activity activity = (Mp3Activity) getActivity();
                        // Remove covers runs SaveTagsTask with an empty list.
                        activity.runTask(new SaveTagsTask(activity, new ArrayList<>()));
                        Analytics.logEvent("FragmentRemoveCoverArt");
                        break;
                    }
                    case R.id.cover_fetch_from_web:
                        fetching = true;
                        ((Mp3Activity) getActivity()).autoTag(1);
                        Analytics.logEvent("FragmentGetCoverArt");
                        break;
                    case R.id.action_search_missing_tags:
                        ((Mp3Activity) getActivity()).autoTag(0);
                        // Reloads straight after starting autoTag(0), which also clears fetching.
                        loadFields();
                        Analytics.logEvent("FragmentAutoTag");
                        break;
                    case R.id.cover_fetch_more_from_web:
                        fetchMoreCoversFromWeb();
                        Analytics.logEvent("FragmentSearchForArtistAlbums");
                        break;
                    case R.id.cover_select_from_storage:
                        chooseCoverFromStorage();
                        Analytics.logEvent("FragmentAddImageFromStorage");
                        break;
                }
            } else {
                Snackbar.make(getView(), R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(getView(), R.string.mp3_autotag_still_working, Snackbar.LENGTH_LONG).show();
        }

        // The base handler runs for every item, including blocked ones.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // While a task is running, the cover menu items are not added.
        if(!Mp3Activity.isWorking) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.cover, menu);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // appContext and rootView are static and are overwritten each time a view is created.
        appContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_artwork, container, false);
        FirebaseAnalytics.getInstance(this.getActivity());
        return inflater.inflate(R.layout.fragment_artwork, container, false);
    }
}

/*
 * Shows cover-search results one at a time, with artist, album and cover image, and lets the user
 * step through them or apply one. results and index must be set before the dialog is first shown,
 * because onCreate wires the five buttons to onClick and then calls showCurrent, which reads
 * results.get(index). Previous and next wrap around the list. Ok, or a tap on the cover, goes to
 * applySelected, which copies the chosen cover to the fragment's current track and closes the
 * dialog.
 */
package app.obtario;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.DetailedSong;

import com.mitarix.music.ArtworkFragment;
import com.mitarix.music.R;

import java.util.List;

public class ArtworkDialog extends Dialog implements View.OnClickListener {
    /**
     * Position in results of the entry on screen; onClick keeps it within 0 to size-1 by wrapping.
     */
    public int index;
    public ArtworkListener listener;
    public List<DetailedSong> results;

    public interface ArtworkListener {
    }

    public ArtworkDialog(Context context) {
        super(context, R.style.AppDialog);
    }

    /**
     * An empty results list or an out-of-range index throws here. The artist and album views are
     * null-checked before use, but the cover view is cast and used directly.
     */
    public final void showCurrent() {
        DetailedSong current = this.results.get(this.index);
        String text = current.getArtist();
        TextView view = findViewById(R.id.artist);
        if (view != null) {
            view.setText(text);
        }
        text = current.getAlbum();
        view = findViewById(R.id.album);
        if (view != null) {
            view.setText(text);
        }
        ((ImageView) findViewById(R.id.cover)).setImageDrawable(new BitmapDrawable(current.coverArt));
    }

    /**
     * Copies the chosen cover onto ArtworkFragment.currentTrack and refreshes the artwork.
     * listener must be an ArtworkFragment.CoverSearch.ResultListener. The dialog is dismissed even
     * when listener is null.
     */
    public final void applySelected() {
        DetailedSong current = this.results.get(this.index);
        if (this.listener != null) {
            ArtworkFragment.CoverSearch.ResultListener resultListener = (ArtworkFragment.CoverSearch.ResultListener) this.listener;
            ArtworkFragment.currentTrack.coverArt = current.coverArt;
            // Runs after the assignment above so the fragment's reload picks up the new cover.
            resultListener.search.fragment.loadFields();
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_results);
        setTitle(R.string.results_title);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.cover).setOnClickListener(this);
        showCurrent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous:
                // Stepping back from the first entry wraps to the last: with 3 results, index 0
                // becomes -1 and then 2.
                this.index--;
                if (this.index < 0) {
                    this.index = this.results.size() - 1;
                }
                showCurrent();
                break;
            case R.id.next:
                // Modulo wraps forward: with 3 results, index 2 becomes (2 + 1) % 3 = 0.
                this.index = (this.index + 1) % this.results.size();
                showCurrent();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                applySelected();
                break;
            case R.id.cover:
                applySelected();
                break;
            default:
                break;
        }
    }
}

/*
 * A MediaController whose key handling only forwards the Back key to the hosting PlayerActivity.
 */
package app.player;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

import com.mitarix.music.player.PlayerActivity;

public class PlayerController extends MediaController {

	public PlayerController(Context c) {
		super(c);
	}

	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The context must be a PlayerActivity; otherwise the cast throws.
		PlayerActivity context = (PlayerActivity) getContext();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            context.onBackPressed();
        }

		
		// Returns false for every key and never calls super, so the controller itself acts on no
		// key event.
		return false;
	}
}

/*
 * Base fragment that gives subclasses text helpers for views looked up by id, plus onVisible and
 * onHidden hooks. The hooks fire on resume and pause, and when menu visibility changes after the
 * view exists. Its ThumbnailLoader requires the host activity to be an Analytics.
 */
package app.obtario;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import app.billing.ThumbnailLoader;

public abstract class BaseFragment extends Fragment {
	public ThumbnailLoader loader;
	
	/**
	 * Returns null when no TextView has this id; getView() must already be non-null.
	 */
	public String getViewText ( int id ) {
		TextView view = getView().findViewById(id);
		if( view != null ) {
			return view.getText().toString();
		}
		return null;
	}

	public void onVisible () { }
	
	public void onHidden () { }
	
	public void setViewText( int id, String text ) {
		TextView view = getView().findViewById(id);
		if ( view != null ) {
			view.setText(text);
		}
	}
	
	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		loader = new ThumbnailLoader(((Analytics) getActivity()));
	}

	@Override
	public void onPause() {
		onHidden();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.onVisible();
	}

	@Override
	public void setMenuVisibility( boolean visible ) {
		super.setMenuVisibility(visible);
		// Calls made before the view exists fire no hook.
		if( getView() == null ) { return; }
		
		if( visible ) {
			onVisible();
		} else {
			onHidden();
		}
	}
}

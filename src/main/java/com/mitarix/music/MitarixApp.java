/*
 * Application subclass that adds no state or behaviour of its own.
 */
package com.mitarix.music;

import android.app.Application;

public class MitarixApp extends Application {
}

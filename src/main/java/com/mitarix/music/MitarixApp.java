package com.mitarix.music;

import android.app.Application;

import java.util.ArrayList;

public class MitarixApp extends Application {

    public MitarixApp() {
        new ArrayList<>();
    }


}

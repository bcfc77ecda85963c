package com.mitarix.music;

import a.b.e.b_2;

import java.util.ArrayList;

public class MitarixApp extends b_2 {

    public MitarixApp() {
        new ArrayList<>();
    }


}

package com.ixvaro.alpha;

import com.badlogic.gdx.backends.android.b;
import com.badlogic.gdx.backends.android.o;

public class LiveWallpaper extends o {

    @Override
    public void a() {
        super.a();
        b config = new b();
        config.j = false;
        config.h = true;
        String gameVersion = getPackageName().substring(19);
        if (gameVersion.equals("conste")) {
            a(new WallpaperRenderer(this), config);
        } else {
            a(null, config);
        }
    }
}

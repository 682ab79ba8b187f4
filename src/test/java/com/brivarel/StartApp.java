package com.brivarel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivarel.application.page.IndexPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the replacement server, Main as the launcher starts it, the
 * home page it opens, a picture of that page in target/screen.png and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        IndexPage home = Host.startApp();
        Host.await("the category tiles", () -> home.findViewById(com.brivarel.shopytj2.entry.R.id.index_cate_item5)
                .getTag() != null);
        Host.layout(home);
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Page: " + home.getClass().getName());
        System.out.print(Host.texts(screen));
        System.out.println("Picture: target/screen.png");
    }
}

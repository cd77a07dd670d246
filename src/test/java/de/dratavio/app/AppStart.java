/*
 * Robolectric test that renders MainActivity on a fixed 411×891 dp xhdpi screen with native
 * graphics. It waits until a text containing "Open-Meteo ·" appears and may open one menu page. It
 * then prints every visible text and writes the drawn screen as a PNG.
 */
package de.dratavio.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.MainMenuClickListener;

/**
 * The README's start: MainActivity as the launcher starts it, with the weather stand-in up. Prints the texts the
 * screen shows and saves a picture of it to target/dratavio-start.png. -Dstart.menu=<label> opens a menu page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.startStandIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits on a shown text rather than a fixed delay, so the picture contains loaded data.
        TestSupport.runUntil(() -> texts(root).stream().anyMatch(t -> t.contains("Open-Meteo ·")));
        String menu = System.getProperty("start.menu", "");
        if (!menu.isEmpty()) {
            // Calls the menu listener directly with a one-entry array, whose index 0 is the label
            // taken from the property.
            new MainMenuClickListener(activity, new String[] {menu}, 0).onClick(null, 0);
            // Drains pending work, gives background work 1.5 s, then drains again so late results
            // are drawn too.
            TestSupport.runUntil(() -> true);
            Thread.sleep(1500);
            TestSupport.runUntil(() -> true);
        }
        for (String text : texts(root)) System.out.println(text);
        // The bitmap takes the decor view's laid-out size; the target directory must already exist
        // or opening the stream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/dratavio-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Bild: target/dratavio-start.png");
    }

    /**
     * Depth-first in child order; isShown also fails under a hidden parent, so hidden subtrees add
     * nothing.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}

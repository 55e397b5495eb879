package com.ralsadex.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.weather.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start here, where Robolectric is its host: the weather service stand-in runs on
 * loopback, the location permission is granted and one position fix (Lisbon) is delivered.
 * MainActivity is launched, the splash goes and the first weather loads; then the texts of each
 * page and of the city drawer are printed and the window is saved as target/start-screenshot.png.
 * Run it with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startAt(LISBON_LATITUDE, LISBON_LONGITUDE);
        View window = activity.getWindow().getDecorView();
        waitFor(() -> text(window, R.id.tv_hour_tab_outdoor_activity_index).length() > 0
                && ((ViewGroup) activity.findViewById(R.id.fl_bg_container)).getChildCount() >= 2);
        settle(activity);

        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null && fragment.getId() == R.id.container) {
                System.out.println("== " + fragment.getClass().getSimpleName().replace("Fragment", " page"));
                print(fragment.getView());
            }
        }
        activity.findViewById(R.id.btn_main_right).performClick();
        settle(activity);
        System.out.println("== City drawer");
        print(activity.findViewById(R.id.menu_frame));

        activity.findViewById(R.id.btn_main_right).performClick();
        settle(activity);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File screenshot = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + screenshot.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

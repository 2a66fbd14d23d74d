/*
 * Drives the figure picker that the settings screen opens for settings_bg_select_key. It finds the
 * dialog's RecyclerView, clicks its cards and presses its buttons, then checks the stored
 * preference and each card's radio button and background. It also checks that a wallpaper started
 * afterwards draws the picked figure and holds it still instead of cycling.
 */
package com.ixvaro.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.galaxyparallax.conste.R;
import com.ixvaro.alpha.WallpaperHost;
import com.quametor.AdMobActivity;
import com.quametor.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FigurePickerTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static RecyclerView find(View view) {
        // A depth-first search in child order that returns the first RecyclerView it finds, or
        // null if there is none. A view that is not a ViewGroup fails the loop condition at once,
        // so it is never treated as a group.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the dialog's buttons act through the main looper
    private static void press(AlertDialog picker, int button) {
        picker.getButton(button).performClick();
        // Idling runs the button's posted work, so the preference is updated before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openPicker() {
        // Clears a helper that an earlier screen in the same process may have left, so that each
        // picker opens on a screen that starts fresh.
        AdMobActivity.instance = null;
        AppSetting screen = Robolectric.buildActivity(AppSetting.class).setup().get();
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("settings_bg_select_key"));
        // The picker is the most recently shown dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedFigureIsTheOneTheWallpaperDraws() {
        // Auto mode is turned off so that the wallpaper shows the stored figure instead of cycling
        // through them.
        prefs.edit().putBoolean("settings_bg_auto_key", false).commit();
        AlertDialog picker = openPicker();
        RecyclerView figures = find(picker.getWindow().getDecorView());
        // All 13 figures, 0 to 12, are laid out as children, so a child's index is the figure
        // number.
        assertEquals(13, figures.getChildCount());
        figures.getChildAt(2).performClick();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The choice is stored as a string, so card 2 is saved as "2".
        assertEquals("2", prefs.getString("settings_bg_select_key", ""));

        WallpaperHost host = new WallpaperHost().start(480, 800);
        ParticleScene scene = (ParticleScene) host.layers()[1];
        // The scene opens on the picked figure, and animating stays false.
        assertEquals(2, scene.step);
        assertFalse(scene.animating);
        host.stop();
    }

    // Cancel, or OK with nothing picked, keeps the value; a click checks that item alone
    @Test
    public void cancelOrNoPickKeepsTheValueAndAClickChecksOnlyThatItem() {
        prefs.edit().putString("settings_bg_select_key", "7").commit();
        // OK pressed with no card clicked leaves the stored "7" as it was.
        press(openPicker(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("7", prefs.getString("settings_bg_select_key", ""));

        AlertDialog picker = openPicker();
        RecyclerView figures = find(picker.getWindow().getDecorView());
        // Card 4 is clicked and then card 1, so afterwards only card 1 should be checked and light
        // grey, while every other card, 4 included, is dark grey.
        figures.getChildAt(4).performClick();
        figures.getChildAt(1).performClick();
        for (int i = 0; i < figures.getChildCount(); i++) {
            View card = figures.getChildAt(i);
            assertEquals(i == 1, ((RadioButton) card.findViewById(R.id.card_radio_button)).isChecked());
            assertEquals(i == 1 ? Color.LTGRAY : Color.DKGRAY,
                    ((ColorDrawable) card.findViewById(R.id.card_linear_layout).getBackground()).getColor());
        }
        // Cancel throws away the click on card 1 and closes the dialog.
        press(picker, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("7", prefs.getString("settings_bg_select_key", ""));
        assertFalse(picker.isShowing());
    }
}

package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.EditTool;
import app.colorpicker.ShapeBounds;
import app.editor.StickerBaseView;
import app.gallery.list.ColorBorderAdapter;

/** GridActivity as the app runs it: photos into cells, layouts, filters, backgrounds, tools, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GridTest {

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
        AppState.selectedUris.clear();
    }

    /** Starts the grid with the photos the feature screen and the picker leave in AppState. */
    static ActivityController<GridActivity> grid(int... colours) throws Exception {
        for (int i = 0; i < colours.length; i++)
            AppState.selectedUris.add(TestHost.photo("p" + i + ".png", 300, 200, colours[i]));
        ActivityController<GridActivity> c = Robolectric.buildActivity(GridActivity.class);
        TestHost.show(c);
        assertEquals(colours.length, c.get().layers.size());
        return c;
    }

    static void click(com.brironix.baseclasses.BaseActivity a, int nav, int id) throws Exception {
        assertTrue(a.findViewInFragment(nav, id).performClick());
        TestHost.run(300);
    }

    static void tool(GridActivity a, int id) throws Exception {
        assertTrue(a.findViewById(R.id.second_level).findViewById(id).performClick());
        TestHost.run(300);
    }

    /** Taps the pos-th thumbnail of the open list (laid out as on a phone) and returns the list size. */
    static int pick(Activity a, int pos) throws Exception {
        RecyclerView list = a.findViewById(R.id.second_level).findViewById(R.id.list);
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        assertTrue(list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.img).performClick());
        TestHost.run(300);
        return list.getAdapter().getItemCount();
    }

    /** A finger tap in the middle of the view, through the window. */
    static void tap(Activity a, View v) throws Exception {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        TestHost.run(300);
    }

    static int centre(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    static StickerBaseView other(GridActivity a) {
        for (StickerBaseView l : a.layers.values())
            if (l.getViewId() != a.selectedLayerId) return l;
        return null;
    }

    @Test
    public void gridOfTwoPhotosWithLayoutFilterAndBackgroundSavesBothPhotos() throws Exception {
        GridActivity a = grid(Color.RED, Color.BLUE).get();
        click(a, R.id.bottom_nav, R.id.layout_button);
        assertEquals(4, pick(a, 1));
        assertEquals(1, a.frameId);
        click(a, R.id.bottom_nav, R.id.effect_button);
        StickerBaseView selected = a.layers.get(a.selectedLayerId), plain = other(a);
        int before = centre(selected);
        assertEquals(14, pick(a, 4));
        int filtered = centre(selected);
        assertFalse(near(filtered, before));
        click(a, R.id.bottom_nav, R.id.background_button);
        assertEquals(27 + 12, pick(a, 27));
        assertFalse(a.busy);
        // the screen shows a frame: the grid view draws the background around the cells
        View window = a.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));

        click(a, R.id.top_nav, R.id.save_button);
        TestHost.run(1000);
        Intent started = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the grid is still on screen until the screen goes
        assertFalse(a.gridView.getmImage().isRecycled());
        Bitmap saved = TestHost.decode((Uri) started.getParcelableExtra("IMAGE_DATA"));
        assertEquals(AppState2.canvasSize, saved.getWidth());
        ShapeBounds s = selected.getRect(), p = plain.getRect();
        assertTrue(s.top != p.top && s.left == p.left);
        assertTrue(near(saved.getPixel((int) (s.left + s.right) / 2, (int) (s.top + s.bottom) / 2), filtered));
        assertTrue(near(saved.getPixel((int) (p.left + p.right) / 2, (int) (p.top + p.bottom) / 2), centre(plain)));
        assertTrue(near(saved.getPixel(4, 4), 0xff7079d8));
    }

    /** On screen the photo fills its cell: from above and from below, the grid's frame comes first, then the photo. */
    @Test
    public void photoIsDrawnInItsCell() throws Exception {
        GridActivity a = grid(Color.GREEN).get();
        Bitmap shot = MainScreenTest.screen(a);
        int x = shot.getWidth() / 2, top = a.findViewById(R.id.top_nav).getHeight(), bottom = a.findViewById(R.id.bottom_nav).getTop() - 1;
        while (near(shot.getPixel(x, top), Color.WHITE)) top++;
        while (near(shot.getPixel(x, bottom), Color.WHITE)) bottom--;
        int inset = 2 * a.gridDivisions;
        assertFalse(near(shot.getPixel(x, top), Color.GREEN));
        assertTrue(near(shot.getPixel(x, top + inset), Color.GREEN));
        assertFalse(near(shot.getPixel(x, bottom), Color.GREEN));
        assertTrue(near(shot.getPixel(x, bottom - inset), Color.GREEN));
    }

    @Test
    public void tappingACellSelectsItAndTheToolsActOnIt() throws Exception {
        ActivityController<GridActivity> c = grid(Color.RED, Color.BLUE);
        GridActivity a = c.get();
        StickerBaseView first = a.layers.get(a.selectedLayerId), second = other(a);
        int firstColour = centre(first), secondColour = centre(second);
        tap(a, second);
        assertEquals(second.getViewId(), a.selectedLayerId);
        assertSame(second.getRect(), a.selectionFrame.myRect);
        assertEquals(30, a.findViewById(R.id.second_level).getTag());

        tool(a, R.id.v_flip_button);
        assertEquals(-1f, second.hScaleX, 0);
        tool(a, R.id.h_flip_button);
        assertEquals(1f, second.hScaleX, 0);
        assertEquals(-1f, second.hScaleY, 0);
        tool(a, R.id.rotate_right_button);
        tool(a, R.id.rotate_right_button);
        tool(a, R.id.rotate_left_button);
        assertEquals(3f, second.rotateDegree, 0);

        // swap: the button, then two cells; both cells show the other photo
        tool(a, R.id.swap_button);
        tap(a, first);
        tap(a, second);
        assertTrue(near(centre(first), secondColour));
        assertTrue(near(centre(second), firstColour));

        tool(a, R.id.delete_button);
        TestHost.run(500);
        assertEquals(1, a.layers.size());
        assertEquals(1, a.gridLayout.shapes.size());
        assertEquals(4, AppState.layerCount);

        // a free cell: add opens the picker, and what it leaves is laid out on return
        tool(a, R.id.add_button);
        assertEquals(PhotoSelectionActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppState.selectedUris.add(TestHost.photo("green.png", 300, 200, Color.GREEN));
        c.pause().resume();
        TestHost.run(300);
        assertEquals(2, a.gridLayout.shapes.size());
        assertEquals(2, a.overlayLayout.getChildCount());
    }

    @Test
    public void everyLayoutGivesEachOfOneToFivePhotosItsOwnCell() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("grid_corner_size", "3").commit();
        GridActivity a = grid(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN).get();
        assertEquals(32 + a.gridDivisions, a.gridLayout.shapes.get(0).cornerRadius);
        // no free cell: add is refused
        click(a, R.id.bottom_nav, R.id.tool_button);
        tool(a, R.id.add_button);
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        for (int photos = 5; photos >= 1; photos--) {
            assertEquals(photos, a.layers.size());
            Set<String> layouts = new HashSet<>();
            for (int id = 0; id < ColorBorderAdapter.LAYOUTS[photos]; id++) {
                a.onPendingAction(EditTool.FRAME, id);
                assertEquals(photos, a.gridLayout.shapes.size());
                assertEquals(photos, a.overlayLayout.getChildCount());
                StringBuilder key = new StringBuilder();
                for (ShapeBounds s : a.gridLayout.shapes) {
                    assertTrue(s.left >= a.gridDivisions && s.top >= a.gridDivisions && s.left < s.right && s.top < s.bottom
                            && s.right <= AppState2.canvasSize - a.gridDivisions && s.bottom <= AppState2.canvasSize - a.gridDivisions);
                    for (ShapeBounds t : a.gridLayout.shapes)
                        assertTrue(s == t || Math.min(s.right, t.right) <= Math.max(s.left, t.left) || Math.min(s.bottom, t.bottom) <= Math.max(s.top, t.top));
                    key.append(s.left).append(',').append(s.top).append(',').append(s.right).append(',').append(s.bottom).append(';');
                }
                layouts.add(key.toString());
            }
            // layouts 2 and 11 of five photos are one layout
            assertEquals(ColorBorderAdapter.LAYOUTS[photos] - (photos == 5 ? 1 : 0), layouts.size());
            if (photos > 1) {
                tool(a, R.id.delete_button);
                TestHost.run(300);
            }
        }
    }

    @Test
    public void cornerStyleOffGivesSquareCellsAndBackAsksToSave() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("grid_corner_style", false).commit();
        GridActivity a = grid(Color.RED).get();
        assertEquals(0, a.gridLayout.shapes.get(0).cornerRadius);
        a.onBackPressed();
        TestHost.run(300);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_tag");
        assertEquals("dialog_saving_confirmation", dialog.getArguments().getString("type"));
        assertTrue(dialog.requireView().findViewById(R.id.btnNo).performClick());
        TestHost.run(300);
        assertTrue(a.isFinishing());
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }
}

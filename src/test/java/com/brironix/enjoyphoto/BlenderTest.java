/*
 * Robolectric tests of BlenderActivity. Each test opens it on a 400x300 blue photo, opens a
 * category from the bottom bar and taps a list item. It then waits for the sticker layer to arrive
 * and checks the layer, the save button and the saved image. The helpers form one flow: pick
 * clicks the category, tapItem lays the list out so view holders exist and taps an image, until
 * pumps the looper until a condition holds, and saved presses save and returns the intent it
 * started. screen and near supply the expected colour and a per-channel tolerance for decoded
 * pixels.
 */
package com.brironix.enjoyphoto;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import app.cache.BitmapDiskCache;
import app.editor.OpacityView;
import app.gallery.list.BackgroundAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlenderTest {

    /**
     * BUTTONS and FOLDERS are parallel arrays: entry i of one belongs with entry i of the other.
     * The list tag of button i is also expected to be 91 + i, so reordering one array means
     * reordering both.
     */
    static final int[] BUTTONS = {R.id.wedding_button, R.id.smoke_button, R.id.fire_button, R.id.firework_button,
            R.id.bokeh_button, R.id.winter_button, R.id.bubbles_button, R.id.fog_button, R.id.glitter_button, R.id.snow_button};
    static final String[] FOLDERS = {"Wedding", "Smoke", "Fire", "Fireworks", "Bokeh", "Winter", "Bubbles", "Fog", "Glitter", "Snow"};

    /**
     * A fresh activity is created in setUp for every test, so no test sees another's layers.
     */
    BlenderActivity a;

    @Before
    public void setUp() throws Exception {
        // The host is prepared before the photo is picked and the activity started, so the
        // activity opens on this 400x300 blue image that the saved-image assertions compare
        // against.
        TestHost.prepare();
        TestHost.pick(TestHost.photo("p.png", 400, 300, Color.BLUE));
        a = TestHost.start(BlenderActivity.class);
    }

    /** Runs the looper until the condition holds (downloads run on the HTTP client's threads). */
    static void until(BooleanSupplier condition) throws Exception {
        // Gives up to 150 rounds of 100 ms of looper time, about 15 s. The final assert fails the
        // test if the condition is still false, rather than looping forever.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) TestHost.run(100);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first RecyclerView in a view tree. It returns v itself when v is
     * one and null when none is found; for a leaf that is not a ViewGroup the loop condition stops
     * at once.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Taps the image of the item at pos in the open panel's list, as a finger does. */
    static void tapItem(BasicToolsActivity a, int pos) throws Exception {
        RecyclerView r = list(a.findViewById(R.id.second_level));
        // A fixed 1080x300 measure and layout makes the RecyclerView bind view holders. Without it
        // findViewHolderForAdapterPosition returns null and the next line throws.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 300);
        // performClick returns true only when a click listener ran, so a missing listener on the
        // item image fails here.
        assertTrue(r.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.img).performClick());
        TestHost.run(200);
    }

    static void click(BasicToolsActivity a, int nav, int id) throws Exception {
        // Asserts the click reached a listener, then gives the looper 300 ms to handle it.
        assertTrue(a.findViewInFragment(nav, id).performClick());
        TestHost.run(300);
    }

    /** Picks item pos of a category and waits until its sticker is on the photo and the mask is gone. */
    OpacityView pick(int button, int pos) throws Exception {
        // The category button is clicked only when its tag is not 2000; otherwise the list already
        // shown is tapped as it is.
        if (!((Integer) 2000).equals(a.findViewInFragment(R.id.bottom_nav, button).getTag())) click(a, R.id.bottom_nav, button);
        // The current selection is remembered so the wait below needs a new layer, not the one
        // left by an earlier pick.
        int before = a.selectedLayerId;
        tapItem(a, pos);
        // Done only when the selection moved, the new id is a key of layers and busy has cleared.
        until(() -> a.selectedLayerId != before && a.layers.containsKey(a.selectedLayerId) && !a.busy);
        return (OpacityView) a.layers.get(a.selectedLayerId);
    }

    static Intent saved(BasicToolsActivity a) throws Exception {
        click(a, R.id.top_nav, R.id.save_button);
        // Saving can finish off the main thread, so this waits for a queued activity start. It
        // then consumes the start with getNextStartedActivity, so a later save in the same test
        // sees only its own start.
        until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /**
     * Screen blend per channel, result = x + y - x*y/255, with alpha forced to 255. For example,
     * blue (0,0,255) with a sticker colour (200,100,50) gives red 200, green 100 and blue 255 + 50
     * - 50 = 255. s takes 0, 8 and 16, so only blue, green and red are blended.
     */
    static int screen(int a, int b) {
        int c = 0xff000000;
        for (int s = 0; s < 24; s += 8) {
            int x = a >> s & 255, y = b >> s & 255;
            c |= (x + y - x * y / 255) << s;
        }
        return c;
    }

    /**
     * True when blue, green and red each differ by at most 8; alpha is ignored.
     */
    static boolean near(int c, int d) {
        for (int s = 0; s < 24; s += 8) if (Math.abs((c >> s & 255) - (d >> s & 255)) > 8) return false;
        return true;
    }

    /**
     * Samples every second pixel in both directions, a quarter of the image, so a colour present
     * in only one pixel can be missed.
     */
    static boolean contains(Bitmap b, int color) {
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2) if (near(b.getPixel(x, y), color)) return true;
        return false;
    }

    @Test
    public void freeItemIsScreenBlendedIntoTheSavedPhoto() throws Exception {
        // The photo view holds the picked image at its full 400 px width, the size the output
        // checks below expect.
        assertEquals(400, a.photoView.getmImage().getWidth());
        OpacityView sticker = pick(R.id.wedding_button, 0);
        // The sticker's own centre colour, before any blending, is the reference for the output
        // search.
        int own = sticker.bitmap.getPixel(sticker.bitmap.getWidth() / 2, sticker.bitmap.getHeight() / 2);
        Intent intent = saved(a);
        assertEquals(FinalActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap out = TestHost.decode(intent.getParcelableExtra("IMAGE_DATA"));
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        // The corners still show the photo, so the sticker does not cover the whole image.
        assertTrue(near(Color.BLUE, out.getPixel(2, 2)));
        assertTrue(near(Color.BLUE, out.getPixel(397, 297)));
        // The wedding item's name ends in _1: screen blend, so the photo's blue shows through it.
        assertTrue(contains(out, screen(Color.BLUE, own)));
        // The sticker's unblended colour appears nowhere in the sampled pixels.
        assertFalse(contains(out, own));
    }

    @Test
    public void eachCategoryButtonShowsItsOwnList() throws Exception {
        for (int i = 0; i < BUTTONS.length; i++) {
            click(a, R.id.bottom_nav, BUTTONS[i]);
            // The second-level panel's tag moves by one per category.
            assertEquals(String.valueOf(91 + i), a.findViewById(R.id.second_level).getTag().toString());
            BackgroundAdapter adapter = (BackgroundAdapter) list(a.findViewById(R.id.second_level)).getAdapter();
            // Every category list has exactly four items. The first item's path, also used as the
            // assertion message, must end in Data/Blender_Thumbs/<folder>/<display name>.
            assertEquals(4, adapter.getItemCount());
            assertTrue(adapter.items.get(0).path, adapter.items.get(0).path.endsWith("/Data/Blender_Thumbs/" + FOLDERS[i]
                    + "/" + adapter.items.get(0).displayName));
            // Thumbnail names end with an underscore, the folder name in lower case and .jpeg.
            assertTrue(adapter.items.get(0).displayName.endsWith("_" + FOLDERS[i].toLowerCase() + ".jpeg"));
        }
    }

    @Test
    public void vipItemWithoutVipOpensUpgradeUntilAFreeItemReplacesIt() throws Exception {
        // The save button is fetched once so its label can be read again after each pick.
        Button save = (Button) a.findViewInFragment(R.id.top_nav, R.id.save_button);
        pick(R.id.wedding_button, 2);
        // A VIP sticker without VIP turns the save label into the VIP text.
        assertEquals(a.getString(R.string.vip_text), save.getText().toString());
        Intent intent = saved(a);
        assertEquals(VIPUpgradeActivity.class.getName(), intent.getComponent().getClassName());
        // The editor stays open beneath the upgrade screen.
        assertFalse(a.isFinishing());
        // A free pick drops the VIP sticker (BlenderSaveButtonUpdater) and saving works again.
        OpacityView free = pick(R.id.wedding_button, 0);
        // Exactly one layer is left, and it is the sticker just picked.
        assertEquals(1, a.layers.size());
        assertSame(free, a.layers.values().iterator().next());
        assertEquals(a.getString(R.string.top_nav_save), save.getText().toString());
        // With the VIP sticker gone, save starts FinalActivity again.
        assertEquals(FinalActivity.class.getName(), saved(a).getComponent().getClassName());
    }

    @Test
    public void opacityCircleOpensTheSliderThatSetsTheStickersOpacity() throws Exception {
        OpacityView sticker = pick(R.id.smoke_button, 0);
        View panel = a.findViewById(R.id.ratio_fragment);
        // The opacity panel stays hidden until the sticker is touched.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // The circle at the sticker's bottom-left corner.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sticker.posX, sticker.posY + sticker.bitmapHeight, 0));
        TestHost.run(100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar slider = (SeekBar) a.findViewInFragment(R.id.ratio_fragment, R.id.ratio);
        // The slider starts at 25. The test pins two points: 10 gives opacity 100 and 25 gives
        // 255, and the paint alpha follows the opacity.
        assertEquals(25, slider.getProgress());
        slider.setProgress(10);
        assertEquals(100, sticker.getOpacity());
        assertEquals(100, sticker.paint.getAlpha());
        slider.setProgress(25);
        assertEquals(255, sticker.getOpacity());
    }

    @Test
    public void filterTintsThePhotoInTheSavedImage() throws Exception {
        click(a, R.id.bottom_nav, R.id.effect_button);
        // The effects button gives the second level the tag 24. Item 4 of its list sets a colour
        // filter on the photo view's paint.
        assertEquals("24", a.findViewById(R.id.second_level).getTag().toString());
        tapItem(a, 4);
        assertNotNull(a.photoView.getmPaint().getColorFilter());
        Bitmap out = TestHost.decode(saved(a).getParcelableExtra("IMAGE_DATA"));
        // The centre of the saved image is no longer close to the original blue, so the filter
        // reaches the output.
        assertFalse(near(Color.BLUE, out.getPixel(200, 150)));
    }

    @Test
    public void blendModeAndDiskCacheFollowTheFileName() throws Exception {
        // Third name part 1 = screen, 0 = normal.
        assertNotNull(pick(R.id.wedding_button, 0).paint.getXfermode());
        assertNull(pick(R.id.smoke_button, 0).paint.getXfermode());
        // After a pick, the preference keyed by this file name holds the name itself as a marker.
        String name = "bl_1_0_0_smoke.png";
        assertEquals(name, a.getSharedPreferences("com.brironix.enjoyphoto", 0).getString(name, null));
        // A second pick of a marked file reads the disk cache (type 90), not the server.
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A red bitmap is stored under the same name in cache type 90. The next pick must return
        // red instead of the downloaded image.
        assertTrue(new BitmapDiskCache(a, 90).put(red, name));
        assertEquals(Color.RED, pick(R.id.smoke_button, 0).bitmap.getPixel(5, 5));
        // A marked file missing from the cache is downloaded again and marked again.
        new BitmapDiskCache(a, 90).remove(name);
        OpacityView again = pick(R.id.smoke_button, 0);
        // After removal from the cache, the file is downloaded again; the downloaded bitmap is 64
        // px wide.
        assertEquals(64, again.bitmap.getWidth());
        assertEquals(name, a.getSharedPreferences("com.brironix.enjoyphoto", 0).getString(name, null));
        // A name of four parts: the mode is the last part, before the extension.
        a.addStickerView(red, "bl_5_0_1.jpg");
        assertEquals(Color.RED, ((OpacityView) a.layers.get(a.selectedLayerId)).bitmap.getPixel(5, 5));
        assertNotNull(((OpacityView) a.layers.get(a.selectedLayerId)).paint.getXfermode());
    }
}

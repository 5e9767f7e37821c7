/*
 * Builds a horizontal picker list whose contents depend on the mode field. For each mode,
 * onCreateView picks an adapter subclass and its source constant, then fills the thumbs table with
 * PhotoItem2 entries. Those entries come from an asset folder, from name lists held in AppState
 * under a base URL, or from fixed color strings. Entries are keyed by position, and the same table
 * becomes the adapter's items before the RecyclerView is inflated and given the adapter.
 * loadAssetThumbs and loadBlenderThumbs are shared fillers called from the branches, and because
 * thumbs lives on the fragment, only the color mode clears it before a view is made again.
 */
package app.fragments;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.colorpicker.PhotoItem2;
import app.gallery.list.ArtworkAdapter;
import app.gallery.list.AssetListAdapter;
import app.gallery.list.BackgroundAdapter;
import app.gallery.list.BackgroundColorAdapter;
import app.gallery.list.BlenderAdapter;
import app.gallery.list.FfsAdapter;
import app.gallery.list.FrameAdapterBase;
import app.gallery.list.ColorBorderAdapter;
import app.gallery.list.PngBackgroundAdapter;
import app.gallery.list.SuperFrameAdapter;
import app.gallery.list.TextItemAdapter;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.baseclasses.ImageAdapter;
import com.brironix.enjoyphoto.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class SecondLayerFragment extends BaseFragment {

    /**
     * Keyed by each item's kind, which every filler sets to its position in the list, so keys
     * normally run from 0 to n-1; the adapter receives this same table as its items, so later
     * changes to it show there too.
     */
    public Hashtable<Integer, PhotoItem2> thumbs = new Hashtable<Integer, PhotoItem2>(1);
    /**
     * Chosen anew by each branch of onCreateView; the fields set on it afterwards (source, items,
     * selectionType) decide what it lists.
     */
    public ImageAdapter adapter;


    /**
     * Lists the names in the asset folder pathToLoad and stores one entry per name, keyed by its
     * position in the listing, with path set to folder, slash, name; for example, a folder
     * "effect_thumbs" whose second name is "b.png" gives key 1 with path "effect_thumbs/b.png".
     * Existing keys are replaced and higher keys are left alone.
     */
    public final void loadAssetThumbs(FragmentActivity thisContext, final String pathToLoad) {
        ArrayList<String> assetList = null;
        AssetManager assetManager = thisContext.getAssets();
        String[] stickerList;
        try {
            stickerList = assetManager.list(pathToLoad);
            assetList = new ArrayList<String>(1);
            Collections.addAll(assetList, stickerList);
        } catch (IOException e) {
            // unreadable asset folder: no thumbnails
        }
        // assetList stays null only when listing threw, and in that case the table is left exactly
        // as it was.
        if (assetList != null) {
            for (int i = 0; i < assetList.size(); i++) {
                PhotoItem2 pi = new PhotoItem2();
                pi.kind = i;
                pi.path = pathToLoad + "/" + assetList.get(i);
                thumbs.put(pi.kind, pi);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Effects list: the 40 asset thumbnails receive the 40 labels below, matched by position.
        if (mode == 11) {
            adapter = new TextItemAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_A);
            loadAssetThumbs(getActivity(), "effect_thumbs");
            String[] labels = new String[]{getString(R.string.filter_original), getString(R.string.effect_shadow), getString(R.string.effect_twin),
                    getString(R.string.effect_twin) + " 2", getString(R.string.effect_engrave), getString(R.string.effect_reflection),
                    getString(R.string.effect_reflection) + " 2", getString(R.string.effect_sharpen),
                    getString(R.string.effect_oilpaint), getString(R.string.effect_fisheye), getString(R.string.filter_vintage),
                    getString(R.string.filter_retro), getString(R.string.filter_brilliant),
                    getString(R.string.filter_instant), getString(R.string.filter_cooler), getString(R.string.filter_twinkle),
                    getString(R.string.filter_summer), getString(R.string.retro_filters_rf10), getString(R.string.retro_filters_rf11),
                    getString(R.string.retro_filters_rf12), getString(R.string.retro_filters_rf13), getString(R.string.retro_filters_rf14),
                    getString(R.string.retro_filters_rf15), getString(R.string.retro_filters_rf16), getString(R.string.retro_filters_rf17),
                    getString(R.string.retro_filters_rf18), getString(R.string.retro_filters_rf19), getString(R.string.retro_filters_rf20),
                    getString(R.string.filter_ghost), getString(R.string.filter_autumn),
                    getString(R.string.filter_polaroid), getString(R.string.filter_sunset), getString(R.string.filter_eventide),
                    getString(R.string.filter_sunrise), getString(R.string.filter_thepast), getString(R.string.filter_desert), getString(R.string.filter_gb),
                    getString(R.string.filter_rg), getString(R.string.filter_rb), getString(R.string.filter_swap)};
            // Labels are applied only when the folder holds exactly as many thumbnails as there
            // are labels, so labels[i] can never run past its end; with any other count no label
            // is set here at all.
            int thumbCount = thumbs.size();
            if (40 == thumbCount) {
                for (int i = 0; i < thumbs.size(); i++) {
                    PhotoItem2 thumb = thumbs.get(i);
                    if (thumb != null) {
                        thumb.label = AppUtils.ellipsize(labels[i]);
                    }
                }
            }

        } else if (mode == 24) {

            adapter = new AssetListAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_C);
            loadAssetThumbs(getActivity(), "filter_thumbs");
            String[] labels = new String[]{getString(R.string.filter_original), getString(R.string.filter_desert),
                    getString(R.string.filter_saturation), getString(R.string.filter_cf1),
                    getString(R.string.filter_autumn), getString(R.string.filter_cf4),
                    getString(R.string.filter_sunset), getString(R.string.filter_polaroid),
                    getString(R.string.filter_sunrise), getString(R.string.filter_cf2),
                    getString(R.string.filter_eventide), getString(R.string.filter_cf3),
                    getString(R.string.filter_contrast), getString(R.string.filter_cf5)};
            int thumbCount = thumbs.size();
            // Same all-or-none guard as the effects list, here for the 14 filter labels.
            if (14 == thumbCount) {
                for (int i = 0; i < thumbs.size(); i++) {
                    PhotoItem2 thumb = thumbs.get(i);
                    if (thumb != null) {
                        thumb.label = AppUtils.ellipsize(labels[i]);
                    }
                }
            }

        } else if (mode == 25) {

            // Modes 25 and 26 share this adapter type but differ in source constant and asset
            // folder, and neither sets labels.
            adapter = new FrameAdapterBase(getActivity());
            adapter.source = (AppState2.SOURCE_A);
            loadAssetThumbs(getActivity(), "pip_thumb");

        } else if (mode == 26) {

            adapter = new FrameAdapterBase(getActivity());
            adapter.source = (AppState2.SOURCE_B);
            loadAssetThumbs(getActivity(), "pip_background_thumb");

        } else if (mode == 31) {
            // The number of photos: layerCount counts the free of 5 slots, so layerCount 2 gives
            // 3, and the adapter lists the layouts for that many photos.
            int photos = 5 - AppState.layerCount;
            adapter = new ColorBorderAdapter(getActivity(), photos);
            // No thumbnails are loaded in this mode, so items is whatever the table already holds.
            adapter.source = (AppState2.SOURCE_A);

        } else if (mode == 33) {

            adapter = new BackgroundColorAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_B);
            // A view made again keeps the field, so the entries of the earlier one are cleared.
            thumbs.clear();
            loadAssetThumbs(getActivity(), "background");
            String[] labels = new String[]{"#7079d8", "#d8f1f8", "#f8f0d9", "#e9f8d9", "#405960", "#613860", "#715031", "#788188", "#808978", "#706768", "#ffffff", "#00f8f8"};


            // Colors are appended after the asset entries: with 5 background assets at keys 0 to
            // 4, the 12 color strings take keys 5 to 16, and their path holds the color text
            // rather than a file path.
            int assetCount = thumbs.size();
            for (int i = 0; i < 12; i++) {
                PhotoItem2 pi = new PhotoItem2();
                pi.kind = i + assetCount;
                pi.path = labels[i];
                thumbs.put(pi.kind, pi);
            }

        } else if (mode == 10 || mode == 35) {
            // Modes 10 and 35 load sticker thumbnails the same way; mode 35 also skips the
            // slide-up animation below.
            adapter = new FrameAdapterBase(getActivity());
            adapter.source = (AppState2.SOURCE_A);
            loadAssetThumbs(getActivity(), "sticker_thumbs");
        } else if (mode == 63 || (mode >= 53 && mode <= 58)) {

            adapter = new BackgroundAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_A);

            // This local copy shadows the field for the rest of the branch, and the switch reads
            // it.
            int mode = this.mode;

            String folderUrl = "";
            String path = "";
            try {
                // Any exception in this block, including one from getBaseUrl or from a name whose
                // third part is not a number, is printed and ends the filling, so entries added
                // before it stay in the table.
                path = AppUtils.getBaseUrl() + "/Data/BG_Thumbs/";
                folderUrl = path;
                ArrayList<String> names = new ArrayList<String>(1);

                // A mode without a case leaves names empty, so no entries are added.
                switch (mode) {
                    case 53:
                        folderUrl = path + "Funny_BG/";
                        names.addAll(AppState.effectNames);
                        break;
                    case 54:
                        folderUrl = path + "Travel/";
                        names.addAll(AppState.stickerNames);
                        break;
                    case 55:
                        folderUrl = path + "Luxury_World/";
                        names.addAll(AppState.frameNames);
                        break;
                    case 56:
                        folderUrl = path + "Animal/";
                        names.addAll(AppState.bgNames);
                        break;
                    case 57:
                        folderUrl = path + "Others/";
                        names.addAll(AppState.recentFrames);
                        break;
                    case 58:
                        folderUrl = path + "Nature/";
                        names.addAll(AppState.recentEffects);
                        break;
                    case 63:
                        folderUrl = path + "Colorful_World/";
                        names.addAll(AppState.recentStickers);
                        break;
                }
                // Each name becomes an entry keyed by its position, with path as folder plus name;
                // when splitting on underscores yields at least three parts, the third is parsed
                // as index, so "a_b_7_c.png" gives index 7 while "a_b.png" leaves index untouched.
                for (int i = 0; i < names.size(); i++) {
                    String[] s = names.get(i).split("_");
                    PhotoItem2 pi = new PhotoItem2();
                    pi.kind = i;
                    pi.path = folderUrl + names.get(i);
                    pi.displayName = names.get(i);
                    if (s.length >= 3) {
                        pi.index = Integer.parseInt(s[2]);
                    }

                    thumbs.put(pi.kind, pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (mode == 76) {
            adapter = new PngBackgroundAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_A);

            try {
                // Unlike the background modes, index comes from the second underscore part, though
                // at least three parts are still required: "x_12_y.png" gives index 12.
                String path = AppUtils.getBaseUrl() + "/Data/funny_frames/frame_thumbs/";
                ArrayList<String> names = new ArrayList<String>(1);
                names.addAll(AppState.downloadedEffects);
                // A parse failure or base-URL error is printed and stops the filling, keeping the
                // entries already added.
                for (int i = 0, size = names.size(); i < size; i++) {
                    String current = names.get(i);
                    String[] s = current.split("_");
                    PhotoItem2 pi = new PhotoItem2();
                    pi.kind = i;
                    pi.path = path + current;
                    pi.displayName = current;
                    if (s.length >= 3) {
                        pi.index = Integer.parseInt(s[1]);
                    }
                    thumbs.put(pi.kind, pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (mode == 86) {
            adapter = new FfsAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_B);

            try {
                // No name parsing here: every entry gets index 0, and keys follow the order of
                // downloadedStickers.
                String path = AppUtils.getBaseUrl() + "/Data/funny_frames/ffs_thumbs/";
                ArrayList<String> names = new ArrayList<String>(1);
                names.addAll(AppState.downloadedStickers);
                for (int i = 0, size = names.size(); i < size; i++) {
                    String current = names.get(i);
                    PhotoItem2 pi = new PhotoItem2();
                    pi.kind = i;
                    pi.path = path + current;
                    pi.displayName = current;
                    pi.index = 0;

                    thumbs.put(pi.kind, pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (mode == 3000) {
            adapter = new ArtworkAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_A);

            // Same listing as loadAssetThumbs, done inline because each name's third underscore
            // part is also parsed as index.
            ArrayList<String> assetList = null;
            AssetManager assetManager = getActivity().getAssets();
            String[] stickerList;
            try {
                stickerList = assetManager.list("art_thumbs");
                assetList = new ArrayList<String>(1);
                Collections.addAll(assetList, stickerList);
            } catch (IOException e) {
                // unreadable asset folder: no thumbnails
            }
            if (assetList != null) {
                for (int i = 0; i < assetList.size(); i++) {
                    String[] s = assetList.get(i).split("_");
                    PhotoItem2 pi = new PhotoItem2();
                    pi.kind = i;
                    pi.path = "art_thumbs/" + assetList.get(i);
                    if (s.length >= 3) {
                        pi.index = Integer.parseInt(s[2]);
                    }

                    thumbs.put(pi.kind, pi);
                }
            }

            String[] labels = new String[]{getString(R.string.artwork_orchid), getString(R.string.artwork_begonias), getString(R.string.artwork_bluebell),
                    getString(R.string.artwork_snapdragon), getString(R.string.artwork_snowdrops), getString(R.string.artwork_carnation),
                    getString(R.string.artwork_marigolds), getString(R.string.artwork_dahlia), getString(R.string.artwork_daisy),
                    getString(R.string.artwork_clematis), getString(R.string.artwork_daffodil), getString(R.string.artwork_dandelion),
                    getString(R.string.artwork_zinnias), getString(R.string.artwork_foxglove), getString(R.string.artwork_lilac),
                    getString(R.string.artwork_lilies), getString(R.string.artwork_peony), getString(R.string.artwork_poppy),
                    getString(R.string.artwork_freesia), getString(R.string.artwork_fuchsia), getString(R.string.artwork_hyacinth),
                    getString(R.string.artwork_hydrangea), getString(R.string.artwork_iris), getString(R.string.artwork_lupin),
                    getString(R.string.artwork_magnolia), getString(R.string.artwork_pansy), getString(R.string.artwork_roses),
                    getString(R.string.artwork_sunflower), getString(R.string.artwork_violets), getString(R.string.artwork_yarrow)};
            // Artwork labels follow the same all-or-none rule for 30 thumbnails, but are stored
            // without ellipsize.
            int thumbCount = thumbs.size();
            if (30 == thumbCount) {
                for (int i = 0; i < thumbs.size(); i++) {
                    PhotoItem2 thumb = thumbs.get(i);
                    if (thumb != null) {
                        thumb.label = labels[i];
                    }
                }
            }

        } else if (mode == 43) {

            adapter = new SuperFrameAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_A);

            try {
                // The tag is split on slashes, and its sixth part, with .png swapped for .jpeg,
                // names the frame in use; a tag with fewer than six parts adds nothing.
                String[] tagParts = AppState.currentTag.split("/");
                if (tagParts.length >= 6) {
                    String bg = tagParts[5].replace(".png", ".jpeg");
                    String path = AppUtils.getBaseUrl() + "/Data/super_frames_thumbs";
                    // With no recentBgs list nothing is added, not even the current frame.
                    if (AppState.recentBgs != null) {
                        int position = 0;
                        boolean bIsMatch = false;
                        // the frame currently in use goes first
                        for (int i = 0, size = AppState.recentBgs.size(); i < size; i++) {
                            String tmp = AppState.recentBgs.get(i);
                            if (tmp.equals(bg)) {
                                PhotoItem2 pi = new PhotoItem2();
                                pi.kind = 0;
                                pi.path = path + "/" + tmp;
                                // displayName turns the .jpeg thumbnail name back into the .png
                                // form found in the tag.
                                pi.displayName = tmp.replace(".jpeg", ".png");
                                thumbs.put(pi.kind, pi);
                                bIsMatch = true;
                                break;
                            }

                        }
                        // Matches then start after the current frame, or at key 0 when the current
                        // frame is not in recentBgs.
                        position = bIsMatch ? 1 : 0;
                        // Keeps names whose fourth underscore part equals pickedIndex, skipping
                        // the current frame so it is not listed twice. Example: with pickedIndex
                        // 4, bg "a_b_c_4_d.jpeg" and recentBgs ["a_b_c_4_d.jpeg",
                        // "e_f_g_4_h.jpeg", "i_j_k_2_l.jpeg"], the first gets key 0, the second
                        // key 1, and the third is dropped.
                        for (int i = 0; i < AppState.recentBgs.size(); i++) {
                            String tmp = AppState.recentBgs.get(i);
                            // A name with fewer than four parts, or whose fourth part is not a
                            // plain number, throws here, and the catch below stops the listing.
                            int selected = Integer.parseInt((tmp.split("_")[3]));
                            String curPath = path + "/" + tmp;
                            if (selected == AppState.pickedIndex && !tmp.equals(bg)) {
                                PhotoItem2 pi = new PhotoItem2();
                                pi.kind = position;
                                pi.path = curPath;
                                pi.displayName = tmp.replace(".jpeg", ".png");
                                thumbs.put(pi.kind, pi);
                                position++;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mode >= 91 && mode <= 100) {

            // Modes 91 to 100 go through loadBlenderThumbs, which maps each mode to its own folder
            // and name list.
            adapter = new BlenderAdapter(getActivity());
            adapter.source = (AppState2.SOURCE_A);
            loadBlenderThumbs(this.mode);
        }


        // Every branch leaves its entries in thumbs, so the adapter gets the table itself,
        // together with the mode as selectionType.
        adapter.items = (this.thumbs);
        adapter.selectionType = (mode);


        View v = inflater.inflate(R.layout.fragment_second_layer_list, container, false);

        RecyclerView layers = (RecyclerView) v.findViewById(R.id.list);
        if (layers != null) {
            // Thumbnails scroll sideways; the adapter is attached only when the layout has a view
            // with id list.
            layers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            layers.setAdapter(adapter);
        }

        this.setupView(v);
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.second_layer_up);
        // The slide-up animation is loaded every time but played only outside modes 11, 34 and 35.
        if (mode != 11 && mode != 34 && mode != 35) {
            v.startAnimation(slideUp);
        }
        return v;
    }

    /**
     * Fills thumbs for blender modes 91 to 100, each reading one AppState name list and one folder
     * under Data/Blender_Thumbs at the base URL; any other mode leaves names empty and adds
     * nothing.
     */
    public final void loadBlenderThumbs(int mode) {
        try {
            String path = AppUtils.getBaseUrl() + "/Data/Blender_Thumbs/";
            String folderUrl = path;
            ArrayList<String> names = new ArrayList<String>(1);
            switch (mode) {
                case 91:
                    folderUrl = path + "Wedding/";
                    names.addAll(AppState.downloadedFrames);
                    break;
                case 92:
                    folderUrl = path + "Smoke/";
                    names.addAll(AppState.downloadedBgs);
                    break;
                case 93:
                    folderUrl = path + "Fire/";
                    names.addAll(AppState.effectUrls);
                    break;
                case 94:
                    folderUrl = path + "Fireworks/";
                    names.addAll(AppState.stickerUrls);
                    break;
                case 95:
                    folderUrl = path + "Bokeh/";
                    names.addAll(AppState.frameUrls);
                    break;
                case 96:
                    folderUrl = path + "Winter/";
                    names.addAll(AppState.bgUrls);
                    break;
                case 97:
                    folderUrl = path + "Bubbles/";
                    names.addAll(AppState.effectIds);
                    break;
                case 98:
                    folderUrl = path + "Fog/";
                    names.addAll(AppState.stickerIds);
                    break;
                case 99:
                    folderUrl = path + "Glitter/";
                    names.addAll(AppState.frameIds);
                    break;
                case 100:
                    folderUrl = path + "Snow/";
                    names.addAll(AppState.bgIds);
                    break;
            }
            // Same entry shape as the background modes: keyed by position, with index taken from
            // the third underscore part when there are at least three parts, and any exception
            // ends the loop with earlier entries kept.
            for (int i = 0; i < names.size(); i++) {
                String[] s = names.get(i).split("_");
                PhotoItem2 pi = new PhotoItem2();
                pi.kind = i;
                pi.path = folderUrl + names.get(i);
                pi.displayName = names.get(i);
                if (s.length >= 3) {
                    pi.index = Integer.parseInt(s[2]);
                }

                thumbs.put(pi.kind, pi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

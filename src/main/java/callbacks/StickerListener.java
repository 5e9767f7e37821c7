/*
 * Sticker views report layer actions by layer id; removal acts on the current selection instead.
 */
package callbacks;

/**
 * Calls from the sticker views to their editor: select, delete, the add icon and the opacity icon.
 */
public interface StickerListener {
    void selectLayer(int layerId);

    void removeSelectedLayer();

    void onAddClicked(int layerId);

    void onViewChanged(int layerId);
}

package app.colorpicker;

import c6.Picasso;

public final class ImageLoadListener implements Picasso.Listener {
}

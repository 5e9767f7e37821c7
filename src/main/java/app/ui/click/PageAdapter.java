package app.ui.click;

import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The item count is whatever pageCount holds. Changing it later requires notifying the adapter.
 */
public class PageAdapter extends FragmentStateAdapter {
    public int pageCount;

    public PageAdapter(androidx.fragment.app.q_2 fragment, int pageCount) {
        super(fragment);
        this.pageCount = pageCount;
    }

    @Override
    public final int getItemCount() {
        return pageCount;
    }
}

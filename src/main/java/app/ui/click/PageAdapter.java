/*
 * FragmentStateAdapter whose item count is the public pageCount field, read on every getItemCount
 * call. Subclasses still supply the fragments.
 */
package app.ui.click;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class PageAdapter extends FragmentStateAdapter {
    public int pageCount;

    public PageAdapter(FragmentActivity activity, int pageCount) {
        super(activity);
        this.pageCount = pageCount;
    }

    @Override
    public final int getItemCount() {
        return pageCount;
    }
}

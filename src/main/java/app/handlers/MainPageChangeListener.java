package app.handlers;

import androidx.viewpager2.widget.ViewPager2;

import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.R;

public final class MainPageChangeListener extends ViewPager2.OnPageChangeCallback 
{

	public final MainActivity activity;

	public MainPageChangeListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position)
	{
		// Pages 1 and 2 pass the page ids in one order and page 0 in the reverse. Any other
		// page changes nothing.
		switch(position)
		{
    		case 2:		
    		case 1:       
    			MainActivity.updatePageButtons(activity, R.id.right_page, R.id.left_page);
    			break;		
    		
    		case 0:
    			MainActivity.updatePageButtons(activity, R.id.left_page, R.id.right_page);
    			break;
		}
	}

}

/*
 * Handles clicks by kind: kind 0 launches the editing screen chosen in a
 * FeatureSelectionActivity's radio group, and any other kind forwards the click to an
 * AppDialogFragment's listener. For kind 0 the checked button is mapped to a numeric feature id
 * kept as a string on the activity. That string is parsed back to choose the activity class to
 * start. The grid and super frames choices first seed shared AppState with the activity's image
 * URI. The selection activity then finishes whether or not a screen was started.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;

import com.brironix.enjoyphoto.ArtWorkActivity;
import com.brironix.enjoyphoto.BGChangerActivity;
import com.brironix.enjoyphoto.BasicToolsActivity;
import com.brironix.enjoyphoto.BlenderActivity;
import com.brironix.enjoyphoto.EffectActivity;
import com.brironix.enjoyphoto.FeatureSelectionActivity;
import com.brironix.enjoyphoto.FunnyFramesActivity;
import com.brironix.enjoyphoto.GridActivity;
import com.brironix.enjoyphoto.PIPActivity;
import com.brironix.enjoyphoto.PhotoCollageActivity;
import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.SuperFramesActivity;
import com.brironix.enjoyphoto.TallerActivity;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.fragments.AppDialogFragment;

public final class FeatureSelectionClickListener implements View.OnClickListener 
{

	public final int kind;

	public final Object target;

	@Override
	public void onClick(View v) 
	{
		switch (kind)
		{
			case 0:
			{
				FeatureSelectionActivity activity = (FeatureSelectionActivity)target;
				AppUtils.startFadeInAnimation(activity, v);
				RadioGroup group = (RadioGroup)activity.findViewById(R.id.radio_group);
    
				// Without the radio group nothing is launched and the activity stays open.
				if (group != null)
				{
					// If no listed button is checked, tabletFeatureId keeps the value it already
					// held, so that earlier feature is launched.
					int checkedId = group.getCheckedRadioButtonId();
					if (checkedId == R.id.sticker_button)
					{
						activity.tabletFeatureId = String.valueOf(1001);
					}
					else if (checkedId == R.id.artwork_button)
					{
						activity.tabletFeatureId = String.valueOf(1007);
					}
					else if (checkedId == R.id.bg_changer_button)
					{
						activity.tabletFeatureId = String.valueOf(1015);
					}
					else if (checkedId == R.id.photo_effects_button)
					{
						activity.tabletFeatureId = String.valueOf(1012);
					}
					else if (checkedId == R.id.sf_selection_button)
					{
						activity.tabletFeatureId = String.valueOf(1009);
					}
					else if (checkedId == R.id.grid_button)
					{
						activity.tabletFeatureId = String.valueOf(1017);
					}
					else if (checkedId == R.id.pip_button)
					{
						activity.tabletFeatureId = String.valueOf(1003);
					}
					else if (checkedId == R.id.taller_button)
					{
						activity.tabletFeatureId = String.valueOf(1008);
					}
					else if (checkedId == R.id.bst_button)
					{
						activity.tabletFeatureId = String.valueOf(1100);
					}
					else if (checkedId == R.id.funny_frames_button)
					{
						activity.tabletFeatureId = String.valueOf(1110);
					}
					else if (checkedId == R.id.blender_button)
					{
						activity.tabletFeatureId = String.valueOf(1111);
					}
					
					String option = activity.tabletFeatureId;
					Uri intentUri = activity.imageUri;
    
					Intent startIntent;
					// The id is parsed from text, so it must hold a decimal integer. For example,
					// the grid button stores "1017", which selects GridActivity.
					switch(Integer.parseInt(option))
					{
						case 1001:
					
							startIntent = new Intent(activity, 
									PhotoCollageActivity.class);
							break;
    
						case 1003:
    
							startIntent = new Intent(activity, 
									PIPActivity.class);
							break;
    
						case 1012:
    
							startIntent = new Intent(activity, 
									EffectActivity.class);
							break;
    
						case 1015:
    
							startIntent = new Intent(activity, 
								BGChangerActivity.class);
							break;
    
						case 1017:
    
							// The grid starts from one image: earlier selections are cleared, the
							// layer count is set to 5, and the activity's image URI is added.
							AppState.selectedUris.clear();
    
							AppState.layerCount = 5;
							AppState.selectedUris.add(intentUri);
							 
							startIntent = new Intent(activity, 
								GridActivity.class);
							break;
						
						case 1100:
						
							startIntent = new Intent(activity,
									BasicToolsActivity.class);
							break;

						case 1110:

							startIntent = new Intent(activity,
									FunnyFramesActivity.class);
							break;

						case 1111:

							startIntent = new Intent(activity,
									BlenderActivity.class);
							break;

						case 1007:

							startIntent = new Intent(activity,
									ArtWorkActivity.class);
							break;

						case 1009:	
							
							// Super frames reset the pending index and set the selected and picked
							// indexes to 1. They point the current tag at a fixed sample image
							// under the base URL and append the image URI without clearing earlier
							// selections.
							AppState2.pendingIndex = -1;
							AppState.selectedIndex = 1;
							AppState.pickedIndex = 1;
							AppState.currentTag = AppUtils.getBaseUrl() +
									"/Data/super_frames_cse_sample/img_17_0_1_272x76x944x709.png";
							AppState.selectedUris.add(intentUri);
    
							startIntent = new Intent(activity, 
								SuperFramesActivity.class);  
							break;
    
						case 1008:
    
							startIntent = new Intent(activity, 
								TallerActivity.class);  
							break;
					
						default:
    
							startIntent = null;
							break;
    
					}
					// Unknown feature ids open nothing
					if (startIntent != null)
					{
						activity.startActivity(startIntent);
					}
    
					// Called after the optional start, so this screen closes behind the new one.
					activity.finish();
				}
				break; 
			}

			default:
			{
				AppDialogFragment.DialogListener dialogListener = ((AppDialogFragment)target).dialogListener;
				// A null listener makes the click do nothing.
				if (dialogListener != null)
				{
					dialogListener.processToClickOnView(v);
				}
				break;
			}
		
		}
	}

	public FeatureSelectionClickListener(int kind, Object target)
	{
		super();
		this.kind = kind;
		this.target = target;
	}

}

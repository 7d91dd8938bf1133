/*
 * Hosts three tab fragments (add new, strain journal, product suggestions) in one container and
 * shows one at a time by hiding the other two, restyling the three selector buttons to mark the
 * active tab. onResume first runs a login check, and only for a logged-in user are the fragments
 * looked up by tag or created and added in a single transaction. Image results come in through
 * onActivtyResultInterface from the parent tab group: a gallery pick (2222) goes to cropping (3),
 * the crop goes to a preview (3333), and codes 1111 and 3333 are handed to the add-new fragment.
 * Clicks on the tab buttons assume onResume has already set up or restored the fragments.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.elrator.app.dto.StrainJournalHeaderDataDto;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.SharedPref;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;

import pl.peldavio.dgcam.View_Image_Activity;

public class NewMyElratorActivity extends FragmentActivity implements onActivityResultInterface {

	/**
	 * Assigned only when onResume creates the fragments; the add-new click branch reads this same
	 * transaction object again later.
	 */
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	AddNewTabFragment addNewTabFragment;
	StrainJournalTabFragment strainJournalTabFragment;
	ProductSuggestionTabFragment productSuggestionTabFragment;
	
	FrameLayout containerFL;
	Button profileButton, chartButton, addNewButton, strainJournalButton, productSuggestionsButton , addStrainButton;

	private Uri uriToSaveFile;
	/**
	 * Static handle set to the most recently created instance in onCreate, so it is shared across
	 * instances.
	 */
	static NewMyElratorActivity newMyElratorActivity;
	/**
	 * Set once per onCreate to the current time in milliseconds, as a decimal string.
	 */
	public String hashSearchId;
	
	/**
	 * Static, so one list is shared by every instance and outlives any single activity.
	 */
	public static ArrayList<StrainJournalHeaderDataDto> profileTypeHeaderArrayList = new ArrayList<StrainJournalHeaderDataDto>();
	String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_my_elrator_screen);
		newMyElratorActivity = this;
		
		// The user id is read from the stored user-details map under the key "UserId".
		userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		hashSearchId = (System.currentTimeMillis())+"";
		
		profileButton = (Button) findViewById(R.id.profile_button);
		addStrainButton = (Button) findViewById(R.id.add_strain_button);
		chartButton = (Button) findViewById(R.id.chart_button);
		containerFL = (FrameLayout) findViewById(R.id.container_frame_layout);
		addNewButton = (Button) findViewById(R.id.add_new_strain_button);
		strainJournalButton = (Button) findViewById(R.id.strain_journal_button);
		productSuggestionsButton = (Button) findViewById(R.id.product_suggestion_button);
		
		ClickListner clickListner = new ClickListner();
		profileButton.setOnClickListener(clickListner);
		chartButton.setOnClickListener(clickListner);
		
		addNewButton.setOnClickListener(clickListner);
		// API levels above 15 use setBackground and older ones use setBackgroundDrawable; add-new
		// starts styled as selected because it is the fragment added last, so it draws on top.
		if (android.os.Build.VERSION.SDK_INT > 15)
			addNewButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
		else
			addNewButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
		addNewButton.setTextColor(getResources().getColor(R.color.blue_button_text));
		strainJournalButton.setOnClickListener(clickListner);
		productSuggestionsButton.setOnClickListener(clickListner);
		
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Logger.log("NewMyElratorActivity >>>" , "!!!!Onresume()");
		// UserLoginAlert returns false and shows a dialog when no user is logged in; in that case
		// no fragments are set up and only screen tracking runs.
		if (UserLoginAlert(NewMyElratorActivity.this, "Please register to start your Strain Journal.")) 
		{			
			// Records tab 0 as the last selected tab; the login dialog's Cancel handler later
			// reads this value back to restore a tab.
			SharedPref.setLastSelectdTabID(getApplicationContext(), Integer.toString(0));
			
			// Fragments restored by the fragment manager after recreation are picked up by tag first.
			if (addNewTabFragment == null)
				addNewTabFragment = (AddNewTabFragment) getSupportFragmentManager().findFragmentByTag("AddNewTabFragment");
			if (strainJournalTabFragment == null)
				strainJournalTabFragment = (StrainJournalTabFragment) getSupportFragmentManager().findFragmentByTag("StrainJournalTabFragment");
			if (productSuggestionTabFragment == null)
				productSuggestionTabFragment = (ProductSuggestionTabFragment) getSupportFragmentManager().findFragmentByTag("ProductSuggestionTabFragment");
			// New fragments are created only when all three tag lookups returned null, that is, on
			// the first resume with no restored fragments.
			if(addNewTabFragment == null && strainJournalTabFragment == null && productSuggestionTabFragment == null)
			{
				addNewTabFragment = new AddNewTabFragment();
				strainJournalTabFragment = new StrainJournalTabFragment();
				productSuggestionTabFragment = new ProductSuggestionTabFragment();
				
				fragmentManager = getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				// All three share one container and none is hidden, so the last one added,
				// add-new, is the one drawn on top.
				fragmentTransaction.add(R.id.container_frame_layout, productSuggestionTabFragment, "ProductSuggestionTabFragment");
				fragmentTransaction.add(R.id.container_frame_layout, strainJournalTabFragment, "StrainJournalTabFragment");
				fragmentTransaction.add(R.id.container_frame_layout, addNewTabFragment, "AddNewTabFragment");
				fragmentTransaction.commit();
			}
		}
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this,
				getResources().getString(R.string.NewMyElratorActivity));
	}

	/**
	 * One listener serves every button and dispatches on the clicked view's id.
	 */
	private class ClickListner implements View.OnClickListener {
		
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			// Profile and chart screens open as child activities of the parent tab group, so this
			// activity must be hosted by a TabGroupActivity or the cast fails.
			case R.id.profile_button:
				Intent intent = new Intent(NewMyElratorActivity.this,MyElratorActivity.class);
				((TabGroupActivity) getParent()).startChildActivity("MyElratorActivity",intent);

				break;
			case R.id.chart_button:
				Intent chartActivityIntent = new Intent(NewMyElratorActivity.this, ChartActivity.class);
				((TabGroupActivity) getParent()).startChildActivity("ChartActivity",chartActivityIntent);

				break;
				
			case R.id.add_new_strain_button:
				
				if (android.os.Build.VERSION.SDK_INT > 15)
					addNewButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
				else
					addNewButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
				addNewButton.setTextColor(getResources().getColor(R.color.blue_button_text));
				strainJournalButton.setBackgroundColor(getResources().getColor(R.color.white));
				strainJournalButton.setTextColor(getResources().getColor(R.color.black));
				productSuggestionsButton.setBackgroundColor(getResources().getColor(R.color.white));
				productSuggestionsButton.setTextColor(getResources().getColor(R.color.black));
				
				// Only the add-new tab hides the chart button and shows the add-strain button; the
				// other two tabs reverse this.
				chartButton.setVisibility(View.GONE);
				addStrainButton.setVisibility(View.VISIBLE);
				
				// The fragment is looked up again by tag on every click, so the field always
				// matches what the fragment manager holds.
				addNewTabFragment = (AddNewTabFragment) getSupportFragmentManager().findFragmentByTag("AddNewTabFragment");
				if(addNewTabFragment == null)
				{
					try 
					{
						if (fragmentTransaction != null && addNewTabFragment != null)
							fragmentTransaction.add(R.id.container_frame_layout, addNewTabFragment, "AddNewTabFragment").commit();
					} 
					catch (IllegalStateException e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Hiding the other two and showing this one in a single transaction keeps
					// exactly one tab visible; if commit throws IllegalStateException after state
					// is saved, the error is printed and the visible tab stays as it was.
					try 
					{
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.hide(strainJournalTabFragment);
						transaction.hide(productSuggestionTabFragment);
						transaction.show(addNewTabFragment);
						transaction.commit();
					} 
					catch (IllegalStateException e) 
					{
						e.printStackTrace();
					}
				}	
				break;
				
			case R.id.strain_journal_button:
				
				if (android.os.Build.VERSION.SDK_INT > 15)
					strainJournalButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
				else
					strainJournalButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
				strainJournalButton.setTextColor(getResources().getColor(R.color.blue_button_text));
				addNewButton.setBackgroundColor(getResources().getColor(R.color.white));
				addNewButton.setTextColor(getResources().getColor(R.color.black));
				productSuggestionsButton.setBackgroundColor(getResources().getColor(R.color.white));
				productSuggestionsButton.setTextColor(getResources().getColor(R.color.black));
				
				chartButton.setVisibility(View.VISIBLE);
				addStrainButton.setVisibility(View.GONE);
				
				// If the tag lookup finds nothing, the buttons are restyled but the visible
				// fragment does not change.
				strainJournalTabFragment = (StrainJournalTabFragment) getSupportFragmentManager().findFragmentByTag("StrainJournalTabFragment");
				if(strainJournalTabFragment != null)
				{
					try 
					{
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.hide(addNewTabFragment);
						transaction.hide(productSuggestionTabFragment);
						transaction.show(strainJournalTabFragment);
						transaction.commit();
					} 
					catch (IllegalStateException e) 
					{
						e.printStackTrace();
					}
				}
				break;
				
			case R.id.product_suggestion_button:
				
				if (android.os.Build.VERSION.SDK_INT > 15)
					productSuggestionsButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
				else
					productSuggestionsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
				productSuggestionsButton.setTextColor(getResources().getColor(R.color.blue_button_text));
				addNewButton.setBackgroundColor(getResources().getColor(R.color.white));
				addNewButton.setTextColor(getResources().getColor(R.color.black));
				strainJournalButton.setBackgroundColor(getResources().getColor(R.color.white));
				strainJournalButton.setTextColor(getResources().getColor(R.color.black));
				
				chartButton.setVisibility(View.VISIBLE);
				addStrainButton.setVisibility(View.GONE);
				
				// Same pattern as the journal tab: restyle, then hide the other two fragments and
				// show this one.
				productSuggestionTabFragment = (ProductSuggestionTabFragment) getSupportFragmentManager().findFragmentByTag("ProductSuggestionTabFragment");
				if(productSuggestionTabFragment != null)
				{
					try 
					{
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.hide(addNewTabFragment);
						transaction.hide(strainJournalTabFragment);
						transaction.show(productSuggestionTabFragment);
						transaction.commit();
					} 
					catch (IllegalStateException e) 
					{
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns true when logged in; otherwise it shows the dialog and returns false at once,
	 * without waiting for the user's choice.
	 */
	public boolean UserLoginAlert(Activity context, String usermsg) 
	{
		boolean isLoggedIn = true;
		if (!SharedPref.isLoggedIn(context.getApplicationContext())) {
			DialogUtils.showConfirmationDialog(context,"Uh oh!", usermsg, false, R.drawable.ic_launcher,"Login", "Cancel", new DialogResponseInterface() {

				@Override
				public void doOnPositiveBtnClick(Activity context) {
					// Login opens the login home with CLEAR_TOP and passes the stored last tab id
					// as the "tabid" extra.
					Intent intent = new Intent(NewMyElratorActivity.this,HomeWithLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tabid", SharedPref.getLastSelectdTabID(NewMyElratorActivity.this));
					startActivity(intent);

				}

				@Override
				public void doOnNegativeBtnClick(Activity context) {
					// Cancel switches the application's tab host back to the stored tab index;
					// Integer.parseInt throws if the stored value is not numeric.
					int currentTabId = Integer.parseInt(SharedPref.getLastSelectdTabID(getApplicationContext()));
					((ElraTorApp) getApplication()).getTabHost().setCurrentTab(currentTabId);
				}
			});
			isLoggedIn = false;
		}

		return isLoggedIn;
	}
		
	/**
	 * Receives results that the parent tab group forwards, because the crop and preview activities
	 * are started through that parent.
	 */
	@Override
	public void onActivtyResultInterface(int requestCode, int resultCode, Intent data) 
	{
		Logger.log("NewMyElratorActivity >> onActivityResultInterface >>> ", resultCode + " " + requestCode);
		if(requestCode == 2222)
		{
			if (requestCode == 2222 && resultCode == Activity.RESULT_OK) 
			{
				try 
				{
					// The gallery returns a content URI, which is turned into a file path through
					// the media store's DATA column; any failure here is caught and printed below.
					String pickedImagePath = getRealPathFromURI(NewMyElratorActivity.this, data.getData());
					Logger.log("Image path From Gallary >>> ", pickedImagePath );
					
					// After get image path implement the crop image of android
					uriToSaveFile = getUriToSaveFile();
					Logger.log("uriToSaveFile = " , uriToSaveFile.toString());

					// The crop screen gets the source path under "image-path" and the output URI
					// under "image_path", scaled to a 10:10 square, and reports back with request
					// code 3.
					Intent choosePhotoActivityIntent = new Intent(NewMyElratorActivity.this,CropImage.class);
					choosePhotoActivityIntent.putExtra("image-path",pickedImagePath);
					choosePhotoActivityIntent.putExtra("image_path", uriToSaveFile);
					choosePhotoActivityIntent.putExtra("scale",true);
					choosePhotoActivityIntent.putExtra("aspectX", 10);
					choosePhotoActivityIntent.putExtra("aspectY", 10);
	
					((TabGroupActivity) getParent()).startActivityForResult(choosePhotoActivityIntent, 3);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(requestCode == 3)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				Logger.log("Galaryyy called  >>>>>>>>>>", "" );
				// The cropped file's path comes back in the "image-path" extra and is wrapped as a
				// file URI for the preview.
				Uri pitureUri = Uri.fromFile(new File(data.getStringExtra("image-path")));

				Intent previewIntent = new Intent(NewMyElratorActivity.this,View_Image_Activity.class);
				previewIntent.setData(pitureUri);
				Logger.log("NewMyElratorActivity", pitureUri.getPath());
				((TabGroupActivity) getParent()).startActivityForResult(previewIntent, 3333);
			}
		}
		else if (requestCode == 1111 || requestCode == 3333) 
		{
			// Codes 1111 and 3333 are handled by the add-new fragment; any other code is ignored
			// here.
			addNewTabFragment.onActivtyResultInterface(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Queries only the DATA column and reads the first row; if the query returns null,
	 * getColumnIndexOrThrow throws NullPointerException, and the cursor is closed in finally on
	 * both the success and the failure path.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) 
	{
		Cursor cursor = null;
		try 
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} 
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
		}
	}
	
	/**
	 * Builds a URI without creating the file: the external storage root when media is mounted,
	 * otherwise the app cache directory, with a name made from the package name, the current
	 * milliseconds and ".png"; it returns null if anything throws.
	 */
	public Uri getUriToSaveFile() 
	{
		Uri mediaPopupPhotoUri = null;
		try 
		{
			File folder;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				folder = new File(Environment.getExternalStorageDirectory().getPath());
			else
				folder = getApplicationContext().getCacheDir();

			if (!folder.exists())
				folder.mkdirs();
			File file = new File(folder, getPackageName()+ System.currentTimeMillis() + ".png");
			mediaPopupPhotoUri = Uri.fromFile(file);
		} 
		catch (Exception e) 
		{
			Logger.printException(e);
		} 
		catch (Error e) 
		{
			e.printStackTrace();
		}
		return mediaPopupPhotoUri;
	}
	
	/**
	 * Every result is passed to the add-new fragment whatever its request code, so that fragment
	 * must exist before any result arrives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Logger.log("NewMyElratorActivity >> onActivityResult >>> ", resultCode + " " + requestCode);
		if(requestCode == 2222)
			addNewTabFragment.onActivtyResultInterface(requestCode, resultCode, data);
		else
			addNewTabFragment.onActivtyResultInterface(requestCode, resultCode, data);
	}
	
}

/*
 * Shows a three-column grid of wallpaper thumbnails whose URLs come from the launching intent,
 * next to a slide-out category menu and a keyword search box. Picking a category or running a
 * search replaces the shared imageUrls array and installs a fresh ImageAdapter, so the grid
 * redraws from the new list. Tapping a thumbnail opens the pager with full-size URLs. The menu
 * slides by animating the content panel and then moving its left margin, and contentParams is
 * shared between the toggle handlers and the animation callback. All setup, including the ad
 * controllers, runs only when AppStatus reports a connection, and the back key asks for
 * confirmation before closing.
 */
package wall.hollywoodactress;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.uyutalmzngxfcux.AdController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageGridActivity extends AbsListViewBaseActivity implements OnClickListener
{
	View vi;
	EditText txtsearchedit;	
	ImageButton btnsearch;	
	LinearLayout menu;	
	LinearLayout content;	
	int ok = 0;	
	/**
	 * Layout params of the content panel, whose leftMargin holds the menu state: minus the menu
	 * width when closed, zero when open. The toggle handlers and the animation-end callback both
	 * read and write this one object.
	 */
	LayoutParams contentParams;	
	int animateFromX = 0;
	
	int animateToX = 0;	
	boolean menuOpen = false;	
	TranslateAnimation slide;	
	int marginX;		
	/**
	 * Thumbnail URLs the grid shows. getCount and getView read this field live, so each reload
	 * assigns a new array and then sets a new ImageAdapter.
	 */
	String[] imageUrls;
	String[] arr_menu_option;	
	ListView mylist;
	ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String,Object>>();
	ListView list_reminder;
	ListView userlist;
	ImageButton menu_button;	
	LayoutInflater inflater;
	ImageView image;
	List<HashMap<String, String>> aList = new ArrayList<HashMap<String,String>>();
	ProgressBar pb;
	ProgressBar prb;

	DisplayImageOptions options;
	private AdController adReEngagement;
	/**
	 * Kept so onDestroy can cancel a category load still in progress; each menu pick replaces it
	 * with a new timer.
	 */
	private CountDownTimer mCountDownTimer;
	private int m=0;
	private PopupWindow pwindo;
	private AdController adentry;
	private AdController adautostratching;

	
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_image_grid_new);
			try
			{
				// Offline, nothing below runs, so there are no ads, no menu and no grid, only the
				// toast.
				if (AppStatus.getInstance(this).isOnline(this))
				{
					adReEngagement = new AdController(getApplicationContext(), "306208367");
					adReEngagement.loadReEngagement();
					
					adentry = new AdController(this, "617946515");
					adentry.loadStartAd("617946515", "306208367");
					
					adautostratching = new AdController(this, "394129794");
					adautostratching.loadStartAd("394129794", "394129794");
					
					btnsearch=(ImageButton)findViewById(R.id.imgbtnsearch);					
					txtsearchedit=(EditText)findViewById(R.id.txtsearch);
					txtsearchedit.clearFocus();
					btnsearch.setOnClickListener(this);
					// Focus is taken from the box after each search or menu toggle. Touching it
					// turns focus back on, and returning false lets the EditText still handle the
					// touch, so the keyboard can open.
					txtsearchedit.setOnTouchListener(new OnTouchListener()
					{
	
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							v.setFocusable(true);
							v.setFocusableInTouchMode(true);
							return false;
						}
					});
					Intent i=getIntent();
					// The launcher must supply both arrays, because setMenuLayout loops over
					// menulist and the adapter indexes imageslist.
					imageUrls=i.getStringArrayExtra("imageslist");
					arr_menu_option=i.getStringArrayExtra("menulist");
					setMenuLayout();

					options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.backg)			
						.showImageForEmptyUri(R.drawable.ic_empty)
						.showImageOnFail(R.drawable.ic_error)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
	
					listView = (GridView) findViewById(R.id.gridview);
					// Eight dp converted to pixels. At density 2.0 spacing is 16, columns are 21
					// pixels wide (16*4/3 truncated), and padding is 8, 8, 5, 8, since the cast
					// applies before each integer division.
					float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
					int columnWidth = (int) (spacing * 4 / 3);
					((GridView) listView).setNumColumns(3);
					((GridView) listView).setColumnWidth(columnWidth);
					((GridView) listView).setPadding((int) spacing/2, (int) spacing/2, (int) spacing/3, (int) spacing/2);
					((GridView) listView).setHorizontalSpacing((int) spacing);
					((GridView) listView).setVerticalSpacing((int) spacing);
					((GridView) listView).setGravity(Gravity.CENTER);
					((GridView) listView).setAdapter(new ImageAdapter());
					listView.setClickable(false);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							startImagePagerActivity(position);
						}
					});
				} 
				else 
				{
					Toast.makeText(this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e) 
			{
			}
			
		}
		
		/**
		 * Loads the named category behind a temporary overlay. It disables the menu button, grid
		 * and menu list, adds R.layout.second to the main layout, and starts a timer that later
		 * fetches the new URLs, removes the overlay and enables the controls again. Offline, it
		 * only shows a toast.
		 */
		public void call_on_menuclick(final String name)
		{
			if (AppStatus.getInstance(this).isOnline(this))
			{
				
				menu_button.setEnabled(false);
				listView.setEnabled(false);
				mylist.setEnabled(false);
				
				final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout_id);// Get main layout's id
				
				final View view = getLayoutInflater().inflate(R.layout.second, mainLayout, false);
				mainLayout.addView(view);
				
				pb=(ProgressBar)view.findViewById(R.id.pb1);
				
				final LinearLayout ll=(LinearLayout)view.findViewById(R.id.ll2);
	
				// The grid is reloaded for the chosen menu entry on the second tick
				mCountDownTimer = new CountDownTimer(9000, 4000)
				{
					private int i = 1;
	
					@SuppressWarnings("deprecation")
					@Override
					public void onTick(long millisUntilFinished)
					{
						if(i==2)
						{
							// A transparent background lets the refreshed grid show through while
							// the progress bar stays up until onFinish.
							ll.setBackgroundColor(Color.TRANSPARENT);
							URLsearch ourlsearch = new URLsearch();
							imageUrls = ourlsearch.get_url_as_asked("Actress",name);
					
							options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.backg)			
								.showImageForEmptyUri(R.drawable.ic_empty)
								.showImageOnFail(R.drawable.ic_error)
								.cacheInMemory(true)
								.cacheOnDisc(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build();
	
		
							listView = (GridView) findViewById(R.id.gridview);
							((GridView) listView).setAdapter(new ImageAdapter());
						}
						i++;
					}
	
					@Override
					public void onFinish()
					{
						// Removing the overlay and enabling the controls happens only here, so the
						// screen stays locked for the whole nine seconds even when the URLs arrive
						// sooner.
						pb.setVisibility(ProgressBar.GONE);
						mainLayout.removeView(view);
						menu_button.setEnabled(true);
						mylist.setEnabled(true);
				
						listView.setEnabled(true);
					}
				};
	
				mCountDownTimer.start();
				// Sets the thumbnail tap handler again, so that taps open the pager with whichever
				// imageUrls array is current at tap time.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						startImagePagerActivity(position);
					}
				});
				
			} 
			else 
			{
				Toast.makeText(this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * Fetches URLs for the typed keywords and swaps them into the grid.
		 */
		public void call_on_seachclick(String keywords)
		{
			try
			{
				if (AppStatus.getInstance(this).isOnline(this))
				{
					URLsearch ourlsearch = new URLsearch();
					String[] found = ourlsearch.get_url_as_search(keywords);
					// An empty result leaves imageUrls and the current grid unchanged and only
					// shows the toast.
					if(found.length>0)
					{
						imageUrls = found;
						options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.backg)			
							.showImageForEmptyUri(R.drawable.ic_empty)
							.showImageOnFail(R.drawable.ic_error)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
	
						listView = (GridView) findViewById(R.id.gridview);
						((GridView) listView).setAdapter(new ImageAdapter());
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								startImagePagerActivity(position);
							}
						});
					}
					else
					{
						Toast.makeText(this, "Wallpapers Not Found with this keyword, Please try other kwywords", Toast.LENGTH_LONG).show();
					}
					
				}
				else 
				{
					Toast.makeText(this, "Please Connect to Internet!!!!", Toast.LENGTH_LONG).show();
				}
				
			}
			catch (Exception e)
			{
		}
			
	}
		/**
		 * Sets up the slide-out menu. The content panel is sized to the screen and shifted left by
		 * the menu width, both menu handlers share the same toggle logic, and the list is filled
		 * from arr_menu_option.
		 */
		public void setMenuLayout()
		{
			menu=(LinearLayout)findViewById(R.id.menu);			
			content=(LinearLayout)findViewById(R.id.content);			
			contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
			Display d = getWindowManager().getDefaultDisplay();
			// A fixed width keeps the content panel from shrinking when its margin changes. The
			// negative margin hides the menu, so a 200-pixel menu starts at margin -200.
			contentParams.width = d.getWidth();
			contentParams.leftMargin=-menu.getLayoutParams().width;
			content.setLayoutParams(contentParams);
			menu_button=(ImageButton)findViewById(R.id.menu_button);
			menu_button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The current margin sets the direction. At -200 (closed) it animates 0 to 200
					// and ends at margin 0; otherwise it animates 0 to -200 and ends at -200.
					if(contentParams.leftMargin == -menu.getLayoutParams().width)
					{
						animateFromX = 0;
						animateToX = menu.getLayoutParams().width;
						marginX=0;
						menuOpen = true;
					}
					else
					{
						animateFromX = 0;
						animateToX = -menu.getLayoutParams().width;
						marginX=-menu.getLayoutParams().width;
						menuOpen = false;
					}
					slideMenuIn(animateFromX,animateToX,marginX);
					// Dropping focus here pairs with the touch listener in onCreate, which turns
					// focus back on.
					txtsearchedit.setFocusable(false); 
					txtsearchedit.setFocusableInTouchMode(false);
					hideKeybord();				
				}
			});
			mylist=(ListView)menu.findViewById(R.id.mylist);
			ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.sage));
		    mylist.setDivider(sage);
			mylist.setDividerHeight(5);			
			listItems.clear();
			// One row per menu entry, each stored under the key "name" that the adapter maps to
			// R.id.text_menu_listitem.
			for (int i=0;i<arr_menu_option.length;i++)
			{
				HashMap<String, Object> listData = new HashMap<String, Object>();
				listData.put("name", arr_menu_option[i]);
				listItems.add(listData);
				
			}	
			String listFrom[] = { "name" };
			int[] listTo = { R.id.text_menu_listitem };
			ListAdapter adapter = new SpecialAdapter(getBaseContext(),listItems,R.layout.list_item, listFrom,listTo);
			mylist.setAdapter(adapter);
			mylist.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int pos, long id)
				{
		
					// A pick normally comes while the menu is open, so this branch usually closes
					// it before the category loads.
					if(contentParams.leftMargin == -menu.getLayoutParams().width)
					{
						animateFromX = 0;
						animateToX = menu.getLayoutParams().width;
						marginX=0;
						menuOpen = true;
					}
					else
					{
						animateFromX = 0;
						animateToX = -menu.getLayoutParams().width;
						marginX=-menu.getLayoutParams().width;
						menuOpen = false;
					}
					slideMenuIn(animateFromX,animateToX,marginX);
					hideKeybord();
					
					// Row order matches arr_menu_option, so pos picks the category name directly.
					call_on_menuclick(arr_menu_option[pos]);
				}
			});
			
		}
		/**
		 * Hiding the soft keyboard needs the window token of the focused view, so with no focused
		 * view the method returns early.
		 */
		public void hideKeybord()
		{
			
			InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
			View focus = this.getCurrentFocus();
			if (focus == null)
			{
				return;
			}
		    inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		/**
		 * The translation only moves what is drawn, and the real layout stays put until
		 * onAnimationEnd applies marginX. Example: closed at -200, the panel is drawn 200 to the
		 * right, which is position 0, and then the margin becomes 0, so there is no jump.
		 */
		public void slideMenuIn(int animateFromX, int animateToX, final int marginX)
		{
			slide = new TranslateAnimation(animateFromX, animateToX,0,0 );
			slide.setDuration(300);
			slide.setFillEnabled(true);
			slide.setAnimationListener(new AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					contentParams.setMargins(marginX, 0, 0, 0);
					content.setLayoutParams(contentParams);
				}
			});
			
			content.startAnimation(slide);
			
		}
		
		static class ViewHolder
	    {
			ImageView image;
	    }
		
		/**
		 * Passes rows straight to SimpleAdapter; the override of getView adds nothing.
		 */
		public class SpecialAdapter extends SimpleAdapter 
		{

			public SpecialAdapter(Context context, ArrayList<HashMap<String, Object>> listItems, int resource, String[] from, int[] to) 
			{
				super(context, listItems, resource, from, to);
				
			}
			public View getView(int position, View convertView, ViewGroup parent)
			{
				return super.getView(position, convertView, parent);
			}
		}
		/**
		 * Builds each grid cell from imageUrls. Cells are reused through the ViewHolder stored in
		 * the view tag, and loading is left to the inherited imageLoader.
		 */
		public class ImageAdapter extends BaseAdapter {

			Animation hyperspaceJump;
			LayoutInflater inflater;
			ViewHolder holder;
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public Object getItem(int position) {
				// Clicks use only the position, so no item object is needed.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View vi=convertView;
				inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	            // A new cell is inflated only when there is no recycled one; otherwise its holder
	            // is taken from the tag.
	            if (convertView == null) 
	            {
	                vi = inflater.inflate(R.layout.item_grid_image, null);
	                holder = new ViewHolder();
	                holder.image=(ImageView) vi.findViewById(R.id.image);
	                vi.setTag(holder);
	             
	            }
	            else
	                holder = (ViewHolder)vi.getTag();
				
	            holder.image.setId(R.drawable.backg);
	            // The backg drawable sits behind the image as a placeholder, while options
	            // controls the loading, empty-URL and failure images.
	            holder.image.setBackgroundResource(R.drawable.backg);
				imageLoader.displayImage(imageUrls[position], holder.image, options);
				return vi;
			}
		}

		
		/**
		 * Opens the pager on the tapped thumbnail and passes it the whole list, so the user can
		 * swipe through the other images.
		 */
		private void startImagePagerActivity(int position) 
		{
			
			Intent intent = new Intent(this, ImagePagerActivity.class);	
			// The pager shows the full-size versions of the thumbnails
			String[] imageUrlssend=new String[imageUrls.length];
			// Every "Thumb" in each URL becomes "Full", so ".../Thumb/a.jpg" becomes
			// ".../Full/a.jpg". A URL without "Thumb" passes through unchanged.
			for(int i=0;i<imageUrls.length;i++)
			{
				imageUrlssend[i]=imageUrls[i].replace("Thumb", "Full");
			}
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrlssend);
			// The pager starts at the same index the user tapped in the grid.
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
			startActivity(intent);
			
		}
		@Override
		public void onClick(View v)
		{
			// Only the search button is registered with this listener.
			switch (v.getId()) 
			{
				case R.id.imgbtnsearch:					
					txtsearchedit.setFocusable(false); 
					txtsearchedit.setFocusableInTouchMode(false);
					hideKeybord();
					
					// The length is checked after trimming, so "  ab " becomes "ab", which has
					// length 2, and shows the toast.
					if(txtsearchedit.getText().toString().
							trim().length()>=3)
					{
						call_on_seachclick(txtsearchedit.getText().toString().trim());
						// The box is cleared after every search call, whether or not anything was
						// found.
						txtsearchedit.setText("");
					}
					else
					{
					Toast.makeText(this, "Please Enter Atleast 3 Charactor for Search", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}

	/**
	 * Shows a centred confirmation popup. Yes closes the activity and No only dismisses the popup.
	 */
	@SuppressWarnings("deprecation")
	private void openPopupWindow()
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

		Display display = this.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View popupview = layoutInflater.inflate(R.layout.popuplayout,
				(ViewGroup) findViewById(R.id.popup));

		pwindo = new PopupWindow(popupview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Created focusable, so the popup takes input until one of its buttons is pressed.
		pwindo.showAtLocation(popupview, Gravity.CENTER, 0, 0);

		Button Yes = (Button) popupview.findViewById(R.id.button1Yes);

		Yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button No = (Button) popupview.findViewById(R.id.button2No);
		No.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});

	}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The back key is consumed here, so leaving the screen requires the popup's Yes
			// button.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				openPopupWindow();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		protected void onDestroy()
		{
			// A category load still counting down must not touch this screen's views once it is gone.
			if (mCountDownTimer != null)
			{
				mCountDownTimer.cancel();
			}
			super.onDestroy();
		}
}

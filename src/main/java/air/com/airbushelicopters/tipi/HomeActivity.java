/*
 * Shows a paged list of publications fetched from a web service, plus a detail panel for the entry
 * the user taps, with downloads of that entry's attached files. onCreate starts
 * PostSuiteListPubsJSONTask for page 1, whose response sets nbpageTotal, stores the page's list
 * JSON in listDocs and adds one row_docs view per entry to layout_container. Scrolling to the
 * bottom runs NextListPubsJSONTask for page nbpage; its list is added to listDocs, and
 * appendNewPage then rebuilds every row from all stored pages. Tapping a row fills the detail
 * panel, where each file slot either opens PreviewPdfActivity or, for .zip names, asks the service
 * for a URL through DownloadPubsExcellJSONTask, which hands it to DownloadFileFromURL to save into
 * Downloads. The tasks and click handlers share the fields test_result, nbpage, nbpageTotal,
 * isLoading and file_name.
 */
package air.com.airbushelicopters.tipi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds both the publication list and the detail panel and switches between them by
 * visibility: layout_container holds the rows, layout_conteiner_fiche holds the detail, and
 * text_back is visible only while the detail is open. session, base_back and loadLocale are used
 * here without being declared in this class, so they come from BaseActivity.
 */
public class HomeActivity extends BaseActivity
{
    ProgressDialog progress;
	/**
	 * Image inside the detail panel. Its click listener, set in onCreate, closes the panel and
	 * returns to the list.
	 */
	ImageView vignette_fiche;
	LinearLayout fiche_doc_fond;
	LinearLayout loading_bottom;
	LinearLayout loading_bottom_foot;
	/**
	 * Header that goes with the detail panel. It is hidden in onCreate, shown by the row click
	 * handlers of the page tasks and appendNewPage, and hidden again by onBackPressed and by the
	 * back links those handlers install.
	 */
	LinearLayout linear_header;
	LinearLayout layout_cont_text;
	LinearLayout layout_conteiner_fiche;
	View white_line;
	/**
	 * Login and password read once from session in onCreate. They are sent as auth_login and
	 * auth_password by request and request2, and they are passed as the first two parameters of
	 * every DownloadPubsExcellJSONTask.
	 */
	String user,mdpuser;
	/**
	 * user_lang is the language stored in session. user_lang_o is the value request2 sends as
	 * lang, and it falls back to the device locale when the stored value is null, empty or the
	 * text null.
	 */
	String user_lang, user_lang_o;
	
	/**
	 * Raw text of the list array from each page, in arrival order. PostSuiteListPubsJSONTask adds
	 * page 1 and NextListPubsJSONTask adds each later page. appendNewPage parses all of them and
	 * merges them, so index i of the merged array is the i-th row on screen.
	 */
	private List<String> listDocs;
	ScrollView scroll;
	/**
	 * nbpage is the next page to request. It starts at 1 and goes up by one after each response
	 * that contains status. nbpageTotal is copied from data.pager.totalPages, and while it is
	 * still 0 the scroll listener never loads a page.
	 */
	int nbpage, nbpageTotal;
	/**
	 * Set to true in NextListPubsJSONTask.onPreExecute and back to false in its onPostExecute.
	 * Bottom-of-scroll events fire repeatedly, and this flag keeps them from starting a second
	 * request while one is running.
	 */
	public boolean isLoading = false;
	View ftView;
	/**
	 * Container for the row views. The list tasks insert each row at its index, so the rows keep
	 * the order of the JSON array.
	 */
	LinearLayout layout_container;
	LinearLayout layout_container_test;
	/**
	 * Holds the most recently inflated row. Every row-building loop reassigns it, so click
	 * handlers capture their own locals and never read this field later.
	 */
	View lsdocs, lsdocs1;
	/**
	 * Shared by every task. Each doInBackground returns the response body, and the matching
	 * onPostExecute stores it here before reading it.
	 */
	String test_result;

	/**
	 * File name of the slot last tapped. Click handlers set it before starting
	 * DownloadPubsExcellJSONTask, and DownloadFileFromURL reads it only when its background work
	 * runs, to name the output file. A second tap in between therefore changes the name the file
	 * is saved under.
	 */
	String file_name;

	/**
	 * Order of setup: inflate the layout, choose the orientation, request storage permissions,
	 * load the locale, look up views and set their initial visibility, read the credentials and
	 * language, attach the scroll listener, and finally request page 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Counts large and extra-large screen layouts as tablets (see isLargeDevice). The same
		// test runs again below to size the text block.
		boolean isTablet = isLargeDevice(getBaseContext());

		// Set screen orientation depending on type of device
		if (isTablet)
		{
			// Tablets rotate with the sensor in any orientation. Other devices get the unspecified
			// setting, which leaves the choice to the system.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// Only API level 23 exactly checks first and asks for read access if it is missing. Every
		// other level asks for write access and then read access without checking. Both requests
		// use request code 1.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
			Log.d("VERSION_T23",String.valueOf(Build.VERSION.SDK_INT));
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
			}else{
				Log.d("EFA nicheck","TSia");
			}

		}else{
			Log.d("VERSION_T",String.valueOf(Build.VERSION.SDK_INT));
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
		}

		// Runs after setContentView and before any view text is set or any language value is read
		// from session.
		loadLocale();

		layout_container = (LinearLayout) findViewById(R.id.ls_docs_ft);
		// The list starts empty; only the list tasks add rows to it.
		layout_container.removeAllViews(); 
	
		layout_conteiner_fiche = (LinearLayout) findViewById(R.id.fiche_doc_ft);
		fiche_doc_fond = (LinearLayout) findViewById(R.id.fiche_doc_fond);
		loading_bottom = (LinearLayout) findViewById(R.id.loading_bottom);
		loading_bottom_foot = (LinearLayout) findViewById(R.id.loading_bottom_foot);
		linear_header = (LinearLayout) findViewById(R.id.linear_header);
		white_line = (View) findViewById(R.id.white_line);
		// The detail header and the separator line start hidden. The row click handlers show
		// linear_header when a detail opens.
		linear_header.setVisibility(View.GONE); 
		white_line.setVisibility(View.GONE); 
		
		layout_cont_text = (LinearLayout) findViewById(R.id.cont_text);

		DisplayMetrics displaymetrics = new DisplayMetrics();

	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    // Only the height in pixels is used, to size the text block on phones.
	    int hauteur = displaymetrics.heightPixels;
	    int largeur = displaymetrics.widthPixels;
	    
		ViewGroup.LayoutParams params_cont_text = layout_cont_text.getLayoutParams();
		if(isLargeDevice(HomeActivity.this))
		{
			Log.d("TYPE_PHONE","Tablette1");		
			
		}else
		{
			Log.d("TYPE_PHONE","Phone1");			
			// On phones the text block is set to one fifth of the screen height, so a 1920-pixel
			// screen gives 384 pixels. On tablets the block keeps its size from the layout.
			params_cont_text.height = hauteur/5;
			layout_cont_text.setLayoutParams(params_cont_text);
		}

		vignette_fiche = (ImageView) findViewById(R.id.vignette_fiche);
		// Tapping the detail image closes the detail. It shows the list, restores the list
		// background color of base_back, and empties and hides text_back. Unlike onBackPressed, it
		// leaves linear_header as it is.
		vignette_fiche.setOnClickListener(new View.OnClickListener() 
	    {
	            @Override
	        public void onClick(View v) 
	            {
	            		layout_conteiner_fiche.setVisibility(View.GONE); 
	            		layout_container.setVisibility(View.VISIBLE);

	            		// base_back is turned white while a detail is open. Every path that closes
	            		// the detail sets it back to this color.
	            		base_back.setBackgroundColor(Color.rgb(2,34,92));
	        		    ((TextView) findViewById(R.id.text_back)).setText("");
	        		    findViewById(R.id.text_back).setVisibility(View.GONE);
	            }        
	    });

		// Read once here. Later requests and downloads reuse these copies, so a change in session
		// after onCreate is not seen until the activity is created again.
		user = session.getUser();
		mdpuser = session.getUserMdp();
		user_lang = session.getlangue();
		if(user_lang == null || user_lang.isEmpty() || user_lang.equals("null"))
		{
			Locale locale = Locale.getDefault();
			// Locale.toString joins the language and country with an underscore, so French as used
			// in France gives fr_FR.
			user_lang_o = String.valueOf(locale);
		}else{
			user_lang_o = user_lang;

		}
		Log.d("US_LG","_"+user_lang_o);
		
		scroll = (ScrollView) findViewById(R.id.scrollBase);
		// Page 1 is requested at the end of onCreate, and its response moves nbpage to 2. listDocs
		// starts empty and is filled only by the page tasks.
		nbpage = 1;
		listDocs = new ArrayList<String>() ;
		
		if(layout_container.getVisibility() == View.VISIBLE){
	    	Log.d("VISIBLE","IE");
	    }else{
	    	Log.d("VISIBLE","TSIA");
	    }
		
		// Runs on every scroll change of scrollBase and makes two independent checks each time.
		// Reaching the bottom may load the next page. Reaching the top while the list is showing
		// restarts the activity.
		scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged()
            {
                // The bottom is reached when scrollY plus the visible height equals the content
                // height. Example: view 800, content 2000 and scrollY 1200 give 2000 minus 2000,
                // which is 0, so the next page may be loaded. At scrollY 1100 the difference is
                // -100 and nothing happens.
                int scrollViewHeight  = scroll.getHeight();
                int scrollContentHeight  = scroll.getScrollY() + scrollViewHeight;
                // Height of the single content child inside the ScrollView, which is the full
                // scrollable height.
                int topScroll = scroll.getChildAt(0).getHeight();

                Log.d("SCROLL_","_"+scroll.getHeight()+"="+scroll.getScrollY()+"/"+topScroll);

            	// Bottom reached: load the next page
            	if(scrollContentHeight - topScroll == 0){
                    // Loads only while nbpage is at most nbpageTotal and no page request is
                    // running. With totalPages 3, nbpage is 2 after page 1, then 3 after page 2,
                    // then 4 after page 3, and at 4 loading stops.
                    if(nbpage <=  nbpageTotal && !isLoading)
                    {
                    	// Passes the page number itself. NextListPubsJSONTask raises nbpage only
                    	// when its response arrives, and isLoading blocks repeat calls until then.
                    	addNewPage(nbpage);
                    }                	                	
                	Log.d("TOtlPAges","__"+String.valueOf(nbpageTotal)+"__"+String.valueOf(nbpage));

                }
            	else{
            		Log.d("SCROLL_","FOND_PRESQ");
            	}
            	
            	// Top reached on the list: reload the activity
            	if(scroll.getScrollY() == 0 && layout_container.getVisibility() == View.VISIBLE){
            		Log.d("SCROLL_TOP","TOP_"+String.valueOf(listDocs.size()));

                	// finish comes first and startActivity follows, so the new instance replaces
                	// this one rather than stacking on top of it.
                	finish();
                	startActivity(getIntent());
            	}
                }
        });


		// Starts the first page request. The text 1 becomes params[0], which request2 sends as
		// o_page. PostSuiteListPubsJSONTask is the only task that sets nbpageTotal before any
		// scroll loading can begin.
		new PostSuiteListPubsJSONTask(HomeActivity.this).execute("1");


	}

	@Override
	public void onBackPressed() 
	{
		// While a detail panel is open, text_back is visible. Back then returns to the list
		// instead of leaving the activity.
		TextView text_back = (TextView) findViewById(R.id.text_back);	
		if(text_back.getVisibility()== View.VISIBLE)
		{

			// Puts back the state onCreate sets: header hidden, detail hidden and list shown.
			linear_header.setVisibility(View.GONE); 
			layout_conteiner_fiche.setVisibility(View.GONE); 
    		layout_container.setVisibility(View.VISIBLE);

    		base_back.setBackgroundColor(Color.rgb(2,34,92));
    		text_back.setText("");
    		text_back.setVisibility(View.GONE);

		}
		else 
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Masks out the screen-size bits of the configuration. Only LARGE and XLARGE return true, so
	 * SMALL, NORMAL and UNDEFINED sizes count as phones.
	 */
	private boolean isLargeDevice(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Starts NextListPubsJSONTask and passes the page number as text in params[0]. The parameter
	 * hides the nbpage field, but the scroll listener passes that field's value, so both match.
	 */
	private void addNewPage(int nbpage) 
	{
		new NextListPubsJSONTask(HomeActivity.this).execute(String.valueOf(nbpage));
	}
	
	/**
	 * Rebuilds the whole list from listDocs after a new page arrives. It merges every page's array
	 * in order, removes all rows, and inflates one row per entry of the merged array, so row
	 * clicks read their entry from the merged array at the row's index. It is called only from
	 * NextListPubsJSONTask.onPostExecute, right after the new page is added. Any JSONException
	 * while building rows propagates to that caller.
	 */
	private void appendNewPage() throws JSONException 
	{
		JSONArray finalJsonArrayList = null;
		JSONObject jObj=null;
		
		// Merge every loaded page into a single list
		for (int i = 0; i < listDocs.size(); i++) {
					try {
						
						// Every stored page is parsed again on each call. A page whose text fails
						// to parse is skipped after its trace is printed, which moves the rows of
						// later pages to lower indexes.
						JSONArray jsonArray1 = new JSONArray(listDocs.get(i));
						// concat with a null first argument copies just the second, so the first
						// page starts the merge. Example: two pages of 10 entries each give 20
						// entries, shown as rows 0 to 19.
						finalJsonArrayList = concat(finalJsonArrayList, jsonArray1);						

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
		
		// finalJsonArrayList is null if listDocs is empty or if every page failed to parse.
		Log.d("PAGE_AD",String.valueOf(finalJsonArrayList.length())+"__"+finalJsonArrayList.toString());

				// Old rows are removed before the rows are added again, so earlier pages are not
				// shown twice after each append.
				layout_container.removeAllViews();

				for (int i = 0; i < finalJsonArrayList.length(); i++){

					jObj = (JSONObject) finalJsonArrayList.get(i);

				// One new row view per entry. All text and image views of the row are looked up
				// inside this view, not in the activity.
				lsdocs = getLayoutInflater().inflate(R.layout.row_docs,null);
				
				TextView news_date = (TextView) lsdocs.findViewById(R.id.news_date);
				TextView nelg_titre = (TextView) lsdocs.findViewById(R.id.nelg_ref);
				TextView nelg_titre2 = (TextView) lsdocs.findViewById(R.id.nelg_titre);
				TextView rubr = (TextView) lsdocs.findViewById(R.id.rubr);
				ImageView no_new = (ImageView) lsdocs.findViewById(R.id.no_new);
				ImageView yes_new = (ImageView) lsdocs.findViewById(R.id.yes_new);
				ImageView vignette = (ImageView) lsdocs.findViewById(R.id.vignette);
				
				TextView revision = (TextView) lsdocs.findViewById(R.id.news_revisionH);
				
				// These lookups return the single shared detail panel. The views are fetched again
				// on each pass, but the click handler fills them only when a row is tapped.
				TextView news_date_fiche = (TextView) findViewById(R.id.news_date_fiche);
				TextView nelg_titre_fiche = (TextView) findViewById(R.id.nelg_titre_fiche);
				TextView nelg_resume = (TextView) findViewById(R.id.nelg_resume);
				TextView rubr_ref_fiche = (TextView) findViewById(R.id.rubr_fiche);
				ImageView image_fiche = (ImageView) findViewById(R.id.vignette_fiche);
				TextView news_revision = (TextView) findViewById(R.id.news_revision);								

				String news_date_text = jObj.getString("news_date");
				String news_ref = jObj.getString("news_ref");
				String nelg_titre_text = jObj.getString("nelg_titre");
				String vignetteFileName = jObj.getString("vignetteFileName");
				String revision_text = jObj.getString("news_revision");
				revision.setText(revision_text);
				// The value is discarded, but a missing nelg_resume key still throws JSONException
				// here and stops the rebuild.
				jObj.getString("nelg_resume");
				
				long news_date_long = Long.parseLong(news_date_text);
				// news_date holds seconds since the epoch. Multiplying by 1000 gives the
				// milliseconds that Date expects, and the long suffix keeps the product from
				// overflowing int.
				final Date date = new Date(news_date_long*1000L); 
				
				Log.d("CURLOC","LAn_"+Locale.getDefault().getLanguage()+"__"+String.valueOf(Locale.FRENCH));			
					
				// Row dates use the device locale with the pattern day, short month name and
				// four-digit year. The detail panel formats the same date in English.
				SimpleDateFormat newsDateText = new SimpleDateFormat("d MMM yyyy",
	                    Locale.getDefault()); 
				String dateFormated = newsDateText.format(date);

				// Publication date plus 15 days
				Date date1=new Date(news_date_long * 1000L);
				// The row keeps the new marker its layout starts with unless the publication date
				// plus 15 calendar days is already in the past.
				Calendar c = Calendar.getInstance();
		        c.setTime(date1);
		        c.add(Calendar.DATE, 15);
		        Date resultdate = c.getTime();
		        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy",
	                    Locale.ENGLISH);
		        Log.d("DatePlus2week",sdf.format(resultdate));
		        
			    // Current date
		        Date currentTime = Calendar.getInstance().getTime();

				SimpleDateFormat sdfCurrent = new SimpleDateFormat("d MMM yyyy",
                    Locale.ENGLISH);
				Log.d("DatePlusNow",sdf.format(currentTime));

		        // Older than 15 days: no longer flagged as new
		        if(resultdate.before(currentTime)){
		        	// Example: for a publication 20 days old, the date plus 15 is 5 days ago,
		        	// which is before now, so yes_new is hidden and no_new is shown. A publication
		        	// 10 days old keeps the default markers.
		        	yes_new.setVisibility(View.GONE);
					no_new.setVisibility(View.VISIBLE);
		        }
				
				news_date.setText(dateFormated);
				// The reference is trimmed and shown in the view whose id is nelg_ref, while the
				// title goes to nelg_titre.
				String mySubNews = news_ref.trim();
			      nelg_titre.setText(mySubNews);

					// Remove the reference from the title
					if(nelg_titre_text.length() > news_ref.length())
					{
						// Only when the title is longer than the reference, and replace removes
						// every occurrence. Example: reference SB-12 and title SB-12 Rotor check
						// give Rotor check after trimming. A title equal to the reference is left
						// whole.
						nelg_titre_text = nelg_titre_text.replace(news_ref,"");
					}	

			      nelg_titre2.setText(nelg_titre_text.trim());

					Log.d("ViGNETTE","Vignette_"+vignetteFileName);

					// Known file names map to bundled drawables. They are compared ignoring case,
					// and the first match wins. A name matching none of them falls through to the
					// name-based lookup below.
					if(vignetteFileName.equalsIgnoreCase("2FLM.jpg")){
						vignette.setImageResource(R.drawable.fflm);
					}
					else if(vignetteFileName.equalsIgnoreCase("2pm_SBIndex.jpg")){
						vignette.setImageResource(R.drawable.ppm_sbindex);
					}
					else if(vignetteFileName.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")){
						vignette.setImageResource(R.drawable.ppm_sbindex_xls);
					}
					else if(vignetteFileName.equalsIgnoreCase("2Promo-2009.jpg")){
						vignette.setImageResource(R.drawable.promo_pr);
					}
					else if(vignetteFileName.equalsIgnoreCase("FLM.jpg")){
						vignette.setImageResource(R.drawable.flm);
					}
					else if(vignetteFileName.equalsIgnoreCase("pm_SBIndex.jpg")){
						vignette.setImageResource(R.drawable.pm_sbindex);
					}
					else if(vignetteFileName.equalsIgnoreCase("Open-patch.jpg")){
						vignette.setImageResource(R.drawable.opm_patch);
					}
					else if(vignetteFileName.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
						vignette.setImageResource(R.drawable.pm_sbindex_xls);
					}
					else if(vignetteFileName.equalsIgnoreCase("Indoc-aip.jpg")) {
						vignette.setImageResource(R.drawable.indoc_aip);
					}
					else if(vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
						vignette.setImageResource(R.drawable.mm_spn);
					}
					else if(vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
						vignette.setImageResource(R.drawable.pp_spn);
					}
					else if(vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
						vignette.setImageResource(R.drawable.ppm_spn);
					}
					else if(vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
						vignette.setImageResource(R.drawable.sspn);
					}

					else if(vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")){

							// Drawable name: file name without its first character and extension
							String vignetteFileNameLower = vignetteFileName.toLowerCase().substring(1);
							// Example: Xrotor.JPG becomes rotor.jpg after lowercasing and dropping
							// the first character, and the part before the first dot, rotor, is
							// the drawable name. The name must contain a dot, because indexOf
							// returns -1 otherwise and substring then throws.
							String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));
							Log.d("Vignette",vignetteFileNameLower+"_"+vignetteDrawableName);
							// getIdentifier finds the drawable by name at run time in this package
							// and returns 0 when no drawable has that name.
							int resIdInt = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
							vignette.setImageResource(resIdInt);
					}

					// The merged array is captured for the click handler, which reads the entry at
					// docPosition again when the row is tapped.
					final JSONArray jsonArrayList = finalJsonArrayList;

						String rubriquesJson =  jObj.getString("rubriques");
						// rubriques holds the JSON text of an array of objects, each with a
						// rubr_ref key.
						JSONArray listRubriques = new JSONArray(rubriquesJson);
						
						String rubr_ref="";
						for(int j = 0; j<listRubriques.length();j++)
						{
							JSONObject jobjRef= (JSONObject) listRubriques.get(j);
							String rubRef = jobjRef.getString("rubr_ref");
							// Each reference is wrapped in brackets and appended. Example:
							// references A and B give [A][B], and an empty array gives empty text.
							rubr_ref = rubr_ref +"[" + rubRef + "]";	
							
						}
						Log.d("Rub",rubr_ref);
						rubr.setText(rubr_ref);
						// The loop index is captured for the click handler and also used as the
						// insertion index, which keeps the rows in the order of the merged array.
						final int docPosition = i;
						Log.d("JObj",docPosition+"__"+rubriquesJson);

					// Tapping a row hides the list and fills the shared detail panel from this
					// entry. Each tap replaces the listeners on text_back and on every shown file
					// slot, so they always act on the most recently opened entry.
					lsdocs.setOnClickListener(new View.OnClickListener() 
				    {
				            @Override
				        public void onClick(View v) 
				            {
				            	try 
				            	{
				            		// Detail and header shown, list and page-loading footer
				            		// hidden.
				            		linear_header.setVisibility(View.VISIBLE); 
				            		layout_conteiner_fiche.setVisibility(View.VISIBLE); 
				            		layout_container.setVisibility(View.GONE);
				            		loading_bottom_foot.setVisibility(View.GONE);
				            		
				            		TextView text_back = (TextView) findViewById(R.id.text_back);
				            		text_back.setVisibility(View.VISIBLE);
				            		text_back.setText("< "+getString(R.string.TIPI_back));
				            		text_back.setTextColor(Color.rgb(255,255,255));
				            		// base_back stays white while the detail is open, and each
				            		// close path restores the list color.
				            		base_back.setBackgroundColor(Color.rgb(255,255,255));
				            		// The back link closes the detail the same way onBackPressed
				            		// does, header included.
				            		text_back.setOnClickListener(new View.OnClickListener() 
				            			    {
				            			            @Override
				            			        public void onClick(View v) 
				            			            {
				            			            		linear_header.setVisibility(View.GONE); 
				            			            		layout_conteiner_fiche.setVisibility(View.GONE); 
				            			            		layout_container.setVisibility(View.VISIBLE);

				            			            		base_back.setBackgroundColor(Color.rgb(2,34,92));
				            			        		    text_back.setText("");
				            			        		    text_back.setVisibility(View.GONE);
				            			            }        
				            			    });
				            		Log.d("Lsdocs",docPosition+"_ieme");
				            		// The entry is read again from the merged array. Its index
				            		// matches the row because the rows were added in the same
				            		// order.
				            		JSONObject jObjTempDoc = (JSONObject) jsonArrayList.get(docPosition);
									String news_date_textFiche = jObjTempDoc.getString("news_date");
									String nelg_titre_textFiche = jObjTempDoc.getString("nelg_titre");
									String nelg_resume_textFiche = jObjTempDoc.getString("nelg_resume");
									String rubriques = jObjTempDoc.getString("rubriques");
									String vignetteFileName = jObjTempDoc.getString("vignetteFileName");
								
									LinearLayout full = (LinearLayout) findViewById(R.id.linear_full);
									TextView version = (TextView) findViewById(R.id.version);
									TextView poids = (TextView) findViewById(R.id.poids);
									
									LinearLayout linear_pages = (LinearLayout) findViewById(R.id.linear_pages);
									TextView pages = (TextView) findViewById(R.id.pages);
									TextView pages_poids = (TextView) findViewById(R.id.pages_poids);
									
									LinearLayout linear_excell = (LinearLayout) findViewById(R.id.linear_excell);
									TextView excels = (TextView) findViewById(R.id.excel);
									TextView excels_poids = (TextView) findViewById(R.id.excel_poids);
									
									LinearLayout linear_doc = (LinearLayout) findViewById(R.id.linear_doc);
									TextView doc = (TextView) findViewById(R.id.document);
									TextView doc_poids = (TextView) findViewById(R.id.document_poids);
									
									String nelg_fich1 = jObjTempDoc.getString("nelg_fich1");
									final String news_id = jObjTempDoc.getString("news_id");

									String nelg_poids1 = jObjTempDoc.getString("nelg_poids1");
									
									// The file slots use this rule: when the file name is the text
									// null, the slot is hidden; otherwise it is shown with its
									// size, and tapping it opens or downloads that file.
									if(nelg_fich1.equalsIgnoreCase("null"))
				            		{ 
										full.setVisibility(View.GONE);
										version.setVisibility(View.GONE);
				            		}	
									else
									{
										full.setVisibility(View.VISIBLE);
										version.setVisibility(View.VISIBLE);
										poids.setVisibility(View.VISIBLE);
										// The size must parse as a number whenever the file is
										// present. Float.parseFloat throws NumberFormatException
										// otherwise, which the JSONException catch around this
										// handler does not catch.
										float nelg_poids1_int = Float.parseFloat(nelg_poids1);
										
										// Sizes of 1,000,000 or more are shown in Mo with one
										// decimal. Example: 2,500,000 gives 2.5 Mo in red. Exactly
										// 1,000,000 gives 1.0, which is not above 1, so it gets
										// the other color.
										if(nelg_poids1_int >= 1000000)
										{
											DecimalFormat df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids1_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											String poidsfichier = " "+tailleMo_arrondi+typefichier;
											
											if(tailleMo > 1)
											{
												Log.d("ATO", "IE_"+String.valueOf(poidsfichier.length()));
												poids.setText(poidsfichier);
												poids.setTextColor(Color.RED);
											}else
											{
												Log.d("ATO", "TSIA");
												poids.setText(poidsfichier);
												poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}else 
										{
											Log.d("ATO", "TSIA2");
											DecimalFormat df2 = new DecimalFormat( "" );
											// Smaller sizes are divided by 1000 and rounded half
											// up to a whole number of Ko. Example: 450,500 gives
											// 450.5, which rounds to 451 and is shown as 451 Ko.
											float valeurko = Math.round(nelg_poids1_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											String poidsfichier = " "+valeurko_arrondi+typefichier;
											poids.setText(poidsfichier);
											poids.setTextColor(Color.parseColor("#00ADEF"));
										}										
									}
									
									// The detail date is formatted in English here, while the row
									// shows the device-locale form of the same timestamp.
									long news_date_longFiche = Long.parseLong(news_date_textFiche);
									final Date dateFiche = new Date(news_date_longFiche*1000L); 
									SimpleDateFormat newsDateFicheText = new SimpleDateFormat("d MMM yyyy",
						                    Locale.ENGLISH); 
									String dateFormatedFiche = newsDateFicheText.format(dateFiche);
									
									final String formattedDateFiche = dateFormatedFiche;
									final String nelg_titreSFiche = nelg_titre_textFiche;
									
									// The same bracket join as for the row, computed again from
									// the tapped entry for the detail panel and the preview
									// extras.
									JSONArray cjRubFica = new JSONArray(rubriques);
									String rubr_ref ="";
									
									for(int r = 0; r < cjRubFica.length(); r++)
									{
										JSONObject jObjRub= (JSONObject) cjRubFica.get(r);
										String rubr_ref_temp = jObjRub.getString("rubr_ref");
										Log.d("rubr_refSFiche", r+"__"+rubr_ref_temp);
										rubr_ref = rubr_ref +"[" + rubr_ref_temp + "]";
									}
								
									final String finalRubFiche = rubr_ref;
									final String vignetteFileNameSFiche = vignetteFileName;
									
									// Final copies, so the slot listeners below can capture them.
									final String nelg_fich1_Temp = nelg_fich1;
	
									// Slot 1: a name containing .zip is downloaded through the
									// service with file id 1. Any other name opens
									// PreviewPdfActivity with the entry's English date, title,
									// rubric text, image name, file name, raw size, id and file id
									// 1.
									full.setOnClickListener(new View.OnClickListener() 
								    {
								            @Override
								        public void onClick(View v) 
								            {
								            	// file_name is set before the download starts,
								            	// because DownloadFileFromURL takes the output file
								            	// name from this field.
								            	file_name = nelg_fich1_Temp;
								            	
								            	if(nelg_fich1_Temp.contains(".zip"))
								            	{       
								            		// The parameters are in the order requestExcell
								            		// expects: login, password, file name, publication
								            		// id, slot number.
								            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, news_id,"1");
								            
								            	}else
								            	{

													try {

														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", formattedDateFiche);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE", vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich1_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids1);
														intent.putExtra("EXTRA_NEWS_ID", news_id);
														intent.putExtra("EXTRA_FILE_ID", "1");
														startActivity(intent);

														// Every preview launch in this class records search
														// as the current page in session right after
														// startActivity.
														session.setPageActuel("search");

													} catch (Exception e) {
														// A failure to build or launch the preview is logged
														// and shown as a short toast, and the activity stays
														// open.
														Log.e("HomeActivity0", "Failed to open PreviewPdfActivity", e);
														Toast.makeText(HomeActivity.this, "Unable to open preview0", Toast.LENGTH_SHORT).show();
													}
										          }   
								            }        
								    });
									
									String nelg_fich2 = jObjTempDoc.getString("nelg_fich2");
									String nelg_poids2 = jObjTempDoc.getString("nelg_poids2");

									if(nelg_fich2.equalsIgnoreCase("null"))
				            		{ 
										linear_pages.setVisibility(View.GONE);
										pages.setVisibility(View.GONE);
				            		}
									else
									{
										linear_pages.setVisibility(View.VISIBLE);
										pages.setVisibility(View.VISIBLE);
										pages_poids.setVisibility(View.VISIBLE);
										// Slot 2 uses the same Mo and Ko display as slot 1.
										// Example: 1,200,000 gives 1.2 Mo in red.
										float nelg_poids2_int = Float.parseFloat(nelg_poids2);
										
										if(nelg_poids2_int>= 1000000)
										{
											DecimalFormat df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids2_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											String poidsfichier = " "+tailleMo_arrondi+typefichier;
											
											if(tailleMo > 1)
											{
												Log.d("ATO", "IE_"+String.valueOf(poidsfichier.length()));
												pages_poids.setText(poidsfichier);
												pages_poids.setTextColor(Color.RED);
											}else
											{
												Log.d("ATO", "TSIA");
												pages_poids.setText(poidsfichier);
												pages_poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}else 
										{
											DecimalFormat df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids2_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											String poidsfichier = " "+valeurko_arrondi+typefichier;
											pages_poids.setText(poidsfichier);
											pages_poids.setTextColor(Color.parseColor("#00ADEF"));
										}		

										final String nelg_fich2_Temp = nelg_fich2;
										final String pubID = news_id;
										final String dateFicheTemp = formattedDateFiche;

										// Slot 2 downloads or previews with file id 2. Its
										// listener is set only when the slot is shown, because a
										// hidden slot cannot be tapped.
										linear_pages.setOnClickListener(new View.OnClickListener()
									    {
									            @Override
									        public void onClick(View v)
									            {
									            	// Here file_name is set before the .zip test, so it
									            	// changes even when the preview opens. Slots 3 and 4
									            	// set it only when downloading.
									            	file_name = nelg_fich2_Temp;
									            	if(nelg_fich2_Temp.contains(".zip"))
									            	{
									            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, pubID,"2");
									            	}
									            	else
													{

														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", dateFicheTemp);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE", vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich2_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids2);
														intent.putExtra("EXTRA_NEWS_ID", pubID);
														intent.putExtra("EXTRA_FILE_ID", "2");
														startActivity(intent);

														session.setPageActuel("search");
													}
									            }        
									    });
									}

									final String nelg_fich3 = jObjTempDoc.getString("nelg_fich3");
									String nelg_poids3 = jObjTempDoc.getString("nelg_poids3");
									
									if(nelg_fich3.equalsIgnoreCase("null"))
				            		{ 
										linear_excell.setVisibility(View.GONE);
										excels.setVisibility(View.GONE);
										excels_poids.setVisibility(View.GONE);
				            		}else
									{
										linear_excell.setVisibility(View.VISIBLE);
										excels.setVisibility(View.VISIBLE);
										excels_poids.setVisibility(View.VISIBLE);

										// Example for slot 3: 640,000 is below the Mo threshold
										// and gives 640 Ko in the other color.
										float nelg_poids3_int = Float.parseFloat(nelg_poids3);
										
										if(nelg_poids3_int >= 1000000)
										{
											DecimalFormat df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids3_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											String poidsfichier = " "+tailleMo_arrondi+typefichier;
											
											if(tailleMo > 1)
											{
												Log.d("ATO", "IE_"+String.valueOf(poidsfichier.length()));
												excels_poids.setText(poidsfichier);
												excels_poids.setTextColor(Color.RED);
											}else
											{
												Log.d("ATO", "TSIA");
												excels_poids.setText(poidsfichier);
												excels_poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}else 
										{
											DecimalFormat df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids3_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											String poidsfichier = " "+valeurko_arrondi+typefichier;
											excels_poids.setText(poidsfichier);
											excels_poids.setTextColor(Color.parseColor("#00ADEF"));
										}
										
										final String nelg_fich3_Temp = nelg_fich3;
										// Both locals hold the same name. One is used for the .zip
										// test and the preview extras, the other becomes
										// file_name.
										final String nelg_fich3Name_Temp = nelg_fich3;
										
										final String pubID = news_id;
										final String dateFicheTemp = formattedDateFiche;
									
										linear_excell.setOnClickListener(new View.OnClickListener() 
									    {
									            @Override
									        public void onClick(View v) 
									            {
									            	// A name containing .zip starts the download with
									            	// file id 3. Any other name opens the preview with
									            	// file id 3.
									            	if(nelg_fich3_Temp.contains(".zip"))
									            	{
									            		file_name = nelg_fich3Name_Temp;
									            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, pubID,"3");
									            	}else{
														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", dateFicheTemp);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE",vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich3_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids3);
														intent.putExtra("EXTRA_NEWS_ID", pubID);
														intent.putExtra("EXTRA_FILE_ID", "3");
														startActivity(intent);

														session.setPageActuel("search");

									            	}
									            }        
									    });
									}

									String nelg_fich4 = jObjTempDoc.getString("nelg_fich4");
									String nelg_poids4 = jObjTempDoc.getString("nelg_poids4");

									if(nelg_fich4.equalsIgnoreCase("null"))
				            		{ 
										linear_doc.setVisibility(View.GONE);
										doc.setVisibility(View.GONE);
										doc_poids.setVisibility(View.GONE);
				            		}else
									{
										linear_doc.setVisibility(View.VISIBLE);
										doc.setVisibility(View.VISIBLE);
										doc_poids.setVisibility(View.VISIBLE);
									
										// Example for slot 4: 12,340,000 gives 12.34, formatted as
										// 12.3 Mo, in red.
										float nelg_poids4_int = Float.parseFloat(nelg_poids4);										
										
										if(nelg_poids4_int>= 1000000)
										{
											DecimalFormat df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids4_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											String poidsfichier = " "+tailleMo_arrondi+typefichier;
											
											if(tailleMo > 1)
											{
												Log.d("ATO", "IE_"+String.valueOf(poidsfichier.length()));
												doc_poids.setText(poidsfichier);
												doc_poids.setTextColor(Color.RED);
											}else
											{
												Log.d("ATO", "TSIA");
												doc_poids.setText(poidsfichier);
												doc_poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}else 
										{
											DecimalFormat df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids4_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											String poidsfichier = " "+valeurko_arrondi+typefichier;
											doc_poids.setText(poidsfichier);
											doc_poids.setTextColor(Color.parseColor("#00ADEF"));
										}
										
										final String nelg_fich4_Temp = nelg_fich4;
										final String nelg_fich4Name_Temp = nelg_fich4;
										
										final String dateFicheTemp = formattedDateFiche;
									
										linear_doc.setOnClickListener(new View.OnClickListener() 
									    {
									            @Override
									        public void onClick(View v) 
									            {
									            	if(nelg_fich4_Temp.contains(".zip"))
									            	{
									            		file_name = nelg_fich4Name_Temp;
									            		// news_id is final, so this listener uses it
									            		// directly, where the other slots use a copy.
									            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, news_id,"4");
									            	}else
									            	{
														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", dateFicheTemp);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE",vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich4_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids4);
														intent.putExtra("EXTRA_NEWS_ID", news_id);
														intent.putExtra("EXTRA_FILE_ID", "4");
														startActivity(intent);

														session.setPageActuel("search");
													}
									            }        
									    });
									}	

									Log.d("Nelg_fiche","ITO_"+nelg_fich2);
									// Set fiche parameters
									rubr_ref_fiche.setText(rubr_ref);
									news_date_fiche.setText(dateFormatedFiche);
									nelg_titre_fiche.setText(nelg_titre_textFiche);
									// revision_text comes from the loop pass that built this row
									// and is captured by the handler, while the other detail
									// values are read again from the merged array.
									news_revision.setText(revision_text);
								      
									// The text null is shown as Aucun. Any other summary is set
									// with a scrolling movement method so long text can scroll
									// inside its view.
									if(nelg_resume_textFiche.equals("null"))
									{
										nelg_resume.setText("Aucun");
									}else{
										nelg_resume.setMovementMethod(new ScrollingMovementMethod());
										nelg_resume.setText(nelg_resume_textFiche);
									}
									
									// The detail image is chosen the same way as the row image.
									// The first nine tests use vignetteFileNameSFiche and the rest
									// use vignetteFileName, and both hold the same string.
									if(vignetteFileNameSFiche.equalsIgnoreCase("2FLM.jpg")){
										image_fiche.setImageResource(R.drawable.fflm);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2pm_SBIndex.jpg")){
										image_fiche.setImageResource(R.drawable.ppm_sbindex);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")){
										image_fiche.setImageResource(R.drawable.ppm_sbindex_xls);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2Promo-2009.jpg")){
										image_fiche.setImageResource(R.drawable.promo_pr);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("FLM.jpg")){
										image_fiche.setImageResource(R.drawable.flm);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("pm_SBIndex.jpg")){
										image_fiche.setImageResource(R.drawable.pm_sbindex);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("Open-patch.jpg")){
										image_fiche.setImageResource(R.drawable.opm_patch);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
										image_fiche.setImageResource(R.drawable.pm_sbindex_xls);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("Indoc-aip.jpg")) {
										image_fiche.setImageResource(R.drawable.indoc_aip);
									}
									else if(vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.mm_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.pp_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.ppm_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.sspn);
									}

									else if(vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")){

										// Fallback drawable name, built as for the row: Xrotor.jpg
										// gives rotor.
										String vignetteFileNameLower = vignetteFileNameSFiche.toLowerCase().substring(1);
										String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));
										Log.d("VignetteF",vignetteFileNameLower+"_"+vignetteDrawableName);
										int resIdInt = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
										image_fiche.setImageResource(resIdInt);
									}
 		            		}
							catch (JSONException e)
							{
								// A missing key or bad JSON in the tapped entry stops filling the
								// detail partway. The detail stays open with whatever was already
								// set, since visibility changed before any reading.
								e.printStackTrace();
			 				}
				       	    	
				            }
				    });
					// Inserting at docPosition keeps the order, because after removeAllViews the
					// indexes are added in increasing order starting from 0.
					layout_container.addView(lsdocs,docPosition);

				}

	}
	
	/**
	 * Starts PostListPubsJSONTask, which uses request and so sends no page number and no language.
	 */
	private void listPubs()
	{
		new PostListPubsJSONTask(HomeActivity.this).execute();
	}
	
	/**
	 * Fetches the list with action listPubs only and appends one row per entry. Unlike the page
	 * tasks, it does not read the pager, add to listDocs or touch isLoading. Its detail shows the
	 * sizes inside the label texts and makes only the version label clickable. The constructor
	 * ignores its argument.
	 */
	private class PostListPubsJSONTask extends AsyncTask<String, Void, String>
	{
		
		public PostListPubsJSONTask(Activity activity){
		}
		
		@Override
		protected void onPreExecute()
		{
			// The top loading indicator stays visible until onPostExecute hides it.
			loading_bottom.setVisibility(View.VISIBLE);

		}
		
		@Override
		protected String doInBackground(String... params)
		{	
			// request returns a StringBuffer, and String.valueOf turns it into the text passed to
			// onPostExecute. The text is empty if the request failed before any line was read.
			return String.valueOf(request("https://www.techpub-portal.example/techpub/FO/scripts/webservice.php"));
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and overwrites test_result, which the other tasks also write.
			test_result = result;
			loading_bottom.setVisibility(View.GONE);

			Log.d("list_test_resultat",test_result);
			
			// Check if there's a result to display
			if(test_result.contains("status"))
			{
				// Responses without the text status are ignored. Parsing starts at the first
				// brace, so any text before the JSON is skipped: with abc in front of the object,
				// it is parsed from the brace on.
				int position = test_result.indexOf("{");
				String result_sub = test_result.substring(position);
				Log.d("list_result_sub",result_sub);
				
				// Increment page
				nbpage = nbpage + 1;
				
				JSONObject jObj=null;

				try {
					
					// Expected shape: an object whose data field holds an object whose list field
					// holds the array of entries. getString turns each nested value into text,
					// which is then parsed again.
					JSONObject json = new JSONObject(result_sub);				
					String data = json.getString("data");
					
					JSONObject jsondata = new JSONObject(data);
					
					String list = jsondata.getString("list");
					Log.d("List_list",list);
					
					int charnumber = list.indexOf("]");

					// listsub is the list text up to two characters before its first closing
					// bracket, and it is used only in the log line below.
					String listsub = list.substring(0, charnumber - 1);

					// Parsing once here makes a malformed list throw before any row is added.
					new JSONArray(list);
						
					JSONArray cjPubsListe = new JSONArray(list);
					Log.d("NBArray_",String.valueOf(cjPubsListe.length())+"_"+listsub);
					
					// The documents
					for (int i = 0; i < cjPubsListe.length(); i++){
						
						jObj = (JSONObject) cjPubsListe.get(i);

					lsdocs = getLayoutInflater().inflate(R.layout.row_docs,null);
					
					TextView news_date = (TextView) lsdocs.findViewById(R.id.news_date);
					TextView nelg_titre = (TextView) lsdocs.findViewById(R.id.nelg_ref);
					TextView nelg_titre2 = (TextView) lsdocs.findViewById(R.id.nelg_titre);
					TextView rubr = (TextView) lsdocs.findViewById(R.id.rubr);
					ImageView no_new = (ImageView) lsdocs.findViewById(R.id.no_new);
					ImageView yes_new = (ImageView) lsdocs.findViewById(R.id.yes_new);
					ImageView vignette = (ImageView) lsdocs.findViewById(R.id.vignette);
					
					TextView news_date_fiche = (TextView) findViewById(R.id.news_date_fiche);
					TextView nelg_titre_fiche = (TextView) findViewById(R.id.nelg_titre_fiche);
					TextView nelg_resume = (TextView) findViewById(R.id.nelg_resume);
					TextView rubr_ref_fiche = (TextView) findViewById(R.id.rubr_fiche);
					ImageView image_fiche = (ImageView) findViewById(R.id.vignette_fiche);

					String news_date_text = jObj.getString("news_date");
					String news_ref = jObj.getString("news_ref");
					String nelg_titre_text = jObj.getString("nelg_titre");
					String vignetteFileName = jObj.getString("vignetteFileName");
					jObj.getString("nelg_resume");
					
					long news_date_long = Long.parseLong(news_date_text);
					final Date date = new Date(news_date_long*1000L); 
					
					Log.d("CURLOC","LAn_"+Locale.getDefault().getLanguage());			
						
					// This task formats row dates in French, while the page tasks use the device
					// locale.
					SimpleDateFormat newsDateText = new SimpleDateFormat("d MMM yyyy",
		                    Locale.FRENCH); 
					String dateFormated = newsDateText.format(date);

					// Publication date plus 15 days
					Date date1=new Date(news_date_long * 1000L);
					Calendar c = Calendar.getInstance();
			        c.setTime(date1);
			        c.add(Calendar.DATE, 15);
			        Date resultdate = c.getTime();
			        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy",
		                    Locale.ENGLISH);
			        Log.d("DatePlus2week",sdf.format(resultdate));
			        
				    // Current date
			        Date currentTime = Calendar.getInstance().getTime();

					SimpleDateFormat sdfCurrent = new SimpleDateFormat("d MMM yyyy",
	                    Locale.ENGLISH);
					Log.d("DatePlusNow",sdf.format(currentTime));

			        // Older than 15 days: no longer flagged as new
			        if(resultdate.before(currentTime)){
			        	yes_new.setVisibility(View.GONE);
						no_new.setVisibility(View.VISIBLE);
			        }
					
					news_date.setText(dateFormated);
					String mySubNews = news_ref.trim();
				      nelg_titre.setText(mySubNews);

						// Remove the reference from the title
						if(nelg_titre_text.length() > news_ref.length())
						{
							// The reference is stripped from the title under the same length rule
							// as in appendNewPage.
							nelg_titre_text = nelg_titre_text.replace(news_ref,"");
						}	

				      nelg_titre2.setText(nelg_titre_text.trim());

						if(vignetteFileName.equalsIgnoreCase("2FLM.jpg")){
							vignette.setImageResource(R.drawable.fflm);
						}
						else if(vignetteFileName.equalsIgnoreCase("2pm_SBIndex.jpg")){
							vignette.setImageResource(R.drawable.ppm_sbindex);
						}
						else if(vignetteFileName.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")){
							vignette.setImageResource(R.drawable.ppm_sbindex_xls);
						}
						else if(vignetteFileName.equalsIgnoreCase("2Promo-2009.jpg")){
							vignette.setImageResource(R.drawable.promo_pr);
						}
						else if(vignetteFileName.equalsIgnoreCase("FLM.jpg")){
							vignette.setImageResource(R.drawable.flm);
						}
						else if(vignetteFileName.equalsIgnoreCase("pm_SBIndex.jpg")){
							vignette.setImageResource(R.drawable.pm_sbindex);
						}
						else if(vignetteFileName.equalsIgnoreCase("Open-patch.jpg")){
							vignette.setImageResource(R.drawable.opm_patch);
						}
						else if(vignetteFileName.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
							vignette.setImageResource(R.drawable.pm_sbindex_xls);
						}
						else if(vignetteFileName.equalsIgnoreCase("Indoc-aip.jpg")) {
							vignette.setImageResource(R.drawable.indoc_aip);
						}
						else if(vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
							vignette.setImageResource(R.drawable.mm_spn);
						}
						else if(vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
							vignette.setImageResource(R.drawable.pp_spn);
						}
						else if(vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
							vignette.setImageResource(R.drawable.ppm_spn);
						}
						else if(vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
							vignette.setImageResource(R.drawable.sspn);
						}

						else if(vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")){

								// Drawable name: file name without its first character and extension
								String vignetteFileNameLower = vignetteFileName.toLowerCase().substring(1);
								// Example: Xrotor.jpg gives the drawable name rotor, and
								// getIdentifier returns 0 if no drawable has that name.
								String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));
								Log.d("Vignette",vignetteFileNameLower+"_"+vignetteDrawableName);
								int resIdInt = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
								vignette.setImageResource(resIdInt);

						}

						String rubriquesJson =  jObj.getString("rubriques");
						JSONArray listRubriques = new JSONArray(rubriquesJson);
						
						String rubr_ref="";
						for(int j = 0; j<listRubriques.length();j++)
						{
							JSONObject jobjRef= (JSONObject) listRubriques.get(j);
							String rubRef = jobjRef.getString("rubr_ref");
							rubr_ref = rubr_ref +"[" + rubRef + "]";	
							
						}
						Log.d("Rub",rubr_ref);
						rubr.setText(rubr_ref);
						// The index within this response only. Rows from this task are inserted at
						// 0, 1, 2 and so on after whatever rows the container already holds.
						final int docPosition = i;
						Log.d("JObj",docPosition+"__"+rubriquesJson);
						
						// This detail fills only the label texts of the four slots and leaves
						// linear_header and the footer unchanged. Only the version label gets a
						// click listener, and it opens PreviewPdfActivity for any file name,
						// including .zip names.
						lsdocs.setOnClickListener(new View.OnClickListener()
					    {
					            @Override
					        public void onClick(View v)
					            {
					            	try{
					            
					            		layout_conteiner_fiche.setVisibility(View.VISIBLE);
					            		layout_container.setVisibility(View.GONE);
					            		
					            		TextView text_back = (TextView) findViewById(R.id.text_back);
					            		text_back.setVisibility(View.VISIBLE);
					            		text_back.setText("< "+getString(R.string.TIPI_back));
					            		text_back.setTextColor(Color.rgb(255,255,255));
					            		base_back.setBackgroundColor(Color.rgb(255,255,255));
					            		text_back.setOnClickListener(new View.OnClickListener() 
					            			    {
					            			            @Override
					            			        public void onClick(View v) 
					            			            {

					            			            		layout_conteiner_fiche.setVisibility(View.GONE); 
					            			            		layout_container.setVisibility(View.VISIBLE);

					            			            		base_back.setBackgroundColor(Color.rgb(2,34,92));
					            			        		    text_back.setText("");
					            			        		    text_back.setVisibility(View.GONE);
					            			            }        
					            			    });
					            		Log.d("Lsdocs",docPosition+"_ieme");
					            		// The entry is read again from this response's array, so
					            		// docPosition indexes this page only.
					            		JSONObject jObjTempDoc = (JSONObject) cjPubsListe.get(docPosition);
										String news_date_textFiche = jObjTempDoc.getString("news_date");
										String nelg_titre_textFiche = jObjTempDoc.getString("nelg_titre");
										String nelg_resume_textFiche = jObjTempDoc.getString("nelg_resume");
										String rubriques = jObjTempDoc.getString("rubriques");
										String vignetteFileName = jObjTempDoc.getString("vignetteFileName");
									
										TextView version = (TextView) findViewById(R.id.version);
										TextView pages = (TextView) findViewById(R.id.pages);
										TextView excels = (TextView) findViewById(R.id.excel);
										TextView doc = (TextView) findViewById(R.id.document);
										
										String nelg_fich1 = jObjTempDoc.getString("nelg_fich1");
										String news_id = jObjTempDoc.getString("news_id");

										String nelg_poids1 = jObjTempDoc.getString("nelg_poids1");

									// A missing file 1 only hides the version label. The slot
									// container and the poids view are not touched by this task.
									if(nelg_fich1.equalsIgnoreCase("null"))
									{
										version.setVisibility(View.GONE);
				            		}
									else
									{
										version.setVisibility(View.VISIBLE);
										float nelg_poids1_int = Float.parseFloat(nelg_poids1);
										
										DecimalFormat df2;

										if(nelg_poids1_int >= 1000000)
										{											
											df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids1_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";
											// Example: 3,000,000 gives VERSION COMPLETE 3.0 Mo,
											// and 80,000 gives VERSION COMPLETE 80 Ko.
											version.setText("VERSION COMPLETE "+tailleMo_arrondi+typefichier);
								
										}else 
										{
											df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids1_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											version.setText("VERSION COMPLETE "+valeurko_arrondi+typefichier);
										}										
									}
									long news_date_longFiche = Long.parseLong(news_date_textFiche);
									final Date dateFiche = new Date(news_date_longFiche*1000L); 
									SimpleDateFormat newsDateFicheText = new SimpleDateFormat("d MMM yyyy",
						                    Locale.ENGLISH); 
									String dateFormatedFiche = newsDateFicheText.format(dateFiche);
									
									final String formattedDateFiche = dateFormatedFiche;
									final String nelg_titreSFiche = nelg_titre_textFiche;
									
									JSONArray cjRubFica = new JSONArray(rubriques);
									String rubr_ref ="";
									
									for(int r = 0; r < cjRubFica.length(); r++)
									{
										JSONObject jObjRub= (JSONObject) cjRubFica.get(r);
										String rubr_ref_temp = jObjRub.getString("rubr_ref");
										Log.d("rubr_refSFiche", r+"__"+rubr_ref_temp);
										rubr_ref = rubr_ref +"[" + rubr_ref_temp + "]";
									}
	
									final String finalRubFiche = rubr_ref;
									final String vignetteFileNameSFiche = vignetteFileName;
																		
									final String nelg_fich1_Temp = nelg_fich1;
	
									version.setOnClickListener(new View.OnClickListener() 
								    {
								            @Override
								        public void onClick(View v) 
								            {
								                	Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
								                	intent.putExtra("EXTRA_DATE_FICHE", formattedDateFiche);
								                	intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
								                	intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
													intent.putExtra("EXTRA_VIGNETTE_FICHE",vignetteFileNameSFiche);
													intent.putExtra("EXTRA_NELG_FICHE", nelg_fich1_Temp);
								                	intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids1);
								                	intent.putExtra("EXTRA_NEWS_ID", news_id);
								                	intent.putExtra("EXTRA_FILE_ID", "1");
								                	startActivity(intent);
								                	
								                	session.setPageActuel("search");
								            }        
								    });
									
									String nelg_fich2 = jObjTempDoc.getString("nelg_fich2");
									String nelg_poids2 = jObjTempDoc.getString("nelg_poids2");

									if(nelg_fich2.equalsIgnoreCase("null"))
				            		{ 										
										pages.setVisibility(View.GONE);
				            		}
									else
									{
										pages.setVisibility(View.VISIBLE);
										float nelg_poids2_int = Float.parseFloat(nelg_poids2);
										DecimalFormat df2;										
										if(nelg_poids2_int>= 1000000)
										{
											df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids2_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											pages.setText("PAGES MISES A JOUR "+tailleMo_arrondi+typefichier);

										}else 
										{
											df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids2_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											pages.setText("PAGES MISES A JOUR "+valeurko_arrondi+typefichier);
										}										
									}
									
									final String nelg_fich3 = jObjTempDoc.getString("nelg_fich3");
									String nelg_poids3 = jObjTempDoc.getString("nelg_poids3");
									
									if(nelg_fich3.equalsIgnoreCase("null"))
									{

										excels.setVisibility(View.GONE);								
				            		}else
									{
										excels.setVisibility(View.VISIBLE);										
										float nelg_poids3_int = Float.parseFloat(nelg_poids3);
										
										DecimalFormat df2;
										
										if(nelg_poids3_int >= 1000000)
										{											
											df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids3_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											// Slots 3 and 4 both use this label prefix. Example:
											// 5,000,000 gives the prefix followed by 5.0 Mo.
											excels.setText("FICHIER EXCELL \u00ae "+tailleMo_arrondi+typefichier);

										}else
										{											
											df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids3_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											excels.setText("FICHIER EXCELL \u00ae "+valeurko_arrondi+typefichier);

										}										
									}
									
									final String nelg_fich4 = jObjTempDoc.getString("nelg_fich4");
									String nelg_poids4 = jObjTempDoc.getString("nelg_poids4");
									
									if(nelg_fich4.equalsIgnoreCase("null"))
									{

										doc.setVisibility(View.GONE);								
				            		}else
									{
										doc.setVisibility(View.VISIBLE);										
										float nelg_poids4_int = Float.parseFloat(nelg_poids4);
										
										DecimalFormat df2;
										
										if(nelg_poids4_int >= 1000000)
										{											
											df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids4_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											doc.setText("FICHIER EXCELL \u00ae "+tailleMo_arrondi+typefichier);

										}else{											
											df2 = new DecimalFormat( "" );

											float valeurko = Math.round(nelg_poids4_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											doc.setText("FICHIER EXCELL \u00ae "+valeurko_arrondi+typefichier);

										}										
									}
									
									Log.d("Nelg_fiche","ITO_"+nelg_fich2);
									// Set fiche parameters
									rubr_ref_fiche.setText(rubr_ref);
									news_date_fiche.setText(dateFormatedFiche);
									nelg_titre_fiche.setText(nelg_titre_textFiche);
								      
									if(nelg_resume_textFiche.equals("null"))
									{
										nelg_resume.setText("Aucun");
									}else{
										nelg_resume.setMovementMethod(new ScrollingMovementMethod());
										nelg_resume.setText(nelg_resume_textFiche);
									}
									
									if(vignetteFileNameSFiche.equalsIgnoreCase("2FLM.jpg")){
										image_fiche.setImageResource(R.drawable.fflm);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2pm_SBIndex.jpg")){
										image_fiche.setImageResource(R.drawable.ppm_sbindex);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")){
										image_fiche.setImageResource(R.drawable.ppm_sbindex_xls);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2Promo-2009.jpg")){
										image_fiche.setImageResource(R.drawable.promo_pr);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("FLM.jpg")){
										image_fiche.setImageResource(R.drawable.flm);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("pm_SBIndex.jpg")){
										image_fiche.setImageResource(R.drawable.pm_sbindex);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("Open-patch.jpg")){
										image_fiche.setImageResource(R.drawable.opm_patch);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
										image_fiche.setImageResource(R.drawable.pm_sbindex_xls);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("Indoc-aip.jpg")) {
										image_fiche.setImageResource(R.drawable.indoc_aip);
									}
									else if(vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.mm_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.pp_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.ppm_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.sspn);
									}

									else if(vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")){

										String vignetteFileNameLower = vignetteFileNameSFiche.toLowerCase().substring(1);
										String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));
										Log.d("VignetteF",vignetteFileNameLower+"_"+vignetteDrawableName);
										int resIdInt = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
										image_fiche.setImageResource(resIdInt);
									}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
					 				}
					            }
					    });
						// The row is added at its index in this response.
						layout_container.addView(lsdocs,docPosition);

					}
				
			} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Loads page params[0] in the user's language, records the total page count, stores the page's
	 * list text in listDocs as the first source for merging, and appends one row per entry
	 * directly. It is started only from onCreate, with page 1.
	 */
	private class PostSuiteListPubsJSONTask extends AsyncTask<String, Void, String>
	{
		
		public PostSuiteListPubsJSONTask(Activity activity)
		{
		}
		
		@Override
		protected void onPreExecute(){
			loading_bottom.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params)
		{	
			// request2 adds lang and o_page to the credentials and the listPubs action.
			return String.valueOf(request2("https://www.techpub-portal.example/techpub/FO/scripts/webservice.php",params));
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Shares test_result with the other tasks, and all of them set it on the UI thread
			// before parsing it.
			test_result = result;
			loading_bottom.setVisibility(View.GONE);
			Log.d("list_test_resultat",test_result);
			
			// Check if there's a result to display
			if(test_result.contains("status"))
			{
				// As in the other list tasks, the JSON is parsed from the first brace onward, and
				// a response without status leaves nbpage, nbpageTotal and listDocs unchanged.
				int position = test_result.indexOf("{");
				String result_sub = test_result.substring(position);
				Log.d("list_result_sub2",result_sub);
				
				// Increment page
				nbpage = nbpage + 1;
				
				JSONObject jObj=null;

				try {
					
					JSONObject json = new JSONObject(result_sub);				
					String data = json.getString("data");
					
					JSONObject jsondata = new JSONObject(data);
					String pager = jsondata.getString("pager");
					JSONObject jsonpager = new JSONObject(pager);
					String totalPages = jsonpager.getString("totalPages");
					
					// Example: totalPages 3 lets the scroll listener load pages 2 and 3.
					// Integer.parseInt throws NumberFormatException rather than JSONException if
					// the value is not an integer.
					nbpageTotal = Integer.parseInt(totalPages);
					Log.d("Total_pages",String.valueOf(nbpageTotal));

					String list = jsondata.getString("list");
					Log.d("List_list",list);
					
					int charnumber = list.indexOf("]");

					String listsub = list.substring(0, charnumber - 1);

					Log.d("NBArray_", listsub);
					
					JSONArray listArray = new JSONArray(list);
					
					// nbpageTotal stays 0 until this callback runs, so no later page can be stored
					// before page 1. appendNewPage depends on page 1 being the first entry of
					// listDocs.
					listDocs.add(list);
						
					JSONArray cjPubsListe = new JSONArray(list);
					Log.d("NBArray_","__"+String.valueOf(listArray.length()));
					Log.d("NBArray_",String.valueOf(cjPubsListe.length()));
					// The array concatenated with itself is only logged, so this line shows twice
					// the page size.
					Log.d("NBArray_",String.valueOf(concat(listArray,cjPubsListe).length()));
					
					// The documents
					for (int i = 0; i < cjPubsListe.length(); i++){
						
						jObj = (JSONObject) cjPubsListe.get(i);

					lsdocs = getLayoutInflater().inflate(R.layout.row_docs,null);
					
					TextView news_date = (TextView) lsdocs.findViewById(R.id.news_date);
					TextView nelg_titre = (TextView) lsdocs.findViewById(R.id.nelg_ref);
					TextView nelg_titre2 = (TextView) lsdocs.findViewById(R.id.nelg_titre);
					TextView rubr = (TextView) lsdocs.findViewById(R.id.rubr);
					ImageView no_new = (ImageView) lsdocs.findViewById(R.id.no_new);
					ImageView yes_new = (ImageView) lsdocs.findViewById(R.id.yes_new);
					ImageView vignette = (ImageView) lsdocs.findViewById(R.id.vignette);

					TextView revision = (TextView) lsdocs.findViewById(R.id.news_revisionH);

					TextView news_date_fiche = (TextView) findViewById(R.id.news_date_fiche);
					TextView nelg_titre_fiche = (TextView) findViewById(R.id.nelg_titre_fiche);
					TextView nelg_resume = (TextView) findViewById(R.id.nelg_resume);
					TextView rubr_ref_fiche = (TextView) findViewById(R.id.rubr_fiche);
					ImageView image_fiche = (ImageView) findViewById(R.id.vignette_fiche);
					TextView news_revision = (TextView) findViewById(R.id.news_revision);								

					String news_date_text = jObj.getString("news_date");
					String news_ref = jObj.getString("news_ref");
					String nelg_titre_text = jObj.getString("nelg_titre");
					String vignetteFileName = jObj.getString("vignetteFileName");
					String revision_text = jObj.getString("news_revision");
					revision.setText(revision_text);
					jObj.getString("nelg_resume");
					
					long news_date_long = Long.parseLong(news_date_text);
					final Date date = new Date(news_date_long*1000L); 
					
					Log.d("CURLOC","LAn_"+Locale.getDefault().getLanguage()+"__"+String.valueOf(Locale.FRENCH));			
						
					// Device-locale row date, matching the rows appendNewPage builds later.
					SimpleDateFormat newsDateText = new SimpleDateFormat("d MMM yyyy",
		                    Locale.getDefault()); 
					String dateFormated = newsDateText.format(date);

					// Publication date plus 15 days
					Date date1=new Date(news_date_long * 1000L);
					Calendar c = Calendar.getInstance();
			        c.setTime(date1);
			        c.add(Calendar.DATE, 15);
			        Date resultdate = c.getTime();
			        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy",
		                    Locale.ENGLISH);
			        Log.d("DatePlus2week",sdf.format(resultdate));
			        
				    // Current date
			        Date currentTime = Calendar.getInstance().getTime();

					SimpleDateFormat sdfCurrent = new SimpleDateFormat("d MMM yyyy",
	                    Locale.ENGLISH);
					Log.d("DatePlusNow",sdf.format(currentTime));

			        // Older than 15 days: no longer flagged as new
			        if(resultdate.before(currentTime)){
			        	// Same 15-day rule as in appendNewPage: a publication older than 15 days
			        	// loses its new marker.
			        	yes_new.setVisibility(View.GONE);
						no_new.setVisibility(View.VISIBLE);
			        }		
					
					news_date.setText(dateFormated);
					String mySubNews = news_ref.trim();
				      nelg_titre.setText(mySubNews);

						// Remove the reference from the title
						if(nelg_titre_text.length() > news_ref.length())
						{
							// Same stripping rule: only a title longer than the reference loses
							// each occurrence of it.
							nelg_titre_text = nelg_titre_text.replace(news_ref,"");
						}	

				      nelg_titre2.setText(nelg_titre_text.trim());

					Log.d("ViGNETTE","Vignette_"+vignetteFileName);
						
					if(vignetteFileName.equalsIgnoreCase("2FLM.jpg")){
						vignette.setImageResource(R.drawable.fflm);
					}
					else if(vignetteFileName.equalsIgnoreCase("2pm_SBIndex.jpg")){
						vignette.setImageResource(R.drawable.ppm_sbindex);
					}
					else if(vignetteFileName.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")){
						vignette.setImageResource(R.drawable.ppm_sbindex_xls);
					}
					else if(vignetteFileName.equalsIgnoreCase("2Promo-2009.jpg")){
						vignette.setImageResource(R.drawable.promo_pr);
					}
					else if(vignetteFileName.equalsIgnoreCase("FLM.jpg")){
						vignette.setImageResource(R.drawable.flm);
					}
					else if(vignetteFileName.equalsIgnoreCase("pm_SBIndex.jpg")){
						vignette.setImageResource(R.drawable.pm_sbindex);
					}
					else if(vignetteFileName.equalsIgnoreCase("Open-patch.jpg")){
						vignette.setImageResource(R.drawable.opm_patch);
					}
					else if(vignetteFileName.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
						vignette.setImageResource(R.drawable.pm_sbindex_xls);
					}
					else if(vignetteFileName.equalsIgnoreCase("Indoc-aip.jpg")) {
						vignette.setImageResource(R.drawable.indoc_aip);
					}
					else if(vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
						vignette.setImageResource(R.drawable.mm_spn);
					}
					else if(vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
						vignette.setImageResource(R.drawable.pp_spn);
					}
					else if(vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
						vignette.setImageResource(R.drawable.ppm_spn);
					}
					else if(vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
						vignette.setImageResource(R.drawable.sspn);
					}

					else if(vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")){

							// Drawable name: file name without its first character and extension
							String vignetteFileNameLower = vignetteFileName.toLowerCase().substring(1);
							Log.d("Vignette0",vignetteFileNameLower);
							// The part before the first dot becomes the drawable name, so the file
							// name must contain a dot.
							String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));
							Log.d("Vignette",vignetteFileNameLower+"_"+vignetteDrawableName);
							int resIdInt = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
							vignette.setImageResource(resIdInt);
					}

						String rubriquesJson =  jObj.getString("rubriques");
						JSONArray listRubriques = new JSONArray(rubriquesJson);
						
						String rubr_ref="";
						for(int j = 0; j<listRubriques.length();j++)
						{
							JSONObject jobjRef= (JSONObject) listRubriques.get(j);
							String rubRef = jobjRef.getString("rubr_ref");
							rubr_ref = rubr_ref +"[" + rubRef + "]";	
							
						}
						Log.d("Rub",rubr_ref);
						rubr.setText(rubr_ref);
						final int docPosition = i;
						Log.d("JObj",docPosition+"__"+rubriquesJson);
						
						// The detail works as in appendNewPage, but the entry is read from this
						// page's array. The rows this task adds are replaced by merged rows once
						// appendNewPage runs.
						lsdocs.setOnClickListener(new View.OnClickListener()
					    {
					            @Override
					        public void onClick(View v) 
					            {
					            	try {
					          
										// The header and the detail are shown, and the list and
										// the page-loading footer are hidden.
										linear_header.setVisibility(View.VISIBLE);
										layout_conteiner_fiche.setVisibility(View.VISIBLE);
					            		layout_container.setVisibility(View.GONE);
					            		loading_bottom_foot.setVisibility(View.GONE);
					            		
					            		TextView text_back = (TextView) findViewById(R.id.text_back);
					            		text_back.setVisibility(View.VISIBLE);
					            		text_back.setText("< "+getString(R.string.TIPI_back));
					            		text_back.setTextColor(Color.rgb(255,255,255));
					            		base_back.setBackgroundColor(Color.rgb(255,255,255));
					            		text_back.setOnClickListener(new View.OnClickListener() 
					            			    {
					            			            @Override
					            			        public void onClick(View v) 
					            			            {
					            			            		linear_header.setVisibility(View.GONE);
					            			            		layout_conteiner_fiche.setVisibility(View.GONE);
					            			            		layout_container.setVisibility(View.VISIBLE);

					            			            		base_back.setBackgroundColor(Color.rgb(2,34,92));
					            			        		    text_back.setText("");
					            			        		    text_back.setVisibility(View.GONE);
					            			            }        
					            			    });
					            		Log.d("Lsdocs",docPosition+"_ieme");
					            		// docPosition indexes cjPubsListe, the array of this page.
					            		JSONObject jObjTempDoc = (JSONObject) cjPubsListe.get(docPosition);
										String news_date_textFiche = jObjTempDoc.getString("news_date");
										String nelg_titre_textFiche = jObjTempDoc.getString("nelg_titre");
										String nelg_resume_textFiche = jObjTempDoc.getString("nelg_resume");
										String rubriques = jObjTempDoc.getString("rubriques");
										String vignetteFileName = jObjTempDoc.getString("vignetteFileName");
									
										LinearLayout full = (LinearLayout) findViewById(R.id.linear_full);
										TextView version = (TextView) findViewById(R.id.version);
										TextView poids = (TextView) findViewById(R.id.poids);

										LinearLayout linear_pages = (LinearLayout) findViewById(R.id.linear_pages);
										TextView pages = (TextView) findViewById(R.id.pages);
										TextView pages_poids = (TextView) findViewById(R.id.pages_poids);

										LinearLayout linear_excell = (LinearLayout) findViewById(R.id.linear_excell);
										TextView excels = (TextView) findViewById(R.id.excel);
										TextView excels_poids = (TextView) findViewById(R.id.excel_poids);
										
										LinearLayout linear_doc = (LinearLayout) findViewById(R.id.linear_doc);
										TextView doc = (TextView) findViewById(R.id.document);
										TextView doc_poids = (TextView) findViewById(R.id.document_poids);
										
										String nelg_fich1 = jObjTempDoc.getString("nelg_fich1");
										String news_id = jObjTempDoc.getString("news_id");

										String nelg_poids1 = jObjTempDoc.getString("nelg_poids1");
										
										// Here a missing file also hides the size view poids,
										// along with the slot and its label.
										if(nelg_fich1.equalsIgnoreCase("null"))
					            		{  
											full.setVisibility(View.GONE);
											version.setVisibility(View.GONE);
											poids.setVisibility(View.GONE);
					            		}
										else
										{
											full.setVisibility(View.VISIBLE);
											version.setVisibility(View.VISIBLE);
											poids.setVisibility(View.VISIBLE);
											float nelg_poids1_int = Float.parseFloat(nelg_poids1);
											
											// Example: 999,999 is below the Mo threshold and gives
											// 999.999 Ko before rounding, which rounds to 1000.
											// Exactly 1,000,000 takes the Mo branch instead.
											if(nelg_poids1_int >= 1000000)
											{
												DecimalFormat df2 = new DecimalFormat( "0.0" );
												float tailleMo = nelg_poids1_int/1000000;
												String tailleMo_arrondi = df2.format(tailleMo);
												String typefichier = " Mo";						
												String poidsfichier = " "+tailleMo_arrondi+typefichier;
												
												if(tailleMo > 1)
												{
													Log.d("ATO", "IE_"+String.valueOf(poidsfichier.length()));
													poids.setText(poidsfichier);
													poids.setTextColor(Color.RED);
												}else
												{
													Log.d("ATO", "TSIA");
													poids.setText(poidsfichier);
													poids.setTextColor(Color.parseColor("#00ADEF"));
												}
											}else 
											{
												Log.d("ATO", "TSIA2");
												DecimalFormat df2 = new DecimalFormat( "" );
												// Whole thousands are rounded half up, so 12,499
												// gives 12 and 12,500 gives 13.
												float valeurko = Math.round(nelg_poids1_int/1000);											
												String valeurko_arrondi = df2.format(valeurko);
												String typefichier = " Ko";
												String poidsfichier = " "+valeurko_arrondi+typefichier;
												poids.setText(poidsfichier);
												poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}
										
										long news_date_longFiche = Long.parseLong(news_date_textFiche);
										final Date dateFiche = new Date(news_date_longFiche*1000L); 
										SimpleDateFormat newsDateFicheText = new SimpleDateFormat("d MMM yyyy",
							                    Locale.ENGLISH); 
										String dateFormatedFiche = newsDateFicheText.format(dateFiche);
										
										final String formattedDateFiche = dateFormatedFiche;
										final String nelg_titreSFiche = nelg_titre_textFiche;
										
										JSONArray cjRubFica = new JSONArray(rubriques);
										String rubr_ref ="";
										
										for(int r = 0; r < cjRubFica.length(); r++)
										{
											JSONObject jObjRub= (JSONObject) cjRubFica.get(r);
											String rubr_ref_temp = jObjRub.getString("rubr_ref");
											Log.d("rubr_refSFiche", r+"__"+rubr_ref_temp);
											rubr_ref = rubr_ref +"[" + rubr_ref_temp + "]";
										}
									
										final String finalRubFiche = rubr_ref;
										final String vignetteFileNameSFiche = vignetteFileName;
										
										final String nelg_fich1_Temp = nelg_fich1;
		
										full.setOnClickListener(new View.OnClickListener() 
									    {
									            @Override
									        public void onClick(View v) 
									            {
									            	file_name = nelg_fich1_Temp;
									            	
									            	if(nelg_fich1_Temp.contains(".zip"))
									            	{       
									            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, news_id,"1");
									            
									            	}else{

														try {
															// This preview launch uses the activity as its
															// context, while the other launches use the
															// application context.
															Intent intent = new Intent(HomeActivity.this, PreviewPdfActivity.class);
															intent.putExtra("EXTRA_DATE_FICHE", formattedDateFiche);
															intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
															intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
															intent.putExtra("EXTRA_VIGNETTE_FICHE", vignetteFileNameSFiche);
															intent.putExtra("EXTRA_NELG_FICHE", nelg_fich1_Temp);
															intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids1);
															intent.putExtra("EXTRA_NEWS_ID", news_id);
															intent.putExtra("EXTRA_FILE_ID", "1");
															startActivity(intent);

															session.setPageActuel("search");

														} catch (Exception e) {
															Log.e("HomeActivity", "Failed to open PreviewPdfActivity", e);
															Toast.makeText(HomeActivity.this, "Unable to open preview", Toast.LENGTH_SHORT).show();
														}
									            	}  
									            }        
									    });
										
										String nelg_fich2 = jObjTempDoc.getString("nelg_fich2");
										String nelg_poids2 = jObjTempDoc.getString("nelg_poids2");

										if(nelg_fich2.equalsIgnoreCase("null"))
					            		{ 
											linear_pages.setVisibility(View.GONE);
											pages.setVisibility(View.GONE);
											pages_poids.setVisibility(View.GONE);						
					            		}
										else
										{
											linear_pages.setVisibility(View.VISIBLE);
											pages.setVisibility(View.VISIBLE);
											pages_poids.setVisibility(View.VISIBLE);
											float nelg_poids2_int = Float.parseFloat(nelg_poids2);
											
											if(nelg_poids2_int>= 1000000)
											{
												DecimalFormat df2 = new DecimalFormat( "0.0" );
												float tailleMo = nelg_poids2_int/1000000;
												String tailleMo_arrondi = df2.format(tailleMo);
												String typefichier = " Mo";						
												String poidsfichier = " "+tailleMo_arrondi+typefichier;
												
												if(tailleMo > 1)
												{
													pages_poids.setText(poidsfichier);
													pages_poids.setTextColor(Color.RED);
												}else
												{
													pages_poids.setText(poidsfichier);
													pages_poids.setTextColor(Color.parseColor("#00ADEF"));
												}
											}else 
											{
												DecimalFormat df2 = new DecimalFormat( "" );
												float valeurko = Math.round(nelg_poids2_int/1000);											
												String valeurko_arrondi = df2.format(valeurko);
												String typefichier = " Ko";
												String poidsfichier = " "+valeurko_arrondi+typefichier;
												pages_poids.setText(poidsfichier);
												pages_poids.setTextColor(Color.parseColor("#00ADEF"));
											}

											final String nelg_fich2_Temp = nelg_fich2;
											final String pubID = news_id;
											final String dateFicheTemp = formattedDateFiche;

											linear_pages.setOnClickListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													// In this task, file_name is set only on the
													// download branch.
													if(nelg_fich2_Temp.contains(".zip"))
													{
														file_name = nelg_fich2_Temp;
														new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, pubID,"2");
													}
													else
													{

														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", dateFicheTemp);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE", vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich2_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids2);
														intent.putExtra("EXTRA_NEWS_ID", pubID);
														intent.putExtra("EXTRA_FILE_ID", "2");
														startActivity(intent);

														session.setPageActuel("search");
													}
												}
											    });
										}

									final String nelg_fich3 = jObjTempDoc.getString("nelg_fich3");
									String nelg_poids3 = jObjTempDoc.getString("nelg_poids3");
									
									if(nelg_fich3.equalsIgnoreCase("null"))
				            		{ 
										linear_excell.setVisibility(View.GONE);
										excels.setVisibility(View.GONE);
										excels_poids.setVisibility(View.GONE);								
				            		}else
									{
										linear_excell.setVisibility(View.VISIBLE);
										excels.setVisibility(View.VISIBLE);
										excels_poids.setVisibility(View.VISIBLE);
										float nelg_poids3_int = Float.parseFloat(nelg_poids3);
										
										if(nelg_poids3_int >= 1000000)
										{
											DecimalFormat df2 = new DecimalFormat( "0.0" );
											float tailleMo = nelg_poids3_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											String poidsfichier = " "+tailleMo_arrondi+typefichier;
											
											if(tailleMo > 1)
											{
												excels_poids.setText(poidsfichier);
												excels_poids.setTextColor(Color.RED);
											}else
											{
												excels_poids.setText(poidsfichier);
												excels_poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}else 
										{
											DecimalFormat df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids3_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											String poidsfichier = " "+valeurko_arrondi+typefichier;
											excels_poids.setText(poidsfichier);
											excels_poids.setTextColor(Color.parseColor("#00ADEF"));
										}
										
										final String nelg_fich3_Temp = nelg_fich3;
										final String nelg_fich3Name_Temp = nelg_fich3;
										
										final String pubID = news_id;
										final String dateFicheTemp = formattedDateFiche;
									
										linear_excell.setOnClickListener(new View.OnClickListener() 
									    {
									            @Override
									        public void onClick(View v) 
									            {
									            	if(nelg_fich3_Temp.contains(".zip"))
									            	{
									            		file_name = nelg_fich3Name_Temp;
									            		// Uses news_id, and pubID above holds the same
									            		// value.
									            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, news_id,"3");
									            	}else{
														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", dateFicheTemp);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE", vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich3_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids3);
														intent.putExtra("EXTRA_NEWS_ID", pubID);
														intent.putExtra("EXTRA_FILE_ID", "3");
														startActivity(intent);

														session.setPageActuel("search");
									            	}
									            }        
									    });
									}

									String nelg_fich4 = jObjTempDoc.getString("nelg_fich4");
									String nelg_poids4 = jObjTempDoc.getString("nelg_poids4");

									if(nelg_fich4.equalsIgnoreCase("null"))
				            		{ 
										linear_doc.setVisibility(View.GONE);
										doc.setVisibility(View.GONE);
										doc_poids.setVisibility(View.GONE);								
				            		}else
									{
										linear_doc.setVisibility(View.VISIBLE);
										doc.setVisibility(View.VISIBLE);
										doc_poids.setVisibility(View.VISIBLE);
									
										float nelg_poids4_int = Float.parseFloat(nelg_poids4);										
										
										if(nelg_poids4_int>= 1000000)
										{
											DecimalFormat df2 = new DecimalFormat( "0.0" );
											// Example: 1,050,000 gives 1.05, formatted with one
											// decimal. 1.05 is above 1, so the size is shown in
											// red.
											float tailleMo = nelg_poids4_int/1000000;
											String tailleMo_arrondi = df2.format(tailleMo);
											String typefichier = " Mo";						
											String poidsfichier = " "+tailleMo_arrondi+typefichier;
											
											if(tailleMo > 1)
											{
												doc_poids.setText(poidsfichier);
												doc_poids.setTextColor(Color.RED);
											}else
											{
												doc_poids.setText(poidsfichier);
												doc_poids.setTextColor(Color.parseColor("#00ADEF"));
											}
										}else 
										{
											DecimalFormat df2 = new DecimalFormat( "" );
											float valeurko = Math.round(nelg_poids4_int/1000);											
											String valeurko_arrondi = df2.format(valeurko);
											String typefichier = " Ko";
											String poidsfichier = " "+valeurko_arrondi+typefichier;
											doc_poids.setText(poidsfichier);
											doc_poids.setTextColor(Color.parseColor("#00ADEF"));
										}
										
										final String nelg_fich4_Temp = nelg_fich4;
										final String nelg_fich4Name_Temp = nelg_fich4;
										
										final String dateFicheTemp = formattedDateFiche;
									
										linear_doc.setOnClickListener(new View.OnClickListener() 
									    {
									            @Override
									        public void onClick(View v) 
									            {
									            	if(nelg_fich4_Temp.contains(".zip"))
									            	{
									            		file_name = nelg_fich4Name_Temp;
									            		// The slot number passed is 4, so requestExcell
									            		// sends o_file_id 4.
									            		new DownloadPubsExcellJSONTask(HomeActivity.this).execute(user,mdpuser, file_name, news_id,"4");
									            	}else
									            	{
														Intent intent = new Intent(getApplicationContext(), PreviewPdfActivity.class);
														intent.putExtra("EXTRA_DATE_FICHE", dateFicheTemp);
														intent.putExtra("EXTRA_TITRE_FICHE", nelg_titreSFiche);
														intent.putExtra("EXTRA_RUB_FICHE", finalRubFiche);
														intent.putExtra("EXTRA_VIGNETTE_FICHE",vignetteFileNameSFiche);
														intent.putExtra("EXTRA_NELG_FICHE", nelg_fich4_Temp);
														intent.putExtra("EXTRA_NELG_FICHE_POIDS", nelg_poids4);
														intent.putExtra("EXTRA_NEWS_ID", news_id);
														intent.putExtra("EXTRA_FILE_ID", "4");
														startActivity(intent);

														session.setPageActuel("search");
													}
									            }        
									    });
									}  

									// Set fiche parameters
									rubr_ref_fiche.setText(rubr_ref);
									news_date_fiche.setText(dateFormatedFiche);
									nelg_titre_fiche.setText(nelg_titre_textFiche);
									// The revision text of the entry that built this row, captured
									// from the loop.
									news_revision.setText(revision_text);
								      
									if(nelg_resume_textFiche.equals("null"))
									{
										nelg_resume.setText("Aucun");
									}else{
										nelg_resume.setMovementMethod(new ScrollingMovementMethod());
										nelg_resume.setText(nelg_resume_textFiche);
									}
									
									if(vignetteFileNameSFiche.equalsIgnoreCase("2FLM.jpg")){
										image_fiche.setImageResource(R.drawable.fflm);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2pm_SBIndex.jpg")){
										image_fiche.setImageResource(R.drawable.ppm_sbindex);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2pm_SBIndex_XLS2.jpg")){
										image_fiche.setImageResource(R.drawable.ppm_sbindex_xls);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("2Promo-2009.jpg")){
										image_fiche.setImageResource(R.drawable.promo_pr);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("FLM.jpg")){
										image_fiche.setImageResource(R.drawable.flm);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("pm_SBIndex.jpg")){
										image_fiche.setImageResource(R.drawable.pm_sbindex);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("Open-patch.jpg")){
										image_fiche.setImageResource(R.drawable.opm_patch);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("pm_SBIndex_XLS2.jpg")) {
										image_fiche.setImageResource(R.drawable.pm_sbindex_xls);
									}
									else if(vignetteFileNameSFiche.equalsIgnoreCase("Indoc-aip.jpg")) {
										image_fiche.setImageResource(R.drawable.indoc_aip);
									}
									else if(vignetteFileName.equalsIgnoreCase("2m_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.mm_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2p_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.pp_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2pm_SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.ppm_spn);
									}
									else if(vignetteFileName.equalsIgnoreCase("2SPN.jpg")) {
										image_fiche.setImageResource(R.drawable.sspn);
									}

									else if(vignetteFileName != null && !vignetteFileName.isEmpty() && !vignetteFileName.equals("null")){

										String vignetteFileNameLower = vignetteFileNameSFiche.toLowerCase().substring(1);
										String vignetteDrawableName = vignetteFileNameLower.substring(0, vignetteFileNameLower.indexOf("."));
										Log.d("VignetteF",vignetteFileNameLower+"_"+vignetteDrawableName);
										int resIdInt = getResources().getIdentifier(vignetteDrawableName, "drawable", getPackageName());
										image_fiche.setImageResource(resIdInt);
									}
					            		}
										catch (JSONException e)
										{
											e.printStackTrace();
						 				}
					            }
					    });
						// After removeAllViews has not run, rows from this first page are inserted
						// at their own indexes from 0.
						layout_container.addView(lsdocs,docPosition);
					}
				
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the page in params[0] while the user scrolls. The response updates nbpageTotal, adds
	 * its list to listDocs and triggers a full rebuild through appendNewPage.
	 */
	private class NextListPubsJSONTask extends AsyncTask<String, Void, String>
	{
		
		public NextListPubsJSONTask(Activity activity)
		{
		}
		
		@Override
		protected void onPreExecute(){
			// Set before the request starts, so the scroll listener will not start another one.
			isLoading = true;
			loading_bottom_foot.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params)
		{	
			// The same endpoint and parameters as the first page request, with a different page
			// number.
			return String.valueOf(request2("https://www.techpub-portal.example/techpub/FO/scripts/webservice.php",params));
		}
		
		@Override
		protected void onPostExecute(String result) {
			test_result = result;
			// Cleared as soon as any response arrives. Example: an empty response leaves nbpage
			// unchanged, so the next bottom scroll requests the same page again.
			isLoading = false;
			loading_bottom_foot.setVisibility(View.GONE);
			Log.d("addNewPage",String.valueOf(nbpage)+"--"+test_result);
			
			// Check if there's a result to display
			if(test_result.contains("status"))
			{
				// The response is parsed from its first brace onward, and only responses that
				// contain status are used.
				int position = test_result.indexOf("{");
				String result_sub = test_result.substring(position);
				Log.d("addNewPage_sub",result_sub);
				
				// Increment page
				nbpage = nbpage + 1;
				
				try {
					JSONObject json = new JSONObject(result_sub);				
					String data = json.getString("data");
					
					JSONObject jsondata = new JSONObject(data);
					String pager = jsondata.getString("pager");
					JSONObject jsonpager = new JSONObject(pager);
					String totalPages = jsonpager.getString("totalPages");
					
					// The total is read again on each page, so a change on the server is picked
					// up.
					nbpageTotal = Integer.parseInt(totalPages);
					Log.d("Total_pages",String.valueOf(nbpageTotal));

					String list = jsondata.getString("list");
					Log.d("List_list2",list);

					// The new list must be in listDocs before appendNewPage runs, because the
					// rebuild reads only from listDocs.
					listDocs.add(list);
					// A JSONException from the rebuild lands in the catch below, leaving the
					// container partly rebuilt.
					appendNewPage();
					// Parses the page once more, only to log its length.
					Log.d("NBArray_2",String.valueOf(new JSONArray(list).length()));

				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Posts action listPubs with the stored login and password as form data over NetCipher's HTTPS
	 * connection and returns the body lines joined without line breaks. On IOException it prints
	 * the trace and returns what was read so far, possibly nothing. It never returns null.
	 */
	private StringBuffer request(String urlToRead)
	{
		StringBuffer chain = new StringBuffer("");
		try
		{
			URL url = new URL(urlToRead);
			// The connection comes from NetCipher's HTTPS helper and is typed as
			// HttpURLConnection, so the request method can be set.
			HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

			JSONObject jsonParam = new JSONObject();
			jsonParam.put("firstname", "Alex");
			
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			// Output must be enabled before getOutputStream can write a request body.
			urlConnection.setDoOutput(true);
					
			Uri.Builder builder = new Uri.Builder()
			.appendQueryParameter("auth_login", user)
			.appendQueryParameter("auth_password", mdpuser)
			.appendQueryParameter("action", "listPubs");
			// Example body: auth_login, auth_password and action=listPubs joined with ampersands,
			// with each value percent-encoded.
			String query = builder.build().getEncodedQuery();
			
			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			// The body is written as UTF-8 and the streams are closed before the response is
			// requested.
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			// getOutputStream has already connected, so this call makes no new connection.
			urlConnection.connect();
			// An HTTP error status makes getInputStream throw IOException, so the caller receives
			// the empty text.
			InputStream is = urlConnection.getInputStream();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			// readLine drops line breaks, so a multi-line body comes back as a single line. The
			// reader uses the platform's default charset.
			while ((line = rd.readLine()) != null) {
				chain.append(line);

			}
			rd.close();
			urlConnection.disconnect();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the full response text under the tag chaine.
		Log.d("chaine",String.valueOf(chain));
		return chain;
	}

	/**
	 * Returns a new array with array1's entries followed by array2's, and treats a null array1 as
	 * empty. array2 must not be null. Example: [a,b] and [c] give [a,b,c].
	 */
	private JSONArray concat(JSONArray array1, JSONArray array2)
			throws JSONException {
		JSONArray result = new JSONArray();
		// Both branches copy array2, and only this one copies array1 first.
		if(array1 != null){
			for (int i = 0; i < array1.length(); i++) {
				result.put(array1.get(i));
			}
			for (int i = 0; i < array2.length(); i++) {
				result.put(array2.get(i));
			}
		}else{
			for (int i = 0; i < array2.length(); i++) {
				result.put(array2.get(i));
			}
		}

		return result;
	}

	/**
	 * Joins any number of arrays in argument order into a new array, and no arrays give an empty
	 * one. Example: [a], [] and [b,c] give [a,b,c].
	 */
	private JSONArray concatArray(JSONArray... arrs)
			throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONArray arr : arrs) {
			for (int i = 0; i < arr.length(); i++) {
				result.put(arr.get(i));
			}
		}
		return result;
	}
	
	/**
	 * Same as request plus a language and a page number. params[0] is the page, so callers must
	 * pass at least one value. The language is user_lang_o, falling back to the device locale.
	 */
	private StringBuffer request2(String urlToRead,String[] params)
	{
		StringBuffer chain = new StringBuffer("");
		try
		{
			URL url = new URL(urlToRead);
			HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

			JSONObject jsonParam = new JSONObject();
			jsonParam.put("firstname", "Alex");
			
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
					
			// Body order: auth_login, auth_password, lang, o_page, action. Example for page 2 with
			// user_lang_o fr_FR: the pairs lang=fr_FR and o_page=2 sit before action=listPubs.
			Uri.Builder builder = new Uri.Builder()
			.appendQueryParameter("auth_login", user)
			.appendQueryParameter("auth_password", mdpuser)
			.appendQueryParameter("lang", user_lang_o)
			.appendQueryParameter("o_page", params[0])
			.appendQueryParameter("action", "listPubs");
			String query = builder.build().getEncodedQuery();

			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = rd.readLine()) != null) {
				chain.append(line);

			}
			rd.close();
			urlConnection.disconnect();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("chaine",String.valueOf(chain));
		return chain;
	}
	
	/**
	 * Asks the service for a download URL for one file slot and passes it to DownloadFileFromURL.
	 * The parameters, in order, are login, password, file name, publication id and slot number 1
	 * to 4.
	 */
	private class DownloadPubsExcellJSONTask extends AsyncTask<String, Void, String>
	{
		
		public DownloadPubsExcellJSONTask(Activity activity)
		{
		}
		
		@Override
		protected void onPreExecute(){
			loading_bottom.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params)
		{	
			// requestExcell reads params[0] to params[4], so exactly five values must be passed.
			return String.valueOf(requestExcell("https://www.techpub-portal.example/techpub/FO/scripts/webservice.php",params));
		}
		
		@Override
		protected void onPostExecute(String result) {
			test_result = result;
			loading_bottom.setVisibility(View.GONE);

			Log.d("list_down_resultat",test_result);
			
			// Check if there's a result to display
			if(test_result.contains("status"))
			{
				// The response is parsed from its first brace onward, and a response without
				// status ends the task after the indicator is hidden.
				int position = test_result.indexOf("{");
				String result_sub = test_result.substring(position);
				Log.d("list_down_resultat2",result_sub);
				
				try {
					JSONObject json = new JSONObject(result_sub);				
					String data = json.getString("data");
					
					JSONObject jsondata = new JSONObject(data);
					
					// data.url is the address the file is fetched from. A missing key throws
					// JSONException, and then nothing is downloaded.
					String url = jsondata.getString("url");
					Log.d("UrlDATE","ITO_"+url);
					
					// The new task reads file_name when its background work runs, so the file is
					// saved under the name set by the tapped slot.
					new DownloadFileFromURL().execute(url);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Builds a getUrlDownloadPub request from params[0] to params[4], so exactly that order is
	 * required. Network errors give the partial or empty text, like request.
	 */
	private StringBuffer requestExcell(String urlToRead,String[] params)
	{
		StringBuffer chain = new StringBuffer("");
		try
		{
			URL url = new URL(urlToRead);
			HttpURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);

			JSONObject jsonParam = new JSONObject();
			jsonParam.put("firstname", "Alex");
			
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
					
			// Body order: auth_login, auth_password, o_file_name, o_pub_id, o_file_id, and the
			// action getUrlDownloadPub last.
			Uri.Builder builder = new Uri.Builder()
			.appendQueryParameter("auth_login", params[0])
			.appendQueryParameter("auth_password", params[1])
			.appendQueryParameter("o_file_name", params[2])
			.appendQueryParameter("o_pub_id", params[3])
			.appendQueryParameter("o_file_id", params[4])
			.appendQueryParameter("action", "getUrlDownloadPub");
			String query = builder.build().getEncodedQuery();
			
			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = rd.readLine()) != null) {
				chain.append(line);

			}
			rd.close();
			urlConnection.disconnect();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("chaine",String.valueOf(chain));
		return chain;
	}
	
	/**
	 * Saves the file at f_url[0] into the public Downloads directory under file_name and reports
	 * the outcome in a dialog. doInBackground returns the text null on success, and on any failure
	 * Eto followed by the stack trace. onPostExecute tells the two apart by comparing with null
	 * while ignoring case.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Shows the loading indicator before the download starts
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("Starting download");
            loading_bottom.setVisibility(View.VISIBLE);
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				
				// The target is the public Downloads directory, joined with file_name.
				File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				String path = direct.getPath();
				File outFile = new File(path, file_name);
				// Canonical paths resolve .. and links. A name that resolves outside Downloads,
				// such as ../x.zip, throws before any connection is opened, and the catch turns
				// that into the error result.
				if (!outFile.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid file name: " + file_name);
				}
				
				System.out.println("Downloading");
				URL url = new URL(f_url[0]);

				URLConnection conection = url.openConnection();
				// This connection is opened and connected, but the bytes are read through a second
				// stream from url.openStream below.
				conection.connect();
				// getting file length
				conection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				output = new FileOutputStream(outFile);

				// Copies in 1024-byte chunks, and write uses count so a short final read writes
				// only the bytes it received.
				byte data[] = new byte[1024];

				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// closing the streams that the failure left open
				try {
					// Closes whichever streams were opened before the failure. An error while
					// closing is only printed and does not change the result.
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String exceptionAsString = sw.toString();
				// Eto followed by a trace never equals null, so onPostExecute shows the error
				// dialog.
				return "Eto"+exceptionAsString;
			}

			// The success marker that onPostExecute compares against.
			return "null";
		}


		@Override
		protected void onPostExecute(String result) {
			loading_bottom.setVisibility(View.GONE);
			// Success shows the TIPI_downloadAndReceptFile text, and any other result shows
			// TIPI_ar_error. Both dialogs are not cancelable, so only the Ok button closes them.
			if(result.equalsIgnoreCase("null"))
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);         
			builder.setMessage(getString(R.string.TIPI_downloadAndReceptFile)).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {}
			});
			AlertDialog alert = builder.create();
			alert.show();
			}else
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);         
			builder.setMessage(getString(R.string.TIPI_ar_error)).setCancelable(false).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {}
			});
			AlertDialog alert = builder.create();
			alert.show();
			}
		}
	}

	 /**
	  * Does nothing. The rows in this activity are plain views with their own click listeners.
	  */
	 @Override
	    protected void onListItemClick(ListView lv, View v, int position, long id)
	    {
	    }

	 /**
	  * ScrollView that calls its OnBottomReachedListener whenever a scroll change leaves the
	  * bottom of its last child at or above the bottom of the visible area.
	  */
	 public static class InteractiveScrollView extends ScrollView 
	    {
	/**
	 * Only listener notified. It is null until setOnBottomReachedListener is called, and it is
	 * replaced by each later call.
	 */
	OnBottomReachedListener mListener;

	    public InteractiveScrollView(Context context) {
	        super(context);
	    }
	    
	 @Override 

	 protected void onScrollChanged(int l, int t, int oldl, int oldt) { 
	            
		 // The last child is the one whose bottom marks the end of the scrollable content.
		 View view = getChildAt(getChildCount() - 1);
		 // diff is the last child's bottom minus the sum of the view height, the scroll position
		 // and the child's bottom padding. Example: bottom 2000, height 800, scrollY 1200 and
		 // padding 0 give 0, so the listener fires; scrollY 1100 gives 100, and it does not.
		 int diff = (view.getBottom() - (getHeight() + getScrollY() + view.getPaddingBottom())); 

		 // Fires on every scroll change while at the bottom, not just once. With no listener set,
		 // nothing happens.
		 if (diff <= 0 && mListener != null) {    
		 mListener.onBottomReached();       
		 } 

		 // The superclass is notified after the bottom check.
		 super.onScrollChanged(l, t, oldl, oldt); }    

    public OnBottomReachedListener getOnBottomReachedListener() {
		return mListener;
	}

	/**
	 * Replaces any earlier listener, and passing null turns the notification off.
	 */
	public void setOnBottomReachedListener(
			OnBottomReachedListener onBottomReachedListener) {
		mListener = onBottomReachedListener;
	}

	/**
     * Event listener.
     */
    public interface OnBottomReachedListener {
        /**
         * Called from onScrollChanged on the UI thread each time a scroll change ends at the
         * bottom.
         */
        public void onBottomReached();
    }

	}

	/**
	 * Opens a local file in an app that handles the Excel MIME type, through a content URI from
	 * the FileProvider whose authority is the package name followed by .provider. If no app can
	 * handle it, a short toast is shown instead.
	 */
	private void openXLS(String filepath){

	    File file = new File(filepath);

	    // getUriForFile throws IllegalArgumentException if the file lies outside the paths the
	    // provider is configured to share.
	    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	         
	    // setFlags replaces all flags, so this value lasts only until the next setFlags call.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.setDataAndType(uri, "application/vnd.ms-excel");
	    // After this call the intent carries only FLAG_GRANT_READ_URI_PERMISSION, which lets the
	    // receiving app read the content URI.
	    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	     
	    // ActivityNotFoundException is the only failure handled here, and it ends in a toast.
	    try {
	            startActivity(intent);

	    } catch (ActivityNotFoundException e) {
	    	Toast.makeText(HomeActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
	    }
	}


}

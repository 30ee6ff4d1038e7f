package air.com.airbushelicopters.tipi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class InfoActivity extends BaseActivity {

	LinearLayout footer;
	TextView copyright, copyright_phone, copyright_terms, text_title, version;
	ImageView info_back, info_image;
	Button info_back_btn, info_pivacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		//Orientation contrainte
		if(isLargeDevice(getBaseContext())) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//Titre
		text_title = (TextView) findViewById(R.id.text_title);
		//contenu
		version = (TextView) findViewById(R.id.versionName);
		footer = (LinearLayout) findViewById(R.id.footer);
		copyright = (TextView) findViewById(R.id.copyright);
		copyright_phone = (TextView) findViewById(R.id.copyright_phone);
		copyright_terms = (TextView) findViewById(R.id.copyright_terms);
		info_back = (ImageView) findViewById(R.id.info_back);
		info_image = (ImageView) findViewById(R.id.info_image);
		info_back_btn = (Button) findViewById(R.id.info_back_btn);
		info_pivacy = (Button) findViewById(R.id.info_pivacy);

		text_title.setText("COPYRIGHT");
		info_image.setVisibility(View.GONE);
		copyright.setText(getString(R.string.TIPI_copyright1));
		copyright_phone.setText(getString(R.string.TIPI_copyrightPhone));
		copyright_terms.setText(getString(R.string.TIPI_terms));
		PackageInfo packageInfo = null;
		try {
			// Flag 0 requests no extra package details. If the lookup fails, the version text
			// keeps whatever the layout set.
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String fVersion=packageInfo.versionName;
			version.setText("Version "+fVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		info_back_btn.setText(" < "+getString(R.string.TIPI_back));
		info_back_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// finish() closes this screen and returns to the one below it in the back stack.
				finish();
			}
		});

		info_pivacy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The privacy page opens in whichever installed app handles browsable views of
				// that https address.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse("https://www.vendor.example/en/privacy-information-notice"));
				startActivity(intent);
			}
		});
		footer.setVisibility(View.GONE);

	}
	
	private boolean isLargeDevice(Context context)
    {
        // Masking keeps only the size bits, and the result is true only for large and extra-large
        // screens. A normal phone reports SIZE_NORMAL, gets false and is locked to portrait.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {



	}


}

/*
 * Inflates the activity_fiche layout after BaseActivity's setup. It keeps no state, and its
 * list-click override does nothing.
 */
package air.com.airbushelicopters.tipi;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class FicheActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiche);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {



	}


}

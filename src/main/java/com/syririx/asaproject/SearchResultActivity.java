/*
 * Shows a grid of search results through SearchResultGrideViewAdapter in a window without a title
 * bar, and fills the options menu from the search_result menu resource.
 */
package com.syririx.asaproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.GridView;

import com.syririx.asaproject.adpter.SearchResultGrideViewAdapter;

public class SearchResultActivity extends Activity{
	private GridView gridView_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_search_result);
		initView();
	}

	private void initView() {
		gridView_result = (GridView) findViewById(R.id.gridview_searchResult);
		gridView_result.setAdapter(new SearchResultGrideViewAdapter());
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_result, menu);
		return true;
	}

}

/*
 * Fragment base that holds request state for subclasses: parameter and header maps, parsed JSON,
 * the raw result and a loading dialog. It also offers helpers that fill the title text and reveal
 * the right-side button inside a given root view.
 */
package com.Nk.cn.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

import java.util.Map;

import org.json.JSONObject;

public class BaseFragmet extends Fragment{
	public Map<String, String> mapParams;
	public Dialog loading;
	public Map<String, String> mapHeaders;
	public JSONObject jsonObject;
	public String result;
	public View view;
	private TextView title;
	public Button right_txt;
	public ImageButton back;
	public void setTitle(View view,String titles){
		
		 title = (TextView) view.findViewById(R.id.title);
		 title.setText(titles);
		
	}
	
	public void setRightBtnTxt(View view,String name){
		// The button is kept in right_txt so that subclasses can attach a listener after calling
		// this.
		right_txt = (Button) view.findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText(name);
	}
}

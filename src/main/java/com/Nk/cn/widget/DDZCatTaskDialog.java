/*
 * Shows the cat_task_dialog layout with two buttons. Clicks go to a LeaveMyDialogListener when one
 * is given; without one, the dialog just dismisses itself. The views are looked up in onCreate, so
 * they exist only once the dialog has been created.
 */
package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

public class DDZCatTaskDialog extends Dialog implements
        View.OnClickListener {
    private TextView content;
    private Context context;
    private Button gou, cancle;
    private LeaveMyDialogListener listener;

    /**
     * This constructor sets the theme and the listener but does not keep the context. The
     * one-argument constructor keeps the context and sets no listener.
     */
    public DDZCatTaskDialog(Context context, int theme,
    		LeaveMyDialogListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    public interface LeaveMyDialogListener {
        public void onClick(View v);
    }
    
    public DDZCatTaskDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cat_task_dialog);
        content = (TextView) findViewById(R.id.notice);
        gou = (Button) findViewById(R.id.gou);
        cancle = (Button) findViewById(R.id.canc);
        
        gou.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	// When a listener is present, the dialog does not close itself, so the listener must call
    	// dismiss if it wants the dialog closed.
    	if (listener != null) listener.onClick(v);
    	else dismiss();
    }
}

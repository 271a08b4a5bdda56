/*
 * Shows a dialog with an optional picker list, an optional line of text and two buttons, and
 * reports the picked string or null. The constructor only stores its inputs. onCreate sets the
 * layout, and initDialogView shows or hides the picker and the text by whether their values are
 * null, then attaches one click listener to both buttons. mBackStr starts as the item at the given
 * index, follows the picker's select callback, and is what the right button reports.
 */
package com.talrazo.hfsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.PickerViewDialog;

import java.util.ArrayList;

public class CustomPickerViewDialog extends Dialog{
	private static final String TAG = "zph--CustomPickerViewDialog";
	/**
	 * The left button reports null and cancels, which also fires any cancel listener. Any other
	 * button reports mBackStr and only dismisses.
	 */
	private View.OnClickListener buttonDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() ==R.id.left_button){
				mDialoglistener.back(null);
				cancel();
			}else{
				// mBackStr starts as the preselected item and is then updated by the picker's
				// select callback.
				mDialoglistener.back(mBackStr);
				dismiss();
			}
		}
	};
	private Button left_button,right_button;
	private TextView title;
	private PickerViewDialog pickerView;
	private TextView textView;
	private ArrayList<String> mPickerData;
	private OnPickerDialogListener mDialoglistener;
	/**
	 * When picker data is given, this must be a valid index into it, because setPickerViewData
	 * reads data.get(index).
	 */
	private int mIndex;
	private Context mContext;
	private String textVIewStr;
	private String mBackStr;

	public CustomPickerViewDialog(Context context,OnPickerDialogListener clickLisenter,int index,ArrayList<String> mpickerData,String textViewstr){
		super(context);
		mContext = context;
		mDialoglistener = clickLisenter;
		mIndex = index;
		mPickerData = mpickerData;
		textVIewStr = textViewstr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which Android requires
		// for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ir_aircon_custom_dialog);
		initDialogView();
	}
	
	private void initDialogView(){
		title =(TextView)findViewById(R.id.ps_fortify_dialog_title);
		left_button = (Button)findViewById(R.id.left_button);
		right_button = (Button)findViewById(R.id.right_button);
		pickerView =(PickerViewDialog)findViewById(R.id.pickerview_dialog);
		textView = (TextView)findViewById(R.id.textview_dialog);
		// INVISIBLE hides the picker but keeps its space in the layout.
		if(mPickerData==null){
			pickerView.setVisibility(View.INVISIBLE);
		}else {
			pickerView.setVisibility(View.VISIBLE);
			setPickerViewData(mPickerData,mIndex);
		}
		if(textVIewStr == null){
			textView.setVisibility(View.INVISIBLE);
		}else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(textVIewStr);
		}

		left_button.setOnClickListener(buttonDialogListener);
		right_button.setOnClickListener(buttonDialogListener);
	}
	
	/**
	 * Sets the data and selection first, then seeds mBackStr, so a confirm with no scroll still
	 * reports the preselected item.
	 */
	private void setPickerViewData(ArrayList<String> data,int index){
		pickerView.setData(data);
		pickerView.setSelected(index);
		mBackStr = data.get(index);
		pickerView.setOnSelectListener(new PickerViewDialog.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
			     mBackStr = text;
			}
		});
	}
	
    /**
     * Receives the picked string from the right button, or null from the left button.
     */
    public interface OnPickerDialogListener {
        public void back(String data);
    }
}

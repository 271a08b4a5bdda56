/*
 * Lets the user set up a custom air-conditioner button by entering a label and picking a mode and
 * a temperature, then returns those choices to the caller as the activity result. Two picker
 * dialogs write the chosen mode code and temperature into shared fields, which start at "0" and
 * "26" and are read only when save is pressed. Save also copies the frequency, id, code, code type
 * and send type from the launching intent into the result, so the caller is expected to supply
 * those extras. The activity adds itself to the application's activity list on create and removes
 * itself on destroy.
 */
package com.talrazo.hfsmart.onedev.ir.ac;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.dialog.CustomPickerViewDialog;
import com.talrazo.hfsmart.util.ApplicationUtil;

import java.util.ArrayList;

/**
 * @Class IRControlAirconCustomBtnView
 * @Description 主机红外设备空调自定义按钮--具体信息
 */
public class IRControlAirconCustomBtnView extends Activity {
    private static final String TAG= "zph IRControlAirconCustomBtnView";


    /**
     * The application object cast to ApplicationUtil in initUtils; it holds the shared activity
     * list and the log helper, so it must be set before any click or onDestroy uses it.
     */
    private ApplicationUtil mApplicationUtil;

    private TextView title_text;
    private Button title_back;
    private Button title_save;

    /**
     * Keys of the result intent extras; the caller reads the saved values back under these names.
     */
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_TEXT="IRCONTROL_AIRCONCUSTOM_BTN_TEXT";
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_MODE="IRCONTROL_AIRCONCUSTOM_BTN_MODE";
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_TEMP="IRCONTROL_AIRCONCUSTOM_BTN_TEMP";
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_FREQ="IRCONTROL_AIRCONCUSTOM_BTN_FREQ";
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_ID="IRCONTROL_AIRCONCUSTOM_BTN_ID";
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_CODE="IRCONTROL_AIRCONCUSTOM_BTN_CODE";
    private static final String IRCONTROL_AIRCONCUSTOM_BTN_copy_type="IRCONTROL_AIRCONCUSTOM_BTN_copy_type";

    private static final String IRCONTROL_AIRCONCUSTOM_BTN_send_type="IRCONTROL_AIRCONCUSTOM_BTN_send_type";

    private Button ir_aircon_custom_mode;
    private Button ir_aircon_custom_temp;
    private EditText ir_aircon_custom_text;

    /**
     * Single-character mode code taken from the leading digit of the picked option, "0" to "4",
     * and returned as the mode extra.
     */
    private String modeValueStr;
    /**
     * Temperature as plain digits without the degree suffix, e.g. "26".
     */
    private String tempStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views after
        // setContentView; initUtils runs first so the default mode and temperature exist before
        // any click.
        setContentView(R.layout.ir_aircon_custom_btn_view);
        initUtils();
        initView();
        getInfo();
    }

    /*
     * 工具类
     */
    private void initUtils(){
        mApplicationUtil= (ApplicationUtil)this.getApplication();
        // Paired with the removal in onDestroy so the shared list does not keep a finished
        // activity.
        mApplicationUtil.getActivityList().add(this);

        // Defaults returned if the user saves without opening a picker: mode "0", which
        // getModeBackgroundImg maps to the hot icon, and 26 degrees.
        modeValueStr= "0";
        tempStr= "26";
    }

    /*
     * 初始化布局控件
     */
    private void initView(){
        ir_aircon_custom_mode=(Button)this.findViewById(R.id.ir_aircon_custom_mode);

        ir_aircon_custom_temp=(Button)this.findViewById(R.id.ir_aircon_custom_temp);

        ir_aircon_custom_text=(EditText)this.findViewById(R.id.ir_aircon_custom_text);

        title_back = (Button)this.findViewById(R.id.title_back);
        // The title bar's menu button serves as save, so the click switch handles it under the
        // title_menu id.
        title_save = (Button)this.findViewById(R.id.title_menu);
        title_text = (TextView)this.findViewById(R.id.title_label);

        // One listener class serves all four buttons and picks the action by view id.
        ir_aircon_custom_mode.setOnClickListener(new OnBtnClickedListener());
        ir_aircon_custom_temp.setOnClickListener(new OnBtnClickedListener());
        title_back.setOnClickListener(new OnBtnClickedListener());
        title_save.setOnClickListener(new OnBtnClickedListener());

        title_text.setText(getString(R.string.ir_set_btn_info));
        title_save.setText(getString(R.string.save_str));
        title_save.setTextColor(getResources().getColor(R.color.white));
        title_save.setBackgroundResource(R.mipmap.none_bg);

    }


    /**
     * 点击事件监听
     */
    class OnBtnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ir_aircon_custom_mode:
                    ArrayList<String> modeOptions = new ArrayList<>();
                    modeOptions= setModeData(modeOptions);
                    CustomPickerViewDialog modeBuilder = new CustomPickerViewDialog(
                            IRControlAirconCustomBtnView.this, new CustomPickerViewDialog.OnPickerDialogListener() {
                        @Override
                        public void back(String str) {
                            // A null result leaves the previous mode, label and icon unchanged.
                            if (str != null){
                                // Each option is the mode digit followed by its label, so the
                                // first character is the code and the rest is the shown text;
                                // picking the entry that starts with "1" sets modeValueStr to "1"
                                // and the cold icon.
                                modeValueStr= str.substring(0,1);
                                ir_aircon_custom_mode.setText(str.substring(1,str.length()));
                                Drawable drawable_setmode = getResources().getDrawable(getModeBackgroundImg(modeValueStr));
                                // setCompoundDrawables draws nothing without bounds, so they are
                                // set to the drawable's own minimum size first.
                                drawable_setmode.setBounds(0,0,drawable_setmode.getMinimumWidth(),drawable_setmode.getMinimumHeight());
                                ir_aircon_custom_mode.setCompoundDrawables(drawable_setmode,null,null,null);
                            }
                        }
                    },0, modeOptions,null);
                    modeBuilder.show();
                    break;

                case R.id.ir_aircon_custom_temp:
                    ArrayList<String> tempOptions = new ArrayList<>();
                    tempOptions= setTempData(tempOptions);
                    CustomPickerViewDialog tempBuilder = new CustomPickerViewDialog(
                            IRControlAirconCustomBtnView.this, new CustomPickerViewDialog.OnPickerDialogListener() {
                        @Override
                        public void back(String str) {
                            if (str != null){
                                // Only the number is stored; the degree sign is added for display,
                                // so picking "24" stores "24" and shows "24°C".
                                tempStr= str;
                                ir_aircon_custom_temp.setText(str+"\u00B0C");
                            }
                        }
                    },0, tempOptions,"\u00B0C");
                    tempBuilder.show();
                    break;


                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_menu:
                    Intent intent = new Intent();
                    mApplicationUtil.showLog(TAG,1,"forresult  "+ir_aircon_custom_text.getText()+"  "+modeValueStr+"  "+tempStr);
                    // Concatenating with "" turns the Editable into a String; empty input yields
                    // "".
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_TEXT,""+ir_aircon_custom_text.getText());
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_MODE,modeValueStr);
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_TEMP,tempStr);
                    // Forwarded from the launching intent; if absent, frequency falls back to 3800
                    // and send type to 0, while id, code and code type become null.
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_FREQ, getIntent().getIntExtra("ir_btn_freq",3800));
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_ID, getIntent().getStringExtra("ir_info_id"));
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_CODE, getIntent().getStringExtra("ir_btn_code"));

                    mApplicationUtil.showLog(TAG,1,"ir_btn_code_type==="+getIntent().getStringExtra("ir_btn_code_type"));
                    mApplicationUtil.showLog(TAG,1,"ir_btn_send_type==="+getIntent().getIntExtra("ir_btn_send_type",0));
                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_copy_type, getIntent().getStringExtra("ir_btn_code_type"));

                    intent.putExtra(IRCONTROL_AIRCONCUSTOM_BTN_send_type, getIntent().getIntExtra("ir_btn_send_type",0));
                    // -1 equals Activity.RESULT_OK, telling the caller the intent carries data;
                    // the back button finishes without setResult, so the caller gets
                    // RESULT_CANCELED instead.
                    setResult(-1,intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /****************************************************   PICKERVIEW SETTING    ********************************************************/
    /*
     * 初始化Mode数据
     */
    private ArrayList<String> setModeData(ArrayList<String> options1Items){
        // The leading digit of each entry is what gets saved and must match a case in
        // getModeBackgroundImg; list order sets the picker order.
        options1Items.add("0制热");
        options1Items.add("1制冷");
        options1Items.add("2除湿");
        options1Items.add("3通风");
        options1Items.add("4自动");
        return options1Items;
    }

    /*
     * 初始化Temp数据
     */
    private ArrayList<String> setTempData(ArrayList<String> options2Items){
        // Adds sixteen values, "16" through "31" (i = 15 gives 31).
        for (int i = 0; i < 16; i++) {
            options2Items.add((16+i)+"");
        }
        return options2Items;
    }

    /*
     * resource根据mode获取对应的背景图片
     */
    private int getModeBackgroundImg(String modeStr){
        // parseInt throws NumberFormatException on a non-digit code; numbers outside 0 to 4 reach
        // the default case and keep the hot icon.
        int modeInt=Integer.parseInt(modeStr);
        int backgroundImg=R.mipmap.air_con_mode_hot;
        switch (modeInt){
            case 0:
                backgroundImg= R.mipmap.air_con_mode_hot;
                break;
            case 1:
                backgroundImg= R.mipmap.air_con_mode_cold;
                break;
            case 2:
                backgroundImg= R.mipmap.air_con_mode_humidity;
                break;
            case 3:
                backgroundImg= R.mipmap.air_con_mode_wind;
                break;
            case 4:
                backgroundImg= R.mipmap.air_con_mode_auto;
                break;
            default:
                break;

        }
        return backgroundImg;
    }

    /********************************************************   SET & GET    ********************************************************/

    private void getInfo(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the add in initUtils.
        mApplicationUtil.getActivityList().remove(this);
    }


}

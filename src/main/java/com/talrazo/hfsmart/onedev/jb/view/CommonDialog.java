/*
 * Volume dialog for a device. It is built with the device's current volume as text and shows a
 * SeekBar from 0 to MAX_VOLUME. The positive button sends AT+16VOLVAL=<n> through the shared
 * ApplicationUtil only when the value changed, then notifies the optional OnClickBottomListener.
 * Setters return this so they can be chained after construction. Neither button dismisses the
 * dialog, and it is not cancelable, so the listener is the only way to close it.
 */
package com.talrazo.hfsmart.onedev.jb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.DevInfo;

/**
 * 音量对话框：显示设备当前的音量，拖动选择新音量，确定时用 AT+16VOLVAL=<n> 设置到设备
 */
public class CommonDialog extends Dialog {
    /**
     * Upper bound of the SeekBar, giving volumes 0 to 10.
     */
    public static final int MAX_VOLUME = 10;

    private ApplicationUtil mApplicationUtil;
    private DevInfo mDevInfo;
    private int volume;
    private TextView titleTv, messageTv;
    private SeekBar volumeBar;
    private Button negtiveBn, positiveBn;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context, ApplicationUtil applicationUtil, DevInfo devInfo, String currentVolume) {
        super(context, R.style.Dialog);
        mApplicationUtil = applicationUtil;
        mDevInfo = devInfo;
        // Surrounding spaces are trimmed, so " 7" gives 7; unparsable text such as "" or "abc"
        // starts the bar at 0.
        try {
            volume = Integer.parseInt(currentVolume.trim());
        } catch (NumberFormatException e) {
            volume = 0;
        }
        setContentView(R.layout.dialog_common);
        // The back key and outside touches can't close it; the buttons' listener must call
        // dismiss.
        setCancelable(false);
        titleTv = (TextView) findViewById(R.id.common_title);
        messageTv = (TextView) findViewById(R.id.common_message);
        volumeBar = (SeekBar) findViewById(R.id.common_volume);
        negtiveBn = (Button) findViewById(R.id.common_negtive);
        positiveBn = (Button) findViewById(R.id.common_positive);
        volumeBar.setMax(MAX_VOLUME);
        // Set before the change listener is attached, so this initial value does not overwrite the
        // message text; a volume above 10 is shown at 10 while the field keeps the parsed value.
        volumeBar.setProgress(volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rebuilt on every progress change, whether it comes from the user or from code.
                messageTv.setText(getContext().getString(R.string.dqyinliang) + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 音量有改动才发给设备
                if (volumeBar.getProgress() != volume) {
                    volume = volumeBar.getProgress();
                    mApplicationUtil.sendOrder_AP_OR_STA(mDevInfo, "AT+16VOLVAL=" + volume);
                }
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing; it only informs the listener.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public CommonDialog setMessage(String message) {
        messageTv.setText(message);
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public CommonDialog setPositive(String positive) {
        positiveBn.setText(positive);
        return this;
    }

    /**
     * 只显示确定一个按钮
     */
    public CommonDialog setSingle(boolean isSingle) {
        // GONE, not INVISIBLE, so the hidden button's space is removed from the layout as well.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * One listener receives both buttons, and it is optional; a null listener makes the buttons do
     * nothing beyond sending volume.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}

/*
 * Lets the user edit a nickname and pick an avatar, storing both in shared preferences under
 * inputText and imagePath. It opens the password screen with the phone number it was started with.
 * The avatar comes from the system document picker, and its content URI string is stored and
 * loaded again with Glide on the next create. The nickname is stored only when save is pressed,
 * while the avatar is stored as soon as a picture is picked.
 */
package com.talrazo.hfsmart.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrazo.hfsmart.R;
import com.talrazo.hfsmart.util.ApplicationUtil;
import com.talrazo.hfsmart.util.SharedPreferencesUtil;

/*个人设置：昵称、头像（保存在 inputText / imagePath，个人中心从这里读取）和修改密码入口*/
public class PersonSetActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int CHOOSE_IMAGE = 1;
    private ApplicationUtil mApplicationUtil;
    private SharedPreferencesUtil sharedPreferencesUtil;
    private EditText nickname;
    private ImageView head;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_set_info);
        mApplicationUtil = (ApplicationUtil) getApplication();
        mApplicationUtil.setContext(this);
        mApplicationUtil.getActivityList().add(this);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        // init must run before the getString reads below.
        sharedPreferencesUtil.init(this);
        // Forwarded unchanged to the password screen; null if the starting intent lacks the extra.
        phone = getIntent().getStringExtra("phone");
        nickname = (EditText) findViewById(R.id.person_set_nickname);
        head = (ImageView) findViewById(R.id.person_set_head);
        nickname.setText(sharedPreferencesUtil.getString("inputText", ""));
        String imagePath = sharedPreferencesUtil.getString("imagePath", "");
        // An empty path means no avatar has been chosen yet, so the layout's own image stays.
        if (!imagePath.equals("")) {
            Glide.with(this).load(Uri.parse(imagePath)).into(head);
        }
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.person_set_choose_head).setOnClickListener(this);
        findViewById(R.id.person_set_save).setOnClickListener(this);
        findViewById(R.id.person_set_change_psw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.person_set_choose_head:
                // ACTION_OPEN_DOCUMENT returns a URI that can take a persistable grant, which
                // matters because the URI string is reloaded in later sessions.
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), CHOOSE_IMAGE);
                break;
            case R.id.person_set_save:
                // Stores the trimmed text; a blank field is stored as an empty nickname.
                sharedPreferencesUtil.setString("inputText", nickname.getText().toString().trim());
                mApplicationUtil.showToast(getString(R.string.person_saved));
                break;
            case R.id.person_set_change_psw:
                startActivity(new Intent(this, ChangePassWordActivity.class).putExtra("phone", phone));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI leave the stored avatar unchanged.
        if (requestCode == CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // Persisting read access lets the stored URI open again after restart; without the
                // grant later loads of imagePath may be refused.
                getContentResolver().takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                // 该来源不支持持久授权，仅本次可用
            }
            // Saved right away, independent of the save button.
            sharedPreferencesUtil.setString("imagePath", data.getData().toString());
            Glide.with(this).load(data.getData()).into(head);
        }
    }
}

/*
 * Shows the signed-in user's profile and offers sign-out. onCreate labels the layout's confirm
 * button 注销 and wires it to AppConfig.userLogout, after which the activity returns RESULT_OK and
 * closes. onResume fills the user name field from the app account and the nickname field from the
 * Sina account each time the screen is shown. It also reports resume and pause to Umeng analytics.
 * The back button in the layout and the hardware back key both simply finish.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.util.AppConfig;

import com.umeng.analytics.MobclickAgent;

public class UserDetailActivity extends Activity implements View.OnClickListener
{

    private TextView mTitle;
    private Button mSignOut;
    private EditText user_name;
    private EditText user_nick_name;
    private EditText user_phone;
    private EditText user_car_number;
    private EditText user_car_type;
    private EditText user_id;
    private EditText user_password;
    private AppConfig appconfig;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information_show_layout);

        mTitle = (TextView) findViewById(R.id.title_text);
        // The layout's confirm button serves as the sign-out button here.
        mSignOut = (Button) findViewById(R.id.sure_text);
        mTitle.setText("用户信息展示");
        mSignOut.setText("注销");
        appconfig = AppConfig.getInstance(getApplication());
        user_name = (EditText) findViewById(R.id.user_name);
        user_nick_name = (EditText) findViewById(R.id.user_nick_name);
        user_phone = (EditText) findViewById(R.id.user_phone);
        user_car_number = (EditText) findViewById(R.id.user_car_number);
        user_car_type = (EditText) findViewById(R.id.user_car_type);

        findViewById(R.id.back_btn).setOnClickListener(this);
        mSignOut.setOnClickListener(new View.OnClickListener()
        {//注销

            @Override
            public void onClick(View v)
            {
                // The login is cleared before RESULT_OK is set, so a caller reading the result
                // finds the user already signed out.
                appconfig.userLogout();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Fields are re-read on every resume, so changes made while the screen was hidden show on
        // return. Null and empty values both show as an empty field.
        String str = appconfig.getUserName();
        if (str == null || "".equals(str))
        {
            str = "";
        }
        user_name.setText(str);

        // The nickname field shows the Sina account name, not a separate nickname.
        str = appconfig.getSinaUserName();
        if (str == null || "".equals(str))
        {
            str = "";
        }
        user_nick_name.setText(str);
        
		MobclickAgent.onResume(this);
    }

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back_btn:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is handled here by finishing and consuming the event. Leaving this way
        // keeps the default RESULT_CANCELED result. Other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

}

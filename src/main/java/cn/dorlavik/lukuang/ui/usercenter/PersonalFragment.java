/*
 * Personal centre tab with a grid of four menu entries plus the user's name and avatar.
 * onCreateView only inflates the layout. onActivityCreated then finds the views, builds the grid
 * from the parallel name and icon arrays, and sends each tap to the matching screen. Each onResume
 * refreshes the name and avatar from AppConfig. Tapping the avatar leads to login when signed out,
 * or to the user detail screen when signed in. The route list and login screens are started
 * through the host activity's startActivityForResult, so their results reach that activity.
 */
package cn.dorlavik.lukuang.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.dorlavik.lukuang.R;
import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.ui.setting.UserLogInActivity;
import cn.dorlavik.lukuang.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalFragment extends Fragment implements View.OnClickListener
{
    protected static String TAG = PersonalFragment.class.getSimpleName();
    protected Context mContext;
    /**
     * mname and mImage are parallel arrays. Index i of each makes grid cell i, and the same
     * position chooses the screen in onItemClick, so all three must keep the same order.
     */
    private String[] mname = { "我的关注", "收藏节目", "离线缓存", "路线收藏" };
    private int[] mImage = { R.drawable.icon_button_usercentre_myfollow,
            R.drawable.icon_button_usercentre_favoritechannel,
            R.drawable.icon_button_usercentre_offline,
            R.drawable.icon_button_usercentre_favoritedirection };
    private GridView menuGrid;
    private ImageView mUserImage;
    private TextView mUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Views are not looked up here but in onActivityCreated, once getView() returns this
        // layout.
        View view = inflater.inflate(R.layout.personal_center_title, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View view = this.getView();
        menuGrid = (GridView) view
                .findViewById(R.id.personal_center_GridView);

        mUserName = (TextView) view.findViewById(R.id.personal_center_user_name);
        mUserImage = (ImageView) view.findViewById(R.id.personal_center_imageView);
        mUserImage.setOnClickListener(this);

        // The "Image" and "Text" keys match the from array given to SimpleAdapter, which binds
        // them in order to the icon and label ids.
        ArrayList<HashMap<String, Object>> DateList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mname.length; i++)
        {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("Image", mImage[i]);
            hashMap.put("Text", mname[i]);
            DateList.add(hashMap);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                DateList, R.layout.personalcentent_gridview_item,
                new String[] { "Image", "Text" }, new int[] {
                        R.id.personal_gridview_image,
                        R.id.personal_gridview_name });
        menuGrid.setAdapter(simpleAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Activity activity = getActivity();
                Intent intent = new Intent();
                switch(position)
                {
                case 0:
                    intent.setClass(activity, MyConcernActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(activity, MyCollectionActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(activity, MyOfflintDownloadActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(activity, MyRouteCollectionActivity.class);
                    // Started through the activity, so the result arrives with
                    // REQUEST_CODE_ROUTE_TMC in the activity's onActivityResult, not this
                    // fragment's.
                    activity.startActivityForResult(intent, MyRouteCollectionActivity.REQUEST_CODE_ROUTE_TMC);
                    break;
                default:
                    break;
                }
            }
        });

    }

    @Override
    public void onResume()
    {
        // displayPersonalFragment is public and checks mUserName itself, so calls made before the
        // views are found do nothing.
        displayPersonalFragment();
        super.onResume();
    }

    public void displayPersonalFragment()
    {
    	Log.i(TAG,"displayPersonalFragment");
        if (mUserName != null)
        {
            AppConfig appconfig = AppConfig.getInstance(getActivity());
            String name = appconfig.getUserName();

            // The name falls back from the app user name to the Sina user name to 未登录. A
            // signed-out user sees 未登录 whatever names are stored.
            if (appconfig.isLogined())
            {
                if ((name == null || "".equals(name)))
                {
                    name = appconfig.getSinaUserName();
                    if (name == null || "".equals(name))
                    {
                        name = "未登录";
                    }
                }
            }
            else
            {
                name = "未登录";
            }

            mUserName.setText(name);
            // The default portrait is set first, so a user without a profile URL sees it. When a
            // URL is present, the picture is then loaded over it asynchronously.
            mUserImage.setImageDrawable(getActivity().getResources()
                    .getDrawable(R.drawable.icon_defaultportrait));
            // name is reused here to hold the profile picture URL.
            name = appconfig.getSinaUserProfileUrl();
            if (name == null || "".equals(name))
            {
                return;
            }
            else
            {
                TSApplication.asyncLoadImage(name, mUserImage);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.personal_center_imageView:
            Intent intent = new Intent();
            Activity activity = getActivity();
            // Login is started for a result on the activity with REQUEST_CODE_USER_LOGIN, while
            // the detail screen is started plainly. onResume refreshes the name when the user
            // returns from either screen.
            if (!AppConfig.getInstance(getActivity()).isLogined())
            {
                intent.setClass(getActivity(), UserLogInActivity.class);
                activity.startActivityForResult(intent, UserLogInActivity.REQUEST_CODE_USER_LOGIN);
            }
            else
            {
                intent.setClass(getActivity(), UserDetailActivity.class);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

}

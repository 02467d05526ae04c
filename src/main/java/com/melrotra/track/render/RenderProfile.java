/*
 * Binds the profile tab's views in the hosted Activity and fills its list of rows. mainRender
 * looks up the avatar, account line, modify button, two hint badges and the list, binds
 * adapterProfile to listProfile, and then builds the rows through initDataProfile. The update
 * methods read those view fields, so they need mainRender to have run first. updateProfile also
 * shows both hint badges unless the user's telephone passes isMobileNum, and event hands this
 * render to EventProfile.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.adapter.AdapterProfile;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.event.EventProfile;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.ProfileHelper;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.model.ModelProfile;
import com.melrotra.track.utils.StringFormatUtil;
import com.melrotra.track.utils.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class RenderProfile extends BaseRender {
    /**
     * Static, so all instances share the Activity from the latest constructor call.
     */
    private static Activity action;
    public ImageView p_pic;
    public TextView p_id;
    public Button btnModify;
    public ViewRedCircle BtSetModify_Hint;
    public ViewRedCircle Tab3_Mine_Hint;

    public ListView listViewProfile;
    public AdapterProfile adapterProfile;
    public List<ModelProfile> listProfile = new ArrayList<ModelProfile>();

    public RenderProfile(Activity action, RelativeLayout rl) {
        this.setActivity(action);
        this.action = action;
        this._rl = rl;
    }

    /**
     * Unlike updateProfile, this has no try block, so an exception reaches the caller; the account
     * line is empty when there is no user info.
     */
    public void updateUserNick() {
        p_pic.setImageBitmap(ProfileHelper.getInstance().getIcqFace());
        UserInfo usr = TrackApplication.getInstance().getUserInfo();
        p_id.setText(usr == null ? "" : usr.getAccount() + " - " + usr.getName());
    }

    @Override
    public void mainRender() {
        try {
            p_pic = (ImageView) this.action.findViewById(R.id.p_pic);
            p_pic.setImageBitmap(ProfileHelper.getInstance().getIcqFace());

            p_id = (TextView) this.action.findViewById(R.id.p_id);
            UserInfo usr = TrackApplication.getInstance().getUserInfo();
            p_id.setText(usr == null ? "" : usr.getAccount() + " - " + usr.getName());
            btnModify = (Button) this.action.findViewById(R.id.BtSetModify);
            BtSetModify_Hint = (ViewRedCircle) this.action.findViewById(R.id.BtSetModify_Hint);
            Tab3_Mine_Hint = (ViewRedCircle) this.action.findViewById(R.id.Tab3_Mine_Hint);
            listViewProfile = (ListView) this.action.findViewById(R.id.tab_pcenter_list);
            adapterProfile = new AdapterProfile(action, listProfile);
            listViewProfile.setAdapter(adapterProfile);

            listViewProfile.setSelector(R.drawable.selector_listview);
            initDataProfile(false);
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }

    public void updateProfile() {
        try {
            p_pic.setImageBitmap(ProfileHelper.getInstance().getIcqFace());
            UserInfo usr = TrackApplication.getInstance().getUserInfo();
            p_id.setText(usr == null ? "" : usr.getAccount() + " - " + usr.getName());
            // Both badges are hidden only when a user exists and the telephone passes isMobileNum;
            // a null user or any other number shows both.
            if (usr != null && StringFormatUtil.isMobileNum(usr.getTelephone())) {
                BtSetModify_Hint.setVisibility(View.INVISIBLE);
                Tab3_Mine_Hint.setVisibility(View.INVISIBLE);
            } else {
                BtSetModify_Hint.setVisibility(View.VISIBLE);
                Tab3_Mine_Hint.setVisibility(View.VISIBLE);
            }
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }

    /**
     * Rebuilds the list with six rows. Rows 0 to 4 use the consecutive strings from
     * profile_row_version with a right-arrow icon. Row 0 also gets the app version appended.
     */
    public void initDataProfile(boolean isDoingLogin) {
        try {
            // Cleared and refilled in place, since adapterProfile was given this same list in
            // mainRender.
            listProfile.clear();
            // profile captions are consecutive string resources
            int i = 0;
            for (i = 0; i < 5; i++) {
                ModelProfile pr = null;
                if (i == 0) {
                    // Rows 0 to 4 take their strings from profile_row_version + i; row 0 then gets
                    // a space and the version name appended, and each row keeps i as its last
                    // argument.
                    pr = new ModelProfile(this.action.getString(R.string.profile_row_version + i), "", R.drawable.icon_canright, false, i);
                    pr.setCaption(pr.getCaption() + " " + VersionUtil.getVerName(this.action));
                } else {
                    pr = new ModelProfile(this.action.getString(R.string.profile_row_version + i), "", R.drawable.icon_canright, false, i);
                }
                listProfile.add(pr);
            }
            // After the loop i is 5, so the sixth row has an empty caption, the string at
            // profile_row_version + 5 as its second field, and icon 0.
            ModelProfile pr = new ModelProfile("", this.action.getString(R.string.profile_row_version + i), 0, false, i);
            listProfile.add(pr);
            adapterProfile.notifyDataSetChanged();
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }

    public boolean closeProfile() {
        return true;
    }

    /**
     * Each call creates and runs a new EventProfile; failures are logged and uploaded.
     */
    public void event() {
        try {
            EventProfile ep = new EventProfile(action, this);
            ep.run();
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }
}

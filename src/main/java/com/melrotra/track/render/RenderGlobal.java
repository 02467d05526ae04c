/*
 * Finds the global-map tab, its three buttons, the voice playback indicator and a centre mark in
 * the activity layout and keeps them in public fields. mainRender fills those fields. event builds
 * an EventGlobal around this object and runs it at once, without keeping a reference to it.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.event.EventGlobal;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.mc.core.BaseRender;

/**
 * 生成全图模块的各个元素的类
 */
public class RenderGlobal extends BaseRender {
    /**
     * Static, as in RenderBottomBar: each new instance replaces the activity that all instances
     * search.
     */
    private static Activity action;

    public RelativeLayout Tab_Gloabal; //全图页签和按钮页签
    public RelativeLayout GlobalBtn_OA; //像素级定位
    public RelativeLayout GlobalBtn_Pos;//单车定位
    public RelativeLayout GlobalBtn_Track; //车辆轨迹

    public RelativeLayout mVoiceAnimRL; // 语言播放
    public ImageView mVoiceAnimIV;
    public TextView mVoiceAnimTV;

    public View CenterMark;

    public RenderGlobal(Activity action,RelativeLayout _rl) {

        this.setActivity(action);
        this.action = action;
        // _rl is inherited from BaseRender and is only stored here; mainRender searches the whole
        // activity, not this container.
        this._rl = _rl;

    }

    //获取全图模块的各个控件
    public void mainRender() {
        try {
            Tab_Gloabal  = (RelativeLayout) action.findViewById(R.id.Tab_Gloabal);
            GlobalBtn_Pos  = (RelativeLayout) action.findViewById(R.id.GlobalBtn_Pos);
            GlobalBtn_Track  = (RelativeLayout) action.findViewById(R.id.GlobalBtn_Track);
            GlobalBtn_OA  = (RelativeLayout) action.findViewById(R.id.GlobalBtn_OA);

            mVoiceAnimRL = (RelativeLayout) action.findViewById(R.id.VoiceAnimRL);
            mVoiceAnimIV = (ImageView)action.findViewById(R.id.VoiceAnimIV);
            mVoiceAnimTV = (TextView)action.findViewById(R.id.VoiceAnimTV);

            CenterMark = action.findViewById(R.id.CenterMark);

        } catch (Exception ex) {
            // A cast that fails stops the lookups at that point, so the fields after it stay null.
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public void showGlobal(boolean show){

    }

    public void event() {
        EventGlobal event = new EventGlobal(action, this);
        event.run();

    }

}

/*
 * Binds the people-car panel's views in the hosted Activity and drives what the user does there: a
 * plate field whose text filters a shared plate list into a dropdown, a five-star driver rating,
 * and the photo steps. mainRender must run first, because the other methods use the view fields it
 * fills; until then those fields are null and the catch blocks only log. After a photo is taken,
 * updatePhoto is called with a request code, stamps caption lines onto the file through
 * PhotoHelper, then shows the image and sends it through ImCall. The panel's status text is set
 * and compared against the three status constants, and event hands this render to EventPeopleCar.
 */
package com.melrotra.track.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.track.Constant;
import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.adapter.AdapterPhoto;
import com.melrotra.track.adapter.AdapterPlatte;
import com.melrotra.track.data.UserInfo;
import com.melrotra.track.event.EventPeopleCar;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.helper.PhotoHelper;
import com.melrotra.track.helper.RenderHelper;
import com.melrotra.track.mc.core.BaseRender;
import com.melrotra.track.model.ModelPhoto;
import com.melrotra.track.model.ModelPlatte;
import com.melrotra.track.model.ModelPrint;
import com.melrotra.track.table.WorkRecord;
import com.melrotra.track.utils.DatimeUtil;
import com.taltabex.ImCall;

import java.util.ArrayList;
import java.util.List;

public class RenderPeopleCar extends BaseRender {
    /**
     * Static, so all instances share the Activity from the most recent constructor call;
     * mainRender and event look views up through this one.
     */
    private static Activity action;
    public RelativeLayout Btn_PeapleCar;
    public LinearLayout Ll_PeapleCar;
    public RelativeLayout Rl_PeopleCar;
    public TextView TV_GetOnOF;
    public TextView xWorkModeSwitch;
    /**
     * Status captions that updatePeopleCarStatus writes into TV_GetOnOF and that isPeopleCarStatus
     * compares against by exact text equality.
     */
    public static final String Btn_PeapleCarGetOn = "上车";
    public static final String Btn_PeapleCarGetOff = "结束";
    public static final String Btn_PeapleCarClose = "关闭";

    /**
     * Set back to 0 each time mainRender runs.
     */
    public int DriverClickCount = 0;
    public TextView PC_Title;

    public TextView PC_Platte;
    public ImageView PC_PlattePhoto;

    public EditText PC_Cover;
    public ImageView PC_CoverPhoto;

    public TextView Btn_SelectPlatte;
    public ListView ListViewPlatte;
    public AdapterPlatte adapterPlatte;
    /**
     * Static, so every instance shares the full plate list and its filtered view; afterTextChanged
     * refills listPlatteFilter in place and then notifies adapterPlatte, which mainRender gave
     * this same list.
     */
    public static List<ModelPlatte> listPlatte = new ArrayList<ModelPlatte>();
    public static List<ModelPlatte> listPlatteFilter = new ArrayList<ModelPlatte>();

    public TextView PC_CommentDriver;
    public LinearLayout PC_CommentList;
    /**
     * Zero-based index of the chosen star, so the default 2 is the third star; it also indexes
     * Comment_values.
     */
    public int CommentValue = 2;
    public String[] Comment_values = {"很差", "不满意", "满意", "很满意", "完美"};
    public ImageView[] PC_Comments = new ImageView[5];

    public TextView PC_MakeSecurityPhoto;
    public TextView PC_SecurityPhotoCount;
    public ListView ListViewSecurityPhoto;
    public ImageView PC_SecurityPhoto;
    public AdapterPhoto adapterPhoto;
    /**
     * Number of security photos taken so far; updatePhoto increments it before it picks the file,
     * so the first photo uses slot 1.
     */
    public int SecurityCount = 0;
    /**
     * Backing list handed to adapterPhoto in mainRender.
     */
    public List<ModelPhoto> listPhoto = new ArrayList<ModelPhoto>();

    public RenderPeopleCar(Activity action, RelativeLayout rl) {
        this.setActivity(action);
        this.action = action;
        this._rl = rl;
    }

    /**
     * Scans listPlatte in order and returns the first plate that contains the argument as a
     * substring, e.g. "123" finds "A12345". It returns an empty string when nothing matches or an
     * exception is caught; an empty argument matches the first entry.
     */
    public String getPlatte(String platte) {
        try {
            for (int i = 0; i < listPlatte.size(); i++) {
                if (listPlatte.get(i).getPlatte().contains(platte)) {
                    return listPlatte.get(i).getPlatte();
                }
            }
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
        return "";
    }

    @Override
    public void mainRender() {
        try {
            // Each render resets the click counter and then looks up every panel view, and the
            // listeners below need those lookups done before they are attached.
            DriverClickCount = 0;
            this.Btn_PeapleCar = (RelativeLayout) action.findViewById(R.id.Btn_PeapleCar);
            this.Ll_PeapleCar = (LinearLayout) action.findViewById(R.id.Ll_PeapleCar);
            this.TV_GetOnOF = (TextView) action.findViewById(R.id.TV_GetOnOF);
            this.Rl_PeopleCar = (RelativeLayout) action.findViewById(R.id.Rl_PeopleCar);
            this.PC_Title = (TextView) action.findViewById(R.id.PC_Title);
            this.PC_Platte = (EditText) action.findViewById(R.id.PC_Platte);
            this.PC_PlattePhoto = (ImageView) action.findViewById(R.id.PC_PlattePhoto);
            this.PC_Cover = (EditText) action.findViewById(R.id.PC_Cover);
            this.PC_CoverPhoto = (ImageView) action.findViewById(R.id.PC_CoverPhoto);
            this.Btn_SelectPlatte = (TextView) action.findViewById(R.id.PC_SelectPlatte);
            this.ListViewPlatte = (ListView) action.findViewById(R.id.ListViewPlatte);
            // The dropdown is bound to the filtered list, so it shows only plates that passed the
            // last filter run.
            this.adapterPlatte = new AdapterPlatte(action, listPlatteFilter);
            this.ListViewPlatte.setAdapter(adapterPlatte);
            this.ListViewPlatte.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the filtered list, which matches what the adapter shows.
                    // Setting the text also fires the watcher attached below, which refilters to
                    // the plates containing the chosen one.
                    PC_Platte.setText(listPlatteFilter.get(position).getPlatte());
                    ListViewPlatte.setVisibility(View.INVISIBLE);
                    Btn_SelectPlatte.setBackgroundResource(R.drawable.meaoptbtnbk_empty);
                }
            });
            // The watcher refilters listPlatteFilter after every edit of PC_Platte.
            EditChangedListener etl = new EditChangedListener();
            etl.setAdapter(adapterPlatte);
            this.PC_Platte.addTextChangedListener(etl);
            this.PC_CommentDriver = (TextView) action.findViewById(R.id.PC_CommentDriver);
            this.PC_CommentList = (LinearLayout) action.findViewById(R.id.PC_CommentList);
            // the five rating stars have consecutive view ids
            for (int i = 0; i < 5; i++) {
                PC_Comments[i] = (ImageView) action.findViewById(R.id.PC_Star1 + i);
                PC_Comments[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The star index comes from the view id offset: the third star's id minus
                        // R.id.PC_Star1 gives 2.
                        CommentValue = v.getId() - R.id.PC_Star1;

                        // Stars 0 through CommentValue get the filled image and the rest the empty
                        // one. For CommentValue 2, stars 0 to 2 fill, stars 3 and 4 clear, and the
                        // caption shows Comment_values[2].
                        for (int i = 0; i <= CommentValue; i++) {
                            PC_Comments[i].setImageResource(R.drawable.start_blue);
                        }
                        for (int i = CommentValue + 1; i < 5; i++) {
                            PC_Comments[i].setImageResource(R.drawable.star);
                        }
                        PC_CommentDriver.setText("评价司机：" + Comment_values[CommentValue]);
                    }
                });
            }
            this.PC_MakeSecurityPhoto = (TextView) action.findViewById(R.id.PC_MakeSecurityPhoto);
            this.PC_SecurityPhotoCount = (TextView) action.findViewById(R.id.PC_SecurityPhotoCount);
            this.ListViewSecurityPhoto = (ListView) action.findViewById(R.id.ListViewSecurityPhoto);
            this.adapterPhoto = new AdapterPhoto(action, listPhoto);
            this.ListViewSecurityPhoto.setAdapter(adapterPhoto);
            // Tapping any photo row only hides the list.
            this.ListViewSecurityPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListViewSecurityPhoto.setVisibility(View.INVISIBLE);
                }
            });
            this.PC_SecurityPhoto = (ImageView) action.findViewById(R.id.PC_SecurityPhoto);
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }

    /**
     * Locks the plate field and its select button once the boarding plate photo has decoded; the
     * null checks let it run before mainRender has bound the views.
     */
    void DisableChangePlatte() {
        try {
            if (Btn_SelectPlatte != null) {
                Btn_SelectPlatte.setEnabled(false);
            }
            if (PC_Platte != null) {
                PC_Platte.setEnabled(false);
            }
        } catch (Exception err) {
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }

    public void showWorkModeSwitch(boolean f) {

    }

    /**
     * The requestCode selects the photo: a plate, a meter or a security photo. Caption lines are
     * stamped onto the file, which is then decoded. It is shown and sent only if decoding succeeds. Any other code does nothing.
     */
    public void updatePhoto(int requestCode) {
        try {
            List<ModelPrint> listMi = new ArrayList<ModelPrint>();
            // Distance from getWorkingR, truncated to an int, is printed on both plate captions.
            int dist = (int) RenderHelper.getInstance().getWorkingR().getDistance();
            UserInfo user = TrackApplication.getInstance().getUserInfo();
            String location = "";
            // The location caption is filled only when the user's time string is longer than 8
            // characters, and otherwise stays empty. Latitude and longitude are cut to their first
            // six characters, e.g. 31.234567 becomes 31.234.
            if (user.getTime().length() > 8) {
                location = user.getLat().substring(0, 6) + ", " + user.getLon().substring(0, 6);
            }
            // The meter reading typed in PC_Cover and the earlier track value from getWorkR are
            // used only by the cover captions.
            String cover = this.PC_Cover.getText().toString();
            String coverPrev = RenderHelper.getInstance().getWorkR().getTrackCover();
            // Every file path and person caption below comes from this work record of
            // getWorkStartR.
            WorkRecord wr = RenderHelper.getInstance().getWorkStartR().getWorkRecord();
            switch (requestCode) {
                case Constant.RequestCode.RequestGetOnPlattePhoto: {
                    // Each case builds its own caption lines in order, and markSave writes them
                    // onto the file before decoding, so the image that is shown and sent carries
                    // the captions.
                    listMi.clear();
                    listMi.add(new ModelPrint("地点", location));
                    listMi.add(new ModelPrint("人员", wr.getEnigeerID() + " - " + wr.getEngineerName()));
                    listMi.add(new ModelPrint("距车", dist + "米"));
                    listMi.add(new ModelPrint("上车", wr.getWorkSheetPlatte()));

                    PhotoHelper.getInstance().markSave(listMi, wr.getGetOnPlatteFile(), false, false);
                    Bitmap bitmap = BitmapFactory.decodeFile(wr.getGetOnPlatteFile());
                    if (bitmap != null) {
                        PC_PlattePhoto.setImageBitmap(bitmap);
                        // The image is sent only after a successful decode, and only this boarding
                        // plate case locks the plate fields.
                        ImCall.getInstance().sendUserMessage("graphic", "", "", TrackApplication.getInstance().getUserInfo().getAccount(), "", DatimeUtil.getUtcDatTime(), wr.getGetOnPlatteFile());
                        DisableChangePlatte();
                    }
                }
                break;
                case Constant.RequestCode.RequestGetOnCoverPhoto: {
                    listMi.clear();
                    listMi.add(new ModelPrint("地点", location));
                    listMi.add(new ModelPrint("人员", wr.getEnigeerID() + " - " + wr.getEngineerName()));
                    // The meter caption appends a kilometre unit to whatever text PC_Cover holds,
                    // including an empty field.
                    listMi.add(new ModelPrint("仪表", cover + "公里"));
                    listMi.add(new ModelPrint("上车", wr.getWorkSheetPlatte()));

                    PhotoHelper.getInstance().markSave(listMi, wr.getGetOnCoverFile(), false, false);
                    Bitmap bitmap = BitmapFactory.decodeFile(wr.getGetOnCoverFile());
                    if (bitmap != null) {
                        PC_CoverPhoto.setImageBitmap(bitmap);
                        ImCall.getInstance().sendUserMessage("graphic", "", "", TrackApplication.getInstance().getUserInfo().getAccount(), "", DatimeUtil.getUtcDatTime(), wr.getGetOnCoverFile());
                    }
                }
                break;
                // The alighting plate photo goes to the same image view as the boarding one and
                // replaces it there.
                case Constant.RequestCode.RequestGetOffPlattePhoto: {
                    listMi.clear();
                    listMi.add(new ModelPrint("地点", location));
                    listMi.add(new ModelPrint("人员", wr.getEnigeerID() + " - " + wr.getEngineerName()));
                    listMi.add(new ModelPrint("距车", dist + "米"));
                    listMi.add(new ModelPrint("下车", wr.getWorkSheetPlatte()));

                    PhotoHelper.getInstance().markSave(listMi, wr.getGetOffPlatteFile(), false, false);
                    Bitmap bitmap = BitmapFactory.decodeFile(wr.getGetOffPlatteFile());

                    if (bitmap != null) {
                        PC_PlattePhoto.setImageBitmap(bitmap);
                        ImCall.getInstance().sendUserMessage("graphic", "", "", TrackApplication.getInstance().getUserInfo().getAccount(), "", DatimeUtil.getUtcDatTime(), wr.getGetOffPlatteFile());
                    }
                }
                break;
                case Constant.RequestCode.RequestGetOffCoverPhoto: {
                    listMi.clear();
                    listMi.add(new ModelPrint("地点", location));
                    listMi.add(new ModelPrint("人员", wr.getEnigeerID() + " - " + wr.getEngineerName()));
                    listMi.add(new ModelPrint("仪表", cover + "公里"));
                    // Only the alighting cover photo adds the earlier track value as an extra
                    // caption line.
                    listMi.add(new ModelPrint("轨迹", coverPrev + "公里"));
                    listMi.add(new ModelPrint("下车", wr.getWorkSheetPlatte()));

                    PhotoHelper.getInstance().markSave(listMi, wr.getGetOffCoverFile(), false, false);
                    Bitmap bitmap = BitmapFactory.decodeFile(wr.getGetOffCoverFile());

                    if (bitmap != null) {
                        PC_CoverPhoto.setImageBitmap(bitmap);
                        ImCall.getInstance().sendUserMessage("graphic", "", "", TrackApplication.getInstance().getUserInfo().getAccount(), "", DatimeUtil.getUtcDatTime(), wr.getGetOffCoverFile());
                    }
                }
                break;
                case Constant.RequestCode.RequestSecurityPhoto: {
                    listMi.clear();
                    // The count is incremented before the switch, so the first shot goes to
                    // getSecurityPhoto1; a count outside 1 to 3 leaves strFile empty.
                    SecurityCount++;
                    listMi.add(new ModelPrint("地点", location));
                    listMi.add(new ModelPrint("人员", wr.getEnigeerID() + " - " + wr.getEngineerName()));
                    listMi.add(new ModelPrint("安全", "第" + SecurityCount + "张"));

                    String strFile = "";
                    switch (SecurityCount) {
                        case 1:
                            strFile = wr.getSecurityPhoto1();
                            break;
                        case 2:
                            strFile = wr.getSecurityPhoto2();
                            break;
                        case 3:
                            strFile = wr.getSecurityPhoto3();
                            break;
                    }

                    PhotoHelper.getInstance().markSave(listMi, strFile, false, false);
                    Bitmap bitmap = BitmapFactory.decodeFile(strFile);

                    if (bitmap != null) {
                        PC_SecurityPhoto.setImageBitmap(bitmap);
                        adapterPhoto.notifyDataSetChanged();

                        ImCall.getInstance().sendUserMessage("graphic", "", "", TrackApplication.getInstance().getUserInfo().getAccount(), "", DatimeUtil.getUtcDatTime(), strFile);
                    }

                    // The counter text is updated even when decoding failed; for example, the
                    // second shot shows "2 / 3 张".
                    String strCount = SecurityCount + " / " + 3 + " 张";
                    PC_SecurityPhotoCount.setText(strCount);
                }
                break;
            }
        } catch (Exception err) {
            // Any exception, such as an unbound view or a missing work record, is logged and
            // uploaded, and the rest of the case is skipped.
            Log.e("eflag", "error", err);
            LogHelper.getInstance().uploadException(err);
        }
    }

    /**
     * Switches the button between VISIBLE and INVISIBLE, so it keeps its layout space while
     * hidden.
     */
    public void showPeopleCar(boolean f) {
        try {
            if (f) {
                this.Btn_PeapleCar.setVisibility(View.VISIBLE);
            } else {
                this.Btn_PeapleCar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception err) {
            Log.e("eflag", "error", err);
        }
    }

    /**
     * The status is set to Btn_PeapleCarGetOff before the visibility is applied, so the driver's
     * panel shows that caption whether it is shown or hidden.
     */
    public void ShowDriverPeopleCar(boolean f) {
        try {
            updatePeopleCarStatus(Btn_PeapleCarGetOff);
            showPeopleCar(f);
        } catch (Exception err) {
            Log.e("eflag", "error", err);
        }
    }

    /**
     * Returns false when the button is INVISIBLE or GONE, and also when it is unbound and the
     * exception is caught.
     */
    public boolean isPeopleCarShown() {
        boolean f = false;
        try {
            if (Btn_PeapleCar.getVisibility() == View.VISIBLE) {
                f = true;
            }
        } catch (Exception err) {
            Log.e("eflag", "error", err);
        }
        return f;
    }

    public void updatePeopleCarStatus(String strStatus) {
        try {
            TV_GetOnOF.setText(strStatus);
        } catch (Exception err) {
            Log.e("eflag", "error", err);
        }
    }

    /**
     * Exact string match against the status text; returns false if the view is unbound.
     */
    public boolean isPeopleCarStatus(String strStatus) {
        boolean f = false;
        try {
            if (TV_GetOnOF.getText().toString().equals(strStatus)) {
                f = true;
            }
        } catch (Exception err) {
            Log.e("eflag", "error", err);
        }
        return f;
    }

    /**
     * Each call creates a new EventPeopleCar for this render and runs it straight away.
     */
    public void event() {
        try {
            EventPeopleCar ea = new EventPeopleCar(action, this);
            ea.run();
        } catch (Exception err) {
            Log.e("eflag", "error", err);
        }
    }

    /**
     * TextWatcher that refilters the plate dropdown; only afterTextChanged does anything.
     */
    class EditChangedListener implements TextWatcher {
        AdapterPlatte adapterPlatte = null;

        public void setAdapter(AdapterPlatte a) {
            adapterPlatte = a;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String strFilter = s.toString();
                // Clears the list and refills it in place with each plate that contains the typed
                // text, in listPlatte order. An empty field matches every plate; typing "12" keeps
                // "A123" and drops "B45".
                listPlatteFilter.clear();
                for (int i = 0; i < listPlatte.size(); i++) {
                    if (listPlatte.get(i).getPlatte().contains(strFilter)) {
                        listPlatteFilter.add(listPlatte.get(i));
                    }
                }
                adapterPlatte.notifyDataSetChanged();
            } catch (Exception err) {
                Log.e("eflag", "error", err);
                LogHelper.getInstance().uploadException(err);
            }
        }
    }
}

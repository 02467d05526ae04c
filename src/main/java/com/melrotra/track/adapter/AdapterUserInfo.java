/*
 * Binds a list of TableListItemModel rows into an editable profile list, each row inflated from
 * item_pcenter and cached in a ViewHolder. Type 1 rows hide both layouts. Type 0 rows show a label
 * and either an avatar image (the face row) or an EditText. Each row's TextWatcher writes edits
 * back into the model as inputValue, and getView shows inputValue before obj, so edits survive
 * view recycling. mTouchItemPosition is set by the touch listener and read during binding, so
 * focus stays on the last-touched field across rebinds.
 */
package com.melrotra.track.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.TrackApplication;
import com.melrotra.track.activity.PCenterActivity;
import com.melrotra.track.helper.LogHelper;
import com.melrotra.track.model.TableListItemModel;
import com.melrotra.track.render.ViewRedCircle;
import com.melrotra.track.utils.IcqFaceUtils;
import com.melrotra.track.utils.StringFormatUtil;

import java.util.List;

public class AdapterUserInfo extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TableListItemModel> itemList;
    /**
     * Position of the row whose EditText was last touched, or -1 before any touch; getView uses it
     * to decide which recycled EditText gets focus.
     */
    private int mTouchItemPosition = -1;

    public AdapterUserInfo(Context context, List<TableListItemModel> list) {

        this.context = context;
        itemList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public TableListItemModel getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycled views keep whatever visibility, enabled state and text they last had, so every
     * branch below sets each of them explicitly for the current item.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder = null;
            // The watcher and touch listener are attached only once per inflated view; on reuse
            // the existing watcher is retargeted instead of a second one being added.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pcenter, parent, false);
                holder = new ViewHolder();
                holder.personal_item_layout_top = (RelativeLayout) convertView.findViewById(R.id.personal_item_layout_top);
                holder.personal_item_layout_bolow = (RelativeLayout) convertView.findViewById(R.id.personal_item_layout_bolow);
                holder.personal_item_tv_center = (TextView) convertView.findViewById(R.id.personal_item_tv_center);
                holder.personal_item_ed_right = (EditText) convertView.findViewById(R.id.personal_item_tv_right);
                holder.personal_item_tv_hint = (ViewRedCircle) convertView.findViewById(R.id.personal_item_tv_hint);
                holder.watcher = new myTextWatcher(position);
                holder.personal_item_ed_right.addTextChangedListener(holder.watcher);
                holder.updatePosition(position);
                // The touch handler returns false so the EditText still handles the touch itself.
                // It relies on the Integer tag set during binding.
                holder.personal_item_ed_right.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        mTouchItemPosition = (Integer) v.getTag();
                        return false;
                    }
                });
                holder.personal_item_img_right = (ImageView) convertView.findViewById(R.id.personal_item_img_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // a recycled row must write its edits to the item it now shows
                holder.updatePosition(position);
            }
            TableListItemModel item = getItem(position);

            // Type 1 rows collapse both layouts to an empty row; any other type value leaves the
            // view as it was last bound.
            if (item.type == 1) {
                holder.personal_item_layout_top.setVisibility(View.GONE);
                holder.personal_item_layout_bolow.setVisibility(View.GONE);
            } else if (item.type == 0) {
                holder.personal_item_layout_top.setVisibility(View.GONE);
                holder.personal_item_layout_bolow.setVisibility(View.VISIBLE);
                holder.personal_item_tv_center.setText(item.id);

                Object text = item.obj;
                // The face row swaps the EditText for an image and falls back to default_avatar
                // when the stored avatar bitmap is null or has zero width.
                if (context.getString(R.string.personcenter_face).equals(item.id)) {
                    holder.personal_item_ed_right.setVisibility(View.GONE);
                    holder.personal_item_img_right.setVisibility(View.VISIBLE);
                    Bitmap bitmap = IcqFaceUtils.getLocalIcqFace(TrackApplication.getInstance().getUserInfo().getAvatar());
                    if (bitmap != null && bitmap.getWidth() != 0)
                        holder.personal_item_img_right.setImageBitmap(bitmap);
                    else
                        holder.personal_item_img_right.setImageResource(R.drawable.default_avatar);
                } else {
                    holder.personal_item_img_right.setVisibility(View.GONE);
                    holder.personal_item_ed_right.setVisibility(View.VISIBLE);
                    // Only the personcenter_id row is read-only; the else branch re-enables
                    // fields, because a recycled view may have been disabled for that row.
                    if (context.getString(R.string.personcenter_id).equals(item.id))
                        holder.personal_item_ed_right.setEnabled(false);
                    else
                        holder.personal_item_ed_right.setEnabled(true);

                    String inputValue = itemList.get(position).getInputValue();
                    String value;
                    // An empty inputValue means no pending edit, so the model's obj text is shown.
                    // For example, with obj "abc" and inputValue "abd", the field shows "abd".
                    if ("".equals(inputValue)) {
                        value = text.toString();
                    } else {
                        value = inputValue;
                    }

                    // setText fires the watcher, which has already been moved to this position, so
                    // the model is rewritten with the same value rather than another row's.
                    holder.personal_item_ed_right.setText(value);

                    // The tag carries this row's position to the touch listener, which copies it
                    // into mTouchItemPosition.
                    holder.personal_item_ed_right.setTag(Integer.valueOf(position));

                    // Only the touched row regains focus, with the caret at the end of its text.
                    // Every other row drops focus so a reused view does not carry it to a
                    // different item.
                    if (mTouchItemPosition == position) {
                        holder.personal_item_ed_right.requestFocus();
                        holder.personal_item_ed_right.setSelection(holder.personal_item_ed_right.getText().length());
                    } else {
                        holder.personal_item_ed_right.clearFocus();
                    }

                    // For the row whose id matches this literal, the red circle hint is visible
                    // while the value fails StringFormatUtil.isMobileNum. Every other row keeps it
                    // invisible.
                    if ("手机".equals(item.id)) {
                        if (StringFormatUtil.isMobileNum(value)) {
                            holder.personal_item_tv_hint.setVisibility(View.INVISIBLE);
                        } else {
                            holder.personal_item_tv_hint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.personal_item_tv_hint.setVisibility(View.INVISIBLE);
                    }

                }

                // A new listener is set on each bind, so a reused view's click always reports the
                // id of the item it currently shows.
                holder.personal_item_layout_bolow.setOnClickListener(new PersonalItemClickListener(item.id));

            }
        } catch (Exception e) {
            // Any binding error is logged and uploaded instead of rethrown, and the possibly
            // partly bound view is still returned.
            Log.e("eflag", "error", e);
            LogHelper.getInstance().uploadException(e);
        }

        return convertView;
    }

    /**
     * Caches one row's child views along with the watcher already attached to that row's EditText.
     */
    final static class ViewHolder {
        RelativeLayout personal_item_layout_top;
        RelativeLayout personal_item_layout_bolow;
        TextView personal_item_tv_center;
        EditText personal_item_ed_right;
        ViewRedCircle personal_item_tv_hint;
        ImageView personal_item_img_right;
        public myTextWatcher watcher;

        public void updatePosition(int position) {

            watcher.updatePosition(position);
        }
    }

    /**
     * Clicks on a row are handled only for the face row. That case requires the adapter's context
     * to be a PCenterActivity, because of the cast.
     */
    private class PersonalItemClickListener implements View.OnClickListener {

        String id;

        PersonalItemClickListener(String id) {

            this.id = id;
        }

        @Override
        public void onClick(View v) {

            if (context.getString(R.string.personcenter_face).equals(id)) {
                ((PCenterActivity) context).setIcqFace();
            }
        }

    }

    /**
     * Holds a mutable position instead of a fixed one, because the EditText it watches is reused
     * for different items as the list scrolls.
     */
    private class myTextWatcher implements TextWatcher {

        private int pos;

        public myTextWatcher(int pos) {

            this.pos = pos;
        }

        public void updatePosition(int position) {

            this.pos = position;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Text that differs from the item's obj is written to inputValue; text equal to it
            // clears the edit. Nothing is stored when obj is null.
            if (itemList.get(pos).obj != null)
                itemList.get(pos).setInputValue(itemList.get(pos).obj.toString().equals(s.toString()) ? "" : s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

}

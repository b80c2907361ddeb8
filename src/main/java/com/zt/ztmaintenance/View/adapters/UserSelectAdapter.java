/*
 * Lists staff members for selection, each row showing a round avatar, a name and a checkbox. The
 * checkbox is set from the bean's checked flag on every bind, so a selection made only on the view
 * is replaced the next time that row is bound; the bean must be updated for a choice to last.
 */
package com.zt.ztmaintenance.View.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.ztmaintenance.Beans.UserInfoBean;
import com.zt.ztmaintenance.R;

import java.util.List;

public class UserSelectAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoBean> users;

    public UserSelectAdapter(Context context, List<UserInfoBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View cv, ViewGroup viewGroup) {

        UserSelectHolder holder;
        if (cv == null) {
            // Inflating with a null parent means the layout parameters on the item layout's root
            // are not applied to the row.
            cv = LayoutInflater.from(context).inflate(R.layout.mission_description_item, null);
            holder = new UserSelectHolder(cv);
            cv.setTag(holder);
        } else {
            holder = (UserSelectHolder) cv.getTag();
        }

        UserInfoBean bean = users.get(i);
        holder.nameText.setText(bean.getMaint_staff_name());
        // The photo URL is circle-cropped, and default_head is shown while loading and when
        // loading fails.
        com.zt.ztlibrary.Image.ImageLoader.with(context).asBitmap().circleCrop().load(bean.getMaint_staff_photo_url()).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(holder.avatar);
        // The checked state is set on every bind, so a reused row never keeps the previous user's
        // state.
        holder.checkBox.setChecked(bean.isChecked());
        return cv;
    }


    static class UserSelectHolder {
        ImageView avatar;
        TextView nameText;
        CheckBox checkBox;

        UserSelectHolder(View view) {
            avatar = view.findViewById(R.id.iv_avatar);
            nameText = view.findViewById(R.id.tv_user_name);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}

/*
 * Renders mission progress entries as a timeline in which each row shows a date and the action and
 * detail joined by two spaces. The last entry in the list is styled as in progress, with the
 * in-process layout and main_color_blue text, and every earlier entry as done, with the done
 * layout and FC99 and FC66 colours. Because the style depends on a row's position relative to the
 * list size, appending an entry and refreshing moves the in-progress style to the new last row.
 */
package com.zt.ztmaintenance.View.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zt.ztlibrary.beans.MissionBean;
import com.zt.ztmaintenance.R;

import java.util.List;

public class MissionProgressAdapter extends BaseAdapter {

    private Activity activity;
    private List<MissionBean.MissionProgressBean> progressList;

    public MissionProgressAdapter(Activity activity, List<MissionBean.MissionProgressBean> progressList) {
        this.activity = activity;
        this.progressList = progressList;
    }

    @Override
    public int getCount() {
        return progressList.size();
    }

    @Override
    public Object getItem(int i) {
        return progressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View cv, ViewGroup viewGroup) {

        MissionProgressHolder holder;
        if (cv == null) {
            cv = LayoutInflater.from(activity).inflate(R.layout.maint_process_item, null);
            holder = new MissionProgressHolder(cv);
            cv.setTag(holder);
        } else {
            holder = (MissionProgressHolder) cv.getTag();
        }
        MissionBean.MissionProgressBean bean = progressList.get(pos);
        holder.timeText.setText(bean.getDate());
        // String.format prints a null action or detail as the text "null".
        holder.eventText.setText(String.format("%s  %s", bean.getAction(), bean.getDetail()));
        // With three entries, positions 0 and 1 are done and 2 is in progress; a single entry is
        // shown as in progress.
        if (pos != progressList.size() - 1) {
            // Both branches set both layouts' visibility and both colours, since a reused row may
            // carry the other style from its earlier position.
            holder.doneLayout.setVisibility(View.VISIBLE);
            holder.inProcessLayout.setVisibility(View.GONE);

            holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.FC99));
            holder.eventText.setTextColor(ContextCompat.getColor(activity, R.color.FC66));
        } else {
            holder.doneLayout.setVisibility(View.GONE);
            holder.inProcessLayout.setVisibility(View.VISIBLE);

            holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.main_color_blue));
            holder.eventText.setTextColor(ContextCompat.getColor(activity, R.color.main_color_blue));
        }
        return cv;
    }


    class MissionProgressHolder {
        LinearLayout doneLayout;
        LinearLayout inProcessLayout;
        TextView timeText;
        TextView eventText;

        public MissionProgressHolder(View view) {
            doneLayout = view.findViewById(R.id.ll_done);
            inProcessLayout = view.findViewById(R.id.ll_in_process);
            timeText = view.findViewById(R.id.maint_process_time);
            eventText = view.findViewById(R.id.maint_process_event);
        }
    }
}
